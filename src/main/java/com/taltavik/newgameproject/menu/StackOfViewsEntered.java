package com.taltavik.newgameproject.menu;

import com.taltavik.platform.ArrayList;

/**
 * The ids of the views entered, in order, so that a view can be left for the one before it.
 */
public class StackOfViewsEntered {
    public static final ArrayList<Integer> viewIds = new ArrayList<>();

    /**
     * Records a move from one view to another. The first move also records the view it left.
     */
    public static void push(int fromViewId, int toViewId) {
        if (viewIds.isEmpty()) viewIds.add(fromViewId);
        viewIds.add(toViewId);
    }

    public static void pop() {
        if (!viewIds.isEmpty()) viewIds.remove(viewIds.size() - 1);
    }

    public static void clear() {
        viewIds.clear();
    }
}
