/*
 * Base for credit entries stacked top to bottom: layout(y) fills top and bottom, render draws the
 * entry, and addChild does nothing unless a subclass overrides it.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

public abstract class CreditComponent {

    public float top;
    public float bottom;
    // Guards against re-entrant disposal.
    public boolean disposing = false;

    public void dispose() {
        if(disposing) return;
        disposing = true;
        disposing = false;
    }

    public abstract void layout(float y);

    public abstract void render(PolygonBatch batch);

    public float getBottom() {
        return bottom;
    }

    public float getTop() {
        return top;
    }

    public void addChild(CreditComponent child) {

    }
}
