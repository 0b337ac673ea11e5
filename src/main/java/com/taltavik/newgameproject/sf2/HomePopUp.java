/*
 * A confirmation popup shown over the pause screen for quitting or restarting, driven entirely by
 * Spine animation completions. show plays the enter animation, which then loops idle. A touch on
 * confirmBox or cancelBox only plays a press animation, and onAnimationComplete performs the
 * action when it ends. Confirm clears bullets and abilities and then exits to the menu or restarts
 * the level; cancel closes back to the pause screen. Five ability buttons are anchored to skeleton
 * bones, and update must run each frame to keep the skeleton, hit boxes and buttons positioned.
 * Quit impressions and clicks are sent to analytics.
 */
package com.taltavik.newgameproject.sf2;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.sf2.tabbedViews.AbilityButtonSimplified;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

public class HomePopUp implements AnimationEventListener {
    public enum types {
        quit, restart
    }

    /**
     * Ids are resolved once from animation names; onAnimationComplete compares against them to
     * decide what follows each animation.
     */
    public static final int enterAnimId = PlatformService.getIdFromName("enter");
    public static final int idleAnimId = PlatformService.getIdFromName("idle");
    public static final int confirmAnimId = PlatformService.getIdFromName("confirmPressed");
    public static final int cancelAnimId = PlatformService.getIdFromName("cancelPressed");

    public ScreenPause pauseScreen;
    public boolean active;
    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public types popupType = types.quit;
    public AbilityButtonSimplified[] abilityButtons;
    public ArrayList<Bone> abilityBones;

    public HomePopUp(ScreenPause pauseScreen) {
        SkeletonResources resources = new SkeletonResources("Images\\GUI\\HomePop", 0.67f);
        skeleton = new SpineSkeleton(this, resources);
        collision = new CollisionSpine(skeleton.skeleton);
        skeleton.setAnimation(enterAnimId, 1);
        skeleton.update();
        this.pauseScreen = pauseScreen;

        abilityButtons = new AbilityButtonSimplified[5];
        abilityBones = new ArrayList<>();
        // Bones ability1 to ability5 anchor the five buttons, and abilityBones and abilityButtons
        // share the same index.
        for (int i = 0; i < 5; i++) {
            Bone bone = skeleton.skeleton.findBone("ability" + (i + 1));
            abilityBones.add(bone);
        }

        for (int i = 0; i < abilityButtons.length; i++) {
            AbilityButtonSimplified abilityButton = new AbilityButtonSimplified(pauseScreen.gameView,
                    abilityBones.get(i), i);
            abilityButtons[i] = abilityButton;
        }

        AbilityInfo[] abils = AbilityManager.getAbilities();

        // Abilities are mapped by index onto the five buttons, so the array is expected to hold at
        // most five entries; a null slot leaves its button without an ability.
        for (int i = 0; i < abils.length; i++) {
            if (abils[i] == null) continue;
            abilityButtons[i].setAbility(abils[i]);
        }
    }


    public void show(types popupType) {
        this.popupType = popupType;
        active = true;
        skeleton.update();
        skeleton.setAnimation(enterAnimId, 1);
        skeleton.update();
        
        // Track when the quit confirmation popup appears
        if (this.popupType == types.quit) {
            logQuitImpression();
        }
    }

    public void close() {
        this.active = false;
        // Hands control back to the pause screen's back animation; once inactive, the popup
        // neither renders nor updates.
        pauseScreen.playBackAnim();
    }

    public final void logQuitClick(String action) {
        // Failures while building or sending the event are printed and swallowed, so the popup's
        // flow continues.
        try {
            DictionaryKeyValue params = new DictionaryKeyValue();
            params.put("level", LevelInfo.getCurrentLevel().getLevelNumber() + "");
            params.put("action", action);
            params.put("selectedUpgrades", AbilityManager.getEquippedAbilityNames());
            
            AnalyticsManager.logEvent("quitConfirmationClicked", params, false);
            
            DebugScreenDisplay.showTimedMessage("quitConfirmationClicked|" + 
                LevelInfo.getCurrentLevel().getLevelNumber() + "|" + action, 8000);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void logQuitImpression() {
        try {
            DictionaryKeyValue params = new DictionaryKeyValue();
            params.put("level", LevelInfo.getCurrentLevel().getLevelNumber() + "");
            params.put("selectedUpgrades", AbilityManager.getEquippedAbilityNames());
            
            AnalyticsManager.logEvent("quitConfirmationImpression", params, false);
            
            // The debug message also reports the level's slot values 1 to 3, which the analytics
            // event does not carry.
            DebugScreenDisplay.showTimedMessage("quitConfirmationImpression|" +
                LevelInfo.getCurrentLevel().getLevelNumber() + "|" + LevelInfo.getSlotValue(1) + "|" + 
                LevelInfo.getSlotValue(2) + "|" + LevelInfo.getSlotValue(3), 8000);
           
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        return active;
    }

    public void render(PolygonBatch g) {
        if (!active) return;
        SpineSkeleton.renderSkeleton(g, skeleton.skeleton);
        for (int i = 0; i < abilityButtons.length; i++) {
            abilityButtons[i].draw(g);
        }
    }


    public boolean handleTouch(float x, float y) {
        // Pressing a box only starts its press animation; the action itself runs in
        // onAnimationComplete when that animation ends.
        String box = collision.getBoundingBoxName(x, y);

        if (box.equals("confirmBox")) {
            Game.playClickSound();
            skeleton.setAnimation(confirmAnimId, 1);
            return true;
        }
        if (box.equals("cancelBox")) {
            Game.playClickSound();
            skeleton.setAnimation(cancelAnimId, 1);
            return true;
        }
        // Any other touch returns active, so while it is shown the popup consumes every touch.
        return active;
    }

    public void update() {
        if (!active) return;
        // Centred horizontally at the screen top minus screenOffsetY on every frame, and placed
        // before collision updates so the hit boxes match the drawn skeleton.
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight - GameManager.screenOffsetY);
        skeleton.update();
        collision.update();
        for (int i = 0; i < abilityButtons.length; i++) {
            abilityButtons[i].updatePosition();
        }
    }


    @Override
    public void onAnimationComplete(int animationId) {
        if (animationId == enterAnimId) {
            // Loops the idle animation, shown by -1, after the entry animation.
            skeleton.setAnimation(idleAnimId, -1);
        } else if (animationId == confirmAnimId) {
            // Track quit button click
            if (popupType == types.quit) logQuitClick("yes");
            // The click is logged first, while the equipped abilities are still listed. Bullets
            // are then disposed and abilities cleared before either leaving for the menu or
            // restarting.
            CustomBulletManager.getInstance().dispose();
            AbilityManager.clearAbilities();
            if (popupType == types.quit) {
                ViewGameplay.getInstance().exitToMenu();
            } else {
                // A restart with no lives left refills them before the level starts.
                if (PlayerProfile.getLives() <= 0) PlayerProfile.restoreLives();
                ViewGameplay.startLevel(false);
            }
        } else if (animationId == cancelAnimId) {
            if (popupType == types.quit) {
                // Track cancel button click
                logQuitClick("no");
            }
            close();
        }
    }

    @Override
    public void onAnimationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void onAnimationStateChanged(int trackIndex, int animationId) {

    }
}
