/*
 * Keeps every loaded Sound in a static map by id, and the shared trackers in a second map by tag.
 * Loading is once per id, and every group loader goes through load, so group sounds get limit 1
 * and no tag. Play, stop and query calls look the id up and do nothing, or return -1 or false,
 * when it is absent. disposeAll unloads every sound and empties both maps, so ids can be loaded
 * again.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.Sound;

/**
 * Sound effects by numeric id. A sound is loaded once per id; sounds loaded under one tag share a
 * SoundInstanceTracker. The themed groups are listed in Configs/sounds/GROUP.csv as "id,path"
 * lines.
 */
public class SoundManager {
    public static DictionaryKeyValue<Integer, Sound> sounds = new DictionaryKeyValue<>();
    public static DictionaryKeyValue<String, SoundInstanceTracker> trackers = new DictionaryKeyValue<>();

    public static void load(int id, String path) {
        loadWithTag(id, path, 1, null);
    }

    public static void loadWithTag(int id, String path, int limit, String tag) {
        // The first load of an id wins; a later call with another path, limit or tag is ignored.
        if (sounds.containsKey(id)) {
            return;
        }
        Sound sound = new Sound(path, limit);
        if (tag != null) {
            // The first load of a tag creates its tracker with that load's limit; later sounds
            // with the same tag share it and their own limits do not change it.
            if (!trackers.containsKey(tag)) {
                trackers.put(tag, new SoundInstanceTracker(limit));
            }
            // The sound keeps only the tag key; the tracker itself stays in the trackers map.
            sound.setTrackerKey(tag);
        }
        sounds.put(id, sound);
    }

    private static void loadGroup(String group) {
        // The group name picks the file, for example "hit" reads Configs/sounds/hit.csv.
        DictionaryKeyValue<String, String> table = LoadResources.readPropertiesFile("Configs/sounds/" + group + ".csv");
        Iterator<String> ids = table.keyIterator();
        while (ids.hasNext()) {
            String id = ids.next();
            // Each key is parsed as an int id, so a non-numeric key throws NumberFormatException.
            // Ids already loaded are skipped by loadWithTag.
            load(Integer.parseInt(id), table.get(id));
        }
    }

    public static void preload() {
        loadGroup("preload");
    }

    public static void loadAll() {
        loadGroup("all");
    }

    public static void loadHitSounds() {
        loadGroup("hit");
    }

    public static void loadFirework() {
        loadGroup("firework");
    }

    public static void loadGameOver() {
        loadGroup("gameOver");
    }

    public static void loadVictory() {
        loadGroup("victory");
    }

    public static void loadPowerUp() {
        loadGroup("powerUp");
    }

    public static void loadIncrementing() {
        loadGroup("incrementing");
    }

    public static Sound getSound(int id) {
        return sounds.get(id);
    }

    /**
     * Returns the instance id, or -1 when the sound is not loaded or did not start.
     */
    public static long playSound(int id, float volume, boolean loop) {
        Sound sound = sounds.get(id);
        // Both a missing id and a failed start from playVolume give -1, so callers cannot tell
        // them apart.
        return sound == null ? -1 : sound.playVolume(volume, loop);
    }

    public static long playSound(int id, boolean loop) {
        return playSound(id, 1, loop);
    }

    /**
     * A silent volume plays nothing; otherwise the callback gets the instance id.
     */
    public static void playIfAudible(int id, float volume, boolean loop, String tag, SoundCallBack callBack) {
        Sound sound = sounds.get(id);
        // A missing sound also returns here, so the callback is not called at all in either case.
        if (sound == null || volume <= 0) {
            return;
        }
        long instance = sound.playTagged(volume, loop, tag);
        if (callBack != null) {
            // The callback runs right after playTagged returns, with the instance id it gave.
            callBack.onSoundEnded(id, instance);
        }
    }

    public static boolean isPlaying(int id, long instance) {
        Sound sound = sounds.get(id);
        // An unknown id counts as not playing.
        return sound != null && sound.isPlaying(instance);
    }

    public static void stopSound(int id, long instance) {
        Sound sound = sounds.get(id);
        if (sound != null) {
            sound.stopById(instance);
        }
    }

    public static void stopSound(int id) {
        Sound sound = sounds.get(id);
        if (sound != null) {
            sound.stopAll();
        }
    }

    public static void stopAll() {
        Iterator<Integer> ids = sounds.keyIterator();
        while (ids.hasNext()) {
            // Keys come from the map itself, so each lookup finds its sound.
            sounds.get(ids.next()).stopAll();
        }
    }

    public static void resumeAll() {
        Iterator<Integer> ids = sounds.keyIterator();
        while (ids.hasNext()) {
            sounds.get(ids.next()).resumeAll();
        }
    }

    public static void disposeAll() {
        Iterator<Integer> ids = sounds.keyIterator();
        while (ids.hasNext()) {
            sounds.get(ids.next()).unload();
        }
        // The trackers are cleared too, so a tag loaded afterwards gets a new tracker with its new
        // limit.
        sounds.clear();
        trackers.clear();
    }
}
