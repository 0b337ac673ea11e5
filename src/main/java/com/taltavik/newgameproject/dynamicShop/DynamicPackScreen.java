/*
 * Shows a full-screen shop overlay that sells coin or cash packs. The constructor builds a
 * fallback panel skeleton with six pack buttons. Each update polls until DynamicConfigClient has
 * product clients and, unless assets are bundled, DynamicIAPManager reports its assets ready;
 * populatePacks then loads the background skeleton and builds one DynamicShopPallete per product
 * whose bone exists. paint picks a loading message, the fallback panel (once errorTimer has run
 * out or loading failed) or the loaded content. Pointer callbacks track a single pointer to tell
 * drags from taps, and a successful purchase credits PlayerWallet using the pack index parsed from
 * the product id.
 */
package com.taltavik.newgameproject.dynamicShop;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.dynamicConfig.DynamicIAPClient;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.IAPPurchaseListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.BackgroundSpineAssets;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Acts as the listener for its own fallback pack buttons and as the purchase listener passed to
 * IAPManager, so onPurchaseSuccess is called on this instance.
 */
public class DynamicPackScreen extends Screen implements GUIObjectEventListener, IAPPurchaseListener
{
    static final int entry = PlatformService.getIdFromName("entry");
    static final int closeClick = PlatformService.getIdFromName("closeClick");

    /**
     * Played when the coinPacks background entry lists no idle animations.
     */
    public static final int idleAnimationId = PlatformService.getIdFromName("idle");

    /**
     * Static, so every instance shares it. The constructor resets it to zero and each onEnter
     * increments it; setupIdleAnimation uses it to pick an idle animation.
     */
    public static int visitCount;


    /**
     * "cash" selects the cash arrays; any other value counts as coin. It must be set through
     * setPlacement before getPackAmount, getPackName or onPurchaseSuccess run, because they call
     * equals on it.
     */
    public String packType;
    /**
     * Sent as the "place" parameter with both impression events.
     */
    public String placement = "NA";

    public SpineSkeleton panelSkeleton;
    public CollisionSpine panelCollision;
    /**
     * Holds six fallback buttons. Button i sits at coinPackBones[i] and is labelled at
     * priceBones[i], and its id 0 to 5 doubles as the pack index.
     */
    public ArrayList<GUIObjectAnimated> packButtons;
    public GUIObject closeButton;

    /**
     * Bones coinPack1 to coinPack6 of the panel skeleton, whose world positions place the fallback
     * buttons.
     */
    public Bone[] coinPackBones;
    /**
     * One priceBone per fallback button, where its "BUY" label is drawn.
     */
    public Bone[] priceBones;

    /** Dynamically loaded shop background skeleton */
    public SpineSkeleton shopSkeleton;
    /**
     * Fires once a second to advance the loading dots.
     */
    public Timer loadTimer = new Timer(1f);
    /**
     * Makes populatePacks run at most once, even when it throws.
     */
    public boolean loadStarted;
    /**
     * Set when populatePacks throws. It keeps paint, update and pointerReleased away from the
     * content branch.
     */
    public boolean loadFailed;
    public String loadingDots;
    /**
     * Number of dots after the loading text; it cycles from 1 to 4.
     */
    public int dotCount = 1;

    /**
     * Null until populatePacks runs. Null means the loading state in paint and update.
     */
    public ArrayList<DynamicShopPallete> packs = null;
    /**
     * Id of the tracked pointer; -999 means none.
     */
    public int pointerId;
    public int lastPointerY;
    /**
     * Absolute drag accumulated during the current press. A release counts as a drag rather than a
     * tap once this is above 10.
     */
    public int dragDistance;
    /**
     * Smoothed vertical movement per drag event.
     */
    public float scrollVelocity;
    public float panelOffset;
    /**
     * Gives the loading state five seconds before the connection message and fallback packs
     * replace the loading text.
     */
    public Timer errorTimer = new Timer(5);

    //Analytics: track if impressions were sent this screen visit
    public boolean defaultImpressionSent;
    public boolean insufficientImpressionSent;

    /**
     * Resets the shared visitCount, starts the dot timer, and builds the close button and the
     * fallback skeletons. The close button's id is 1001, above the 0 to 5 range that
     * onGuiObjectClicked treats as packs. The background skeleton is loaded later, in
     * populatePacks.
     */
    public DynamicPackScreen(GameView GV) {
        super(437, GV, "DynamicPackScreen");

        visitCount = 0;

        loadTimer.start();
        closeButton = GUIObject.createScaledGUIObject(1001, (int) (GameManager.screenWidth * 0.9f), (int) (GameManager.screenHeight * 0.2 - GameManager.screenOffsetY), new Bitmap[]{new Bitmap("dynamicShop/donotdelete/close"), new Bitmap("dynamicShop/donotdelete/closePressed")}, 1);
        createSkeletons();
    }

    @Override
    public void onBackPressed() {
       gameView.showScreen(gameView.previousScreen);
    }

    @Override
    public void onEnter() {
        // Incremented before setupIdleAnimation so that each visit picks the next idle animation.
        visitCount++;
        // Clearing both flags allows one event of each impression kind per visit.
        defaultImpressionSent = false;
        insufficientImpressionSent = false;
        setupIdleAnimation();
        scrollVelocity = 0;
        dragDistance = 0;
        // Restarting the timer gives each visit its own five-second loading period.
        errorTimer.start();
    }

    @Override
    public void onExit() {

    }

    @Override
    public void receiveStrings(int trackIndex, int animId, String[] eventNames) {

    }

    @Override
    public boolean onGuiObjectClicked(GUIObject obj) {
        // Only fallback pack buttons have ids 0 to 5. The id indexes the pack name arrays, so
        // button 2 buys coinpack3 or cashpack3.
        if (obj.getId() <= 5) {
            IAPManager.purchaseProduct(getPackName(obj.getId()), this, true);
        }
        return false;
    }

    @Override
    public boolean onGuiObjectPressed(GUIObject obj) {
        return false;
    }

    @Override
    public void paintGUI(PolygonBatch fg) {
        // The map overlay is drawn over the GUI only when a map instance exists.
        if (PolygonMap.getInstance() != null) {
            PolygonMap.getInstance().paintOverlay(fg);
        }
    }

    @Override
    public void paint(PolygonBatch fg) {
        //Overlay
        Bitmap.drawFilledRect(fg, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f, (GameManager.screenWidth * 1.4f), (GameManager.screenHeight * 1.4f), 0, 0, 0, 210);

        //Loading state
        if (packs == null && !loadFailed) {
            // The timer fires once a second, taking dotCount through 1, 2, 3, 4 and back to 1 when
            // it reaches 5.
            if (loadTimer.update()) {
                dotCount++;

                if (dotCount >= 5)
                    dotCount = 1;
            }

            // Rebuilt each frame from dotCount; with dotCount 3 the text reads "Setting up
            // shop...".
            loadingDots = "";

            for (int i = 0; i < dotCount; i++) {
                loadingDots += ".";
            }


            // errorTimer is restarted in onEnter. Once it has fired and been stopped, the
            // connection message and fallback packs replace the loading text.
            if (errorTimer.update()) {
                errorTimer.stop();
            }

            if (!errorTimer.isRunning()) {
                // Each line is centred by subtracting half its width at scale 1.3 from the screen
                // centre.
                Game.fontNewWhite.drawString(fg, "Please check your", GameManager.screenWidth / 2f - Game.fontNewWhite.getStringWidth("Please check your") * 1.3f / 2f, GameManager.screenHeight / 2, 1.3f);
                Game.fontNewWhite.drawString(fg, "internet connection !", GameManager.screenWidth / 2f - Game.fontNewWhite.getStringWidth("internet connection !") * 1.3f / 2f, GameManager.screenHeight / 2 + 50, 1.3f);
                renderFallbackPacks(fg);
            } else {
                // Centring uses the width of a fixed string with two trailing spaces, so the text
                // keeps its position as dots are added.
                Game.fontNewWhite.drawString(fg, "Setting up shop" + loadingDots, GameManager.screenWidth / 2f - Game.fontNewWhite.getStringWidth("Setting up shop  ") * 1.3f / 2f, GameManager.screenHeight / 2, 1.3f);
            }
            // Close stays available while loading. The return skips the later branches, which
            // would read the null packs list.
            closeButton.paint(fg);
            return;
        }

        //Error state
        if (loadFailed || DynamicIAPManager.errorOccurred) {
            // Reached once packs exists but populatePacks threw or the IAP manager reports an
            // error; the fallback panel stands in for the content.
            Game.fontNewWhite.drawString(fg, "Error setting up shop...", GameManager.screenWidth / 2f - Game.fontNewWhite.getStringWidth("Error setting up shop...") * 1.3f / 2f, GameManager.screenHeight / 2, 1.3f);
            renderFallbackPacks(fg);
            closeButton.paint(fg);
        }

        //Content state
        if (!DynamicIAPManager.errorOccurred && !loadFailed) {
            // Draws the background skeleton first, then each pallete on top of it.
            SpineSkeleton.renderSkeleton(fg, shopSkeleton.skeleton);
            closeButton.paint(fg);

            for (int i = 0; i < packs.size(); i++) {
                DynamicShopPallete pack = packs.get(i);
                pack.paint(fg);
            }
        }
    }

    @Override
    public void update() {
        // Re-anchored every frame, so the button follows changes in screen size and offset.
        closeButton.setPosition((int) (GameManager.screenWidth * 0.9f), (int) (GameManager.screenHeight * 0.2 + GameManager.screenOffsetY));

        // The fallback panel and buttons update in every state because they may be shown while
        // loading.
        updatePacks();

        //Trigger load once the shop data is ready
        if (packs == null) {
            // isShopReady is polled each frame until it returns true. loadStarted then blocks any
            // second attempt.
            if (!loadStarted && isShopReady()) {
                loadStarted = true;
                try {
                    populatePacks();
                } catch (Exception e) {
                    // populatePacks assigns packs first, so packs is non-null after a throw. This
                    // flag is what then routes paint and update away from the content.
                    loadFailed = true;
                    e.printStackTrace();
                }
            }
            // Nothing below runs until packs exists.
            return;
        }

        if (!DynamicIAPManager.errorOccurred && !loadFailed) {
            // Runs once content is shown; the flag inside limits it to one event per visit.
            sendInsufficientImpression();


            shopSkeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f);
            shopSkeleton.update();
            for (int i = 0; i < packs.size(); i++) {
                DynamicShopPallete pack = packs.get(i);
                pack.update();
            }

            layoutPacks();
        }
    }

    public final void sendInsufficientImpression()
    {
        // The flag is set before logging, so a failing analytics call is not retried every frame.
        // It is reset in onEnter, giving one event per visit.
        if (insufficientImpressionSent) return;

        insufficientImpressionSent = true;
        try {
            DictionaryKeyValue params = new DictionaryKeyValue();
            params.put("place", placement);
            AnalyticsManager.logEvent("insufficientImpression", params, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the correct coin or cash pack count to be loaded based on the pack type
     * @param number int
     * @return int
     */
    public final int getPackAmount(int number) {
        // number must be 0 to 5; anything else throws ArrayIndexOutOfBoundsException. For example,
        // 2 gives 1,200 for cash or 10,000 for coins.
        if (packType.equals("cash")) return cashPrices[number];
        return coinPrices[number];
    }

    /**
     * Gets the correct coin or cash pack id to be loaded based on the pack type
     * @param number int
     * @return pack id
     */
    public final String getPackName(int number) {
        // Indexed like getPackAmount: 0 gives "cashpack1" or "coinpack1".
        if (packType.equals("cash")) return cashPackNames[number];
        return coinPackNames[number];
    }

    /**
     * Needs at least one product client. Downloaded assets also need the manager to be free of
     * errors and to report its assets ready.
     */
    public final boolean isShopReady() {
        if (DynamicConfigClient.productClients == null) return false;
        if (DynamicConfigClient.productClients.size() == 0) return false;

        //Bundled assets do not depend on the download state
        if (!DynamicIAPProduct.skipAssetCopy) {
            if (DynamicIAPManager.errorOccurred) return false;
            if (!DynamicIAPManager.assetsReady) return false;
        }

        return true;
    }

    /**
     * Product ids passed to IAPManager. onPurchaseSuccess strips the prefix to recover the index,
     * so each name must stay a prefix followed by a 1-based number.
     */
    public String[] coinPackNames = new String[]{"coinpack1", "coinpack2", "coinpack3", "coinpack4", "coinpack5", "coinpack6"};
    public String[] cashPackNames = new String[]{"cashpack1", "cashpack2", "cashpack3", "cashpack4", "cashpack5", "cashpack6"};

    /**
     * Coins granted per pack, parallel to coinPackNames; 1_00_000 is 100,000.
     */
    public int[] coinPrices = new int[]{1_000, 5_000, 10_000, 25_000, 50_000, 1_00_000};
    /**
     * Cash granted per pack, parallel to cashPackNames.
     */
    public int[] cashPrices = new int[]{100, 500, 1_200, 2_500, 6_000, 10_000};

    /** Syncs pack visuals used with the Dynamic Pack data */
    public void populatePacks() {
        // Assigned before anything else, so paint leaves the loading state even when a later step
        // throws.
        packs = new ArrayList<>();

        //Load assets
        loadPackAssets("coinPacks");

        //Position and update the skeleton
        shopSkeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f);
        // The skeleton is positioned and updated before the bone lookups below, so the palletes
        // receive bones already placed on screen.
        shopSkeleton.update();
        shopSkeleton.update();

        // shopSkeleton now exists, so this starts the idle animation that onEnter could not.
        setupIdleAnimation();

        //Sync the packs and create UI
        if (DynamicConfigClient.productClients != null && DynamicConfigClient.productClients.size() > 0) {
            // A product client gets a DynamicShopPallete only when it has a pallete definition
            // whose boneName exists in the skeleton. Other clients are skipped silently, so packs
            // can end up empty.
            Object[] keys = DynamicConfigClient.productClients.getAllKeys();
            for (int i = 0; i < keys.length; i++) {

                DynamicIAPClient pack = (DynamicIAPClient) DynamicConfigClient.productClients.get(keys[i]);
                if (pack.product.dynamicShopPallete != null) {
                    Bone bone = shopSkeleton.skeleton.findBone(pack.product.dynamicShopPallete.boneName);

                    if (pack.product.dynamicShopPallete != null && bone != null) {
                        DynamicShopPallete pallete = new DynamicShopPallete(this, pack, bone);
                        packs.add(pallete);
                    }
                }
            }
        }

        //No active pointer
        pointerId = -999;
    }

    /**
     * Fills slot 0 of the caller's array with the atlas for id. The array lets a posted runnable
     * hand its result back to a waiting thread. An id with no background entry throws
     * NullPointerException.
     */
    public final void loadBackgroundAssets(String id, final TextureAtlas[] skeletonAssets) {
        BackgroundSpineAssets background = (BackgroundSpineAssets) DynamicIAPManager.backgroundSpineAssets.get(id);

        skeletonAssets[0] = new TextureAtlas(new FileHandle(background.atlasFile));
    }

    /**
     * Loads the shop skeleton either from bundled assets or from downloaded files
     * @param id String
     */
    public final void loadPackAssets(final String id) {
        if (DynamicIAPProduct.skipAssetCopy) {
            // Bundled case: the skeleton is read from the app's own assets.
            loadSkeletonSync(id);
        } else {
            // Download case: the skeleton is read from the downloaded atlas and skeleton files.
            loadSpineAssets(id);
        }
    }

    /**
     * The atlas is created on the main thread. From another thread the work is posted there; on
     * the main thread it runs directly.
     */
    public final void loadSpineAssets(final String id) {

        final TextureAtlas[] skeletonAssets = new TextureAtlas[1];
        skeletonAssets[0] = null;

        if (GameGDX.mainThreadId != Thread.currentThread().getId()) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    loadBackgroundAssets(id, skeletonAssets);
                }
            });
        } else {
            loadBackgroundAssets(id, skeletonAssets);
        }


        //Block until the atlas is loaded
        while (skeletonAssets[0] == null) {
            // On the main thread the atlas is already set, so the loop ends at once. From another
            // thread it polls every 2 ms until the posted runnable has run.
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        //Spine asset package
        SkeletonData data = null;
        BackgroundSpineAssets background = (BackgroundSpineAssets) DynamicIAPManager.backgroundSpineAssets.get(id);


        //Binary
        if (background.binaryFile != null && background.binaryFile.exists()) {
            SkeletonBinary binary = new SkeletonBinary(skeletonAssets[0]);
            binary.setScale(background.scale);
            data = binary.readSkeletonData(new FileHandle(background.binaryFile));
        } else {
            try {
                //Json
                SkeletonJson json = new SkeletonJson(skeletonAssets[0]);
                json.setScale(background.scale);
                data = json.readSkeletonData(new FileHandle(background.jsonFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Construct the skeleton with the asset package
        shopSkeleton = new SpineSkeleton(this, skeletonAssets[0], data);
    }

    //Load skeleton from assets and not external storage
    public final void loadSkeletonFromAssets(String id) {
        BackgroundSpineAssets background = (BackgroundSpineAssets) DynamicIAPManager.backgroundSpineAssets.get(id);
        // Builds a path under dynamicShop/ by removing the download directory prefix and the
        // trailing /skeleton.atlas from the atlas path, then loads it through SkeletonResources.
        String path = "dynamicShop/" + background.atlasFile.getPath().replace("/data/user/0/com.taltavik.skyfighters1945/app_dynamiciap/backgroundSpine/", "")
                .replace("/skeleton.atlas", "");

        SkeletonResources resource = new SkeletonResources(path, background.scale);
        shopSkeleton = new SpineSkeleton(this, resource.atlas, resource.skeletonData);
    }

    /**
     * Builds the fallback UI: the panel skeleton with its collision, the six pack buttons, and
     * their bone references. Each button gets its own SpineSkeleton from the shared packs
     * resource, and both resources load at scale 0.6.
     */
    public void createSkeletons() {
        SkeletonResources resource = new SkeletonResources("dynamicShop/panel", 0.6F);
        SkeletonResources packResource = new SkeletonResources("dynamicShop/packs", 0.6F);


        panelSkeleton = new SpineSkeleton(this, resource);
        panelCollision = new CollisionSpine(panelSkeleton.skeleton);

        coinPackBones = new Bone[6];
        priceBones = new Bone[6];

        for (int i = 0; i < coinPackBones.length; i++) {
            // Index i holds the bone for pack i+1.
            coinPackBones[i] = panelSkeleton.skeleton.findBone("coinPack" + (i + 1));
        }

        packButtons = new ArrayList<>();

        SpineSkeleton coinPack = new SpineSkeleton(this, packResource);
        // Id 0 becomes the pack index in onGuiObjectClicked. Every button starts with coinPack1
        // animations, and setPlacement replaces them per index.
        GUIObjectAnimated coinPack1 = GUIObjectAnimated.create(0, coinPack, 0, 0, new String[]{"coinPack1", "coinPack1", "coinPack1_click", "coinPack1"}, this);
        packButtons.add(coinPack1);
        // Each button's own priceBone, where its BUY label goes.
        priceBones[0] = coinPack1.spineSkeleton.skeleton.findBone("priceBone");

        coinPack = new SpineSkeleton(this, packResource);
        GUIObjectAnimated coinPack2 = GUIObjectAnimated.create(1, coinPack, 0, 0, new String[]{"coinPack1", "coinPack1", "coinPack1_click", "coinPack1"}, this);
        packButtons.add(coinPack2);
        priceBones[1] = coinPack2.spineSkeleton.skeleton.findBone("priceBone");

        coinPack = new SpineSkeleton(this, packResource);
        GUIObjectAnimated coinPack3 = GUIObjectAnimated.create(2, coinPack, 0, 0, new String[]{"coinPack1", "coinPack1", "coinPack1_click", "coinPack1"}, this);
        packButtons.add(coinPack3);
        priceBones[2] = coinPack3.spineSkeleton.skeleton.findBone("priceBone");

        coinPack = new SpineSkeleton(this, packResource);
        GUIObjectAnimated coinPack4 = GUIObjectAnimated.create(3, coinPack, 0, 0, new String[]{"coinPack1", "coinPack1", "coinPack1_click", "coinPack1"}, this);
        packButtons.add(coinPack4);
        priceBones[3] = coinPack4.spineSkeleton.skeleton.findBone("priceBone");

        coinPack = new SpineSkeleton(this, packResource);
        GUIObjectAnimated coinPack5 = GUIObjectAnimated.create(4, coinPack, 0, 0, new String[]{"coinPack1", "coinPack1", "coinPack1_click", "coinPack1"}, this);
        packButtons.add(coinPack5);
        priceBones[4] = coinPack5.spineSkeleton.skeleton.findBone("priceBone");

        coinPack = new SpineSkeleton(this, packResource);
        GUIObjectAnimated coinPack6 = GUIObjectAnimated.create(5, coinPack, 0, 0, new String[]{"coinPack1", "coinPack1", "coinPack1_click", "coinPack1"}, this);
        packButtons.add(coinPack6);
        priceBones[5] = coinPack6.spineSkeleton.skeleton.findBone("priceBone");
    }


    /**
     * Uses the same main-thread handoff as loadSpineAssets, but waits for shopSkeleton itself to
     * be set.
     */
    public final void loadSkeletonSync(final String id) {
        if (GameGDX.mainThreadId != Thread.currentThread().getId()) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    loadSkeletonFromAssets(id);
                }
            });
        } else {
            loadSkeletonFromAssets(id);
        }

        //Block until the skeleton is created
        while (shopSkeleton == null) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fallback renderable pack - this is rendered in case of a load error or when the shop takes too long to load
     * @param fg sprite batch
     */
    public final void renderFallbackPacks(PolygonBatch fg) {
        // The default impression is logged once per visit. The flag is cleared in onEnter.
        if (!defaultImpressionSent) {
            defaultImpressionSent = true;
            try {
                DictionaryKeyValue params = new DictionaryKeyValue();
                params.put("place", placement);
                AnalyticsManager.logEvent("defaultInsufficientImpression", params, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Draws the fallback panel, then its six buttons, then a BUY label at each button's price
        // bone.
        SpineSkeleton.renderSkeleton(fg, panelSkeleton.skeleton);

        for (int i = 0; i < packButtons.size(); i++) {
            packButtons.get(i).paint(fg);
        }

        for (int i = 0; i < priceBones.length; i++) {
            Game.fontNewWhite.drawStringAtBone(fg, "BUY", priceBones[i]);
        }

    }

    /**
     * Stores the analytics placement and pack type, then rewrites each button's animations. With
     * type "cash", button 0 gets cashPack1, cashPack1, cashPack1_click, cashPack1; any other type
     * uses coinPack names.
     */
    public void setPlacement(String place, String type) {
        placement = place;
        packType = type;
        if (packButtons != null) {
            for (int i = 0; i < packButtons.size(); i++) {
                String state = type.equals("cash") ? "cashPack" : "coinPack";
                packButtons.get(i).setAnimations(new String[]{state + (i + 1), state + (i + 1), state + (i + 1) + "_click", state + (i + 1)});
                // Returns each button to state 0 after its animation set changes.
                packButtons.get(i).setState(0);
            }
        }
    }

    @Override
    public void deallocate() {
        // Each resource is set to null after it is released. An exception skips the remaining
        // steps and only logs a message.
        try {
            if (panelSkeleton != null)
                panelSkeleton.deallocate();
            panelSkeleton = null;

            if (panelCollision != null)
                panelCollision.deallocate();
            panelCollision = null;

            if (packButtons != null) {
                for (int i = 0; i < packButtons.size(); i++) {
                    // A button that fails to release is printed, and the loop moves on to the
                    // next.
                    try {
                        packButtons.get(i).spineSkeleton.dispose();
                        packButtons.get(i).deallocate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            packButtons = null;

            if( closeButton != null )
                closeButton.deallocate();
            closeButton = null;

            if (packs != null) {
                for (int i = 0; i < packs.size(); i++) {
                    packs.get(i).deallocate();
                }
                packs.clear();
            }
            packs = null;


            if (shopSkeleton != null)
                shopSkeleton.dispose();

            shopSkeleton = null;
        } catch (Exception e) {
            Debug.log("==========================================================Error during shop deallocation=================================================================");
        }

    }

    public final void setupIdleAnimation() {
        // On the first onEnter the shop skeleton is not loaded yet, so nothing happens here.
        // populatePacks calls this again after loading.
        if (shopSkeleton != null) {
            // Always reads the coinPacks entry, the id that populatePacks loads.
            BackgroundSpineAssets background = (BackgroundSpineAssets) DynamicIAPManager.backgroundSpineAssets.get("coinPacks");
            //Idle animation
            if (packType != null && packType.equals("cash")) {
                // Cash type always plays idle_cash and ignores visitCount.
                shopSkeleton.setAnimationByNameLoop("idle_cash", true);
            }
            else {
                if (background.idleAnimations != null) {
                    // visitCount rises on every onEnter, so the idle animation rotates per visit.
                    // With three animations, visit 4 plays index 1.
                    String packAnimation = background.idleAnimations[visitCount % background.idleAnimations.length];
                    shopSkeleton.setAnimationLoop(PlatformService.getIdFromName(packAnimation), true);

                } else {
                    shopSkeleton.setAnimationLoop(idleAnimationId, true);
                }
            }


            shopSkeleton.update();
            shopSkeleton.update();

        }
    }

    /**
     * Runs every frame in all states. It centres the panel, moves button i to the world position
     * of coinPackBones[i], then updates the collision. It reads panelSkeleton and packButtons
     * without null checks, so createSkeletons must have run.
     */
    public final void updatePacks() {
        //Update ui skeleton
        panelSkeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f);
        panelSkeleton.update();

        for (int i = 0; i < packButtons.size(); i++) {
            packButtons.get(i).setPosition(coinPackBones[i].getWorldX(), coinPackBones[i].getWorldY());
            packButtons.get(i).update();
        }

        panelCollision.update();
    }


    @Override
    public void pointerDragged(int x, int pX, int pY) {
        if (pointerId == x) {

            // Smooths the latest vertical step into scrollVelocity using Utility.interpolate with
            // factor 0.5.
            scrollVelocity = Utility.interpolate(scrollVelocity, pY - lastPointerY, 0.5f);
            // Stored before the speed check, so the next step is measured from here even when this
            // one is ignored.
            lastPointerY = pY;

            //Ignore overly fast drags
            if (scrollVelocity > 100) {
                return;
            }

            // Only the tracked pointer adds to dragDistance. Three moves at velocity 4 give 12,
            // enough to turn the release into a drag.
            dragDistance += (int) Math.abs(scrollVelocity);
        }

    }

    @Override
    public void pointerPressed(int x, int pX, int pY) {
        // Only the first pointer down is tracked; later pointers are ignored until it is released.
        if (pointerId == -999) {
            pointerId = x;
            lastPointerY = pY;
            dragDistance = 0;
        }

        // Pressing close plays a sound and shows the pressed state; the screen changes only on
        // release.
        if (closeButton.contains(pX, pY)) {
            Game.playSoundTwo();
            closeButton.press();
        }
    }

    @Override
    public void pointerReleased(int x, int pX, int pY) {

        // Any release clears the close button's pressed look.
        closeButton.state = 0;
        if (pointerId == x) {
            pointerId = -999;
            // A tracked release after more than 10 units of drag ends here, so a scroll neither
            // closes the screen nor buys.
            if (dragDistance > 10)
                return;
        }

        // Returns to the previous screen when the release lands on the close button.
        if (closeButton.contains(pX, pY)) {
           gameView.showScreen(gameView.previousScreen);
        }

        // With content loaded, palletes get the release in order until one reports it handled. The
        // fallback buttons are skipped.
        if (packs != null && !loadFailed && !DynamicIAPManager.errorOccurred) {
            for (int i = 0; i < packs.size(); i++) {
                DynamicShopPallete pack = packs.get(i);
                boolean result = pack.pointerReleased(pX, pY);
                if (result) {
                    break;
                }
            }
            return;
        }

        else if (packButtons != null) {
            //Pack logic
            for (int i = 0; i < packButtons.size(); i++) {
                // Every fallback button gets the release, with no early stop.
                GUIObjectAnimated button = packButtons.get(i);
                button.pointerReleased(pX, pY);
            }
        }
    }

    public final void layoutPacks() {}

    @Override
    public void keyReleased(int index) {

    }

    @Override
    public void keyPressed(int index) {

    }

    @Override
    public void onAnimatedObjectEvent(int index, GUIObjectAnimated packObject) {

    }

    @Override
    public void onPurchaseSuccess(String productID) {
        gameView.showScreen(null);
        // Recovers the index from the product id: "CoinPack3" lowercases to "coinpack3", strips to
        // "3" and gives index 2. An id without a trailing number throws NumberFormatException.
        int packIndex = Integer.parseInt(productID.toLowerCase().replace("coinpack", "").replace("cashpack", "")) - 1;

        // Amount and currency follow packType, not the id's prefix. For example, index 2 with
        // packType "cash" adds 1,200 with currency argument 0; otherwise it adds 10,000 with
        // argument 1.
        int amount = getPackAmount(packIndex);
        if (packType.equals("cash"))
            PlayerWallet.addCurrency(amount, 0);
        else
            PlayerWallet.addCurrency(amount, 1);
    }

    @Override
    public void receiveString(String msg) {

    }

    @Override
    public void onPause() {
        // Pauses every pallete. An exception from one stops the rest and is only printed.
        try {
            if (packs != null)
            {
                for (int i = 0; i < packs.size(); i++) {
                    packs.get(i).pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
