/*
 * A laser enemy whose beam runs from startPoint to endPoint. A polygon collider is fitted around
 * the beam, and its collision layer depends on whether the player fired it. Lasers fired by the
 * player are added to CustomBulletManager's activeLasers and removed again in setRemoved.
 * handleCollision moves endPoint.y to where the other object's collider crosses the beam, deals
 * damage, and keeps an effect at endPoint. paintEnemy stretches the current animation frame
 * between the two points. When the effect finishes, the reference to it is cleared so that the
 * next updateVfx creates a new one.
 */
package com.taltavik.newgameproject.laserNode;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class LaserBeam extends Enemy
{
    public VFXData beamVfxData;
    public Point startPoint,endPoint;
    public Entity beamVfx;
    public boolean collidable;
    public boolean dead = false;
    public boolean disposing = false;

    public LaserBeam(int type, EntityMapInfo entityMapInfo, float laserDamage, boolean isByPlayer, String animName, VFXData beamEffectVfxData)
    {
        super(type, entityMapInfo);
        isPaused = false;
        Bitmap.setPacking(Bitmap.Packing.NONE);
        BitmapCacher.loadLaserAnimations();
        // A damage of zero becomes 1, so the laser always deals some damage.
        if(laserDamage!=0)
        {
            damage = laserDamage;
        }
        else
        {
            damage = 1;
        }
        maxVolume = volumeScale;
        // The collider starts at the laser's position with four zero vertices. onCreated fits the
        // bounds to the vertices.
        collision = new CollisionPoly("laserCollider", new float[]{this.position.x, this.position.y, this.position.z}, new float[4][2], boundsLeft, boundsRight, boundsTop, boundsBottom, entityMapInfo.attributes);
        if(isByPlayer)
        {
            collision.setCollisionLayer("playerBullet");
        }
        else
        {
            collision.setCollisionLayer("enemyBulletNonDestroyable");
        }

        animation = BitmapCacher.laserAnimationsMap.get(animName);
        beamVfxData = beamEffectVfxData;

        if(isByPlayer)
        {
            CustomBulletManager.getInstance().activeLasers.add(this);
            // Player lasers are drawn at 0.1 less than the player's zDepth.
            zDepth = ViewGameplay.playerManager.getPlayer().zDepth - 0.1f;

        }
        
        dead = false;

    }

    @Override
    public boolean isInRect(Rect rect)
    {
        return super.isInRect(rect);
    }

    public void setCollidable(boolean val){
        collidable = val;
    }
    @Override
    public void onAdditiveVfxFinished(AdditiveVFX vfx, int relativeId)
    {
        super.onAdditiveVfxFinished(vfx, relativeId);
        if(vfx.equals(beamVfx))
        {
            beamVfx = null;
        }
    }

    public void updateVfx()
    {
        if(beamVfx == null)
        {
            // Created at endPoint on first use, and after that only moved there, so only one
            // effect follows the beam's end.
            beamVfx = VFXData.createEffect(beamVfxData, endPoint.x, endPoint.y, false, 1, 0, getScaleY(), false, this, false, null);
        }
        else
        {
            beamVfx.position.x = endPoint.x;
            beamVfx.position.y = endPoint.y;
        }
    }

    // fits the collider bounds around the given polygon corners
    public final void updateCollider(Point[] polyVertices)
    {
        if(dead) return;
        // Needs at least four vertices. The bounds are the min and max x and y of the corners,
        // offset by the collider origin. Top takes the smallest y and bottom the largest.
        boundsRight = collision.collisionPoly.right = collision.collisionPoly.origin[0] + Utility.getMax(polyVertices[0].x, polyVertices[1].x, polyVertices[2].x, polyVertices[3].x);
        boundsLeft = collision.collisionPoly.left =  collision.collisionPoly.origin[0] + Utility.getMin(polyVertices[0].x, polyVertices[1].x, polyVertices[2].x, polyVertices[3].x);
        boundsTop = collision.collisionPoly.top = collision.collisionPoly.origin[1] + Utility.getMin(polyVertices[0].y, polyVertices[1].y, polyVertices[2].y, polyVertices[3].y);
        boundsBottom = collision.collisionPoly.bottom =  collision.collisionPoly.origin[1] + Utility.getMax(polyVertices[0].y, polyVertices[1].y, polyVertices[2].y, polyVertices[3].y);
    }



    @Override
    public void setRemoved(boolean removed)
    {
        super.setRemoved(removed);
        // Removing the laser takes it out of activeLasers. Setting removed to false does not add
        // it back.
        if (CustomBulletManager.getInstance().activeLasers != null)
        {
            if(removed)
            {
                CustomBulletManager.getInstance().activeLasers.remove(this);
            }
        }
    }

    @Override
    public void onVfxFinished(VFX vfx, int relativeId)
    {
        super.onVfxFinished(vfx, relativeId);
        if(vfx.equals(beamVfx))
        {
            beamVfx = null;
        }
    }

    @Override
    public void drawSelfDebug(PolygonBatch PolygonSpriteBatch, Point cameraPos)
    {
        if(dead) return;
        drawBoundsDebug(PolygonSpriteBatch, cameraPos);
    }

    @Override
    public void onHitBy(GameObject bullet)
    {

    }

    @Override
    public void handleCollision(GameObject gameO)
    {
        if (dead || gameO.isDead || gameO.isHidden)
        {
            return;
        }

        if (gameO.health <= 0)
        {
            return;
        }

        if(!collidable) return;

        // Finds where the other collider crosses the vertical line x = startPoint.x. If it does
        // not cross, the method returns before any damage or effect update.
        float[] x = gameO.collision.getYIntersections(startPoint.x);

        if(x == null)
        {
            return;
        }
        
        // Takes the crossing nearest startPoint.y. With startPoint.y 100, crossings {150, 320} and
        // endPoint.y 120, the contact is 150. That is at least 120, so endPoint.y becomes 150 and
        // damage is dealt. If endPoint.y were 200, 150 is below it, so nothing changes.
        float contactPoint = Utility.getClosestValue(x, startPoint.y);
        if (contactPoint >= endPoint.y)
        {
            endPoint.y = contactPoint;
            gameO.takeDamage(this, damage);
        }
        else
        {
            Debug.log("No Collision");
        }


        updateVfx();
    }

    @Override
    public void paintEnemy(PolygonBatch polygonSpriteBatch, Point cameraPos)
    {
        if(dead) return;
            if(collidable)
            {
                Bitmap beam = animation.frames[animation.currentAnimation][animation.currentFrame].image;

                // The frame width is the beam length divided by the scale, so once scaled it
                // matches the real length. A length of 300 at scale 1.5 gives width 200. The frame
                // pivots on its left middle edge and is rotated toward endPoint, which keeps it
                // centred on the line.
                Bitmap.drawBitmapOffset(polygonSpriteBatch, beam, startPoint.x, startPoint.y - beam.getHeight()/2,
                        -1, -1, (int) (Utility.distanceBetween(startPoint, endPoint) * (float)(1f/getScaleValue())), beam.getHeight(), 0,
                        beam.getHeight() /2,(float) Utility.angleBetween(startPoint, endPoint), getScaleValue(), getScaleY(), cameraPos);
            }
        
        // The collider is painted even when the beam is not collidable.
        collision.paint(polygonSpriteBatch, cameraPos);
    }

    @Override
    public void updateDefault()
    {
        if(dead) return;
        animation.update();
    }

    @Override
    public void loadTutorialEntities()
    {

    }

    @Override
    public void onCreated()
    {
        updateCollider(collision.collisionPoly.vertices);
    }

    @Override
    public void dispose()
    {
        // A nested call during disposal returns at once. The flag is cleared at the end, so a
        // later call runs again.
        if(disposing) return;
        disposing = true;

            if (startPoint != null)
            {
                startPoint.dispose();
            }
            startPoint = null;
            if (endPoint != null)
            {
                endPoint.dispose();
            }
        endPoint = null;
        
        super.dispose();

        disposing = false;
    }

}
