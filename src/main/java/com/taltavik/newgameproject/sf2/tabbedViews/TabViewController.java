/*
 * Keeps a row of GameView tabs and a selected index, storing in each view a tabOffset equal to its
 * tabIndex minus the selected index, so offset 0 means the view is in place. Updates and pointer
 * releases reach only views at offset 0. Each render pass paints just the selected view once it
 * has reached offset 0, and every view otherwise. setSelectedIndex fires the select and deselect
 * callbacks and records the size of the jump. animateTransition, called repeatedly, interpolates
 * each offset toward its new target with an amount scaled to that size.
 */
package com.taltavik.newgameproject.sf2.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.ArrayList;

public class TabViewController {
    public ArrayList<GameView> views;
    public int selectedIndex;
    public float currentIndex;
    public float switchDistance = 0;

    public TabViewController(TabbedViewBase baseView, ArrayList<GameView> views, int selectedIndex) {
        this.views = views;
        this.selectedIndex = selectedIndex;
        currentIndex = selectedIndex;

        // place each view relative to the selected one
        for (int i = 0; i < views.size(); i++) {
            GameView view = views.get(i);
            // With index 2 selected, a view with tabIndex 0 gets offset -2 and one with tabIndex 4
            // gets 2.
            view.tabOffset = (view.tabIndex - this.selectedIndex);
            view.tabController = this;
        }
    }

    public boolean isSelectedReady() {
        return views.get(selectedIndex).hasActiveScreen();
    }

    public GameView getSelectedView() {
        return views.get(selectedIndex);
    }
    public int getSelectedWidth() {
        return views.get(selectedIndex).getWidth();
    }
    public int getSelectedHeight() {
        return views.get(selectedIndex).getHeight();
    }

    public void deallocate() {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).deallocate();
        }
    }

    public void updateAll() {
        for (int i = 0; i < views.size(); i++) {
            GameView view = views.get(i);
            // Views still moving between positions are not updated.
            if (view.tabOffset == 0) {
                view.update();
            }
        }
    }

    public void updateViews() {
        for (int i = 0; i < views.size(); i++) {
            GameView view = views.get(i);
            // Lays each view out again, then shifts it by its current offset.
            view.resetLayout();
            view.applyTabOffset();
        }
    }

    public void renderBase(PolygonBatch polyBatch) {
        GameView selectedView = views.get(selectedIndex);
        // Once the selected view is in place, only it is painted; while offsets are still moving,
        // every view is painted so neighbours can slide across. The three render passes below
        // apply the same rule to paintGUI, paintOverlay and paintEffects.
        if (selectedView.tabOffset == 0) {
            selectedView.paint(polyBatch,1);
        } else {
            for (int i = 0; i < views.size(); i++) {
                GameView view = views.get(i);
                view.paint(polyBatch,1);
            }
        }
    }

    public void renderMiddle(PolygonBatch polyBatch) {
        GameView selectedView = views.get(selectedIndex);
        if (selectedView.tabOffset == 0) {
            selectedView.paintGUI(polyBatch);
        } else {
            for (int i = 0; i < views.size(); i++) {
                GameView view = views.get(i);
                view.paintGUI(polyBatch);
            }
        }
    }

    public void renderTop(PolygonBatch polyBatch) {
        GameView selectedView = views.get(selectedIndex);
        if (selectedView.tabOffset == 0) {
            selectedView.paintOverlay(polyBatch);
        } else {
            for (int i = 0; i < views.size(); i++) {
                GameView view = views.get(i);
                view.paintOverlay(polyBatch);
            }
        }
    }

    public void renderOverlay(PolygonBatch polyBatch) {
        GameView selectedView = views.get(selectedIndex);
        if (selectedView.tabOffset == 0) {
            selectedView.paintEffects(polyBatch);
        } else {
            for (int i = 0; i < views.size(); i++) {
                views.get(i).paintEffects(polyBatch);
            }
        }
    }

    public void onPointerDown(int lastTouchX, int lastTouchY, int pointerId) {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).pointerDragged(lastTouchX, lastTouchY, pointerId);
        }
    }

    public void onPointerDragged(int lastTouchX, int lastTouchY, int pointerId) {
        for (int i = 0; i < views.size(); i++) {
            GameView view = views.get(i);
            if (view.tabOffset == 0) {
                view.pointerPressed(lastTouchX, lastTouchY, pointerId);
            }
        }
    }

    public void onPointerUp(int lastTouchX, int lastTouchY, int pointerId) {
        for (int i = 0; i < views.size(); i++) {
            GameView view = views.get(i);
            if (view.tabOffset == 0) {
                view.pointerReleased(lastTouchX, lastTouchY, pointerId);
            }
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Selecting the current index again fires no callbacks and keeps switchDistance. Otherwise
        // the new view's onSelected runs before the old view's onDeselected, and going from index
        // 0 to 3 sets switchDistance to 3.
        if (currentIndex != index) {
            views.get(index).onSelected();
            switchDistance = Math.abs(currentIndex - selectedIndex);
            views.get((int) currentIndex).onDeselected();
            currentIndex = selectedIndex;
        }
    }

    public boolean isSelectedHidden() {
        return views.get(selectedIndex).isHidden();
    }

    public boolean isSelectedPaused() {
        return views.get(selectedIndex).isIdle();
    }

    public void animateTransition() {
        for (int i = 0; i < views.size(); i++) {
            GameView view = views.get(i);

            // The amount passed is switchDistance times 0.08: 0.24 for a three-tab jump and 0.08
            // for one tab, so farther jumps use a larger amount.
            view.tabOffset = Utility.interpolate(view.tabOffset, (view.tabIndex - selectedIndex), switchDistance * 0.08f);
            view.applyTabOffset();
        }
    }
}
