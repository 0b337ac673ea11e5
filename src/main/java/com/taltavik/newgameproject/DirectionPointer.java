/*
 * A game object that shows a direction arrow as a skeleton animation, turned to the angle it was
 * placed with. Settings shared by all instances, the invisibility time and the animation cycle
 * count, come from one static config that is loaded once and copied into each instance. Its
 * activate flag can come from map attributes. Float switch events turn it on and off. An
 * interaction hides it and starts a timer, and when that timer ends updateVisuals shows it again
 * and replays the direction animation. A static flag, set by active map-placed pointers, stops
 * pointers without map info from drawing or updating.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class DirectionPointer extends GameObject {
    /**
     * Map-placed pointers clear this in refreshState and set it in updateVisuals while activated;
     * pointers with no mapInfo return early from drawing and updating while it is true.
     */
    public static boolean anyPointerActive;
    /**
     * Shared by every instance; loadConfig builds it only when it is null, so it must be cleared
     * before new values can be read.
     */
    public static ConfigrationAttributes config;

    public Timer invisibleTimer;
    public int invisibleTime;
    public int cyclesToPlay;
    public boolean activated;

    public static int goRightAnimation = PlatformService.getIdFromName("go_right");
    public static int goLeftAnimation = PlatformService.getIdFromName("go_left");

    public float initialAngle;

    public static void unloadConfig() {
        if(config != null) config.dispose();
        config = null;
    }

    /**
     * Drops the reference without disposing it, unlike unloadConfig.
     */
    public static void resetConfig() {
        config = null;
    }

    public static void loadConfig() {
        if(config != null) return;
        config = new ConfigrationAttributes("Configs/GameObjects/directionPointer.csv");
    }

    public DirectionPointer(EntityMapInfo eme) {
        super(340, eme);
        BitmapCacher.loadDirection();
        loadConfig();
        // readParameters reads from config, so loadConfig must run first; the timer is built after
        // it because it needs invisibleTime.
        readParameters(eme.attributes);
        invisibleTimer = new Timer(invisibleTime);

        animation   = new SkeletonAnimation(this, BitmapCacher.directionSkeleton, true);

        // positionZ holds the rotation angle; updateDirection always rebuilds positionZ from this
        // stored angle, so repeated calls do not add up.
        initialAngle = positionZ;
        // Needs the animation created on the line above.
        updateDirection(true);
    }


    public DirectionPointer(float x, float y, float z) {
        super(340);
        position.set(x, y, z);
        this.zDepth = position.z;
        BitmapCacher.loadDirection();
        loadConfig();
        // With null data, activated keeps its default of false.
        readParameters(null);
        invisibleTimer = new Timer(invisibleTime);
        animation   = new SkeletonAnimation(this, BitmapCacher.directionSkeleton, true);

        initialAngle = positionZ;
        updateDirection(true);
    }

    @Override
    public void handleAnimationEvent(int eventId, float frame, String eventName) {

    }

    @Override
    public void handleInteraction(int actionEntityType) {
        // Hides the pointer even when it is active; updateVisuals shows it again once the timer
        // completes.
        invisibleTimer.start();
        isHidden = true;
    }

    @Override
    public boolean onCollision(GameObject otherObject) {
        return false;
    }

    @Override
    public void onFinalize() {

    }

    public void activate() {
        // Returning early keeps repeated switch events from restarting the animation and timer.
        if(isActivated())
            return;
        activated = true;
        isHidden = false;
        updateDirection(true);
        invisibleTimer.stop();
    }

    public void deactivate() {
        if(!isActivated())
            return;
        activated = false;
        invisibleTimer.stop();
        isHidden = true;
    }

    public boolean isActivated() {
        return activated;
    }

    public final void readParameters(DictionaryKeyValue<String, String> data) {
        // parseInt throws if the config key is missing or not numeric.
        invisibleTime = Integer.parseInt(config.attributes.get("invisTime"));
        cyclesToPlay = Integer.parseInt(config.attributes.get("numberOfCyclesToPlay"));

        if(data != null)
            activated = Boolean.parseBoolean(data.getOrDefault("activate", "false"));
    }

    /**
     * Example: initialAngle 135 is inside (90, 270), so the left animation plays and positionZ
     * becomes 315; 45 keeps the right animation and stays 45. Exactly 90 or 270 counts as right.
     */
    public final void updateDirection(boolean playAnim) {
        animation.setAnimation(goRightAnimation, playAnim, cyclesToPlay);
        positionZ = initialAngle%360;
        positionZ = Utility.normalizeAngle(positionZ);
        // angles pointing leftwards play the left animation and are flipped
        if(positionZ > 90 && positionZ < 270) {
            animation.setAnimation(goLeftAnimation, playAnim, cyclesToPlay);
            positionZ += 180;
        }
        positionZ %= 360;
    }
    

    @Override
    public void updateLogic() {

    }

    @Override
    public void refreshState() {
        super.refreshState();
        if(mapInfo != null)
            anyPointerActive = false;
    }

    @Override
    public void onSwitchFloat(Switch_v2 s, String eventName, float data) {
        if(eventName.contains("activate")) {
            // The name "deactivate" also contains "activate", so both event names reach this
            // branch and the value decides: any nonzero value activates, zero deactivates.
            boolean activated = data != 0;
            if(activated)
                activate();
            else
                deactivate();
        }
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        if(mapInfo == null) {
            if(anyPointerActive) return;
        }
        if(isHidden)
            return;
        SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, cameraOffset);
    }

    @Override
    public void updateVisuals() {
        
        if(mapInfo != null && activated) {
            anyPointerActive = true;
        }

        if(mapInfo == null) {
            if(anyPointerActive) return;
        }

        if(!isActivated()) return;
        // While the timer runs the pointer stays hidden; when it completes the pointer is shown
        // and the direction animation restarts.
        isHidden = invisibleTimer.isRunning();
        boolean timerCompleted = invisibleTimer.update(animationSpeed);
        if(timerCompleted) {
            isHidden = false;
            invisibleTimer.stop();
            updateDirection(true);
        }

        if(!isHidden){
            // The scale is set again on every visible frame, before the skeleton update.
            animation.spineSkeleton.skeleton.getRootBone().setScale(BitmapCacher.directionPointerScale);
            animation.update();
        }
    }

    @Override
    public void deallocate() {
    }

    @Override
    public boolean hasCollision() {
        return false;
    }

    public boolean destroying = false;

    @Override
    public void dispose() {
        // The destroying flag stops dispose from running again while super.dispose is still in
        // progress.
        if(destroying)
            return;
        destroying = true;
        if(invisibleTimer != null)
            invisibleTimer.dispose();
        invisibleTimer = null;

        super.dispose();
        destroying = false;
    }
}
