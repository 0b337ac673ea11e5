/*
 * Starts a local HTTP server on a free port whose /upload handler URL-decodes each request body
 * into a bounded queue. The game's analytics address is pointed at that handler before the game
 * starts. Once a level plays, pausing the game must send a body holding a Level_Start event. After
 * resuming, a window listener from the desktop launcher is iconified and asked to close. The next
 * body must then hold a HomePressed event with place ScreenPause. The server stops only after the
 * game has exited.
 */
package com.taltavik;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;
import com.sun.net.httpserver.HttpServer;
import com.taltavik.desktop.DesktopLauncher;
import com.taltavik.platform.GameGDX;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Leaving the game (its pause) and closing its window send the analytics events still queued to the server of the setting; coming back between them is no fault. */
public class LeaveAndCloseTest {

    @Test
    public void theQueuedEventsAreSentWhenTheGameIsLeftAndWhenItsWindowCloses() throws Exception {
        BlockingQueue<String> received = new ArrayBlockingQueue<>(10);
        // Port 0 lets the system choose a free port, read back below to build the analytics
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            // Bodies are decoded before queuing so the asserts can search plain JSON text; add
            // throws once ten bodies wait unread.
            received.add(URLDecoder.decode(body.toString(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
            // Length 2 matches the two bytes of "ok" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        // Must be set before HeadlessGame is built, since building it starts the game.
        System.setProperty("riextensions.analyticsUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/upload");
        HeadlessGame game = new HeadlessGame();
        try {
            game.waitForPlay();
            // The listener is called by hand below; the headless backend has no real window to
            // send these events.
            Lwjgl3WindowAdapter window = DesktopLauncher.createWindowListener(GameGDX.instance);

            game.onGameThread(() -> { GameGDX.instance.pause(); return null; });
            // poll gives null after 20 seconds with nothing received, which the next assert
            // reports as nothing sent.
            String body = received.poll(20, TimeUnit.SECONDS);
            assertTrue("nothing was sent on leaving", body != null);
            assertTrue(body, body.contains("\"event\":\"Level_Start\""));
            game.onGameThread(() -> { GameGDX.instance.resume(); return null; });

            // Minimising the paused game's window is a press of the home key; then the window is closed.
            game.onGameThread(() -> { window.iconified(true); return window.closeRequested(); });
            // This takes the body after the first one, so the events sent on closing are checked
            // apart from those sent on leaving.
            body = received.poll(20, TimeUnit.SECONDS);
            assertTrue("nothing was sent on closing", body != null);
            assertTrue(body, body.contains("\"event\":\"HomePressed\"") && body.contains("\"place\":\"ScreenPause\""));
        } finally {
            game.exit();
            // Stopped in finally after exit, so the port is freed even when an assert fails.
            server.stop(0);
        }
    }
}
