/*
 * Manages pooled one-shot sprite effects such as blasts, smoke, confetti and arm flashes.
 * initCaches builds the pool and the per-sprite tables for duration, scale, offset, rotation and
 * chaining, and loadFrames fills frameCache with each sprite's frames. A spawn call takes an
 * instance from the pool, configures it from those tables and adds it to the PolygonMap. Each
 * update moves the effect with its anchor and advances its animation. When the animation
 * completes, the owner is notified and the effect is marked removed, and updateCache returns it to
 * the pool.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpriteFrame;

/**
 * Pooled one-shot sprite animation. Every static table is keyed by
 * PlatformService.getIdFromName(Utility.normalizePath(path)), so a hash built any other way misses. The
 * tables exist only between initCaches and releaseCaches.
 */
public class SpriteVFX extends GameObject {
    /**
     * Created with 250 preallocated instances by initCaches and set to null by releaseCaches, so
     * every spawn method needs initCaches to have run first.
     */
    public static ObjectPool vfxPool;
    // Scale multiplier per sprite
    public static DictionaryKeyValue<Integer, Float> frameScales;

    // Default animation duration per sprite
    public static DictionaryKeyValue<Integer, Integer> frameDurations;
    // Sprites listed here keep the given angle, all others get a random rotation
    public static DictionaryKeyValue<Integer, Integer> randomRotationFrames;
    // Sprite ids whose frames are replaced by those of another sprite
    public static DictionaryKeyValue<Integer, Integer> chainedFrames;
    // Keep references for all VFX animation's frames via filename hashes
    public static DictionaryKeyValue<Integer, SpriteFrame[]> frameCache;
    /**
     * Id of the first medium frame, computed once at class load with the same getIdFromName and
     * normalizePath steps that initCaches uses for its keys.
     */
    public static final int mediumBlastId;

    static {
        PlatformService.getIdFromName(Utility.normalizePath("Images/Sprites/smallBlast/smallBlast1"));
        mediumBlastId = PlatformService.getIdFromName(Utility.normalizePath("Images/Sprites/medium/medium1"));
    }

    /**
     * Set while dispose runs so that a second dispose reached during that call returns at once,
     * and cleared at the end so a reused instance can be disposed again.
     */
    public boolean disposed = false;
    public Entity owner; // The entity that spawned this VFX, returns removal event to handle state changes when the VFX is done playing
    /**
     * Both offset tables are created at class load, set to null by releaseCaches and recreated by
     * initCaches; the getters treat a null table or a missing key as an offset of 0.
     */
    public static DictionaryKeyValue<Integer, Integer>  verticalOffsets = new DictionaryKeyValue<Integer, Integer>();// Offset applied on the whole render


    //Offset applied on the whole render
    public static DictionaryKeyValue<Integer, Integer> horizontalOffsets= new DictionaryKeyValue<Integer, Integer>() ;
    public Bone anchor; // If provided, the VFX is positioned relative to this

    /**
     * When true, updateVisuals snaps to anchor on every update and calls anchor.getWorldX(), so
     * this needs a non-null anchor; spawn, spawnAt and spawnSimple always pass a null anchor.
     */
    public boolean followsAnchor;
    /**
     * Copied from configure after setAnimation has already received the same count.
     */
    public int loops;
    public SpriteVFX() {
        // Runs for every instance the pool preallocates; setup is an empty hook.
        super(433);
        setup();
    }

    public void setup() {

    }


    // Various spawn methods so we can limit the number of parameters passed and choose the most straightforward solution
    // Note: Everything gets positioned relative to the anchor if provided

    public static SpriteVFX spawn(int spriteType, float x, float y, boolean followsAnchor, int loops, float angleDegrees, float scale, Entity parent) {
        // Delegates with no mirroring, opaque white color (every channel 1), no anchor and a
        // duration of -1, which picks the sprite's default duration.
        return spawnAt(spriteType, x, y, followsAnchor, loops, angleDegrees, scale, false, 1f, 1f, 1f, 1f, parent);
    }
    public static SpriteVFX spawnWithAngle(int spriteType, float x, float y, boolean followsAnchor, int loops, float angleDegrees, float scale, boolean isMirrored, float r, float g, float b, float a, Bone anchor, Entity parent,int duration, float zpos) {
        // The pool may return null when it runs out, so every spawn method can return null and
        // callers must check for it.
        SpriteVFX vfx = (SpriteVFX) vfxPool.acquire(SpriteVFX.class);
        if (vfx == null) {
            Debug.log("Sprite Pool Empty");
            return null;
        }
        // Takes zpos as given, though configure still replaces it for sprites whose name contains
        // smallBlast or medium.
        vfx.configure(spriteType, x, y, followsAnchor, loops, angleDegrees, scale, isMirrored, r, g, b, a, anchor, parent,duration,zpos);
        vfx.gameObject = null;
        // configure has already cleared the removed flag, so the instance is active as soon as the
        // map holds it.
        PolygonMap.getInstance().addEntity(vfx);
        return vfx;
    }
    public static SpriteVFX spawnAnchored(int spriteType, float x, float y, boolean followsAnchor, int loops, float angleDegrees, float scale, boolean isMirrored, float r, float g, float b, float a, Bone anchor, Entity parent, int duration) {
        SpriteVFX vfx = (SpriteVFX) vfxPool.acquire(SpriteVFX.class);
        if (vfx == null) {
            Debug.log("Sprite Pool Empty");
            return null;
        }
        // Reads parent.zDepth, so parent must be non-null here and in spawn, spawnAt and
        // spawnSimple, which all end up in this method.
        vfx.configure(spriteType, x, y, followsAnchor, loops, angleDegrees, scale, isMirrored, r, g, b, a, anchor, parent,duration,parent.zDepth);
        vfx.gameObject = null;
        PolygonMap.getInstance().addEntity(vfx);
        return vfx;
    }

    public static SpriteVFX spawnAt(int spriteType, float x, float y, boolean followsAnchor, int loops, float angleDegrees, float scale, boolean isMirrored, float r, float g, float b, float a, Entity parent) {
        // A duration of -1 makes getFrameDuration use the table default, for example 850 for
        // medium1.
        return spawnAnchored(spriteType, x, y, followsAnchor, loops, angleDegrees, scale, isMirrored, r, g, b, a, null, parent,-1);
    }

    // Default color
    public static SpriteVFX spawnSimple(int spriteType, float x, float y, boolean followsAnchor, int loops, float angleDegrees, float scale, boolean isMirrored, Entity parent) {
        return spawnAt(spriteType, x, y, followsAnchor, loops, angleDegrees, scale, isMirrored, 1f, 1f, 1f, 1f, parent);
    }

    /**
     * Clears each table, then sets the pool to null; the null pool is what lets a later initCaches
     * build everything again.
     */
    public static void releaseCaches() {
        if (frameCache != null) { frameCache.clear(); }
        frameCache = null;
        if (chainedFrames != null) { chainedFrames.clear(); }
        chainedFrames = null;
        if (frameCache != null) { frameCache.clear(); }
        if (frameDurations != null) { frameDurations.clear(); }
        frameDurations = null;
        if (frameScales!= null) { frameScales.clear(); }
        if (randomRotationFrames != null) { randomRotationFrames.clear(); }
        if (verticalOffsets != null) { verticalOffsets.clear(); }
        verticalOffsets = null;
        if (horizontalOffsets != null) { horizontalOffsets.clear(); }
        horizontalOffsets = null;


        Bullet.initPool(vfxPool, SpriteVFX.class);
        vfxPool = null;
    }

    /**
     * All setup is guarded by vfxPool == null, so repeated calls do nothing. If a step throws
     * after the pool is assigned, the error is logged and later calls skip the block because
     * vfxPool is already set.
     */
    public static void initCaches() {
        try {
            if (vfxPool == null) {
                vfxPool = new ObjectPool();
                vfxPool.preallocate(SpriteVFX.class, 250);
                frameCache = new DictionaryKeyValue<Integer, SpriteFrame[]>();
                frameDurations = new DictionaryKeyValue<Integer, Integer>();
                randomRotationFrames = new DictionaryKeyValue<Integer, Integer>();
                frameScales = new DictionaryKeyValue<>();
                chainedFrames = new DictionaryKeyValue<Integer, Integer>();

                // Load the sprite packages
                Bitmap.loadPackage("Images/Sprites/smallBlast/package");
                Bitmap.loadPackage("Images/Sprites/medium/package");

                // Default durations, used only when a spawn passes -1. They reach
                // FrameAnimation.setFrames through getFrameDuration in configure.
                frameDurations.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/smallBlast/smallBlast1")), 800);
                frameDurations.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/smallBlast/smallBlast2")), 800);
                frameDurations.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/smallBlast/smallBlast3")), 850);
                frameDurations.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/smallBlast/smallBlast4")), 850);
                frameDurations.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/medium/medium1")), 850);
                frameDurations.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/medium/medium2")), 850);
                frameDurations.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/medium/medium3")), 850);
                frameDurations.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/big/big1")), 1000);
                frameDurations.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/gaint/gaint1")), 1000);
                frameDurations.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke1")), 1000);
                frameDurations.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke2")), 1000);
                frameDurations.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/sideConfetti/1")), 1500);
                frameDurations.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/sideConfetti_big/1")), 1500);
                frameDurations.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/sideConfetti/1")), 1500);
                frameDurations.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/arm1/arm1")), 320);
                frameDurations.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/arm2/arm2")), 320);
                frameDurations.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/arm3/arm3")), 320);

                // These multipliers multiply the scale passed to a spawn method: a spawn scale of
                // 1.0 on arm1 is drawn at 1.6, and sprites with no entry keep a factor of 1.0.
                frameScales.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/arm1/arm1")), 1.6f);
                frameScales.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/arm2/arm2")), 1.6f);
                frameScales.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/arm3/arm3")), 1.6f);

                // Both tables normally exist from class load and are only null after
                // releaseCaches, so they are recreated only in that case.
                if (horizontalOffsets == null) { horizontalOffsets = new DictionaryKeyValue<Integer, Integer>(); }
                if (verticalOffsets == null) { verticalOffsets = new DictionaryKeyValue<Integer, Integer>(); }

                horizontalOffsets.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke1")), 0);
                // With no anchor, fire_smoke is placed at y - 60; with an anchor,
                // getVerticalOffset scales the -60 by the anchor's X scale.
                verticalOffsets.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke1")), -60);

                horizontalOffsets.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke2")), 0);
                verticalOffsets.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke2")), -60);

               // Only the presence of a key is read. Listed sprites keep the spawn angle, while
               // unlisted ones such as the arm sprites get an angle from
               // PlatformService.getRandomInt(360).
               randomRotationFrames.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/gaint/gaint1")), 0);
               randomRotationFrames.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/big/big1")), 0);
               randomRotationFrames.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/medium/medium1")), 0);
               randomRotationFrames.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/medium/medium2")), 0);
               randomRotationFrames.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/medium/medium3")), 0);
               randomRotationFrames.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/sideConfetti/1")), 0);


               randomRotationFrames.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/smallBlast/smallBlast1")), 0);
               randomRotationFrames.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/smallBlast/smallBlast2")), 0);
               randomRotationFrames.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/smallBlast/smallBlast3")), 0);
               randomRotationFrames.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/smallBlast/smallBlast4")), 0);

               randomRotationFrames.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke1")), 0);
               randomRotationFrames.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke2")), 0);
               randomRotationFrames.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/sideConfetti/1")), 0);
               randomRotationFrames.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/sideConfetti_big/1")), 0);

               frameScales.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/smallBlast/smallBlast1")), 1.2f);
               frameScales.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/smallBlast/smallBlast2")), 1.2f);
               frameScales.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/smallBlast/smallBlast3")), 1.2f);
               frameScales.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/smallBlast/smallBlast4")), 1.2f);

               frameScales.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/medium/medium1")), 1.2f);
               frameScales.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/medium/medium2")), 1.2f);
               frameScales.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/medium/medium3")), 1.2f);

               frameScales.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/big/big1")), 1.0f);
               frameScales.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/gaint/gaint1")), 1.0f);

               frameScales.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke1")), 1.0f);
               frameScales.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke2")), 1.0f);


               // fire_smoke1 maps to fire_smoke2, so loadFrames caches and configure plays
               // fire_smoke2's frames and table entries whenever fire_smoke1 is asked for.
               chainedFrames.put(PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke1")), PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke2")));

                PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/smallBlast/smallBlast1"));
                PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/smallBlast/smallBlast2"));
                PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/smallBlast/smallBlast3"));
                PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/smallBlast/smallBlast4"));
                PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/medium/medium1"));
                PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/medium/medium2"));
                PlatformService.getIdFromName( Utility.normalizePath("Images/Sprites/medium/medium3"));
            } // if (vfxPool == null)
        }
        catch (Exception exception) {
            Debug.log("Error creating VFX Pool");
            exception.printStackTrace();
        }
    }


    /**
     * Load frames dynamically during runtime
     *
     * @param partialFileName path of the sprite frames
     */
    public static void loadFrames(String partialFileName) {
        // The id is built the same way as the table keys, and loadFrames must run for a sprite
        // before it is spawned or configure finds no frames.
        int hash = PlatformService.getIdFromName( Utility.normalizePath(partialFileName));
        // Return a chained frame reference if one is available
        if (chainedFrames != null && chainedFrames.get(hash) != null) {
            // Loads the target of the chain instead of the requested sprite, because configure
            // also switches to the target before reading frameCache.
            hash = chainedFrames.get(hash).intValue();
        }

        // Loads only once per id, and does nothing while frameCache is null, that is, before
        // initCaches or after releaseCaches.
        if (frameCache != null && frameCache.get(hash) == null) {
            try {
                // Turns the id back into its path string to load the frames. If loading throws,
                // the key stays empty and configure later logs SPRITE NOT LOADED.
                frameCache.put(hash, SpriteFrame.loadFrames(PlatformService.getStringFromId(hash)));
            } catch (Exception exception) {
                if (!Game.isAdsAllowed)
                   {    exception.printStackTrace();   }
            }
        }
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // The owner is told before the removal flag is set, so during that callback the effect is
        // still active.
        if (owner != null) {
            owner.onSpriteVfxFinished(this, animationId);
        }
        finishPlayback();
    }


    @Override
    public void resetVelocity() {
        velocity.set(0, 0);
    }

    @Override
    public boolean onCollision(GameObject go) {
        return false;
    }


    @Override
    public boolean isWithinRect(Rect rect) {
        // Both rectangle tests always return true, so effects are never culled by bounds.
        return true;
    }

    @Override
    public boolean isInRect(Rect rect) {
        return true; // Always draw
    }


    // Uses the given duration unless it is -1, otherwise the sprite's default duration
    public final int getFrameDuration(int hash, int inputDuration) {
        // An explicit duration is returned as is, so spawnAnchored with 500 gives 500, while -1
        // gives the table value, such as 850 for smallBlast3. If both lookups fail, the first
        // exception is printed and -1 is returned.
        if (inputDuration == -1) {
            try {
                // A missing key gives null, and intValue throws. The fallback retries with
                // "Images/Sprites/" prefixed to the hash's string, without normalizePath.
                return frameDurations.get(hash).intValue();
            } catch (Exception exception) {
                try {
                    return frameDurations.get(PlatformService.getIdFromName( "Images/Sprites/" + PlatformService.getStringFromId(hash))).intValue();
                } catch (Exception fallbackException) {
                    exception.printStackTrace();
                    return inputDuration;
                }
            }
        }
        return inputDuration;
    }

    public final float getHorizontalOffset(int hash) {
        // Values are stored as ints and returned as floats; unlike the vertical offset, this one
        // is never scaled by the anchor.
        if (horizontalOffsets != null && horizontalOffsets.get(hash) != null) {
            return horizontalOffsets.get(hash).intValue();
        }
        return 0f;
    }

    public final float getVerticalOffset(int hash) {
        // Reads the anchor field, so configure sets this.anchor before it computes the position.
        if (verticalOffsets != null && verticalOffsets.get(hash) != null) {
            float verticalOffset = verticalOffsets.get(hash).intValue();
            // For fire_smoke's -60 and an anchor.getScaleX() of 0.5, the result is -30.
            if (anchor != null) {
                // Scaled by the anchor's factor
                return verticalOffset * anchor.getScaleX();
            }
            return verticalOffset;
        }
        return 0f;
    }
    @Override
    public void updateCache() {
        // Gives this instance back to vfxPool, so vfxPool must still be non-null when this runs.
        vfxPool.release(this);
    }

    /**
     * Reads chainedFrames, frameScales, randomRotationFrames and frameCache without null checks,
     * so it needs initCaches to have run.
     */
    public final void configure(int spriteType, float x, float y, boolean followsAnchor, int loops, float angleDegrees, float scale, boolean isMirrored, float r, float g, float b, float a, Bone anchor, Entity parent,int paraDuration,float zpos) {
        // Always use the chain if available
        if (chainedFrames.get(spriteType) != null) {
            // Switches the sprite first, so every later lookup (offsets, rotation, scale, frames,
            // duration and name) uses the chained sprite.
            spriteType = chainedFrames.get(spriteType);
        }
        this.anchor = anchor;
        if (anchor != null) {

            // With an anchor, x and y are ignored and the anchor's world position plus the
            // sprite's offsets is used.
            position.x = anchor.getWorldX() + getHorizontalOffset(spriteType);
            position.y = anchor.getWorldY() + getVerticalOffset(spriteType);
        } else {
            position.x = x + getHorizontalOffset(spriteType);
            position.y = y + getVerticalOffset(spriteType);
        }
        velocity.set(0, 0);
        this.followsAnchor = followsAnchor;
        // Stores the sprite id, and updateVisuals casts it back to int to look up offsets while
        // following the anchor.
        this.renderLayer = spriteType;
        if (randomRotationFrames.get(spriteType) != null) {
            // positionZ holds the rotation in degrees, which drawEntity negates.
            this.positionZ = angleDegrees;
        } else {
            this.positionZ = PlatformService.getRandomInt(360);
        }

        Float scaleFloat = frameScales.get(spriteType);
        if (scaleFloat==null){scaleFloat=1.0f;}
        // For example, a spawn scale of 2 on smallBlast1, whose factor is 1.2, gives 2.4.
        scale *= scaleFloat;
        setScale(scale);
        this.owner = parent;
        this.zDepth=zpos;
        // Mirroring negates the X scale after setScale has applied the combined value.
        if (isMirrored) {setScaleXY(-1 * getScaleValue(), getScaleY());}

        // Attach our frame animations
        SpriteFrame[] frames = frameCache.get(spriteType);


        // A missing sprite is only logged, and the animation still gets null frames; drawEntity
        // checks for that and draws nothing.
        if (frames == null) {
            Debug.log("SPRITE NOT LOADED: " + PlatformService.getStringFromId(spriteType));
        }
        try {
            animation = new FrameAnimation(this);
            animation.setFrames(frames, getFrameDuration(spriteType, paraDuration));

            // Starts animation 0 with the given loop count; its completion leads to
            // onAnimationComplete.
            animation.setAnimation(0, true, loops);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        color.set(r, g, b, a);
        onCreated();
        updateCameraScale();

        // A pooled instance was marked removed by finishPlayback in its last use, so the flag must
        // be cleared before it is active again.
        setRemoved(false);
        int currentMapNo = GameManager.currentView.viewId;
        // isGUIEntity is false only when the current view id is 500 or 524.
        isGUIEntity = currentMapNo != 500 && currentMapNo != 524;
        this.loops = loops;


        // Replaces the zDepth from configure's arguments for sprites whose name contains these
        // substrings. uniqueId / 100 separates effects of the same kind: a smallBlast with
        // uniqueId 250 gets 52.5.
        String sprieName = PlatformService.getStringFromId(spriteType);
        if (sprieName.contains("smallBlast")){
            this.zDepth=  50+uniqueId  / 100f;
        }
        else if (sprieName.contains("medium")) {
            this.zDepth = 55+uniqueId / 100f;
        }

    }

    public final void finishPlayback() {
        // Only marks the effect as removed; giving it back to the pool is left to updateCache.
        setRemoved(true);
    }



    @Override
    public void deallocate() {
        // Drops the owner reference so a finished effect no longer calls back into its spawner.
        this.owner = null;
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }


    @Override
    public void drawEntity(PolygonBatch batch, Point s) {
        try {
            if (animation != null) {
                if (animation.frames != null) {
                    // Looks up the frame for the current animation and frame index and offsets it
                    // by s. For example, position.x 400, an animation width of 128 and s.x 100
                    // give _x = 400 - 64 - 100 = 236.
                    SpriteFrame frame = animation.frames[animation.currentAnimation][animation.currentFrame];
                    float _x = (position.x - (animation.getWidth() / 2) - s.x);
                    float _y = (position.y - (animation.getHeight() / 2) - s.y);
                    float maxWidth = animation.getWidth() / 2;
                    float maxHeight = animation.getHeight() / 2;
                    // The rotation is negated, and the 0 to 1 color channels are converted to 0 to
                    // 255 integers.
                    Bitmap.drawSpriteFrameRotated(batch, frame, _x, _y, maxWidth, maxHeight, getScaleValue(), getScaleY(), -positionZ,  (int) (color.r * 255), (int) (color.g * 255), (int) (color.b * 255), (int) (color.a * 255));
                }
            }
        } catch (Exception exception) {
            // Drawing errors are printed only when Game.isAdsAllowed is true, while loadFrames
            // prints only when it is false.
            if (Game.isAdsAllowed) exception.printStackTrace();
        }
    }

    @Override
    public void updateVisuals() {

        // animationSpeed is fixed at 1 here, so velocity and the initialSpeed correction are
        // applied once per update.
        animationSpeed = 1f;
        // Follow the anchor if attached to one
        if (followsAnchor) {
            // Snapping here reapplies the offsets added in configure.
            position.x = anchor.getWorldX() + getHorizontalOffset((int) renderLayer);
            position.y = anchor.getWorldY() + getVerticalOffset((int) renderLayer);
        }
        // Only the x part of velocity is applied, and configure sets velocity to zero.
        position.x += velocity.x * animationSpeed;
        try {
            animation.update();
        } catch (Exception exception) {
            if (Game.isAdsAllowed) exception.printStackTrace();
        }

        // Each update subtracts SimpleObject's initialSpeed, so effects shift against that
        // object's motion: an initialSpeed.x of 3 moves an effect 3 units left per update.
        if (SimpleObject.getInstance() != null) {
            position.x -= SimpleObject.getInstance().initialSpeed.x * animationSpeed;
            position.y -= SimpleObject.getInstance().initialSpeed.y * animationSpeed;
        }
    }

    @Override
    public void updateLogic() {
    }

    @Override
    public void onCreated() {
        // Builds a 20 by 20 box around the position that configure has just set; it is not updated
        // as the effect moves.
        boundsLeft = position.x - 10;
        boundsRight = position.x + 10;
        boundsTop = position.y - 10;
        boundsBottom = position.y + 10;
    }

    @Override
    public void dispose() {
        if (this.disposed) {return;}
        this.disposed = true;
        // Disposing an effect also disposes the entity that spawned it.
        if (this.owner != null) { this.owner.dispose(); }
        this.owner = null;
        this.anchor = null;
        if (this.animation != null) { this.animation.deallocate(); }
        this.animation = null;
        this.animation = null;

        super.dispose();
        // The flag is cleared again once super.dispose returns, so the guard only blocks reentry
        // while this call is running.
        this.disposed = false;
    }





    @Override
    public void handleAnimationEvent(int events, float transitionTime, String callFunction) {
    }

    @Override
    public boolean hasCollision() {
        return false;
    }



}
