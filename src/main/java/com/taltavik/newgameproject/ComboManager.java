/*
 * Keeps global, static combo and XP state for the gameplay view. start() must run before
 * registerHit or update, since it creates both timers; reset() sets them back to null.
 * registerHit, on view 500 only, restarts comboTimer for each top-level enemy hit, adds XP
 * weighted by combo level, and raises the level every fifth hit, up to 5. When comboTimer fires,
 * update pays the pending XP to the profile and wallet, resets the combo and starts cooldownTimer,
 * which later clears lastXpGained.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.SkillsTracker;

public class ComboManager
{
    /**
     * Used by calculateXp at payout. Neither multiplier is cleared by reset or start.
     */
    public static float multiplier;
    /**
     * Weights each hit in registerHit.
     */
    public static float xpMultiplier;

    public static  Timer comboTimer, cooldownTimer;

    /**
     * XP collected by the running combo, paid out and zeroed when comboTimer fires.
     */
    public static  float pendingXp ;
    public static float lastXp;

    public static int comboLevel;
    public static int comboScore;
    public static int maxComboLevel;
    public static int hitCount;

    public static float lastXpGained;

    public static float totalXpAwarded=0;

    public ComboManager() {

    }

    public static void reset() {
        comboTimer = null;
        cooldownTimer = null;

        pendingXp = 0;
        lastXp = 0;
        comboLevel = 0;
        hitCount = 0;

        totalXpAwarded = 0;
        maxComboLevel = 0;

        comboScore = 0;
    }

    public static float calculateXp(float base)
    {


        // With multiplier 2, base 100, rewardMultiplier 1 and doubleReward active, the result is 2
        // × 100 × 1 × 2 = 400. The doubling applies only when rewardMultiplier is exactly 1.
        float calculatedXp = multiplier * base*PlayerProfile.rewardMultiplier;
        if(PlayerProfile.rewardMultiplier == 1 && SkillsTracker.doubleReward.isActive())
            calculatedXp = calculatedXp *2;
        return calculatedXp;
    }

    public static float getTotalXpAwarded() {
        return totalXpAwarded;
    }

    public static void start()
    {
        comboTimer = new Timer(5);
        cooldownTimer = new Timer(5);

        pendingXp = 0;
        lastXp = 0;
        comboLevel = 1;
        hitCount = 0;
        totalXpAwarded = 0;
        comboScore = 0;

        maxComboLevel = 1;
    }

    public static void registerHit(GameObject enemy)
    {
        // Hits outside view 500 are ignored.
        if(GameManager.currentView.viewId != 500){
            return;
        }

        // Only enemies without a parent count.
        if(enemy.isEnemy && enemy.parent == null) {
            comboTimer.start();
            hitCount++;
            // With maxHealth 100, comboLevel 2, scaleYFactor 1 and xpMultiplier 1, a hit adds 200.
            pendingXp += enemy.maxHealth * comboLevel * enemy.scaleYFactor * xpMultiplier;
            comboScore += enemy.maxHealth * comboLevel * enemy.scaleYFactor * xpMultiplier;
            // lastXp tracks the running total, not the value of the last hit.
            lastXp = pendingXp;
            // Hits 5, 10, 15 and 20 raise the level to 2, 3, 4 and 5; later multiples of 5 stay at
            // 5.
            if (hitCount % 5 == 0) {
                comboLevel++;
                if (comboLevel > 5) {
                    comboLevel = 5;
                }

                maxComboLevel = Math.max(comboLevel, maxComboLevel);
            }
        }
    }

    public static void clearPending()
    {

    }


    public static void draw(PolygonBatch batch)
    {
    }


    public static void setMultiplier(float m)
    {
        multiplier = m;
    }

    public static void setXpMultiplier(float multiplier)
    {
        xpMultiplier = multiplier;
    }


    public static void update()
    {
        // The catch covers update calls made after reset() has set the timers to null.
        try {
            if (comboTimer.update()) {
                lastXpGained = pendingXp;
                Debug.log("Got XP " + lastXpGained);
                // The profile gets the raw pending XP, while the wallet and totalXpAwarded get the
                // multiplied amount from calculateXp.
                PlayerProfile.addXp(lastXpGained);
                totalXpAwarded += calculateXp(lastXp);
                PlayerWallet.addCurrency(calculateXp(lastXp), 1);

                comboTimer.stop();
                comboLevel = 1;
                hitCount = 0;
                pendingXp = 0;
                lastXp = 0;
                // lastXpGained keeps the last payout until cooldownTimer fires.
                cooldownTimer.start();
            }
            if (cooldownTimer.update()) {
                cooldownTimer.stop();
                lastXpGained = 0;
            }
        } catch (Exception e)
        {
            Debug.log("Extra update after deallocation...");
        }
    }
}
