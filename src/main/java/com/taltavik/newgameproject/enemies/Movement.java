package com.taltavik.newgameproject.enemies;

import com.taltavik.gamemanager.Point;

/**
 * A movement an enemy can follow: gives the next velocity from the current position and velocity.
 */
public interface Movement {
    Point updateVelocity(Point position, Point velocity, float speed, float gravity);
}
