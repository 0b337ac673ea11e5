/*
 * Replaces the platform utilities with a proxy that records every showDialog call and answers it
 * with button 0. It then presses Escape on the hub. A lifecycle listener counts down a latch when
 * the application is disposed. The test passes only if the application ends within 10 seconds and
 * exactly one dialog, 999 with Yes as its first button, was shown.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformUtilities;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Back on the home hub asks whether to leave (dialog 999); Yes ends the application. */
public class ExitDialogTest {

    @Test
    public void backOnTheHubAsksToExitAndYesExits() throws Exception {
        HeadlessGame game = new HeadlessGame("launchCount", "1");
        try {
            game.waitForHub();
            // Written on the game thread and read on the test thread.
            List<String> asked = new CopyOnWriteArrayList<>();
            // The platform's dialog, answered with its first button.
            game.onGameThread(() -> {
                PlatformUtilities platform = GameGDX.instance.platformUtilities;
                GameGDX.instance.platformUtilities = (PlatformUtilities) Proxy.newProxyInstance(PlatformUtilities.class.getClassLoader(), new Class<?>[]{PlatformUtilities.class}, (proxy, method, args) -> {
                    // Every other method is forwarded to the original utilities.
                    if (!method.getName().equals("showDialog")) return method.invoke(platform, args);
                    // Records the dialog id (args[0]) and the label of its first button
                    // (args[3][0]).
                    asked.add(args[0] + " " + ((String[]) args[3])[0]);
                    // Posted rather than called directly, so handleCallback runs on the game
                    // thread after showDialog has returned.
                    Gdx.app.postRunnable(() -> GameGDX.instance.handleCallback((int) args[0], 0, (String[]) args[4]));
                    return null;
                });
                return null;
            });
            // dispose is called when the application ends, which releases the await below.
            CountDownLatch ended = new CountDownLatch(1);
            game.app.addLifecycleListener(new LifecycleListener() {
                public void pause() {
                }

                public void resume() {
                }

                public void dispose() {
                    ended.countDown();
                }
            });
            game.press(Input.Keys.ESCAPE);
            assertTrue("the application did not end", ended.await(10, TimeUnit.SECONDS));
            // List.of equality requires exactly one dialog and that it was 999 with Yes.
            assertEquals(List.of("999 Yes"), asked);
        } finally {
            game.exit();
        }
    }
}
