package com.taltavik.newgameproject.menu;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.GuiSubGameView;
import com.taltavik.gamemanager.Screen;

/**
 * A view built from GUI screens: a subclass makes its screen in createScreens, and entering the
 * view shows it. guiViewName is the GUI view (a group of GUI objects) it shows, which button
 * actions switch. A popup that closes tells the view through onSubViewExited.
 */
public abstract class GUIGameView extends GameView {
    public Screen screen;
    public String guiViewName;

    public GUIGameView(int viewId) {
        this.viewId = viewId;
        createScreens();
    }

    public abstract void createScreens();

    public void onEnter() {
        showScreen(screen);
    }

    public void onSubViewExited(GuiSubGameView subView) {
        popups.remove(subView);
    }

    @Override
    public void removeSubView(GuiSubGameView subView) {
        onSubViewExited(subView);
        subView.deallocate();
    }

    @Override
    public void disposeResources() {
        super.disposeResources();
        if (screen != null) screen.deallocate();
        screen = null;
    }
}
