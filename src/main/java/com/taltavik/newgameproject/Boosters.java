/*
 * Builds booster and drone objects at the player's current position. Both factories give the
 * object a unique name and a map info record and store the result in the shared currentBooster.
 * Drone setup then needs currentBooster already set, because getBoosterConfig copies its name into
 * the bullet config as the parent.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.gs2.activeAbilities.drones.PlayerDrones;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class Boosters {

    /**
     * The most recently created booster or drone. Each factory call sets it to null first, so it
     * stays null when the name matches no case.
     */
    public static BoosterParent currentBooster = null;
    public static void initialize(){
    }

    public static BoosterParent createBooster(String boosterName){

        currentBooster = null;

        //creating map info
        EntityMapInfo eMapInfo = new EntityMapInfo();
        // The player manager must already hold a player, because the booster spawns at that
        // player's position.
        Point playerPos = ViewGameplay.playerManager.getPlayer().position;
        float x = playerPos.x;
        float y = playerPos.y;
        DictionaryKeyValue<String, String> tData = new DictionaryKeyValue<>();
        // Uses the name as passed, not lowercased, so "Magnet" gives "BoosterVariant_Magnet_"
        // followed by a unique number.
        tData.put("name", "BoosterVariant_" + boosterName+"_"+PlatformService.getUniqueNumber());
        // Float concatenation gives a player at (120.5, 40) the string "(120.5, 40.0 , 9.0)", with
        // a fixed third value of 9.0.
        tData.put("position", "(" + x + ", " + y + " , 9.0)");
        tData.put("type", "gameObject");
        tData.put("mapPath", EntityMapInfo.currentMapPath);
        // Builds "(1.0, 1.0, 1.0)", because 1f prints as "1.0".
        tData.put("scale", "(" + 1f + ", " + 1f + ", " + 1f + ")");
        tData.put("rotation", "(0, 0, 270)");
        // Attributes are replaced after init, so any attributes built from tData are dropped.
        // Boosters keep only the enableButton flag.
        eMapInfo.init(PolygonMap.getInstance(), tData);
        DictionaryKeyValue<String, String> eMapInfoProperties = new DictionaryKeyValue<>();
        eMapInfoProperties.put("enableButton", "true");
        eMapInfo.attributes = eMapInfoProperties;


        // Matching ignores case, so "Shield" and "SHIELD" both build a ShieldBooster. An unknown
        // name returns null.
        switch (boosterName.toLowerCase()){
            case "airstrike":
                currentBooster = new AirstrikeBooster(101010, eMapInfo);
                break;
            case "magnet":
                currentBooster = new MagnetBooster(202020, eMapInfo);
                break;
            case "laser":
                currentBooster = new LaserBooster(404040, eMapInfo);
                break;
            case "shield":
                currentBooster = new ShieldBooster(303030, eMapInfo);
                break;
        }

        return currentBooster;
    }

    /**
     * Gives the bullet settings for one drone name as strings. Left and right variants share
     * settings, and the only entry that changes per drone is the parent name. Unknown names return
     * null.
     */
    public static DictionaryKeyValue<String, String> getBoosterConfig(String parent){
        DictionaryKeyValue<String, String> config = new DictionaryKeyValue<>();

        switch (parent){
            case "chaserDroneRight":
            case "chaserDroneLeft":
                // currentBooster must be set before this call, or reading its name fails.
                config.put("parent", currentBooster.name);
                config.put("activate", "true");
                config.put("activationTimer", "5");
                config.put("angleRange", "80,90,100");
                config.put("animation", "playerMissile3");
                config.put("bulletDamage", "3");
                config.put("bulletSpeedRange", "10");
                config.put("isAdditiveAnim", "false");
                config.put("parentBone", "shoot");
                config.put("playerBullets", "true");
                config.put("spawnInterval", "5");
                config.put("simultaneousBullets", "3");
                config.put("lifeTime", "10");
                config.put("isChaser", "true");

                break;
            case "targetingDroneRight":
            case "targetingDroneLeft":
                config.put("parent", currentBooster.name);
                config.put("activate", "true");
                config.put("activationTimer", "3");
                config.put("angleRange", "90");
                config.put("animation", "playerMissile5");
                config.put("bulletDamage", "5");
                config.put("bulletSpeedRange", "30");
                config.put("isAdditiveAnim", "false");
                config.put("parentBone", "shoot");
                config.put("playerBullets", "true");
                // Short interval, with maxNoOfBullets capping the shots at 5.
                config.put("spawnInterval", "0.2");
                config.put("simultaneousBullets", "1");
                config.put("targetNearestEnemy", "true");
                config.put("maxNoOfBullets", "5");

                break;
            case "omnilaserDroneRight":
            case "omniDroneLeft":
                config.put("parent", currentBooster.name);
                config.put("activate", "true");
                config.put("activationTimer", "5");
                config.put("angularVelocity", "2");
                config.put("addSelfRotationToAngleRange", "true");
                config.put("dontRotateWithParentBone", "true");
                config.put("angleRange", "90");
                config.put("animation", "playerBullet_purple11");
                config.put("bulletDamage", "1");
                config.put("bulletSpeedRange", "15");
                config.put("isAdditiveAnim", "false");
                config.put("parentBone", "shoot");
                config.put("playerBullets", "true");
                config.put("spawnInterval", "0.05");
                // Nine bullets per spawn with a cap of 27 allows three spawns of nine.
                config.put("simultaneousBullets", "9");
                config.put("omnidirectionalShoot", "true");
                config.put("maxNoOfBullets", "27");

                break;
            case "laserDroneLeft":
            case "laserDroneRight":
                config.put("parent", currentBooster.name);
                config.put("angleRange", "90");
                config.put("animation", "laserBeam");
                // Very small damage per hit, fired with a 0.5 interval, and simultaneousBullets of
                // 0 next to spawnLaser.
                config.put("bulletDamage", "0.01");
                config.put("bulletSpeedRange", "30");
                config.put("isAdditiveAnim", "false");
                config.put("parentBone", "shoot");
                config.put("playerBullets", "true");
                config.put("spawnInterval", "0.5");
                // Zero ordinary bullets; spawnLaser with a 3500 length carries the attack.
                config.put("simultaneousBullets", "0");
                config.put("spawnLaser", "true");
                config.put("laserLength", "3500");
                config.put("dontRotateWithParentBone", "true");
                break;
            case "machineGunDroneLeft":
            case "machineGunDroneRight":
                config.put("parent", currentBooster.name);
                config.put("activate", "true");
                config.put("angleRange", "90");
                config.put("animation", "playerBullet_darkBlue16");
                config.put("bulletDamage", "0.3");
                config.put("bulletSpeedRange", "35");
                config.put("isAdditiveAnim", "false");
                config.put("parentBone", "shoot");
                config.put("playerBullets", "true");
                config.put("spawnInterval", "0.15");
                config.put("simultaneousBullets", "2");
                // Two bullets per shot, spread by a 50 x-gap.
                config.put("offsetXGap", "50");
                config.put("offsetXNoOfBullets", "2");
                break;
            case "tetherlaserDroneRight":
            case "tetherlaserDroneLeft":
                config.put("parent", currentBooster.name);
                config.put("activate", "true");
                config.put("angleRange", "90");
                config.put("animation", "tether_playerBullet1");
                config.put("bulletDamage", "5");
                config.put("bulletSpeedRange", "20");
                config.put("isAdditiveAnim", "false");
                config.put("parentBone", "shoot");
                config.put("playerBullets", "true");
                // Zero interval and zero ordinary bullets. The tether settings below define the
                // attack.
                config.put("spawnInterval", "0");
                config.put("simultaneousBullets", "0");
                config.put("spawnTetherPowerUp", "true");
                config.put("tetherAnim", "tether");
                config.put("tetherBulletAnim", "tether_playerBullet1");
                config.put("tetherCooldown", "2");
                config.put("tetherDamagePerSecond", "3");
                config.put("tetherPowerUpType", "uniqueTarget");
                config.put("tetherTargetRadius", "2000");
                break;
            default:
                return null;

        }

        return config;
    }

    /**
     * x and y become the drone's side offset, not its position; the drone still spawns at the
     * player. dontRotateWithParentBone and activate pass through as floats to PlayerDrones. Names
     * match exactly, including case, and an unknown name returns null.
     */
    public static PlayerDrones createDrone(String parent, float x, float y, float dontRotateWithParentBone, float activate){

        currentBooster = null;

        //creating map info
        EntityMapInfo eMapInfo = new EntityMapInfo();
        Point playerPos = ViewGameplay.playerManager.getPlayer().position;
        float playerX = playerPos.x;
        float playerY = playerPos.y;
        DictionaryKeyValue<String, String> tData = new DictionaryKeyValue<>();
        tData.put("name", "BoosterVariant_" + parent +"_"+PlatformService.getUniqueNumber());
        tData.put("position", "(" + playerX + ", " + playerY + " , 9.0)");
        tData.put("type", "gameObject");
        tData.put("mapPath", EntityMapInfo.currentMapPath);
        tData.put("scale", "(" + 1f + ", " + 1f + ", " + 1f + ")");
        tData.put("rotation", "(0, 0, 270)");
        eMapInfo.init(PolygonMap.getInstance(), tData);
        DictionaryKeyValue<String, String> eMapInfoProperties = new DictionaryKeyValue<>();
        // Starts with an empty attribute map so that only the side offsets added below are
        // present.
        eMapInfo.attributes = eMapInfoProperties;


        switch (parent){
            case "laserDroneLeft":
                // Offsets are stored as strings. For example, x of 25 becomes "25.0" under
                // LeftOffsetX.
                eMapInfo.attributes.put("LeftOffsetX", x+"");
                eMapInfo.attributes.put("LeftOffsetY", y+"");

                // Left drones use id 505050 and right drones 606060, whatever the drone type.
                currentBooster = new PlayerDrones(505050, eMapInfo, "laserDroneLeft", dontRotateWithParentBone, activate);
                ((PlayerDrones) currentBooster).setScale(1f);
                ((PlayerDrones) currentBooster).setBulletParams(getBoosterConfig("laserDroneLeft"));
                ((PlayerDrones) currentBooster).refreshSpawner();
                // Only the laser drones get an explicit scale of 1 before their bullet parameters
                // are set.
                break;

            case "laserDroneRight":
                eMapInfo.attributes.put("RightOffsetX", x+"");
                eMapInfo.attributes.put("RightOffsetY", y+"");
                currentBooster = new PlayerDrones(606060, eMapInfo, "laserDroneRight", dontRotateWithParentBone, activate);
                ((PlayerDrones) currentBooster).setScale(1f);
                ((PlayerDrones) currentBooster).setBulletParams(getBoosterConfig("laserDroneRight"));
                ((PlayerDrones) currentBooster).refreshSpawner();
                break;
            case "omniDroneLeft":
                eMapInfo.attributes.put("LeftOffsetX", x+"");
                eMapInfo.attributes.put("LeftOffsetY", y+"");

                // The assignment comes first because getBoosterConfig reads currentBooster.name.
                // refreshSpawner then follows setBulletParams in every branch.
                currentBooster = new PlayerDrones(505050, eMapInfo, "omniDroneLeft", dontRotateWithParentBone, activate);
                ((PlayerDrones) currentBooster).setBulletParams(getBoosterConfig("omniDroneLeft"));
                ((PlayerDrones) currentBooster).refreshSpawner();
                break;

            case "omnilaserDroneRight":
                eMapInfo.attributes.put("RightOffsetX", x+"");
                eMapInfo.attributes.put("RightOffsetY", y+"");
                currentBooster = new PlayerDrones(606060, eMapInfo, "omnilaserDroneRight", dontRotateWithParentBone, activate);
                ((PlayerDrones) currentBooster).setBulletParams(getBoosterConfig("omnilaserDroneRight"));
                ((PlayerDrones) currentBooster).refreshSpawner();
                break;
            case "machineGunDroneLeft":
                eMapInfo.attributes.put("LeftOffsetX", x+"");
                eMapInfo.attributes.put("LeftOffsetY", y+"");

                currentBooster = new PlayerDrones(505050, eMapInfo, "machineGunDroneLeft", dontRotateWithParentBone, activate);
                ((PlayerDrones) currentBooster).setBulletParams(getBoosterConfig("machineGunDroneLeft"));
                ((PlayerDrones) currentBooster).refreshSpawner();
                break;
            case "machineGunDroneRight":
                eMapInfo.attributes.put("RightOffsetX", x+"");
                eMapInfo.attributes.put("RightOffsetY", y+"");
                currentBooster = new PlayerDrones(606060, eMapInfo, "machineGunDroneRight", dontRotateWithParentBone, activate);
                ((PlayerDrones) currentBooster).setBulletParams(getBoosterConfig("machineGunDroneRight"));
                ((PlayerDrones) currentBooster).refreshSpawner();
                break;
            case "tetherlaserDroneLeft":
                eMapInfo.attributes.put("LeftOffsetX", x+"");
                eMapInfo.attributes.put("LeftOffsetY", y+"");
                currentBooster = new PlayerDrones(505050, eMapInfo, "tetherlaserDroneLeft", dontRotateWithParentBone, activate);
                ((PlayerDrones) currentBooster).setBulletParams(getBoosterConfig("tetherlaserDroneLeft"));
                ((PlayerDrones) currentBooster).refreshSpawner();
                break;
            case "tetherlaserDroneRight":
                eMapInfo.attributes.put("RightOffsetX", x+"");
                eMapInfo.attributes.put("RightOffsetY", y+"");
                currentBooster = new PlayerDrones(606060, eMapInfo, "tetherlaserDroneRight", dontRotateWithParentBone, activate);
                ((PlayerDrones) currentBooster).setBulletParams(getBoosterConfig("tetherlaserDroneRight"));
                ((PlayerDrones) currentBooster).refreshSpawner();
                break;
            case "chaserDroneLeft":
                eMapInfo.attributes.put("LeftOffsetX", x+"");
                eMapInfo.attributes.put("LeftOffsetY", y+"");
                currentBooster = new PlayerDrones(505050, eMapInfo, "chaserDroneLeft", dontRotateWithParentBone, activate);
                ((PlayerDrones) currentBooster).setBulletParams(getBoosterConfig("chaserDroneLeft"));
                ((PlayerDrones) currentBooster).refreshSpawner();
                break;
            case "chaserDroneRight":
                eMapInfo.attributes.put("RightOffsetX", x+"");
                eMapInfo.attributes.put("RightOffsetY", y+"");
                currentBooster = new PlayerDrones(606060, eMapInfo, "chaserDroneRight", dontRotateWithParentBone, activate);
                ((PlayerDrones) currentBooster).setBulletParams(getBoosterConfig("chaserDroneRight"));
                ((PlayerDrones) currentBooster).refreshSpawner();
                break;
            case "targetingDroneLeft":
                eMapInfo.attributes.put("LeftOffsetX", x+"");
                eMapInfo.attributes.put("LeftOffsetY", y+"");
                currentBooster = new PlayerDrones(505050, eMapInfo, "targetingDroneLeft", dontRotateWithParentBone, activate);
                ((PlayerDrones) currentBooster).setBulletParams(getBoosterConfig("targetingDroneLeft"));
                ((PlayerDrones) currentBooster).refreshSpawner();
                break;
            case "targetingDroneRight":
                eMapInfo.attributes.put("RightOffsetX", x+"");
                eMapInfo.attributes.put("RightOffsetY", y+"");
                currentBooster = new PlayerDrones(606060, eMapInfo, "targetingDroneRight", dontRotateWithParentBone, activate);
                ((PlayerDrones) currentBooster).setBulletParams(getBoosterConfig("targetingDroneRight"));
                ((PlayerDrones) currentBooster).refreshSpawner();
                break;
        }

        // The cast of a null currentBooster is allowed and returns null for unmatched names.
        return (PlayerDrones) currentBooster;
    }


}
