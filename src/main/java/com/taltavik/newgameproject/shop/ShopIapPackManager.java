/*
 * Builds and tracks the animated pack icons for in-app purchase packs and opens the pack screen
 * for them. The first getInstance call parses shopPacks.json once into static tables keyed by
 * level counts, home-tab enter counts and plane conditions, so those tables are empty until that
 * call. showPopup, showPacks and showPacksArray create any missing icon through createPack, which
 * adds the id to the stored ActivatedPacks list and lays the icons out through repositionPacks.
 * removePack undoes both and marks the pack as bought. The singleton listens to the animations and
 * clicks of every icon, and a click opens its shared ScreenShopIapPack with the clicked pack
 * selected.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.screens.ScreenShopIapPack;
import com.taltavik.newgameproject.sf2.TutorialManager;
import com.taltavik.newgameproject.sf2.tabbedViews.TabbedViewBase;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class ShopIapPackManager implements AnimationEventListener, GUIObjectEventListener {
    /**
     * Loaded once by initResources from the ShopIapPackScreen icons folder at scale 0.7, and
     * shared by every icon's SpineSkeleton.
     */
    public static SkeletonResources skeletonResources;
    public static ShopIapPackManager instance;
    /**
     * Icons in display order; repositionPacks places them by index, so removing one shifts every
     * later icon into a new slot.
     */
    public static ArrayList<GUIObjectAnimated> animatedPacks = new ArrayList<>();
    /**
     * Filled like levelClearPacks, from the LevelClearInterval parts of the launch sections whose
     * threshold has been reached.
     */
    public static DictionaryKeyValue<Integer, String> levelClearIntervalPacks = new DictionaryKeyValue<>();
    /**
     * Starts true, so showPopup, showPacks and showPacksArray return at once until it is set to
     * false.
     */
    public static boolean suppressed = true;
    /**
     * One pack screen reused for every popup and click; it is built with no view, and showPacks
     * supplies one through setView before showing it.
     */
    public ScreenShopIapPack screen;

    public ShopIapPackManager() {
        this.screen = new ScreenShopIapPack(null);
    }

    public static DictionaryKeyValue<String, String> stringPacks = new DictionaryKeyValue<>();
    public static DictionaryKeyValue<String, String> stringPacks2 = new DictionaryKeyValue<>();


    /**
     * Integer keys come from the child names in each applicable LaunchConditions section, so a
     * non-numeric name throws NumberFormatException while loading.
     */
    public static DictionaryKeyValue<Integer, String> levelClearPacks = new DictionaryKeyValue<>();
    public static DictionaryKeyValue<Integer, String> levelFailedPacks = new DictionaryKeyValue<>();
    public static DictionaryKeyValue<Integer, String> homeTabEnterCounts = new DictionaryKeyValue<>();
    /**
     * Keyed by PlaneCondition entry name.
     */
    public static DictionaryKeyValue<String, planeUpgradeAndPackID> planeConditions = new DictionaryKeyValue<>();
    /** The skin a pack unlocks, by pack id (from the PlaneCondition section). */
    public static DictionaryKeyValue<String, String> packSkins = new DictionaryKeyValue<>();


    /**
     * Compares numeric ids from PlatformService.getIdFromName. Returns null when no icon with that id
     * is in animatedPacks.
     */
    public static GUIObjectAnimated findPack(String id) {
        // Linear scan by numeric id; the first matching icon wins, so a later icon with the same
        // id is never returned.
        for (int i = 0; i < animatedPacks.size(); i++) {
            if (animatedPacks.get(i).getId() == PlatformService.getIdFromName(id)) {
                return animatedPacks.get(i);
            }
        }
        return null;
    }


    public static class planeUpgradeAndPackID {
        public String key;

        /**
         * All three numeric strings are parsed with Integer.parseInt, including the stored
         * key_packShown count (default 0), so non-numeric JSON or stored text throws
         * NumberFormatException.
         */
        public planeUpgradeAndPackID(String key, String upgradeId, String packId, String noOfTimesToShowStr) {
            int id = Integer.parseInt(upgradeId);
            int noOfTimesToShow = Integer.parseInt(noOfTimesToShowStr);
            this.key = key;
            Integer.parseInt(Storage.getValue(this.key + "_packShown", "0"));
        }
    }

    public static ShopIapPackManager getInstance() {
        // Created lazily; the JSON tables below are filled only on this first call, so code
        // reading them statically must call getInstance first.
        if (instance == null) {


            instance = new ShopIapPackManager();
            JsonReader reader = new JsonReader();
            JsonValue jsonContent = reader.parse(Gdx.files.internal("jsonFiles/shopPacks.json"));




            JsonValue conditions = jsonContent.get("LaunchConditions");
            for (int i = 0; i < conditions.size; i++) {

                JsonValue condition = conditions.get(i);


                // Section names have the form LaunchCount_N, and N is the launch threshold:
                // LaunchCount_3 gives 3.
                int launchCount = Integer.parseInt(conditions.get(i).name.replace("LaunchCount_", ""));




                // A section applies once the game has launched at least N times: with a count of
                // 4, LaunchCount_1 and LaunchCount_3 load but LaunchCount_5 does not. Sections are
                // read in file order, so a later section that writes the same key makes the last
                // put.
                if (Game.gameSideLaunchCount >= launchCount) {
                    if (condition.has("LevelClear")) {
                        JsonValue packs = condition.get("LevelClear");
                        for (int j = 0; j < packs.size; j++) {
                            levelClearPacks.put(Integer.valueOf(packs.get(j).name), packs.getString(j));
                        }
                    }
                    if (condition.has("LevelClearInterval")) {
                        JsonValue packs = condition.get("LevelClearInterval");
                        for (int j = 0; j < packs.size; j++) {
                            levelClearIntervalPacks.put(Integer.valueOf(packs.get(j).name), packs.getString(j));
                        }
                    }
                    if (condition.has("LevelFailed")) {
                        JsonValue packs = condition.get("LevelFailed");
                        for (int j = 0; j < packs.size; j++) {
                            levelFailedPacks.put(Integer.valueOf(packs.get(j).name), packs.getString(j));
                        }
                    }
                    if (Game.gameSideLaunchCount == launchCount) {
                        if (condition.has("onLaunch")) {
                            condition.getString("onLaunch");
                        }
                    }

                }
            }

            // HomeTabEnterCount and PlaneCondition are read on every first load, with no
            // launch-count check.
            JsonValue pack = jsonContent.get("HomeTabEnterCount");
            for (int i = 0; i < pack.size; i++) {
                homeTabEnterCounts.put(Integer.valueOf(pack.get(i).name), pack.getString(i));
            }

            pack = jsonContent.get("PlaneCondition");
            for (int i = 0; i < pack.size; i++) {
                planeConditions.put(pack.get(i).name, new planeUpgradeAndPackID(pack.get(i).name, pack.get(i).getString("upgradeLevel"), pack.get(i).getString("packId"), pack.get(i).getString("noOfTimesToShow")));
                // Reverse lookup from the entry's packId to the entry name.
                packSkins.put(pack.get(i).getString("packId"), pack.get(i).name);
            }
        }
        return instance;
    }

    public static void initResources() {
        if (skeletonResources == null) {
            // Deferred disposal is off only while the skeleton resources load, then set to true
            // rather than back to whatever it was before.
            ListsToDisposeLists.setDeferDisposal(false);
            skeletonResources = new SkeletonResources("Images\\GUI\\ShopIapPackScreen\\Icons", 0.7f);
            ListsToDisposeLists.setDeferDisposal(true);
        }
    }

    public static GUIObjectAnimated createPack(boolean popup, String id, GameView view) {
        initResources();
        // The icon starts at screen center, and repositionPacks below moves it into its slot.
        int x = GameManager.screenWidth / 2;
        int y = GameManager.screenHeight / 2;

        // The numeric id is derived from the string id, so findPack, removePack and the click
        // handler can match it later. The animation names are the id with _enter, _idle, _click
        // and _exit suffixes, and the singleton listens to both the skeleton and the icon.
        GUIObjectAnimated guiObjectAnimated = GUIObjectAnimated.create(PlatformService.getIdFromName(id), new SpineSkeleton(getInstance(), skeletonResources), x, y, new String[]{id + "_enter", id + "_idle", id + "_click", id + "_exit"}, getInstance());

        guiObjectAnimated.shouldPopup = popup;
        if (view != null) {
            guiObjectAnimated.ownerViewId = view.viewId;
        }
        // The icon is added before the stored-list check, so it is shown even when the id is
        // already listed.
        animatedPacks.add(guiObjectAnimated);

        String packListString = Storage.getValue("ActivatedPacks", "");

        repositionPacks();

        // the stored list is comma separated, so match whole entries only
        if (("," + packListString + ",").contains("," + id + ",")) return guiObjectAnimated;

        // Example: a stored list of a,b with id c gives a,b,c, and an empty list gives just c.
        if (!packListString.equals("")) {
            packListString += ",";
        }

        packListString += id;

        Storage.putValue("ActivatedPacks", packListString);

        return guiObjectAnimated;
    }

    public static void repositionPacks() {
        for (int i = 0; i < animatedPacks.size(); i++) {
            // Even indexes go in a left column and odd ones in a right column, each inset by 0.6
            // of the icon width. An odd index uses i - 1 for its row, so icons pair up: with
            // height 100 and screen height 1000, icons 0 and 1 sit at y 300 and icons 2 and 3 at y
            // 540.
            if (i % 2 == 0) {
                animatedPacks.get(i).setPosition(animatedPacks.get(i).width * 0.6f, ((i) * animatedPacks.get(i).height * 1.2f) + GameManager.screenHeight * 0.3f);
            } else {
                animatedPacks.get(i).setPosition(GameManager.screenWidth - (animatedPacks.get(i).width * 0.6f), ((i - 1) * animatedPacks.get(i).height * 1.2f) + GameManager.screenHeight * 0.3f);
            }
        }
    }

    public static void removePack(String id) {
        String packListString = Storage.getValue("ActivatedPacks", "");

        // Rebuilds the list without any entry equal to id and keeps the order: a,b,c minus b gives
        // a,c.
        if (!packListString.equals("")) {
            String[] packListSplit = packListString.split(",");
            packListString = "";

            for (int i = 0; i < packListSplit.length; i++) {
                if (!id.equals(packListSplit[i])) {
                    if (packListString.equals("")) {
                        packListString += packListSplit[i];
                    } else {
                        packListString += "," + packListSplit[i];

                    }
                }
            }
        }

        Storage.putValue("ActivatedPacks", packListString);

        // Only the first matching icon is removed.
        for (int i = 0; i < animatedPacks.size(); i++) {
            if (animatedPacks.get(i).getId() == PlatformService.getIdFromName(id)) {
                animatedPacks.remove(i);
                break;
            }
        }

        // Any non-empty value marks the pack as bought for the checks in showPacks.
        Storage.putValue("packsPurchased_" + id, "True");

        // Closes the gap left in the two-column layout.
        repositionPacks();
    }

    public static void showPopup(String args, GameView view) {
        if (suppressed) {
            return;
        } else if (args == null) {
            return;
        }
        // A _noPop marker turns the popup off and is stripped from the id: abc_noPop becomes id
        // abc with popup false.
        boolean popup = !args.contains("_noPop");
        String id = args.replace("_noPop", "");

        showPacks(popup, id, view);
    }

    public static void showPacks(boolean popup, String id, GameView view) {
        if (suppressed) {
            return;
        } else {
            // The combine-a,b form: if any listed pack has been bought, only the other of the
            // first two is shown (ids[1] when ids[0] is bought, otherwise ids[0]). If none is
            // bought, all of them are shown together.
            if (id.contains("combine")) {
                id = id.replace("combine-", "");
                String[] ids = id.split(",");
                for (int i = 0; i < ids.length; i++) {
                    if (!Storage.getValue("packsPurchased_" + ids[i], "").equals("")) {
                        if (i == 0) {
                            showPacksArray(popup, view, ids[1]);
                        } else {
                            showPacksArray(popup, view, ids[0]);
                        }
                        return;
                    }
                }
                showPacksArray(popup, view, ids);
            } else {
                String[] ids = id.split(",");
                for (int i = 0; i < ids.length; i++) {
                    if (animatedPacks == null) {
                        animatedPacks = new ArrayList<>();
                    }
                    for (int j = 0; j < ids.length; j++) {
                        GUIObjectAnimated pack = findPack(ids[j]);

                        if (!Storage.getValue("packsPurchased_" + ids[i], "").equals("")) {
                            // Bought packs are set to null so the popup step below skips them;
                            // unbought ones get a new icon or have their popup flag updated.
                            ids[j] = null;
                        } else if (pack == null) {
                            pack = createPack(popup, ids[j], view);
                            pack.shouldPopup = popup;
                        } else {
                            pack.shouldPopup = popup;
                        }
                    }
                }
                // Without a view the icons are still created, but no screen opens.
                if (view == null) {
                    return;
                }
                // The screen opens only when popup is set and the current view is a tabbed view.
                if (popup && GameManager.currentView instanceof TabbedViewBase) {
                    boolean fail = true;
                    for (int i = 0; i < ids.length; i++) {
                        if (ids[i] != null) {
                            getInstance().screen.selectProduct(ids[i]);
                            fail = false;

                        }
                    }

                    // Nothing is left to offer when every id was set to null as bought.
                    if (fail) {
                        return;
                    }

                    getInstance().setView(view);
                    // An active tutorial keeps the screen from showing, although the product
                    // selection and view have already been set.
                    if (TutorialManager.isInstanceNull() || !TutorialManager.getInstance().isTutorialActive()) {
                        GameManager.currentView.showScreen(getInstance().screen);
                    }
                }
            }
        }
    }

    public static void showPacksArray(boolean popup, GameView view, String... id) {
        if (suppressed) {
            return;
        } else {
            if (animatedPacks == null) {
                animatedPacks = new ArrayList<>();
            }
            // Unlike showPacks, no purchase check is made here; missing icons are created and all
            // the ids are passed to the screen together.
            for (int i = 0; i < id.length; i++) {
                GUIObjectAnimated pack = findPack(id[i]);

                if (pack == null) {
                    createPack(popup, id[i], view);
                }
            }

            if (popup) {
                getInstance().screen.selectProduct(id);
                GameManager.currentView.showScreen(getInstance().screen);
            }
        }
    }

    public static void reset() {
    }

    public void setView(GameView view) {
        this.screen.gameView = view;
    }

    /**
     * Clicking an icon opens the pack screen with that pack selected, with its id mapped back
     * through getStringFromId.
     */
    @Override
    public boolean onGuiObjectClicked(GUIObject button) {
        screen.selectProduct(PlatformService.getStringFromId(button.getId()));
        GameManager.currentView.showScreen(screen);
        return false;
    }

    @Override
    public void onAnimationEvent(int id, float percentage, String packId) {

    }

    @Override
    public void onAnimationStateChanged(int trackNo, int animationId) {

    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public boolean onGuiObjectPressed(GUIObject packButton) {
        return false;
    }

    @Override
    public void onAnimatedObjectEvent(int id, GUIObjectAnimated animatedObject) {
    }
}
