package com.taltavik.newgameproject.bullets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Shared state of the data-driven bullets. Per animation id: the bullet that posed the shared
 * skeleton this frame, and the posed vertices, triangles, slot colours and textures per slot
 * index; per bullet id: the trail metadata. Also the player's lasers, the reflected bullets and
 * the enemies whose trails are drawn.
 */
public class CustomBulletManager {
    public static CustomBulletManager instance;
    public static ArrayList<CustomBullet> reflectedBullets = new ArrayList<>();
    public DictionaryKeyValue<Integer, CustomBullet> skeletonCache = new DictionaryKeyValue<>();
    public DictionaryKeyValue<Integer, DictionaryKeyValue<Integer, float[]>> vertexCache = new DictionaryKeyValue<>();
    public DictionaryKeyValue<Integer, DictionaryKeyValue<Integer, short[]>> indexCache = new DictionaryKeyValue<>();
    public DictionaryKeyValue<Integer, DictionaryKeyValue<Integer, Color>> colorCache = new DictionaryKeyValue<>();
    public DictionaryKeyValue<Integer, DictionaryKeyValue<Integer, Texture>> textureCache = new DictionaryKeyValue<>();
    public DictionaryKeyValue<Integer, BulletTrailMetaData> trailMetaDataMap = new DictionaryKeyValue<>();
    public DictionaryKeyValue<String, SkeletonResources> skeletonResources = new DictionaryKeyValue<>();
    public ArrayList<LaserBeam> activeLasers = new ArrayList<>();
    public ArrayList<EnemyCustomAnim> trailOwners = new ArrayList<>();

    public static CustomBulletManager getInstance() {
        if (instance == null) {
            instance = new CustomBulletManager();
        }
        return instance;
    }

    public void addTrailOwner(EnemyCustomAnim owner) {
        if (!trailOwners.contains(owner)) {
            trailOwners.add(owner);
        }
    }

    /**
     * The bullet skeleton of a spawner: the folder named after it in the current map's data
     * folder, loaded once. null when there is none, and the spawner's bullets use the shared
     * bullet skeleton.
     */
    public SkeletonResources getSkeletonResources(String name) {
        if (!skeletonResources.containsKey(name)) {
            PolygonMap map = PolygonMap.getInstance();
            String mapPath = map.fileNames[0];
            String path = mapPath.substring(0, mapPath.lastIndexOf('/') + 1) + map.folderName + "/" + name;
            skeletonResources.put(name, AssetsBundleManager.isUnavailable(path + "/skeleton.atlas") ? null : new SkeletonResources(path, 1));
        }
        return skeletonResources.get(name);
    }

    /**
     * Empties every cache for a new level and makes a new laser list.
     */
    public void reset() {
        skeletonCache.clear();
        vertexCache.clear();
        indexCache.clear();
        colorCache.clear();
        textureCache.clear();
        trailMetaDataMap.clear();
        skeletonResources.clear();
        trailOwners.clear();
        reflectedBullets.clear();
        activeLasers = new ArrayList<>();
    }

    /**
     * Disposes the pooled custom bullets and takes back their trails. The laser list stays null
     * until the next reset.
     */
    public void dispose() {
        CustomBullet.clearStatic();
        BulletTrailPool.reset();
        reset();
        activeLasers = null;
    }
}
