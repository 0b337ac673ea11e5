package com.taltavik.newgameproject.sf2;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * The `TutorialManager` class manages the tutorial system in the game.
 * It displays tutorial instructions, handles animations, and tracks user progress through the tutorial steps.
 */
public class TutorialManager implements AnimationEventListener {

    /**
     * Instance flags mirror stored values. tutorialSkeleton and currentTutorial are static, so
     * reset() leaves them in place until the next getInstance() builds a new skeleton.
     */
    public boolean challengeTutShown = false;
    public boolean equipOrChangeShown = false;
    public boolean playerUpgradeShown = false, chestTutorialShown = false, upgradeTutorialShown = false;
    public static TutorialManager instance;

    public static SpineSkeleton tutorialSkeleton;
    public static Bone currentTutorial;

    /**
     * Ids are resolved once, when the class loads.
     */
    public static final int blankAnimId = PlatformService.getIdFromName("blank");
    public static final int upAnimId = PlatformService.getIdFromName("tutorial_up"), downAnimId = PlatformService.getIdFromName("tutorial_down");
    public static final int upgradeAnimId, abilityUpgradeAnimId, abilityUpgradeLeftAnimId, abilityUpgradeRightAnimId, changeAbility2AnimId;

    // some animation ids are looked up without being kept
    static {
        PlatformService.getIdFromName("tutorial_down_2");
        upgradeAnimId = PlatformService.getIdFromName("tutorial_upgrade");
        abilityUpgradeAnimId = PlatformService.getIdFromName("tutorial_abilityUpgrade");
        abilityUpgradeLeftAnimId = PlatformService.getIdFromName("tutorial_abilityUpgrade_left");
        abilityUpgradeRightAnimId = PlatformService.getIdFromName("tutorial_abilityUpgrade_right");
        PlatformService.getIdFromName("tutorial_addAbility");
        PlatformService.getIdFromName("tutorial_changeAbility");
        changeAbility2AnimId = PlatformService.getIdFromName("tutorial_changeAbility2");
        PlatformService.getIdFromName("tutorial_idle");
    }

    /**
     * Constructor for the `TutorialManager` class.
     * Initializes the tutorial skeleton and sets the default animation.
     * Checks if certain tutorial steps have already been shown based on stored values.
     */
    public TutorialManager() {
        BitmapCacher.loadTutorialFinger();
        tutorialSkeleton = new SpineSkeleton(this, BitmapCacher.tutorialFingerSkeleton);
        tutorialSkeleton.setAnimationLoop(blankAnimId, true);

        // Challenge and chest steps start as shown on every construction. The keys their mark
        // methods write are not read back here.
        challengeTutShown = true;
        chestTutorialShown = true;

        // parseBoolean gives true only for "true" in any letter case. A missing or other value
        // means not shown.
        equipOrChangeShown = Boolean.parseBoolean(Storage.getValue("equipOrChangeTutorialShown", "false"));
        playerUpgradeShown = Boolean.parseBoolean(Storage.getValue("playerUpgradeShown", "false"));
        upgradeTutorialShown = Boolean.parseBoolean(Storage.getValue("upgradeTutorialShown", "false"));
    }

    /**
     * Resets the singleton instance of the `TutorialManager`.
     */
    public static void reset(){
        instance = null;
    }

    /**
     * Gets the singleton instance of the `TutorialManager`.
     *
     * @return The `TutorialManager` instance.
     */
    public static TutorialManager getInstance() {
        // The first call, and the first after reset(), loads the finger assets and replaces the
        // static skeleton.
        if (instance == null) instance = new TutorialManager();
        return instance;
    }

    /**
     * Checks if the `TutorialManager` instance is null.
     * @return True if the instance is null, false otherwise.
     */
    public static boolean isInstanceNull() {
        return instance == null;
    }

    /**
     * Checks if a tutorial is currently active.
     * @return True if a tutorial is active, false otherwise.
     */
    public boolean isTutorialActive() {
        // Also false while the blank animation plays, even if a tutorial object is set.
        return currentTutorial != null && instance != null && tutorialSkeleton.currentAnimation != blankAnimId;
    }

    /**
     * Checks if the challenge tutorial has been shown.
     * @return True if the challenge tutorial has been shown, false otherwise.
     */
    public boolean isChallengeTutShown() {
        return challengeTutShown;
    }

    /**
     * Checks if the equip or change ability tutorial has been shown.
     * @return True if the equip or change ability tutorial has been shown, false otherwise.
     */
    public boolean isEquipOrChangeShown() {
        return equipOrChangeShown;
    }

    /**
     * Checks if the chest tutorial has been shown.
     * @return True if the chest tutorial has been shown, false otherwise.
     */
    public boolean isChestTutorialShown() {
        return chestTutorialShown;
    }

    /**
     * Checks if the player upgrade tutorial has been shown.
     * @return True if the player upgrade tutorial has been shown, false otherwise.
     */
    public boolean isPlayerUpgradeShown() {
        return playerUpgradeShown;
    }

    /**
     * Marks the challenge tutorial as shown and stores the information.
     */
    public void markChallengeShown() {
        challengeTutShown = true;
        Storage.putValue("challengeTutShown", "true");
        setTutorial(null, blankAnimId);
    }

    /**
     * Marks the chest tutorial as shown and stores the information.
     */
    public void markChestTutorialShown() {
        chestTutorialShown = true;
        Storage.putValue("isChestTutorialShown", "true");
        setTutorial(null, blankAnimId);
    }

    /**
     * Marks the equip or change ability tutorial as shown and stores the information.
     */
    public void markEquipOrChangeShown() {
        equipOrChangeShown = true;
        // Unlike the challenge, chest and player-upgrade marks, this leaves the current finger
        // animation playing.
        Storage.putValue("equipOrChangeTutorialShown", "true");
    }

    /**
     * Marks the player upgrade tutorial as shown and stores the information.
     */
    public void markPlayerUpgradeShown() {
        playerUpgradeShown = true;
        Storage.putValue("playerUpgradeShown", "true");
        setTutorial(null, blankAnimId);
        // TutorialComplete is logged at most once across launches, guarded by the stored
        // "TutorialShown" flag.
        if (Storage.getValue("TutorialShown", "false").equals("false")) {
            try {
                AnalyticsManager.logEvent("TutorialComplete", new DictionaryKeyValue(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Storage.putValue("TutorialShown", "true");
        }
    }

    /**
     * Marks the upgrade tutorial as shown and stores the information.
     */
    public void markUpgradeShown() {
        upgradeTutorialShown = true;
        // Like markEquipOrChangeShown, this does not clear the current tutorial animation.
        Storage.putValue("upgradeTutorialShown", "true");
    }

    /**
     * Renders the tutorial skeleton on the specified sprite batch.
     * @param spriteBatch The sprite batch to draw the tutorial skeleton on.
     */
    public void render(PolygonBatch spriteBatch) {
        // With tutorials disabled, nothing is drawn, but setTutorial still changes state.
        if(!GameManager.config.isTutorialEnabled()) return;
        SpineSkeleton.renderSkeleton(spriteBatch, tutorialSkeleton.skeleton);
    }

    /**
     * Sets the current tutorial and specifies the corresponding animation to play.
     * @param bone The object the tutorial skeleton follows.
     * @param animationId The ID of the animation to play.
     */
    public void setTutorial(Bone bone, int animationId) {
        currentTutorial = bone;
        // A null object always switches to the blank animation, whatever id is passed.
        if (currentTutorial != null) {
            tutorialSkeleton.setAnimation(animationId, -1);
        } else {
            tutorialSkeleton.setAnimation(blankAnimId, -1);
        }
    }

    /**
     * Updates the position and animation of the tutorial skeleton.
     */
    public void update() {
        // With tutorials disabled, the skeleton neither follows its object nor advances its
        // animation.
        if(!GameManager.config.isTutorialEnabled()) return;
        if (currentTutorial != null) {
            tutorialSkeleton.skeleton.setPosition(currentTutorial.getWorldX(), currentTutorial.getWorldY());
        }
        tutorialSkeleton.update();
    }

    @Override
    public void onAnimationStateChanged(int trackIndex, int stateType) {
    }

    @Override
    public void onAnimationEvent(int tracks, float time, String event) {
    }

    @Override
    public void onAnimationComplete(int type) {

    }
}
