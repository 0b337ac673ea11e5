/*
 * Declares an empty class with no fields or methods.
 */
package com.taltavik.newgameproject.gs2;

public class OverlayRegion {
}
