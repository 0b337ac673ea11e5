/*
 * Drives one ability card in the abilities screen using two Spine skeletons that follow the input
 * bone: a selector skeleton showing locked, unlocked and equip-panel art, and a buttons skeleton
 * whose animation set depends on the card's state. updateState picks that set from whether the
 * ability is unlocked, at max level and selected this run, and activateAnimations swaps in the
 * select-abilities set once the card is activated. onTouch and onPressed only start animations.
 * The purchase, upgrade or equip happens in onAnimationComplete when the click animation ends,
 * after which the state is recomputed. update must run every frame so positions, attachments and
 * collision boxes track the input bone.
 */
package com.taltavik.newgameproject.sf2.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.gs2.InfoPanelContainer;
import com.taltavik.newgameproject.gs2.UpgradeManager;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.sf2.AbilityInfo;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.sf2.AbilitySelectPanel;
import com.taltavik.newgameproject.sf2.TutorialManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Both skeletons are built with this object as their listener, so their completion callbacks land
 * here, and onAnimationComplete compares the value it receives against the animation ids held in
 * the fields.
 */
public class AbilityButton implements AnimationEventListener {

    /**
     * Single-upgrade set, chosen by updateState when the ability is unlocked, not maxed and
     * selected this run.
     */
    public static final int singleUpgradeEntryAnim = PlatformService.getIdFromName("singleUpgrade_entry");
    public static final int singleUpgradeIdleAnim = PlatformService.getIdFromName("singleUpgrade_idle");
    public static final int singleUpgradeUpgradeClickAnim = PlatformService.getIdFromName("singleUpgrade_upgradeClick");
    public static final int singleUpgradeExitAnim = PlatformService.getIdFromName("singleUpgrade_exit");

    /**
     * Single-use set, chosen by updateState when the ability is maxed and not selected this run.
     */
    public static final int singleUseEntryAnim = PlatformService.getIdFromName("singleUse_entry");
    public static final int singleUseIdleAnim = PlatformService.getIdFromName("singleUse_idle");
    public static final int singleUseUseClickAnim = PlatformService.getIdFromName("singleUse_useClick");
    public static final int singleUseExitAnim = PlatformService.getIdFromName("singleUse_exit");

    /**
     * Double-button set with both use and upgrade clicks, chosen by updateState when the ability
     * is upgradable and not selected this run.
     */
    public static final int doubleButtonEntryAnim = PlatformService.getIdFromName("doubleButton_entry");
    public static final int doubleButtonIdleAnim = PlatformService.getIdFromName("doubleButton_idle");
    public static final int doubleButtonUpgradeClickAnim = PlatformService.getIdFromName("doubleButton_upgradeClick");
    public static final int doubleButtonUseClickAnim = PlatformService.getIdFromName("doubleButton_useClick");
    public static final int doubleButtonExitAnim = PlatformService.getIdFromName("doubleButton_exit");

    /**
     * Select-abilities set, used only by activateAnimations, which has no entry or exit
     * animations.
     */
    public static final int selectAbilitiesUpgradeIdleAnim = PlatformService.getIdFromName("selectAbilities_upgradeIdle");
    public static final int selectAbilitiesUseIdleAnim = PlatformService.getIdFromName("selectAbilities_useIdle");
    public static final int selectAbilitiesUpgradeClickAnim = PlatformService.getIdFromName("selectAbilities_upgradeClick");
    public static final int selectAbilitiesUseClickAnim = PlatformService.getIdFromName("selectAbilities_useClick");
    /**
     * Neutral pose: the buttons skeleton starts here, returns here after an exit animation, and is
     * the idle pose for the maxed and equipped state.
     */
    public static final int plainIdleAnim = PlatformService.getIdFromName("idle");

    /**
     * Set only by activateAnimations and never cleared in this class; while true, updateState
     * defers to activateAnimations and update keeps re-applying the select-abilities idle.
     */
    public boolean activated;
    /**
     * Written only by updateHighlight and not read anywhere in this class.
     */
    public boolean highlighted;
    public InfoPanelContainer infoPanel;
    public AbilitySelectPanel selectPanel;
    public AbilityInfo abilityInfo;

    /**
     * The bone this card follows: update copies its world position and scale onto both skeletons,
     * and its scale also sizes every label.
     */
    public Bone input;
    /**
     * Selector skeleton whose "boundingbox" catches touches that miss the button boxes, and whose
     * attachments show the equip and selected panels.
     */
    public SpineSkeleton lockedSkeleton;
    public CollisionSpine lockedCollision;
    /**
     * Per-ability ids built from abilityId plus "_locked" or "_unlocked"; update switches between
     * them as the unlock state changes.
     */
    public int lockedAnim;
    public int unlockedAnim;
    public SpineSkeleton skeleton;
    public CollisionSpine collision;

    /**
     * Current state and the animation ids that go with it; 0 means that animation is absent, which
     * changes the flow in onPressed and playExit.
     */
    public abilityStates state;
    public int exitAnim;
    public int entryAnim;
    public int idleAnim;
    public int upgradeClickAnim;
    public int useClickAnim;

    /**
     * Anchor bones on the buttons skeleton where the name, level, label and price texts are drawn.
     */
    public Bone infoBone;
    public Bone levelBone;
    public Bone useTopBone;
    public Bone useBone;
    public Bone useDownBone;
    public Bone upgradeTopBone;
    public Bone upgradeBone;
    public Bone upgradeDownBone;
    public TextBox nameText;

    public enum abilityStates {locked, upgradable_equipped, upgradable_unequipped, maxed_equipped, maxed_unequipped}

    /**
     * The buttons skeleton must exist before updateState runs and before its bones are looked up;
     * activated is still false here, so updateState only fills the state and animation fields.
     */
    public AbilityButton(AbilityInfo abilityInfo, Bone input) {
        this.abilityInfo = abilityInfo;
        this.input = input;

        BitmapCacher.loadAbilityViews();
        lockedSkeleton = new SpineSkeleton(this, BitmapCacher.abilitiesSelectorSkeleton);
        lockedCollision = new CollisionSpine(lockedSkeleton.skeleton);
        boolean isAbilityLocked = !abilityInfo.isUnlocked();

        lockedAnim = PlatformService.getIdFromName(abilityInfo.abilityId + "_locked");
        unlockedAnim = PlatformService.getIdFromName(abilityInfo.abilityId + "_unlocked");
        // This is only the starting loop; update re-checks the unlock state every frame and
        // switches loops if it changes.
        if (isAbilityLocked) lockedSkeleton.setAnimationLoop(lockedAnim, true);
        else lockedSkeleton.setAnimationLoop(unlockedAnim, true);

        skeleton = new SpineSkeleton(this, BitmapCacher.abilitiesButtonsSkeleton);
        collision = new CollisionSpine(skeleton.skeleton);
        // Starting at the plain idle is what makes the first onPressed play entryAnim instead of
        // opening the info panel.
        skeleton.setAnimationLoop(plainIdleAnim, true);

        updateState();
        infoBone = skeleton.skeleton.findBone("abiltyInfo");
        levelBone = skeleton.skeleton.findBone("level");
        useTopBone = skeleton.skeleton.findBone("useTop");
        useBone = skeleton.skeleton.findBone("use");
        useDownBone = skeleton.skeleton.findBone("useDown");
        upgradeTopBone = skeleton.skeleton.findBone("upgradeTop");
        upgradeBone = skeleton.skeleton.findBone("upgrade");
        upgradeDownBone = skeleton.skeleton.findBone("upgradeDown");

        // The name is drawn upper-case in a box 200 wide and rescaled every frame in update.
        nameText = new TextBox(Game.fontWhiteChaotic, 200, "" + abilityInfo.displayName.toUpperCase(), 1, 1, 0.52f, 0);
    }

    /**
     * Highlight needs input.getWorldX() within 0..screenWidth inclusive and isInScrollArea to hold.
     * Otherwise it is cleared.
     */
    public void updateHighlight() {
        // A horizontal miss clears the highlight before the vertical scroll test is even made.
        if (input.getWorldX() < 0 || input.getWorldX() > GameManager.screenWidth) {
            highlighted = false;
            return;
        }

        if (isInScrollArea()) {
            if (!highlighted) {
                highlighted = true;
            }
        } else {
            highlighted = false;
        }
    }

    //************* touch and press input ************

    public boolean onTouch(float xT, float yT, boolean isPointerUp) {
        // An empty box name from the buttons skeleton sends the touch on to the selector
        // skeleton's "boundingbox".
        String name = collision.getBoundingBoxName(xT, yT);
        if (name.equals("")) {
            // A selector hit claims both down and up events, but the state refresh and press run
            // only on pointer up.
            if (lockedCollision.getBoundingBoxName(xT, yT).equals("boundingbox")) {
                if (isPointerUp) {
                    updateState();
                    onPressed();
                }
                return true;
            }
        } else {
            // Button boxes respond only while the current state's idle is looping, so a click or
            // entry animation cannot be restarted mid-play; returning false leaves the touch
            // unclaimed.
            if (skeleton.currentAnimation != idleAnim) return false;

            // The touch is claimed on down and acted on at pointer up; the effect itself waits for
            // onAnimationComplete once the click animation ends.
            if (isPointerUp) {
                if (name.equals("useBox"))
                    skeleton.setAnimationLoop(useClickAnim, false);

                if (name.equals("upgradeBox"))
                    skeleton.setAnimationLoop(upgradeClickAnim, false);
            }
            return true;
        }
        // Reached when neither skeleton reports a hit.
        return false;
    }

    //***************** helpers methods ************

    public void dispose() {
        // Each resource is released and nulled, so a second dispose call does nothing.
        if (lockedSkeleton != null) lockedSkeleton.dispose();
        lockedSkeleton = null;
        if (lockedCollision != null) lockedCollision.deallocate();
        lockedCollision = null;
        if (skeleton != null) skeleton.dispose();
        skeleton = null;
        if (collision != null) collision.deallocate();
        collision = null;
    }

    /**
     * In the gameplay view the ability is equipped at once and infoPanel is notified with no bone,
     * so infoPanel must have been set first; in any other view the info path runs instead.
     * Afterwards an activated card re-applies its select-abilities animations.
     */
    public final void activate() {
        if (GameManager.currentView instanceof ViewGameplay) {
            AbilityManager.equipAbility(abilityInfo);
            infoPanel.onAbilityUsed(null);
        } else
            openInfo();
        if (activated)
            activateAnimations();
    }

    public final void openInfo() {
        // The slot index comes from the ability's tier through Constants.getTierIndex and is
        // stored on TabbedViewBase before equipAbility is called, then any open info panel is
        // closed.
        TabbedViewBase.replaceSlot = Constants.getTierIndex(abilityInfo.getTier());
        TabbedViewBase.instance.equipAbility(abilityInfo, true);
        if (infoPanel != null)
            infoPanel.closeInfoPanel();

    }

    /**
     * Used by updateHighlight for the vertical half of the highlight test.
     */
    public final boolean isInScrollArea() {
        // Both bounds on input.getWorldY() are inclusive.
        return input.getWorldY() >=
                (ViewAbilities.getInnerScrollLimit()) &&
                input.getWorldY() <=
                        (ViewAbilities.getScrollLowerBound());
    }

    /**
     * Reports the pending unlock-notification flag, not whether the ability is unlocked.
     */
    public boolean isSelectable() {
        return abilityInfo.isUnlockNotificationPending();
    }

    public boolean isUnlocked() {
        return abilityInfo.isUnlocked();
    }

    /**
     * exitAnim is 0 in the maxed and equipped state and in every activated state, so nothing plays
     * then.
     */
    public void playExit() {
        if (exitAnim != 0)
            skeleton.setAnimationLoop(exitAnim, false);
    }

    //****************** drawing ******************

    public void drawIdle(PolygonBatch batch) {
        SpineSkeleton.renderSkeleton(batch, skeleton.skeleton);
    }

    public void drawLevel(PolygonBatch batch) {
        // The stored level is shown plus one, e.g. level 0 reads "Level 1", and a max-level
        // ability reads "MAX" instead.
        String level = "Level " + (UpgradeManager.getAbilityLevel(abilityInfo.abilityId) + 1);
        if (abilityInfo.isMaxLevel())
            level = "MAX";
        // Every label here is drawn at input.getScaleX() / 1.3, e.g. 1.3 gives 1.0.
        Game.fontOrangeChaotic.drawStringAtBone(batch, level, levelBone, (input.getScaleX() / 1.3f));
    }

    public void drawLocked(PolygonBatch batch) {
        SpineSkeleton.renderSkeleton(batch, lockedSkeleton.skeleton);
    }

    /**
     * The name is drawn whenever showButtonLabel is set; the other labels depend on state, and the
     * locked and maxed_equipped states draw no more than the name. Prices carry a leading backtick
     * character in the number font.
     */
    public void drawLabels(PolygonBatch batch, boolean showPrice, boolean showButtonLabel) {
        if (showButtonLabel)
            nameText.draw(batch, infoBone.getWorldX(), infoBone.getWorldY(), 1, (int) 255, (int) 255, (int) 255, 255);

        switch (state) {
            case maxed_unequipped:
                // A purchased maxed ability shows EQUIP or EQUIPPED on the centre use bone;
                // otherwise it shows USE over the base cost.
                if (abilityInfo.isPurchased() && showButtonLabel) {
                    if (!abilityInfo.isSelectedThisRun())
                        Game.fontWhiteChaotic.drawStringAtBone(batch, "EQUIP", useBone, (input.getScaleX() / 1.3f));
                    else
                        Game.fontWhiteChaotic.drawStringAtBone(batch, "EQUIPPED", useBone, (input.getScaleX() / 1.3f));
                } else {

                    if (showButtonLabel)
                        Game.fontWhiteChaotic.drawStringAtBone(batch, "USE", useTopBone, (input.getScaleX() / 1.3f));

                    if (showPrice)
                        Game.fontNumberChaotic.drawStringAtBone(batch, "` " + abilityInfo.getBaseCost(), useDownBone, (input.getScaleX() / 1.3f));
                }
                break;

            // Only the upgrade half is shown, priced by UpgradeManager.getAbilityValue.
            case upgradable_equipped:
                if (showButtonLabel)
                    Game.fontWhiteChaotic.drawStringAtBone(batch, "UPGRADE", upgradeTopBone, (input.getScaleX() / 1.3f));

                if (showPrice)
                    Game.fontNumberChaotic.drawStringAtBone(batch, "` " + UpgradeManager.getAbilityValue(abilityInfo.abilityId), upgradeDownBone, (input.getScaleX() / 1.3f));
                break;

            case upgradable_unequipped:
                // Purchased and unselected shows equip plus upgrade; unpurchased shows all four
                // texts: USE and base cost on the use bones, UPGRADE and upgrade price on the
                // upgrade bones.
                if (abilityInfo.isPurchased()) {
                    if (!abilityInfo.isSelectedThisRun() && showButtonLabel)
                        Game.fontWhiteChaotic.drawStringAtBone(batch, "EQUIP", useBone, (input.getScaleX() / 1.3f));
                    else if(showButtonLabel) Game.fontWhiteChaotic.drawStringAtBone(batch, "EQUIPPED", useBone, (input.getScaleX() / 1.3f));

                    if (showButtonLabel)
                        Game.fontWhiteChaotic.drawStringAtBone(batch, "UPGRADE", upgradeTopBone, (input.getScaleX() / 1.3f));

                    if (showPrice)
                        Game.fontNumberChaotic.drawStringAtBone(batch, "` " + UpgradeManager.getAbilityValue(abilityInfo.abilityId), upgradeDownBone, (input.getScaleX() / 1.3f));

                } else {
                    if (showButtonLabel)
                        Game.fontWhiteChaotic.drawStringAtBone(batch, "USE", useTopBone, (input.getScaleX() / 1.3f));

                    if (showPrice)
                        Game.fontNumberChaotic.drawStringAtBone(batch, "` " + abilityInfo.getBaseCost(), useDownBone, (input.getScaleX() / 1.3f));

                    if (showButtonLabel)
                        Game.fontWhiteChaotic.drawStringAtBone(batch, "UPGRADE", upgradeTopBone, (input.getScaleX() / 1.3f));

                    if (showPrice)
                        Game.fontNumberChaotic.drawStringAtBone(batch, "` " + UpgradeManager.getAbilityValue(abilityInfo.abilityId), upgradeDownBone, (input.getScaleX() / 1.3f));

                }
                break;
        }
    }

    //********************* click and upgrades ********************

    public void updateState() {
        // Once activated, the select-abilities set always wins over the set chosen below.
        if (activated) {
            activateAnimations();
            return;
        }

        // The locked branch returns before touching any animation field, so those keep whatever
        // values they held before.
        boolean locked = !abilityInfo.isUnlocked();
        boolean maxed = abilityInfo.isMaxLevel();
        if (locked) {
            state = abilityStates.locked;
            return;
        }
        boolean equipped = abilityInfo.isSelectedThisRun();

        // Upgradable cards take the single-upgrade set when selected and the double-button set
        // when not; maxed cards take single-use when not selected and no button animations when
        // selected.
        if (!maxed) {
            if (equipped) {
                state = abilityStates.upgradable_equipped;
                entryAnim = singleUpgradeEntryAnim;
                idleAnim = singleUpgradeIdleAnim;
                upgradeClickAnim = singleUpgradeUpgradeClickAnim;
                exitAnim = singleUpgradeExitAnim;
            } else {
                state = abilityStates.upgradable_unequipped;
                entryAnim = doubleButtonEntryAnim;
                idleAnim = doubleButtonIdleAnim;
                upgradeClickAnim = doubleButtonUpgradeClickAnim;
                useClickAnim = doubleButtonUseClickAnim;
                exitAnim = doubleButtonExitAnim;
            }
        } else {
            if (!equipped) {
                state = abilityStates.maxed_unequipped;
                entryAnim = singleUseEntryAnim;
                idleAnim = singleUseIdleAnim;
                useClickAnim = singleUseUseClickAnim;
                exitAnim = singleUseExitAnim;
            } else {
                // With entry, exit and use all 0, onPressed goes straight to the info panel and
                // playExit does nothing.
                entryAnim = 0;
                exitAnim = 0;
                useClickAnim = 0;
                idleAnim = plainIdleAnim;
                state = abilityStates.maxed_equipped;
            }
        }
    }

    public void updateEquipPanel() {
        // Not purchased hides "one"; purchased hides "activePanel" and shows "one". update runs
        // updateUsePanel right after this, and that call can override both attachments.
        if (!abilityInfo.isPurchased()) {
            lockedSkeleton.skeleton.setAttachment("one", null);
        } else {
            lockedSkeleton.skeleton.setAttachment("activePanel", null);
            lockedSkeleton.skeleton.setAttachment("one", "one");
        }
    }

    public void setInfoPanel(InfoPanelContainer panel) {
        this.infoPanel = panel;
    }

    public void setSelectPanel(AbilitySelectPanel selectPanel) {
        this.selectPanel = selectPanel;
    }

    public final void onPressed() {
        // Pressing from the plain idle plays the entry animation, and the info panel opens only
        // when that entry completes. With no entry animation, or once activated, the panel opens
        // directly. Otherwise the press does nothing.
        if (skeleton.currentAnimation == plainIdleAnim && entryAnim != 0) {
            skeleton.setAnimationLoop(entryAnim, false);
        } else {
            if (entryAnim == 0 || this.activated) {
                if (this.infoPanel != null)
                    infoPanel.showInfoPanel(this);
            }
        }
    }

    //************ pending update and animation ****************

    public void updateUsePanel() {
        // When selected this run, "one" is hidden and the selected panel is shown. Because it runs
        // after updateEquipPanel in update, this result is what remains on screen.
        if (abilityInfo.isSelectedThisRun()) {
            lockedSkeleton.skeleton.setAttachment("one", null);
            lockedSkeleton.skeleton.setAttachment("activePanel", "selectedPanel");
        } else
            lockedSkeleton.skeleton.setAttachment("activePanel", null);
    }

    public void activateAnimations() {
        // Mirrors updateState with the select-abilities set and no entry or exit animations; any
        // field a branch does not assign keeps its earlier value.
        activated = true;

        boolean locked = !abilityInfo.isUnlocked();
        boolean maxed = abilityInfo.isMaxLevel();
        if (locked) {
            state = abilityStates.locked;
        } else {
            boolean equipped = abilityInfo.isSelectedThisRun();
            if (!maxed) {
                if (equipped) {
                    state = abilityStates.upgradable_equipped;
                    entryAnim = 0;
                    idleAnim = selectAbilitiesUpgradeIdleAnim;
                    upgradeClickAnim = selectAbilitiesUpgradeClickAnim;
                    exitAnim = 0;
                } else {
                    state = abilityStates.upgradable_unequipped;
                    entryAnim = 0;
                    idleAnim = selectAbilitiesUseIdleAnim;
                    useClickAnim = selectAbilitiesUseClickAnim;
                    exitAnim = 0;
                }
            } else {
                if (!equipped) {
                    state = abilityStates.maxed_unequipped;
                    entryAnim = 0;
                    idleAnim = selectAbilitiesUseIdleAnim;
                    useClickAnim = selectAbilitiesUseClickAnim;
                    exitAnim = 0;
                } else {
                    state = abilityStates.maxed_equipped;
                    // The maxed and equipped card just loops the plain idle.
                    if (skeleton.currentAnimation != plainIdleAnim)
                        skeleton.setAnimationLoop(plainIdleAnim, true);
                }
            }
        }
        // This covers every unlocked case except maxed and selected. The current-animation check
        // stops the per-frame calls from update from restarting the loop.
        if (!maxed || !abilityInfo.isSelectedThisRun()) {
            if (skeleton.currentAnimation != idleAnim)
                skeleton.setAnimationLoop(idleAnim, true);
        }
    }

    public void update() {
        // Re-checked every frame so an ability unlocked while the screen is open switches to its
        // unlocked loop.
        if (!abilityInfo.isUnlocked()) {
            if (lockedSkeleton.currentAnimation != lockedAnim)
                lockedSkeleton.setAnimationLoop(lockedAnim, true);
        } else {
            if (lockedSkeleton.currentAnimation != unlockedAnim)
                lockedSkeleton.setAnimationLoop(unlockedAnim, true);
        }

        // Order matters: updateUsePanel can override what updateEquipPanel sets.
        updateEquipPanel();
        updateUsePanel();

        // An activated card is pushed back to its idle unless a click, entry or exit animation is
        // still playing, so one-shot animations finish first.
        if (activated) {
            int anim = skeleton.currentAnimation;
            if (anim != upgradeClickAnim && anim != useClickAnim && anim != entryAnim && anim != exitAnim)
                activateAnimations();
        }

        // Position and scale come from the input bone before the skeletons update, so collision
        // boxes built afterwards match the drawn pose.
        lockedSkeleton.skeleton.setPosition(input.getWorldX(), input.getWorldY());
        skeleton.skeleton.setPosition(input.getWorldX(), input.getWorldY());

        lockedSkeleton.skeleton.getRootBone().setScale(input.getScaleX(), input.getScaleY());
        skeleton.skeleton.getRootBone().setScale(input.getScaleX(), input.getScaleY());

        // Name scale is the info bone's scale times input scale over 1.3, e.g. 1.0 × 1.3 / 1.3
        // gives 1.0.
        if (nameText != null)
            nameText.setScale(infoBone.getScaleX()*(input.getScaleX() / 1.3f));

        lockedSkeleton.update();
        lockedCollision.update();
        skeleton.update();
        collision.update();
    }

    @Override
    public void onAnimationComplete(int trackIndex) {
        // Completions other than entry, upgrade click or use click are ignored, except that the
        // end of the exit animation returns to the plain idle.
        if (trackIndex != entryAnim && trackIndex != upgradeClickAnim && trackIndex != useClickAnim) {
            if (trackIndex == exitAnim) {
                skeleton.setAnimationLoop(plainIdleAnim, true);
            }
            return;
        }

        // The info panel opens only after the entry animation has finished.
        if (trackIndex == entryAnim) {
            if (infoPanel != null)
                infoPanel.showInfoPanel(this);
        } else if (trackIndex == useClickAnim) {
            // A purchased but unselected ability is equipped: through activate when activated,
            // with idle re-applied after it, otherwise through openInfo. A purchased ability that
            // is already selected falls through to the state refresh at the end.
            if (abilityInfo.isPurchased()) {
                if (!abilityInfo.isSelectedThisRun()) {
                    skeleton.setAnimationLoop(idleAnim, true);
                    if (activated) {
                        activate();
                        skeleton.setAnimationLoop(idleAnim, true);
                    } else openInfo();
                    return;
                }

            } else if (abilityInfo.canAfford()) {
                PlayerWallet.spendCurrency(abilityInfo.getBaseCost(), 1);
                ScoreManager.sendCurrencySink("Use_" + abilityInfo.abilityId + "_" + abilityInfo.getLevel(), abilityInfo.getBaseCost(), "NA", "regular");
                abilityInfo.purchase();
                activate();
                if (infoPanel != null) {
                    infoPanel.onAbilityUsed(useBone);
                }
                if (selectPanel != null)
                    selectPanel.spawnUpgradeVfx(this, this.useBone);
                return;
            } else {
                // When the player cannot afford it, the coins tab of the shop opens and the card
                // still returns to its idle below.
                GameManager.currentView.openShop("abilities", "coins");
            }
        } else if (trackIndex == upgradeClickAnim) {
            // The price is read before upgradeAbility, so the logged amount is what was paid,
            // while the level in the event name is read after the upgrade. Tutorial upgrades are
            // logged under a different event prefix.
            if (abilityInfo.canAffordUpgrade()) {
                int price = UpgradeManager.getAbilityValue(abilityInfo.abilityId);
                PlayerWallet.spendCurrency(price, 1);
                UpgradeManager.upgradeAbility(abilityInfo.abilityId);
                if (!TutorialManager.getInstance().isTutorialActive())
                    ScoreManager.sendCurrencySink("Upgrade_" + abilityInfo.abilityId + "_" + abilityInfo.getLevel(), price, "NA", "regular");
                else
                    ScoreManager.sendCurrencySink("UpgradeTutorial_" + abilityInfo.abilityId + "_" + abilityInfo.getLevel(), price, "NA", "regular");
                if (selectPanel != null)
                    selectPanel.onButtonSelected(this, this.upgradeBone);
                if (infoPanel != null)
                    infoPanel.onAbilityUpgraded(this.upgradeBone);
            } else {
                GameManager.currentView.openShop("abilities", "coins");
            }
        }
        // The state is recomputed because a purchase or upgrade may have changed it, and the card
        // then loops its new idle.
        updateState();
        skeleton.setAnimationLoop(idleAnim, true);
    }

    /**
     * Loop and event callbacks are not used by this card.
     */
    @Override
    public void onAnimationLoop(int trackIndex, int loopCount) {
    }

    @Override
    public void onAnimationEvent(int trackIndex, float loopCount, String eventName) {
    }
}
