/*
 * Shows a scrolling credits screen. The constructor builds a tree of CreditCategory and
 * CreditContent entries once, and each update() shifts scrollOffset and lays the tree out again,
 * resetting the offset to the screen height once the list leaves the screen. A drag adds its
 * vertical movement to the scroll and keys change its speed. A ButtonSelector moves focus over the
 * privacy and back buttons and fakes pointer presses at their centers. Back only sets isExiting,
 * and the next update() pushes view 505. disposeResources() frees and nulls the tree, bitmaps,
 * buttons and cooldown timer, so painting and updating must stop before it runs.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.GDPR;
import com.taltavik.riextensions.permissionManager.PermissionManager;
import com.taltavik.riextensions.utilities.Utility;

public class ViewCredits extends GameView  {
    /**
     * Static, so it is computed once from screenHeight when the class is first loaded; on a
     * 720-pixel-high screen it is 504, the offset of the first layout.
     */
    public static final float initialScrollOffset = GameManager.screenHeight * 0.7f;

    public GUIObject privacyButton;
    public Point privacyButtonPosition;
    /**
     * pointerDragged sets this to the vertical movement since the previous drag event; update()
     * adds it to scrollOffset once and clears it, and presses and releases reset it to 0.
     */
    public float dragDeltaY;
    /**
     * Y of the dragging pointer's previous event, the base for the next dragDeltaY.
     */
    public float lastDragY;
    /**
     * Set on every press and reset to -99 on release, so no drag matches until the next press.
     */
    public int dragPointerId;
    public CreditComponent creditsList;
    public Bitmap backgroundBitmap;
    /**
     * While its update() returns false the list scrolls in update(); once it returns true the view
     * leaves for view 505. pointerReleased is what starts it.
     */
    public Timer scrollPauseTimer;
    public ButtonSelector buttonSelector;
    /**
     * Static and shared by every instance; resetPageIndex() sets it back to 0.
     */
    public static int pageIndex = 0;
    public static void resetPageIndex() {
        pageIndex = 0;
    }
    /**
     * Blocks repeated privacy taps: a tap starts it, taps are ignored while it runs, and update()
     * stops it once its update() returns true.
     */
    public Timer permissionCooldown = new Timer(2);

    @Override
    public void keyRepeated(int keycode, int Count) {
    }

    public boolean isDisposing = false;
    public int tapPointerId = -999; // initializing with a pseudo value
    public GUIObject backButton;
    /**
     * Once true, update() stops scrolling and pushes view 505 instead.
     */
    public boolean isExiting;
    public boolean showPrivacyButton;
    /**
     * Subtracted from scrollOffset on every update(). Keys 114 and 115 change it and releasing
     * them sets it back to 1; a negative value moves the list the other way.
     */
    public float scrollSpeedMultiplier = 1;
    public float scrollOffset = initialScrollOffset;

    public ViewCredits() {
        super("ViewCredits");
        viewId = 502;
        // Fonts are configured before buildCreditsList creates the credit entries.
        loadCreditsFonts(); // load fonts
        buildCreditsList();
        SoundManager.loadHitSounds();
        // Must run before the privacy button is added to buttonSelector below; otherwise a null
        // entry would be added.
        loadBackgroundAndPrivacyButton();
        scrollPauseTimer = new Timer(0.05f);
        isExiting = false;

        // show the privacy button for GDPR countries or when the country is unknown

        if(ExtensionManager.countryCode == null || ExtensionManager.countryCode.equals("") || ExtensionManager.countryCode.equals("NA") || ExtensionManager.countryCode.isEmpty() ||
                GDPR.isGDPRCountry(ExtensionManager.countryCode)) {
            showPrivacyButton = true;
        } else {
            showPrivacyButton = false;
        }
        // The selector holds at most two buttons: privacy first when shown, then back.
        buttonSelector = new ButtonSelector();
        this.backButton = createBackButton();
        // Up and Down move the focus over the buttons shown, top to bottom.
        if (showPrivacyButton) buttonSelector.buttons.add(privacyButton);
        buttonSelector.buttons.add(backButton);
    }

    @Override
    public void paint(PolygonBatch batch, float deltaTime) {

    }

    @Override
    public void deallocate() {
        disposeResources();
        DeallocateStatic.deallocateAll();
        // Leaving this view restarts the music only when the static pageIndex is 506.
        if (pageIndex == 506){
            MusicManager.restartMusic();
        }
    }

    @Override
    public void keyPressed(int i, int j) {
        if (buttonSelector != null) {
            buttonSelector.onKeyPressed(i);
            // Key 118 with a selected button becomes a press on pointer 0 at that button's center,
            // so it passes the same hit tests as a touch; a selected back button at (128, 648) is
            // pressed there and sets isExiting.
            if (i == 118  && buttonSelector.getSelectedButton() != null) {
                pointerPressed(0, (int) buttonSelector.getSelectedButton().getCenterX(), (int) buttonSelector.getSelectedButton().getCenterY());
            }
        }
        // 114 doubles the scroll speed, 115 reverses it, 101 leaves the credits
        if(i == 114){
            // Each press doubles it again: 1, 2, 4 and so on until the key is released.
            scrollSpeedMultiplier *= 2;
        } else if(i == 115){
            // Flips the direction and doubles the size: 1 becomes -2, and a second press makes it
            // 4.
            scrollSpeedMultiplier = -2 * scrollSpeedMultiplier;
        } else if(i == 101){
            openMainMenu();
        }
    }

    @Override
    public void keyReleased(int i, int j) {
        if (buttonSelector != null) {
            buttonSelector.onKeyReleased(i);
            if (i == 118 && buttonSelector.getSelectedButton() != null) {
                // Releases at the same center as the matching press from key 118.
                pointerReleased(0 , (int) buttonSelector.getSelectedButton().getCenterX(), (int) buttonSelector.getSelectedButton().getCenterY());
            }
        }
        if(i == 114 || i == 115){
            // Releasing either speed key restores normal speed, whatever the multiplier had
            // reached.
            scrollSpeedMultiplier = 1;
        }
    }

    @Override
    public void onBackPressed() {
        // Only flags the exit; update() changes the view on its next call.
        isExiting = true;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void paintDebug(ModelBatch shapeRenderer) {
    }

    @Override
    public void receiveStrings(int id, int buttonClickedId, String[] buttonCaptions) {

    }

    @Override
    public void receiveString(int requestId, String message) {

    }

    @Override
    public void onErrorReceived(String message) {

    }

    @Override
    public void onMessageReceived(String message) {

    }

    @Override
    public void paintGUI(PolygonBatch batch) {
        // Centers the background: a 1024x512 bitmap on a 1280x720 screen is drawn at (128, 104).
        // Later draws lie on top, so the buttons cover the credits.
        Bitmap.drawBitmap(batch, backgroundBitmap, GameManager.screenWidth / 2 - backgroundBitmap.getWidth() / 2, GameManager.screenHeight / 2 - backgroundBitmap.getHeight() / 2);
        creditsList.render(batch);
        if (showPrivacyButton) {
            privacyButton.paint(batch);
        }
        if (buttonSelector != null) {
            buttonSelector.paint(batch);
        }
        backButton.paint(batch);
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {
        // Only the pointer of the latest press scrolls; other fingers, and any pointer after a
        // release, are ignored.
        if (dragPointerId != pointer)
            return;
        dragDeltaY = y - lastDragY;
        lastDragY = y;
        // Dragging into the outer 5% band ends the drag as if released, so scrolling stops there.
        if(isInEdgeZone(x, y)) {
            pointerReleased(pointer, x, y);
        }
    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {
        dragPointerId = -99;
        tapPointerId = -99;
        // Each new press takes over dragging, so a second finger replaces the first.
        dragPointerId = pointer; //valid pointer id
        lastDragY = y;
        dragDeltaY = 0;
        // The cooldown keeps a quick second tap from opening the permission page again.
        if (showPrivacyButton && privacyButton.contains(x, y) && !permissionCooldown.isRunning()) {
            permissionCooldown.start();
            Game.playClickSound();
            PermissionManager.openPermissionPage("https://mobile.studio.example/PrivacyPolicyGDPR/permission.php", true);
        }
        // Back is checked even when the privacy button also matched; it only sets isExiting
        // through onBackPressed.
        if (backButton.contains(x, y)) {
            Game.playSoundOne();
            onBackPressed();
        }
    }

    public final boolean isInEdgeZone(int x, int y) {
        // True inside the outer 5% band of the screen; on 1280x720 that is x below 64 or above
        // 1216, or y below 36 or above 684.
        return (y < GameManager.screenHeight * 0.05f || y > GameManager.screenHeight * 0.95f || x < GameManager.screenWidth * 0.05f || x > GameManager.screenWidth * 0.95f);
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        if (pointer == tapPointerId) {
            scrollPauseTimer.start();
        }
        // Drops any drag not yet applied and clears both ids to -99, so no drag counts until the
        // next press.
        dragDeltaY = 0;
        tapPointerId = -99;
        dragPointerId = -99;
    }

    @Override
    public void disposeResources() {
        // isDisposing stops a nested call while disposal runs. It is cleared at the end, so a
        // later call runs again, and the null checks make that run skip fields already freed.
        if (isDisposing)
            return;
        isDisposing = true;

        if (creditsList != null)
            creditsList.dispose();
        creditsList = null;

        if (backgroundBitmap != null)
            backgroundBitmap.dispose();
        backgroundBitmap = null;

        if (privacyButton != null)
            privacyButton.deallocate();
        privacyButton = null;

        if (privacyButtonPosition != null)
            privacyButtonPosition.dispose();
        privacyButtonPosition = null;

        if (backButton != null)
            backButton.deallocate();
        backButton = null;

        if (permissionCooldown != null)
            permissionCooldown.dispose();
        permissionCooldown = null;

        isDisposing = false;
    }

    @Override
    public void update() {
        if (buttonSelector != null) {
            buttonSelector.update();
        }
        // Ends the privacy cooldown once its update() returns true, allowing the next tap.
        if (permissionCooldown.update()) {
            permissionCooldown.stop();
        }
        // The else branch runs when isExiting is set or when scrollPauseTimer.update() returns
        // true; either way the timer is stopped and view 505 is pushed.
        if (!isExiting && !scrollPauseTimer.update()) {
            // The offset first moves by the speed and then by the pending drag, which is applied
            // once and cleared.
            scrollOffset -= scrollSpeedMultiplier;
            scrollOffset += dragDeltaY * 1;
            dragDeltaY = 0;

            // The checks below read top and bottom after this layout.
            creditsList.layout(scrollOffset);

            // Leaving by either edge resets the offset to screenHeight, for example 720 on a
            // 720-pixel-high screen, and the next update() lays the list out from there.
            if (creditsList.bottom < 0) {
                scrollOffset = GameManager.screenHeight;
            }
            if (creditsList.top > GameManager.screenHeight) {
                scrollOffset = GameManager.screenHeight;
            }
        }

        else {
            scrollPauseTimer.stop();
            openMainMenu();
        }
    }

    public final void openMainMenu() {
        // Called from key 101 and from update() when exiting.
        Game.pushView(505);
    }

    public final GUIObject createBackButton() {
        // Bottom-left corner, lifted by screenOffsetY; on 1280x720 with no inset this gives (128, 648).
        int x = (int) (GameManager.screenWidth * 0.1f);
        int y = (int) (GameManager.screenHeight * 0.9f) - (int) GameManager.screenOffsetY;
        Bitmap bitmap = new Bitmap("Images\\GUI\\TabbedView\\packed\\backButton.png");
        return GUIObject.createGUIObject(1, x, (int)y, bitmap);
    }


    public final void loadBackgroundAndPrivacyButton() {
        backgroundBitmap = new Bitmap("Images\\GUI\\TabbedView\\bg.png");

        Point lowerLeftPoint = new Point();
        lowerLeftPoint.x = (int) (GameManager.screenWidth * 0.1f);
        lowerLeftPoint.y = (int) (GameManager.screenHeight * 0.9f);

        privacyButtonPosition = new Point();
        // The same value is passed as width and height, so the privacy button is scaled to 100 by
        // 100.
        float width = 100.0f;
        float privacyButtonWidthFraction = 0.09f; //9% of screen width
        float privacyButtonHeightFraction = 0.10f;//10% of screen height
        // On 1280x720 this gives (115, 72). screenOffsetY is added only when the button is created, not
        // to the stored position.
        privacyButtonPosition.x = (int) (privacyButtonWidthFraction * GameManager.screenWidth);
        privacyButtonPosition.y = (int) (privacyButtonHeightFraction * GameManager.screenHeight);
        privacyButton = GUIObject.createScaledGUIObject(13, (int) privacyButtonPosition.x, (int)privacyButtonPosition.y + (int) GameManager.screenOffsetY, new Bitmap("Images/privacyPolicy.png"), width, width);
    }

    public final void loadCreditsFonts() {
        try {
            // Headings and content lines get separate fonts; any exception is printed and the
            // constructor goes on to build the list.
            CreditCategory.configure(Game.fontOrangeChaotic, 30);
            CreditContent.configure(Game.fontWhiteChaotic, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void buildCreditsList() {
        final CreditComponent gameTitleLabel = new CreditCategory("SKY FIGHTERS");
        // The version lines appear under the title only in debug or test builds.
        if (PlatformService.isDebugBuild() || PlatformService.isTestBuild())
        {
            gameTitleLabel.addChild(new CreditContent(" "));
            gameTitleLabel.addChild(new CreditContent("Version " + Utility.getAppVersion()));
        }
        final CreditComponent copyrightSection = buildCopyrightSection();
        final CreditComponent creditContent = buildCreditsSection();

        creditsList = new CreditCategory("");
        creditsList.addChild(gameTitleLabel);
        creditsList.addChild(new CreditCategory(""));
        creditsList.addChild(copyrightSection);
        creditsList.addChild(new CreditCategory(""));
        creditsList.addChild(creditContent);
        creditsList.addChild(new CreditCategory(""));
        creditsList.addChild(new CreditCategory(""));
        creditsList.addChild(new CreditCategory("THANKS FOR PLAYING!!"));

        // Lays the tree out once at the starting offset, so it has positions before the first
        // update().
        creditsList.layout((int) scrollOffset);
    }

    public final CreditComponent buildCopyrightSection() {
        CreditComponent copyrightGroup = new CreditCategory("Copyright 2023");
        copyrightGroup.addChild(new CreditContent("Example Studio Games Pvt Ltd."));
        // Empty content lines leave blank rows inside a group.
        copyrightGroup.addChild(new CreditContent(""));
        copyrightGroup.addChild(new CreditContent("Game characters, Example Studio"));
        copyrightGroup.addChild(new CreditContent("and logo are copyrights of Example Studio"));
        copyrightGroup.addChild(new CreditContent("Games Pvt Ltd."));
        copyrightGroup.addChild(new CreditContent("and are protected by"));
        copyrightGroup.addChild(new CreditContent("copyrights and trademark laws."));
        copyrightGroup.addChild(new CreditContent(""));
        copyrightGroup.addChild(new CreditContent("All rights reserved"));

        final CreditCategory companyLabel = new CreditCategory("Example Studio");

        final CreditComponent infoGroup = new CreditCategory("Info and Support");

        infoGroup.addChild(new CreditContent("www.studio.example"));
        infoGroup.addChild(new CreditContent("support@studio.example"));

        final CreditComponent privacySection = buildPrivacySection();
        final CreditComponent disclaimerSection = buildDisclaimerSection();


        final CreditComponent copyrightAccumulator = new CreditCategory("");
        copyrightAccumulator.addChild(copyrightGroup);
        copyrightAccumulator.addChild(new CreditCategory(""));
        copyrightAccumulator.addChild(companyLabel);
        copyrightAccumulator.addChild(new CreditCategory(""));
        copyrightAccumulator.addChild(infoGroup);
        copyrightAccumulator.addChild(new CreditCategory(""));
        copyrightAccumulator.addChild(privacySection);
        copyrightAccumulator.addChild(new CreditCategory(""));
        copyrightAccumulator.addChild(disclaimerSection);
        return copyrightAccumulator;
    }

    public final CreditComponent buildDisclaimerSection() {
        CreditComponent disclaimerGroup = new CreditCategory("Disclaimer");
        disclaimerGroup.addChild(new CreditContent("This software is provided without"));
        disclaimerGroup.addChild(new CreditContent("warranty of any kind. Developer"));
        disclaimerGroup.addChild(new CreditContent("will not be liable to any damages"));
        disclaimerGroup.addChild(new CreditContent("or loss relating to your use"));
        disclaimerGroup.addChild(new CreditContent("of this software"));
        disclaimerGroup.addChild(new CreditContent("Visit www.studio.example"));
        disclaimerGroup.addChild(new CreditContent("for more details"));
        return disclaimerGroup;
    }

    public final CreditComponent buildPrivacySection() {
        final CreditComponent privacyGroup = new CreditCategory("Privacy Policy");
        privacyGroup.addChild(new CreditContent("www.studio.example/privacy"));
        return privacyGroup;
    }

    /**
     * Puts one group per role under the CREDITS heading. Each group ends with an empty content
     * line that separates it from the next, and a leading untitled category separates the heading
     * from the first group.
     */
    public final CreditComponent buildCreditsSection() {
        CreditComponent designGroup = new CreditCategory("Design");
        designGroup.addChild(new CreditContent("Alex Example"));
        designGroup.addChild(new CreditContent(""));

        CreditComponent programmingGroup = new CreditCategory("Programming");
        programmingGroup.addChild(new CreditContent("Blake Sample"));
        programmingGroup.addChild(new CreditContent(""));

        CreditComponent artGroup = new CreditCategory("Art");
        artGroup.addChild(new CreditContent("Casey Placeholder"));
        artGroup.addChild(new CreditContent("Drew Mockname"));
        artGroup.addChild(new CreditContent(""));

        CreditComponent levelCompositionGroup = new CreditCategory("Level Composition");
        levelCompositionGroup.addChild(new CreditContent("Casey Placeholder"));
        levelCompositionGroup.addChild(new CreditContent("Emery Testperson"));
        levelCompositionGroup.addChild(new CreditContent(""));

        CreditComponent animationGroup = new CreditCategory("Animation & VFX");
        animationGroup.addChild(new CreditContent("Finley Dummy"));
        animationGroup.addChild(new CreditContent(""));

        CreditComponent qaGroup = new CreditCategory("Testing");
        qaGroup.addChild(new CreditContent("Gray Fictional"));
        qaGroup.addChild(new CreditContent("Harper Invented"));
        qaGroup.addChild(new CreditContent("Indy Madeup"));
        qaGroup.addChild(new CreditContent(""));

        CreditComponent musicSoundGroup = new CreditCategory("Music & Sounds");
        musicSoundGroup.addChild(new CreditContent("www.motionarray.com"));
        musicSoundGroup.addChild(new CreditContent(""));

        CreditComponent thanksGroup = new CreditCategory("Special Thanks to");
        thanksGroup.addChild(new CreditContent("libGDX"));
        thanksGroup.addChild(new CreditContent("Blender"));
        thanksGroup.addChild(new CreditContent("Audacity"));
        thanksGroup.addChild(new CreditContent(""));

        CreditComponent creditsGroup = new CreditCategory("CREDITS");
        creditsGroup.addChild(new CreditCategory(""));
        creditsGroup.addChild(designGroup);
        creditsGroup.addChild(programmingGroup);
        creditsGroup.addChild(artGroup);
        creditsGroup.addChild(levelCompositionGroup);
        creditsGroup.addChild(animationGroup);
        creditsGroup.addChild(qaGroup);
        creditsGroup.addChild(musicSoundGroup);
        creditsGroup.addChild(thanksGroup);

        return creditsGroup;
    }

    public static void releaseStaticState() {

    }
}
