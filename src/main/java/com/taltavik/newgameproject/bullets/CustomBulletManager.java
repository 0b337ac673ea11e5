package com.taltavik.newgameproject.bullets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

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
    public static final short[] QUAD_TRIANGLES = {0, 1, 2, 2, 3, 0};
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
     * Once per frame, after the bullets have moved: the pose each key's shared skeleton got this
     * frame (at the origin) is stored per draw-order slot as vertices (x, y, colour, u, v),
     * triangles, slot colour and texture, and the keys are freed to be posed again next frame.
     */
    public void cachePoses() {
        Object[] keys = skeletonCache.getAllKeys();
        for (Object k : keys) {
            Integer key = (Integer) k;
            Skeleton skeleton = skeletonCache.get(key).animation.spineSkeleton.skeleton;
            DictionaryKeyValue<Integer, float[]> vertices = new DictionaryKeyValue<>();
            DictionaryKeyValue<Integer, short[]> indices = new DictionaryKeyValue<>();
            DictionaryKeyValue<Integer, Color> colors = new DictionaryKeyValue<>();
            DictionaryKeyValue<Integer, Texture> textures = new DictionaryKeyValue<>();
            Array<Slot> drawOrder = skeleton.getDrawOrder();
            for (int i = 0; i < drawOrder.size; i++) {
                Slot slot = drawOrder.get(i);
                Attachment attachment = slot.getAttachment();
                float[] uvs;
                float[] world;
                if (attachment instanceof RegionAttachment) {
                    RegionAttachment region = (RegionAttachment) attachment;
                    world = new float[20];
                    region.computeWorldVertices(slot.getBone(), world, 0, 5);
                    uvs = region.getUVs();
                    indices.put(i, QUAD_TRIANGLES);
                    textures.put(i, region.getRegion().getTexture());
                    colors.put(i, new Color(slot.getColor()).mul(region.getColor()));
                } else if (attachment instanceof MeshAttachment) {
                    MeshAttachment mesh = (MeshAttachment) attachment;
                    world = new float[mesh.getWorldVerticesLength() / 2 * 5];
                    mesh.computeWorldVertices(slot, 0, mesh.getWorldVerticesLength(), world, 0, 5);
                    uvs = mesh.getUVs();
                    indices.put(i, mesh.getTriangles());
                    textures.put(i, mesh.getRegion().getTexture());
                    colors.put(i, new Color(slot.getColor()).mul(mesh.getColor()));
                } else {
                    continue;
                }
                for (int v = 0, u = 0; v < world.length; v += 5, u += 2) {
                    world[v + 3] = uvs[u];
                    world[v + 4] = uvs[u + 1];
                }
                vertices.put(i, world);
            }
            vertexCache.put(key, vertices);
            indexCache.put(key, indices);
            colorCache.put(key, colors);
            textureCache.put(key, textures);
        }
        skeletonCache.clear();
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
