/*
 * Drives one reward card: a Spine skeleton built from resources shared by all cards, a hit box
 * derived from that skeleton, and an AbilitySelectPanel for the card's tier. The constructor picks
 * an animation set from locked and flip state and sets the icon; updateState and toggleFlip start
 * animations, and onAnimationComplete advances them, from click to open panel or exit, and from
 * exit back to idle. updateVisuals pushes icon, bone position and hit box to the skeleton and
 * collision before render draws them. onTouch reports hits on the card's bounding box to the
 * RewardCardListener.
 */
package com.taltavik.newgameproject.sf2;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Constants;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Interactive ability card for level clear screen with Spine animation and selection panel.
 */
public class RewardCard implements AnimationEventListener {
    /**
     * Shared by every card; created on first use and freed by disposeResources, which also nulls
     * it so the next card reloads it.
     */
    public static SkeletonResources cardSkeletonResources;
    /**
     * Win streak this card stands for; compared with the current and best streaks to decide lock,
     * icon and opening.
     */
    public final int rewardLevel;
    public Constants.tier tier;
    public final RewardCardListener listener;
    public SpineSkeleton skeleton;
    public final Bone position;
    public boolean isChosen;
    public final boolean isFlip;
    public boolean isActive;
    public AbilitySelectPanel selectPanel;
    /**
     * Animation ids looked up by name; the first three depend on locked and flip state.
     */
    public int clickAnim, exitAnim, idleAnim, clickUnlockedAnim;
    public String iconName = "tickMark";
    public boolean isLocked;
    /**
     * Set when toggleFlip starts a click, so that click ends in the exit animation instead of
     * opening the panel.
     */
    public boolean isClickPending;

    public CollisionSpine collision;
    /**
     * Makes the opening branch of updateState run only once per card.
     */
    public boolean isFinalPlayed;

    public RewardCard(int winStreak, RewardCardListener listener, Constants.tier tier, Bone position, boolean flip) {
        selectPanel = new AbilitySelectPanel(tier);
        this.rewardLevel = winStreak;
        this.listener = listener;
        this.tier = tier;
        this.position = position;

        // Reloaded whenever the shared data is missing, including after disposeResources.
        if (cardSkeletonResources == null || cardSkeletonResources.skeletonData == null) {
            cardSkeletonResources = new SkeletonResources("Images\\GUI\\LevelClearScreen\\streakRewardCard", 1.0f);
        }

        skeleton = new SpineSkeleton(this, cardSkeletonResources);
        collision = new CollisionSpine(skeleton.skeleton);
        this.isFlip = flip;

        // A card is unlocked when its streak is at most the best streak reached; a best of 3
        // unlocks cards 1 to 3 and locks 4 and 5.
        if (DynamicDifficulty.getMaxWinStreak() >= winStreak)
            this.isLocked = false;
        else
            this.isLocked = true;

        if (isLocked) {
            // Setup animations
            if (flip) {
                idleAnim = PlatformService.getIdFromName("idle_flip_locked");
                exitAnim = PlatformService.getIdFromName("exit_flip_locked");
                clickAnim = PlatformService.getIdFromName("click_flip_locked");
            } else {
                idleAnim = PlatformService.getIdFromName("idle_locked");
                exitAnim = PlatformService.getIdFromName("exit_locked");
                clickAnim = PlatformService.getIdFromName("click_locked");
            }
        } else if (flip) {
            idleAnim = PlatformService.getIdFromName("idle_flip");
            exitAnim = PlatformService.getIdFromName("exit_flip");
            clickAnim = PlatformService.getIdFromName("click_flip");
        } else {
            idleAnim = PlatformService.getIdFromName("idle");
            exitAnim = PlatformService.getIdFromName("exit");
            clickAnim = PlatformService.getIdFromName("click");
        }

        clickUnlockedAnim = PlatformService.getIdFromName("click_unlocked");

        skeleton.setAnimationLoop(idleAnim, true);

        // Starts from the category icon; the checks below may replace it with a tick or a lock,
        // and the lock is applied last, so it takes precedence.
        updateIcon();

        // Cards below the current streak show a tick once their tier has an equipped ability; a
        // flipped card also does at the current streak.
        if (winStreak < DynamicDifficulty.getWinStreak() && AbilityManager.getEquippedAbility(tier) != null)//already chosen
            iconName = "tickMark";

        if (flip && winStreak <= DynamicDifficulty.getWinStreak() &&  AbilityManager.getEquippedAbility(tier) != null)//already chosen in second block
            iconName = "tickMark";

        // The lock shows on locked cards and on the current streak's card on view 500 when the
        // streak has reached the best streak.
        if (isLocked || (
                winStreak == DynamicDifficulty.getWinStreak() &&
                        GameManager.currentView.viewId == 500 &&
                        winStreak >= DynamicDifficulty.getMaxWinStreak()))//lock
            iconName = "lock";

    }

    public static void disposeResources() {
        // Every card sharing these resources must be done with them first, since they are disposed
        // for all.
        if (cardSkeletonResources != null)
            cardSkeletonResources.dispose();
        cardSkeletonResources = null;
    }

    /**
     * Plays the click or exit animation of the card, or returns it to idle, and updates the selection panel.
     *
     * @param isFlipped true to play the click or exit animation, false to return to idle.
     */
    public void toggleFlip(boolean isFlipped) {
        // Only a card that is interactive or mid-click responds, and not while exiting. A flip
        // while the click plays switches to exit; a flip from any other state starts a click
        // marked pending, which then also ends in exit.
        if (isInteractive() || skeleton.currentAnimation == clickAnim) {
            if (skeleton.currentAnimation != exitAnim) {
                isChosen = false;
                if (isFlipped) {
                    if (skeleton.currentAnimation != clickAnim) {
                        skeleton.setAnimationLoop(clickAnim, false);
                        isClickPending = true;
                    } else {
                        skeleton.setAnimationLoop(exitAnim, false);
                    }
                } else {
                    skeleton.setAnimationLoop(idleAnim, true);
                    isActive = false;
                }
                // The panel is told to exit on every accepted toggle, with the opposite of
                // isFlipped.
                selectPanel.exitPanel(!isFlipped);
            }

        }
    }

    /**
     * Checks if the card is currently in an interactive state.
     * A card is considered interactive if it is active or if the selection panel is active.
     *
     * @return true if the card is active or the selection panel is active; false otherwise.
     */
    public boolean isInteractive() {

        return isActive || selectPanel.isPanelActive();
    }

    /**
     * Updates the state of a card based on the game's current conditions.
     *
     * Depending on the win streak and the current view, the card is activated, plays its
     * unlock animation, or plays its click animation.
     */
    public void updateState() {
        // Only the current streak's card on view 500 that is not yet chosen or played takes this
        // branch. Below the best streak it opens at once; at the best streak an unlocked card
        // plays click_unlocked, whose completion calls activate. Any other call starts the click
        // animation unless it is already playing.
        if (rewardLevel == DynamicDifficulty.getWinStreak() && GameManager.currentView.viewId == 500 && !isChosen && !isFinalPlayed) {

            if (DynamicDifficulty.getMaxWinStreak() > rewardLevel) {//animation for open
                isFinalPlayed = true;
                activate();
            } else if (!isLocked) {//animation for unlocked
                isFinalPlayed = true;
                if (skeleton.currentAnimation != clickUnlockedAnim)
                    skeleton.setAnimationLoop(clickUnlockedAnim, false);
            }
        } else {
            if (skeleton.currentAnimation != clickAnim)
                skeleton.setAnimationLoop(clickAnim, false);
        }
    }

    public void dispose() {
        if (skeleton != null)
            skeleton.dispose();
        // References are nulled, so the card can't be used after dispose.
        skeleton = null;

        if (collision != null)
            collision.deallocate();
        collision = null;

        if (selectPanel != null)
            selectPanel.deallocate();
        selectPanel = null;
    }

    /**
     * Marks the card chosen and active and shows its panel at the card's bone; reached from
     * updateState or when click_unlocked finishes.
     */
    public final void activate() {
        selectPanel.createConfetti();
        updateIcon();
        isChosen = true;
        isActive = true;
        selectPanel.show(this, position, isFlip, rewardLevel);
    }

    public void paint(PolygonBatch batch, boolean dim, float y) {
        render(batch, dim, y);
    }

    public void render(PolygonBatch batch, boolean dim, float y) {
        if(isInteractive() && dim)
        {
            // Darkens the area behind an open card with black at alpha 200; a y of -999 gives a
            // height of 1.5 screen heights, any other y a height of y minus the screen offset.
            Bitmap.drawFilledRect(batch, 0, GameManager.screenOffsetY + 0.0f, GameManager.screenWidth, y == -999 ? GameManager.screenHeight * 1.5f : y - GameManager.screenOffsetY, 0, 0, 0, 200);
        }

        // The panel is drawn after the skeleton so it appears on top.
        SpineSkeleton.renderSkeleton(batch, skeleton.skeleton);

        if (isInteractive()) {
            selectPanel.render(batch);
        }
    }

    public boolean onTouch(int x, int y) {
        // A hit on the "boundingbox" goes to the listener; otherwise an active card lets its panel
        // claim the touch.
        if (collision.getBoundingBoxName(x, y).equals("boundingbox")) {
            listener.onCardClicked(this);
            return true;
        } else if (isActive) {
            return selectPanel.isTouchOnPanel(x, y);
        }
        return false;
    }

    //Checks touches on the panel only
    public boolean handlePanelTouch(int x, int y)
    {
        if (isActive) {
            return selectPanel.isTouchOnPanel(x, y);
        }
        return false;
    }

    public final void updateIcon()
    {
        // Streak 1 or less shows shields, 2 to 5 show drones, bullets, planes and misc; above 5
        // the icon is left unchanged.
        if (rewardLevel <= 1)
            iconName = "icon/shields";
        else if (rewardLevel == 2)
            iconName = "icon/drones";
        else if (rewardLevel == 3)
            iconName = "icon/bullets";
        else if (rewardLevel == 4)
            iconName = "icon/planes";
        else if (rewardLevel == 5)
            iconName = "icon/misc";
    }

    public void updateVisuals() {

        // Locked cards keep the constructor's icon. An unlocked card shows a tick once its tier
        // has an ability, and otherwise returns to its category icon unless it is the current,
        // unchosen card.
        if (!isLocked) {
            if (AbilityManager.getEquippedAbility(tier) != null)
                iconName = "tickMark";
            else if (rewardLevel != DynamicDifficulty.getWinStreak() || isChosen) //Revoke unlock appearance
                updateIcon();
        }

        skeleton.skeleton.setAttachment("tickMark", iconName);

        skeleton.skeleton.setAttachment("win", "win/" + rewardLevel);

        skeleton.update();

        if (isChosen && !isFlip && isActive)
            skeleton.skeleton.setAttachment("box", "boxSelected");

        // Scale and position follow the layout bone, and collision updates afterwards so the hit
        // box matches where the card is drawn.
        skeleton.skeleton.getRootBone().setScale(position.getScaleX());
        skeleton.skeleton.setPosition(position.getWorldX(), position.getWorldY());

        collision.update();

        if (isInteractive())
            selectPanel.reset();
    }

    @Override
    public void onAnimationComplete(int trackIndex) {
        // A finished click_unlocked opens the card.
        if (trackIndex == clickUnlockedAnim)
            activate();

        if (trackIndex == clickAnim) {
            // A click started by toggleFlip goes straight to exit and does not open the panel.
            if (isClickPending) {
                isClickPending = false;
                if (skeleton.currentAnimation != exitAnim)
                    skeleton.setAnimationLoop(exitAnim, false);
                return;
            }

            // Otherwise an unlocked card opens its panel and returns to idle, while a locked
            // card's click just ends.
            if (!isLocked) {
                isActive = true;
                selectPanel.show(this, position, isFlip, rewardLevel);
                skeleton.setAnimationLoop(idleAnim, true);
            }
        } else if (trackIndex == exitAnim) {
            // A finished exit closes the card and returns it to idle.
            skeleton.setAnimationLoop(idleAnim, true);
            isActive = false;
        }
    }

    @Override
    public void onAnimationEvent(int trackIndex, float time, String event) {
    }

    @Override
    public void onAnimationLoop(int trackIndex, int loopCount) {
    }
}
