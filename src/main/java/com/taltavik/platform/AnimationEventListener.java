package com.taltavik.platform;

/**
 * Owner of a SpineSkeleton: told of its animation events, of an animation switch and of the end of an
 * animation. Owners override only what they use.
 */
public interface AnimationEventListener {
    default void onAnimationEvent(int animationId, float time, String eventName) {
    }

    default void onAnimationStateChanged(int previousAnimationId, int nextAnimationId) {
    }

    default void onAnimationLoop(int animationId, int loopCount) {
    }

    default void onAnimationComplete(int animationId) {
    }

    default void onAnimationStateEvent(int animationId, String eventName) {
    }
}
