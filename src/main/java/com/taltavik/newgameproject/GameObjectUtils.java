package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;

/**
 * Motion steps scaled by the object's deltaTime.
 */
public class GameObjectUtils {

    /**
     * Adds gravity to the vertical velocity, which a positive maxDownwardVelocity caps.
     */
    public static void applyGravity(GameObject object) {
        object.velocity.y += object.gravity * object.deltaTime;
        if (object.maxDownwardVelocity > 0 && object.velocity.y > object.maxDownwardVelocity) {
            object.velocity.y = object.maxDownwardVelocity;
        }
    }

    public static void applyVelocity(GameObject object) {
        object.position.x += object.velocity.x * object.deltaTime;
        object.position.y += object.velocity.y * object.deltaTime;
    }
}
