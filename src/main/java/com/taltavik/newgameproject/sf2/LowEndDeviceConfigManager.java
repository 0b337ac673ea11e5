/*
 * Decides whether the device counts as low end by matching its RAM against ranges from remote
 * config, and supplies texture scale factors for asset packing. initDefaults must run first,
 * because it creates both name lists, sets the fallback state and fills the defaults;
 * loadFromRemoteConfig then may switch low-end mode on. While active, textures not on the exclude
 * list scale by packerScale and the lowEndAssets names answer true to isLowEndAsset. While
 * inactive, every scale is 1.
 */
package com.taltavik.newgameproject.sf2;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.GameGDX;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.FirebaseRemoteConfigImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LowEndDeviceConfigManager {

    /**
     * The initial 0.75 is replaced by 1 in initDefaults and by the remote value when a range
     * matches.
     */
    public static float packerScale = 0.75f;
    /**
     * Both lists are created only in initDefaults, which must run before any lookup or before
     * addExcludedAssets.
     */
    public static ArrayList<String> lowEndAssets;
    public static ArrayList<String> excludedAssets;
    public static boolean lowEndActive = false;

    public static void addExcludedAssets(JSONArray configValues) {
        // Duplicates are skipped, and any entry that fails to read is printed and skipped, so one
        // bad entry does not stop the rest.
        for (int i = 0; i < configValues.length(); i++) {
            try {
                if (!excludedAssets.contains(configValues.getString(i))) {
                    excludedAssets.add(configValues.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearLowEndState() {
    }

    public static float getPackerScale() {

        return lowEndActive ? packerScale : 1f;
    }

    public static float getScaleFor(String texture) {
        // A texture that is excluded, or any texture while low-end mode is off, keeps scale 1;
        // every other texture uses packerScale, such as 0.75.
        if (isExcluded(texture)) return 1f;
        return getPackerScale();
    }

    public static void initDefaults() {
        lowEndAssets = new ArrayList<>();
        excludedAssets = new ArrayList<>();
        lowEndAssets.add("baseRipple1");
        lowEndAssets.add("baseRipple2");
        lowEndAssets.add("beachIsland1");
        lowEndAssets.add("beachIsland2");
        lowEndAssets.add("beachIsland3");
        lowEndAssets.add("island1");
        lowEndAssets.add("island2");
        lowEndAssets.add("island3");
        lowEndAssets.add("island4");
        lowEndAssets.add("islandCity1");
        lowEndAssets.add("islandCity2");
        lowEndAssets.add("islandCity3");
        lowEndAssets.add("islandCity4");
        lowEndAssets.add("lavaIsland1");
        lowEndAssets.add("lavaIsland2");
        lowEndAssets.add("lavaIsland3");
        lowEndAssets.add("lavaIsland4");
        lowEndAssets.add("lavaIsland5");
        lowEndAssets.add("lavaIsland6");
        lowEndAssets.add("lavaIsland7");
        lowEndAssets.add("smokeLight");
        lowEndAssets.add("smoke");
        lowEndAssets.add("smokeFactory");
        lowEndAssets.add("darkFactory1");
        lowEndAssets.add("darkFactory2");
        lowEndAssets.add("darkFactory3");
        lowEndAssets.add("darkFactory4");
        lowEndAssets.add("pedestal");
        excludedAssets.add("enemyShipBig");
        excludedAssets.add("shipBoss");

        lowEndActive = false;
        packerScale = 1f;

        clearLowEndState();
    }

    public static boolean isExcluded(String name) {
        // Reports every name as excluded while inactive, which is what holds getScaleFor at 1.
        if (!lowEndActive) return true;
        return excludedAssets.contains(name);
    }

    public static boolean isLowEndAsset(String key) {
        if (!lowEndActive) return false;
        return lowEndAssets.contains(key);
    }

    public static void loadFromRemoteConfig() {
        try {
            // The remote value is a JSON object whose lowEndConfigs array lists entries with
            // ramRange, packerScale and an optional excludeList.
            JSONObject config = new JSONObject(FirebaseRemoteConfigImpl.getString("lowEndConfigs"));
            JSONArray deviceRamConfigs = config.getJSONArray("lowEndConfigs");

            for (int i = 0; i < deviceRamConfigs.length(); i++) {
                JSONObject deviceConfig = deviceRamConfigs.getJSONObject(i);

                // Splits only at a hyphen that has a character before it, so a leading minus sign
                // stays with its number: "-999-2" gives -999 and 2, and "2-4" gives 2 and 4.
                String[] ramRanges = deviceConfig.getString("ramRange").split("(?<=.)-");
                float minRam = Float.parseFloat(ramRanges[0]);
                float maxRam = Float.parseFloat(ramRanges[1]);

                DeviceRamKey deviceRamKey = new DeviceRamKey(minRam, maxRam);

                // The first matching entry wins and the method returns; if none matches, the
                // settings stay as initDefaults left them.
                if (deviceRamKey.matchesRam(GameGDX.instance.platformUtilities.getDeviceRam())) {
                    lowEndActive = true;
                    packerScale = Float.parseFloat(deviceConfig.getString("packerScale"));

                    if (deviceConfig.has("excludeList")) {
                        JSONArray excludedList = deviceConfig.getJSONArray("excludeList");
                        addExcludedAssets(excludedList);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing key, a malformed range or a bad packerScale, turns
            // low-end mode off with scale 1; names already added to excludedAssets stay.
            clearLowEndState();
            lowEndActive = false;
            packerScale = 1f;
        }
    }

    public static class DeviceRamKey {
        public float minRam;
        public float maxRam;

        public DeviceRamKey(float minRam, float maxRam) {
            this.minRam = minRam;
            this.maxRam = maxRam;
        }

        // A minimum of -999 means the range has no lower bound
        public boolean matchesRam(float deviceRam) {

            if (minRam == -999f) {
                return deviceRam <= maxRam;
            }
            // Both bounds are inclusive, so a range of 2 to 4 matches both 2 and 4.
            return deviceRam >= minRam && deviceRam <= maxRam;
        }
    }
}
