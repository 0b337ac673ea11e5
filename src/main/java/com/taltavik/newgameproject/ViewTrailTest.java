/*
 * This test view collects pressed points and draws them as dots. Key 150 builds a BitmapMesh from
 * the collected points and key 153 discards both the mesh and the points. The GUI pass draws a
 * health bar frame, its fill and a boss icon around the screen centre. The constructor loads the
 * cached bitmaps and takes a bullet trail from BulletTrailPool, bound to a placeholder entity
 * whose position update runs every frame.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.bullets.BulletTrailMetaData;
import com.taltavik.newgameproject.bullets.BulletTrailPool;
import com.taltavik.newgameproject.gs2.BitmapMesh;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;

public class ViewTrailTest extends GameView {
    /**
     * Points are kept in press order and handed to the mesh when key 150 builds it.
     */
    public ArrayList<Point> touchPoints;
    public BitmapMesh trailMesh;
    public Entity trailEntity;

    public ViewTrailTest() {
        // The health bar and laser bitmaps must be loaded here, because paintGUI reads
        // BitmapCacher fields on every frame.
        BitmapCacher.loadHealthBarBitmaps();
        touchPoints = new ArrayList<>();
        BitmapCacher.loadLaserAnimations();
        // Of the anonymous entity's methods, only updateVisuals does anything. It moves the entity
        // to the point (scaled width, scaled height) on each call.
        trailEntity = new Entity() {
            @Override
            public void handleAnimationEvent(int eventId, float eventProgress, String string) {

            }

            @Override
            public void handleInteraction(int interactionId) {

            }

            @Override
            public void resetState() {

            }

            @Override
            public void updateVisuals() {
                position.x = GameGDX.instance.getScaledWidth();
                position.y = GameGDX.instance.getScaledHeight();
            }

            @Override
            public void updateLogic() {

            }

            @Override
            public void drawEntity(PolygonBatch batch, Point cameraPos) {

            }
        };
        // The pool is reset before acquire runs, and the acquired trail is bound to trailEntity,
        // so it follows wherever updateVisuals moves that entity.
        BulletTrailPool.reset();
        BulletTrailPool.acquire(new BulletTrailMetaData("tether2", 28, null), trailEntity);
    }

    @Override
    public void receiveString(int state, String message) {

    }

    @Override
    public void receiveStrings(int state, int status, String[] message) {

    }

    @Override
    public void update() {
        // The entity is updated every frame. The mesh animation advances only after key 150 has
        // built a mesh.
        trailEntity.updateVisuals();
        if (trailMesh != null) {
            trailMesh.updateAnimation();
        }
    }

    @Override
    public void pointerReleased(int x, int y, int touchId) {

    }

    @Override
    public void keyReleased(int deltaX, int touchID) {

    }

    @Override
    public void keyPressed(int keyCode, int touchId) {
        if (keyCode == 150) {
            // Each press of 150 replaces any earlier mesh with a new one built from the current
            // points.
            trailMesh = new BitmapMesh();
            trailMesh.init(touchPoints, 0, 0);
        } else if (keyCode == 153) {
            trailMesh = null;
            // A new list replaces the old one, so dots and mesh both disappear until new points
            // are pressed.
            touchPoints = new ArrayList<>();
        }
    }

    @Override
    public void paintDebug(ModelBatch event) {

    }

    @Override
    public void paint(PolygonBatch batch, float deltaTimeToUse) {
        for (int i = 0; i < touchPoints.size(); i++) {
            Point point = touchPoints.get(i);
            Bitmap.drawPoint(batch, point.x, point.y);
        }
        if (trailMesh != null) {
            // Point.ZERO is passed as the camera position, so no camera offset is applied to the
            // mesh.
            trailMesh.render(batch, Point.ZERO);
        }
    }

    @Override
    public void paintGUI(PolygonBatch batch) {
        Point point = new Point(GameManager.screenWidth / 2, GameManager.screenHeight / 2);

        float healthBarHpFrameBitmapX = point.x - BitmapCacher.healthBarHpFrameBitmap.getWidth() / 2.0f;
        float healthBarHpFrameBitmapY = point.y - BitmapCacher.healthBarHpFrameBitmap.getHeight() / 2.0f + GameManager.screenOffsetY;
        // Stretches the fill to the frame's height. For example, a frame 40 high and a fill 20
        // high give yScale 2.
        float yScale = BitmapCacher.healthBarFrameBitmap.getHeight() / BitmapCacher.healthBarFillBitmap.getHeight();
        // The fill is rotated 90 about its own centre and shifted left by 0.325 of the HP frame's
        // height.
        Bitmap.drawBitmapOffsetScaled(batch, BitmapCacher.healthBarFillBitmap, point.x - BitmapCacher.healthBarFillBitmap.getWidth() / 2 - 0.325f * BitmapCacher.healthBarHpFrameBitmap.getHeight(), point.y - BitmapCacher.healthBarFillBitmap.getHeight() / 2, BitmapCacher.healthBarFillBitmap.getWidth() / 2,
                BitmapCacher.healthBarFillBitmap.getHeight() / 2, 90, 1, yScale, 255);
        Bitmap.drawBitmapOffsetScaled(batch, BitmapCacher.healthBarHpFrameBitmap, healthBarHpFrameBitmapX, healthBarHpFrameBitmapY, BitmapCacher.healthBarHpFrameBitmap.getWidth() / 2, BitmapCacher.healthBarHpFrameBitmap.getHeight() / 2, 90, 1, 1f, 255);
        // The boss icon's x offset is 0.52 of the HP frame's height, and its y is centred on the
        // icon's own height.
        Bitmap.drawBitmapCenteredAlpha(batch, BitmapCacher.bossIconBitmap, point.x - BitmapCacher.healthBarHpFrameBitmap.getHeight() * 0.52f, point.y - BitmapCacher.bossIconBitmap.getHeight() / 2.0f, 255);
        Bitmap.drawPoint(batch, point.x, point.y);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void pointerPressed(int touchId, int x, int y) {
        // The point is built from the second and third arguments, so their order here decides the
        // x and y stored.
        touchPoints.add(new Point(x, y));
    }

    @Override
    public void pointerDragged(int x, int y, int touchId) {

    }

    @Override
    public void keyTyped(int keyCode, int scanCode) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void deallocate() {

    }
}
