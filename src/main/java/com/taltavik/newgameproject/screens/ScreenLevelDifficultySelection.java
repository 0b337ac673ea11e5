/*
 * A Spine-driven popup where the player picks one of three difficulty modes for a level, sees that
 * mode's rewards and objective status, and manages five ability slots before starting. The
 * constructor builds the skeleton, looks up bones, creates the slot buttons and builds the text
 * boxes. Each frame, update() reads unlock and objective status from PlayerDataManager and
 * switches attachments (ticks, locks, stars, selectors, the play button) to match. The pointer
 * handlers map bounding-box names to click animations, and onAnimationComplete carries out the
 * action once a click animation ends. The difficulty field and DynamicDifficulty's mode index are
 * kept equal, because loadLevelRewards reads the mode index; the nested ChangeRemovePanel and
 * InfoPanelSimplified are separate skeletons whose animation completions drive their own effects.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.sf2.AbilityInfo;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.sf2.DynamicDifficulty;
import com.taltavik.newgameproject.sf2.PlayerDataManager;
import com.taltavik.newgameproject.sf2.TutorialManager;
import com.taltavik.newgameproject.sf2.tabbedViews.AbilityButtonSimplified;
import com.taltavik.newgameproject.sf2.tabbedViews.TabbedViewBase;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen implementation that works on the shared TabbedViewBase.instance ability buttons rather
 * than on buttons of its own, so other views see the same slot state.
 */
public class ScreenLevelDifficultySelection extends Screen {
    /**
     * Animation ids are resolved once by name; they are compared with spine.currentAnimation to
     * avoid restarting a click animation, and with the ids passed to onAnimationComplete.
     */
    public static final int ENTER_ANIM_ID = PlatformService.getIdFromName("enter");
    public static final int EXIT_ANIM_ID = PlatformService.getIdFromName("exit");
    public static final int IDLE_ANIM_ID = PlatformService.getIdFromName("idle");
    public static final int PLAY_CLICK_ANIM_ID = PlatformService.getIdFromName("playClick");
    public static final int LEVEL1_CLICK_ANIM_ID = PlatformService.getIdFromName("level1Click");
    public static final int LEVEL2_CLICK_ANIM_ID = PlatformService.getIdFromName("level2Click");
    public static final int LEVEL3_CLICK_ANIM_ID = PlatformService.getIdFromName("level3Click");
    /**
     * Static flag set in onEnter and cleared in onExit, together with gameView.isActive.
     */
    public static boolean isActive;
    public Bone textBone, task1Bone, task2Bone, task3Bone, bluePrintBone, cashBone, coinBone, levelBone;
    public TextBox lockedTextBox, task1Box, task2Box, task3Box;

    /**
     * The three reward amounts are filled by loadLevelRewards; levelIndex comes from setLevelIndex
     * and defaults to 0.
     */
    public int cashReward, bluePrintReward, coinReward, levelIndex;
    public Constants.tier rewardTier;
    /**
     * The two initial values differ, so the first update() sees a change and lays out
     * lockedTextBox even before any real status text is set.
     */
    public String statusText = " ";
    public String lastStatusText = "-";
    /**
     * Selected mode, 0 to 2; it also picks which card gets the selector and which objective status
     * is shown.
     */
    public int difficulty = 0;

    public SpineSkeleton spine;
    public CollisionSpine collision;
    public Bitmap plusBitmap;
    public InfoPanelSimplified infoPanel;
    public ChangeRemovePanel changeRemovePanel;
    public Bone[] abilitySlotBones;
    public Bone downBone;

    /**
     * initBones must run before initAbilityButtons, because the buttons are built from
     * abilitySlotBones.
     */
    public ScreenLevelDifficultySelection(int id, GameView gameView) {
        super(id, gameView);
        name = "ScreenDifficultySelection";

        SkeletonResources sr = new SkeletonResources("Images/GUI/TabbedView/difficultySelection", 0.67f);
        spine = new SpineSkeleton(this, sr);
        collision = new CollisionSpine(spine.skeleton);

        spine.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f);
        plusBitmap = new Bitmap("Images/GUI/TabbedView/packed/plus.png");
        initBones();
        initAbilityButtons();

        // Creates the shared info panel up front so later show calls reuse it.
        InfoPanelSimplified.initInstance();

        textBone = spine.skeleton.findBone("text");
        task1Bone = spine.skeleton.findBone("task1");
        task2Bone = spine.skeleton.findBone("task2");
        task3Bone = spine.skeleton.findBone("task3");

        lockedTextBox = new TextBox(Game.fontWhiteChaotic, GameManager.screenWidth, "play previous difficulty to unlock", 1, 1, textBone.getScaleX(), 0);
        lockedTextBox.scale = textBone.getWorldScaleX() * 0.5f;
        // The placeholder text passed to the constructor is replaced at once with statusText, and
        // layout() then sizes the box for that text.
        lockedTextBox.setText(statusText);
        lockedTextBox.layout();

        task1Box = new TextBox(Game.fontWhiteChaotic, 200, "COMPLETE MISSION", 1, 1, 1f, 2);
        task1Box.scale = 1f;

        // levelIndex is still 0 here, so these ratios are for level 0. update() rewrites the task2
        // and task3 text every frame for the real level.
        task2Box = new TextBox(Game.fontWhiteChaotic, 200, "STAY ABOVE " + (int) (PlayerDataManager.getHealthRatio(levelIndex) * 100) + "% HEALTH", 1, 1, 1f, 2);
        task2Box.scale = 1f;

        task3Box = new TextBox(Game.fontWhiteChaotic, 200, "DESTROY " + (int) (PlayerDataManager.getEnemiesKilledRatio(levelIndex) * 100) + "% ENEMIES", 1, 1, 1f, 2);
        task3Box.scale = 1f;
    }

    @Override
    public void paintBackground(PolygonBatch batch) {

    }

    /**
     * Draws the skeleton, then the reward and level labels, then the slot buttons, and the
     * change/remove panel and info panel last, so the panels sit on top.
     */
    @Override
    public void paint(PolygonBatch batch) {
        SpineSkeleton.renderSkeleton(batch, spine.skeleton);
        // The level number is shown one-based, so a level whose getLevelNumber() is 0 reads "LEVEL
        // 1".
        Game.fontOrangeChaotic.drawStringAtBone(batch, "LEVEL " + (LevelInfo.getLevelById(levelIndex).getLevelNumber() + 1), levelBone);
        Game.fontWhiteChaotic.drawStringAtBone(batch, "x" + bluePrintReward, bluePrintBone);
        Game.fontWhiteChaotic.drawStringAtBone(batch, "x" + coinReward, coinBone);
        Game.fontWhiteChaotic.drawStringAtBone(batch, "x" + cashReward, cashBone);
        // Status 1 or higher dims the first task to alpha 150; the second and third are dimmed
        // when their ticks are lit (status 1 or 3, and status 2 or 3).
        int statusMission3 = PlayerDataManager.getObjectiveStatus(levelIndex, difficulty);
        lockedTextBox.draw(batch, textBone.getWorldX(), textBone.getWorldY(), 1f, 255, 255, 255, 255);
        task1Box.draw(batch, task1Bone.getWorldX(), task1Bone.getWorldY(), 1f, 255, 255, 255, (statusMission3 >= 1 ? 150 : 255));
        task2Box.draw(batch, task2Bone.getWorldX(), task2Bone.getWorldY(), 1f, 255, 255, 255, ((statusMission3 == 1 || statusMission3 == 3) ? 150 : 255));
        task3Box.draw(batch, task3Bone.getWorldX(), task3Bone.getWorldY(), 1f, 255, 255, 255, (statusMission3 >= 2 ? 150 : 255));
        for (int i = 0; i < TabbedViewBase.instance.abilityButtons.length; i++) {
            AbilityButtonSimplified current = TabbedViewBase.instance.abilityButtons[i];
            if (current != null) {
                current.draw(batch);
                // empty but unlocked slots show a plus sign
                if (i < DynamicDifficulty.getMaxWinStreak() && current.abilityInfo == null) {
                    Bitmap.drawBitmap(batch, plusBitmap, abilitySlotBones[i].getWorldX() - plusBitmap.getWidth() / 2f, abilitySlotBones[i].getWorldY() - plusBitmap.getHeight() / 2f);
                }
            }
        }
        changeRemovePanel.render(batch);
        if (infoPanel != null) {
            infoPanel.render(batch);
        }
    }

    /**
     * Checks run in priority order, each returning once it handles the press: the play box (only
     * when the change panel is hidden), an equipped slot button, any ability slot box, and finally
     * a touch outside the change panel.
     */
    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        // Every press starts the panel's exit animation. The reference stays non-null until
        // update() sees the exit finish, so the null checks below stay true during that time.
        if (infoPanel != null) {
            infoPanel.hide();
        }
        if (!changeRemovePanel.isVisible()) {
            String boxName = collision.getBoundingBoxName(x, y);
            switch (boxName) {
                case "play_box":
                    if (spine.currentAnimation != PLAY_CLICK_ANIM_ID) {
                        spine.setAnimationLoop(PLAY_CLICK_ANIM_ID, false);
                    }
                    return;
            }
        }
        for (int i = 0; i < TabbedViewBase.instance.abilityButtons.length; i++) {
            final AbilityButtonSimplified current = TabbedViewBase.instance.abilityButtons[i];
            // Only slots holding an ability open the change/remove panel; a second tap on such a
            // slot closes it.
            if (current != null && current.isTouched(x, y) && current.abilityInfo != null) {
                if (TutorialManager.getInstance().isTutorialActive()) {
                    TutorialManager.getInstance().setTutorial(this.changeRemovePanel.changeBone, TutorialManager.changeAbility2AnimId);
                }
                if (changeRemovePanel.isVisible()) {
                    changeRemovePanel.hidePanel();
                } else {
                    changeRemovePanel.show(i, current);
                }
                return;
            }
        }
        String slotSubString = collision.getBoundingBoxName(x, y);
        if (slotSubString.contains("ability")) {
            // Box names look like "ability3Box": stripping both words leaves "3", giving the
            // one-based slot number 3, which is array index 2.
            slotSubString = slotSubString.replace("ability", "").replace("Box", "");
            int index = Integer.parseInt(slotSubString);
            if (!TutorialManager.getInstance().isTutorialActive()) {
                logUpgradeSlotClick(index);
            }
            // Example: with a max win streak of 3, slots 1 to 3 count as unlocked. A tap there
            // clears the panel and points the tabbed view at tab 0 with replaceSlot set to the
            // zero-based slot.
            if (index <= DynamicDifficulty.getMaxWinStreak()) {
                changeRemovePanel.hidePanel();
                TabbedViewBase.replaceSlot = index - 1;
                TabbedViewBase.currentTab = 0;
                Game.playSoundOne();
            } else {
                // A locked slot toggles an info panel: it hides a panel that is still present,
                // otherwise it shows one with the slot number as its message.
                if (infoPanel != null) {
                    infoPanel.hide();
                } else {
                    // The outermost slots shift the panel inward: slot 1 by +10 and slot 5 by -10,
                    // matching the offsets ChangeRemovePanel uses.
                    infoPanel = InfoPanelSimplified.show(abilitySlotBones[index - 1].getWorldX() + ((index == 1) ? 10 : (index == 5) ? -10 : 0), abilitySlotBones[index - 1].getWorldY());
                    InfoPanelSimplified.setTextBox(infoPanel, null);
                    infoPanel.configure("ability", "" + index);
                }
            }
            return;
        }
        if (changeRemovePanel.isVisible()) {
            changeRemovePanel.onTouchOutside(x, y);
        }

    }

    /**
     * Returns true only when no saved names exist, and false otherwise. Entries are equipped while
     * their index does not exceed the max win streak, so a streak of 2 equips indices 0, 1 and 2.
     */
    public final boolean equipSavedAbilities() {
        String[] abilityNames = AbilityManager.getSavedAbilityNames();
        if (abilityNames == null) return true;

        for (int i = 0; i < abilityNames.length; i++) {
            if (i > DynamicDifficulty.getMaxWinStreak()) break;
            // Each entry is tried on its own, so a failing name is printed and skipped without
            // stopping the rest.
            try {
                TabbedViewBase.instance.equipAbility((AbilityInfo) AbilityManager.getAbilityDictionary().get(abilityNames[i]), false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * While the tutorial runs, only the change/remove panel receives releases; the play, close,
     * level and blueprint boxes are ignored.
     */
    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        if (TutorialManager.getInstance().isTutorialActive()) {
            changeRemovePanel.handleTouch(x, y);
            return;
        }
        // handleTouch also returns true whenever the panel is visible, so no box below reacts
        // while the panel is open.
        if (changeRemovePanel.handleTouch(x, y)) return;
        String boxName = collision.getBoundingBoxName(x, y);
        switch (boxName) {
            case "play_box":
                if (spine.currentAnimation != PLAY_CLICK_ANIM_ID) {
                    spine.setAnimationLoop(PLAY_CLICK_ANIM_ID, false);
                }
                return;
            // Closing waits for the exit animation; onAnimationComplete then calls
            // showScreen(null).
            case "close_box":
                if (spine.currentAnimation != EXIT_ANIM_ID) {
                    spine.setAnimationLoop(EXIT_ANIM_ID, false);
                }
                return;
            case "level1_box":
                if (spine.currentAnimation != LEVEL1_CLICK_ANIM_ID) {
                    spine.setAnimationLoop(LEVEL1_CLICK_ANIM_ID, false);
                }
                // The mode index is set before loadLevelRewards for the same reason as in onEnter.
                // The field and the mode index must stay equal.
                DynamicDifficulty.setModeIndex(0);
                difficulty = 0;
                loadLevelRewards();
                return;
            case "level2_box":
                if (spine.currentAnimation != LEVEL2_CLICK_ANIM_ID) {
                    spine.setAnimationLoop(LEVEL2_CLICK_ANIM_ID, false);
                }
                DynamicDifficulty.setModeIndex(1);
                difficulty = 1;
                loadLevelRewards();
                return;
            case "level3_box":
                if (spine.currentAnimation != LEVEL3_CLICK_ANIM_ID) {
                    spine.setAnimationLoop(LEVEL3_CLICK_ANIM_ID, false);
                }
                DynamicDifficulty.setModeIndex(2);
                difficulty = 2;
                loadLevelRewards();
                return;
            // Toggles the blueprint info panel, placing it 25 units right of the blueprint bone.
            case "bluePrint_box":
                if (infoPanel != null) {
                    infoPanel.hide();
                } else {
                    infoPanel = InfoPanelSimplified.show(bluePrintBone.getWorldX() + 25f, bluePrintBone.getWorldY());
                    InfoPanelSimplified.setTextBox(infoPanel, new TextBox(Game.fontWhiteChaoticAlt, 380, "Use blueprints to upgrade planes", 1, 1, 0.8f, 8));
                    infoPanel.configure("blueprint");
                }
                return;

        }
    }

    @Override
    public void deallocate() {

    }

    /**
     * Runs once per frame. The skeleton is positioned and updated before collision.update(), so
     * bounding boxes follow the current pose for the next touch.
     */
    @Override
    public void update() {

        // Text boxes track their bones' scale, so they grow and shrink with the enter and exit
        // animations.
        task1Box.setScale(task1Bone.getScaleX());
        task2Box.setText("STAY ABOVE " + (int) (PlayerDataManager.getHealthRatio(levelIndex) * 100) + "% HEALTH");
        task2Box.setScale(task2Bone.getScaleX());
        task3Box.setText(getObjectiveText());
        task3Box.setScale(task3Bone.getScaleX());

        // The x position follows the view's horizontal offset, so the popup scrolls with the view
        // beneath it.
        spine.skeleton.setPosition(gameView.getOffsetX() + GameManager.screenWidth / 2, GameManager.screenHeight - GameManager.screenOffsetY);
        spine.update();
        collision.update();

        // rewardTier is null until loadLevelRewards runs, so that must happen before the first
        // update. onEnter does it.
        spine.skeleton.setAttachment("bluePrint", rewardTier.name());

        // For the selected mode, play is offered when the previous mode's objective status is 3
        // and difficulty does not exceed the unlock plus one. Example: difficulty 1, status 3 for
        // mode 0, unlock 0 gives levelMode 1 >= 1, so play shows; tick1 is cleared because 0 < 1.
        // For difficulty 0 the previous-mode lookup passes -1.
        int win_streak = PlayerDataManager.getLevelModeUnlock(levelIndex);
        int statusPrevMission3 = PlayerDataManager.getObjectiveStatus(levelIndex, difficulty - 1);
        boolean unlocked = (statusPrevMission3 == 3);
        int levelMode = win_streak + 1;
        if (levelMode >= difficulty && unlocked) {
            spine.skeleton.setAttachment("play", "play");
            spine.skeleton.setAttachment("play_box", "play_box");
            if (win_streak >= difficulty) {
                spine.skeleton.setAttachment("tick1", "tick");
            } else {
                spine.skeleton.setAttachment("tick1", null);
            }
            statusText = "";
        } else {
            spine.skeleton.setAttachment("play", null);
            spine.skeleton.setAttachment("play_box", null);
            spine.skeleton.setAttachment("tick1", null);
            statusText = "Complete all objectives of previous difficulty";
        }

        // Status 1 lights tick2 only, 2 lights tick3 only, and 3 lights both; any other value
        // clears both. This matches the dimming in paint.
        int statusMission3 = PlayerDataManager.getObjectiveStatus(levelIndex, difficulty);
        if (statusMission3 == 1) {
            spine.skeleton.setAttachment("tick2", "tick");
            spine.skeleton.setAttachment("tick3", null);
        } else if (statusMission3 == 2) {
            spine.skeleton.setAttachment("tick2", null);
            spine.skeleton.setAttachment("tick3", "tick");
        } else if (statusMission3 == 3) {
            spine.skeleton.setAttachment("tick2", "tick");
            spine.skeleton.setAttachment("tick3", "tick");
        } else {
            spine.skeleton.setAttachment("tick2", null);
            spine.skeleton.setAttachment("tick3", null);
        }

        // The text box is re-laid out only when the text changes. Its scale is set to the bone's
        // world scale for layout, then overwritten to 0.6 of it for drawing.
        if (!lastStatusText.equals(statusText)) {
            lockedTextBox.setText(statusText);
            lockedTextBox.setScale(textBone.getWorldScaleX());
            lockedTextBox.layout();
            lockedTextBox.scale = textBone.getWorldScaleX() * 0.6f;
        }

        lastStatusText = statusText;
        // A card is open when the mode before it has status 3 and the card is at or below the
        // unlocked mode, or is the next one after it. Example: unlock 0, mode 0 at status 3 and
        // mode 1 below 3: card 2 opens through the levelMode branch, and card 3 stays locked with
        // a lock icon.
        for (int i = 0; i < 3; i++) {
            boolean completed = PlayerDataManager.getObjectiveStatus(levelIndex, i - 1) == 3;

            if (i <= win_streak && completed) {
                spine.skeleton.setAttachment("skull" + (i + 1), getDifficultyName(i) + "Selected");
                spine.skeleton.setAttachment("card" + (i + 1), "cardSelected");
                spine.skeleton.setAttachment("lock" + (i + 1), null);
            } else if (i == levelMode && completed) {
                spine.skeleton.setAttachment("skull" + (i + 1), getDifficultyName(i) + "Selected");
                spine.skeleton.setAttachment("card" + (i + 1), "cardSelected");
                spine.skeleton.setAttachment("lock" + (i + 1), null);
            } else {
                spine.skeleton.setAttachment("skull" + (i + 1), getDifficultyName(i) + "Locked");
                spine.skeleton.setAttachment("card" + (i + 1), "cardLocked");
                // The first card never shows a lock icon, even when drawn as locked.
                if (i > 0) {
                    spine.skeleton.setAttachment("lock" + (i + 1), "lock");
                } else {
                    spine.skeleton.setAttachment("lock" + (i + 1), null);
                }
            }

            if (difficulty == i) {
                spine.skeleton.setAttachment("selector" + (i + 1), "selector");
            } else {
                spine.skeleton.setAttachment("selector" + (i + 1), null);
            }

        }
        // Stars are reset to locked every frame and then lit for each mode whose status is 3, so a
        // star also goes dark again if the status changes.
        spine.skeleton.setAttachment("star1", "starLocked");
        spine.skeleton.setAttachment("star2", "starLocked");
        spine.skeleton.setAttachment("star3", "starLocked");

        int statusMission1 = PlayerDataManager.getObjectiveStatus(levelIndex, 0);
        int statusMission2 = PlayerDataManager.getObjectiveStatus(levelIndex, 1);
        int statusMission31 = PlayerDataManager.getObjectiveStatus(levelIndex, 2);
        if (statusMission1 == 3) {
            spine.skeleton.setAttachment("star1", "star");
        }
        if (statusMission2 == 3) {
            spine.skeleton.setAttachment("star2", "star");
        }
        if (statusMission31 == 3) {
            spine.skeleton.setAttachment("star3", "star");
        }

        for (int i = 0; i < TabbedViewBase.instance.abilityButtons.length; i++) {
            AbilityButtonSimplified current = TabbedViewBase.instance.abilityButtons[i];
            if (current != null) {
                current.updatePosition();
            }
        }
        // The info panel reference is dropped once its exit animation has completed; until then
        // its skeleton keeps advancing.
        if (infoPanel != null) {
            if (InfoPanelSimplified.isFinished(infoPanel)) {
                infoPanel = null;
            } else {
                infoPanel.updateSkeleton();
            }
        }
        // Called every frame even when the panel is blank, so its skeleton and boxes stay current.
        changeRemovePanel.updatePosition();
    }

    /**
     * Reads the reward entry for DynamicDifficulty's mode index, clamped to the last entry: with
     * two entries, mode 2 uses entry 1. The values are stored as strings and parsed to ints. If
     * parsing stops partway, the fields already assigned keep their new values and the rest keep
     * the defaults. For example, a missing "cash" leaves the coin reward updated but cash and
     * blueprints at 100 and 50.
     */
    public final void loadLevelRewards() {
        JSONObject rewardSettings = LevelInfo.getLevelById(levelIndex).settings;
        //default values
        cashReward = 100;
        bluePrintReward = 50;
        rewardTier = Constants.tier.common;
        coinReward = 200;
        if (rewardSettings != null) {
            try {
                JSONArray array = rewardSettings.getJSONArray("rewards");
                JSONObject reward = array.getJSONObject(Math.min(array.length() - 1, DynamicDifficulty.getModeIndex()));
                coinReward = Integer.parseInt(reward.getString("reward"));
                cashReward = Integer.parseInt(reward.getString("cash"));
                bluePrintReward = Integer.parseInt(reward.getString("bp_common"));
                // The tier is always common, whichever branch runs.
                rewardTier = Constants.tier.common;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any value other than 0 or 1 maps to "difficult". The result prefixes attachment names such
     * as "easySelected" or "normalLocked".
     */
    public final String getDifficultyName(int diff) {
        if (diff == 0) {
            return "easy";
        } else {
            return (diff == 1) ? "normal" : "difficult";
        }
    }

    /**
     * A survival level wins over a boss level when both flags are set.
     */
    public final String getObjectiveText() {
        if (LevelInfo.getLevelById(levelIndex).isSurvival) {
            return "SURVIVE";
        } else if (LevelInfo.getLevelById(levelIndex).isBoss) {
            return "DESTROY BOSS";
        } else {
            return ("DESTROY  " + (int) (PlayerDataManager.getEnemiesKilledRatio(levelIndex) * 100) + "% ENEMIES");
        }

    }

    /**
     * Replaces the shared button array with five new buttons bound to the slot bones, then equips
     * each non-null ability. The change/remove panel is created here; paint, update and the
     * pointer handlers use it without null checks, so it must exist after construction.
     */
    public final void initAbilityButtons() {
        AbilityInfo[] abilityInfo = AbilityManager.getAbilities();
        TabbedViewBase.instance.abilityButtons = new AbilityButtonSimplified[5];
        for (int i = 0; i < TabbedViewBase.instance.abilityButtons.length; i++) {
            TabbedViewBase.instance.abilityButtons[i] = new AbilityButtonSimplified(gameView, abilitySlotBones[i], i);
        }

        for (int i = 0; i < abilityInfo.length; i++) {
            if (abilityInfo[i] != null) {
                TabbedViewBase.instance.equipAbility(abilityInfo[i], false);
            }
        }

        changeRemovePanel = new ChangeRemovePanel();
    }

    public final void initBones() {
        levelBone = spine.skeleton.findBone("level");
        bluePrintBone = spine.skeleton.findBone("bluePrint");
        cashBone = spine.skeleton.findBone("cash");
        coinBone = spine.skeleton.findBone("coin");

        // Slot bones are named "ability1" to "ability5"; array index i holds "ability" + (i + 1).
        abilitySlotBones = new Bone[5];
        for (int i = 0; i < abilitySlotBones.length; i++) {
            abilitySlotBones[i] = spine.skeleton.findBone("ability" + (i + 1));
        }

        downBone = spine.skeleton.findBone("down");
        downBone.getY();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void receiveString(String text) {

    }

    @Override
    public void receiveStrings(int groupIndex, int familyIndex, String[] args) {

    }

    /**
     * Click actions take effect only when their animation ends. Play selects the level on a
     * ViewLevelSelect and closes the popup, exit just closes it, and enter or a level-card click
     * returns to the looping idle.
     */
    @Override
    public void onAnimationComplete(int animId) {
        if (animId == ENTER_ANIM_ID) {
            spine.setAnimationLoop(IDLE_ANIM_ID, true);
        } else if (animId == PLAY_CLICK_ANIM_ID) {
            if (TutorialManager.getInstance().isTutorialActive()) {
                TutorialManager.getInstance().markEquipOrChangeShown();
            }
            if (gameView instanceof ViewLevelSelect) {
                ((ViewLevelSelect) gameView).selectLevel(levelIndex);
            }
            gameView.showScreen(null);
        } else if (animId == EXIT_ANIM_ID) {
            gameView.showScreen(null);
        } else if (animId == LEVEL1_CLICK_ANIM_ID || animId == LEVEL2_CLICK_ANIM_ID || animId == LEVEL3_CLICK_ANIM_ID) {
            spine.setAnimationLoop(IDLE_ANIM_ID, true);
        }
    }

    /**
     * The starting mode is the unlocked mode, moved up by one when its objectives are all complete
     * (status 3) and capped at 2. Example: unlock 1 with status 3 starts at 2, and unlock 2 with
     * status 3 also stays at 2.
     */
    @Override
    public void onEnter() {

        equipSavedAbilities();
        gameView.isActive = true;
        isActive = true;
        difficulty = PlayerDataManager.getLevelModeUnlock(levelIndex);
        boolean completed = (PlayerDataManager.getObjectiveStatus(levelIndex, difficulty) == 3);
        if (completed) {
            difficulty++;
            if (difficulty > 2) {
                difficulty = 2;
            }
        }
        // The mode index must be set before loadLevelRewards, which reads it to pick the reward
        // entry.
        DynamicDifficulty.setModeIndex(difficulty);

        spine.setAnimationLoop(ENTER_ANIM_ID, false);
        // The skeleton is advanced after the enter animation is set, before slot bone world
        // positions are read for the tutorial panel below.
        spine.update();
        spine.update();
        loadLevelRewards();
        // One-time hint over the third slot (index 2), shown once the max win streak reaches 3.
        // Its text depends on whether that slot already holds an ability.
        if (!TutorialManager.getInstance().isEquipOrChangeShown() && DynamicDifficulty.getMaxWinStreak() >= 3) {
            TutorialManager.getInstance().markEquipOrChangeShown();
            infoPanel = InfoPanelSimplified.show(abilitySlotBones[2].getWorldX() + 0, abilitySlotBones[2].getWorldY() + 25f);
            if (TabbedViewBase.instance.abilityButtons[2].abilityInfo != null) {
                InfoPanelSimplified.setTextBox(infoPanel, new TextBox(Game.fontWhiteChaoticAlt, 380, "Click to change or remove upgrades from current tier", 1, 1, 0.8f, 8));
                infoPanel.configure("blueprint");
            } else {
                InfoPanelSimplified.setTextBox(infoPanel, new TextBox(Game.fontWhiteChaoticAlt, 380, "Click to Add upgrades from current tier", 1, 1, 0.8f, 8));
                infoPanel.configure("blueprint");
            }
        }
    }

    /**
     * The reference is cleared right after hide(), so the exit animation is neither advanced nor
     * drawn once the screen is left.
     */
    @Override
    public void onExit() {
        if (infoPanel != null) {
            infoPanel.hide();
        }
        infoPanel = null;
        isActive = false;
        gameView.isActive = false;
    }

    /**
     * Points the tutorial at the play button only while the equip/change hint has not yet been
     * marked as shown.
     */
    public void showPlayTutorial() {
        if (!TutorialManager.getInstance().isEquipOrChangeShown()) {
            TutorialManager.getInstance().setTutorial(spine.skeleton.findBone("play"), TutorialManager.upAnimId);
        }
    }

    public void setLevelIndex(int levelIndex) {
        this.levelIndex = levelIndex;
    }

    /**
     * Takes a zero-based slot index from 0 to 4 and returns "NA" for an empty slot.
     */
    public final String getAbilityId(int slotIndex) {
        return TabbedViewBase.instance.abilityButtons[slotIndex].abilityInfo != null ?
                TabbedViewBase.instance.abilityButtons[slotIndex].abilityInfo.abilityId : "NA";
    }

    /**
     * Logs the one-based slot number, the equipped ability names and the balance of wallet 1, and
     * mirrors them in a debug message with the ids of the first three slots. Any exception is
     * printed and swallowed, so logging cannot break the touch handler.
     */
    public final void logUpgradeSlotClick(int slotNumber) {
        try {
            DictionaryKeyValue params = new DictionaryKeyValue();
            params.put("slotNumber", slotNumber);
            params.put("selectedUpgrades", AbilityManager.getEquippedAbilityNames());
            params.put("currency", "" + PlayerWallet.getBalance(1));
            AnalyticsManager.logEvent("upgradeSlotClick", params, false);
            DebugScreenDisplay.showTimedMessage("upgradeSlotClick" + "|" + slotNumber + "|" +
                            "" + getAbilityId(0) + "|" + getAbilityId(1) + "|" + getAbilityId(2) + "|" +
                            "" + PlayerWallet.getBalance(1) + "|",
                    8000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Change/remove popup anchored to a tapped slot button. The "blank" animation stands for
     * hidden, so visibility is just a comparison of the current animation with blankId. A press on
     * either button plays a pressed animation, and the effect happens in onAnimationComplete.
     */
    public static class ChangeRemovePanel implements AnimationEventListener {
        public final int changePressedId;
        public final int removePressedId;
        public final int idleId;
        public final int blankId;
        public SpineSkeleton spine;
        public CollisionSpine collision;
        public Bone abilityAnchor;
        public Bone changeBone;
        public AbilityButtonSimplified selectedButton;
        /**
         * Zero-based slot the panel acts on; -1 until show() is first called.
         */
        public int pendingSlot = -1;

        public ChangeRemovePanel() {
            changePressedId = PlatformService.getIdFromName("changePressed");
            removePressedId = PlatformService.getIdFromName("removePressed");
            idleId = PlatformService.getIdFromName("idle");
            blankId = PlatformService.getIdFromName("blank");
            spine = new SpineSkeleton(this, new SkeletonResources("Images\\GUI\\TabbedView\\changeRemovePanel", 1.0f));
            collision = new CollisionSpine(spine.skeleton);
            // Starting on blank makes the panel begin hidden.
            spine.setAnimation(blankId, -1);
            changeBone = spine.skeleton.findBone("change");
        }

        public void hidePanel() {
            if (spine.currentAnimation != blankId) {
                spine.setAnimationLoop(blankId, false);
            }
        }

        public boolean isVisible() {
            return spine.currentAnimation != blankId;
        }

        public void render(PolygonBatch batch) {
            SpineSkeleton.renderSkeleton(batch, spine.skeleton);
        }

        /**
         * Hides the panel unless the touch lands on one of its two buttons, so a press on a button
         * is left for pointerReleased to handle.
         */
        public void onTouchOutside(float xPos, float yPos) {
            String child = collision.getBoundingBoxName(xPos, yPos);
            if (child.equals("changeBox")) return;
            if (child.equals("removeBox")) return;
            if (spine.currentAnimation != blankId) {
                spine.setAnimationLoop(blankId, false);
            }
        }

        public enum actions {
            changeTab,
            removeEquippedAbility,
            dismiss
        }

        /**
         * Returns true when the touch is consumed: on a hit of either button, or on any touch
         * while the panel is visible. It does not hide the panel itself.
         */
        public boolean handleTouch(float xPos, float yPos) {
            String child = collision.getBoundingBoxName(xPos, yPos);
            if (child.equals("changeBox")) {
                spine.setAnimationLoop(changePressedId, false);
                return true;
            } else if (child.equals("removeBox")) {
                spine.setAnimationLoop(removePressedId, false);
                return true;
            } else {
                return spine.currentAnimation != blankId;
            }
        }

        /**
         * Switching from blank to idle is what makes isVisible() true.
         */
        public void show(int pendingSlot, AbilityButtonSimplified button) {
            this.pendingSlot = pendingSlot;
            playIdle();
            abilityAnchor = button.position;
            selectedButton = button;
        }

        public void playIdle() {
            spine.setAnimation(idleId, -1);
        }

        /**
         * Without an anchor the skeleton keeps its last position but is still updated.
         */
        public void updatePosition() {
            if (abilityAnchor != null) {
                // the outermost slots pull the panel inward
                spine.skeleton.setPosition(abilityAnchor.getWorldX() + ((pendingSlot == 0) ? 10 : (pendingSlot == 4) ? -10 : 0), abilityAnchor.getWorldY());
            }
            spine.update();
            collision.update();
        }

        /**
         * After remove, the button releases its ability; after change, the tabbed view is sent to
         * tab 0 with replaceSlot set to the pending slot, as a tap on an unlocked slot does. Every
         * completion then returns the panel to blank.
         */
        @Override
        public void onAnimationComplete(int animId) {
            if (selectedButton != null) {
                if (animId == removePressedId) {
                    selectedButton.release();
                } else if (animId == changePressedId) {
                    TabbedViewBase.currentTab = 0;
                    TabbedViewBase.replaceSlot = pendingSlot;
                }
            }
            spine.setAnimation(blankId, -1);
        }

        @Override
        public void onAnimationEvent(int animId, float time, String eventName) {

        }

        @Override
        public void onAnimationLoop(int animId, int loopCount) {

        }
    }

    /**
     * One shared panel instance is reused by every caller. show() restarts it at a position,
     * configure() switches to view-specific animations and restarts again, and enter runs into a
     * looping idle. hide() plays the exit, and when that completes animationFinished becomes true
     * so the owner can drop its reference.
     */
    public static class InfoPanelSimplified implements AnimationEventListener {
        public static InfoPanelSimplified instance;
        public boolean animationFinished;
        public String message;
        public int enterAnimId, exitAnimId, idleAnimId;
        public SpineSkeleton spine;
        public CollisionSpine collision;
        public Bone infoBone, xpBone;
        public TextBox textBox;

        public InfoPanelSimplified() {
            enterAnimId = PlatformService.getIdFromName("infoEnter");
            exitAnimId = PlatformService.getIdFromName("infoExit");
            idleAnimId = PlatformService.getIdFromName("infoIdle");
            BitmapCacher.loadAbilityViews();
            // The skeleton data comes from BitmapCacher, loaded just before by loadAbilityViews.
            spine = new SpineSkeleton(this, BitmapCacher.abilityInfoPanelSkeleton);
            collision = new CollisionSpine(spine.skeleton);
            infoBone = spine.skeleton.findBone("info");
            spine.skeleton.findSlot("panel");
            spine.skeleton.getAttachment("panel", "info");
            xpBone = spine.skeleton.findBone("xp");
        }

        public static boolean isFinished(InfoPanelSimplified inst) {
            return inst.animationFinished;
        }

        public static TextBox setTextBox(InfoPanelSimplified infoPanelSimplified, TextBox textBox) {

            infoPanelSimplified.textBox = textBox;
            return textBox;
        }

        public static void initInstance() {
            instance = new InfoPanelSimplified();
        }

        /**
         * Creates the instance lazily if initInstance was never called, then restarts its enter
         * animation at the given spot.
         */
        public static InfoPanelSimplified show(float xPos, float yPos) {
            if (instance == null) {
                instance = new InfoPanelSimplified();
            }
            instance.resetAndEnter();
            instance.spine.skeleton.setPosition(xPos, yPos);
            return instance;
        }

        public void hide() {
            spine.setAnimationLoop(exitAnimId, false);
        }

        public final void resetAndEnter() {
            // Clearing the flag first lets a panel that was exiting be shown again without
            // update() dropping it.
            animationFinished = false;
            spine.setAnimationLoop(enterAnimId, false);
        }

        /**
         * The message is drawn at the xp bone and the optional text box at the info bone, scaled
         * with that bone.
         */
        public void render(PolygonBatch batch) {
            SpineSkeleton.renderSkeleton(batch, spine.skeleton);
            if (message != null) {
                Game.fontWhiteChaotic.drawStringAtBone(batch, message, xpBone);
            }
            if (textBox != null) {
                textBox.setScale(infoBone.getScaleX());
                textBox.draw(batch, infoBone.getWorldX(), infoBone.getWorldY(), 1, 255, 255, 255, 255);
            }
        }

        /**
         * Example: configure("ability", "3") uses ids such as "infoEnter_ability" and sets the
         * message to "3"; configure("blueprint") clears the message. The animation ids change
         * before the restart, so onAnimationComplete matches the view-specific enter and exit.
         */
        public void configure(String viewName, String... args) {
            enterAnimId = PlatformService.getIdFromName("infoEnter" + "_" + viewName);
            exitAnimId = PlatformService.getIdFromName("infoExit" + "_" + viewName);
            idleAnimId = PlatformService.getIdFromName("infoIdle" + "_" + viewName);
            if (args.length > 0) {
                message = args[0];
            } else {
                message = null;
            }
            // Restarts the shared instance; for panels obtained through show() this is the same
            // object.
            instance.resetAndEnter();
        }

        public void updateSkeleton() {
            spine.update();
            collision.update();
        }

        @Override
        public void onAnimationComplete(int animId) {
            if (animId == enterAnimId) {
                spine.setAnimationLoop(idleAnimId, true);
            } else if (animId == exitAnimId) {
                animationFinished = true;
            }
        }

        @Override
        public void onAnimationEvent(int animId, float time, String eventName) {

        }

        @Override
        public void onAnimationLoop(int animId, int loopCount) {

        }
    }
}
