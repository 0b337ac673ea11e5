package com.taltavik.gamemanager;

/**
 * Frees what is held in the static dispose lists when a view is torn down.
 */
public class DeallocateStatic {
    public static void deallocateAll() {
        ListsToDisposeLists.disposeAll();
    }
}
