/*
 * Wraps a libGDX sound loaded from the asset bundle and starts instances through playWithLimit.
 * That method caps starts per play serial and, when a duration is known, per estimated overlapping
 * instance, before startPlayback plays it. Non-looping instances are written into a shared static
 * ring of 100 SoundTime slots. tick advances the serial, and on every eighth call it releases ring
 * entries whose estimated end time has passed. initPool must run before any recorded play, because
 * recordPlay indexes soundTimes directly.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundInstanceTracker;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerProfile;

public class Sound {
    /**
     * Incremented by each loadSound and decremented by each unload; loadTime sums the milliseconds
     * spent reading durations in the constructor.
     */
    public static int soundCount = 0;
    public static long loadTime = 0;

    public com.badlogic.gdx.audio.Sound player;
    public String fileName;
    public SoundEventListener listener;

    /**
     * Milliseconds, compared against currentTimeMillis; -1 when the duration lookup failed, and
     * any value <= 0 skips the overlap estimate in playWithLimit.
     */
    public int duration = -1;
    public long activeInstances = 0;
    public long maxInstances = -1;
    public long lastPlayTime = 0;

    //Track playing sound instances by their IDs. Useful when we need to stop only a certain instance.
    public DictionaryKeyValue<Long, Boolean> playingIds;
    //Instances started during the current play serial; limits how many may start per serial.
    public DictionaryKeyValue<Long, Boolean> activeIds;
    //Per-instance volume factors, applied when setVolume updates an instance that is already playing.
    public DictionaryKeyValue<Long, Float> volumes;
    //Key of a shared SoundInstanceTracker; null when instances are counted locally.
    public String trackerKey;

    /**
     * The playSerial value when this sound last started an instance; a different current value
     * tells playWithLimit that activeIds belongs to an older serial.
     */
    public int lastSerial;
    public boolean paused;

    /**
     * Advanced by tick and wrapped from 9999 back to 1.
     */
    public static int playSerial = 1;

    public void setTrackerKey(String key) {
        trackerKey = key;
    }

    public static int getDefaultLimit(String fileName) {
        return 99;
    }

    public static int nextSlot = 0;
    public static SoundTime soundTimes[];
    public static int frameCounter = 0;

    /**
     * Replaces the ring with fresh empty slots, so entries from an earlier pool are dropped
     * without being released.
     */
    public static void initPool() {
        nextSlot = 0;
        soundTimes = new SoundTime[100];
        for (int i = 0; i < soundTimes.length; ++i) {
            soundTimes[i] = new SoundTime();
        }
        soundCount = 0;
    }

    public static class SoundTime {
        public long instanceId;
        public long endTime = -1;
        public Sound sound;
        public String tag;

        private SoundTime() {
        }

        public void stopSound() {
            if (sound != null) {
                stopInstance(sound, instanceId);
            }
        }

        public boolean isExpired(long time) {
            return time > endTime;
        }

        public void clear() {
            this.instanceId = -1;
            this.endTime = -1;
            this.sound = null;
        }

        @Override
        public String toString() {
            return " Sound = " + sound + " endTime " + endTime;
        }
    }

    public static void tick() {
        ++playSerial;
        if (playSerial > 9999) {
            playSerial = 1;
        }

        ++frameCounter;
        // frameCounter runs 0..7 and resets on reaching 8, so updateSounds runs once every 8
        // ticks.
        if (frameCounter > 7) {
            frameCounter = 0;
            updateSounds();
        }
    }

    public static void stopInstance(Sound sound, long id) {
        sound.releaseInstance(id);
    }

    public boolean loadSound(String name) {
        // A name with no dot gets ".ogg" appended, e.g. "hit" becomes "hit.ogg", while
        // "sfx/hit.wav" is used as is.
        FileHandle fh = AssetsBundleManager.getFileHandle(!name.contains(".") ? name + ".ogg" : name);
        player = Gdx.audio.newSound(fh);
        soundCount++;

        return true;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Expired slots go through releaseInstance, which updates bookkeeping and the listener but
     * does not call player.stop. Paused sounds are skipped so a pause does not expire them, and
     * each slot's exception is caught so the scan continues.
     */
    public static void updateSounds() {
        for (int i = 0; i < soundTimes.length; ++i) {
            long now = PlatformService.currentTimeMillis();
            if (soundTimes[i].sound != null && !soundTimes[i].sound.paused && soundTimes[i].isExpired(now)) {
                try {
                    soundTimes[i].stopSound();
                    soundTimes[i].clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void recordPlay(long instanceId, Sound sound, String tag) {
        if (tag == null) {
            tag = "";
        }
        // Overwrites the slot at nextSlot whether or not it is still in use, so past 100
        // outstanding plays the oldest entry is dropped without being released.
        soundTimes[nextSlot].sound = sound;
        // Example: now 5000 and duration 1200 give endTime 6200; with duration -1, endTime is now
        // - 1 and the next scan expires it.
        soundTimes[nextSlot].endTime = PlatformService.currentTimeMillis() + (sound.duration);
        soundTimes[nextSlot].tag = tag;
        soundTimes[nextSlot].instanceId = instanceId;
        nextSlot++;
        if (nextSlot >= soundTimes.length) {
            nextSlot = 0;
        }
    }


    public Sound(String file) {
        // A leading slash is stripped so "/sfx/a.ogg" and "sfx/a.ogg" resolve to the same asset
        // name.
        if (file.startsWith("/")) {
            file = file.substring(1);
        }
        this.fileName = file;

        try {
            long s = PlatformService.currentTimeMillis();
            duration = GameGDX.instance.platformUtilities.getSoundDuration(file);
            loadTime += PlatformService.currentTimeMillis() - s;
        } catch (Exception e) {
            duration = -1;
            e.printStackTrace();
        }
        loadSound(file);

        playingIds = new DictionaryKeyValue<>(5);
        activeIds = new DictionaryKeyValue<>();
        volumes = new DictionaryKeyValue<>();

        // Default cap of one overlapping instance; the two-argument constructor overrides it.
        maxInstances = 1;
    }

    public Sound(String file, int limit) {
        this(file);
        this.maxInstances = limit;
    }

    public boolean unload() {
        try {
            if (player != null) {
                player.stop();
                player.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        player = null;
        soundCount--;
        return true;
    }

    public boolean isPlaying(long id) {
        if (duration == -1) {
            Debug.log("Sound->isPlaying: Sound duration is not set!!! " + fileName, (short) 2);
        }

        // Reflects only this object's bookkeeping: ids never recorded, or already released or
        // stopped, return false.
        Boolean status = playingIds.get(id);
        if (status == null) {
            return false;
        }
        return status.booleanValue();
    }

    public void setVolume(long id, float newVolume) {
        Float vol = volumes.get(id);
        float v = vol == null ? 1 : vol.floatValue();
        // The stored per-id factor defaults to 1. Example: newVolume 0.5, factor 1, gameScale 1
        // and profile volume 0.8 give 0.4.
        player.setVolume(id, newVolume * v * Game.gameScale * PlayerProfile.getSoundVolume());
    }

    /**
     * Returns -1 without playing when sound is disabled in the profile or blocked by GameManager.
     */
    public final long startPlayback(float volume, float pitch, float pan, boolean looping, String tag) {
        if (!PlayerProfile.isSoundEnabled()) {
            return -1;
        }
        if (GameManager.soundsBlocked) {
            return -1;
        }

        long id;
        if (looping) {
            // pitch is an offset: pitch + 1 is floored at 0.5, so 0 plays at 1.0 and -0.7 plays at
            // 0.5. Looping ids are not put in the ring, so updateSounds never releases them.
            id = player.loop(volume, Math.max(0.5f, pitch + 1), pan);
        } else {
            try {
                id = player.play(volume, Math.max(0.5f, pitch + 1), pan);
            } catch (Exception e) {
                e.printStackTrace();
                id = -1;
            }

            if (id != -1) {
                recordPlay(id, this, tag);
            }
        }
        if (id != -1) {
            DebugScreenDisplay.addDebugValue(id + " " + fileName,looping ? "looping":"once");
        }
        return id;
    }

    public long playSimple(boolean looping) {
        return playWithLimit(1, 0, 0, looping, null);
    }

    public long playTagged(float volume, boolean looping, String tag) {
        return playWithLimit(volume, 0, 0, looping, tag);
    }

    public long playVolume(float volume, boolean looping) {
        return playWithLimit(volume, 0, 0, looping, null);
    }

    public long playWithLimit(float volume, float pitch, float pan, boolean looping, String tag) {
        long now;
        if (Thread.currentThread().getId() == GameGDX.mainThreadId) {
            Debug.log("");
        }
        // A new serial starts with an empty activeIds, so the per-serial cap below counts only
        // this serial's starts.
        if (lastSerial != playSerial) {
            activeIds.clear();
        }

        // Refuses once two instances were started in the current serial, so the third is rejected.
        if (activeIds.size() > 1) {
            return -1;
        }

        // The scaled volume is what reaches startPlayback, so gameScale and profile volume apply
        // once here.
        volume = volume * Game.gameScale * PlayerProfile.getSoundVolume();

        if (duration <= 0) {
            long id = startPlayback(volume, pitch, pan, looping, tag);
            if (id != -1) {
                playingIds.put(id, true);
                activeIds.put(id, true);
                lastSerial = playSerial;
            }

            return id;
        }

        SoundInstanceTracker st = null;
        // With a tracker key, the count and cap come from the shared SoundInstanceTracker, so all
        // sounds using that key share one limit.
        if (trackerKey != null) {
            st = SoundManager.trackers.get(trackerKey);
            activeInstances = st.stamp;
            maxInstances = st.slotCount;
        }

        now = PlatformService.currentTimeMillis();
        long timePassed = (now - lastPlayTime);
        if (st == null) {
            // Local estimate: one instance is assumed to finish per full duration since the last
            // play. Example: duration 500, 1200 ms passed and count 3 give 3 - 2 = 1.
            activeInstances -= (timePassed / duration);
        } else {
            activeInstances -= st.countExpired(now, duration);
        }
        if (activeInstances < 0) {
            activeInstances = 0;
        }

        if (st != null)
            st.stamp = activeInstances;

        // A maxInstances of 0 or less disables the cap.
        if (maxInstances > 0 && activeInstances >= maxInstances) {
            Debug.log("Cant play " + fileName + " as max exceding max instances " + maxInstances + " current " + activeInstances, (short) 32);
            return -1;
        }

        // The count rises before playback starts, so a start that returns -1 still counts until it
        // decays.
        activeInstances += 1;
        lastPlayTime = now = PlatformService.currentTimeMillis();
        if (st != null) {
            st.stamp = activeInstances;
            st.lastStamp = now;
            st.playTimes[(int) (activeInstances - 1)] = now;
        }
        long id = startPlayback(volume, pitch, pan, looping, tag);
        if (id != -1) {
            playingIds.put(id, true);
            activeIds.put(id, true);
            lastSerial = playSerial;
        }

        return id;
    }

    public void stopAll() {
        if (player == null) return;
        playingIds.clear();
        activeIds.clear();
        player.stop();
    }

    /**
     * Only clears bookkeeping and notifies the listener once per call; the audio itself is not
     * stopped here.
     */
    public final void releaseInstance(long id) {
        if (listener != null) {
            listener.onSoundComplete();
        }
        playingIds.remove(id);
        activeIds.remove(id);
        DebugScreenDisplay.removeEntry(id + " " + fileName);
    }

    public void stopById(long id) {
        // An id of -1, the value play methods return on failure, stops every instance of this
        // sound.
        if (id == -1) {
            stopAll();
            return;
        }
        DebugScreenDisplay.removeEntry(id + " " + fileName);
        playingIds.remove(id);

        activeIds.remove(id);
        player.stop(id);
    }

    public void resumeAll() {
        // Pauses and resumes only ids whose flag is true; paused also stops updateSounds from
        // expiring this sound's ring entries.
        Iterator iterator = playingIds.keyIterator();
        while (iterator.moveNext()) {
            if ((Boolean) ((DictionaryKeyValue) playingIds).get(iterator.current())) {
                player.resume((Long) iterator.current());
            }
        }
        paused = false;
    }

    public void pauseAll() {
        Iterator iterator = playingIds.keyIterator();
        while (iterator.moveNext()) {
            if ((Boolean) ((DictionaryKeyValue) playingIds).get(iterator.current())) {
                player.pause((Long) iterator.current());
            }
        }
        paused = true;
    }
}
