/*
 * Runs the in-game pause overlay: it draws the paused gameplay behind a dark layer and a Spine
 * skeleton menu, and drives every choice through skeleton animations. A touch is resolved to a
 * bounding-box name, which stores a pendingAction code and starts an animation;
 * onAnimationComplete then applies the change, or sets exiting so that update hands control to
 * handlePendingAction each frame. Resume plays the resume animation, then a one-shot countdown,
 * and only then does onExitAnimComplete clear the active screen and restart audio. Sound, music
 * and vibration flags live in PlayerProfile and are mirrored onto skeleton attachments every
 * frame.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScreenPauseRestart;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.sf2.AbilityInfo;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.sf2.HomePopUp;
import com.taltavik.newgameproject.sf2.tabbedViews.AbilityButtonSimplified;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

public class ScreenPause extends Screen {
    /**
     * Shared by every instance; disposeStatics disposes and clears it, while clearGun only drops
     * the reference.
     */
    public static Gun gun;

    //Skeletal Animation
    public SpineSkeleton skeleton;
    public ArrayList<Bone> abilityAnimations;
    public AbilityButtonSimplified[] abilityButtons;
    /**
     * Static like gun, so it is released by disposeStatics and deallocate rather than by dispose.
     */
    public static ScreenPauseRestart restartScreen;
    /**
     * Once true, update skips the skeleton and button updates and only calls handlePendingAction;
     * it is set when the exit animation finishes, or when dialogClosed finishes with pendingAction
     * 6.
     */
    public boolean exiting;
    /**
     * Action codes used here: 1 exit, 2 resume, 3 restart, 6 the path from event 2006, 0 after the
     * quit pop-up is shown, and -999 when a dialog is dismissed with a nonzero param.
     */
    public int pendingAction;
    public HomePopUp homePopUp;
    public CollisionSpine collisionSpine;
    public boolean disposing = false;

    public ScreenPause(int id, GameView v) {
        super(id, v, "ScreenPause");
        initialize();
    }

    public static void clearGun() {
        gun = null;
    }

    public static void disposeStatics() {
        if (gun != null) {
            gun.dispose();
        }
        gun = null;

        if (restartScreen != null) {
            restartScreen.destroy();
        }
        restartScreen = null;
    }

    public static int getUnlockPoints() {
        return 0;
    }

    public static void resetStatics() {
    }

    /**
     * Static so it can run without an instance; clearing the active screen removes this overlay,
     * and all controller buttons are released so none stays held when play resumes.
     */
    public static void onExitAnimComplete() {
        InputToGameMapper.setMenuMode(false);
        ViewGameplay.setActiveScreen(null);
        ControllerManager.releaseAllButtons();
        Debug.log("--------------------on exit Anim complete");
        SoundManager.resumeAll();
        MusicManager.resume();
    }

    @Override
    public void keyPressed(int keyCode) {
        // Key code 122 is dropped before it reaches the button selector.
        if (keyCode == 122) return;
        if (buttonSelector != null) {
            buttonSelector.onKeyPressed(keyCode);
            // Key 118 forwards a press at the centre of the selected button, so keyboard or
            // controller selection reuses the touch path.
            if (keyCode == 118) {
                if (buttonSelector.getSelectedButton() != null)
                    pointerPressed(0, (int) buttonSelector.getSelectedButton().getCenterX(), (int) buttonSelector.getSelectedButton().getCenterY());
            }
        }
    }

    @Override
    public void keyReleased(int keyCode) {
        if (buttonSelector != null) {
            buttonSelector.onKeyReleased(keyCode);
            // The matching release is what triggers the menu action, because pointerReleased does
            // the bounding-box lookup at that centre point.
            if (keyCode == 118) {
                if (buttonSelector.getSelectedButton() != null)
                    pointerReleased(0, (int) buttonSelector.getSelectedButton().getCenterX(), (int) buttonSelector.getSelectedButton().getCenterY());
            }
        }
    }

    @Override
    public void pointerMoved(int x, int y) {

    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the home pop-up is open or the countdown is already running, so it
        // cannot restart the resume sequence; otherwise it behaves like the resume box.
        if(!homePopUp.isShowing()) {
            if (skeleton.currentAnimation != PlatformService.getIdFromName("countdown")) {
                pendingAction = 2;
                skeleton.setAnimation(Constants.pauseAnimConstants.resume, 1);
            }
        }
    }

    @Override
    public void paintBackground(PolygonBatch batch) {
        ViewGameplay.getInstance().paintGameplay(batch);
    }


    @Override
    public void paint(PolygonBatch batch) {
        // Darken the gameplay behind the pause menu
        Bitmap.drawFilledRect(batch, -0.2f * GameManager.screenWidth, -0.2f * GameManager.screenHeight, 1.4f * GameManager.screenWidth, 1.4f * GameManager.screenHeight, 0, 0, 0, 200);


        SpineSkeleton.renderSkeleton(batch, skeleton.skeleton);

        // A modified level shows a fixed bonus label; otherwise the zero-based level number plus
        // one is shown, so level 0 reads LEVEL 1. Both labels are drawn at the missionName bone,
        // so the text follows the skeleton's animation.
        if (LevelInfo.getCurrentLevel().modified) {
            LevelInfo.getCurrentLevel().getName();
            Bone bone = skeleton.skeleton.findBone("missionName");
            Game.fontOrangeChaotic.drawStringAtBone(batch, "BONUS LEVEL", bone, 6f);
        } else {
            LevelInfo.getCurrentLevel().getName();
            Bone bone = skeleton.skeleton.findBone("missionName");
            Game.fontOrangeChaotic.drawStringAtBone(batch, "LEVEL " + (LevelInfo.getCurrentLevel().getLevelNumber() + 1), bone, 6f);
        }

        // Ability buttons are hidden during the countdown and while the pop-up is open, so they
        // never draw over it.
        if(skeleton.currentAnimation != Constants.pauseAnimConstants.countdown) {
            if(!homePopUp.isShowing()) {
                for (int i = 0; i < abilityButtons.length; i++) {
                    abilityButtons[i].draw(batch);
                }
            }
        }

        if(homePopUp != null) {
            homePopUp.render(batch);
        }
    }

    @Override
    public void pointerDragged(int pointerId, int dx, int dy) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {


        // The pop-up gets the touch first; when it consumes it, the menu boxes underneath are not
        // tested.
        if(homePopUp.handleTouch(x, y)) {
            return;
        }


        // Menu choices only start animations here; the effect happens later in
        // onAnimationComplete, and for exit, through handlePendingAction once exiting is set.
        String nameOfBox = collisionSpine.getBoundingBoxName(x, y);
        if (nameOfBox.equals("resume_box")) {
            pendingAction = 2;
            skeleton.setAnimation(Constants.pauseAnimConstants.resume, 1);
        } else if (nameOfBox.equals("restart_box")) {
            pendingAction = 3;
            skeleton.setAnimation(Constants.pauseAnimConstants.restart, 1);
        } else if (nameOfBox.equals("exit_box")) {
            pendingAction = 1;
            skeleton.setAnimation(Constants.pauseAnimConstants.exit, 1);
        } else if (nameOfBox.equals("sound_box")) {
            // The toggle animation is chosen from the current setting (enabled plays the off
            // animation); the profile value itself is flipped only when that animation completes.
            if (PlayerProfile.isSoundEnabled()) {
                skeleton.setAnimation(Constants.pauseAnimConstants.soundOff, 1);
            } else {
                skeleton.setAnimation(Constants.pauseAnimConstants.soundOn, 1);
            }
        } else if (nameOfBox.equals("music_box")) {
            if (PlayerProfile.isMusicEnabled()) {
                skeleton.setAnimation(Constants.pauseAnimConstants.musicOff, 1);
            } else {
                skeleton.setAnimation(Constants.pauseAnimConstants.musicOn, 1);
            }
        } else if (nameOfBox.equals("vibration_box")) {
            if (PlayerProfile.vibrationEnabled) {
                skeleton.setAnimation(Constants.pauseAnimConstants.vibrationOff, 1);
            } else {
                skeleton.setAnimation(Constants.pauseAnimConstants.vibrationOn, 1);
            }

        }
    }

    @Override
    public void update() {
        // While exiting, the skeleton is frozen and handlePendingAction runs every frame until the
        // pending action changes the screen or clears exiting.
        if (exiting) {
            handlePendingAction();
            return;
        }

        // Re-centred every frame so the menu stays in the middle if the screen size changes.
        skeleton.skeleton.setX(GameManager.screenWidth / 2);
        skeleton.skeleton.setY(GameManager.screenHeight / 2);
        collisionSpine.update();
        skeleton.update();

        // Attachments are refreshed from PlayerProfile each frame, so the icons match the settings
        // even when they change elsewhere.
        updateSoundState();
        updateMusicState();
        updateExtras();
        updateVibrationState();

        if (homePopUp != null) {
            homePopUp.update();
        }

        for (int i = 0; i < abilityButtons.length; i++) {
            abilityButtons[i].updatePosition();
        }


    }

    @Override
    public void receiveString(String eventName) {

    }

    @Override
    public void receiveStrings(int eventID, int param, String[] s) {
        // Event 2006 closes the dialog and marks action 6; when dialogClosed finishes,
        // onAnimationComplete sets exiting and handlePendingAction then pushes view 517.
        if (eventID == 2006) {
            pendingAction = 6;
            skeleton.setAnimation(Constants.pauseAnimConstants.dialogClosed, 1);
        }
        else if (eventID == 1) {
            // A param of 0 closes the dialog; any other value returns to the idle loop with
            // pendingAction -999, which handlePendingAction has no branch for.
            if (param == 0) {
                skeleton.setAnimation(Constants.pauseAnimConstants.dialogClosed, 1);
            } else {
                pendingAction = -999;
                playBackAnim();
            }
        } else if (eventID == 3) {
            if (param == 0) {
                if (LevelInfo.getCurrentLevel() != null || LevelInfo.getCurrentLevel().isUnlocked()) {
                    PlayerProfile.addUnlockPoints(getUnlockPoints());
                }
                skeleton.setAnimation(Constants.pauseAnimConstants.dialogClosed, 1);
            } else {
                pendingAction = -999;
                playBackAnim();
            }
        } else if (eventID == 4) {
            if (param == 0) {
                // The purchase goes ahead only below the gadget's maximum quantity; at the cap a
                // message naming the maximum and the display name is shown instead.
                if (!InformationCenter.isMaxQuantityReached(StoreConstants.Gadgets.primary)) {
                    ShopManagerV2.purchase(StoreConstants.Gadgets.primary + "InGame", 100, 0);
                } else {
                    PlatformService.showMessage("Sorry.", "Maximum " + InformationCenter.getMaxQuantity(StoreConstants.Gadgets.primary + "InGame") + " " + InformationCenter.getDisplayName(StoreConstants.Gadgets.primary + "InGame") + " allowed.");
                    return;
                }
            } else {
                return;
            }
        } else if (eventID == 5) {
            if (param == 0) {
                ShopManagerV2.purchase(StoreConstants.Gadgets.secondary, 100, 1);
            } else {
                return;
            }
        }
    }

    @Override
    public void onAnimationComplete(int eventID) {
        // Separate from the chain below, so a finished idle animation is restarted before the
        // other checks run.
        if (eventID == Constants.pauseAnimConstants.idle) {
            playBackAnim();
        }
        // Resume leads into a countdown that does not loop, and only the end of that countdown
        // unpauses through onExitAnimComplete.
        if (eventID == Constants.pauseAnimConstants.resume) {
            skeleton.setAnimationLoop(PlatformService.getIdFromName("countdown"), false);
        } else if(eventID == Constants.pauseAnimConstants.exit || (eventID == Constants.pauseAnimConstants.dialogClosed && pendingAction == 6)) {
            exiting = true;
        } else if (eventID == Constants.pauseAnimConstants.countdown) {
            onExitAnimComplete();
        } else if (eventID == Constants.pauseAnimConstants.restart) {
            // Lives are restored only when none are left, so a restart never begins with zero
            // lives.
            if (PlayerProfile.getLives() <= 0) {
                PlayerProfile.restoreLives();
            }
            ViewGameplay.instance = null;
            ViewGameplay.startLevel(false);
            CustomBulletManager.getInstance().dispose();
        }else if (eventID == Constants.pauseAnimConstants.musicOff || eventID == Constants.pauseAnimConstants.musicOn) {
            // Each settings toggle flips the stored value, refreshes its icon, notifies the
            // matching manager where one exists, and returns to the settings idle loop.
            PlayerProfile.setMusicEnabled(!PlayerProfile.isMusicEnabled());
            updateMusicState();
            MusicManager.onMusicToggled();
            playSettingsIdleAnim();

        }
        else if (eventID == Constants.pauseAnimConstants.soundOff || eventID == Constants.pauseAnimConstants.soundOn) {
            PlayerProfile.setSoundEnabled(!PlayerProfile.isSoundEnabled());
            updateSoundState();
            SoundManager.stopAll();
            playSettingsIdleAnim();

        }
        else if (eventID == Constants.pauseAnimConstants.vibrationOff || eventID == Constants.pauseAnimConstants.vibrationOn) {
            PlayerProfile.setVibrationEnabled(!PlayerProfile.vibrationEnabled);
            updateVibrationState();
            playSettingsIdleAnim();
        }
    }

    public void updateMusicState() {
        if (PlayerProfile.isMusicEnabled()) {
            skeleton.skeleton.setAttachment("music", "MUSIC");
        }else{
            skeleton.skeleton.setAttachment("music", "MUSIC_off");
        }
    }
    public void playBackAnim() {
        skeleton.setAnimation(Constants.pauseAnimConstants.idle, -1);
    }
    public final void playSettingsIdleAnim() {
        skeleton.setAnimation(Constants.pauseAnimConstants.settingsIdle, -1);
    }

    public void updateExtras() {
    }

    @Override
    public void onEnter() {
        // Music is paused on entry and resumed in onExit only if it is enabled, so turning music
        // off in this menu keeps it silent afterwards.
        MusicManager.pause();
        skeleton.setAnimation(Constants.pauseAnimConstants.enter, 1);
        // Raised for as long as the pause screen is shown; onExit and the quit and 2006 paths in
        // handlePendingAction lower it.
        Game.isSessionFlag = true;
    }

    @Override
    public void onExit() {
        if(PlayerProfile.isMusicEnabled()) MusicManager.resume();
        Game.isSessionFlag = false;
    }

    @Override
    public void initialize() {
        // Assets must be loaded before the skeleton is built from
        // BitmapCacher.pauseScreenSkeleton, and collisionSpine reads its bounding boxes from that
        // skeleton.
        BitmapCacher.loadPauseScreen();
        skeleton = new SpineSkeleton(this, BitmapCacher.pauseScreenSkeleton);
        collisionSpine = new CollisionSpine(skeleton.skeleton);

        abilityButtons = new AbilityButtonSimplified[5];
        abilityAnimations = new ArrayList<>();

        // Bones ability1 to ability5 anchor the five buttons, with button i on bone i+1.
        for (int i = 0; i < 5; i++) {
            abilityAnimations.add(skeleton.skeleton.findBone("ability" + (i + 1)));
        }

        for (int i = 0; i < abilityButtons.length; i++) {
            abilityButtons[i] = new AbilityButtonSimplified(gameView, abilityAnimations.get(i),i);
        }

        AbilityInfo[] ability = AbilityManager.getAbilities();

        // Abilities are matched to buttons by index, so getAbilities must return at most five
        // entries; a null entry leaves that button without an ability.
        for (int i = 0; i < ability.length; i++) {
            if(ability[i] != null) {
                abilityButtons[i].setAbility(ability[i]);
            }
        }


        homePopUp = new HomePopUp(this);

    }

    public final void sendLevelQuitAnalytics() {

        // Failures while building or sending the event are printed and swallowed, so quitting
        // continues even if analytics fails.
        try {
            DictionaryKeyValue questParameters = new DictionaryKeyValue();

            questParameters.put("level", "" + LevelInfo.getCurrentLevel().getLevelNumber());
            questParameters.put("selectedUpgrades", AbilityManager.getEquippedAbilityNames());


            AnalyticsManager.logEvent("levelQuit", questParameters, false);

            DebugScreenDisplay.showTimedMessage("levelQuit|" + LevelInfo.getCurrentLevel().getLevelNumber() + "|" + LevelInfo.getSlotValue(1) + "|" + LevelInfo.getSlotValue(2) + "|" + LevelInfo.getSlotValue(3), 8000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void handlePendingAction() {

        // Resume only needs the unpause work; restart resets loading attempts, restores lives if
        // none are left, then starts the level again.
        if (pendingAction == 2) {
            onExitAnimComplete();
        } else if (pendingAction == 3) {

            ScreenLoading.resetAttempts();
            if (PlayerProfile.getLives() <= 0) {
                PlayerProfile.restoreLives();
            }
            ViewGameplay.instance = null;
            ViewGameplay.startLevel(false);
        } else if (pendingAction == 1) {

            ScreenLoading.resetAttempts();
            ViewGameplay.instance = null;
            Game.isSessionFlag = false;
            // Analytics is sent before the pop-up check, so it is logged on every pass through the
            // exit path, whether or not the pop-up follows.
            sendLevelQuitAnalytics();

            // With abilities equipped, the first pass shows the quit pop-up and clears exiting and
            // pendingAction, so the exit waits for the player; with none equipped, or the pop-up
            // already showing, it goes straight to the menu.
            if(AbilityManager.getEquippedAbilities().size() > 0 && !homePopUp.isShowing()) {
                exiting = false;
                pendingAction = 0;
                homePopUp.show(HomePopUp.types.quit);

            } else {
                if (PlayerProfile.getLives() <= 0) {
                    PlayerProfile.restoreLives();
                }
                ViewGameplay.getInstance().exitToMenu();
            }


        } else if (pendingAction == 6) {

            Game.isSessionFlag = false;
            // Path for event 2006: leaves the session, pushes view 517 and empties the stack of
            // entered views.
            Game.pushView(517);
            StackOfViewsEntered.clear();
        }
    }

    public void updateSoundState() {
        if (PlayerProfile.isSoundEnabled()) {
            skeleton.skeleton.setAttachment("sound", "SOUND");
        }else{
            skeleton.skeleton.setAttachment("sound", "SOUND_off");
        }
    }

    public void updateVibrationState() {
        if (PlayerProfile.vibrationEnabled) {
            skeleton.skeleton.setAttachment("vibration", "VIBRATION");
        }else{
            skeleton.skeleton.setAttachment("vibration", "VIBRATION_off");
        }
    }
    
    @Override
    public void deallocate() {
        // restartScreen is static, so deallocating it here affects every pause screen instance.
        if (restartScreen != null) {
            restartScreen.deallocate();
        }
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void dispose() {
        // The disposing flag guards against re-entry while resources are released, and is reset at
        // the end so a later dispose runs again.
        if (disposing) return;
        disposing = true;
        if (collisionSpine != null) {
            collisionSpine.deallocate();
        }
        collisionSpine = null;

        if (skeleton != null) {
            skeleton.dispose();
        }
        skeleton = null;
        super.dispose();
        disposing = false;
    }
}
