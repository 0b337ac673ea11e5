package com.taltavik.gamemanager;

/**
 * One face of an entity's collision polygon, as Entity.getPolygonFaces lists them. No caller
 * reads a member yet.
 */
public class PolygonFace {
}
