package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.shop.Cost;
import com.taltavik.newgameproject.shop.SidePacksManager;
import com.taltavik.platform.Storage;

/**
 * PlayerWallet
 * Handles player currency storage, balance updates, and storage persistence.
 *
 * Responsibilities:
 * - Track RC, PC and pass balances.
 * - Persist currency values to Storage.
 * - Provide spend/add operations with Lite conversions.
 * - Load wallet state on startup when profile exists.
 */
public class PlayerWallet
{
	/**
	 * Running totals of spent RC and PC, persisted under SPEND_RC and SPEND_PC.
	 */
	public static float spentRc;
	public static float spentPc;
	/**
	 * Held as floats in memory and stored as strings under RC, PC, BP_COMMON, BP_EPIC and
	 * BP_LEGENDARY.
	 */
	public static float rcBalance;
	public static float pcBalance;
    public static float commonPass;
    public static float epicPass;
    public static float legendaryPass;

	// Clears wallet balances.
	public static void clearBalances()
	{
		// Only RC and PC are zeroed; passes and spent totals keep their values, and nothing is
		// written to Storage.
		rcBalance = 0;
		pcBalance = 0;
    }

	/**
	 * Adds currency to wallet.
	 *
	 * @param value Amount to add.
	 * @param type 0 = PC (Lite uses RC), 1 = RC, 3 = common pass, 4 = epic pass, 5 = legendary pass.
	 */
	public static void addCurrency(float value, int type)
	{
        // Each branch persists the new total at once. Type 2 and unknown types change nothing.
        switch (type)
        {
            case 1:
                rcBalance += value;
                Storage.putValue("RC", rcBalance+"");
                break;
            case 0:
                if(Game.isLiteBuild)
                {
                    // Lite builds credit PC rewards as RC after Cost.convertCost, truncated to an int.
                    // For example, a converted 12.7 adds 12.
                    rcBalance+=(int)Cost.convertCost(value);
                    Storage.putValue("RC", rcBalance+"");
                }
                else
                {
                    // PC is credited as an int, so 2.9 adds 2. RC and passes keep fractions.
                    pcBalance+=(int)value;
                    Storage.putValue("PC", pcBalance+"");
                }
                break;

            case 3:
                commonPass += value;
                Storage.putValue("BP_COMMON", commonPass+"");
                break;

            case 4:
                epicPass += value;
                Storage.putValue("BP_EPIC", epicPass+"");
                break;

            case 5:
                legendaryPass += value;
                Storage.putValue("BP_LEGENDARY", legendaryPass+"");
                break;
        }
	}

	// Checks if balance can cover requested amount; type 2 is always affordable.
	public static boolean canAfford(float amount, int type)
	{
        // In Lite builds, PC amounts are converted and checked against RC, and type 2 is also
        // checked against RC.
        if(Game.isLiteBuild && type == 0)
        {
            amount = Cost.convertCost(amount);
            type = 1;
        }

        if(Game.isLiteBuild && type == 2)
        {
            type = 1;
        }

        // A negative amount is never affordable; zero is always affordable for RC and PC.
        if (amount < 0)
		{
			return false;
		}

        switch (type)
        {
            case 1:
                return amount <= rcBalance;

            case 0:
                return amount <= pcBalance;

            // Outside Lite builds, type 2 is affordable for any non-negative amount.
            case 2:
                return true;
        }
		return false;
    }

	/**
	 * Returns balance for requested currency type.
	 *
	 * @param type 0 = PC, 3 = common pass, 4 = epic pass, 5 = legendary pass, otherwise RC.
	 */
	public static int getBalance(int type)
	{
        float result = 0;
        // Types 1, 2 and any unknown type read RC. The result is truncated, so a balance of 9.9
        // reports 9.
        result = type == 0 ? pcBalance :
                type == 3 ? commonPass :
                type == 4 ? epicPass :
                type == 5 ? legendaryPass :rcBalance;
        return (int) result;
    }

	/**
	 * Maps currency name to type id.
	 */
	public static int currencyIdFromName(String currencyName)
	{
		// Matching ignores case. Any other name maps to 2, and a null name throws
		// NullPointerException.
		if (currencyName.equalsIgnoreCase("RC"))
		{
			return 1;
		}
		else if (currencyName.equalsIgnoreCase("PC"))
		{
			return 0;
		}
		return 2;
	}

	/**
	 * Loads wallet balances from storage when profile exists.
	 * Clears balances if no profile data.
	 */
	public static void loadWallet()
	{
		if (PlayerProfile.loaded)
		{
			// Missing keys default to "0". A stored value that is not a number makes
			// Float.parseFloat throw NumberFormatException.
			pcBalance = Float.parseFloat(Storage.getValue("PC", "0"));
			rcBalance = Float.parseFloat(Storage.getValue("RC", "0"));
            commonPass = Float.parseFloat(Storage.getValue("BP_COMMON", "0"));
            epicPass = Float.parseFloat(Storage.getValue("BP_EPIC", "0"));
            legendaryPass = Float.parseFloat(Storage.getValue("BP_LEGENDARY", "0"));
            spentPc = Float.parseFloat(Storage.getValue("SPEND_PC", "0"));
			spentRc = Float.parseFloat(Storage.getValue("SPEND_RC", "0"));
		}
		else
		{
			// Without a profile, only RC and PC are zeroed; passes and spent totals keep their
			// in-memory values.
			resetBalances();
		}
	}

	/**
	 * Spends currency and updates storage.
	 *
	 * @param value Amount to deduct.
	 * @param type 0 = PC (Lite uses RC), 1 = RC, 3 = common pass, 4 = epic pass, 5 = legendary pass.
	 */
	public static void spendCurrency(int value, int type)
	{
        // In Lite builds, PC spends are converted, truncated to an int, and taken from RC instead.
        if(Game.isLiteBuild && type == 0)
        {
            value = (int)Cost.convertCost(value);
            type = 1;
        }

        switch (type)
        {
            case 1:
                rcBalance -= value;
                // Balances clamp at zero, but the spent total still grows by the full value. For
                // example, spending 50 with 30 RC leaves 0 RC and adds 50 to spentRc.
                if (rcBalance < 0)
                    rcBalance = 0;
                spentRc += value;
                Storage.putValue("SPEND_RC", spentRc+"");
                GameView gameView = GameManager.currentView;
                // Only in view 500 is the spent RC amount passed to ScoreManager.setMultiplier.
                if (gameView != null && gameView.viewId == 500)
                    ScoreManager.setMultiplier(value);
                // Fires on every RC spend while the running total is at or above 20000, not just
                // once.
                if (spentRc >= 20000)
                {
                    SidePacksManager.triggerEvent("EVENT_CASH_SUPPLY");
                }

                Storage.putValue("RC",rcBalance+"");
                break;

            case 0:
                pcBalance -= value;
                if (pcBalance < 0)
                    pcBalance = 0;
                spentPc += value;
                Storage.putValue("SPEND_PC", spentPc+"");
                Storage.putValue("PC", pcBalance+"");
                // Fires on every PC spend while the total is at or above 80; this check runs after
                // both values are saved.
                if (spentPc >= 80)
                {
                    SidePacksManager.triggerEvent("EVENT_GOLD_SUPPLY");
                }
                break;

            case 3:
                commonPass -= value;
                if (commonPass < 0)
                    commonPass = 0;
                Storage.putValue("BP_COMMON", commonPass + "");
                break;

            case 4:
                epicPass -= value;
                if (epicPass < 0)
                    epicPass = 0;
                Storage.putValue("BP_EPIC", epicPass + "");
                break;

            case 5:
                legendaryPass -= value;
                if (legendaryPass < 0)
                    legendaryPass = 0;
                Storage.putValue("BP_LEGENDARY", legendaryPass + "");
                break;
        }
	}

	//Resets wallet balances to zero.
	public static void resetBalances()
	{
		pcBalance = 0;
		rcBalance = 0;
    }
	
	public static void init(){};

	public static String currencyName(int type)
	{
		// Types 0, 1 and 2 have names; any other type returns null.
		if(type == 1)
			return "`";

		else if (type == 2)
			return "USD";

		else if (type == 0)
			return "|";

		return null;
	}
}
