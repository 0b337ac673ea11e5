/*
 * Loads the player-gun map once into static tables of bullet spawner templates and answers which
 * spawners a skin uses at a given upgrade level. init files each BulletSpawner entity under its
 * namespace attribute (keys of the form name-level) and under its optional secondaryNamespace
 * attribute. It also records the highest level per base namespace and builds a pool of all
 * namespace keys for random picks. getUpgradeSpawners combines the primary set for the selected
 * skin with the secondary set for its rounded skin tier. init must run before any lookup.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.gs2.UpgradeManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class BulletSpawnerPowerUpVariants {
    /**
     * Primary templates grouped by namespace, such as skin-level.
     */
    public static DictionaryKeyValue<String, ArrayList<BulletSpawner>> namespaceSpawners;
    /**
     * Extra templates added on top of the primary set, keyed P1-tier.
     */
    public static DictionaryKeyValue<String, ArrayList<BulletSpawner>> secondarySpawners;
    /**
     * For each base namespace, the level strings found among the primary keys.
     */
    public static DictionaryKeyValue<String, ArrayList<String>> variantNames;
    public static PolygonMap tempMap;

    /**
     * Highest level seen per base namespace; it caps requests in getUpgradeSpawners and
     * isAvailable.
     */
    public static DictionaryKeyValue<String, Integer> maxLevels;
    public static ArrayList<String> baseNamespaces;

    /**
     * Pool over every primary namespace key, used by getVariantName.
     */
    public static NumberPool<Object> variantPool;

    /**
     * Drops only the primary table and the variant names; secondarySpawners, maxLevels and
     * variantPool stay as they were.
     */
    public static void clear() {
        if (namespaceSpawners != null) {
            namespaceSpawners.clear();
            namespaceSpawners = null;
        }
        variantNames = null;
    }

    public static Object[] getNamespaceKeys() {
        return namespaceSpawners.getAllKeys();
    }

    public static ArrayList<BulletSpawner> getSpawners(String namespace) {
        return namespaceSpawners.get(namespace);
    }

    /**
     * Same lookup as getSpawners.
     */
    public static ArrayList<BulletSpawner> findSpawners(String namespace) {
        return namespaceSpawners.get(namespace);
    }

    public static ArrayList<BulletSpawner> getUpgradeSpawners(int level) {
        ArrayList<BulletSpawner> bulletSpawners = new ArrayList<>();

        //set gun type based on level
        level = (int) Utility.clamp(0, maxLevels.getOrDefault(PlayerProfile.getSelectedSkin(), 0), level);

        String bulletSpawnerNamespace = PlayerProfile.getSelectedSkin() + "-" + level;

        // The primary set for the skin, such as "skinName-3".
        bulletSpawners.addAll(findSpawners(bulletSpawnerNamespace)); //default

        // The secondary key uses the skin's upgrade level rounded down to an even tier, so skin
        // level 5 gives "P1-4".
        bulletSpawnerNamespace = "P1-" +
                BulletSpawnerPowerUpVariants.roundToTier(UpgradeManager.getSkinLevel(PlayerProfile.getSelectedSkin()));
        ArrayList<BulletSpawner> spawners = BulletSpawnerPowerUpVariants.secondarySpawners.get(bulletSpawnerNamespace);
        // The secondary set is optional; tiers with no templates add nothing.
        if (spawners != null) {
            bulletSpawners.addAll(spawners);
        }

        return bulletSpawners;
    }

    public static String getVariantName() {
        // If the first pick is deathNova or the player's exclusive gun, a second pick is returned
        // without checking it again.
        String variantName = (String) variantPool.take();
        if (variantName.equals("deathNova") || variantName.equals(Player.exclusiveGun)) {
            return (String) variantPool.take();
        } else return variantName;
    }

    public static void init() {
        PolygonMap.bulletSpawnerMap = null; //set this to null or it could cache the last loaded name and spawners will be added to it
        tempMap = PolygonMap.create();

        // Loads the gun map through EntityCreatorAlphaGuns2 into a throwaway map, kept only until
        // the templates are extracted.
        tempMap.loadMap(102, new String[]{"maps/playerGuns/playerGuns.map"}, null, ".tex", "gameData", new EntityCreatorAlphaGuns2());
        ArrayList<GameObject> template = new ArrayList<>();

        for (int i = 0; i < tempMap.entities.size(); i++) {
            GameObject go = (GameObject) tempMap.entities.get(i);
            // Only entities whose names contain BulletSpawner are kept, which the BulletSpawner
            // cast below depends on.
            if(go.name.contains("BulletSpawner"))
                template.add(go);
        }

        variantNames = new DictionaryKeyValue<>();
        namespaceSpawners = new DictionaryKeyValue<>();
        secondarySpawners = new DictionaryKeyValue<>();
        maxLevels = new DictionaryKeyValue<>();
        baseNamespaces = new ArrayList<>();

        maxLevels = new DictionaryKeyValue<>();

        for (int i = 0; i < template.size(); i++) {
            BulletSpawner template1 = (BulletSpawner) template.get(i);

            //read spawner variant
            String namespace = template1.mapInfo.attributes.get("namespace");

            if (namespace != null) {
                ArrayList<BulletSpawner> spawners = namespaceSpawners.get(namespace);
                if (spawners == null)
                    spawners = new ArrayList<>();
                spawners.add(template1);
                namespaceSpawners.put(namespace, spawners);

                if (PolygonMap.bulletSpawnerMap == null) {
                    PolygonMap.bulletSpawnerMap = new DictionaryKeyValue<>();
                }
                ((DictionaryKeyValue) PolygonMap.bulletSpawnerMap).put(template1.name + namespace, template1);
            }

            String secondaryNamespace = template1.mapInfo.attributes.get("secondaryNamespace");
            if (secondaryNamespace != null) {
                ArrayList<BulletSpawner> spawners = secondarySpawners.get(secondaryNamespace);
                if (spawners == null)
                    spawners = new ArrayList<>();
                spawners.add(template1);
                secondarySpawners.put(secondaryNamespace, spawners);
            }
        }

        // keys have the form namespace-level
        Object[] keys = namespaceSpawners.getAllKeys();
        for (int i = 0; i < keys.length; i++) {
            try {
                String key = keys[i].toString();
                // A key such as "S2-3" gives base "S2" and level 3. Keys without a dash are
                // skipped. A non-numeric level throws before anything is recorded, and the
                // exception is printed.
                String[] strings = key.split("-");
                String namespace = strings[0];
                if (strings.length > 1) {
                    String baseNamespace = "" + strings[0];

                    int level = Integer.parseInt("" + strings[1]);

                    String subLevel = strings[1];
                    ArrayList<String> subLevels = variantNames.get(namespace);

                    if (subLevels == null)
                        subLevels = new ArrayList<>();

                    subLevels.add(subLevel);
                    variantNames.put(namespace, subLevels);

                    if (!baseNamespaces.contains(baseNamespace)) {
                        baseNamespaces.add(baseNamespace);
                    }

                    // Keeps the highest level per base; a missing base is treated as 0.
                    if (maxLevels.getOrDefault(baseNamespace, 0) < level) {
                        maxLevels.put(baseNamespace, level);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Built after every key is collected so the pool covers all namespaces.
        variantPool = new NumberPool<>(namespaceSpawners.getAllKeys());

        // Drops the throwaway map once the templates have been extracted.
        tempMap = null;
    }

    /**
     * A skin with no recorded levels is always available.
     */
    public static boolean isAvailable(int level) {
        if (maxLevels.get(PlayerProfile.getSelectedSkin()) == null) return true;

        // Otherwise a level counts only when it reaches the recorded maximum: with a maximum of 4,
        // level 3 gives false and level 4 gives true.
        if (maxLevels.get(PlayerProfile.getSelectedSkin()) > level) {
            return false;
        }
        return true;
    }

    /**
     * Maps levels to even tiers: 2–3→2, 4–5→4, 6–7→6, 8 and up→8, and anything below 2 (including
     * negatives)→0.
     */
    public static int roundToTier(int level) {
        if (level >= 2 && level < 4) {
            return 2;
        }
        else if (level >= 4 && level < 6) {
            return 4;
        }else if (level >= 6 && level < 8) {
            return 6;
        }else if (level >= 8) {
            return 8;
        }
        return 0;
    }
}
