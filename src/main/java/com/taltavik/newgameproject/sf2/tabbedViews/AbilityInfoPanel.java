/*
 * Shows one AbilityButton enlarged over a dimmed screen, with its description text under a Spine
 * panel, through a single shared instance. show restarts the enter animation, attaches the button,
 * rebuilds the description and places the panel at mid-screen width and the given height. Touches
 * are forwarded to the attached button, and purchases completed through the shop arrive in
 * onItemPurchased. hide starts both exit animations, and exitComplete turns true when the panel's
 * exit finishes so the owner can poll it.
 */
package com.taltavik.newgameproject.sf2.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;

import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.shop.PendingItemListener;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

public class AbilityInfoPanel implements AnimationEventListener, PendingItemListener {
    /**
     * Shared instance; only create sets parentView, which onItemPurchased needs.
     */
    public static AbilityInfoPanel instance;
    public final int enterAnim = PlatformService.getIdFromName("infoEnter");
    public final int exitAnim = PlatformService.getIdFromName("infoExit");
    public final int idleAnim = PlatformService.getIdFromName("infoIdle");
    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    /**
     * Cleared by reset and set when the exit animation completes.
     */
    public boolean exitComplete;
    public AbilityButton button;
    public TextBox descriptionText;
    public Bone infoBone;
    public TabbedViewBase parentView;

    public Slot panelSlot;
    /**
     * The three panel attachments are cached once so updatePanelSlot can swap them without further
     * lookups.
     */
    public Attachment leftPanelSlot;
    public Attachment rightPanelSlot;
    public Attachment middlePanelSlot;

    public AbilityInfoPanel() {
        BitmapCacher.loadAbilityViews();
        skeleton = new SpineSkeleton(this, BitmapCacher.abilityInfoPanelSkeleton);
        collision = new CollisionSpine(skeleton.skeleton);
        infoBone = skeleton.skeleton.findBone("info");

        panelSlot = skeleton.skeleton.findSlot("panel");
        leftPanelSlot = skeleton.skeleton.getAttachment("panel", "leftPanel");
        rightPanelSlot = skeleton.skeleton.getAttachment("panel", "rightPanel");
        middlePanelSlot = skeleton.skeleton.getAttachment("panel", "middlePanel");
    }

    public static void create(TabbedViewBase parent) {
        instance = new AbilityInfoPanel();
        instance.parentView = parent;
    }

    public static AbilityInfoPanel show(float topset, AbilityButton button) {
        // show builds an instance when none exists, but only create gives it a parent view.
        if (instance == null) instance = new AbilityInfoPanel();
        instance.reset();
        instance.setButton(button);
        // A new description box, 550 wide, is built on every show from the attached button's
        // ability.
        instance.descriptionText = new TextBox(Game.fontNewWhite, 550, instance.button.abilityInfo.description, 1, 1, 0.8f, 8);
        instance.skeleton.skeleton.setPosition(GameManager.screenWidth / 2f, topset);
        return instance;
    }

    //************* touch and press input ************

    public boolean onTouch(float xT, float yT, boolean isPointerUp) {
        // With no button attached the touch is not claimed.
        if (button != null)
            return button.onTouch(xT, yT, isPointerUp);

        return false;
    }

    //***************** helpers methods ************

    public void close() {
        hide();
    }

    /**
     * Same result as onTouch, so a hit on the attached button counts as inside the panel.
     */
    public boolean contains(float x, float y, boolean isPointerUp) {
        return onTouch(x, y, isPointerUp);
    }

    public void hide() {
        // Requires a button to be attached; exitComplete stays false until the panel's exit
        // animation completes.
        button.playExit();
        skeleton.setAnimationLoop(exitAnim, false);
    }

    public final void reset() {
        exitComplete = false;
        // Replaying the enter animation leads to the idle loop through onAnimationComplete.
        skeleton.setAnimationLoop(enterAnim, false);
    }

    public final void trackUpgrade(String abilityName) {
        // Logs the upgrade to analytics and shows an 8000 ms debug message; any exception is
        // printed and swallowed so the caller continues.
        try {
            DictionaryKeyValue dictionaryKeyValue = new DictionaryKeyValue();
            dictionaryKeyValue.put("upgradeName", abilityName);
            AnalyticsManager.logEvent("upgradePurchased", dictionaryKeyValue, false);
            DebugScreenDisplay.showTimedMessage("upgradePurchased|" + abilityName, 8000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //****************** drawing ******************

    public void paint(PolygonBatch batch) {
        draw(batch);
    }

    public void draw(PolygonBatch batch) {
        // A black rectangle with alpha value 100 reaches 20% past every screen edge; e.g. for a
        // width of 1000 it spans x from -200 to 1200.
        Bitmap.drawFilledRect(batch, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f, GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, 100);

        // Draw order puts the button layers under the panel: selector art, button skeleton,
        // labels, level, then the panel skeleton and description.
        button.drawLocked(batch);
        button.drawIdle(batch);
        button.drawLabels(batch, true, true);
        button.drawLevel(batch);

        SpineSkeleton.renderSkeleton(batch, skeleton.skeleton);
        // The description scales with the info bone, so panel animations resize the text.
        descriptionText.setScale(infoBone.getScaleX());
        descriptionText.draw(batch, infoBone.getWorldX(), infoBone.getWorldY(), 1, (int) 255, (int) 255, (int) 255, 255);
    }

    public void updatePanelSlot() {
        // The layout follows input.getWorldX(): below 35% of screen width uses left, above 55% uses right,
        // otherwise middle. For a width of 1000: left below 350, right above 550.
        if (button.input.getWorldX() < GameManager.screenWidth * 0.35f) {
            panelSlot.setAttachment(leftPanelSlot);
        } else if (button.input.getWorldX() > GameManager.screenWidth * 0.55f) {
            panelSlot.setAttachment(rightPanelSlot);
        } else {
            panelSlot.setAttachment(middlePanelSlot);
        }
    }

    //****************** click and upgrades, equipping ********************

    public final void setButton(AbilityButton b) {
        button = b;
    }

    public void update() {
        skeleton.update();
        collision.update();
        // The "xp" attachment is cleared after each skeleton update, so it never shows.
        skeleton.skeleton.setAttachment("xp", null);
    }

    @Override
    public void onItemPurchased(String itemID) {
        // Only a purchase of the attached button's ability counts: the use cost is logged, sound
        // 222 plays, the ability is purchased and tracked, and the parent view equips it.
        if (button != null && itemID.equals(button.abilityInfo.abilityId)) {
            ScoreManager.sendCurrencySink("Use_" + button.abilityInfo.abilityId + "_" + button.abilityInfo.getLevel(), button.abilityInfo.getBaseCost(), "NA", "regular");
            SoundManager.playSound(222, 1f, false);
            button.abilityInfo.purchase();
            trackUpgrade(button.abilityInfo.abilityId);
            parentView.equipAbility(button.abilityInfo, true);
        }
    }

    @Override
    public void onAnimationComplete(int trackIndex) {
        // Enter leads into the idle loop, and the end of the exit sets the flag that the owner
        // polls.
        if (trackIndex == enterAnim)
            skeleton.setAnimationLoop(idleAnim, true);
        else if (trackIndex == exitAnim)
            exitComplete = true;
    }

    @Override
    public void onAnimationLoop(int i, int i1) {

    }

    @Override
    public void onAnimationEvent(int i, float v, String s) {

    }
}
