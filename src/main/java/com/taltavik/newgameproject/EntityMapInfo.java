/*
 * Holds the parsed form of one map entity and fills it either from explicit arrays or from a map
 * record of strings. Tuple text becomes float arrays through parseTuple, and attribute text
 * becomes a dictionary through parseAttributes. Both init overloads take the entity's map path
 * from currentMapPath unless the record or the map names one. Fonts named by a "font" attribute
 * are loaded once and cached in the static fonts dictionary. The copy constructor gives
 * independent copies of the transform arrays, bounds and attributes.
 */
package com.taltavik.newgameproject;

import java.io.IOException;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * One map entity: name, transform, bounds offsets (left, top, right, bottom), collision points and
 * its string attributes. A map record holds these as strings: tuples are written "(a, b, c)" and
 * attributes "key=value;key=value".
 */
public class EntityMapInfo {
    public static String defaultMapPath = "maps/playerGuns/playerGuns.map";
    /**
     * Both init overloads read this as the entity's map file when nothing else names one.
     */
    public static String currentMapPath;
    /**
     * This cache is shared by all instances and keyed by the text of the "font" attribute.
     */
    public static DictionaryKeyValue<String, GameFont> fonts = new DictionaryKeyValue<>();

    public String name;
    public String mapFilePath;
    public float[] position;
    public float[] rotation;
    public float[] scale;
    public float[] color;
    public float[] bounds;
    public float[][] collisionPoints;
    public DictionaryKeyValue<String, String> attributes;
    public GameFont font;

    public EntityMapInfo() {
    }

    /**
     * Every array field and the attributes of other must be non-null. collisionPoints and font are
     * shared with other rather than copied, so editing a point array changes both objects.
     */
    public EntityMapInfo(EntityMapInfo other) {
        name = other.name;
        mapFilePath = other.mapFilePath;
        position = other.position.clone();
        rotation = other.rotation.clone();
        scale = other.scale.clone();
        color = other.color.clone();
        bounds = other.bounds.clone();
        collisionPoints = other.collisionPoints;
        font = other.font;
        attributes = new DictionaryKeyValue<>();
        // Attributes are copied key by key into a new dictionary, so later puts on either side do
        // not show in the other.
        for (Object key : other.attributes.getAllKeys()) {
            attributes.put((String) key, other.attributes.get((String) key));
        }
    }

    /**
     * The defaults are zero position and rotation, a scale of 1, opaque white color and no
     * attributes.
     */
    public void setDefaults() {
        init("", new float[3], new float[3], new float[]{1, 1, 1}, new float[]{1, 1, 1, 1}, new DictionaryKeyValue<String, String>());
    }

    public void init(String name, float[] position, float[] rotation, float[] scale, float[] color, DictionaryKeyValue<String, String> attributes) {
        this.name = name;
        this.position = position;
        this.rotation = rotation;
        this.scale = scale;
        this.color = color;
        this.attributes = attributes;
        this.bounds = new float[4];
        this.collisionPoints = new float[0][];
        // Every call takes the static currentMapPath, so set it before building entities for a
        // map.
        this.mapFilePath = currentMapPath;
    }

    /**
     * Fills this from a map record. A record without "mapPath" takes the first file of the map
     * being loaded.
     */
    public void init(PolygonMap map, DictionaryKeyValue<String, String> data) {
        init(data.get("name"), parseTuple(data.get("position"), 3, 0), parseTuple(data.get("rotation"), 3, 0),
                parseTuple(data.get("scale"), 3, 1), parseTuple(data.get("color"), 4, 1), parseAttributes(data.get("attributes")));
        bounds = parseTuple(data.get("bounds"), 4, 0);
        // Size 0 keeps every written value. The values are read as x, y pairs, so "(0, 0, 10, 0,
        // 10)" gives two points and drops the unpaired last value.
        float[] points = parseTuple(data.get("collision"), 0, 0);
        collisionPoints = new float[points.length / 2][];
        for (int i = 0; i < collisionPoints.length; i++) {
            collisionPoints[i] = new float[]{points[i * 2], points[i * 2 + 1]};
        }
        // A "mapPath" in the record wins. Otherwise the path is the map's first file, or
        // currentMapPath when there is no map or no file list.
        mapFilePath = data.getOrDefault("mapPath", map != null && map.fileNames != null ? map.fileNames[0] : currentMapPath);
        String fontPath = attributes.get("font");
        if (fontPath != null) {
            font = fonts.get(fontPath);
            // A font that fails to load prints its stack trace and stays null without being
            // cached, so the next entity with that path tries again.
            if (font == null) {
                try {
                    font = new GameFont(fontPath);
                    fonts.put(fontPath, font);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void dispose() {
        if (attributes != null) attributes.clear();
        attributes = null;
        font = null;
    }

    /**
     * "(1, 2.5 , 3)" gives {1, 2.5, 3}. Missing entries up to size take the fallback value; size 0
     * keeps the written count.
     */
    public static float[] parseTuple(String text, int size, float fallback) {
        // null text becomes no parts, which gives size copies of fallback.
        String[] parts = text == null ? new String[0] : text.replace("(", "").replace(")", "").trim().split(",");
        // Text such as "()" splits into one empty part, which is cleared here so it is not parsed
        // as a number.
        if (parts.length == 1 && parts[0].trim().isEmpty()) parts = new String[0];
        // For example, parseTuple("(1, 2)", 3, 1) gives {1, 2, 1}. When there are more parts than
        // size, all are kept, so "(1,2,3,4)" with size 3 gives four values. A part that is not a
        // number throws NumberFormatException.
        float[] values = new float[Math.max(size, parts.length)];
        for (int i = 0; i < values.length; i++) {
            values[i] = i < parts.length ? Float.parseFloat(parts[i].trim()) : fallback;
        }
        return values;
    }

    public static DictionaryKeyValue<String, String> parseAttributes(String text) {
        DictionaryKeyValue<String, String> attributes = new DictionaryKeyValue<>();
        if (text == null) return attributes;
        // Each pair splits at its first '=' and both key and value are trimmed. So "a=1; b =
        // x=y;=z;c" maps a to "1" and b to "x=y", while "=z" (empty key) and "c" (no '=') are
        // skipped.
        for (String pair : text.split(";")) {
            int split = pair.indexOf('=');
            if (split > 0) attributes.put(pair.substring(0, split).trim(), pair.substring(split + 1).trim());
        }
        return attributes;
    }
}
