package com.taltavik.platform;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;

/**
 * Adds animations chosen by the integer id that PlatformService gives each animation name.
 */
public class GameAnimationState extends AnimationState {
    public GameAnimationState(AnimationStateData data) {
        super(data);
    }

    /**
     * Throws IllegalArgumentException when the skeleton has no animation of that id.
     */
    public TrackEntry setAnimation(int trackIndex, int animationId, boolean loop) {
        return setAnimation(trackIndex, PlatformService.getStringFromId(animationId), loop);
    }

    /**
     * Gives every animation of the skeleton data its id now, so ids read from data files resolve.
     */
    public static void registerAnimationIds(SkeletonData data) {
        for (com.esotericsoftware.spine.Animation animation : data.getAnimations()) {
            PlatformService.getIdFromName(animation.getName());
        }
    }
}
