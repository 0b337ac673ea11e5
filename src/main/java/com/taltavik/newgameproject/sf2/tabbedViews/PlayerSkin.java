/*
 * Wraps one skin's record, looked up by id from PlayerSkinManager, together with a Spine skeleton
 * that loops the idle animation. Most getters and actions pass straight through to that record.
 * Each frame, update moves the skeleton to the given bone's world position, applies scale and
 * advances it. While the owning view sits at tab offset 0, update also sets active from
 * moveDirection. When the enter animation ends, onAnimationComplete puts the idle loop back. Call
 * deallocate last, since drawing, update and playEnterAnimation all dereference the skeleton it
 * clears.
 */
package com.taltavik.newgameproject.sf2.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.gs2.PlayerSkinInfo;
import com.taltavik.newgameproject.gs2.PlayerSkinManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class PlayerSkin implements AnimationEventListener {
    public final GameView view;
    public static final int enterAnimationId = PlatformService.getIdFromName("skinEnter");
    public static final int idleAnimationId = PlatformService.getIdFromName("skinIdle");
    public float scale = 1.0f;
    public int moveDirection;
    public boolean active;
    public PlayerSkinInfo info;
    public Bone viewport;
    public SpineSkeleton skeleton;
    public Constants.tier tier;

    public PlayerSkin(GameView view, String skinId, String skeletonPath, Bone transform, float scale) {
        info = PlayerSkinManager.getSkin(skinId);
        viewport = transform;
        tier = Constants.tier.common;

        skeleton = new SpineSkeleton(this, new SkeletonResources(skeletonPath, scale));
        // Starts the idle animation with -1, where playEnterAnimation passes 1;
        // onAnimationComplete repeats this same call.
        skeleton.setAnimation(idleAnimationId, -1);

        // Zero-cost skins, or every skin when Game.unlockAllSkins is set, pass false to
        // info.unlock; other skins keep the record's state as loaded.
        if (info.cost == 0 || Game.unlockAllSkins) setLocked(false);
        viewport.getWorldX();
        viewport.getWorldY();

        // update reads view.tabOffset, so the view must be set before the first update.
        this.view = view;
    }

    public boolean isUnlockedInfo() {
        return info.canAffordUnlock();
    }

    public boolean isSelected() {
        return info.canUpgrade();
    }

    public int getLevel() {
        return info.cost;
    }

    public void deallocate() {
        if (skeleton != null) {
            skeleton.deallocate();
            skeleton = null;
        }
    }

    public String getId() {
        return info.skinId;
    }
    public String getName() {
        return info.displayName;
    }
    public Constants.tier getTier() {
        return tier;
    }

    public int getCost() {
        return info.getNextBpRequired();
    }

    public int getMaxLevel() {
        return info.getNextUpgradeCost();
    }

    public boolean isUpgradable() {
        return info.canAffordUpgrade();
    }

    public boolean isMaxedOut() {
        return info.isMaxLevel();
    }

    public boolean isUnlocked() {
        return info.unlocked;
    }

    public void playEnterAnimation() {
        skeleton.setAnimation(enterAnimationId, 1);
    }

    public void draw(PolygonBatch polyBatch) {
        SpineSkeleton.renderSkeleton(polyBatch, skeleton.skeleton);
    }

    public void setLocked(boolean locked) {
        info.unlock(locked);
    }
    public void reset() {
        info.unlockByPurchase();
    }
    /**
     * Positions from the bone passed in, which shadows the viewport field set in the constructor.
     */
    public void update(Bone viewport) {
        skeleton.skeleton.setPosition(viewport.getWorldX(), viewport.getWorldY());
        skeleton.skeleton.getRootBone().setScale(scale);
        skeleton.update();

        if (view.tabOffset == 0) {
            // Only at offset 0: a moveDirection of -1, 0 or 1 sets active true, and any other
            // value, such as 2, sets it false; away from offset 0, active keeps its last value.
            if (moveDirection != 0 && moveDirection != -1 && moveDirection != 1) {
                active = false;
            } else {
                if (!active) {
                    active = true;
                }
            }
        }
    }

    public void load() {
        info.upgrade();
    }

    @Override
    public void onAnimationLoop(int animationId, int repeatCount) {

    }

    @Override
    public void onAnimationEvent(int animationId, float time, String label) {
    }

    /**
     * The end of any animation, such as the one-shot enter animation, restarts the looping idle
     * animation.
     */
    @Override
    public void onAnimationComplete(int animationId) {
        skeleton.setAnimation(idleAnimationId, -1);
    }

    /**
     * Fixed value 3, which PlayerSkinCard passes to PlayerWallet.getBalance to read the balance it
     * shows and compares against getCost.
     */
    public int getType() {
        return 3;
    }
}
