/*
 * Runs a Spine-animated reward chest shown over a level-clear or game-over screen. initForTier
 * plays the tier's open animation and fills five current-ability slots. Animation events then draw
 * candidate abilities, onTouch maps bounding-box hits to click animations, and onAnimationComplete
 * turns each finished click into the next state or a final choice. The final choice equips the
 * ability and tells the owning screen to move on. onHide is the per-call update step that advances
 * the timer, attachments, skeleton and collision. The selection state is not stored separately; it
 * is read from skeleton.currentAnimation.
 */
package com.taltavik.newgameproject.sf2;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;

import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.screens.ScreenGameOver;
import com.taltavik.newgameproject.screens.ScreenLevelClearNew;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

public class AbilityChest implements AnimationEventListener {
    static {
        PlatformService.getIdFromName("closeIdle");
    }

    // Animation ids
    public static final int SELECTED1 = PlatformService.getIdFromName("selected1");
    public static final int SELECTED2 = PlatformService.getIdFromName("selected2");
    public static final int SELECTED3 = PlatformService.getIdFromName("selected3");
    public static final int ABILITY1_CLICK = PlatformService.getIdFromName("abilty1_click");
    public static final int ABILITY2_CLICK = PlatformService.getIdFromName("abilty2_click");
    public static final int ABILITY3_CLICK = PlatformService.getIdFromName("abilty3_click");
    public static final int BACK_CLICK = PlatformService.getIdFromName("backClick");
    public static final int NEXT_CLICK = PlatformService.getIdFromName("nextClick");
    public static final int IDLE_CURRENT_ABILITY = PlatformService.getIdFromName("idle_currentAbility");
    public static final int YES_CLICK = PlatformService.getIdFromName("yesClick");
    public static final int NO_CLICK = PlatformService.getIdFromName("noClick");
    public Constants.tier tier;
    /**
     * Set by initForTier and never cleared in this class; it keeps onTouch reporting touches as
     * consumed.
     */
    public boolean abilitiesShown;
    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    /**
     * Alpha of the full-screen black backdrop; it stays 0 until animation event 19 sets it to 255.
     */
    public int backgroundAlpha;
    public Bone ability1Bone, ability2Bone, ability3Bone;
    public Screen screen;
    /**
     * This slot shows the level-clear or game-over entry attachment while in the selection state,
     * and is emptied otherwise; see onHide.
     */
    public Slot animationState;
    public Attachment levelClearEntry, gameOverEntry;
    public int openAnimId;
    public AbilityInfo ability1, ability2, ability3, selectedAbility;
    public TextBox ability1Text, ability2Text, ability3Text, selectedText;
    public Bone selectedBone;
    /**
     * Set by animation event 14 once the three real choices have been drawn. After that, onTouch
     * accepts ability, yes and no clicks, render draws the choice names, and event 13 no longer
     * replaces the abilities.
     */
    public boolean tutorialActive;
    public Bone[] abilityInfoBones;
    public TextBox[] abilityTexts;
    public String[] abilityNames;
    public SpriteVFX leftSpriteVfx, rightSpriteVfx;
    /**
     * True when the tier already has enough equipped abilities (three for common, one for any
     * other tier). Ability clicks then go to the panel idle animation instead of a SELECTEDn
     * animation.
     */
    public boolean usesPanelSelection;
    /**
     * Started when the open animation completes, while confetti is paused; onHide resumes confetti
     * once it reports done.
     */
    public Timer confettiTimer;
    public int openIdleAnimId;

    /**
     * Logs on a new thread so the caller does not wait. Any exception inside is caught and
     * discarded, and the on-screen debug message appears only when Game.isAdsAllowed is false.
     */
    public static void fireUpgradeSelectedAnalytics(final String selectedUpgrades, final String screenName) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DictionaryKeyValue map = new DictionaryKeyValue();
                    map.put("currency", "" + PlayerWallet.getBalance(1));
                    map.put("level", "" + LevelInfo.getCurrentLevel().getLevelNumber());
                    map.put("unlockedLevel", LevelInfo.getCurrentLevelName());
                    map.put("playerXPLevel", PlayerDataManager.getCurrentLevel());
                    map.put("selectedUpgrades", selectedUpgrades);
                    map.put("ScreenName", screenName);
                    AnalyticsManager.logEvent("upgradeSelected", map, false);
                    if (!Game.isAdsAllowed)
                        DebugScreenDisplay.showTimedMessage("Analytics Fired upgradeSelected", 5000);
                } catch (Exception e) {
                }
            }
        });
        th.start();
    }

    /**
     * Selection is purely a matter of which animation is current. For example, after BACK_CLICK
     * completes and the open idle loop starts, this returns false.
     */
    public final boolean isInAbilitySelectionState() {
        int anim = skeleton.currentAnimation;
        return anim == SELECTED1 || anim == IDLE_CURRENT_ABILITY || anim == SELECTED2 ||
                anim == SELECTED3 || anim == NEXT_CLICK || anim == BACK_CLICK;
    }

    /**
     * Animation ids are built from the tier's string form plus "_open" and "_openIdle". Legacy
     * data is cleared and stats are saved before the open animation starts, so the chest always
     * begins from a saved state.
     */
    public void initForTier(Constants.tier tier) {
        this.tier = tier;
        openAnimId = PlatformService.getIdFromName(tier + "_open");
        openIdleAnimId = PlatformService.getIdFromName(tier + "_openIdle");
        createSideConfetti();
        PlayerDataManager.clearLegacyData();
        PlayerDataManager.saveStats();
        skeleton.setAnimationLoop(openAnimId, false);
        AbilityManager.resetLegacy();
        abilitiesShown = true;
        // Counts equipped abilities of this tier. For example, common with 2 equipped gives false
        // (it needs 3), and epic with 1 equipped gives true.
        int eligibleCount = 0;
        for (int i = 0; i < AbilityManager.getEquippedAbilities().size(); i++) {
            if (((AbilityInfo) AbilityManager.getEquippedAbilities().get(i)).getTier() == tier) {
                eligibleCount++;
            }
        }
        if (tier == Constants.tier.common) {
            usesPanelSelection = (eligibleCount >= 3);
        } else {
            usesPanelSelection = (eligibleCount >= 1);
        }
        // abilityNames itself is not allocated here; it must already hold at least five entries
        // before this loop writes into it.
        abilityTexts = new TextBox[5];
        abilityInfoBones = new Bone[5];
        for (int i = 0; i < 5; i++) {
            // A filled slot shows that ability's icon and display name. An "NA" slot stays open
            // with an empty name when the max win streak reaches its number; otherwise it shows
            // the lock. For example, a streak of 2 leaves slots 1 and 2 open and locks slots 3 to
            // 5.
            if (LevelInfo.getSlotValue(i + 1) != "NA") {
                skeleton.skeleton.setAttachment("currentAbility" + (i + 1), "abilities/" + LevelInfo.getSlotValue(i + 1));
                abilityNames[i] = ((AbilityInfo) AbilityManager.getAbilityDictionary().get(LevelInfo.getSlotValue(i + 1))).displayName;
            } else {
                if (DynamicDifficulty.getMaxWinStreak() >= i + 1) {
                    abilityNames[i] = "";
                } else {
                    skeleton.skeleton.setAttachment("currentAbility" + (i + 1), "lock");
                    abilityNames[i] = "";
                }
            }
        }
        for (int i = 0; i < 5; i++) {
            // Labels are rebuilt for all five slots, and each label is paired by index with its
            // "currentAbilityInfoN" bone.
            abilityTexts[i] = new TextBox(Game.fontWhiteChaotic, 100, abilityNames[i], 3, 3, 0.6f, 0);
            abilityInfoBones[i] = skeleton.skeleton.findBone("currentAbilityInfo" + (i + 1));
        }
    }

    public void render(PolygonBatch batch) {
        // The backdrop starts 20% of the screen size before the origin and spans 140% of it,
        // leaving a 20% margin on every side.
        Bitmap.drawFilledRect(batch, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f, GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, backgroundAlpha);
        if (!ConfettiGenerator.isDestroyed())
            ConfettiGenerator.getInstance().render(batch);
        SpineSkeleton.renderSkeleton(batch, skeleton.skeleton);
        if (ability1 != null) {
            // The selected ability's description is drawn in yellow and only while a selection
            // animation plays; outside that state the last selectedText stays hidden.
            if (isInAbilitySelectionState()) {
                selectedText.setScale(selectedBone.getScaleX());
                selectedText.draw(batch, selectedBone.getWorldX(), selectedBone.getWorldY(), 1f, 255, 255, 0, 255);
            }
            // Names are re-read from the abilities every frame and drawn 8 right and 2 up from
            // each bone, following the bone's scale.
            if (tutorialActive) {
                ability1Text.setText(ability1.displayName.toUpperCase());
                ability1Text.setScale(ability1Bone.getScaleX());
                ability1Text.draw(batch, ability1Bone.getWorldX() + 8, ability1Bone.getWorldY() + 2, 0.78f, 255, 255, 255, 255);
                ability2Text.setText(ability2.displayName.toUpperCase());
                ability2Text.setScale(ability2Bone.getScaleX());
                ability2Text.draw(batch, ability2Bone.getWorldX() + 8, ability2Bone.getWorldY() + 2, 0.78f, 255, 255, 255, 255);
                ability3Text.setText(ability3.displayName.toUpperCase());
                ability3Text.setScale(ability3Bone.getScaleX());
                ability3Text.draw(batch, ability3Bone.getWorldX() + 8, ability3Bone.getWorldY() + 2, 0.78f, 255, 255, 255, 255);
            }
            if (TutorialManager.getInstance().isTutorialActive()) {
                TutorialManager.getInstance().render(batch);
            }
        }
        // Null until initForTier runs. Each slot label is drawn at the fixed 0.36 scale assigned
        // after reset.
        if (abilityInfoBones != null) {
            for (int i = 0; i < abilityTexts.length; i++) {
                abilityTexts[i].setText(abilityNames[i].toUpperCase());
                abilityTexts[i].setScale(abilityInfoBones[i].getScaleX());
                abilityTexts[i].reset();
                abilityTexts[i].scale = 0.36f;
                abilityTexts[i].draw(batch, abilityInfoBones[i].getWorldX(), abilityInfoBones[i].getWorldY() + 2);
            }
        }
        if (leftSpriteVfx != null && rightSpriteVfx != null) {
            // Only the left sprite's removal is checked; when it is not removed, both side sprites
            // are drawn.
            if (!leftSpriteVfx.isRemoved()) {
                leftSpriteVfx.drawEntity(batch, Point.ZERO);
                rightSpriteVfx.drawEntity(batch, Point.ZERO);
            }
        }
    }

    /**
     * Plays the sound and spawns two copies of the same confetti sprite, 195 px either side of the
     * screen centre and 360 above 40% of the screen height. The copies differ only in x and one
     * boolean argument.
     */
    public void createSideConfetti() {
        SoundManager.playSound(224, false);
        int id = PlatformService.getIdFromName(Utility.normalizePath("Images/Sprites/sideConfetti/1"));
        leftSpriteVfx = SpriteVFX.spawnSimple(id, GameManager.screenWidth / 2.0f + 195, GameManager.screenHeight * 0.4f + 360, false, 1, 0, 1.5f, true, AboveGUIEntitiy.getInstance());
        rightSpriteVfx = SpriteVFX.spawnSimple(id, GameManager.screenWidth / 2.0f - 195, GameManager.screenHeight * 0.4f + 360, false, 1, 0, 1.5f, false, AboveGUIEntitiy.getInstance());
    }

    /**
     * Returns true whenever the chest is in selection state or abilitiesShown is set, which holds
     * after any initForTier call.
     */
    public boolean onTouch(float x, float y) {
        String str = collision.getBoundingBoxName(x, y);
        if (tutorialActive) {
            // An ability click marks the chest tutorial as shown, so later event-14 draws place no
            // hint. The choice itself happens when the click animation completes.
            if (str.equals("abilty1_box")) {
                skeleton.setAnimationLoop(ABILITY1_CLICK, false);
                TutorialManager.getInstance().markChestTutorialShown();
            } else if (str.equals("abilty2_box")) {
                skeleton.setAnimationLoop(ABILITY2_CLICK, false);
                TutorialManager.getInstance().markChestTutorialShown();
            } else if (str.equals("abilty3_box")) {
                skeleton.setAnimationLoop(ABILITY3_CLICK, false);
                TutorialManager.getInstance().markChestTutorialShown();
            } else if (str.equals("yes_box")) {
                skeleton.setAnimation(YES_CLICK, 1);
            } else if (str.equals("no_box")) {
                skeleton.setAnimation(NO_CLICK, 1);
            }
        }
        // This check runs after the ability branch: resume starts NEXT_CLICK, which confirms the
        // choice on completion, and back returns to the open idle loop.
        if (isInAbilitySelectionState()) {
            if (str.equals("resume_box")) {
                skeleton.setAnimationLoop(NEXT_CLICK, false);
            } else if (str.equals("back_box")) {
                skeleton.setAnimationLoop(BACK_CLICK, false);
            }
        }
        return !(!isInAbilitySelectionState() && !abilitiesShown);
    }

    public final void selectPanelByTier() {
        // Highlights panel 3 for common, panel 4 for epic, and panel 5 for any other tier.
        if (tier == Constants.tier.common) {
            skeleton.skeleton.setAttachment("currentAbility1Panel_selected3", "abilitiesPanel_selected");
        } else if (tier == Constants.tier.epic) {
            skeleton.skeleton.setAttachment("currentAbility1Panel_selected4", "abilitiesPanel_selected");
        } else {
            skeleton.skeleton.setAttachment("currentAbility1Panel_selected5", "abilitiesPanel_selected");
        }
    }

    /**
     * Confetti resumes only while the generator exists and the timer's update reports done;
     * stopping the timer keeps this from firing again.
     */
    public void onHide() {
        if (TutorialManager.getInstance().isTutorialActive()) {
            TutorialManager.getInstance().update();
        }
        if (!ConfettiGenerator.isDestroyed() && confettiTimer.update()) {
            ConfettiGenerator.getInstance().setStopped(false);
            confettiTimer.stop();
        }
        // Choice icons are reapplied every call, so they follow any new abilities that event 13 or
        // 14 assigns.
        if (ability1 != null) {
            skeleton.skeleton.setAttachment("abilty1", "abilities/" + ability1.abilityId);
            skeleton.skeleton.setAttachment("abilty2", "abilities/" + ability2.abilityId);
            skeleton.skeleton.setAttachment("abilty3", "abilities/" + ability3.abilityId);
        }
        // Each screen type gets its own entry attachment. In selection state under any other
        // screen, the slot keeps what it had.
        if (isInAbilitySelectionState()) {
            if (screen instanceof ScreenLevelClearNew) {
                animationState.setAttachment(levelClearEntry);
            } else if (screen instanceof ScreenGameOver) {
                animationState.setAttachment(gameOverEntry);
            }
        } else {
            animationState.setAttachment(null);
        }
        if (leftSpriteVfx != null && rightSpriteVfx != null) {
            leftSpriteVfx.updateVisuals();
            rightSpriteVfx.updateVisuals();
        }
        // Collision is updated after the skeleton so its bounding boxes follow the pose just
        // computed.
        skeleton.update();
        collision.update();
    }

    @Override
    public void onAnimationEvent(int eventId, float value, String eventName) {
        // Event 19 reveals the backdrop. Event 13 assigns legacy abilities as a preview until the
        // real draw. Event 14 performs that draw once, with three separate calls per tier.
        if (eventId == 19) {
            backgroundAlpha = 255;
        }
        if (eventId == 13) {
            if (!tutorialActive) {
                ability1 = AbilityManager.getLegacyAbility(tier);
                ability2 = AbilityManager.getLegacyAbility(tier);
                ability3 = AbilityManager.getLegacyAbility(tier);
            }
        } else if (eventId == 14) {
            if (!tutorialActive) {
                tutorialActive = true;
                ability1 = AbilityManager.getAbilityOfTier(tier);
                ability2 = AbilityManager.getAbilityOfTier(tier);
                ability3 = AbilityManager.getAbilityOfTier(tier);
                if (!TutorialManager.getInstance().isChestTutorialShown()) {
                    // Results 1 and 2 point the hint at the first and second choice; any other
                    // result points it at the third.
                    int random = PlatformService.getRandomInt(1, 4);
                    if (random == 1)
                        TutorialManager.getInstance().setTutorial(ability1Bone, TutorialManager.upAnimId);
                    else if (random == 2)
                        TutorialManager.getInstance().setTutorial(ability2Bone, TutorialManager.upAnimId);
                    else
                        TutorialManager.getInstance().setTutorial(ability3Bone, TutorialManager.upAnimId);
                }
            }
        }
    }

    @Override
    public void onAnimationComplete(int eKey) {
        // When the open animation finishes, this tier's abilities are unlocked, confetti is
        // paused with its timer started, and the open idle loop plays.
        if (eKey == openAnimId) {
            AbilityManager.unlockAbilitiesOfTier(tier);
            if (!ConfettiGenerator.isDestroyed()) {
                confettiTimer.start();
                ConfettiGenerator.getInstance().setStopped(true);
            }
            skeleton.setAnimationLoop(openIdleAnimId, true);
        } else if (eKey == NEXT_CLICK || eKey == YES_CLICK) {
            if (screen instanceof ScreenLevelClearNew) {
                AbilityManager.resetLegacyState();
                AbilityManager.equipAbilityWithoutSave(selectedAbility, eKey == YES_CLICK);
                fireUpgradeSelectedAnalytics(selectedAbility.abilityId, "ScreenLevelClear");
                ((ScreenLevelClearNew) screen).advanceToNextLevel();
            } else if (screen instanceof ScreenGameOver) {
                AbilityManager.clearAbilities();
                AbilityManager.equipAbilityWithoutSave(selectedAbility, eKey == YES_CLICK);
                fireUpgradeSelectedAnalytics(selectedAbility.abilityId, "ScreenGameOver");
                ((ScreenGameOver) screen).proceed();
            }
        } else if (eKey == NO_CLICK) {
            if (screen instanceof ScreenLevelClearNew) {
                AbilityManager.resetLegacyState();
                ((ScreenLevelClearNew) screen).advanceToNextLevel();
            } else if (screen instanceof ScreenGameOver) {
                AbilityManager.clearAbilities();
                ((ScreenGameOver) screen).proceed();
            }
        } else if (eKey == ABILITY1_CLICK) {
            if (!ConfettiGenerator.isDestroyed())
                ConfettiGenerator.getInstance().setStopped(false);
            selectedAbility = ability1;
            if (usesPanelSelection) {
                skeleton.setAnimationLoop(IDLE_CURRENT_ABILITY, true);
                skeleton.skeleton.setAttachment("abilitiesPanel_selected1", "abilitiesPanel_selected");
                selectPanelByTier();
            } else {
                skeleton.setAnimationLoop(SELECTED1, true);
            }
            selectedText = new TextBox(Game.fontNewWhite, 500, ability1.description + "", 1, 1, 1f, 5);
        } else if (eKey == ABILITY2_CLICK) {
            if (!ConfettiGenerator.isDestroyed())
                ConfettiGenerator.getInstance().setStopped(false);
            selectedAbility = ability2;
            if (usesPanelSelection) {
                skeleton.setAnimationLoop(IDLE_CURRENT_ABILITY, true);
                skeleton.skeleton.setAttachment("abilitiesPanel_selected2", "abilitiesPanel_selected");
                selectPanelByTier();
            } else {
                skeleton.setAnimationLoop(SELECTED2, true);
            }
            selectedText = new TextBox(Game.fontNewWhite, 500, ability2.description + "", 1, 1, 1f, 5);
        } else if (eKey == ABILITY3_CLICK) {
            if (!ConfettiGenerator.isDestroyed())
                ConfettiGenerator.getInstance().setStopped(false);
            selectedAbility = ability3;
            if (usesPanelSelection) {
                skeleton.setAnimationLoop(IDLE_CURRENT_ABILITY, true);
                skeleton.skeleton.setAttachment("abilitiesPanel_selected3", "abilitiesPanel_selected");
                selectPanelByTier();
            } else {
                skeleton.setAnimationLoop(SELECTED3, true);
            }
            selectedText = new TextBox(Game.fontNewWhite, 500, ability3.description + "", 1, 1, 1f, 5);
        } else if (eKey == BACK_CLICK) {
            // Returning to the open idle loop leaves the selection state, which hides the
            // description and disables resume and back.
            skeleton.setAnimationLoop(openIdleAnimId, true);
        }
    }

    @Override
    public void onAnimationStateChanged(int event, int stateIndex) {
    }
}
