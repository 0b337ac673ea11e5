/*
 * VFXData holds lists of candidate effect identifiers, and each list belongs to one kind of
 * effect. Its factories fill at most one list, chosen by a numeric type code. parse maps a
 * prefixed name such as "spine/..." to a type code and, for timeline and sprite names, loads the
 * asset before the VFXData is built. createRandomEffect checks the lists in a fixed order and
 * spawns one randomly chosen entry from the first list that applies. Callers usually parse a
 * VFXData once and then call createEffect or createEffectAt each time an effect should appear.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.newgameproject.sf2.particleSystem.GdxParticleVFXManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpriteFrame;

import java.io.IOException;

public class VFXData {
    public int[] spineIds = null;
    public int[] additiveSpineIds = null;


    public int[] extraIds = null;
    //GDX PARTICLE EFFECTS
    public String[] particleNames = null;
    public String[] spriteNames = null;
    //TIMELINE FX
    public String[] timelineNames = null;
    public int[] trailIds = null;

    public VFXData() {
    }

    public static Entity createEffect(VFXData vfxData, float x, float y, boolean pingpong, int layer, float scale, float alpha, boolean additive, Entity controller, boolean setInObjectManager, Bone bone) {
        return createRandomEffect(vfxData,x,y,pingpong,layer,scale,alpha,additive,controller,setInObjectManager,bone,-1);
    }

    /**
     * The branches are tried in this order: additive spine, spine, sprite, timeline, trail. Only
     * the first non-null list is used. If every list is null, or only particleNames is set, the
     * method returns null.
     */
    public static Entity createRandomEffect(VFXData vfxData, float x, float y, boolean pingpong, int layer, float scale, float alpha, boolean additive, Entity controller,  boolean setInObjectManager, Bone bone,int assignedTrailID) {
        GameObject vfx = null;
        if (vfxData.additiveSpineIds != null) {
            // Each branch picks one entry at random over the list length, so repeated calls on the
            // same VFXData can spawn different effects.
            AdditiveVFX additiveVFX = AdditiveVFX.createAdditiveVFX(vfxData.additiveSpineIds[PlatformService.getRandomInt(vfxData.additiveSpineIds.length)], x, y, pingpong, layer, scale, alpha,
                    additive, 1,1,1,1,1, controller, setInObjectManager,bone);
            vfx = additiveVFX;
        } else if (vfxData.spineIds != null) {
            VFX fx = VFX.createVFX(vfxData.spineIds[PlatformService.getRandomInt(vfxData.spineIds.length)], x, y, setInObjectManager, layer, scale, alpha, additive, 1,1,1,1,
                    bone, controller, true, false);
            vfx = fx;
        } else if (vfxData.spriteNames != null) {
            String name = vfxData.spriteNames[PlatformService.getRandomInt(vfxData.spriteNames.length)];
            // If the sprite lookup or spawn throws, the error is printed and vfx stays null, so
            // the caller gets null rather than an exception.
            try {
                SpriteVFX spriteVFX = SpriteVFX.spawnAnchored(PlatformService.getIdFromName(Utility.normalizePath(name)),x,y,setInObjectManager,layer, scale,alpha,additive, 1,1,1,1,
                        bone, controller, -1);
                vfx = spriteVFX;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (vfxData.timelineNames != null && Game.isInitialized) {
            // The caller's layer, additive and colour arguments are not used here: layer is always
            // 1, additive is false and the tint is 255 on all four channels.
            ParticleFX fx = ParticleFX.createParticleFX(vfxData.timelineNames[PlatformService.getRandomInt(vfxData.timelineNames.length)], x, y, setInObjectManager, 1, scale,alpha,
                    false, 255,255,255,255,
                    bone, controller, false, false,true);
            vfx = fx;
            // startEffect runs only on a created effect, so a failed creation returns null without
            // starting anything.
            if (fx != null)
                fx.startEffect();
        } else if (vfxData.trailIds != null){
            Entity returnGO = null;
            TrailJsonData assignedTrailData = null;
            // An assignedTrailID of -1 means no stored trail data is requested. Stored data is
            // also skipped when Trail.trailDataMap is null.
            if (assignedTrailID != -1 && Trail.trailDataMap != null){
                assignedTrailData = Trail.trailDataMap.get(assignedTrailID);
            }
            // If no stored data was found, a random id from trailIds is used instead. For example,
            // an id missing from the map still produces a trail.
            if (assignedTrailData == null){
                Trail trail = Trail.createTrail(vfxData.trailIds[PlatformService.getRandomInt(vfxData.trailIds.length)], 40,x, y, setInObjectManager, alpha,
                        bone, controller);
                returnGO = trail;

            }else {
                Trail trail = Trail.createTrailFromData(assignedTrailData, x, y, setInObjectManager,
                        bone, controller);
                returnGO = trail;
            }
            vfx = (GameObject) returnGO;

        } else if (vfxData.particleNames != null) {

        }
        return vfx;
    }

    public static Entity createEffectAt(VFXData vfxData, Point point, boolean pingpong, int layer, float scale, float alpha, boolean additive, Entity controller, boolean setInObjectManager, Bone bone) {
        return createEffect(vfxData, point.x, point.y, pingpong, layer, scale,alpha,additive, controller,setInObjectManager,bone);
    }

    /**
     * Wraps the single id in a one-element array, so the effect is always picked from one
     * candidate.
     */
    public static VFXData fromIntId(int id, int type) {
        return fromIntIds(new int[]{id}, type);
    }

    public static VFXData fromStringId(String id, int type) {
        return fromStringIds(new String[]{id}, type);
    }

    /**
     * Type codes: 1 spine, 2 additive spine, 3 timeline, 4 sprite, 5 trail, 7 extra. For codes 1,
     * 2, 5 and 7 the caller's array is stored as is, so later changes to it show through. For 3
     * and 4 the ids are turned into names. Any other code, including 6, returns a VFXData with
     * every list null.
     */
    public static VFXData fromIntIds(int[] ids, int type) {
        VFXData data = new VFXData();
        if(type == 1) {
            data.spineIds = ids;
        }
        else if(type == 2) {
                data.additiveSpineIds = ids;
        }else if (type == 7){
            data.extraIds = ids;
        }
        else if(type == 3) {
            data.timelineNames = new String[ids.length];
            for(int i = 0; i < data.timelineNames.length; i++) {
                data.timelineNames[i] = PlatformService.getStringFromId(ids[i]);
            }
        }
        else if(type == 4) {
            data.spriteNames = new String[ids.length];
            for(int i = 0; i < data.spriteNames.length; i++) {
                data.spriteNames[i] = PlatformService.getStringFromId(ids[i]);
            }
        }
        else if (type == 5){
            data.trailIds = ids;
        }
        return data;
    }

    /**
     * This is the string counterpart of fromIntIds. Spine, additive and extra names become ids
     * through PlatformService.getIdFromName, and trail names through Trail.getTrailId. Timeline
     * and sprite names are copied into new arrays.
     */
    public static VFXData fromStringIds(String[] ids, int type) {
        VFXData data = new VFXData();
        if(type == 1) {
            data.spineIds = new int[ids.length];
            for(int i = 0; i < data.spineIds.length; i++) {
                data.spineIds[i] = PlatformService.getIdFromName(ids[i]);
            }
        }
        else if(type == 2) {
            data.additiveSpineIds = new int[ids.length];
            for(int i = 0; i < data.additiveSpineIds.length; i++) {
                data.additiveSpineIds[i] = PlatformService.getIdFromName(ids[i]);
            }
        }
        else if(type == 3) {
            data.timelineNames = new String[ids.length];
            for(int i = 0; i < data.timelineNames.length; i++) {
                data.timelineNames[i] = ids[i];
            }
        }
        else if(type == 4) {
            data.spriteNames = new String[ids.length];
            for(int i = 0; i < data.spriteNames.length; i++) {
                data.spriteNames[i] = ids[i];
            }
        } else if (type == 5) {
            data.trailIds = new int[ids.length];
            for (int i = 0; i < data.trailIds.length; i++) {
                data.trailIds[i] = Trail.getTrailId(ids[i]);
            }
        } else if(type == 7) {
            data.extraIds = new int[ids.length];
            for(int i = 0; i < data.extraIds.length; i++) {
                data.extraIds[i] = PlatformService.getIdFromName(ids[i]);
            }
        }  else if(type == 6) {
            data.particleNames = new String[ids.length];
            for(int i = 0; i < data.particleNames.length; i++) {
                // For example, the name "spark" becomes "particleEffect/spark/spark.p". The same
                // path is preloaded right away, so the effect is ready before first use.
                data.particleNames[i] = "particleEffect/"+ids[i] + "/"+ids[i]+".p";
                GdxParticleVFXManager.preloadEffect("particleEffect/"+ids[i] + "/"+ids[i]+".p");
            }
        }
        return data;
    }

    /**
     * Loads the timeline effect; returns false if it is missing.
     * @param fxName
     *
     */
    public static boolean loadParticleEffect(String fxName) {
        // Only a RuntimeException counts as a missing effect. Logging has its own try, so a
        // failure while logging still leads to the false return.
        try {
            ParticleEffectManager.getInstance().loadEffect("Images/GameObjects/particleEffects/" + fxName);
        } catch (RuntimeException e) {
            try {
                e.printStackTrace();
                Debug.log("VFXData Effect Missing: " + fxName, (short) 2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * The name is normalized before the id is looked up. Frames are loaded only when the cache
     * exists and this id is not cached yet, and each loaded sprite gets a frame duration of 1000.
     * An IOException is printed. The method returns true on every path, so parse's sprite branch
     * never rejects a name.
     */
    public static boolean loadSprite(String fxName) {
        fxName = Utility.normalizePath(fxName);
        int id = PlatformService.getIdFromName(fxName);
        if (SpriteVFX.frameCache != null && SpriteVFX.frameCache.get(id) == null) {
            try {
                SpriteVFX.frameCache.put(id, SpriteFrame.loadFrames("Images/Sprites/" + fxName));
                SpriteVFX.frameDurations.put(PlatformService.getIdFromName(fxName), 1000);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * A null name or "---" means no effect, and the method returns null. A known prefix picks the
     * type and is stripped: for example, "spine/hit" becomes fromStringId("hit", 1). A name with
     * no prefix uses the type argument, and type 3 is loaded first. A failed timeline load returns
     * null.
     */
    public static VFXData parse(String  effectName, int type){

        if (effectName == null || effectName.equals("---")) return null;
        if (effectName.startsWith("spine/")) {
            String fxName = effectName.substring("spine/".length());
            VFXData vfxData = VFXData.fromStringId(fxName, 1);
            return vfxData;
        } else if (effectName.startsWith("additiveSpine/")) {
            String fxName = effectName.substring("additiveSpine/".length());
            VFXData vfxData = VFXData.fromStringId(fxName, 2);
            return vfxData;
        } else if (effectName.startsWith("timelineFX/")) {
            String fxName = effectName.substring("timelineFX/".length());
            if (loadParticleEffect(fxName)) {
                VFXData vfxData = VFXData.fromStringId(fxName,3);
                return vfxData;
            }
        } else if (effectName.startsWith("trailSprite/")) {
            String fxName = effectName.substring("trailSprite/".length());
            VFXData vfxData = VFXData.fromStringId(fxName, 5);
            return vfxData;
        } else if (effectName.startsWith("sprite/")) {
            String fxName = effectName.substring("sprite/".length());
            if (loadSprite(fxName)) {
                VFXData vfxData = VFXData.fromStringId(fxName, 4);
                return vfxData;
            }
        }
        else {
            if (type == 3) {
                if (loadParticleEffect(effectName)) {
                    VFXData vfxData = VFXData.fromStringId(effectName,3);
                    return vfxData;
                }
            } else {
                VFXData vfxData = VFXData.fromStringId(effectName, type);
                return vfxData;
            }
        }
        return null;
    }

    /**
     * Uses type 2, so a name with no prefix becomes an additive spine effect.
     */
    public static VFXData fromName(String  effectName){
        return parse(effectName,2);
    }
}
