/*
 * Tracks one entity's health and draws it either as a fixed screen bar (left, right or top style)
 * or as a small bar that follows a skeleton bone. initBar sets the position, scale and starting
 * values for the chosen style, and for the screen styles it creates colourBar, which draw uses, so
 * it must run before draw. Each frame updateBar eases displayedHealth toward owner.health and
 * moves a bone bar to its bone. draw and drawOverlay then render from displayedHealth, so losses
 * play out as an animated drain. When fading is on, updateFade brings the bar up to full alpha on
 * any health change and fades it out once fadeTimer elapses.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class HealthBar {
    public boolean disposed = false;
    public Entity owner;
    public int style;
    public MultiColourHealthBar colourBar;
    /**
     * Health seen on the previous updateFade call; a difference from owner.health means the health
     * changed since then.
     */
    public float lastHealth;
    /**
     * Eased copy of owner.health that lags behind it; every draw path reads this value, not the
     * live health.
     */
    public float displayedHealth;
    public Point position;
    public Bone bone;
    /**
     * Value alpha eases toward: 255 after a health change, 0 once fadeTimer elapses, 38 in draw
     * while the enemy is highlighted.
     */
    public int targetAlpha;
    public int alpha = 255;
    public boolean fadeEnabled;

    /**
     * Created with 1f in the constructor; when it reports elapsed, updateFade sets targetAlpha to
     * 0.
     */
    public Timer fadeTimer;

    /**
     * Frame height divided by fill height for the screen styles and 1 for the bone style; it
     * multiplies the fill's drawn length.
     */
    public float barScale;
    /**
     * Eased toward fullFill times the health fraction, starting at 255 for a full bar.
     */
    public int displayedFill;
    public float fullFill;
    public SpineSkeleton skeleton;

    /**
     * Set once in initBar from the bone's world rotation, negated; drawOverlay uses it as the bar
     * angle and it is not updated afterwards.
     */
    public float boneRotation;

    public HealthBar(Entity owner, String styleName, Point position) {
        this(owner, styleName, position, null);
    }

    /**
     * Resolves the style name to its numeric id and builds a new Point from the given one; the
     * bone may be null and is then resolved in initBar for the bone style.
     */
    public HealthBar(Entity owner, String styleName, Point position, Bone bone) {
        BitmapCacher.loadHealthBarBitmaps();
        style = PlatformService.getIdFromName(styleName);
        this.position = new Point(position);
        this.owner = owner;

        this.bone = bone;
        alpha = 255;
        fadeTimer = new Timer(1f);
    }

    public void dispose() {
        if (disposed) return;
        disposed = true;

        if (owner != null) owner.dispose();
        owner = null;

        if (position != null) position.dispose();
        position = null;

        if (skeleton != null) skeleton.dispose();
        skeleton = null;

        bone = null;

        if (colourBar != null) colourBar.dispose();
        colourBar = null;

        disposed = false;
    }

    /**
     * Example: health drops from 100 to 90, so the timer restarts and alpha jumps to 255. Each
     * call then moves alpha by a step of animationSpeed × 0.1 toward the target, and after the
     * timer elapses the target becomes 0 and the bar fades until the next change.
     */
    public final void updateFade() {
        if (lastHealth != owner.health) {
            fadeTimer.start();
            alpha = 255;
            targetAlpha = 255;
        }

        alpha = (int) Utility.interpolate(alpha, targetAlpha, owner.animationSpeed * 0.1f);

        if (fadeTimer.update(owner.animationSpeed)) {
            targetAlpha = 0;
        }

        // Stored last, so the next call compares against this frame's health.
        lastHealth = owner.health;
    }

    /**
     * True while the enemy is at zero health but the drain animation is still more than 0.1 away,
     * e.g. health 0 with displayedHealth 5.
     */
    public final boolean isOccluded() {
        return owner.enemy.health == 0 && Math.abs(displayedHealth - owner.enemy.health) > 0.1f;
    }

    /********Drawing functions********/

    public void draw(PolygonBatch spriteBatch) {
        // check if Hud is visible or not
        if (!ViewGameplay.getInstance().isHudVisible) {
            return;
        }

        // A highlighted enemy dims the bar to 38, except while a drain to zero is still playing,
        // which keeps the bar visible.
        if (owner.enemy != null && (owner.enemy.isHighlighted) && !isOccluded()){
            targetAlpha = 38;
        } else {
            targetAlpha = 255;
        }

        alpha = (int) Utility.interpolate(alpha, targetAlpha, owner.animationSpeed * 0.1f);

        // Top style: fill and frame are drawn rotated by 90, and the fill's scale is the colour
        // bar's ratio for displayedHealth times barScale, so it shrinks as health drains.
        if (style == Constants.SHOW_HP_BAR.TOP) {

            float x = position.x - BitmapCacher.healthBarHpFrameBitmap.getWidth()/2f;
            float y = position.y - BitmapCacher.healthBarHpFrameBitmap.getHeight()/2f;

            //draw HP Fill
            Bitmap.drawBitmapOffsetScaled(spriteBatch, BitmapCacher.healthBarFillBitmap,
                    position.x - BitmapCacher.healthBarFillBitmap.getWidth()/2 - ((BitmapCacher.healthBarHpFrameBitmap.getHeight() * 0.325f)),
                    (position.y - BitmapCacher.healthBarFillBitmap.getHeight()/2) + GameManager.screenOffsetY,
                    BitmapCacher.healthBarFillBitmap.getWidth()/2,
                    BitmapCacher.healthBarFillBitmap.getHeight()/2,
                    90f,
                    1,
                    (colourBar.getRatio(displayedHealth)) * barScale,
                    alpha);

            //draw HP Frame
            Bitmap.drawBitmapOffsetScaled(spriteBatch,
                    BitmapCacher.healthBarHpFrameBitmap,
                    x,
                    y + GameManager.screenOffsetY,
                    BitmapCacher.healthBarHpFrameBitmap.getWidth()/2,
                    BitmapCacher.healthBarHpFrameBitmap.getHeight()/2,
                    90f,
                    1,
                    1,
                    alpha);

            Bitmap.drawBitmapCenteredAlpha(spriteBatch, BitmapCacher.bossIconBitmap, (position.x - ((BitmapCacher.healthBarHpFrameBitmap.getHeight() * 0.52f))), position.y - BitmapCacher.bossIconBitmap.getHeight()/2f + GameManager.screenOffsetY, alpha);

        }else {

            float y = position.y - BitmapCacher.healthBarHpFrameBitmap.getHeight()/2f;
            // Left and right styles: the fill's scale is barScale times the colour ratio, negated,
            // and it is drawn before the frame and icon so they sit over it.
            Bitmap.drawBitmapColored(spriteBatch, BitmapCacher.healthBarFillBitmap, position.x - BitmapCacher.healthBarFillBitmap.getWidth()/2f, position.y + BitmapCacher.healthBarHpFrameBitmap.getHeight()/2f - 14f, 0, 0, 0, 1, (-barScale * (colourBar.getRatio(displayedHealth))), 255, 0, 0, alpha);
            Bitmap.drawBitmapCenteredAlpha(spriteBatch, BitmapCacher.healthBarHpFrameBitmap, position.x - BitmapCacher.healthBarHpFrameBitmap.getWidth()/2f, y, alpha);

            Bitmap.drawBitmapCenteredAlpha(spriteBatch, BitmapCacher.bossIconBitmap, position.x - BitmapCacher.bossIconBitmap.getWidth()/2f, y - 5, alpha);
        }

        if (Debug.debugMode) {
            Bitmap.drawColoredPoint(spriteBatch, position.x, position.y, ColorRGBA.POINT_DEBUG);
        }
    }


    /**
     * Draws the bone-style bar relative to cameraOffset in three layers (bar, fill, outline) that
     * share the pivot, boneRotation and the bone's scale.
     */
    public void drawOverlay(PolygonBatch spriteBatch, Point cameraOffset) {
        if (bone == null)
            return;

        //Don't show health bar if the enemy is destroyed already.
        if (displayedHealth <= 0.1f && owner.health <= 0)
            return;

        spriteBatch.setBlendFunction(spriteBatch.getBlendSrcFunc(), 771);

        float xPosition = position.x - cameraOffset.x;
        float yPosition = position.y - cameraOffset.y;
        float angleInDegrees = boneRotation;

        float scaleX = bone == null ? 1 : bone.getScaleX();
        float scaleY = bone == null ? 1 : bone.getScaleY();

        // Example: displayedHealth 30 of maxHealth 120 gives 0.25, so the fill's source width is a
        // quarter of the bitmap.
        float healthRatio = (displayedHealth / owner.maxHealth);

        //draw bar
        Bitmap.drawBitmapInternal(
                spriteBatch,
                BitmapCacher.smallBarBitmap, xPosition - BitmapCacher.smallBarBitmap.getWidth() / 2,
                yPosition - BitmapCacher.smallBarBitmap.getHeight() / 2,                                 // pos x,y
                -1, -1, -1, -1,                                                     // src x,y w,h
                255, 255, 255, alpha,                                               // r g b a
                BitmapCacher.smallBarBitmap.getWidth() / 2, BitmapCacher.smallBarBitmap.getHeight() / 2,       // pivot x,y
                angleInDegrees, scaleX, scaleY          
        );

        //draw fill
        Bitmap.drawBitmapInternal(
                spriteBatch,
                BitmapCacher.smallFillBitmap, xPosition - BitmapCacher.smallFillBitmap.getWidth() / 2,
                yPosition - BitmapCacher.smallFillBitmap.getHeight() / 2,                                 // pos x,y
                0, 0, BitmapCacher.smallFillBitmap.getWidth() * healthRatio, BitmapCacher.smallFillBitmap.getHeight(),    // src x,y w,h
                255, 255, 255, alpha,                                               // r g b a
                BitmapCacher.smallFillBitmap.getWidth() / 2, BitmapCacher.smallFillBitmap.getHeight() / 2,     // pivot x,y
                angleInDegrees, scaleX, scaleY                      
        );

        //draw outline
        Bitmap.drawBitmapInternal(
                spriteBatch,
                BitmapCacher.smallBarOutlineBitmap, xPosition - BitmapCacher.smallBarOutlineBitmap.getWidth() / 2,
                yPosition - BitmapCacher.smallBarOutlineBitmap.getHeight() / 2,                          // pos x,y
                -1, -1, -1, -1,                                                     // src x,y w,h
                255, 255, 255, alpha,                                               // r g b a
                BitmapCacher.smallBarOutlineBitmap.getWidth() / 2, BitmapCacher.smallBarOutlineBitmap.getHeight() / 2,   // pivot x,y
                angleInDegrees, scaleX, scaleY                      
        );

        if (Debug.debugMode) {
            Bitmap.drawColoredPointAtOffset(spriteBatch, position.x, position.y, cameraOffset, ColorRGBA.POINT_OFFSET_DEBUG);
        }
    }

    /**
     * For the left style mul is 1, so x is 0.04 of the screen width; for the right style x is 0.96
     * of it, and both use 0.66 of the height.
     */
    public void initBar() {
        if (style == Constants.SHOW_HP_BAR.RIGHT || style == Constants.SHOW_HP_BAR.LEFT) {
            int mul = style == Constants.SHOW_HP_BAR.LEFT ? 1 : 0;

            position.x = GameManager.screenWidth * (mul != 0 ? 0.04f : 0.96f);
            position.y = GameManager.screenHeight * 0.66f;

            barScale = BitmapCacher.healthBarFrameBitmap.getHeight() / BitmapCacher.healthBarFillBitmap.getHeight();
            displayedFill = 255;
            fullFill = 255;
            displayedHealth = owner.health;
            colourBar = new MultiColourHealthBar(owner.maxHealth);
        } else if (style == Constants.SHOW_HP_BAR.TOP) {
            position.x = GameManager.screenWidth * 0.5f;
            position.y = GameManager.screenHeight * 0.05f;

            barScale = BitmapCacher.healthBarFrameBitmap.getHeight()/BitmapCacher.healthBarFillBitmap.getHeight();
            displayedFill = 255;
            fullFill = 255;
            displayedHealth = owner.health;
            colourBar = new MultiColourHealthBar(owner.maxHealth);

        } else if (style == Constants.SHOW_HP_BAR.BONE) {
            barScale = 1;

            // Bone lookup order: the bone passed to the constructor, then "hpBarBone" in the
            // skeleton, then the config's default bone.
            bone = bone != null ? bone : owner.gameObject.animation.spineSkeleton.skeleton.findBone("hpBarBone");
            bone = bone != null ? bone : owner.gameObject.config.defaultBone;

            displayedHealth = owner.health;

            boneRotation = -bone.getWorldRotationX();
            lastHealth = owner.health;

            // With fading on, the bar starts hidden and appears on the first health change.
            if (fadeEnabled) alpha = 0;
        }


    }

    /**
     * Only the bone style moves with its bone; the screen styles keep the position set in initBar.
     */
    public void updateBar() {

        if (style == Constants.SHOW_HP_BAR.BONE) {
            if (bone != null) {
                position.x = bone.getWorldX();
                position.y = bone.getWorldY();
            }
        }

        // Step factor is 0.1 once the owner is at zero health and 0.05 otherwise, so a killing
        // blow drains twice as fast, both scaled by animationSpeed.
        float speed = owner.health <= 0 ? 0.1f : 0.05f;
        displayedHealth = Utility.interpolate(displayedHealth, owner.health, speed * owner.animationSpeed);
        // Target is fullFill × health / maxHealth, e.g. 255 × 50 / 100 = 127.5, eased at 0.01 ×
        // animationSpeed.
        displayedFill = (int) Utility.interpolate(displayedFill, (fullFill * owner.health / owner.maxHealth), 0.01f * owner.animationSpeed);

        if (fadeEnabled) {
            updateFade();
        }
    }
}
