/*
 * Credits a list of reward packs on the render thread once the shop's information center exists.
 * Callers set packs, showRewardMessage and premium before run. After the background wait, a task
 * is posted through Gdx.app.postRunnable; it turns the "name|value" entries into a dictionary, and
 * fulfillPurchases credits them.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.Gdx;

import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.DictionaryKeyValue;

public final class DynamicConfigClient$2 implements Runnable {
    public String packs[];
    public boolean showRewardMessage;
    public boolean premium;

    @Override
    public void run() {
        try {

            // Busy-wait until the information center exists
            while (InformationCenter.instance == null) {
            }

            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (packs != null && packs.length != 0) {
                        DictionaryKeyValue namePackDetails = new DictionaryKeyValue();

                        for (String str : packs) {
                            // Each entry must contain a "|"; for "coins|500" the key is coins and
                            // the value is 500.
                            String[] packDetails = str.split("\\|");
                            namePackDetails.put(packDetails[0], packDetails[1]);
                        }
                        int type = 1; // 0: not premium, 2: reward message and premium, 1: otherwise

                        // For example, premium with no reward message gives 1, and a non-premium
                        // pack gives 0 whatever showRewardMessage is.
                        if (showRewardMessage && premium)
                            type = 2;
                        else if (!premium)
                            type = 0;

                        System.out.println("Dynamic Purchase Started " + type);

                        try {
                            DynamicConfigClient.fulfillPurchases(namePackDetails, false, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        System.out.println("Dynamic Purchase Complete");

                        // The message is shown after crediting, even when crediting threw, since
                        // that exception is caught above.
                        if (showRewardMessage) {
                            DynamicConfigClient.showMessage("Congratulations !", " You have received your rewards.    Play Now!! ", 2);
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
