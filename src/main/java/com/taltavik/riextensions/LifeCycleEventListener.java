package com.taltavik.riextensions;

/**
 * Activity lifecycle events that the host passes to the objects in ExtensionManager.lifeCycleListeners.
 */
public interface LifeCycleEventListener {
    void onPause(Object obj);

    void onActivityResult(int requestCode, int resultCode, Object extraData);

    void onResume(Object bundle);

    void onDestroy(Object bundle);

    void onNewIntent(Object bundle);

    void onStart();

    void onStop();
}
