/*
 * Static gameplay HUD built around one Spine skeleton. It has a progress bar bone, a pause
 * bounding box and, in debug mode, buttons for skipping a level and tuning an RGB tint. initialize
 * must run before update, render or handleTouch, since it builds the buttons, skeleton and
 * collision helper they use. Each update counts level frames, eases the bar toward the elapsed
 * percent and repositions the skeleton. A touch on the pause box plays the pressed animation, and
 * the listener instance returns the skeleton to idle when it ends.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.math.Vector3;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.HealthBar;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.shop.PendingItemListener;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class HUDManager implements PendingItemListener, AnimationEventListener {
    public static int idleAnimId = PlatformService.getIdFromName("idle");
    public static int pressedAnimId = PlatformService.getIdFromName("pressed");
    public static SpineSkeleton hudSkeleton;
    public static GUIObject nextButton;
    public static Vector3 tintColor;
    public static GUIObject redUpButton;
    public static GUIObject redDownButton;
    public static GUIObject greenUpButton;
    public static GUIObject greenDownButton;
    public static GUIObject blueUpButton;
    public static GUIObject blueDownButton;
    public static CollisionSpine pauseCollision;
    public static Bone barBone;
    /**
     * Frames counted by update since initialize; getElapsedPercent reads it.
     */
    public static int elapsedFrames;
    /**
     * Bar target, ranging from 0 to 40; smoothedBarHeight is the eased value actually applied to
     * the bar bone.
     */
    public static float targetBarHeight;
    public static float smoothedBarHeight;

    /**
     * Percent of elapsedFrames against Timer.secondsToFrames(100), clamped to 0..100. If that gives 6000,
     * then 3000 frames yields 50.
     */
    public static float getElapsedPercent() {
        int maxFrames = (int) Timer.secondsToFrames(100);
        return Utility.clamp(0, 1, elapsedFrames * 1.0f / maxFrames) * 100.0f;
    }

    public static void initialize() {
        elapsedFrames = 0;

        nextButton = GUIObject.create(0, "NEXT", GameManager.screenWidth / 2, (int) (GameManager.screenHeight * 0.1f), 100, 50);

        // The tint starts at black, (0, 0, 0).
        tintColor = new Vector3(0, 0, 0);
        // Plus buttons sit at the horizontal centre at vertical offsets 0, 60 and 130 from
        // mid-screen, and each minus button is 75 pixels left of its plus.
        redUpButton = GUIObject.create(0, "+", GameManager.screenWidth / 2, GameManager.screenHeight / 2, 100, 50);
        greenUpButton = GUIObject.create(0, "+", GameManager.screenWidth / 2, GameManager.screenHeight / 2 + 60, 100, 50);
        blueUpButton = GUIObject.create(0, "+", GameManager.screenWidth / 2, GameManager.screenHeight / 2 + 130, 100, 50);

        redDownButton = GUIObject.create(0, "-", GameManager.screenWidth / 2 - 75, GameManager.screenHeight / 2, 100, 50);
        greenDownButton = GUIObject.create(0, "-", GameManager.screenWidth / 2 - 75, GameManager.screenHeight / 2 + 60, 100, 50);
        blueDownButton = GUIObject.create(0, "-", GameManager.screenWidth / 2 - 75, GameManager.screenHeight / 2 + 130, 100, 50);

        SkeletonResources resources = new SkeletonResources("Images/GUI/GamePlayView/HUD", 1.0f);
        // This instance exists only as the animation listener, so onAnimationComplete can return the
        // HUD to idle.
        hudSkeleton = new SpineSkeleton(new HUDManager(), resources);
        // Hit-tests touches against the skeleton's bounding boxes, where the "pause_box"
        // attachment marks the pause control.
        pauseCollision = new CollisionSpine(hudSkeleton.skeleton);

        hudSkeleton.setAnimationLoop(idleAnimId, true);

        // Its X scale shows level progress; update sets it.
        barBone = hudSkeleton.skeleton.findBone("bar");
    }

    public static void clearSelection() {
    }

    public static boolean handleTouch(int x, int y) {
        // Several buttons can react to one touch. Each moves its channel by 0.1, and clamping
        // happens afterwards, so 0.95 plus 0.1 ends at 1. Debug touches alone never report the
        // touch as handled.
        if (Debug.debugMode) {
            if (nextButton.contains(x, y)) {
                ViewGameplay.getInstance().nextLevel();
            }

            if (redUpButton.contains(x, y)) {
                tintColor.x += 0.1f;
            }

            if (greenUpButton.contains(x, y)) {
                tintColor.y += 0.1f;
            }

            if (blueUpButton.contains(x, y)) {
                tintColor.z += 0.1f;
            }

            if (redDownButton.contains(x, y)) {
                tintColor.x -= 0.1f;
            }

            if (greenDownButton.contains(x, y)) {
                tintColor.y -= 0.1f;
            }

            if (blueDownButton.contains(x, y)) {
                tintColor.z -= 0.1f;
            }

            tintColor.x = Utility.clamp(0, 1, tintColor.x);
            tintColor.y = Utility.clamp(0, 1, tintColor.y);
            tintColor.z = Utility.clamp(0, 1, tintColor.z);
        }

        // Only a pause box hit returns true. The pressed animation plays once and is not restarted
        // while it is already showing.
        if (pauseCollision.getBoundingBoxName(x, y).equals("pause_box")) {
            if (hudSkeleton.currentAnimation != pressedAnimId) {
                hudSkeleton.setAnimationLoop(pressedAnimId, false);
            }
            return true;
        }
        return false;
    }

    public static void showHud() {

    }

    public static void hideHud() {
    }

    public static void render(PolygonBatch batch) {
        SpineSkeleton.renderSkeleton(batch, hudSkeleton.skeleton);

        // Drawn whenever ads are not allowed, but handleTouch reacts to it only in debug mode.
        if (!Game.isAdsAllowed)
            nextButton.paint(batch);

        if (Debug.debugMode) {
            // Debug overlay shows pickup and hit counts, then each tint value printed 55 pixels
            // right of its plus button's centre.
            Bitmap.drawString(batch, ScoreManager.getPickupCount() + "/" + ScoreManager.getHitCount(), GameManager.screenWidth * 0.25f, GameManager.screenHeight * 0.25f);

            redUpButton.paint(batch);
            Bitmap.drawString(batch, tintColor.x + "", redUpButton.getCenterX() + 55, redUpButton.getCenterY());
            redDownButton.paint(batch);

            greenUpButton.paint(batch);
            Bitmap.drawString(batch, tintColor.y + "", greenUpButton.getCenterX() + 55, greenUpButton.getCenterY());
            greenDownButton.paint(batch);

            blueUpButton.paint(batch);
            Bitmap.drawString(batch, tintColor.z + "", blueUpButton.getCenterX() + 55, blueUpButton.getCenterY());
            blueDownButton.paint(batch);
        }
    }

    public static void update() {
        // Frames are counted only while no screen is shown over the level.
        if (ViewGameplay.getInstance().activeScreen == null)
            elapsedFrames++;
        // Maps the 0..100 percent onto 0..40, so 50% gives a target of 20.
        targetBarHeight = getElapsedPercent() / 100 * 40;
        // Eases toward the target with factor 0.1 each update instead of jumping, then applies the
        // result as the bar bone's X scale.
        smoothedBarHeight = Utility.interpolate(smoothedBarHeight, targetBarHeight, 0.1f);
        barBone.setScaleX(smoothedBarHeight);

        // Re-anchored every update at the horizontal centre, 50 pixels past screenOffsetY, before
        // the skeleton is updated.
        hudSkeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenOffsetY + 50);
        hudSkeleton.update();

        // Updated after the skeleton so the bounding boxes follow its current pose.
        pauseCollision.update();
    }

    /** A boss-like enemy gets its health bar in the first free HUD slot. */
    public static void addEnemy(EnemyCustomAnim enemy) {
        HealthBar bar = new HealthBar(enemy, "bigTop", enemy.position);
        // If all three slots are taken, the new bar is not stored anywhere.
        if (ViewGameplay.hudHealthBar1 == null) ViewGameplay.hudHealthBar1 = bar;
        else if (ViewGameplay.hudHealthBar2 == null) ViewGameplay.hudHealthBar2 = bar;
        else if (ViewGameplay.hudHealthBar3 == null) ViewGameplay.hudHealthBar3 = bar;
    }

    public static void onEnemyDeath(EnemyCustomAnim enemy) {

    }

    public static void onTextChanged(String string) {
    }

    public static void deallocate() {

    }

    public static void setTint(int r, int g, int b) {
    }

    public static void setPosition(Point playerPos) {
    }

    public static void resetState() {
    }

    public static void setAnimation(int index) {
    }

    public static void playAnimation(int ownerId, boolean isLoop) {
    }

    public static void setProgress(float percent) {
    }

    @Override
    public void onAnimationEvent(int id, float time, String eventName) {

    }

    @Override
    public void onAnimationStateChanged(int trackIndex, int stateIndex) {
    }

    @Override
    public void onAnimationComplete(int id) {
        // handleTouch starts pressed without looping, so its completion arrives here and idle
        // resumes looping.
        if (id == pressedAnimId) {
            hudSkeleton.setAnimationLoop(idleAnimId, true);
        }
    }

    @Override
    public void onItemPurchased(String s) {
    }
}
