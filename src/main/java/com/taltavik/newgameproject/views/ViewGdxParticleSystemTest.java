/*
 * A test screen for particle effects. The constructor sets up the effect manager and preloads one
 * fire effect, and each touch spawns that effect at the touch point. Each update() moves every
 * live effect to the current pointer position and drops the finished ones. update() removes
 * entries from activeEffects and paint() draws every remaining one, while a fixed text label is
 * drawn centered over them.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.sf2.particleSystem.GdxParticleVFX;
import com.taltavik.newgameproject.sf2.particleSystem.GdxParticleVFXManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.GameGDX;

public class ViewGdxParticleSystemTest extends GameView {

    public ArrayList<GdxParticleVFX> activeEffects;
    public TextBox speedBoostLabel;
    public ViewGdxParticleSystemTest() {
        super("ViewGdxParticleSystemTest");
        // The manager is set up before the preload, and pointerPressed spawns from the same path.
        GdxParticleVFXManager.initialize();
        GdxParticleVFXManager.preloadEffect("particleEffect/fire/fire.p");
        activeEffects = new ArrayList<GdxParticleVFX>();
        speedBoostLabel = new TextBox(Game.fontWhiteChaotic, 175, "Attack Speed Boost", 1, 1, 0.5f, 0);
    }

    @Override
    public void keyRepeated(int keycode, int Count) {

    }

    @Override
    public void keyPressed(int i, int j) {

    }

    @Override
    public void keyReleased(int i, int j) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void paintDebug(ModelBatch shapeRenderer) {

    }

    @Override
    public void receiveStrings(int id, int buttonClickedId, String[] buttonCaptions) {

    }

    @Override
    public void receiveString(int requestId, String message) {

    }

    @Override
    public void paint(PolygonBatch batch, float deltaTime) {
        for (int i = 0; i < activeEffects.size(); i++) {
            // Each effect is drawn at its own position with no added offset.
            activeEffects.get(i).drawEntity(batch, Point.ZERO);
        }

    }

    @Override
    public void paintGUI(PolygonBatch batch) {
        // The scale is set again every frame, so the label always draws at half size, centered on
        // the screen.
        speedBoostLabel.setScale(0.5f);
        speedBoostLabel.draw(batch, GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2, 1, 255, 255, 255, 255);
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {

    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {
        GdxParticleVFX effect = GdxParticleVFXManager.spawnEffect("particleEffect/fire/fire.p", x, y, false, 1, 0, 1, false, 255, 255, 255, 255, null, null);
        // A null result is skipped, so only spawned effects are tracked.
        if (effect != null) {
            activeEffects.add(effect);
        }
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void update() {
        for (int i = 0; i < activeEffects.size(); i++) {
            GdxParticleVFX effect = activeEffects.get(i);
            effect.updateVisuals();
            // Every effect follows the current pointer, not only the newest one, so all fires move
            // together.
            effect.position.x = GameGDX.instance.gesture.getPointerX();
            effect.position.y = GameGDX.instance.gesture.getPointerY();
            if (effect.isFinished()) {
                effect.release();
                // release() runs while the effect is still listed; after removal the next effect
                // shifts into index i, so i-- keeps it from being skipped.
                activeEffects.remove(effect);
                i--;
            }
        }
    }
}
