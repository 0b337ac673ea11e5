/*
 * Shows the abilities tab: a Spine skeleton whose bones place one AbilityButton per ability,
 * scrolled up and down by moving the "abilities" bone. Presses record one tracked pointer, drags
 * feed handleDrag, and each update runs applyScrollPhysics, which clamps and damps scrollVelocity
 * before shifting the bone. Releases shorter than a drag go to the info panel, or else to the
 * buttons. An active Screen takes input ahead of everything, and an open info panel blocks
 * scrolling. onSelected resets the scroll and may jump to a section, and upgrade effects are kept
 * in a list pruned during update and paintOverlay.
 */
package com.taltavik.newgameproject.sf2.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.InvalidEntity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.dynamicShop.DynamicPackScreen;
import com.taltavik.newgameproject.gs2.InfoPanelContainer;
import com.taltavik.newgameproject.sf2.AbilityInfo;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.sf2.TutorialManager;
import com.taltavik.newgameproject.shop.PendingItemListener;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;

public class ViewAbilities extends GameView implements AnimationEventListener, PendingItemListener, InfoPanelContainer
{
    /**
     * Section requested for the next activation: values 1 to 4 pick a section bone in onSelected,
     * which then resets it to -1.
     */
    public static int                 pendingTabIndex;
    /**
     * Ability the upgrade tutorial should point at, matched by abilityId in focusTutorialAbility;
     * null means no tutorial focus.
     */
    public static AbilityInfo         focusAbility         = null;
    public static final int           idleAnim             = PlatformService.getIdFromName("idle");
    public static final int           entryAnim            = PlatformService.getIdFromName("entry");
    public AbilityInfoPanel           infoPanel               = null;
    public boolean                    focusHandled;
    public AbilityButton              selectedButton;
    /**
     * -999 means no pointer is tracked; only the first press while none is tracked starts a scroll
     * gesture.
     */
    public int                        activePointerId = -999;
    /**
     * Last y seen for the tracked pointer, moved forward on every drag so each drag contributes
     * only its own delta.
     */
    public int                        dragStartY;
    /**
     * Sum of absolute velocities during the gesture; more than 10 turns the release into a scroll
     * end instead of a tap.
     */
    public int                        dragDistance;
    /**
     * Upper bound for the world Y of the rotatingShields bone, shared statically; 300 until
     * onSelected replaces it with that bone's world Y in the home pose.
     */
    public static float               maxScroll;
    public float                      scrollVelocity          = 0f;
    /**
     * Fraction passed to Utility.interpolate each update when easing scrollVelocity toward zero.
     */
    public float                      scrollDamping           = 0.1f;
    public boolean isDragging = false;
    /**
     * update only triggers tutorial focus while this is exactly zero.
     */
    public float entryTimer;
    /**
     * Effects spawned on upgrade or use, drawn in paintOverlay; entries flagged removed are
     * dropped in both update and paintOverlay.
     */
    public ArrayList<AdditiveVFX> effects = new ArrayList<>();
    /**
     * When non-null, gets pointer input, updates and overlay painting before this view's own
     * handling.
     */
    public Screen activeScreen = null;

    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public Bone commonSlot;
    public Bone epicSlot;
    public Bone legendarySlot;
    public Bone epic2Slot;
    public Bone legendary2Slot;
    public Bone abilitiesSlot;
    /**
     * Local Y of the abilities bone before any scroll, used as the scroll home position.
     */
    public float abilitiesSlotStartX;
    public ArrayList<AbilityButton> abilityButtons;
    public final SpineSkeleton overlaySkeleton;
    public Bitmap background;
    public Bone rotatingShieldsSlot;
    public Bone airStrikeSlot;


    public ViewAbilities(TabbedViewBase parent)
    {
        name = "ViewAbilities";

        /** Info Panel Initialization**/
        AbilityInfoPanel.create(parent);

        /** Pack Screen**/
        packScreen = new DynamicPackScreen(this);

        // Float.parseFloat accepts the "1f" default with its suffix; an unparsable config value
        // throws here.
        SkeletonResources abilityScreen = new SkeletonResources("Images/GUI/abilitiesView/abilitiesScreen_skeleton", Float.parseFloat(BitmapCacher.configStrings.getOrDefault("abilityScreenScale","1f")));

        /** Initialize skeletons**/
        skeleton = new SpineSkeleton(this, abilityScreen);

        // The idle pose is applied and both objects updated before positioning, so
        // collision.getHeight reflects the posed skeleton.
        collision = new CollisionSpine(skeleton.skeleton);
        skeleton.setAnimationLoop(idleAnim, true);
        skeleton.update();
        collision.update();
        skeleton.skeleton.setPosition(getOffsetX() + GameManager.screenWidth / 2f, collision.getHeight() + GameManager.screenOffsetY);
        commonSlot = skeleton.skeleton.findBone("common");
        epicSlot = skeleton.skeleton.findBone("epic");
        legendarySlot = skeleton.skeleton.findBone("legendary");
        epic2Slot = skeleton.skeleton.findBone("epic2");
        legendary2Slot = skeleton.skeleton.findBone("legendary2");
        abilitiesSlot = skeleton.skeleton.findBone("abilities");
        // Read before updateSkeletonPosition or any scroll moves it.
        abilitiesSlotStartX = abilitiesSlot.getY();


        updateSkeletonPosition();


        maxScroll = 300f;

        abilityButtons = new ArrayList<>();

        // One button per dictionary entry, each bound to the bone named by its abilityId; Spine's
        // findBone returns null when no such bone exists.
        DictionaryKeyValue<String, AbilityInfo> abilityCache = AbilityManager.getAbilityDictionary();
        Object[] allKeys = abilityCache.getAllKeys();
        for (int i = 0; i < allKeys.length; i++)
        {
            AbilityInfo info = abilityCache.get((String) allKeys[i]);
            AbilityButton btn = new AbilityButton(info, skeleton.skeleton.findBone(info.abilityId));
            // Lets the button call back into showInfoPanel through the InfoPanelContainer
            // interface.
            btn.setInfoPanel(this);
            abilityButtons.add(btn);
        }

        overlaySkeleton = new SpineSkeleton(this, BitmapCacher.notificationSkeleton);
        overlaySkeleton.setAnimation(PlatformService.getIdFromName("idle"), -1);

        background = new Bitmap("Images/GUI/TabbedView/bg.png");

        // These two bones are the probes applyScrollPhysics tests against the scroll bounds.
        rotatingShieldsSlot = skeleton.skeleton.findBone("rotatingShields");
        airStrikeSlot = skeleton.skeleton.findBone("airStrikeForBullets");
    }
    public static void releaseStaticResources()
    {
    }
    
    /**
     * Drops the shared panel instance; deallocate clears it the same way.
     */
    public static void resetPanelCache()
    {
        AbilityInfoPanel.instance = null;
    }

    /**
     * For example, screenHeight 1920 and offsetY 0 give 1536 + 50 = 1586; drawn as a red line in
     * debug mode.
     */
    public static float getScrollLowerBound()
    {
        return GameManager.screenHeight * 0.8f - GameGDX.offsetY + 50f;
    }

    public static float getMaxScrollX()
    {
        return maxScroll;
    }

    public static float getInnerScrollLimit()
    {
        // Same value as the first debug line drawn in paintGUI.
        return maxScroll - 50f;
    }

    @Override
    public boolean hasNotification()
    {
        // True as soon as one button is selectable; an empty list yields false.
        for (int i = 0; i < abilityButtons.size(); i++) {
            if (abilityButtons.get(i).isSelectable()) return true;
        }
        return false;
    }

    @Override
    public boolean hasActiveScreen()
    {
        return activeScreen == null ? false : true;
    }

    @Override
    public void updateActiveScreen()
    {
        if (activeScreen == null) {
            return;
        }
        activeScreen.refresh();
    }

    @Override
    public void paintGUI(PolygonBatch batch)
    {
        // Centres the background horizontally: x is offset plus half the screen width minus half
        // the bitmap width, with the rotation origin at half its width.
        Bitmap.drawBitmapTransformed(batch, background, getOffsetX() + GameManager.screenWidth / 2f - background.getWidth() / 2f, GameManager.screenOffsetY, background.getWidth() / 2f, 0f, 0, 1f, 1f);

        // Each layer is drawn for every button before the next layer starts, so no button's icons
        // cover another button's labels.
        for (int i = 0; i < abilityButtons.size(); i++) {
            abilityButtons.get(i).drawLocked(batch);
        }

        for (int i = 0; i < abilityButtons.size(); i++) {
            abilityButtons.get(i).drawIdle(batch);
        }

        for (int i = 0; i < abilityButtons.size(); i++) {
            abilityButtons.get(i).drawLevel(batch);
        }

        for (int i = 0; i < abilityButtons.size(); i++) {
            abilityButtons.get(i).drawLabels(batch, true, false);
        }

        for (int i = 0; i < abilityButtons.size(); i++) {
            abilityButtons.get(i).drawLabels(batch, false, true);
        }

        // The skeleton is drawn after the buttons, so its art sits on top of them.
        SpineSkeleton.renderSkeletonAtOrigin(batch, skeleton.skeleton, true);

        // 770 and 771 are GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, the standard alpha blend, set
        // for the collision and debug drawing that follow.
        batch.setBlendFunction(770, 771);

        collision.paint(batch, Point.ZERO);
        if (Debug.debugMode) {
            Bitmap.drawLine(batch, 0, ViewAbilities.getMaxScrollX() - 50, GameManager.screenWidth, ViewAbilities.getMaxScrollX() - 50, 5, 255, 0, 0, 255);
            Bitmap.drawLine(batch, 0, ViewAbilities.getScrollLowerBound(), GameManager.screenWidth, ViewAbilities.getScrollLowerBound(), 5, 255, 0, 0, 255);
        }
    }

    @Override
    public void paintOverlay(PolygonBatch batch)
    {
        if (infoPanel != null) {
            infoPanel.draw(batch);
        }

        if (activeScreen != null) {
            activeScreen.paint(batch);
        }

        // Blend state is saved because effect skeletons may change it; it is restored after the
        // loop.
        int src = batch.getBlendSrcFunc();
        int dest = batch.getBlendDstFunc();

        for (int i = 0; i < effects.size(); i++) {
            AdditiveVFX vfx = effects.get(i);
            // After a removal the index steps back, so the element shifted into slot i is not
            // skipped.
            if (vfx.isRemoved()) {
                effects.remove(vfx);
                i--;
            } else {
                SpineSkeleton.renderSkeletonAtOrigin(batch, effects.get(i).animation.spineSkeleton.skeleton, true);
            }
        }
        batch.setBlendFunction(src, dest);
    }

    @Override
    public void pointerDragged(int pId, int x, int y)
    {
        // Ignored during the tutorial or while the tab is inactive; an active screen takes the
        // drag, and an open panel blocks scrolling.
        if (TutorialManager.getInstance().isTutorialActive() || !isActive) return;
        if (activeScreen != null) {
            activeScreen.pointerDragged(pId, x, y);
            return;
        }
        if (infoPanel != null) return;

        if (activePointerId == pId) {
            handleDrag(x, y);
        }
    }

    @Override
    public void onTouchFlung(int x, int y) {

    }

    @Override
    public void pointerPressed(int pId, int x, int y)
    {
        // Set before the early returns, so pointerReleased still runs for a press that went to the
        // active screen.
        isDragging = true;
        if (activeScreen != null)
        {
            activeScreen.pointerPressed(pId, x, y);
            return;
        }
        if (TutorialManager.getInstance().isTutorialActive()) return;
        if (infoPanel != null) return;

        // A second finger pressed mid-gesture does not replace the tracked pointer.
        if (activePointerId == -999)
        {
            activePointerId = pId;
            dragStartY = y;
            dragDistance = 0;
        }
    }

    @Override
    public void pointerReleased(int pId, int x, int y)
    {
        // A release with no matching press since the last release is ignored.
        if (!isDragging) {
            return;
        }
        isDragging = false;
        // During the tutorial only the selected button reacts; when its touch reports true and no
        // panel opened, the tutorial indicator moves to its upgrade bone.
        if (TutorialManager.getInstance().isTutorialActive()) {
            boolean upgradeTouched = selectedButton.onTouch(x, y, true);
            if (infoPanel != null) return;
            if (!upgradeTouched) return;

            TutorialManager.getInstance().setTutorial(selectedButton.upgradeBone, TutorialManager.upAnimId);
            return;
        }

        if (activeScreen != null) {
            activeScreen.pointerReleased(pId, x, y);
            return;
        }

        // Releasing the tracked pointer ends the gesture; after more than 10 units of accumulated
        // movement it counts as a scroll and stops here.
        if (activePointerId == pId) {
            dragging = false;
            activePointerId = -999;
            if (dragDistance > 10) return;
        }

        // Any tap that reaches this point stops residual scrolling.
        scrollVelocity = 0f;

        if (infoPanel != null) {
            boolean handled = infoPanel.onTouch(x, y, true);
            if (handled) return;
            // A touch the panel does not handle closes it. hide only starts the exit; update
            // clears infoPanel once exitComplete is set.
            infoPanel.hide();
            return;
        }

        // Touches on the bounding boxes named rightBox, leftBox or buyBox are absorbed, so buttons
        // under them do not react.
        String boxName = collision.getBoundingBoxName(x, y);
        if (boxName.equals("rightBox") || boxName.equals("leftBox")) return;
        if (collision.getBoundingBoxName(x, y).equals("buyBox")) return;

        // Every button receives the tap and tests its own hit area.
        for (int i = 0; i < abilityButtons.size(); i++) {
            abilityButtons.get(i).onTouch(x, y, true);
        }
    }

    @Override
    public void pointerMoved(int x, int y)
    {

    }

    /**
     * The old screen exits before the new one enters; passing null simply closes the current
     * screen.
     */
    @Override
    public void showScreen(Screen screen)
    {
        if (activeScreen != null)
            activeScreen.onExit();

        activeScreen = screen;
        if (activeScreen != null)
            activeScreen.onEnter();
    }

    @Override
    public void onTouchCancelled(int x, int y)
    {

    }

    @Override
    public void paint(PolygonBatch batch, float alpha)
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onBackPressed()
    {

    }

    @Override
    public void receiveString(int id, String value)
    {

    }

    @Override
    public void paintDebug(ModelBatch event)
    {

    }

    @Override
    public void onAnimationEvent(int id, float value, String event)
    {

    }

    @Override
    public void receiveStrings(int id, int index, String[] values)
    {

    }

    @Override
    public void onMessageReceived(String event)
    {

    }

    /**
     * Each owned resource is released and its field cleared; the null checks make a second call
     * harmless.
     */
    @Override
    public void deallocate()
    {
        if (this.skeleton != null) {
            this.skeleton.deallocate();
        }
        skeleton = null;
        if (this.collision != null) {
            this.collision.deallocate();
        }
        collision = null;
        AbilityInfoPanel.instance = null;
        if (packScreen != null) {
            packScreen.deallocate();
        }
        packScreen = null;

        if (abilityButtons != null)
        {
            for (int i = 0; i < abilityButtons.size(); i++)
            {
                abilityButtons.get(i).dispose();
            }
            abilityButtons = null;
        }
    }

    /**
     * hide only begins the exit; update clears infoPanel later. infoPanel must be non-null here.
     */
    @Override
    public void closeInfoPanel()
    {
        infoPanel.hide();
    }

    /**
     * Order matters: the skeleton is repositioned before scrolling moves its bone, and buttons
     * update after that, reading the new bone positions.
     */
    @Override
    public void update()
    {
        // Runs once per activation, after the entry timer reaches zero; onDeselected clears
        // focusHandled.
        if (entryTimer == 0f && !focusHandled) focusTutorialAbility();
        updateSkeletonPosition();
        applyScrollPhysics();

        for (int i = 0; i < abilityButtons.size(); i++)
        {
            abilityButtons.get(i).update();
            abilityButtons.get(i).updateHighlight();
        }
        overlaySkeleton.update();
        if (infoPanel != null)
        {
            if (infoPanel.exitComplete)
            {
                infoPanel = null;
            } else
            {
                infoPanel.update();
            }
        }
        if (activeScreen != null)
        {
            activeScreen.update();
        }

        // A removed effect gets updateCache before it is dropped from the list.
        for (int i = 0; i < effects.size(); i++) {
            AdditiveVFX vfx = effects.get(i);
            if (vfx.isRemoved()) {
                vfx.updateCache();
                effects.remove(vfx);
                i--;
            } else {
                effects.get(i).updateVisuals();
            }
        }
    }

    /**
     * During the tutorial an upgrade completes that step: the indicator is blanked, the step
     * marked shown and tab input unblocked.
     */
    @Override
    public void onAbilityUpgraded(Bone upgradeBone)
    {
        if (TutorialManager.getInstance().isTutorialActive()) {
            TutorialManager.getInstance().setTutorial(null, TutorialManager.blankAnimId);
            TutorialManager.getInstance().markUpgradeShown();
            TabbedViewBase.unblockInput();
        }

        // spawn may return null, and only non-null effects are kept.
        AdditiveVFX vfx = AdditiveVFX.spawn(
                PlatformService.getIdFromName("gui_upgradeVfx"),
                upgradeBone.getWorldX(),
                upgradeBone.getWorldY(),
                1,
                1,
                InvalidEntity.getInstance());

        if (vfx != null) effects.add(vfx);
    }

    /**
     * focusHandled is set first, so every early return still counts as handled for this
     * activation. When several buttons match, the last one wins. The arrow variant depends on the
     * button's world X: for a 1080-wide screen, below 378 picks the left animation, above 594 the
     * right, and anything between the centred one.
     */
    public final void focusTutorialAbility()
    {
        focusHandled = true;
        if (TutorialManager.getInstance().upgradeTutorialShown || focusAbility == null) return;

        for (int i = 0; i < abilityButtons.size(); i++) {
            if (abilityButtons.get(i).abilityInfo.abilityId.equals(focusAbility.abilityId)) {
                selectedButton = abilityButtons.get(i);
            }
        }
        if (selectedButton == null) return;

        if (selectedButton.input.getWorldX() < GameManager.screenWidth * 0.35f) {
            TutorialManager.getInstance().setTutorial(selectedButton.input, TutorialManager.abilityUpgradeLeftAnimId);
        } else if (selectedButton.input.getWorldX() > GameManager.screenWidth * 0.55f) {
            TutorialManager.getInstance().setTutorial(selectedButton.input, TutorialManager.abilityUpgradeRightAnimId);
        } else {
            TutorialManager.getInstance().setTutorial(selectedButton.input, TutorialManager.abilityUpgradeAnimId);
        }
    }

    /**
     * Failures while building or logging the event are caught and printed, so tracking never
     * interrupts opening the panel.
     */
    public final void trackUpgradeClick(String upgradeName, int upgradeLevel, boolean isLocked)
    {
        try {
            com.taltavik.platform.DictionaryKeyValue params = new com.taltavik.platform.DictionaryKeyValue();
            params.put("upgradeName", upgradeName);
            params.put("upgradeLevel", upgradeLevel);
            params.put("isLocked", isLocked);
            AnalyticsManager.logEvent("upgradeClicked", params, false);
            DebugScreenDisplay.showTimedMessage("upgradeClicked|"+upgradeName, 8000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, display height 1920 and offsetY 0 give 1536, the lower limit for the airStrike
     * bone in applyScrollPhysics.
     */
    public final float getScrollLeftBound()
    {
        return GameManager.getDisplayHeight() * 0.8f + GameManager.screenOffsetY;
    }

    @Override
    public void onAbilityUsed(Bone buttonBone)
    {
        AdditiveVFX vfx = AdditiveVFX.spawn(
                PlatformService.getIdFromName("gui_upgradeVfx"),
                buttonBone.getWorldX(),
                buttonBone.getWorldY(),
                1,
                1,
                InvalidEntity.getInstance());

        if (vfx != null) effects.add(vfx);
    }

    /**
     * Velocity is blended halfway toward the newest y delta, so a single jerky event is softened.
     * Above 100 it returns before counting distance or setting dragging.
     */
    public void handleDrag(int x, int y)
    {
        scrollVelocity = Utility.interpolate(scrollVelocity, y - dragStartY, 0.5f);
        dragStartY = y;

        if (scrollVelocity > 100) return;
        dragDistance += (int) Math.abs(scrollVelocity);
        dragging = true;
    }

    /**
     * A negative velocity whose step would take the airStrike bone below the left bound is reduced
     * by the overshoot. For example, world Y 1600, velocity -100 and bound 1536 give 1500, 36 past
     * the bound, so velocity becomes -64. The rotatingShields bone is checked the same way against
     * maxScroll. The bone's local Y then moves opposite to the velocity, which is eased toward
     * zero by scrollDamping.
     */
    public final void applyScrollPhysics()
    {
        Bone scrollBoneR = airStrikeSlot;
        Bone scrollBoneRSetPos = rotatingShieldsSlot;

        if(scrollVelocity < 0 && scrollBoneR.getWorldY() + scrollVelocity < getScrollLeftBound())
        {
            scrollVelocity += Math.abs(scrollBoneR.getWorldY()  + scrollVelocity - getScrollLeftBound()); //stop ahead of time
        }
        else if (scrollVelocity > 0 && scrollBoneRSetPos.getWorldY() + scrollVelocity > getMaxScrollX())
        {
            scrollVelocity -= Math.abs(scrollBoneRSetPos.getWorldY()  + scrollVelocity - getMaxScrollX()); //stop ahead of time
        }

        abilitiesSlot.setY(abilitiesSlot.getY() - scrollVelocity);
        scrollVelocity = Utility.interpolate(scrollVelocity, 0, scrollDamping);
    }

    /**
     * Only one panel at a time. Its position comes from the button's input bone world Y minus half
     * its locked collision height.
     */
    @Override
    public void showInfoPanel(AbilityButton button)
    {
        if (infoPanel != null) return;

        float panelX = button.input.getWorldY() - button.lockedCollision.getHeight() / 2f;
        // Both branches open the panel; unlocked buttons also clear their unlock notification, and
        // the analytics isLocked flag differs.
        if (button.isUnlocked())
        {
            button.abilityInfo.clearUnlockNotification();
            infoPanel = AbilityInfoPanel.show(panelX, button);
            infoPanel.updatePanelSlot();
            trackUpgradeClick(button.abilityInfo.abilityId, button.abilityInfo.getLevel(), false);
        } else
        {
            infoPanel = AbilityInfoPanel.show(panelX, button);
            infoPanel.updatePanelSlot();
            trackUpgradeClick(button.abilityInfo.abilityId, button.abilityInfo.getLevel(), true);
        }
    }

    /**
     * Re-anchored every frame so changes in getOffsetX carry the whole tab; collision is updated
     * after the skeleton so its boxes match the new pose.
     */
    public final void updateSkeletonPosition()
    {
        skeleton.skeleton.setX(getOffsetX() + GameManager.screenWidth * 0.5f);
        skeleton.skeleton.setY(collision.getHeight() + GameManager.screenOffsetY);
        skeleton.update();
        collision.update();
    }

    /**
     * Unlock notifications are cleared for every button, and the scroll returns to its home Y.
     */
    @Override
    public void onSelected()
    {
        super.onSelected();
        /**Clear Unlock Notification**/
        for(int i=0;i<abilityButtons.size();i++)
            abilityButtons.get(i).abilityInfo.clearUnlockNotification();

        isActive = true;
        onScrollReset();
        abilitiesSlot.setY(abilitiesSlotStartX);
        // Updated twice before reading rotatingShields, so maxScroll reflects the home pose.
        skeleton.update();
        skeleton.update();

        maxScroll = rotatingShieldsSlot.getWorldY();
        scrollVelocity = 0f;

        // The lowest section requested by either the tab base or the pending index wins
        int replaceSlot = TabbedViewBase.replaceSlot;
        // The offset moves the requested section bone to where the common bone sits; for example,
        // replaceSlot 0 and pendingTabIndex 2 shift by commonY minus legendaryY.
        if (replaceSlot == 1 || pendingTabIndex == 1)
        {
            abilitiesSlot.setY(abilitiesSlotStartX + (commonSlot.getY() - epicSlot.getY()));
        }
        else if (replaceSlot == 2 || pendingTabIndex == 2)
        {
            abilitiesSlot.setY(abilitiesSlotStartX + (commonSlot.getY() - legendarySlot.getY()));
        }
        else if (replaceSlot == 3 || pendingTabIndex == 3)
        {
            abilitiesSlot.setY(abilitiesSlotStartX + (commonSlot.getY() - epic2Slot.getY()));
        }
        else if (replaceSlot == 4 || pendingTabIndex == 4)
        {
            abilitiesSlot.setY(abilitiesSlotStartX + (commonSlot.getY() - legendary2Slot.getY()));
        }

        // The request is consumed, and leftover effects are flagged removed before the list is
        // emptied.
        pendingTabIndex = -1;
        for (int i = 0; i < effects.size(); i++)
            effects.get(i).setRemoved(true);
        effects.clear();
        // Entry plays once; onAnimationComplete switches back to idle when any track ends.
        skeleton.setAnimationLoop(entryAnim, false);
        skeleton.update();
        skeleton.update();
    }

    public final void onScrollReset()
    {

    }

    @Override
    public void onDeselected()
    {
        // Clearing focusHandled lets the next activation run tutorial focus again; an open panel
        // begins its exit.
        super.onDeselected();
        scrollVelocity = 0f;
        focusHandled = false;
        if (infoPanel != null) infoPanel.hide();
        isActive = false;
    }

    @Override
    public void onAnimationComplete(int trackId)
    {
        // Any track ending returns to the idle animation, using the same -1 argument as the
        // overlay skeleton.
        skeleton.setAnimation(idleAnim, -1);
    }

    @Override
    public void onAnimationLoop(int trackId, int type)
    {

    }
}
