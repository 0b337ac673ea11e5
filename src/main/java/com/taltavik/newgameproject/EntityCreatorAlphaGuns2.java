/*
 * Maps a map entity's name to a constructor by testing prefixes in a fixed order and hands the
 * EntityMapInfo to the chosen class. For the two skeleton-based classes it first fetches
 * SkeletonResources through getSkeleton, which caches one instance per resolved folder path in the
 * static skeletons dictionary. Rides are built differently: their type id and facing come from the
 * info, then applyMapInfo runs and the controls array is filled in. addToList is a separate entry
 * point for objects made at run time; after adding an object to the map, it can reparent it by
 * name.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.decorations.DecorationAnimation;
import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.gamemanager.decorations.DecorationTimelineFX;
import com.taltavik.gamemanager.decorations.DecorationTimelineFXMoving;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.HelpText;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.enemies.SniperMarkerCreator;
import com.taltavik.newgameproject.gs2.PowerUpNew;
import com.taltavik.newgameproject.gs2.RainGenerator;
import com.taltavik.newgameproject.laserNode.LaserNode;
import com.taltavik.newgameproject.player.rides.PlayerAircraft;
import com.taltavik.newgameproject.player.rides.PlayerSubmarine;
import com.taltavik.newgameproject.player.rides.PlayerTank;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.inputmapping.AG2Action;

/**
 * Turns map entities into the classes their names start with ("EnemyCustomAnim.4" is an
 * EnemyCustomAnim), and adds objects made at run time to a map. Skeletons come from the folder
 * named by the attribute "skeleton" (default: the class name) in the map's data folder. A ride
 * gets the on-screen controls it acts on: on JUMP the aircraft fires a missile and the tank its
 * cannon; the submarine uses JUMP only to leave, which its exit button does.
 */
public class EntityCreatorAlphaGuns2 {
    /**
     * The cache is static, so it is shared across creator instances and maps. Its keys are the
     * full folder paths built in getSkeleton.
     */
    public static DictionaryKeyValue<String, SkeletonResources> skeletons = new DictionaryKeyValue<>();

    public Entity createEntity(EntityMapInfo info) {
        // Checks run top to bottom and the first matching prefix wins. DecorationTimelineFXMoving
        // must therefore stay above DecorationTimelineFX, which would otherwise also match
        // "DecorationTimelineFXMoving.2".
        String n = info.name;
        if (n.startsWith("DecorationTimelineFXMoving")) return new DecorationTimelineFXMoving(info);
        if (n.startsWith("DecorationTimelineFX")) return new DecorationTimelineFX(info);
        if (n.startsWith("DecorationText")) return new DecorationText(info);
        if (n.startsWith("DecorationAnimation")) return new DecorationAnimation(getSkeleton(info, "DecorationAnimation"), info);
        if (n.startsWith("EnemyCustomAnim")) return new EnemyCustomAnim(getSkeleton(info, "EnemyCustomAnim"), info);
        if (n.startsWith("BulletSpawner")) return new BulletSpawner(info);
        if (n.startsWith("Checkpoint")) return new Checkpoint(info);
        if (n.startsWith("Coin")) return new Coin(info);
        if (n.startsWith("BombSite")) return new BombSite(info);
        if (n.startsWith("DirectionPointer")) return new DirectionPointer(info);
        if (n.startsWith("LaserNode")) return new LaserNode(info);
        if (n.startsWith("SniperMarkerCreator")) return new SniperMarkerCreator(info);
        if (n.startsWith("HelpText")) return new HelpText(info);
        if (n.startsWith("BubbleGenerator")) return new BubbleGenerator(info);
        if (n.startsWith("RainGenerator")) return new RainGenerator(info);
        if (n.startsWith("PowerUpNew")) return new PowerUpNew(info);
        if (n.startsWith("CameraObject")) return new CameraObject(info);
        if (n.startsWith("EmptyObject")) return new EmptyObject(info);
        if (n.startsWith("SimpleObject")) return new SimpleObject(info);
        // A prefix also matches longer names, so any name beginning with "Switch" becomes a
        // Switch_v2 here.
        if (n.startsWith("Switch")) return new Switch_v2(info);
        if (n.startsWith("Cinematic")) return new Cinematic(info);
        // Mirrored entities carry a negative x scale: scale[0] of -2 gives facing -1, while 0 or
        // any positive value gives 1.
        int facing = info.scale[0] < 0 ? -1 : 1;
        if (n.startsWith("PlayerAircraft")) {
            // playerType defaults to 41 here, 85 for the tank and 51 for the submarine, and a
            // non-numeric value throws NumberFormatException. isUnmanned is true only for the text
            // "true", in any letter case.
            PlayerAircraft aircraft = new PlayerAircraft(Integer.parseInt(info.attributes.getOrDefault("playerType", "41")), facing,
                    new BulletData(), Boolean.parseBoolean(info.attributes.getOrDefault("isUnmanned", "false")));
            // The controls are assigned after applyMapInfo returns, so anything applyMapInfo sets
            // on controls is replaced.
            aircraft.applyMapInfo(info, false);
            aircraft.controls = new AG2Action[]{AG2Action.LEFT, AG2Action.RIGHT, AG2Action.UP, AG2Action.DOWN, AG2Action.JUMP, AG2Action.SHOOT};
            return aircraft;
        }
        if (n.startsWith("PlayerTank")) {
            // Of the three rides, only the tank constructor also receives the full info.
            PlayerTank tank = new PlayerTank(Integer.parseInt(info.attributes.getOrDefault("playerType", "85")), facing, new BulletData(), info);
            tank.applyMapInfo(info, false);
            tank.controls = new AG2Action[]{AG2Action.LEFT, AG2Action.RIGHT, AG2Action.UP, AG2Action.DOWN, AG2Action.JUMP, AG2Action.SHOOT};
            return tank;
        }
        if (n.startsWith("PlayerSubmarine")) {
            PlayerSubmarine submarine = new PlayerSubmarine(Integer.parseInt(info.attributes.getOrDefault("playerType", "51")), facing, new BulletData());
            submarine.applyMapInfo(info, false);
            // The submarine's set leaves out JUMP, unlike the other two rides.
            submarine.controls = new AG2Action[]{AG2Action.LEFT, AG2Action.RIGHT, AG2Action.UP, AG2Action.DOWN, AG2Action.SHOOT};
            return submarine;
        }
        // Unknown names are logged and give null, so callers must skip a null entity.
        Debug.log("No entity class for map entity " + n);
        return null;
    }

    /** Shared per folder: "<map folder>/<data folder>/<skeleton>", scaled by "skeletonScale". */
    public static SkeletonResources getSkeleton(EntityMapInfo info, String defaultFolder) {
        // mapFilePath must contain a '/': otherwise lastIndexOf returns -1 and substring(0, -1)
        // throws.
        String mapPath = info.mapFilePath;
        // For example, with mapFilePath "maps/playerGuns/playerGuns.map", a folderName of "data"
        // and no skeleton attribute, an EnemyCustomAnim resolves to
        // "maps/playerGuns/data/EnemyCustomAnim".
        String path = mapPath.substring(0, mapPath.lastIndexOf('/')) + "/" + PolygonMap.getInstance().folderName + "/"
                + info.attributes.getOrDefault("skeleton", defaultFolder);
        SkeletonResources resources = skeletons.get(path);
        // Only the first entity to request a path builds the resources, so its skeletonScale is
        // the one used. Later entities asking for another scale get the cached instance unchanged.
        if (resources == null) {
            resources = new SkeletonResources(path, Float.parseFloat(info.attributes.getOrDefault("skeletonScale", "1")));
            skeletons.put(path, resources);
        }
        return resources;
    }

    /**
     * Adds the entity to the map. When attributes are given, the entity called name is then made a
     * child of the entity their "parent" names, if both exist.
     */
    public static void addToList(PolygonMap map, Entity entity, String name, DictionaryKeyValue<String, String> attributes) {
        // The entity is added to the map even when no reparenting follows.
        map.addEntity(entity);
        // A null name, null attributes or a missing "parent" key returns here, leaving the entity
        // added but not reparented.
        if (name == null || attributes == null || attributes.get("parent") == null) return;
        Entity child = PolygonMap.entitiesByName.get(name);
        Entity parent = PolygonMap.entitiesByName.get(attributes.get("parent"));
        // Both ends are looked up in PolygonMap.entitiesByName, so a missing name on either side
        // skips the link. An entity already under that parent is not added to it again.
        if (child != null && parent != null && child.parent != parent) parent.addChild(child);
    }
}
