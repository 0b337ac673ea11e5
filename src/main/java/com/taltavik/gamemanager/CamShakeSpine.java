/*
 * Drives camera shake from a Spine animation through static state. start builds the skeleton on
 * first use and sets the animation and scales; each update then advances it and turns the bone
 * "camera" into offsets. update needs start to have run once, since it uses shake directly.
 */
package com.taltavik.gamemanager;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.SpineSkeleton;

/**
 * Camera shake played as an animation of the camera shake skeleton: the view follows its bone
 * "camera", scaled per axis. The shake id is the animation id.
 */
public class CamShakeSpine {
    public static final String SKELETON_PATH = "Images/GameObjects/cameraShake";
    public static boolean active;
    public static SpineSkeleton shake;
    public static float scaleX, scaleY, offsetX, offsetY;
    public static boolean looping;
    public static String tag;

    public static void start(int animationId, float scaleX, float scaleY, boolean loop, String tag) {
        // The skeleton is made once and reused by later shakes.
        if (shake == null) shake = new SpineSkeleton(null, new SkeletonResources(SKELETON_PATH, 1.0F));
        CamShakeSpine.scaleX = scaleX;
        CamShakeSpine.scaleY = scaleY;
        CamShakeSpine.tag = tag;
        looping = loop;
        // -1 repeats the animation until stop; 1 plays it once.
        shake.setAnimation(animationId, loop ? -1 : 1);
        active = true;
    }

    public static void stop() {
        active = false;
        offsetX = offsetY = 0;
    }

    public static void update() {
        shake.update();
        AnimationState.TrackEntry entry = shake.animationState.getCurrent(0);
        // An empty track, or a finished single play, ends the shake and zeroes the offsets.
        if (entry == null || !looping && entry.isComplete()) {
            stop();
            return;
        }
        Bone bone = shake.skeleton.findBone("camera");
        // A bone at x 4 with scaleX 2.5 gives offsetX 10; a missing bone gives 0.
        offsetX = bone == null ? 0 : bone.getX() * scaleX;
        offsetY = bone == null ? 0 : bone.getY() * scaleY;
    }
}
