/*
 * Shows a Spine panel that lists every ability of one tier as AbilityButtons bound to the skeleton
 * bones "ability1", "ability2" and so on. show chooses an animation set and plays its entry once;
 * onAnimationComplete then loops the idle animation, and clears isActive once the exit animation
 * finishes. reset is the per-frame update of the sparkles, skeleton, collision, pointer
 * attachment, buttons and tracked effects. render draws the skeleton, the buttons in layered
 * passes, the additive effects and the sparkles. deallocate releases the buttons, skeleton and
 * collision, after which render and reset must not be called.
 */
package com.taltavik.newgameproject.sf2;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.InvalidEntity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.gs2.InfoPanelContainer;
import com.taltavik.newgameproject.sf2.tabbedViews.AbilityButton;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class AbilitySelectPanel implements AnimationEventListener {

    /**
     * Animation ids for the three sets that show chooses from: the plain set, the "2" set and the
     * flipped set.
     */
    public static final int idleAnimId = PlatformService.getIdFromName("idle");
    public static final int entryAnimId = PlatformService.getIdFromName("entry");
    public static final int exitAnimId = PlatformService.getIdFromName("exit");

    public static final int idle2AnimId = PlatformService.getIdFromName("idle2");
    public static final int entry2AnimId = PlatformService.getIdFromName("entry2");
    public static final int exit2AnimId = PlatformService.getIdFromName("exit2");

    public static final int idleFlipAnimId = PlatformService.getIdFromName("idle_flip");
    public static final int entryFlipAnimId = PlatformService.getIdFromName("entry_flip");
    public static final int exitFlipAnimId = PlatformService.getIdFromName("exit_flip");

    /**
     * Ids of the active set, assigned by show and compared against in onAnimationComplete.
     */
    public int idleAnim;
    public int entryAnim;
    public int exitAnim;
    public boolean isActive, isFlipped;

    public SpriteVFX rightSparkle, leftSparkle;
    /**
     * Attachment name that reset puts into a skeleton slot; show sets it to
     * "selectAbilitiesPanal/pointer" plus the slot number.
     */
    public String pointerAttachment = "selectAbilitiesPanal/pointer1";
    /**
     * Additive effects spawned by onButtonSelected or spawnUpgradeVfx. render and reset drop the
     * ones marked removed, and exitPanel removes them all.
     */
    public ArrayList<AdditiveVFX> effects = new ArrayList<>();

    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public ArrayList<AbilityButton> buttons;

    public AbilitySelectPanel(Constants.tier tier) {
        //create the panel
        SkeletonResources selectPanelResources = new SkeletonResources("Images\\GUI\\LevelClearScreen\\selectAbilitiesPanal", 0.6f);
        skeleton = new SpineSkeleton(this, selectPanelResources);
        //create the collision from the skeleton
        collision = new CollisionSpine(skeleton.skeleton);

        //set its position
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);

        //get the owner buttons
        buttons = new ArrayList<>();
        // Requires AbilityManager.loadAbilities to have filled abilitiesByTier. The i-th ability
        // of the tier goes to bone "ability" + (i + 1), so the first one uses "ability1".
        ArrayList<AbilityInfo> ownerAbilities = AbilityManager.abilitiesByTier.get(tier);

        for (int i = 0; i < ownerAbilities.size(); i++) {
            AbilityInfo info = ownerAbilities.get(i);
            //create buttons, attach to slots
            Bone slotBone = (skeleton.skeleton.findBone("ability" + (i + 1)));
            AbilityButton button = new AbilityButton(info, slotBone);
            buttons.add(button);
            button.setSelectPanel(this);
            button.activateAnimations();

        }
        Debug.log("");
    }

    /**
     * With noEntry true, the panel is deactivated at once without an exit animation. Otherwise the
     * exit animation plays and onAnimationComplete clears isActive when it ends. In both cases
     * every tracked effect is flagged removed and the list is emptied.
     */
    public void exitPanel(boolean noEntry) {
        if (noEntry) {
            isActive = false;
        } else {
            skeleton.setAnimationLoop(exitAnim, false);
        }

        for (int i = 0; i < effects.size(); i++) {
            effects.get(i).setRemoved(true);
        }
        effects.clear();
    }

    public boolean isPanelActive() {
        return isActive;
    }

    public void spawnUpgradeVfx(AbilityButton button, Bone attachmentPos) {
        // Spawns the upgrade effect at the bone's world position; a null spawn result is not
        // tracked.
        int vfxIndex = PlatformService.getIdFromName("gui_upgradeVfx");
        AdditiveVFX effect = AdditiveVFX.spawn(vfxIndex, attachmentPos.getWorldX(), attachmentPos.getWorldY(), 1, 1, InvalidEntity.getInstance());
        if (effect != null) {
            effects.add(effect);
        }
    }

    /**
     * Centres the panel horizontally and aligns it vertically with the given bone. slot selects
     * the pointer attachment, so 2 gives "selectAbilitiesPanal/pointer2".
     */
    public void show(RewardCard rewardCard, Bone attachTo, boolean metaReward, int slot) {
        pointerAttachment = "selectAbilitiesPanal/pointer" + slot;
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, attachTo.getWorldY());

        //set animations
        this.isFlipped = metaReward;
        if (metaReward) {
            entryAnim = entryFlipAnimId;
            idleAnim = idleFlipAnimId;
            exitAnim = exitFlipAnimId;
        } else {
            // For non-meta rewards, the "2" set is used while the highest win streak is below 6
            // (for example 5), and the plain set is used from 6 upward.
            if (DynamicDifficulty.getMaxWinStreak() < 6) {
                entryAnim = entry2AnimId;
                idleAnim = idle2AnimId;
                exitAnim = exit2AnimId;
            } else {
                entryAnim = entryAnimId;
                idleAnim = idleAnimId;
                exitAnim = exitAnimId;
            }
        }

        //start the panel
        isActive = true;
        // The entry animation plays once, and its completion callback switches to the idle loop.
        // The skeleton is then advanced twice before returning.
        skeleton.setAnimationLoop(entryAnim, false);
        skeleton.update();
        skeleton.update();//update twice

    }

    /**
     * Each part is null-checked and then set to null, so a second call does nothing.
     */
    public void deallocate() {
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                buttons.get(i).dispose();
            }
            buttons.clear();
            buttons = null;
        }

        if (skeleton != null) {
            skeleton.dispose();
        }
        skeleton = null;
        if (collision != null) {
            collision.deallocate();
        }
        collision = null;
    }

    /**
     * Each layer is drawn for all buttons before the next layer starts, so every button's labels
     * sit above every button's level art, and so on down the layers.
     */
    public void render(PolygonBatch batch) {

        SpineSkeleton.renderSkeleton(batch, skeleton.skeleton);
        //draw in layer order
        //locked
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).drawLocked(batch);
        }

        //idle
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).drawIdle(batch);
        }

        //level
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).drawLevel(batch);
        }

        //text
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).drawLabels(batch, true, true);
        }

        // The blend function is saved before the effects are drawn and restored afterwards, so the
        // sparkles and any later drawing use the original one.
        int blendSrc = batch.getBlendSrcFunc();
        int blendDest = batch.getBlendDstFunc();
        for (int i = 0; i < effects.size(); i++) {
            AdditiveVFX effect = effects.get(i);
            // Removed effects are taken out during iteration; i-- keeps the next element from
            // being skipped.
            if (effect.isRemoved()) {
                effects.remove(effect);
                i--;
            } else {
                SpineSkeleton.renderSkeletonAtOrigin(batch, effects.get(i).animation.spineSkeleton.skeleton, true);
            }
        }
        batch.setBlendFunction(blendSrc, blendDest);
        // Sparkles are drawn only after createConfetti has made both of them, and only while the
        // right one is not removed.
        if (rightSparkle != null && leftSparkle != null && !rightSparkle.isRemoved()) {
            rightSparkle.drawEntity(batch, Point.ZERO);
            leftSparkle.drawEntity(batch, Point.ZERO);
        }
    }

    /**
     * Plays sound 224 and spawns two mirrored sparkle sprites owned by AboveGUIEntitiy, at centre
     * x plus and minus 195 and at 0.6 of the screen height plus 360. On a 1280 by 720 screen that
     * gives x values of 835 and 445 and a y of 792.
     */
    public void createConfetti() {
        //vfx
        SoundManager.playSound(224, false);
        int spriteIndex = PlatformService.getIdFromName(Utility.normalizePath("Images/Sprites/sideConfetti/1"));

        rightSparkle = SpriteVFX.spawnSimple(spriteIndex, GameManager.screenWidth / 2.0f - -195,
                GameManager.screenHeight * 0.6f - -360, false, 1, 0, 1.5f, true,
                AboveGUIEntitiy.getInstance());

        leftSparkle = SpriteVFX.spawnSimple(spriteIndex, GameManager.screenWidth / 2.0f + -195,
                GameManager.screenHeight * 0.6f - -360, false, 1, 0, 1.5f, false,
                AboveGUIEntitiy.getInstance());
    }

    /**
     * A touch counts if any button accepts it first; otherwise it counts if it lands in any named
     * bounding box of the panel's collision.
     */
    public boolean isTouchOnPanel(int x, int y) {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).onTouch(x, y, true)) {
                return true;
            }
        }

        return !collision.getBoundingBoxName(x, y).equals("");
    }

    /**
     * open unlocks each button's ability, restarts its animations and marks it purchased.
     */
    public void open() {
        refreshButtons();
    }

    public void close() {
        hideButtons();
    }

    /**
     * Only calls reloadPurchased on each button's ability; the buttons themselves are left as they
     * are.
     */
    public void hideButtons() {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).abilityInfo.reloadPurchased();
        }
    }

    public void refreshButtons() {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).abilityInfo.unlock();
            buttons.get(i).activateAnimations();
            buttons.get(i).abilityInfo.markPurchased();
        }
    }

    public void addInfoPanels(InfoPanelContainer panelContainer) {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setInfoPanel(panelContainer);
        }
    }

    /**
     * Per-frame update. It advances the sparkles, skeleton and collision, then puts
     * pointerAttachment into the pointer slot when flipped or into the levelClear slot otherwise.
     * It then updates the buttons and updates or drops the tracked effects.
     */
    public void reset() {

        if (rightSparkle != null && leftSparkle != null) {
            rightSparkle.updateVisuals();
            leftSparkle.updateVisuals();
        }
        skeleton.update();
        collision.update();
        if (isFlipped) {
            skeleton.skeleton.setAttachment("selectAbilitiesPanal/pointer", pointerAttachment);
        } else {
            skeleton.skeleton.setAttachment("selectAbilitiesPanal/levelClear", pointerAttachment);
        }
        //update buttons
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).update();
        }

        for (int i = 0; i < effects.size(); i++) {
            AdditiveVFX effect = effects.get(i);
            // A removed effect gets one updateCache call before leaving the list, and i-- keeps
            // the iteration aligned.
            if (effect.isRemoved()) {
                effect.updateCache();
                effects.remove(effect);
                i--;
            } else {
                effects.get(i).updateVisuals();
            }
        }
    }

    /**
     * Spawns and tracks the effect the same way as spawnUpgradeVfx.
     */
    public void onButtonSelected(AbilityButton button, Bone attachmentPos) {
        int vfxIndex = PlatformService.getIdFromName("gui_upgradeVfx");
        AdditiveVFX effect = AdditiveVFX.spawn(vfxIndex, attachmentPos.getWorldX(), attachmentPos.getWorldY(), 1, 1, InvalidEntity.getInstance());
        if (effect != null) {
            effects.add(effect);
        }
    }

    @Override
    public void onAnimationComplete(int trackEntry) {
        // Only the current set's ids are matched, so completions of other animations are ignored.
        if (trackEntry == entryAnim) {
            skeleton.setAnimationLoop(idleAnim, true);
        } else if (trackEntry == exitAnim) {
            isActive = false;
        }
    }

    @Override
    public void onAnimationEvent(int trackEntry, float time, String eventName) {

    }

    @Override
    public void onAnimationLoop(int trackEntry, int loopCount) {
    }
}
