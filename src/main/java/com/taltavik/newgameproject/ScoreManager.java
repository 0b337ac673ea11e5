/*
 * Keeps per-run scoring state in static fields that the whole game shares. reset() zeroes the
 * counters, restarts the combo tracker and starts a timer whose Float.MAX_VALUE duration lets it
 * run for the whole level. Gameplay callbacks such as onPlayerCollision, onEnemyKilled, addCoin
 * and addEnemy bump these counters, and the getters read them back. sendCurrencySink and
 * sendCurrencySource report wallet changes as analytics events, and AccuracyTracker turns shot and
 * hit counts into a percentage. reset() must run before getElapsedTime() or updateTimer(), because
 * both dereference the timer.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.bullets.playerbullets.HammerBullet;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.player.guns.HammerGun;
import com.taltavik.newgameproject.sf2.PlayerDataManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

public class ScoreManager {

    @Deprecated
    public static int totalScore;
    @Deprecated
    public static int bonusScore;
    @Deprecated
    public static int lives;
    public static int enemyKills;
    public static int pickupCount;
    public static int hitCount;
    /**
     * Null until reset() creates it, and null again after clearTimer(). getElapsedTime() and
     * updateTimer() use it without a null check.
     */
    public static Timer timer;
    public static AccuracyTracker accuracy = new AccuracyTracker();
    /**
     * Grows only through onEntityHit while debug mode is on, and shrinks in onPlayerCollision when
     * a non-enemy object is collided with. reset() does not clear it.
     */
    public static ArrayList<Entity> entities = new ArrayList();
    public static int coinsCollected, totalEnemies, enemiesLeft;
    /** Points per coin, kill and health point on the level clear tally, and XP per enemy spawned. */
    public static int coinScore = 10, enemyKillScore = 100, healthScore = 10, xpBase = 1, xpMultiplier = 1;


    /**
     * Leaves the accuracy tracker and the entities list as they are. Each call replaces the timer
     * with a fresh, running one.
     */
    public static void reset() {
        enemyKills = 0;
        coinsCollected = 0;
        totalEnemies = 0;
        enemiesLeft = 0;
        pickupCount = 0;
        hitCount = 0;

        ComboManager.start();

        timer = new Timer(Float.MAX_VALUE);
        timer.start();
    }


    /**
     * Every hit counts toward hitCount, but the entity is kept in the list only while debug mode
     * is on.
     */
    public static void onEntityHit(Entity entity){
        if (Debug.debugMode) entities.add(entity);
        hitCount++;
    }



    /**
     * ComboManager sees every collision, but kill and pickup counts change only for objects with a
     * linked entity. Enemy or boss types count as kills, and anything else is dropped from the
     * entities list and counted as a pickup. PlayerDataManager.incrementKills() runs for every
     * collision, whichever branch is taken.
     */
    public static void onPlayerCollision(GameObject objectCollided,Entity entityCollided) {

        ComboManager.registerHit(objectCollided);
        if (objectCollided.linkedEntity != null) {
            if (Constants.isEnemy(objectCollided.typeId) || Constants.isBossType(objectCollided.typeId)) {
                enemyKills++;

            } else {
                entities.remove(objectCollided);
                pickupCount++;
            }
        }
        PlayerDataManager.incrementKills();

    }


    public static void updateCombo() {
        ComboManager.update();
    }
    public static void renderCombo(PolygonBatch batch) {
        ComboManager.draw(batch);
    }
    public static void clearTimer() {
        timer = null;
    }

    @Deprecated
    public static void setScore(int score){
    }

    public static void updateTimer() {
        timer.start();
    }

    public static void setMultiplier(int modiferPercent) {

    }

    public static void onLevelStart() {

    }

    public static void onLevelEnd() {
    }

    public static int getLives() {
        return 0;
    }

    public static int getStars() {
        return 0;
    }

    public static int getBonus() {
        return 0;
    }

    public static int getEnemyKills() {
        return enemyKills;
    }

    /**
     * Throws NullPointerException if clearTimer() ran after the last reset().
     */
    public static int getElapsedTime() {
        return timer.getElapsedTime();
    }


    public static float getPickupCount() {
        return pickupCount;
    }

    public static float getHitCount() {
        return hitCount;
    }

    public static void onGameOver() {
    }
    public static void onVictory() {
    }


    public static void addTime(float time) {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    /**
     * Builds a string dictionary and logs it as a "currencySink" event. The wallet entry is the
     * getBalance(0) balance when currency is exactly "premium", and the getBalance(1) balance
     * otherwise. For example, currency "coins" with 250 from getBalance(1) logs wallet "250". Any
     * exception, including a null currency failing at equals, is printed and the event is not
     * logged.
     */
    public static void sendCurrencySink(String place, int amount, String id, String currency) {
        try {
            String unlockedLevel = LevelInfo.getCurrentLevelName();
            int premiumOnly;
            int coinsOnly = PlayerWallet.getBalance(1);

            if (currency.equals("premium")) {
                premiumOnly = PlayerWallet.getBalance(0);
            } else {
                premiumOnly = coinsOnly;
            }
            DictionaryKeyValue dic = new DictionaryKeyValue();
            dic.put("place", place);
            dic.put("count", "" + amount);
            // String concatenation turns a null level name into the text "null" instead of
            // failing.
            dic.put("unlockedLevel", "" + unlockedLevel);
            dic.put("lastPlayedLevel", Game.getLastPlayedLevel());
            dic.put("lastPlayedMode", Game.getLastPlayedMode());
            dic.put("currency", "" + currency);
            dic.put("wallet", "" + premiumOnly);
            AnalyticsManager.logEvent("currencySink", dic, false);
        } catch (Exception ae) {
            ae.printStackTrace();
        }

    }

    /**
     * Logs the same keys with the same wallet rule as sendCurrencySink, under the "currencySource"
     * event name.
     */
    public static void sendCurrencySource(String place, int amount, String id, String currency) {
        try {
        String unlockedLevel = LevelInfo.getCurrentLevelName();
        int premiumOnly;
        int coinsOnly = PlayerWallet.getBalance(1);
            if (currency.equals("premium")) {
            premiumOnly = PlayerWallet.getBalance(0);
        } else {
            premiumOnly = coinsOnly;
        }
            DictionaryKeyValue dic = new DictionaryKeyValue();
            dic.put("place", place);
            dic.put("count", "" + amount);
            dic.put("unlockedLevel", "" + unlockedLevel);
            dic.put("lastPlayedLevel", Game.getLastPlayedLevel());
            dic.put("lastPlayedMode", Game.getLastPlayedMode());
            dic.put("currency", "" + currency);
            dic.put("wallet", "" + premiumOnly);
            AnalyticsManager.logEvent("currencySource", dic, false);
        } catch (Exception ae) {
            ae.printStackTrace();

        }
    }

    /**
     * Sets the run's coin counter back to zero, then stores the current getBalance(1) wallet
     * balance under "CoinsCollected" as a string.
     */
    public static void saveCoinsCollected() {
        setCoinsCollected(0);
        Storage.putValue("CoinsCollected", "" + PlayerWallet.getBalance(1));
    }

    public static void setCoinsCollected(int value) {
        coinsCollected = value;
    }

    public static int getCoinsCollected() {
        return coinsCollected;
    }

    public static void addCoin() {
        coinsCollected++;
    }

    /** An enemy of the level, counted while the level loads. */
    public static void addEnemy(Entity enemy) {
        totalEnemies++;
    }

    public static int getTotalEnemies() {
        return totalEnemies;
    }

    public static void onEnemyKilled(Entity enemy, Entity shooter) {
        enemyKills++;
    }

    /** An enemy that went away alive. */
    public static void onEnemyLeft() {
        enemiesLeft++;
    }

    public static class AccuracyTracker {
        public int shots;
        public int hits;

        /**
         * Every weapon except 4 adds one shot per call. For weapon 4, a call adds six shots, and
         * only when the gun has no bullets in flight (a null or empty list). Calls made while its
         * bullets are still active add nothing.
         */
        public void recordShot(int weaponID, Player player) {
            if (weaponID != 4) {// weapon 4 is the hammer gun
                shots++;
            } else {

                HammerGun hammerGun = (HammerGun) HammerGun.getGun(player);
                ArrayList<HammerBullet> list = hammerGun.activeBullets;
                if (list == null || list.size() == 0) {
                    int bulletCount = 6; // hammer bullets
                    shots +=bulletCount;
                }
            }
        }

        public void recordHit(int weaponID) {
            hits++;
        }

        /**
         * Works in hundredths of a percent, so rounding keeps two decimals. For example, 3 hits
         * from 8 shots gives 3750.0, which rounds to 3750 and returns 37.5. With no shots and no
         * hits, 0/0 is NaN and the result is 100.0.
         */
        public float getAccuracy() {
            float accuracyRaw = hits * 10000.0f /shots;
            if (Float.isNaN(accuracyRaw)) {
                accuracyRaw = 10000;
            }
            return Math.round(accuracyRaw)/100.0f;
        }
    }
}
