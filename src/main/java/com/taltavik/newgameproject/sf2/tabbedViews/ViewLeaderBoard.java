/*
 * Shows one tab of a tabbed menu that lists each level's leaderboard result as a Spine-animated
 * panel the player can scroll and tap. fetchScores posts the player's per-level top scores and
 * receives a response; applyScoresOnThread moves parsing to the main thread, where parseScores
 * fills the static scoresByLevel and levelIds and sets each LeaderBoardPanel's result. Every
 * frame, update clamps the scroll, finds the visible run of panels and picks a challenge panel,
 * and paintGUI draws them. Pointer events drive scrollOffset and taps. A tap on a panel's
 * challenge box plays an animation whose completion selects that level and pushes the next view.
 */
package com.taltavik.newgameproject.sf2.tabbedViews;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.sf2.AbilityInfo;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.sf2.NetworkResponseListener;
import com.taltavik.newgameproject.sf2.PlayerDataManager;
import com.taltavik.newgameproject.sf2.TutorialManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.Utility;

public class ViewLeaderBoard extends GameView implements Runnable {
    /**
     * PANEL_RESULT_SHOW is passed as a panel result type; setResult and setResultAnimated treat
     * type 1 as the locked/retry state. SPACING_VERTICAL is the layout gap between panel centres
     * in onSelected.
     */
    private static final int PANEL_RESULT_SHOW = 1,
            SPACING_VERTICAL = 250;
    /**
     * Static map keyed by 1-based level id, so parsed scores outlive any single view instance;
     * parseScores and getScoresForLevel share it.
     */
    public static DictionaryKeyValue<Integer, LeaderBoardInfo> scoresByLevel;
    /**
     * The last server response, read by parseScores as "<score entries>-<per-level values>".
     */
    public static String rawScores = "";

    /**
     * scrollOffset is the per-frame vertical shift that clampScroll applies to the visible panels;
     * drags add to it and a tap resets it to 0.
     */
    public float scrollOffset, maxScroll;
    /**
     * Set only by the network callback and the parse error handlers; paintGUI checks them in the
     * order loading, loadFailed, loadedOk.
     */
    public boolean loading, loadedOk, loadFailed;

    /**
     * Filled from the second '-' section of the response; parseScores passes the value at a
     * panel's position as that panel's result type.
     */
    public static ArrayList<Integer> levelIds;

    public boolean active, shown;
    public static boolean openedFromMenu;
    public TabbedViewBase tabbedView;
    public ArrayList<LeaderBoardPanel> panels;
    public String submittedScores;
    /**
     * firstVisible..lastVisible is the inclusive range of panels that are updated, drawn and
     * scrolled; -1 means none. challengeIndex is the panel chosen for the challenge tutorial, -1
     * while none is picked.
     */
    public int firstVisible, lastVisible, challengeIndex;
    public Bitmap background;
    public GameFont smallFont;
    /**
     * Y at which the first panel is laid out, and the limit the top panel may not scroll past.
     */
    public float topY;

    /**
     * touchPointer is the id of the pointer currently tracked for scrolling; -999 means no pointer
     * is held. dragDistance sums the absolute offsets of that drag to tell a drag from a tap.
     */
    public int dragDistance, lastTouchY, touchPointer;

    public static boolean firstOpen;
    public static boolean newHighScore;
    public GameFont regularFont;

    public static void setNewHighScore(boolean value) {
        newHighScore = value;
    }

    /**
     * Takes a 0-based level index and returns that level's score list, or null when no scores have
     * been parsed yet.
     */
    public static ArrayList<LeaderBoardInfoScore> getScoresForLevel(int levelIndex) {
        try {
            final DictionaryKeyValue<Integer, LeaderBoardInfo> scoresByLevel = ViewLeaderBoard.scoresByLevel;
            if (scoresByLevel == null) {
                return null;
            }
            // Keys are 1-based, hence the +1; any exception thrown while looking up the entry is
            // turned into null by the catch below.
            return scoresByLevel.get(levelIndex + 1).scores;
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * <pre>
     *  Builds the string of "level|score;" pairs for every level the player has scored in
     * @return : score String
     * </pre>
     */
    public String buildScoreString() {
        final int totalLevels = LevelInfo.levels.size();
        this.submittedScores = "";
        // Levels with a top score of 0 are skipped; for example, top scores 500, 0, 1200 for
        // levels 0..2 give "1|500;3|1200;".
        for (int i = 0; i < totalLevels; i++) {
            final int levelTopScore = PlayerDataManager.getLevelTopScore(i);
            if (levelTopScore > 0) {
                final String score = i + 1 + "|" + levelTopScore;
                this.submittedScores += score + ";";
            }
        }
        return this.submittedScores;
    }

    /**
     * Despite the name, returns a query fragment. On non-desktop platforms the incoming postData
     * is replaced by the encoded parameters from Utility; on desktop the fixed appVersion, appName
     * and deviceUID fields are appended to it instead.
     */
    public final String buildRequestUrl(String postData) {
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
            postData = Utility.encodeRequestParams(Utility.getRequestParams(true));
        }
        else {
            postData += "&appVersion=" + "150";
            postData = postData + "&appName=" + AssetsBundleManager.appName;
            postData += "&deviceUID=" + "desktopID";
        }
        return postData;
    }

    public final float getTopY() {
        return this.topY;
    }

    /**
     * Expects GameManager.uniqueId to be set first; onSelected does this through loadUuid. Also
     * the body of run(), so the view can be handed off as a Runnable.
     */
    public final void fetchScores() {
        final String playerName = PlayerDataManager.getPlayerName();
        String postData = "&UUID=" + GameManager.uniqueId;
        postData = postData + "&fname=" + playerName;
        Debug.log("postData: " + postData);
        String postData2 = "&packageName=" + "com.example.skyfighters1945";
        postData2 = postData2 + "&responseEntriesCount=" + 3;
        postData2 = postData2 + "&levelEntriesCount=" + LevelInfo.levels.size();
        final String scoreString = this.buildScoreString();
        String sendThis;
        if (!scoreString.equals("")) {
            sendThis = "&submitScore=" + scoreString;
        }
        else {
            sendThis = "";
        }
        final String url = "https://scores.example/Leaderboards/skyforcetwo.php";
        // The result of buildRequestUrl is placed ahead of the packageName and entry-count fields,
        // and submitScore is appended last, only when the player has any score.
        postData2 = this.buildRequestUrl(postData2) + postData2;

        postData2 += sendThis.equals("") ? "" : sendThis;
        // send it to URL and follow response
        postData += postData2;
        // The listener may be called off the main thread, so it only sets the flags and stores the
        // response, and leaves all panel changes to applyScoresOnThread.
        PlatformService.postRequest(url, postData, new NetworkResponseListener() {

            @Override
            public void onResponse(String response) {
                Debug.log("response:" + response);
                try {
                    // A null response counts as a failed load; loadedOk is set before parsing, and
                    // a parse error later flips it back through the handler in
                    // applyScoresOnThread.
                    if (response != null) {
                        rawScores = response;
                        loadFailed = false;
                        loadedOk = true;
                        loading = false;
                        applyScoresOnThread();
                    } else {
                        loadFailed = true;
                        loading = false;
                        loadedOk = false;
                    }
                } catch (Exception e) {
                    loadFailed = true;
                    loading = false;
                    loadedOk = false;
                }

            }
        });

    }

    /**
     * Any exception here, such as a malformed number, a missing '-' section or a score list that
     * is not a multiple of four fields, propagates to the caller's catch, which marks the load as
     * failed. Both scoresByLevel and levelIds must already exist.
     */
    public final void parseScores() {
        // score entries and per-level results are separated by '-'
        final String[] splitScores = ViewLeaderBoard.rawScores.split("-");
        final String scores = splitScores[0];
        final String levelIds = splitScores[1];
        // The score section is a flat '|' list read in groups of four: level name, player name,
        // level id, score.
        final String[] rawScoreArray = scores.split("\\|");
        // Existing lists are emptied rather than the map being replaced, so a repeated fetch does
        // not pile up duplicate entries; keys absent from the new response keep an empty list.
        if (ViewLeaderBoard.scoresByLevel != null) {
            final Object[] keyArray = ViewLeaderBoard.scoresByLevel.getAllKeys();
            for (int i = 0; i < keyArray.length; ++i) {
                ViewLeaderBoard.scoresByLevel.get((Integer) keyArray[i]).scores.clear();
            }
        }
        // Example: "A|Bob|1|900|B|Ann|2|450-0|1" yields key 1 with Bob 900 and key 2 with Ann 450,
        // then levelIds [0, 1].
        for (int i = 0; i < rawScoreArray.length; i += 4) {
            final String levelName = rawScoreArray[i + 0];
            final int levelId = Integer.parseInt(rawScoreArray[i + 2]);
            final String playerName = rawScoreArray[i + 1];
            final int score = Integer.parseInt(rawScoreArray[i + 3]);
            // The first score for a level creates its LeaderBoardInfo; later ones for the same id
            // are added to it.
            final LeaderBoardInfo info = ViewLeaderBoard.scoresByLevel.get(levelId);
            if (info != null) {
                final LeaderBoardInfoScore newScore = new LeaderBoardInfoScore(playerName, levelName, score);
                info.addScore(newScore);
            }
            else {
                final LeaderBoardInfo newInfo = new LeaderBoardInfo(levelId);
                final LeaderBoardInfoScore newScore2 = new LeaderBoardInfoScore(playerName, levelName, score);
                newInfo.addScore(newScore2);
                ViewLeaderBoard.scoresByLevel.put(levelId, newInfo);
            }
        }
        // Each value in the second section must parse as an integer; the list is cleared first so
        // it matches this response only.
        final String[] rawIdArray = levelIds.split("\\|");
        ViewLeaderBoard.levelIds.clear();
        for (int j = 0; j < rawIdArray.length; ++j) {
            ViewLeaderBoard.levelIds.add(Integer.valueOf(rawIdArray[j]));
        }
        final Object[] keyArray2 = ViewLeaderBoard.scoresByLevel.getAllKeys();

        for (int k = 0; k < keyArray2.length; ++k) {
            final int id = (Integer)keyArray2[k] - 1; //levels ids are 1 based
            final LeaderBoardInfo info2 = ViewLeaderBoard.scoresByLevel.get((Integer) keyArray2[k]);
            // Each panel shows the first entry of its level's list. In the example above, panel 0
            // gets ("Bob", 900, 0) and shows the idle state, while panel 1 gets ("Ann", 450, 1)
            // and shows the locked state.
            this.panels.get(id).setResult(info2.scores.get(0).name, info2.scores.get(0).score, ViewLeaderBoard.levelIds.get(id));

        }
    }

    /**
     * Called every frame from update. It limits scrollOffset so the list stays within bounds, then
     * moves each visible panel by it.
     */
    public final void clampScroll() {
        // lastVisible > 0 requires at least two visible panels; with one panel, no shift is
        // applied this frame.
        if (firstVisible > -1 && lastVisible > 0) {
            final LeaderBoardPanel panelTop = this.panels.get(firstVisible);
            final LeaderBoardPanel panelBottom = this.panels.get(lastVisible);
            if (this.scrollOffset > 0.0f) {
                // When scrolling down, the top panel may not pass topY. Example: topY 200, top
                // panel at 150 and offset 80 give 230, so the offset becomes 80 - 30 = 50 and the
                // panel lands on 200.
                final float bottomLimit = panelTop.getY() + this.scrollOffset;
                if (bottomLimit > this.getTopY()) {
                    this.scrollOffset -= Math.abs(bottomLimit - this.getTopY());
                }
            }
            else if (this.scrollOffset < 0.0f) {
                // When scrolling up, the bottom edge of the last visible panel (centre plus half
                // its hit box height) may not rise above getBottomLimit; the offset is reduced by
                // the overshoot.
                final float bottomLimit = panelBottom.getY() + panelBottom.hitBox.getHeight() / 2.0f + this.scrollOffset;
                if (bottomLimit < this.getBottomLimit()) {
                    this.scrollOffset += Math.abs(bottomLimit - this.getBottomLimit());
                }
            }
            // scrollBy also records the shift in each panel's scrollDelta, so onSelected's
            // resetScroll can undo it later.
            for (int i = firstVisible; i <= lastVisible; ++i) {
                this.panels.get(i).scrollBy(this.scrollOffset);
            }
        }
        // The result is kept for the next frame; because this runs every frame, panels keep moving
        // by whatever offset remains.
        this.scrollOffset = com.taltavik.gamemanager.Utility.interpolate(this.scrollOffset, 0.0f, this.maxScroll);
    }

    /**
     * <pre>
     * Parses the received scores on the main thread.
     * <pre>
     */
    public final void applyScoresOnThread() {
        // parseScores changes panels and skeletons that update and paintGUI use on the main
        // thread, so it runs directly only when already on that thread.
        if (Thread.currentThread().getId() == GameGDX.mainThreadId) {
            try {
                parseScores();
            }
            catch (Exception ex) {
                loading = false;
                loadedOk = false;
                loadFailed = true;
            }

        }else{
            // From any other thread, such as a network callback, parsing is posted to the libGDX
            // rendering thread, where it runs before a later frame; a failure there sets the same
            // failed flags.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        parseScores();
                    } catch (Exception e) {
                        loading = false;
                        loadedOk = false;
                        loadFailed = true;
                    }

                }
            });
        }
        Debug.log("");
    }

    @Override
    public void paintGUI(final PolygonBatch batch) {
        // The background is centred horizontally and shifted by getOffsetX, so it slides together
        // with the tab.
        Bitmap.drawBitmapAt(batch, background, getOffsetX() + GameManager.screenWidth / 2.0f - background.getWidth() / 2.0f, GameManager.screenOffsetY, background.getWidth() / 2.0f, 0, 0, 1, 1);
        if (this.loading) {
            Game.fontNewWhite.drawString("Loading", batch, GameManager.screenWidth / 2.0f - Game.fontNewWhite.getStringWidth("Loading") / 2.0f + getOffsetX(), GameManager.screenHeight / 2 - Game.fontNewWhite.getLineHeight() / 2);
            return;
        }
        // An empty visible range is reported the same way as a failed load.
        if (this.loadFailed || (this.firstVisible == -1 && this.lastVisible == -1)) {
            Game.fontNewWhite.drawString("Could not load scores", batch, GameManager.screenWidth / 2.0f - Game.fontNewWhite.getStringWidth("Could not load scores") / 2.0f + getOffsetX(), GameManager.screenHeight / 2);
            Game.fontNewWhite.drawString("Please Try Again later..", batch, GameManager.screenWidth / 2.0f - Game.fontNewWhite.getStringWidth("Please Try Again later..") / 2.0f + getOffsetX(), GameManager.screenHeight / 2 + Game.fontNewWhite.lineSpacing);
            return;
        }
        // Only the inclusive visible range is drawn; panels past the first zero-score panel are
        // never rendered.
        if (this.loadedOk) {
            if (this.firstVisible > -1 && this.lastVisible > -1) {
                for (int i = this.firstVisible; i <= this.lastVisible; ++i) {
                    this.panels.get(i).render(batch);

                }
            }
        }
    }

    @Override
    public void deallocate() {
        // After this, panels and tabbedView are null, so no other method of this view may be
        // called; unlockAbilities checks tabbedView for this reason.
        this.panels.clear();
        this.panels = null;
        this.tabbedView = null;
    }

    public final float getBottomLimit() {
        // With fewer than five visible panels, the limit is the last panel's own bottom edge, so
        // clampScroll cancels any upward scroll. Example: edge 900 and offset -40 give 860, so the
        // offset grows by 40 back to 0. Otherwise the limit is 90% of the screen height, for
        // example 1152 for a height of 1280.
        if (this.lastVisible < 5) {
            return this.panels.get(this.lastVisible).posY + this.panels.get(this.lastVisible).hitBox.getHeight() / 2.0f;
        }
        return GameManager.screenHeight * 0.9f;
    }

    @Override
    public void update() {
        // Clamping uses the visible range from the previous frame, before it is recomputed below.
        this.clampScroll();
        // lastVisible becomes the end of the leading run of panels with a positive score; the loop
        // stops at the first zero-score panel.
        for (int i = 0; i < this.panels.size() && this.panels.get(i).score > 0; ++i) {
            this.lastVisible = i;
        }
        if (this.lastVisible >= 0) {
            this.firstVisible = 0;
        }
        if (this.firstVisible > -1 && this.lastVisible > -1) {
            for (int i = this.firstVisible; i <= this.lastVisible; ++i) {
                this.panels.get(i).updateVisuals();
                // Picks, once, the first visible panel whose result type is not 1 and whose level
                // number is at most the highest unlocked level. Levels that cannot be found are
                // skipped, and challengeIndex stays fixed once it is set.
                if (this.panels.get(i).resultType != 1 && this.challengeIndex == -1) {
                    final Level lvl = LevelInfo.findLevelById(i);
                    if (lvl == null) {
                        continue;
                    }
                    if (lvl.getLevelNumber() <= LevelInfo.getMaxUnlockedLevel()) {
                        this.challengeIndex = i;
                    }

                }
            }
        }
    }

    @Override
    public void receiveStrings(final int id, final int state, final String[] values) {
    }

    @Override
    public void run() {
        fetchScores();
    }

    @Override
    public void pointerDragged(final int id, final int x, int y) {
        // Drags are ignored while a tutorial is active, while the tab is not selected, and for any
        // pointer other than the tracked one.
        if (TutorialManager.getInstance().isTutorialActive()) {
            return;
        }
        if (active) {
            if (this.touchPointer == id) {
                final float scrollDelta = y - this.lastTouchY;
                // The new offset is blended with the finger's movement since the last event using
                // a factor of one half, then lastTouchY is advanced so the next delta is relative.
                scrollOffset = com.taltavik.gamemanager.Utility.interpolate(scrollOffset, scrollDelta, 1 / 2f);
                lastTouchY = y;
                // Above 100, the move is applied but does not count toward dragDistance or set the
                // dragging flag.
                if (scrollOffset > 100) {
                    return;
                }
                // Accumulating the absolute offset lets pointerReleased treat any drag totalling
                // more than 10 as a scroll rather than a tap.
                dragDistance += (int) Math.abs(this.scrollOffset);
                dragging = true;
            }
        }

    }

    @Override
    public void pointerPressed(final int id, int x, int y) {
        // Only the first pointer to go down is tracked; later pointers are ignored until it is
        // released.
        if (this.touchPointer == -999) {
            this.touchPointer = id;
            this.lastTouchY = y;
            this.dragDistance = 0;
        }
    }

    @Override
    public void pointerReleased(final int id, int x, int y) {
        // Releasing the tracked pointer frees the slot for the next press.
        if (this.touchPointer == id) {
            this.dragging = false;
            this.touchPointer = -999;
            // a drag is not a tap
            if (this.dragDistance > 10) {
                return;
            }
        }
        // A short press, or a release from a pointer that was not tracked, reaches here and is
        // offered to every visible panel as a tap.
        if (this.firstVisible > -1 && this.lastVisible > -1) {
            for (int i = this.firstVisible; i <= this.lastVisible; ++i) {
                this.panels.get(i).onTap(x, y);
            }
        }
        // Zeroing the offset stops any remaining scroll; a finished drag returns above, so its
        // offset keeps being applied by clampScroll.
        this.scrollOffset = 0.0f;
    }

    @Override
    public void onSelected() {
        super.onSelected();
        this.shown = true;
        // Sets GameManager.uniqueId before any fetch, since fetchScores sends it.
        loadUuid();
        for (int i = 0; i < this.panels.size(); ++i) {
            final LeaderBoardPanel panel = this.panels.get(i);
            // resetScroll subtracts each panel's accumulated scroll, returning it to its layout
            // position before the layout below is recomputed.
            panel.resetScroll();
        }

        // Example: a screen height of 1280 with no offset gives topY 230.4, so panel 2 is placed
        // at 230.4 + 2 * 250 = 730.4. The loop needs at least as many panels as levels.
        this.topY = GameManager.screenHeight * 0.18f + GameManager.screenOffsetY;
        
        for (int i = 0; i < LevelInfo.levels.size(); ++i) {
            LeaderBoardPanel panel = this.panels.get(i);
            panel.posY = this.topY + i*SPACING_VERTICAL;
        }
        
        // A pending level, set by a panel's onAnimationComplete through ScreenLoading, marks a
        // return from playing that level; its value is used both as the panel index and as the
        // scroll target.
        if (ScreenLoading.getPendingLevel() > -1) {
            final int levelId = ScreenLoading.getPendingLevel();
            final int levelIndex = ScreenLoading.getPendingLevel();
            final int score = this.panels.get(levelIndex).score;
            // Only a local top score above the panel's current score replaces it. Result type 1
            // plays the retry animation once, and onAnimationComplete then switches the panel to
            // the locked loop.
            if (PlayerDataManager.getLevelTopScore(levelIndex) > score) {
                this.panels.get(levelIndex).setResultAnimated(PlayerDataManager.getPlayerName(), PlayerDataManager.getLevelTopScore(levelIndex), PANEL_RESULT_SHOW);
                tabbedView.idleTimer.start(2.0f);
            }
            scrollToPanel(levelId);
        }
        else if (this.firstVisible > -1 && this.lastVisible > -1 && challengeIndex > -1) {
            // On the first challenge tutorial, input is blocked until the player taps the
            // challenge panel, since onTap unblocks it. Setting shown to false keeps
            // trackChallengeClick from logging during the tutorial.
            if (!TutorialManager.getInstance().isChallengeTutShown()) {
                    final Bone target = this.panels.get(this.challengeIndex).tutorialTarget;
                    TabbedViewBase.blockInput();
                    TutorialManager.getInstance().setTutorial(target, TutorialManager.upAnimId);
                    scrollToPanel(0);
                    shown = false;
            }
            else {
                // Without a tutorial, every panel whose level the player has beaten locally is
                // switched straight to the locked state, with no animation.
                for (int j = 0; j < this.panels.size(); ++j) {
                    final int score2 = this.panels.get(j).score;
                    if (PlayerDataManager.getLevelTopScore(j) > score2) {
                        this.panels.get(j).setResult(PlayerDataManager.getPlayerName(), PlayerDataManager.getLevelTopScore(j), PANEL_RESULT_SHOW);
                    }
                }
            }
        }
        Debug.log("");
        active = true;

        trackOpen();
    }

    @Deprecated
    public static void onDeprecatedToggle(final boolean dynamicSeed) {
    }

    public final void loadUuid() {
        // A stored UUID is reused; otherwise GameManager creates one.
        final boolean cond = Storage.getValue("UUID", (String)null) != null;
        if (cond) {
            GameManager.uniqueId = Storage.getValue("UUID", "");
        }
        else {
            GameManager.generateUUID();
        }
    }

    @Override
    public void onDeselected() {
        super.onDeselected();
        this.active = false;
    }

    @Override
    public void receiveString(final int id, final String message) {
    }

    @Override
    public void keyReleased(final int id, final int state) {

    }

    @Override
    public void keyPressed(final int id, final int state) {

    }

    @Override
    public void paintDebug(final ModelBatch event) {

    }

    @Override
    public void keyTyped(final int id, final int value) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void paint(final PolygonBatch batch, final float alpha) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onExit() {
    }

    // the first opening is not tracked
    public final void trackOpen() {
        // firstOpen is static, so within one process only the first opening is skipped and each
        // later opening is logged.
        if (!firstOpen) {
            firstOpen = true;
            return;
        }
        try {
            final com.taltavik.platform.DictionaryKeyValue params = new com.taltavik.platform.DictionaryKeyValue();
            params.put("unlockedLevel", LevelInfo.getCurrentLevelName());
            params.put("unlockedUpgrades", AbilityManager.countAvailableAbilities());
            params.put("currency", "" + PlayerWallet.getBalance(1));
            AnalyticsManager.logEvent("leaderboardClicked", params, false);
            DebugScreenDisplay.showTimedMessage("leaderboardClicked" + "|" + LevelInfo.getMaxUnlockedLevel()+ "|" + AbilityManager.countAvailableAbilities() + "|" + PlayerWallet.getBalance(1) + "|", 8000);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void trackChallengeClick() {
        // Logs only when shown is true; onSelected clears it while the challenge tutorial is
        // running.
        if (!this.shown) {
            return;
        }
        try {
           final com.taltavik.platform.DictionaryKeyValue params = new com.taltavik.platform.DictionaryKeyValue();
            params.put("level", "" + LevelInfo.getCurrentLevel().getDisplayName());
            AnalyticsManager.logEvent("challengeClicked", params, false);
            DebugScreenDisplay.showTimedMessage("challengeClicked" + "|" + LevelInfo.getCurrentLevel().getDisplayName(), 8000);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void scrollToPanel(final int panelId) {
        // Moves the visible panels at once so that panel panelId heads toward the vertical centre
        // of the screen, using the same bounds as clampScroll but without waiting for later
        // frames.
        final float panelHeight = this.panels.get(panelId).getY();
        float scrollDistance = com.taltavik.gamemanager.Utility.distanceBetween(panelHeight, GameManager.screenHeight / 2.0f);

        // The sign is chosen by which side of the centre the panel lies on. Example: centre 640
        // and panel at 1140 give -500; if the last bottom edge is 1300, then 800 is below the 1152
        // limit, so the distance becomes -148.
        if (this.panels.get(panelId).getY() < GameManager.screenHeight / 2.0f) {
            scrollDistance *= 1;
        }
        else {
            scrollDistance *= -1;
        }
        // Like clampScroll, nothing moves unless at least two panels are visible.
        if (this.firstVisible > -1 && this.lastVisible > 0) {
            final LeaderBoardPanel panelTop = this.panels.get(this.firstVisible);
            final LeaderBoardPanel panelBottom = this.panels.get(this.lastVisible);
            if (scrollDistance > 0.0f) {
                final float bottomLimit = panelTop.getY() + scrollDistance;
                if (bottomLimit > this.getTopY()) {
                    scrollDistance -= Math.abs(bottomLimit - this.getTopY());
                }
            }
            else if (scrollDistance < 0.0f) {
                final float bottomLimit = panelBottom.getY() + panelBottom.hitBox.getHeight() / 2.0f + scrollDistance;
                if (bottomLimit < this.getBottomLimit()) {
                    scrollDistance += Math.abs(bottomLimit - this.getBottomLimit());
                }
            }           
            for (int i = this.firstVisible; i <= this.lastVisible; ++i) {
                this.panels.get(i).scrollBy(scrollDistance);
            }
        }
     }

    /**
     * One level's row, shown by a Spine skeleton. Its posY is the layout position plus
     * scrollDelta, so resetScroll can undo every scrollBy. levelIndex is 0-based, and the
     * skeleton's animation follows animState.
     */
    public class LeaderBoardPanel implements AnimationEventListener {
        public float offsetX,posY,scrollDelta;
        public int levelIndex, score, idleAnim, retryAnim, lockedAnim, playEventId, animState;
        public int resultType;
        public String playerName;
        public CollisionSpine hitBox;
        public Bone nameLabelPos, scoreLabelPos, youLabelPos, ownScorePos, missionLabelPos,tutorialTarget;
        public SpineSkeleton skeleton;

        public void render(final PolygonBatch batch) {
            SpineSkeleton.renderSkeleton(batch, this.skeleton.skeleton);
            // In the locked and retry states the row shows the local player's name and the stored
            // score; in the idle state it shows the leaderboard name and score, plus "You" with
            // the player's own top score.
            if (this.animState == this.lockedAnim || this.animState == this.retryAnim) {
                smallFont.drawStringColored(batch, "" + PlayerDataManager.getPlayerName(), this.nameLabelPos.getWorldX(), this.nameLabelPos.getWorldY(), this.nameLabelPos.getScaleX(), 255, 255, 62, 255);
                smallFont.drawStringColored(batch, "" + score, this.scoreLabelPos.getWorldX(), this.scoreLabelPos.getWorldY(), this.scoreLabelPos.getScaleX(), 255, 232, 101, 255);
            }
            else if (this.animState == this.idleAnim) {
                smallFont.drawString(batch, "" + playerName, this.nameLabelPos.getWorldX(), this.nameLabelPos.getWorldY(), this.nameLabelPos.getScaleX());
                smallFont.drawStringColored(batch, "" + score, this.scoreLabelPos.getWorldX(), this.scoreLabelPos.getWorldY(), this.scoreLabelPos.getScaleX(), 255, 242, 133, 255);
                regularFont.drawString(batch, "You", this.youLabelPos.getWorldX(), this.youLabelPos.getWorldY(), this.youLabelPos.getScaleX());
                regularFont.drawString(batch, "" + PlayerDataManager.getLevelTopScore(this.levelIndex), this.ownScorePos.getWorldX(), this.ownScorePos.getWorldY(), this.ownScorePos.getScaleX());
            }
            // The mission label is shown in every state and numbers levels from 1; the four
            // trailing values are RGBA components from 0 to 255.
            Game.fontNewWhite.drawStringColored(batch, "MISSION " + (this.levelIndex + 1), this.missionLabelPos.getWorldX(), this.missionLabelPos.getWorldY(), this.missionLabelPos.getScaleX(),223,234,244,255);
        }

        public void onTap(final int x, final int y) {
            // While a tutorial is running, only the challenge panel responds, so the player cannot
            // leave the tutorial by tapping another row.
            if (TutorialManager.getInstance().isTutorialActive() && this.levelIndex != challengeIndex) {
                return;
            }
            // A tap counts only inside the "challengeBox" bounding box, when the play animation is
            // not already running and the level is unlocked; the tutorial is cleared and input
            // unblocked at that point.
            if (this.hitBox.getBoundingBoxName(x, y).equals("challengeBox") && this.skeleton.currentAnimation != this.playEventId && this.levelIndex <= LevelInfo.getMaxUnlockedLevel()) {
                this.skeleton.setAnimation(this.playEventId, 1);
                TabbedViewBase.unblockInput();
                TutorialManager.getInstance().setTutorial(null, TutorialManager.upAnimId);
                TutorialManager.getInstance().markChallengeShown();
            }
        }

        /**
         * Type 1 goes straight to the looping locked animation; any other type loops the idle
         * animation.
         */
        public void setResult(final String playedBy, final int ownScore, final int resultType) {
            this.playerName = playedBy;
            this.score = ownScore;
            this.resultType = resultType;
            if (this.resultType == 1) {
                this.animState = this.lockedAnim;
            }
            else {
                this.animState = this.idleAnim;
            }
            this.skeleton.setAnimationLoop(this.animState, true);
        }

        /**
         * Type 1 plays the retry animation once instead of looping, so onAnimationComplete fires
         * and moves the panel to the locked loop.
         */
        public void setResultAnimated(final String playedBy, final int ownScore, final int resultType) {
            this.playerName = playedBy;
            this.score = ownScore;
            this.resultType = resultType;
            if (this.resultType == 1) {
                this.animState = this.retryAnim;
                this.skeleton.setAnimationLoop(this.animState, false);
            }
            else {
                this.animState = this.idleAnim;
                this.skeleton.setAnimationLoop(this.animState, true);
            }
        }

        public final void unlockAbilities() {
            // Ability slots are numbered from 1, so button i writes slot i + 1; buttons without
            // ability info are skipped.
            if(tabbedView != null) {
                final int maxAbilities = tabbedView.abilityButtons.length;
                for (int i = 0; i < maxAbilities; i++) {
                    final AbilityInfo info = tabbedView.abilityButtons[i].abilityInfo;
                    if (info != null) {
                        info.unpurchase();
                        AbilityManager.unequipLegacyAbility(info.abilityId);
                        AbilityManager.restoreAbility(info.abilityId);
                        LevelInfo.setSlotValue(i + 1, info.abilityId);
                    }
                }
            }
        }

        @Override
        public void onAnimationComplete(final int index) {
            // When the play animation ends, the level is selected and abilities are reset. The
            // challenged player's name and the level index are then stored as pending before the
            // next view is pushed, and the row goes back to its looping state.
            if (index == this.playEventId) {
                LevelInfo.selectLevel(LevelInfo.getLevelById(this.levelIndex));

                unlockAbilities();
                
                ScreenLoading.setPendingLevel(this.playerName + "", this.levelIndex);
                trackChallengeClick();
                Game.pushView(500);
                this.skeleton.setAnimationLoop(this.animState, true);
            }
            else if (index == this.retryAnim) {
                this.animState = this.lockedAnim;
                this.skeleton.setAnimationLoop(this.animState, true);
            }
        }

        public void updateVisuals() {
            //  if level unlocked, add challenge animation
            if (LevelInfo.getMaxUnlockedLevel() >= this.levelIndex) {
                this.skeleton.skeleton.setAttachment("challenge", "challenge");
            }
            else {
                this.skeleton.skeleton.setAttachment("challenge", null);
            }
            // Adding getOffsetX makes the panel slide with the tab.
            this.skeleton.skeleton.setPosition(getOffsetX() + this.offsetX, this.posY);
            this.skeleton.update();
            this.hitBox.update();
        }

        public void resetScroll(){
            // Undoes every scrollBy since the last reset, leaving posY at its layout value.
            this.posY -= this.scrollDelta;
            this.scrollDelta = 0.0f;
        }

        public void scrollBy(final float distance){
            // Both fields move together to keep posY equal to the layout position plus
            // scrollDelta.
            this.posY += distance;
            this.scrollDelta += distance;
        }

        public float getY(){
            return this.posY;
        }

        @Override
        public void onAnimationStateChanged(final int index, final int trackIndex) {
        }

        @Override
        public void onAnimationEvent(final int index, final float value, final String name) {
        }
    }
}
