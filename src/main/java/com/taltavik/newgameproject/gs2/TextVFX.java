/*
 * Manages pooled text effects that play a skeleton animation from a cached skeleton. The shared
 * pool must be created by initPool before spawn is called, and it is torn down by clearPool. Each
 * spawned effect is set up, placed at a fixed draw depth and added to the polygon map. Each frame
 * it moves vertically along with the SimpleObject instance, then advances its animation. When it
 * is deallocated it goes back to the pool for reuse.
 */
package com.taltavik.newgameproject.gs2;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.newgameproject.VFX;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

public class TextVFX extends VFX {
    /**
     * Animation ids are looked up by name once, when the class loads, so the random pickers below
     * only return cached ints.
     */
    public final static int powerUpId              = PlatformService.getIdFromName("powerUp");
    public final static int killedId               = PlatformService.getIdFromName("killed");
    public final static int attackUpId               = PlatformService.getIdFromName("attackUp");
    public final static int damageUpId              = PlatformService.getIdFromName("damageUp");
    public final static int arghhId              = PlatformService.getIdFromName("arghh");
    public final static int bangId              = PlatformService.getIdFromName("bang");
    public final static int boomId              = PlatformService.getIdFromName("boom");
    public final static int damnId              = PlatformService.getIdFromName("damn");
    public final static int levelClearId              = PlatformService.getIdFromName("levelClear");
    /**
     * Colours are stored as Points holding normalised RGB components.
     */
    public static Point yellowColor, purpleColor, orangeColor;
    public static ObjectPool pool;

    public static void clearPool(){
        if(pool!=null){
            Object pools[]= pool.poolsByClass.getAllValues();
            // Bounded by the dictionary's size, not by the length of the array, so each value list
            // in the pool is handled once.
            for(int i=0;i<pool.poolsByClass.size();i++){
                ArrayList arr=(ArrayList) pools[i];
                for(int j=0;j<arr.size();j++){
                    if(arr.get(j)!=null){
                        ((VFX)arr.get(j)).dispose();
                    }
                }
                arr.clear();
            }
            pool.dispose();
        }
        // Set to null even when the pool was already null, so a later spawn needs initPool to run
        // again.
        pool=null;
    }

    public static void initPool(){
        try {
            pool = new ObjectPool();
            // Ten TextVFX instances are made up front; spawn fails once all of them are in use.
            pool.preallocate(TextVFX.class, 10);
        }catch (Exception e){
            Debug.log("Error creating VFX Pool");
            e.printStackTrace();
        }
        // Each channel is divided by 255 to give a 0 to 1 range; for example, 181/255 gives about
        // 0.71 for yellow's green.
        yellowColor = new Point(255/255f, 181/255f, 52/255f);
        purpleColor = new Point(219/255f, 143/255f, 255/255f);
        orangeColor = new Point(255/255f, 90/255f, 52/255f);
    }
    public static TextVFX spawn(int animId, float xPos, float yPos, boolean flipX, int rotation, float scaleX, float scaleY, boolean ignoreCamera, float opacity, float oPosX, float oPosY, float duration, Bone boneFollow, Entity parent){
        // The pool hands back a free instance, or null when every instance is already in use.
        TextVFX vfx=(TextVFX)pool.acquire(TextVFX.class);
        if(vfx==null){
            Debug.log("VFX Pool Empty");
            return null;
        }
        vfx.initialize(animId,xPos,yPos,flipX,rotation,scaleX,scaleY,ignoreCamera,opacity,oPosX,oPosY,duration,boneFollow,parent,false,false);
        vfx.owner=null;
        vfx.zDepth = 50;
        // The effect is only drawn and updated after it has been added to the polygon map.
        PolygonMap.getInstance().addEntity(vfx);
        return vfx;
    }
    public TextVFX(){

    }
    public static int randomUpgradeId(){
        int index = PlatformService.getRandomIntInRange(0,2);
        switch (index) {
            case 0:
                return attackUpId;
            case 1:
                return damageUpId;
            case 2:
                // Indices 1 and 2 both give damageUpId, and the fallback after the switch also
                // gives damageUpId.
                return damageUpId;
        }
        return damageUpId;
    }
    public static int randomMessageId(){
        int index = PlatformService.getRandomIntInRange(0,3);
        switch (index){
            case 0: return arghhId;
            case 1: return bangId;
            case 2: return boomId;
            case 3: return damnId;
        }
        return arghhId;
    }
    public static Point randomColor(){
        int index = PlatformService.getRandomIntInRange(0,3);
        switch (index){
            case 0: return yellowColor;
            case 1: return purpleColor;
            case 2: return orangeColor;
        }
        // Any index without a case, such as 3, falls back to yellow.
        return yellowColor;
    }
    @Override
    public void createAnimation() {
        animation= skeletonAnimation =new SkeletonAnimation(this, BitmapCacher.textVfxSkeleton);
    }

    @Override
    public void updateVisuals() {
        SimpleObject simpleObject = SimpleObject.getInstance();
        if(simpleObject != null) {
          // This is how far SimpleObject moved vertically since the last frame, so the text keeps
          // its place relative to it.
          float extraPos = simpleObject.position.y - simpleObject.prevY;
          position.y += extraPos;
        }
        animation.update();
        super.updateVisuals();
    }

    @Override
    public void onInitialize() {

    }

    @Override
    public void deallocate(){
        // The instance goes back to the shared pool rather than being discarded, so spawn can use
        // it again.
        pool.release(this);
    }
}
