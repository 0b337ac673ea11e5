/*
 * Wraps one Spine skeleton with its animation state and routes its timeline events to game sounds,
 * slow motion, camera shake and an event listener. The constructors build the skeleton, its
 * AnimationStateData and a GameAnimationState, then register a state listener whose event and
 * complete callbacks feed onAnimationEvent and onTrackEnd. The owner calls update, or the
 * throttled updateDelayed, which advances the state by a fixed step, applies the pose and reports
 * finished loop counts; only update starts a pending animation. Sounds started by events are
 * tracked in soundInstances by sound id, so later events, animation switches, stop and the
 * periodic volume refresh can find them. The static helpers draw any Skeleton through the shared
 * skeletonRenderer.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SetStateListener;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundCallBack;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ViewOptimization;
import com.taltavik.newgameproject.views.ViewGameplay;

public class SpineSkeleton implements SoundCallBack {
    /**
     * Shared by every instance and by the static draw helpers; it is read when the class loads and
     * reassigned by the main constructors, so it follows the current GameGDX renderer.
     */
    public static GameSkeletonRenderer skeletonRenderer = GameGDX.instance.renderStates;

    public static void renderSkeleton(PolygonBatch batch, Skeleton skeleton) {
        skeletonRenderer.draw(batch, skeleton);
    }

    public static void drawSkeleton(PolygonBatch batch, Skeleton skeleton) {
        renderSkeleton(batch, skeleton);
    }

    public static void renderSkeletonOnEntity(PolygonBatch batch, Skeleton skeleton, Entity entity) {
        // Skipped entirely while the global ViewOptimization.stopAnimationPaint flag is set;
        // renderSkeletonAtPoint has no such check.
        if (ViewOptimization.stopAnimationPaint) {
            return;
        }
        skeletonRenderer.draw(batch, skeleton, entity);
    }

    public static void renderSkeletonAtPoint(PolygonBatch batch, Skeleton skeleton, Point point) {
        skeletonRenderer.draw(batch, skeleton, point);
    }

    public static void renderSkeletonAtPointOpt(PolygonBatch batch, Skeleton skeleton, Point point, boolean canStopRendering) {
        if (ViewOptimization.stopAnimationPaint) {
            return;
        }
        skeletonRenderer.draw(batch, skeleton, point);
    }

    public static void renderSkeletonAtOrigin(PolygonBatch batch, Skeleton skeleton, boolean canStopRendering) {
        // Draws at Point.ZERO through the optimised path, so it also honours stopAnimationPaint.
        renderSkeletonAtPointOpt(batch, skeleton, Point.ZERO, canStopRendering);
    }

    public static void renderSkeletonForEntity(PolygonBatch batch, Skeleton skeleton, Entity listener) {
        renderSkeletonOnEntity(batch, skeleton, listener);
    }

    /**
     * Gates only the event values that onAnimationEvent hands to showEventDebug.
     */
    public boolean eventsEnabled;
    public AnimationEventListener listener;
    public Entity entity;
    /**
     * Texture atlas whose regions the skeleton draws; dispose releases it together with resources.
     */
    public TextureAtlas skeletonData;
    public GameSkeleton skeleton;
    public AnimationStateData stateData;
    public GameAnimationState animationState;
    /**
     * speed and timeScale both multiply the fixed per-call step in advanceTime; both start at 1.
     */
    public float timeScale;
    public float speed;
    /**
     * Animation id in the form PlatformService converts to and from names; it is also the id
     * passed to listener callbacks.
     */
    public int currentAnimation;
    /**
     * -1 means loop forever; a positive value is the number of plays before animationComplete is
     * set, with plays counted in loopsPlayed.
     */
    public int loopCount;
    public int loopsPlayed;
    /**
     * Set by onTrackEnd during advanceTime and cleared by the next update or updateDelayed call
     * that reports it.
     */
    public boolean animationComplete;
    /**
     * Animation id to start looping once the current one completes; 0 means none.
     */
    public int pendingAnimation;
    /**
     * Counts update calls between sound volume refreshes.
     */
    public int frameCounter = 0;
    public boolean soundsEnabled = true;
    public DictionaryKeyValue< Integer, Long> soundInstances; // stores a map from id type to instance
    public String skeletonPath;
    /**
     * Sound id groups per key; onAnimationSwitch reads key 1, and whether this map is present
     * decides whether soundInstances is created.
     */
    public DictionaryKeyValue<Integer, int[][]> soundEventMap;
    /**
     * Keyed by an event's float value; looked up for sound and slow-motion commands.
     */
    public DictionaryKeyValue<Float, SpineEventData> eventDataMap;
    public SkeletonResources resources;

    /**
     * When true, update recomputes world transforms before advancing the animation.
     */
    public boolean updateOnTick;
    public SkeletonJson atlas;
    /**
     * Calls skipped since updateDelayed last advanced the animation.
     */
    public int delayCounter;
    public ArrayList<SetStateListener> stateListeners;

    public String skeletonName;

    public static void initialize() {
    }

    public void setListener(AnimationEventListener listener) {
        bindListener(listener);
    }

    /**
     * The ids are turned back into animation names with PlatformService before the lookup, so both
     * must name animations in this skeleton's data.
     */
    public void setMix(int from, int to, float duration) {
        Animation fromData = stateData.getSkeletonData().findAnimation(PlatformService.getStringFromId(from));
        Animation toData = stateData.getSkeletonData().findAnimation(PlatformService.getStringFromId(to));
        stateData.setMix(fromData, toData, duration);
    }

    public void setMixByData(Animation current, Animation next, float duration) {
        stateData.setMix(current, next, duration);
    }

    /**
     * Sets the mix only when both names exist in the skeleton data; otherwise the call does
     * nothing.
     */
    public void setMixByName(String current, String next, float duration) {
        Animation currentData = stateData.getSkeletonData().findAnimation(current);
        Animation nextData = stateData.getSkeletonData().findAnimation(next);
        if (currentData != null && nextData != null) {
            stateData.setMix(current, next, duration);
        }
    }

    public boolean isReady() {
        return false;
    }

    public void deallocate() {
    }

    public void addStateListener(SetStateListener stateListener) {
        if (stateListeners == null) {
            stateListeners = new ArrayList<>();
        }
        stateListeners.add(stateListener);
    }

    /**
     * Stores the magnitude, so -2 becomes 2 and speed alone cannot run advanceTime backwards.
     */
    public void setSpeed(float speed) {
        this.speed = Math.abs(speed);
    }

    /**
     * Looks the float value up in eventDataMap; a value of 0, a missing entry or any command other
     * than START_SLOW_MOTION returns false, so the caller keeps routing the event. On a match the
     * slow-motion timer is reset before the new slow motion starts with the event's scale,
     * duration and fade time.
     */
    public final boolean handleSlowMotionEvent(float eventID) {
        if (eventDataMap != null && eventID != 0 && eventDataMap.containsKey(eventID)) {
            SpineEventData eventData = eventDataMap.get(eventID);
            if (eventData.command == SpineEventData.Command.START_SLOW_MOTION) {
                ViewGameplay.slowMotionTimer.reset();
                ViewGameplay.startSlowMotion(eventData.slowMotionScale, eventData.slowMotionDuration, eventData.fadeTime);
                return true;
            }
        }
        return false;
    }

    public final boolean tryPlaySoundEvent(com.esotericsoftware.spine.Event event) {

        // Nothing is tried without all three maps, or when the event's float is 0, since that
        // float is the eventDataMap key.
        if (soundEventMap == null || soundInstances == null || eventDataMap == null || (soundEventMap != null && soundInstances != null && event.getFloat() == 0)) {
            return false;
        }
        return playSoundEvent(event.getInt(), event.getFloat(), event.getString());
    }

    /**
     * Stops each tracked instance and removes its entry through the iterator, so the map is not
     * changed behind the loop.
     */
    public void stopAllSounds() {
        if (soundInstances == null) return;
        Iterator<Integer > iterator = soundInstances.keyIterator();

        while (iterator.hasNext()) {
            Integer sound = iterator.next();

            Long instance = soundInstances.get(sound);

            if (instance != null) {
                SoundManager.stopSound(sound, instance);
                iterator.remove();
            }
        }
    }


    /**
     * Per-frame driver, skipped while ViewOptimization.stopAnimationUpdate is set. The world
     * transform is computed before advanceTime and applyPose, so it reflects the pose applied on
     * the previous call.
     */
    public void update() {
        if (ViewOptimization.stopAnimationUpdate) return;

        if (updateOnTick) {
            skeleton.updateWorldTransform();
        }
        advanceTime();

        applyPose();

        if (DebugScreenDisplay.enabled) {
            DebugScreenDisplay.skeletonUpdates++;
            DebugScreenDisplay.onSkeletonUpdate(listener);
        }

        // Completion flagged by onTrackEnd during advanceTime is reported after the pose is
        // applied; the listener runs before any pending animation replaces the current one, so
        // currentAnimation still names the finished animation.
        if (animationComplete) {
            animationComplete = false;
            if (listener != null) {
                listener.onAnimationComplete(currentAnimation);
            }
            // check pending animation
            if (pendingAnimation != 0) {
                setAnimationLoop(pendingAnimation, true);
                pendingAnimation = 0;
            }
        }


        // Pre-increment: the counter reaches 31 on the 31st call, so volumes refresh once every 31
        // updates and the count restarts at 0.
        if (++frameCounter > 30) {
            updateSounds();
            frameCounter = 0;
        }
    }

    /**
     * Throttled variant: world transforms update on every call, but time advances only once
     * delayCounter has reached delay. With delay 2 the counter goes 0 to 1, then 1 to 2, and the
     * third call advances and resets it, so one step in every delay + 1 calls. Each advance is
     * still one fixed step, so the animation plays slower rather than catching up.
     */
    public void updateDelayed(int delay) {
        skeleton.updateWorldTransform();
        if (delayCounter >= delay) {
            this.delayCounter = 0;
            advanceTime();
            applyPose();

            if (DebugScreenDisplay.enabled) {
                DebugScreenDisplay.skeletonUpdates++;
                DebugScreenDisplay.onSkeletonUpdate(listener);
            }

            if (animationComplete) {
                animationComplete = false;
                if (listener != null) {
                    listener.onAnimationComplete(currentAnimation);
                }
            }

            if (++frameCounter > 30) {
                updateSounds();
                frameCounter = 0;
            }
        } else this.delayCounter++;
    }

    /**
     * Drops entries whose instance has stopped playing and sets the rest to the entity's
     * volumeScale, so running sounds follow the entity's current volume. Without an entity nothing
     * is refreshed.
     */
    public final void updateSounds() {
        if (soundInstances == null || entity == null) { return; }
        Iterator<Integer > iterator = soundInstances.keyIterator();

        while (iterator.hasNext()) {
            int sound = iterator.next();


            long instance = soundInstances.get(sound);
            Sound snd = SoundManager.getSound(sound);


            float volumeLevel = entity.volumeScale;
            if (!snd.isPlaying(instance)) {
                iterator.remove();
                continue;
            }

            if (snd != null) {
                snd.setVolume(instance, volumeLevel);
            }
        }
    }

    /**
     * Fixed step instead of real frame time: speed × timeScale / 60 seconds per call. With speed 1
     * and timeScale 0.5 each call advances 1/120 s.
     */
    public void advanceTime() {
        animationState.update(speed * 0.016666666666666666f * timeScale);
    }

    @Override
    public void onSoundEnded(int soundID, long soundInstanceID) {
        if (soundInstanceID != -1) {
            soundInstances.put(soundID, soundInstanceID);
        }
    }

    /**
     * Called from the complete callback with the finished animation's id in trackIndex; the loop
     * count argument is not used, the field is. With loopCount 3, the first two completions raise
     * loopsPlayed to 1 and 2, each restarting the animation once without looping, and the third
     * makes it equal 3 and sets animationComplete. With loopCount -1 the track was set to loop and
     * nothing is counted.
     */
    public void onTrackEnd(int trackIndex, int loopCount) {
        if (this.loopCount != -1 && trackIndex == currentAnimation) {
            if (++loopsPlayed < this.loopCount) {
                animationState.setAnimation(0, currentAnimation, false);
            } else if (loopsPlayed == this.loopCount) {
                animationComplete = true;
            }
        }
    }

    /**
     * Routes one timeline event by its float value; the first branch that takes it ends the
     * routing, and only events no branch consumes reach listener.onAnimationEvent.
     */
    public void onAnimationEvent(int trackIndex, com.esotericsoftware.spine.Event event) {
        float val = event.getFloat();
        // These ids only trigger a debug effect. They depend on eventsEnabled and, when there is
        // an entity, on the entity being inside PolygonMap.cameraRect.
        if (val == 783.0F || val == 786.0F) {
            if (!eventsEnabled) {
                return;
            }
            if (entity != null) {
                if (entity.isInRect(PolygonMap.cameraRect)) {
                    showEventDebug(event);
                }
            } else {
                showEventDebug(event);
            }
            return;
        } else if (val == 784.0F || val == 785.0F) {
            // these event ids are ignored
            return;
        } else if (val == 787.0F) {
            String controlParams = event.getString();
            String[] points = Utility.splitString(controlParams, ",");
            Game.parseAndSendEvent(points);
            return;
        } else if (tryPlaySoundEvent(event)) {
            return;
        } else if (handleSlowMotionEvent(val)) {
            return;
        }

        if (listener != null) {
            listener.onAnimationEvent(event.getInt(), event.getFloat(), event.getString());
        }
    }

    /**
     * Also keeps the listener as entity when it is an Entity, which sound volume, the per-entity
     * sound choice and the camera-rect check rely on; a null or non-Entity listener leaves any
     * earlier entity in place.
     */
    public void bindListener(AnimationEventListener listener) {
        this.listener = listener;
        if (listener != null) {
            String name = listener.getClass().getSimpleName();
            if (listener instanceof Entity) {
                entity = (Entity) listener;
            }
        }
    }

    /**
     * Builds the skeleton from already loaded data, flipped on Y, with a fresh AnimationStateData
     * and GameAnimationState. The sound maps stay null here, so sound events are ignored unless
     * the resources constructor fills them.
     */
    public SpineSkeleton(AnimationEventListener listener, TextureAtlas skeletonData, SkeletonData atlas) {
        skeletonRenderer = GameGDX.instance.renderStates;
        this.skeletonData = skeletonData;

        skeleton = new GameSkeleton(atlas);
        skeleton.setFlipY(true);
        stateData = new AnimationStateData(skeleton.getData());
        animationState = new GameAnimationState(stateData);
        // Only event and complete act: events go to onAnimationEvent, and completions pass the
        // animation's id, looked up from its name, to onTrackEnd.
        animationState.addListener(new AnimationState.AnimationStateListener() {
            @Override
            public void start(AnimationState.TrackEntry entry) {
            }

            @Override
            public void interrupt(AnimationState.TrackEntry entry) {
            }

            @Override
            public void event(AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                SpineSkeleton.this.onAnimationEvent(entry.getTrackIndex(), event);
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                SpineSkeleton.this.onTrackEnd(PlatformService.getIdFromName(entry.getAnimation().getName()), -99);
            }

            @Override
            public void end(AnimationState.TrackEntry entry) {
            }

            @Override
            public void dispose(AnimationState.TrackEntry entry) {
            }
        });

        speed = 1;
        timeScale = 1;
        bindListener(listener);

        eventsEnabled = true;
        updateOnTick = true;
    }

    /**
     * Adds the path, sound maps and event data from the resources; soundInstances exists only when
     * the resources carry a soundEventMap, so without one tryPlaySoundEvent always returns false.
     */
    public SpineSkeleton(AnimationEventListener listener, SkeletonResources resources) {

        this(listener, resources.atlas, resources.skeletonData);
        skeletonPath = resources.path;

        soundEventMap = resources.flagArrays;

        eventDataMap = resources.events;

        this.resources = resources;

        if (soundEventMap != null) {
            soundInstances = new DictionaryKeyValue<>(soundEventMap.size());

        }

    }

    public SpineSkeleton(AnimationEventListener listener, SkeletonResources resources, boolean shouldPreLoadSkeleton) {

        this(listener, resources);
    }

    /**
     * Loads a skeleton from files. One leading and one trailing slash are stripped, so
     * "/units/hero/" becomes "units/hero". With no name, the text from the last slash onward is
     * used, or the whole path when it has no slash. The files read are path/name.atlas and
     * path/name.json.
     */
    public SpineSkeleton(String path, String name, float scale, AnimationEventListener listener) {
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }

        if (path.startsWith("/")) {
            path = path.substring(1, path.length());
        }

        skeletonPath = path;

        if (name == null) {
            if (path.lastIndexOf("/") == -1) {
                name = path;
            } else {
                name = path.substring(path.lastIndexOf("/"));
            }
        }

        skeletonName = name;
        skeletonRenderer = GameGDX.instance.renderStates;

        TextureAtlas atlasData = Bitmap.loadAtlasScaled(path + "/" + name + ".atlas");
        skeletonData = atlasData;
        // The scale must be set before readSkeletonData, because SkeletonJson applies it to bone
        // and attachment values while reading.
        atlas = new SkeletonJson(atlasData);
        atlas.setScale(scale);

        SkeletonData skeletonBinary = atlas.readSkeletonData(Gdx.files.internal(path + "/" + name + ".json"));

        skeleton = new GameSkeleton(skeletonBinary);
        skeleton.setFlipY(true);

        stateData = new AnimationStateData(skeleton.getData());
        animationState = new GameAnimationState(stateData);
        animationState.addListener(new AnimationState.AnimationStateListener() {
            @Override
            public void start(AnimationState.TrackEntry entry) {
            }

            @Override
            public void interrupt(AnimationState.TrackEntry entry) {
            }

            @Override
            public void event(AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                SpineSkeleton.this.onAnimationEvent(entry.getTrackIndex(), event);
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                SpineSkeleton.this.onTrackEnd(PlatformService.getIdFromName(entry.getAnimation().getName()), -99);
            }

            @Override
            public void end(AnimationState.TrackEntry entry) {
            }

            @Override
            public void dispose(AnimationState.TrackEntry entry) {
            }
        });

        speed = 1;
        timeScale = 1;
        bindListener(listener);

        eventsEnabled = true;
        updateOnTick = true;
    }

    /**
     * Releases the resources bundle and the atlas and drops the references, so update, applyPose
     * and stop must not be called afterwards.
     */
    public void dispose() {
        if (resources != null) {
            resources.dispose();
        }

        if (skeletonData != null) {
            skeletonData.dispose();
        }

        animationState = null;
        stateData = null;
        skeleton = null;
        atlas = null;
        skeletonData = null;
    }

    public void applyPose() {

        animationState.apply(skeleton);
    }

    public final void showEventDebug(com.esotericsoftware.spine.Event event) {
        String info = null;
        if (Debug.debugMode) {
            info = entity + ", anim: " + PlatformService.getStringFromId(currentAnimation);
        }
        showDebugEffect(event.getString(), info);
    }

    /**
     * Handles PLAY_SOUND and STOP_SOUND entries for the event's float value. A play is skipped,
     * returning true, when sounds are off, when soundVolume is below 1 and the random draw exceeds
     * it (0.3 plays only on draws up to 0.3), or when a looping sound is still playing. A sound
     * that is actually started returns false, so onAnimationEvent goes on to slow motion and the
     * listener. STOP_SOUND returns true.
     */
    public final boolean playSoundEvent(int animation, float event, String eventName) {
        SpineEventData eventData = eventDataMap.get(event);
        if (eventData != null && soundInstances != null && eventData.command == SpineEventData.Command.PLAY_SOUND) {
            if (!soundsEnabled) {
                return true;
            }

            if (eventData.soundVolume != 1) {
                if (PlatformService.getRandomFloat(0, 1) > eventData.soundVolume) {
                    return true;
                }
            }

            int soundIndex = 0;
            // randomOnce picks one index per entity, stored in entity.pathIndex while it is -1, so
            // the entity keeps reusing that variant; an index beyond this event's list falls back
            // to 0.
            if (eventData.randomOnce) {
                if (entity != null && entity.pathIndex == -1) {
                    entity.pathIndex = PlatformService.getRandomInt(eventData.soundIds.length);
                }

                soundIndex = entity.pathIndex >= eventData.soundIds.length ? 0 : entity.pathIndex;
            } else {
                soundIndex = PlatformService.getRandomInt(eventData.soundIds.length);
            }

            int sound = eventData.soundIds[soundIndex];

            // One-shots use the event volume as is; loops are scaled by the entity's volumeScale
            // at start and later by updateSounds.
            if (eventData.loopCount == 1) {
                SoundManager.playIfAudible(sound, eventData.volume, false, "ONCE SPINE SOUND from " + entity + ", path: ", this);
            } else if (eventData.loopCount == -1) {
                // A looping sound is not restarted while its tracked instance still plays, so
                // repeated events do not stack copies of the loop.
                Long loopingSoundInstance = soundInstances.get(sound);

                if (loopingSoundInstance != null && SoundManager.isPlaying(sound, loopingSoundInstance)) {
                    return true;
                } else {
                    float volume = eventData.volume;
                    if (entity != null) {
                        volume *= entity.volumeScale;
                    }
                    SoundManager.playIfAudible(sound, volume, true, null, this);
                }
            }
        } else if (eventData != null && soundInstances != null && eventData.command == SpineEventData.Command.STOP_SOUND) {
            // Stops only instances this skeleton tracked, removing their entries.
            for (int i = 0; i < eventData.soundIds.length; i++) {
                Long instanceID = soundInstances.get(eventData.soundIds[i]);

                if (instanceID != null) {
                    SoundManager.stopSound(eventData.soundIds[i], instanceID);
                    soundInstances.remove(eventData.soundIds[i]);
                }
            }
            return true;
        }
        return false;
    }

    public void notifyStateListeners() {
        if (stateListeners != null) {
            stateListeners.clear();
        }
    }

    // GETTERS AND SETTERS
    public String getAnimationName() {
        return PlatformService.getStringFromId(currentAnimation);
    }

    public ArrayList<SetStateListener> getStateListeners() {
        return stateListeners;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Called before a different animation is set: stops every sound id listed under soundEventMap
     * key 1, across all of its rows, then tells the listener the old and new ids.
     */
    public void onAnimationSwitch(int currentAnimation, int nextAnimation) {
        // stop the sounds registered under key 1
        if (soundEventMap != null && soundInstances != null) {
            int[][] flagArray = soundEventMap.get(1);

            for (int i = 0; i < flagArray.length; i++) {
                for (int j = 0; j < flagArray[i].length; j++) {
                    Long instanceID = soundInstances.get(flagArray[i][j]);

                    if (instanceID != null) {
                        SoundManager.stopSound(flagArray[i][j], instanceID);
                        soundInstances.remove(flagArray[i][j]);
                    }
                }
            }
        }

        if (listener != null) {
            listener.onAnimationStateChanged(currentAnimation, nextAnimation);
        }
    }

    /**
     * A single name maps to an effect id, with "2" appended first in alternate mode, so "shake"
     * becomes "shake2"; a list such as "a,b" picks one entry at random with no suffix. The id and
     * info go to CameraController.shakeCamera.
     */
    public final void showDebugEffect(String effects, String info) {
        String[] splitEffect = Utility.splitString(effects, ",");
        if (splitEffect.length == 1) {
            int effectId = PlatformService.isAlternateMode() ? PlatformService.getIdFromName(splitEffect[0] + "2") : PlatformService.getIdFromName(splitEffect[0]);
            CameraController.shakeCamera(effectId, info);
        } else {
            int selectedEffect = PlatformService.getIdFromName(splitEffect[PlatformService.getRandomInt(splitEffect.length)]);
            CameraController.shakeCamera(selectedEffect, info);
        }
    }

    public SpineSkeleton() {
    }

    /**
     * Any direct call cancels a queued pendingAnimation. The new id and loop count are stored
     * before calling Spine, so even when the id is not found and the exception is only logged,
     * currentAnimation and loopCount hold the requested values. Loop count -1 sets a looping
     * track; any other value plays once per set, and onTrackEnd handles repeats.
     */
    public void setAnimation(int animationIndex, int loopCount) {
        // reset pending animation
        pendingAnimation = 0;
        // The switch hook, which stops key-1 sounds, runs only when the id changes; setting the
        // same animation again restarts it without stopping them.
        if (currentAnimation != animationIndex) {
            onAnimationSwitch(currentAnimation, animationIndex);
        }

        currentAnimation = animationIndex;
        this.loopCount = loopCount;
        this.loopsPlayed = 0;

        try {
            animationState.setAnimation(0, animationIndex, loopCount == -1);
        } catch (IllegalArgumentException e) {
            Debug.log("ANIM: " + PlatformService.getStringFromId(animationIndex) + " NOT FOUND IN entity: " + entity + " , skeleton path: " + skeletonPath);
        }
    }

    /**
     * true maps to loopCount -1 (forever), false to 1 (a single play).
     */
    public void setAnimationLoop(int animationIndex, boolean value) {
        setAnimation(animationIndex, value ? -1 : 1);
    }

    public void setAnimationByName(String animationName, int loopCount) {
        setAnimation(PlatformService.getIdFromName(animationName), loopCount);
    }

    public void setAnimationByNameLoop(String animationName, boolean loopCount) {
        setAnimationLoop(PlatformService.getIdFromName(animationName), loopCount);
    }

    /**
     * Sets the default crossfade duration used for animation pairs that have no mix of their own.
     */
    public void updateAnimationTime(float deltaTime) {
        stateData.setDefaultMix(deltaTime);
    }

    public void setTimeScale(float scale) {
        timeScale = scale;
    }

    /**
     * Tracked sounds stop first, then every animation track is cleared.
     */
    public void stop() {
        stopAllSounds();
        animationState.clearTracks();
    }

    /**
     * setSlots puts the slots back to the setup pose, so the new skin's attachments show at once.
     */
    public void setSkin(String skinName, boolean setSlots) {
        skeleton.setSkin(skinName);
        if (setSlots) {
            skeleton.setSlotsToSetupPose();
        }
    }

    public void playAnimation(int animationIndex, int loopCount) {
        setAnimation(animationIndex, loopCount);
    }

    public void setAnimation(int animationIndex, boolean loop) {
        setAnimationLoop(animationIndex, loop);
    }
}
