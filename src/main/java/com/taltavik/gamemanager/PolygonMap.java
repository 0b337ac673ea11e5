package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * A loaded level: its collision polygons and its entities, the camera-derived rects the entities
 * test against, and the per-frame update and drawing of the world.
 * <p>
 * A .map file is JSON: {"bounds": "(left, top, right, bottom)", "polygons": [{"name", "position",
 * "points": "(x1, y1, x2, y2, ...)", "attributes"}], "paths": [{"name", "points"}] (world points,
 * followed by entities whose attribute "path" names them), "entities": [{"name", "position", "rotation",
 * "scale", "color", "bounds", "collision", "attributes", ...}]}, every value a string in the forms
 * EntityMapInfo reads. Polygon points are relative to the polygon's position.
 */
public class PolygonMap {
    public static PolygonMap instance;
    public static DictionaryKeyValue<String, Entity> entitiesByName = new DictionaryKeyValue<>();
    /** Bullet spawners by name; while it is set, every spawner added to a map is put in it. */
    public static DictionaryKeyValue<String, BulletSpawner> bulletSpawnerMap;
    public static DictionaryKeyValue<String, Entity> guiObjectsByName = new DictionaryKeyValue<>();
    /** The camera view; pathRect, where entities update, and removalRect extend it by half a view. */
    public static Rect cameraRect = new Rect(), pathRect = new Rect(), removalRect = new Rect();
    public static Rect levelBounds = new Rect();
    /** Subtracted from world positions when drawing. */
    public static Point cameraOffset = new Point();
    public static int activeCoinCount, enemyCount, playerBulletCount, targetedBulletCount;
    public static float enemyHealthSum;

    public int mapId;
    public String[] fileNames;
    public String folderName;
    public String textureExtension;
    public ArrayList<Entity> entities = new ArrayList<>();
    public ArrayList<GameObject> gameObjects = new ArrayList<>();
    public ArrayList<GameObject> enemyList = new ArrayList<>();
    public ArrayList<CollisionPoly> polygons = new ArrayList<>();
    public DictionaryKeyValue<String, float[]> paths = new DictionaryKeyValue<>();
    public ArrayList<Entity> drawOrder = new ArrayList<>();
    public ArrayList<Entity> drawQueue = new ArrayList<>();
    public EntityGrid entityGrid = new EntityGrid();
    public MessageQueue textQueue = new MessageQueue();
    public int savedSkeletonUpdates;
    /** While the map's files are read; the objects made then spawn once all of them exist. */
    public boolean loading;

    public static PolygonMap getInstance() {
        return instance;
    }

    /** The new map becomes the current one. */
    public static PolygonMap create() {
        instance = new PolygonMap();
        return instance;
    }

    /**
     * Loads every file into this map. spritesFolder, when given, is packed into the runtime atlas
     * first; folderName is the folder beside a map holding its decoration data.
     */
    public void loadMap(int mapId, String[] mapPaths, String spritesFolder, String textureExtension, String folderName, EntityCreatorAlphaGuns2 creator) {
        this.mapId = mapId;
        loading = true;
        this.fileNames = mapPaths;
        this.textureExtension = textureExtension;
        this.folderName = folderName;
        activeCoinCount = enemyCount = playerBulletCount = targetedBulletCount = 0;
        enemyHealthSum = 0;
        entitiesByName = new DictionaryKeyValue<>();
        guiObjectsByName = new DictionaryKeyValue<>();
        if (spritesFolder != null) Bitmap.buildPackedAtlas(spritesFolder);
        int firstNew = entities.size();
        for (String path : mapPaths) {
            EntityMapInfo.currentMapPath = path;
            JsonValue root = new JsonReader().parse(AssetsBundleManager.getFileHandle(path));
            JsonValue polys = root.get("polygons");
            for (JsonValue p = polys == null ? null : polys.child; p != null; p = p.next) {
                float[] origin = EntityMapInfo.parseTuple(p.getString("position", null), 3, 0);
                float[] flat = EntityMapInfo.parseTuple(p.getString("points", null), 0, 0);
                float[][] points = new float[flat.length / 2][];
                for (int i = 0; i < points.length; i++) points[i] = new float[]{flat[i * 2], flat[i * 2 + 1]};
                CollisionPoly poly = new CollisionPoly(p.getString("name", ""), origin, points, 0, 0, 0, 0,
                        EntityMapInfo.parseAttributes(p.getString("attributes", null)));
                poly.update();
                polygons.add(poly);
            }
            JsonValue pathList = root.get("paths");
            for (JsonValue p = pathList == null ? null : pathList.child; p != null; p = p.next) {
                this.paths.put(p.getString("name", ""), EntityMapInfo.parseTuple(p.getString("points", null), 0, 0));
            }
            JsonValue list = root.get("entities");
            for (JsonValue e = list == null ? null : list.child; e != null; e = e.next) {
                DictionaryKeyValue<String, String> data = new DictionaryKeyValue<>();
                for (JsonValue v = e.child; v != null; v = v.next) data.put(v.name, v.asString());
                if (!data.containsKey("mapPath")) data.put("mapPath", path);
                EntityMapInfo info = new EntityMapInfo();
                info.init(this, data);
                Entity entity = creator.createEntity(info);
                if (entity != null) EntityCreatorAlphaGuns2.addToList(this, entity, info.name, info.attributes);
            }
            readLevelBounds(root.getString("bounds", null));
        }
        for (int i = firstNew; i < entities.size(); i++) {
            Entity entity = entities.get(i);
            Entity parent = entity.parentName == null ? null : entitiesByName.get(entity.parentName);
            if (parent != null && entity.parent != parent) parent.addChild(entity);
            String pathName = entity.mapInfo == null ? null : entity.mapInfo.attributes.get("path");
            if (pathName != null) PathWay.assignPath(entity, pathName, -1);
        }
        for (int i = firstNew; i < entities.size(); i++) {
            entities.get(i).onAllObjectsCreated();
        }
        for (int i = firstNew; i < entities.size(); i++) {
            spawn(entities.get(i));
        }
        loading = false;
    }

    /** A game object joining the map: its placement (onSpawn), then what needs it placed and the map complete. */
    public static void spawn(Entity entity) {
        if (!(entity instanceof GameObject)) return;
        ((GameObject) entity).onSpawn();
        ((GameObject) entity).initAfterSpawn();
    }

    /** The written bounds, or the extent of all polygons. */
    public final void readLevelBounds(String bounds) {
        if (bounds != null) {
            float[] b = EntityMapInfo.parseTuple(bounds, 4, 0);
            levelBounds.left = b[0];
            levelBounds.top = b[1];
            levelBounds.right = b[2];
            levelBounds.bottom = b[3];
            return;
        }
        for (int i = 0; i < polygons.size(); i++) {
            CollisionPoly p = polygons.get(i);
            levelBounds.left = i == 0 ? p.left : Math.min(levelBounds.left, p.left);
            levelBounds.top = i == 0 ? p.top : Math.min(levelBounds.top, p.top);
            levelBounds.right = i == 0 ? p.right : Math.max(levelBounds.right, p.right);
            levelBounds.bottom = i == 0 ? p.bottom : Math.max(levelBounds.bottom, p.bottom);
        }
    }

    /** Adds an entity; one made at run time spawns at once. It is updated and drawn from the next frame on. */
    public void addEntity(Entity entity) {
        entities.add(entity);
        if (entity.name != null) entitiesByName.put(entity.name, entity);
        if (entity.isGUIEntity && entity.name != null) guiObjectsByName.put(entity.name, entity);
        if (entity instanceof GameObject) {
            gameObjects.add((GameObject) entity);
            if (entity instanceof Enemy) enemyList.add((GameObject) entity);
            if (entity instanceof BulletSpawner && bulletSpawnerMap != null && entity.name != null) bulletSpawnerMap.put(entity.name, (BulletSpawner) entity);
        }
        if (!loading) spawn(entity);
    }

    /** Draws the entity once more after all entities this frame. */
    public void addToDrawQueue(Entity entity) {
        drawQueue.add(entity);
    }

    public void update() {
        CameraController.update();
        updateRects();
        for (int i = 0; i < polygons.size(); i++) polygons.get(i).entitiesOnTop.clear();
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = entities.get(i);
            if (!entity.isRemoved() && entity.isWithinRect(pathRect)) entity.updateFrame();
        }
        entityGrid.rebuild(gameObjects);
        CollisionManager.checkCollisions(this);
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).isRemoved()) remove(entities.get(i));
        }
        textQueue.update();
    }

    public final void updateRects() {
        cameraRect.left = CameraController.getLeft();
        cameraRect.top = CameraController.getTop();
        cameraRect.right = CameraController.getRight();
        cameraRect.bottom = CameraController.getBottom();
        float w = CameraController.getWidth() / 2, h = CameraController.getHeight() / 2;
        for (Rect r : new Rect[]{pathRect, removalRect}) {
            r.left = cameraRect.left - w;
            r.top = cameraRect.top - h;
            r.right = cameraRect.right + w;
            r.bottom = cameraRect.bottom + h;
        }
        cameraOffset.set(CameraController.getCenterX() - GameManager.screenWidth / 2, CameraController.getCenterY() - GameManager.screenHeight / 2);
    }

    public final void remove(Entity entity) {
        entities.remove(entity);
        if (entity.name != null && entitiesByName.get(entity.name) == entity) entitiesByName.remove(entity.name);
        if (entity instanceof GameObject) {
            gameObjects.remove((GameObject) entity);
            enemyList.remove((GameObject) entity);
            entityGrid.removeEntity(entity);
            ((GameObject) entity).onDestroy();
        }
        entity.markDestroyed();
        entity.refreshState();
        entity.cleanup();
    }

    public ArrayList<GameObject> getObjects() {
        ArrayList<GameObject> list = new ArrayList<>();
        list.addAll(gameObjects);
        return list;
    }

    public ArrayList<GameObject> getEnemyObjects() {
        ArrayList<GameObject> list = new ArrayList<>();
        list.addAll(enemyList);
        return list;
    }

    /** Bullets of the CustomBullet kind fired at the player (those that cannot crit). */
    public ArrayList<CustomBullet> getEnemyBullets() {
        ArrayList<CustomBullet> list = new ArrayList<>();
        for (int i = 0; i < gameObjects.size(); i++) {
            GameObject go = gameObjects.get(i);
            if (go instanceof CustomBullet && !((CustomBullet) go).canCrit && !go.isRemoved()) list.add((CustomBullet) go);
        }
        return list;
    }

    public static boolean isTarget(GameObject go) {
        return go.health > 0 && !go.isRemoved();
    }

    /** The living enemy nearest to point within range whose id is not excluded. */
    public GameObject findClosestTarget(Point point, float range, ArrayList<Integer> excludedIds) {
        GameObject best = null;
        float bestDistance = range;
        for (int i = 0; i < enemyList.size(); i++) {
            GameObject go = enemyList.get(i);
            if (!isTarget(go) || (excludedIds != null && excludedIds.contains(go.uniqueId))) continue;
            float d = (float) Math.hypot(go.position.x - point.x, go.position.y - point.y);
            if (d <= bestDistance) {
                bestDistance = d;
                best = go;
            }
        }
        return best;
    }

    /** The living enemy nearest to from that is not in the excluded list. */
    public GameObject getClosestObject(GameObject from, ArrayList<GameObject> excluded) {
        GameObject best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < enemyList.size(); i++) {
            GameObject go = enemyList.get(i);
            if (go == from || !isTarget(go) || excluded.contains(go)) continue;
            float d = (float) Math.hypot(go.position.x - from.position.x, go.position.y - from.position.y);
            if (d < bestDistance) {
                bestDistance = d;
                best = go;
            }
        }
        return best;
    }

    public CollisionPoly getCollisionPolyAt(float x, float y) {
        return getCollisionPolyAt(x, y, -1);
    }

    /** The first polygon of a type in mask that contains the point. */
    public CollisionPoly getCollisionPolyAt(float x, float y, int mask) {
        for (int i = 0; i < polygons.size(); i++) {
            CollisionPoly poly = polygons.get(i);
            if ((poly.typeMask & mask) != 0 && poly.containsPoint(x, y)) return poly;
        }
        return null;
    }

    /** The ground polygon at the point, trying the one found last time first. */
    public CollisionPoly findGroundPoly(float x, float y, CollisionPoly last) {
        if (last != null && (last.typeMask & CollisionPoly.groundMask) != 0 && last.containsPoint(x, y)) return last;
        return getCollisionPolyAt(x, y, CollisionPoly.groundMask);
    }

    /** Draws the entities in the camera view by depth (each its background, then itself), then the draw queue. */
    public void paint(PolygonBatch batch) {
        sortDrawOrder();
        for (int i = 0; i < drawOrder.size(); i++) {
            Entity entity = drawOrder.get(i);
            if (!entity.isRemoved() && entity.isDrawable && entity.isInRect(cameraRect)) {
                entity.drawBackground(batch, cameraOffset);
                entity.drawDebugInfo(batch, cameraOffset);
            }
        }
        for (int i = 0; i < drawQueue.size(); i++) {
            drawQueue.get(i).drawEntity(batch, cameraOffset);
        }
        drawQueue.clear();
    }

    /** Screen-space layer: the frame (letterbox) of the entity controlling the view, and floating texts. */
    public void paintOverlay(PolygonBatch batch) {
        if (ViewGameplay.controllingEntity != null && !ViewGameplay.controllingEntity.isRemoved()) ViewGameplay.controllingEntity.drawFrame(batch);
        textQueue.draw(batch);
    }

    public void renderDebug(PolygonBatch batch, Point offset) {
        if (!Debug.showBounds) return;
        for (int i = 0; i < polygons.size(); i++) polygons.get(i).paint(batch, offset);
        for (int i = 0; i < gameObjects.size(); i++) {
            if (gameObjects.get(i).collision != null) gameObjects.get(i).collision.paint(batch, offset);
        }
    }

    /** Insertion sort by zDepth; the order changes little between frames. */
    public final void sortDrawOrder() {
        drawOrder.clear();
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = entities.get(i);
            int j = drawOrder.size();
            drawOrder.add(entity);
            while (j > 0 && drawOrder.get(j - 1).zDepth > entity.zDepth) {
                drawOrder.set(j, drawOrder.get(j - 1));
                j--;
            }
            drawOrder.set(j, entity);
        }
    }

    public static class GridCell {
        public int x, y;
        public ArrayList<GameObject> objects = new ArrayList<>();
    }

    /** Uniform grid of the game objects with a collision, by the box of their collision. */
    public static class EntityGrid {
        public static final float CELL_SIZE = 512;
        public DictionaryKeyValue<Long, GridCell> cells = new DictionaryKeyValue<>();
        public ArrayList<GridCell> usedCells = new ArrayList<>();

        public static int cellIndex(float v) {
            return (int) Math.floor(v / CELL_SIZE);
        }

        public void rebuild(ArrayList<GameObject> objects) {
            for (int i = 0; i < usedCells.size(); i++) usedCells.get(i).objects.clear();
            usedCells.clear();
            for (int i = 0; i < objects.size(); i++) insert(objects.get(i));
        }

        /** Moves an entity that changed place to the cells it now covers. */
        public void updateEntity(Entity entity) {
            removeEntity(entity);
            if (entity instanceof GameObject) insert((GameObject) entity);
        }

        public void removeEntity(Entity entity) {
            for (int i = 0; i < usedCells.size(); i++) usedCells.get(i).objects.remove(entity);
        }

        public final void insert(GameObject go) {
            Collision c = go.collision;
            if (c == null || go.isRemoved()) return;
            for (int x = cellIndex(c.left); x <= cellIndex(c.right); x++) {
                for (int y = cellIndex(c.top); y <= cellIndex(c.bottom); y++) {
                    long key = ((long) x << 32) ^ (y & 0xffffffffL);
                    GridCell cell = cells.get(key);
                    if (cell == null) {
                        cell = new GridCell();
                        cell.x = x;
                        cell.y = y;
                        cells.put(key, cell);
                    }
                    if (cell.objects.size() == 0) usedCells.add(cell);
                    cell.objects.add(go);
                }
            }
        }
    }
}
