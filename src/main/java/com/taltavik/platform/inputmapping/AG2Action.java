package com.taltavik.platform.inputmapping;

/**
 * What an input means in play, whatever key, button or touch gave it. ENTER gets into or out of
 * a ride.
 */
public enum AG2Action {
    LEFT, RIGHT, UP, DOWN, JUMP, SHOOT, ENTER
}
