package com.taltavik.newgameproject.gs2;

import c.c.a.e;

import com.taltavik.newgameproject.sf2.tabbedViews.AbilityButton;

/**
 * Implemented by panels that open and close, show a selected AbilityButton, and reposition
 * relative to the given anchor.
 */
public interface InfoPanelContainer {
    void open(e anchor);

    void close();

    void select(AbilityButton button);

    void reposition(e anchor);
}
