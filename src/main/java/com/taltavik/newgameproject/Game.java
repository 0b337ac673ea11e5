/*
 * Acts as the game's shared static hub: it boots the game, loads bundled JSON tuning that remote
 * config may later overwrite, routes every view change through optional interstitial ads, and
 * brokers rewarded video ads. initializeGame restores stored values, loads fonts and configs,
 * registers Game objects as remote-config and ad listeners and builds the start view, while
 * initializeManagers loads player, store and level data and settles whether ads run. Nearly all
 * state sits in public static fields read across the program, and Game objects exist mainly to
 * receive callbacks. A view change either builds the new view at once through createViewForId or
 * shows an interstitial first, leaving onAdClosed to finish the switch from nextViewId.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ChangeViewOnThread;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Selector;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.localization.LocalizationManager;
import com.taltavik.newgameproject.dynamicConfig.PlayerBagPack;
import com.taltavik.newgameproject.gs2.PlayerSkinManager;
import com.taltavik.newgameproject.gs2.UpgradeManager;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.menu.HtmlSupportView;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.menu.ViewStory;
import com.taltavik.newgameproject.menu.ViewSurvival;
import com.taltavik.newgameproject.menu.viewCharacterSelect.ViewCharacterSelect;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewControlsMapping;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.player.CommonLootCrateBuilder;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerRankInfo;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.player.RareLootCrateBuilder;
import com.taltavik.newgameproject.player.StaminaRecharger;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.sf2.GameConfigManager;
import com.taltavik.newgameproject.sf2.LowEndDeviceConfigManager;
import com.taltavik.newgameproject.sf2.PlayerDataManager;
import com.taltavik.newgameproject.sf2.tabbedViews.TabbedViewBase;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ItemBuilder;
import com.taltavik.newgameproject.shop.SkillsTracker;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.shop.ViewOpenCrate;
import com.taltavik.newgameproject.shop.ViewShop;
import com.taltavik.newgameproject.views.ViewBlank;
import com.taltavik.newgameproject.views.ViewCrateSelect;
import com.taltavik.newgameproject.views.ViewCredits;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewGunTry;
import com.taltavik.newgameproject.views.ViewHelp;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.newgameproject.views.ViewSplash;
import com.taltavik.newgameproject.views.ViewTitle;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdManagerEvents;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.gpgs.GPGS;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.FirebaseRemoteConfigImpl;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.RemoteConfig;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the ad and remote-config callbacks; isRewardPending is the only instance field, and
 * everything else is static shared state.
 */
public class Game implements AdManagerEvents, RemoteConfig.RemoteConfigListener {


    public static int bundleVersion = 101;

    public static boolean isTestFlag;
    public static boolean isUpdateFlag;
    public static boolean isStoreReviewFlag = true;
    public static boolean isReviewFlag = true;
    public static boolean isPreviewFlag;
    public static boolean isAdminFlag;
    public static boolean isLoggingFlag;
    public static boolean isOfflineFlag;
    public static boolean isLiteBuild;
    public static boolean isKioskFlag;

    public static boolean isLoaded;
    public static Game instance;
    /**
     * View id stored by changeView before an interstitial may be shown; onAdClosed switches to it
     * once the ad closes. It stays -1 until the first changeView.
     */
    public static int nextViewId = -1;
    public static boolean isFirstRun = true;

    /**
     * Listener of the rewarded ad in flight; each showRewardedAd call replaces it, and it is
     * cleared after a completed video and by restoreSettings.
     */
    public static AdEventListener adListener;
    /**
     * Reward name handed to PlayerProfile.giveReward when a video completes; it is not cleared
     * afterwards and is only replaced by the next showRewardedAd that passes the network check.
     */
    public static String pendingRewardName;

    /**
     * Set when a rewarded video completes and cleared on the next onAdClosed; it belongs to one
     * Game object, not to the class.
     */
    public boolean isRewardPending;
    public static boolean isSecondaryFlag;
    public static boolean isSessionFlag;

    public static GameFont fontNewWhite;
    public static GameFont fontWhiteChaotic;
    public static GameFont fontWhiteChaoticAlt;
    public static GameFont fontOrangeChaotic;
    public static GameFont fontNumberChaotic;

    public static int defaultPercent = 50;

    public static float lowThreshold = 0.2f;
    public static float maxValue = 10000;
    public static float percentScale = 100f;
    public static float speedScale = 1f;

    public static String languageCode = "es";
    public static String preloadedBundleNames;
    public static GameFont fontMessageQueue;

    /**
     * When false, initializeGame enables debug mode, initializeManagers treats ads as removed, and
     * changeView skips interstitials.
     */
    public static boolean isAdsAllowed = true;
    public static int ratePromptCount = 1;
    public static int continueLevelThreshold = 3;
    /**
     * changeView shows interstitials only once LevelInfo.getMaxUnlockedLevel() reaches this value;
     * onRemoteConfigFetched replaces the default 99 with the remote interstitalLevelCap key.
     */
    public static int interstitialLevelCap = 99;
    public static int starRequirement = 8;
    public static int minRandomLevel = 7;
    public static int maxRandomLevel = 18;
    /**
     * Tuning tables filled from bundled JSON by loadJsonConfigs and overwritten by
     * onRemoteConfigFetched; each stays null if its source fails to parse and no remote value
     * arrives.
     */
    public static JSONObject levelClearCoinRewardsJson;
    public static JSONObject dynamicDifficultyJson;
    public static JSONObject saveMeWatchAdJson;
    public static JSONObject hpJsonPercentIncrementJson;
    /**
     * These three are libGDX JsonValue trees rather than org.json objects; levelInfoConfig has no
     * bundled file and is set only from remote config.
     */
    public static JsonValue abilitiesConfig;
    public static JsonValue playerSkinsConfig;
    public static JsonValue levelInfoConfig;

    /**
     * Count of launches persisted under the gameSideLaunchCount key; initializeGame adds one per
     * call.
     */
    public static int gameSideLaunchCount ;

    public static JSONObject levelObjectivesJson;
    public static JSONObject scrollSpeedJson;
    /**
     * Comma separated list that onRemoteConfigFetched overwrites verbatim with the remote
     * abilityDelayTimers string.
     */
    public static String abilityDelayTimers = "5,8,12,15,18";

    /**
     * True once ads are bought away or disabled by build flags; changeView checks it before every
     * interstitial.
     */
    public static boolean adsRemoved;

    /**
     * Set to true by either remote-config callback, success or failure, so it marks that the fetch
     * finished, not that it succeeded.
     */
    public static boolean remoteConfigLoaded;
    public static boolean isInitialized;

    /**
     * lastPlayedLevel and lastPlayedMode default to NA, are persisted by saveLastPlayed and read
     * back in initializeGame.
     */
    public static GameView lastGameView;
    public static String lastPlayedLevel = "NA";
    public static String lastPlayedMode = "NA";

    /**
     * When set, showRewardedAd returns at once without calling its listener; lite builds set it in
     * initializeGame.
     */
    public static boolean skipAds;
    // Test and debug switches, all off in a release build.
    public static boolean unlockAllLevels, unlockAllSkins, isAllUnlocked, capUnlockedLevels, showPlayerId, showDebugInfo;
    public static boolean debugStorage, isFeatureEnabled, drawOriginalBitmaps, useAABBCollision, stopParticlesSmoothly;
    public static int quickShopState;


    public static void submitLeaderboardScore(String leaderBoardID, int score) {
        GPGS.submitScore(leaderBoardID, score);
    }


    /**
     * Persists the REMOVE_ADS key, switches AdManager off and sets adsRemoved, so changeView stops
     * offering interstitials immediately.
     */
    public static void purchaseRemoveAds() {
        Storage.putValue("REMOVE_ADS", "true");
        AdManager.disableAds();
        adsRemoved = true;
    }

    /**
     * Updates both the in-memory values and the stored copies, so getLastPlayedLevel and the next
     * initializeGame see the same level and mode.
     */
    public static void saveLastPlayed(String levelName, String gameMode) {

        lastPlayedLevel = levelName;
        lastPlayedMode = gameMode;
        Storage.putValue("lastPlayedLevel", lastPlayedLevel);
        Storage.putValue("lastPlayedMode", lastPlayedMode);

    }


    /**
     * Shows a rewarded video and routes its result through onRewardedVideoCompleted and
     * onAdClosed. Without network outside a test environment the listener only gets onAdFailed. In
     * a test environment the reward is granted at once by calling both callbacks directly.
     * Otherwise an analytics event is logged, then video1 or else video2 is shown while the other
     * slot is cached for next time.
     */
    public static void showRewardedAd(String rewardName, final AdEventListener listener, String place) {

        // Returns before the listener is stored, so the caller is never told of success or
        // failure.
        if (skipAds) return;
        adListener = listener;

        // isNetworkAvailable is false on desktop, so desktop reaches the ad only through the test
        // environment path.
        if (!isNetworkAvailable() && !PlatformService.isTestEnvironment()) {
            if (adListener != null) adListener.onAdFailed();
            Debug.log("NO INTERNET SO LISTNER SET TO NULL");
            PlatformService.showMessage("No Internet.", "Please Connect to Internet");

            return;
        }

        // Stored only after the network check, so a failed attempt leaves the earlier name in
        // place.
        pendingRewardName = rewardName;

        if (PlatformService.isTestEnvironment()) {
            // Grant the reward directly without showing an ad
            instance.onRewardedVideoCompleted();
            instance.onAdClosed();
        } else {
            // Analytics failures are caught and printed so the ad is still shown.
            try {
                DictionaryKeyValue metaData = new DictionaryKeyValue();
                metaData.put("place", place + "");
                // Adds the level number only while the gameplay view, id 500 in createViewForId,
                // is current.
                if (GameManager.currentView != null && GameManager.currentView.viewId == 500) {
                    metaData.put("level", LevelInfo.getCurrentLevel().getLevelNumber() + "");
                }
                AnalyticsManager.logEvent("rewarded_ad", metaData, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The two video slots alternate: showing one starts caching the other, so the next
            // request has a better chance of finding a ready video.
            if (AdManager.isAdReady("video1")) {
                Debug.log("//**  Showing video1 for reward = " + rewardName);
                AdManager.showAd("video1");
                AdManager.cacheAd("video2");

            } else if (AdManager.isAdReady("video2")) {
                Debug.log("//** Showing video2");
                AdManager.showAd("video2");
                AdManager.cacheAd("video1");
            } else {

                // Neither slot is ready: video1 is requested for later and the caller is told the
                // ad failed.
                Debug.log("NO VIDEO DOWNLOAD");
                AdManager.cacheAd("video1");
                PlatformService.showMessage("No Video", "Sorry No Video Available try after sometime.");

                if (adListener != null) adListener.onAdFailed();

            }
        }
    }

    /**
     * Same flow without a listener; the named reward is still granted through pendingRewardName.
     */
    public static void showRewardedAdNoListener(String rewardName, String place) {
        showRewardedAd(rewardName, null, place);
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (adListener != null) {
            adListener.onAdRewarded();

            try {
                // Sound failures are caught so the reward still reaches PlayerProfile.
                SoundManager.playSound(222, 1f, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        isRewardPending = true;
        if (pendingRewardName != null) {
            PlayerProfile.giveReward(pendingRewardName);
        }
        adListener = null;
    }

    @Override
    public void onAdClosed() {
        // Clears the flag set on completion; the view switch below runs whether or not a reward
        // was earned.
        if (isRewardPending) {

            isRewardPending = false;
        }
        // Finishes a view change that changeView deferred for an interstitial, using the id it
        // stored; it also runs after every rewarded video, including the test path.
        ChangeViewOnThread.changeView(nextViewId);
    }

    @Override
    public void onVideoSkipped() {
        Debug.log("//** User Skipped Video");
    }

    @Override
    public void onAdRequested() {
    }

    @Override
    public void onAdShown() {
        Debug.log("onadshown", (short) 1);
    }

    @Override
    public void onAdEvent(DictionaryKeyValue params) {
    }


    /**
     * Persists the choice so restoreSettings reads it back on later launches; from then on id 505
     * builds TabbedViewBase.
     */
    public static void enableTabs() {
        showTabs = true;
        Storage.putValue("showTabs", "true");
    }

    public static boolean showTabs;


    /**
     * Boot sequence: restores last played values, counts the launch, loads bundled configs,
     * registers listeners, loads fonts, restores settings, builds the start view and reports a
     * stored crash. The launch count is read, incremented and written back, so a stored 4 becomes
     * 5.
     */
    public static void initializeGame() {


        lastPlayedLevel = Storage.getValue("lastPlayedLevel", "NA");
        lastPlayedMode = Storage.getValue("lastPlayedMode", "NA");

        // A stored value that is not an integer makes parseInt throw NumberFormatException, which
        // is not caught in this method.
        gameSideLaunchCount = Integer.parseInt(Storage.getValue("gameSideLaunchCount", "0"));
        gameSideLaunchCount++;
        Storage.putValue("gameSideLaunchCount", "" + gameSideLaunchCount);
        // Reset before the listener is registered, so the flag only turns true after this launch's
        // fetch completes or fails.
        remoteConfigLoaded = false;

        LowEndDeviceConfigManager.initDefaults();
        LocalizationManager.setLocale(LocalizationManager.locale.english);


        // Bundled JSON is loaded before the remote-config listener is registered, so remote values
        // land on top of local ones instead of being overwritten by them.
        Game.loadJsonConfigs();
        // This Game object receives remote-config callbacks; restoreSettings below assigns a
        // different new Game to instance, and that later object is the one handed to AdManager.
        RemoteConfig.setListener(Game.instance = new Game());

        // Lite builds use fonts without a prefix and never show rewarded ads.
        if (isLiteBuild) {
            GameFont.prefix = "";
            skipAds = true;
        }

        ListsToDisposeLists.initLists();
        Selector.initialize();

        if (!isAdsAllowed) {
            Debug.enableDebugMode();
        }


        // All fonts share one try block, so an IOException stops the remaining fonts from loading
        // but not the rest of the boot.
        try {
            new GameFont("fonts/thin/fonts");
            fontMessageQueue = new GameFont("fonts/messageQueue/fonts");
            fontNewWhite = new GameFont("fonts/new_white/fonts");

            new GameFont("fonts/glow/fonts");
            fontWhiteChaotic = new GameFont("fonts/chaoticSkies/whiteFont/fonts");
            // Loads the same folder as fontWhiteChaotic but as a separate object.
            fontWhiteChaoticAlt  = new GameFont ("fonts/chaoticSkies/whiteFont/fonts");
            fontOrangeChaotic = new GameFont("fonts/chaoticSkies/orangeFont/fonts");
            fontNumberChaotic = new GameFont("fonts/chaoticSkies/numberFont/fonts");
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        Debug.buildCode = 231;


        // Resets ItemBuilder, the GUI asset cache and input menu mode before the start view is
        // created.
        restoreSettings();


        // Assigned directly instead of through changeView, which would call deallocate on the
        // current view, and there is none yet.
        GameManager.currentView = GameStart.createStartView();


        // Only video1 is precached here; video2 is first cached when video1 is shown.
        AdManager.setListener(Game.instance);
        AdManager.cacheAd("video1");

        GameData.initialize();


        // Report an ANR crash recorded during the previous session
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
            String aCrashTime = Storage.getValue("anrCrashed", "na");
            if (!aCrashTime.equals("na")) {
                Storage.removeValue("anrCrashed");
                DictionaryKeyValue metaData = new DictionaryKeyValue();
                metaData.put("crash_time", aCrashTime);
                AnalyticsManager.logEvent("anrCrashConfirmedFromStorage", metaData, false);
            }
        }

    }


    /**
     * Every field is cleared first, so a file that fails to parse leaves null rather than a value
     * from an earlier call, and each file has its own try block so one bad file does not stop the
     * others. levelInfoConfig and hpJsonPercentIncrementJson are only cleared here; they get
     * values from remote config.
     */
    public static void loadJsonConfigs() {
        levelClearCoinRewardsJson = null;
        dynamicDifficultyJson = null;
        hpJsonPercentIncrementJson = null;
        levelInfoConfig = null;
        abilitiesConfig = null;
        playerSkinsConfig = null;
        saveMeWatchAdJson = null;
        levelObjectivesJson = null;
        scrollSpeedJson = null;
        try {
            // Only JSONException is caught for this file; the later files catch any Exception.
            saveMeWatchAdJson = new JSONObject(Gdx.files.internal("jsonFiles/saveMe_watchAd.json").readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            dynamicDifficultyJson = new JSONObject(Gdx.files.internal("jsonFiles/sf2/dynamicDifficulty.json").readString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            levelClearCoinRewardsJson = new JSONObject(Gdx.files.internal("jsonFiles/sf2/levelClearCoinRewards.json").readString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            abilitiesConfig = new JsonReader().parse(Gdx.files.internal("jsonFiles/sf2/abilities.json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            playerSkinsConfig = new JsonReader().parse(Gdx.files.internal("jsonFiles/sf2/playerSkins.json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            levelObjectivesJson = new JSONObject(Gdx.files.internal("jsonFiles/levelObjectives.json").readString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            scrollSpeedJson = new JSONObject(Gdx.files.internal("jsonFiles/playerLevelScrollSpeed.json").readString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down the current view and either builds the next one at once or shows an interstitial
     * first. currentView is null from here until a new view is built, which, when an ad is shown,
     * happens only in onAdClosed using nextViewId.
     */
    public static void changeView(int viewID) {
        GameView currentView = GameManager.currentView;

        GameManager.currentView = null;
        ListsToDisposeLists.disposeAll();
        currentView.deallocate();
        nextViewId = viewID;

        // Interstitials stay off until the highest unlocked level reaches interstitialLevelCap:
        // with the default cap 99 and 12 levels unlocked, 12 < 99 and the view is built directly.
        boolean isNormalTransitionRequired = false;
        if (LevelInfo.getMaxUnlockedLevel() < interstitialLevelCap) {
            isNormalTransitionRequired = true;
        }

        if (isNormalTransitionRequired) {
            createViewForId(viewID);
        } else if (GameManager.showInterstitials && isAdsAllowed) {
            // Leaving gameplay for id 505 tries the start slot, then the middle slot, and recaches
            // start after either is shown.
            if (currentView instanceof ViewGameplay && viewID == 505) {
                if (!adsRemoved && AdManager.isAdReady("start")) {
                    AdManager.showAd("start");
                    AdManager.cacheAd("start");
                } else if (!adsRemoved && AdManager.isAdReady("middle")) {
                    AdManager.showAd("middle");
                    AdManager.cacheAd("start");
                } else {
                    createViewForId(viewID);
                }
            } else if (viewID == 500) {
                if (!adsRemoved && AdManager.isAdReady("start")) {
                    AdManager.showAd("start");
                    AdManager.cacheAd("middle");
                    AdManager.cacheAd("end");
                } else if (!adsRemoved && !AdManager.isAdLoading("start") && !AdManager.isAdLoading("middle") && !AdManager.isAdReady("middle")) {
                    AdManager.cacheAd("middle");
                    createViewForId(viewID);
                } else {
                    createViewForId(viewID);
                }
            } else {
                createViewForId(viewID);
            }
        } else {
            createViewForId(viewID);
        }
    }

    /**
     * Records the from and to ids on StackOfViewsEntered, then leaves the switch to the current
     * view through setNextView; a current view must exist.
     */
    public static void pushView(int viewId) {
        StackOfViewsEntered.push(GameManager.currentView.viewId, viewId);
        GameManager.currentView.setNextView(viewId);
    }

    /**
     * Maps a view id to a new view and makes it current. currentViewId is set first, even for an
     * unknown id, where the default branch leaves currentView unchanged, which is null when called
     * from changeView.
     */
    public static void createViewForId(int viewId) {
        GameManager.currentViewId = viewId;
        switch (viewId) {
            case 500:
                GameManager.currentView = new ViewGameplay();
                break;
            case 999:
                GameManager.currentView = new ViewDownloader();
                break;
            case 540:
                GameManager.currentView = new ViewTitle();
                break;
            case 508:
                GameManager.currentView = new ViewMenu();
                break;
            case 509:
                GameManager.currentView = new ViewCharacterSelect();
                break;
            case 502:
                GameManager.currentView = new ViewCredits();
                break;
            case 505:
                // Depends on showTabs, restored by restoreSettings and turned on by enableTabs.
                if (showTabs) {
                    GameManager.currentView = new TabbedViewBase();
                } else {
                    GameManager.currentView = new ViewLevelSelect(null);
                }
                break;
            case 504:
                GameManager.currentView = new ViewHelp();
                break;
            case 523:
                GameManager.currentView = new ViewControlsMapping();
                break;
            // In a lite build the shop ids 515, 517 and 518 all open ViewShop(519).
            case 515:
                if (isLiteBuild) GameManager.currentView = new ViewShop(519);
                else {
                    GameManager.currentView = new ViewShop(515);
                }
                break;
            case 517:
                if (isLiteBuild) GameManager.currentView = new ViewShop(519);
                else {
                    GameManager.currentView = new ViewShop(517);
                }
                break;
            case 518:
                if (isLiteBuild) GameManager.currentView = new ViewShop(519);
                else {
                    GameManager.currentView = new ViewShop(518);
                }
                break;
            case 519:
                GameManager.currentView = new ViewShop(519);
                break;
            case 525:
                GameManager.currentView = new ViewOpenCrate();
                break;
            case 524:
                GameManager.currentView = new ViewGunTry();
                break;
            case 530:
                GameManager.currentView = new HtmlSupportView();
                break;
            // Four ids share ViewCrateSelect, which is given the id it was opened with.
            case 526:
            case 527:
            case 528:
            case 529:
                GameManager.currentView = new ViewCrateSelect(viewId);
                break;
            case 506:
                // Falls back to level select when no level is current; otherwise reuses the object
                // returned by ViewStory.getInstance instead of building a new one.
                if (LevelInfo.getCurrentLevel() == null) {
                    GameManager.currentView = new ViewLevelSelect(null);
                } else {
                    GameManager.currentView = ViewStory.getInstance();
                }
                break;
            case 12124: {
                // pendingTab is set before TabbedViewBase is constructed, so it is already in
                // place while the view is built.
                TabbedViewBase.pendingTab = 2;
                GameManager.currentView = new TabbedViewBase();
                break;
            }
            case 9999:
                GameManager.currentView = new ViewBlank();
                break;
            case 514:
                // showHome is set on ViewSurvival before the view is built.
                ViewSurvival.showHome = true;
                GameManager.currentView = new ViewSurvival();
                break;
            case 516:
                GameManager.currentView = new ViewSplash();
                break;
            default:
                break;
        }
    }

    /**
     * Loads platform services, player data, store data and levels in a fixed order, then settles
     * whether ads run. adsRemoved is read from IAPManager after it is initialized and forced true
     * for skipAds, lite builds or when ads are not allowed; that value enables or disables
     * AdManager and decides whether start and nativeAd1 are precached.
     */
    public static void initializeManagers() {

        ScreenLoading.resetAttempts();

        // May start a background thread that checks downloaded bundles while the managers below
        // load.
        Game.preloadAssetBundles();
        PlatformService.initialize();

        AchievementsStorageClass.load();

        PlayerRankInfo.load();

        IAPManager.initialize();
        InformationCenter.initialize();
        PlayerProfile.load();
        InformationCenter.initializeItems();

        GunSlotAndEquip.initGunLists();
        PlayerProfile.initialize();
        StoreConstants.initialize();
        PlayerWallet.loadWallet();
        PlayerInventory.load();
        StackOfViewsEntered.clear();
        GunSlotAndEquip.resetGunSlots();
        StaminaRecharger.initialize();
        SkillsTracker.load();
        CommonLootCrateBuilder.initialize();
        RareLootCrateBuilder.initialize();

        CollisionManager.initialize();
        LevelInfo.initialize(1);
        // currentLevel is taken from LevelInfo only after initialize(1) has run.
        LevelInfo.currentLevel = LevelInfo.getSelectedLevel();
        ItemBuilder.buildItems();


        PlayerBagPack.loadBag();
        adsRemoved = IAPManager.isRemoveAdsPurchased();

        if (skipAds || isLiteBuild || !isAdsAllowed) {
            adsRemoved = true;
        }
        if (adsRemoved) {
            AdManager.disableAds();
        } else {
            AdManager.enableAds();
        }

        Debug.log("disable Ads:" + adsRemoved, (short) 1);
        if (!adsRemoved) {
            AdManager.cacheAd("start");
            AdManager.cacheAd("nativeAd1");
        }
        GameConfigManager.updateConfig();
        PlayerDataManager.loadPlayerData();
        PlayerSkinManager.loadSkins();
        UpgradeManager.loadUpgrades();
        AbilityManager.loadAbilities();

    }

    public static String getLastPlayedLevel() {
        return lastPlayedLevel;
    }

    public static String getLastPlayedMode() {
        return lastPlayedMode;
    }

    /**
     * Asks the asset server whether locally extracted bundles are still current and deletes those
     * that are not. It runs only when bundle names were saved and the extracted folder exists. The
     * stored string holds entries separated by a bar whose first comma field is the bundle name:
     * a,x|b,y yields the request list a.zip|b.zip. The request runs on a new thread and the
     * comparison is posted back to the libGDX render thread with postRunnable.
     */
    public static void preloadAssetBundles() {
        // Cleared before each check; the new thread fills it with the server reply.
        preloadedBundleNames = null;
        final String savedBundles = Storage.getValue("preloaded_assets_bundles", null);
        if (savedBundles != null && Gdx.files.local("assets_bundles_extracted").exists()) {

            // Build the "|" separated list of bundle zip names to ask the server about
            String[] names = com.taltavik.gamemanager.Utility.splitString(savedBundles, "\\|");
            String zipNames = "";
            if (names.length > 0) {
                for (int i = 0; i < names.length; i++) {
                    String[] save = com.taltavik.gamemanager.Utility.splitString(names[i], ",");
                    if (i != (names.length - 1)) {
                        zipNames += save[0] + ".zip" + "|";
                    } else {
                        zipNames += save[0] + ".zip";
                    }
                }
            }
            final String zipList = zipNames;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Desktop sends fixed parameters; other platforms send the encoded request
                    // parameters from Utility.
                    String urlPost = Gdx.app.getType() == Application.ApplicationType.Desktop ? "&packageName=com.example.skyfighters1945" + "&appVersion=" + 0 : Utility.encodeRequestParams(Utility.getRequestParams(true));
                    urlPost += "&bundleName=" + zipList;
                    // Blocking request on the background thread; the reply goes into the static
                    // field that the posted runnable reads.
                    preloadedBundleNames = PlatformService.sendPostRequest("https://assets-server.example/RemoteAssets/getAssetBundle.php", urlPost + "&initialize=true");
                    // Storage is read again on this thread to rebuild the plain bundle names in
                    // the same order as the request list.
                    String savedBundles = Storage.getValue("preloaded_assets_bundles", null);
                    if (savedBundles != null && Gdx.files.local("assets_bundles_extracted").exists()) {
                        String[] in = com.taltavik.gamemanager.Utility.splitLiteral(savedBundles, "|", new ArrayList<>());
                        String[] names = new String[in.length];
                        if (in.length > 0) {
                            for (int i = 0; i < in.length; i++) {
                                String[] save = com.taltavik.gamemanager.Utility.splitLiteral(in[i], ",", new ArrayList<>());
                                names[i] = save[0];
                            }
                        }
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // The server response holds one "," separated entry per requested bundle;
                                // local bundles whose stored value differs are deleted
                                if (preloadedBundleNames == null || preloadedBundleNames.equalsIgnoreCase("Bundle Name not defined") || preloadedBundleNames.equalsIgnoreCase("") || preloadedBundleNames.equalsIgnoreCase("null"))
                                    return;
                                preloadedBundleNames = preloadedBundleNames.trim();
                                String[] arr = com.taltavik.gamemanager.Utility.splitString(preloadedBundleNames, ",");
                                for (int i = 0; i < names.length; i++) {
                                    // Only bundles that AssetsBundleManager already knows are
                                    // checked.
                                    if (AssetsBundleManager.bundles.contains(names[i])) {
                                        String server;
                                        // Matching is by position: the i-th stored name is
                                        // compared with the i-th reply entry, and a short reply
                                        // yields an empty string, so that bundle is deleted unless
                                        // its stored hash is empty too.
                                        if (i < arr.length) {
                                            server = arr[i];
                                        } else {
                                            server = "";
                                        }
                                        if (!AssetsBundleManager.bundles.getHash(names[i]).equals(server)) {
                                            AssetsBundleManager.bundles.delete(names[i]);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }


    public static void unlockAchievement(String achievementID) {
        GPGS.unlockAchievement(achievementID);
    }

    public static void incrementAchievement(String achievementID, int incValue) {

        GPGS.incrementAchievement(achievementID, incValue);
    }

    /**
     * Sends eventValue as both start and end value, and only while PlayerProfile.eventsEnabled is
     * set.
     */
    public static void sendStatEvent(int e, float eventValue) {
        if (PlayerProfile.eventsEnabled) {

            PlatformService.sendEvent(eventValue, eventValue, e);

        }
    }

    public static void sendTimedEvent(int eventName, float startTime, float endTime) {
        if (PlayerProfile.eventsEnabled) PlatformService.sendEvent(startTime, endTime, eventName);

    }

    /**
     * Entry 0 carries the event id divided by 1000, entry 1 the start value and an optional entry
     * 2 the end value, which otherwise equals the start. ["1.5","20"] sends event 1500 with start
     * and end 20; ["0.25","3","7"] sends event 250 from 3 to 7. Fewer than two entries throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void parseAndSendEvent(String[] parseMap) {
        float startValue = Float.parseFloat(parseMap[0]);
        float endValue = Float.parseFloat(parseMap[1]);
        // The cast truncates, so a parsed 1.9999 gives event 1999.
        int eventName = (int) (startValue * 1000);
        float finalValue = endValue;
        if (parseMap.length == 3) {
            finalValue = Float.parseFloat(parseMap[2]);
        }
        Game.sendTimedEvent(eventName, endValue, finalValue);
    }

    /**
     * Resets per-session settings: reads showTabs with default false, replaces Game.instance, puts
     * input in menu mode, resets the item builder and GUI cache, sets gameScale to 1 and drops any
     * pending ad listener.
     */
    public static void restoreSettings() {
        showTabs = Boolean.parseBoolean(Storage.getValue("showTabs", "false"));
        // Any listener registered afterwards with Game.instance gets this object; a Game
        // registered before this call keeps its own isRewardPending.
        Game.instance = new Game();

        InputToGameMapper.setMenuMode(true);

        ItemBuilder.reset();
        GuiViewAssetCacher.initialize();

        gameScale = 1f;

        adListener = null;
    }

    /**
     * Returns null on any parse failure, so callers can keep their current config when the remote
     * string is missing or malformed.
     */
    public static JsonValue loadAbilityConfig(JsonReader jsonReader, String configJson) {
        try {
            JsonValue value = jsonReader.parse(configJson);
            return value;
        } catch (Exception e) {

        }
        return null;
    }

    public static float gameScale = 1f;

    /**
     * Default 10, replaced from remote config in onRemoteConfigFetched.
     */
    public static int interstitialFrequency = 10;

    @Override
    public void onRemoteConfigFetched() {
        try {
            String levelInfoConfigJson = FirebaseRemoteConfigImpl.getString("levelInfo");
            // A null or empty string leaves levelInfoConfig as it was, which is null unless an
            // earlier fetch set it.
            if (levelInfoConfigJson != null && !levelInfoConfigJson.equals("")) {
                levelInfoConfig = new JsonReader().parse(levelInfoConfigJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Taken verbatim, with no format check.
            abilityDelayTimers = FirebaseRemoteConfigImpl.getString("abilityDelayTimers");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            starRequirement = Integer.parseInt(FirebaseRemoteConfigImpl.getString("starRequirement"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // These three share one try block: if the cap fails to parse, the min and max levels
            // are not read either.
            interstitialLevelCap = Integer.parseInt(FirebaseRemoteConfigImpl.getString("interstitalLevelCap"));
            minRandomLevel = Integer.parseInt(FirebaseRemoteConfigImpl.getString("minRandomLevel"));
            maxRandomLevel = Integer.parseInt(FirebaseRemoteConfigImpl.getString("maxRandomLevel"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Only NumberFormatException is caught for this pair; if the first value fails to
            // parse, the second is not read.
            interstitialFrequency = Integer.parseInt(FirebaseRemoteConfigImpl.getString(Constants.KEY_INTERSTITIAL_FREQUENCY));
            AssetsBundleManager.remoteDownloadFrequency = Integer.parseInt(FirebaseRemoteConfigImpl.getString(Constants.KEY_REMOTE_DOWNLOAD_FREQUENCY));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            rateMeLevel = Integer.parseInt(FirebaseRemoteConfigImpl.getString("rateMeLevel"));
            // The prompt count is passed through Utility.clamp with 1 and 3; a failed rateMeLevel
            // parse skips it.
            ratePromptCount = (int) com.taltavik.gamemanager.Utility.clamp(1, 3, Integer.parseInt(FirebaseRemoteConfigImpl.getString("rateMePrompt")));
        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            continueLevelThreshold = Integer.parseInt(FirebaseRemoteConfigImpl.getString("continueLevelThreshold"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonReader rilibJsonReader = new JsonReader();
        try {
            JsonValue aConfig = loadAbilityConfig(rilibJsonReader, FirebaseRemoteConfigImpl.getString("abilitiesJSON"));
            JsonValue aSkinsConfig = loadAbilityConfig(rilibJsonReader, FirebaseRemoteConfigImpl.getString("playerSkinJSON"));
            // A remote value that fails to parse gives null and keeps the bundled config.
            if (aConfig != null) {
                abilitiesConfig = aConfig;
            }
            if (aSkinsConfig != null) {
                playerSkinsConfig = aSkinsConfig;
            }
        } catch (Exception e) {

        }

        try {
            hpJsonPercentIncrementJson = new JSONObject(FirebaseRemoteConfigImpl.getString("hpJsonPercentIncrement"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            levelObjectivesJson = new JSONObject(FirebaseRemoteConfigImpl.getString("objectives"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            scrollSpeedJson = new JSONObject(FirebaseRemoteConfigImpl.getString("additionalScrollSpeed"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // An empty remote string keeps the bundled table instead of failing to parse; the same
            // check guards the next two tables.
            if (!FirebaseRemoteConfigImpl.getString("levelClearCoinRewards").equals("")) {
                levelClearCoinRewardsJson = new JSONObject(FirebaseRemoteConfigImpl.getString("levelClearCoinRewards"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!FirebaseRemoteConfigImpl.getString("saveMe_watchAd").equals("")) {
                saveMeWatchAdJson = new JSONObject(FirebaseRemoteConfigImpl.getString("saveMe_watchAd"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!FirebaseRemoteConfigImpl.getString("dynamicDifficulty").equals("")) {
                dynamicDifficultyJson = new JSONObject(FirebaseRemoteConfigImpl.getString("dynamicDifficulty"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        remoteConfigLoaded = true;
    }

    @Override
    public void onRemoteConfigFetchFailed() {
        // Marks the fetch as finished; all values stay at their defaults or bundled contents.
        remoteConfigLoaded = true;
    }

    @Override
    public void onAdDownloadEvent(String rewardName) {

        Debug.log("onAdDownloadEvent(" + rewardName + ")");
        if (GameManager.currentView != null) GameManager.currentView.onAdDownloadEvent(rewardName);
    }

    @Override
    public void onAdDownloadFailed(String reason) {
        if (GameManager.currentView != null) GameManager.currentView.onAdDownloadFailed(reason);
        Debug.log("onAdDownloadFailed(" + reason + ")");
    }

    /**
     * Desktop always reports no network without asking the platform utilities.
     */
    public static boolean isNetworkAvailable() {
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) return false;
        return GameGDX.instance.platformUtilities.isInternetAvailable();
    }

    public static boolean isRewardedVideoAvailable() {
        return AdManager.isAdReady("video1") || AdManager.isAdReady("video2") || AdManager.isAdReady("video3");
    }

    public static void playClickSound() {
        SoundManager.playSound(157, false);
    }

    public static void playSoundOne() {
        SoundManager.playSound(159, false);
    }

    public static void playSoundTwo() {
        SoundManager.playSound(159, false);
    }

    /**
     * Default 8, replaced from the remote rateMeLevel key.
     */
    public static int rateMeLevel = 8;
}
