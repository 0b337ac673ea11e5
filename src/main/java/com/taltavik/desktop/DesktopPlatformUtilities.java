/*
 * Implements the platform calls with plain Java and libGDX desktop services. Sound lengths come
 * from an Ogg page scan or from Java Sound, and a failure of either is logged and gives 0. Both
 * dialog calls go through ask, which shows a Swing window on its own thread and posts the answer
 * back to the render thread, to GameGDX.instance. A restart starts a new JVM with the same class
 * path before the running app exits.
 */
package com.taltavik.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformUtilities;

import java.awt.GraphicsEnvironment;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.management.ManagementFactory;
import java.net.NetworkInterface;
import java.util.Collections;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JOptionPane;

/**
 * The desktop's side of the platform: logging, storage, file listing, sound lengths, memory and the
 * network check are done for real; dialogs are Swing windows whose answers come back on the game's
 * thread; there is no store page to open.
 */
public class DesktopPlatformUtilities implements PlatformUtilities {

    /**
     * The desktop needs no asynchronous setup, so it reports ready at once.
     */
    @Override
    public void initialize() {
        // GameGDX waits at init step 2 until the platform is ready.
        GameGDX.initStep = 3;
    }

    @Override
    public void update() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void log(int type, String message) {
        System.out.println("[" + type + "] " + message);
    }

    @Override
    public String getPlatformName() {
        return "desktop";
    }

    @Override
    public String getPlatformInfo() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version") + ", Java " + System.getProperty("java.version");
    }

    @Override
    public int getSoundDuration(String file) {
        FileHandle handle = Gdx.files.internal(file);
        try {
            // The extension test ignores case, so "OGG" also takes the Ogg path.
            if (handle.extension().equalsIgnoreCase("ogg")) {
                return oggDuration(handle.file());
            }
            try (AudioInputStream in = AudioSystem.getAudioInputStream(new BufferedInputStream(handle.read()))) {
                AudioFormat format = in.getFormat();
                // Frames times 1000 over frames per second gives milliseconds: 88200 frames at
                // 44100 per second give 2000.
                return (int) (in.getFrameLength() * 1000 / format.getFrameRate());
            }
        } catch (Exception e) {
            // Any failure, including a sample rate of 0 in oggDuration, ends here with 0.
            log(2, "sound length of " + file + ": " + e);
            return 0;
        }
    }

    // An Ogg Vorbis file's length: the last page's granule position (samples) over the sample rate
    // of the identification header.
    private static int oggDuration(File file) throws Exception {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            // Reads the 4-byte little-endian value at byte 40 as the sample rate.
            long rate = readLE(data, 28 + 12, 4);
            // Scans backwards, so the first "OggS" found is the last page; starting 27 bytes from
            // the end keeps the 8-byte read at i + 6 inside the array.
            for (int i = data.length - 27; i >= 0; i--) {
                if (data[i] == 'O' && data[i + 1] == 'g' && data[i + 2] == 'g' && data[i + 3] == 'S') {
                    // Granule over rate: 441000 samples at 44100 per second give 10000 ms.
                    return (int) (readLE(data, i + 6, 8) * 1000 / rate);
                }
            }
            // No page marker found means a length of 0.
            return 0;
        }
    }

    private static long readLE(byte[] data, int at, int count) {
        long value = 0;
        // Builds the value from the highest byte down, so bytes 0x44, 0xAC, 0x00, 0x00 give
        // 0xAC44, that is 44100.
        for (int i = count - 1; i >= 0; i--) value = (value << 8) | (data[at + i] & 0xff);
        return value;
    }

    @Override
    public float getDeviceRam() {
        com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        // Total physical memory in gibibytes: 8589934592 bytes give 8.0.
        return os.getTotalMemorySize() / (1024f * 1024f * 1024f);
    }

    @Override
    public void listFiles(String dir, ArrayList<FileHandle> out, boolean recursive) {
        // Appends to out without clearing it; only png and jpg files are added, and the extension
        // check is case-sensitive.
        for (FileHandle child : Gdx.files.internal(dir).list()) {
            if (child.isDirectory()) {
                if (recursive) listFiles(child.path(), out, true);
            } else if (child.extension().equals("png") || child.extension().equals("jpg")) {
                out.add(child);
            }
        }
    }

    @Override
    public boolean isInternetAvailable() {
        try {
            // True as soon as any interface is up and not loopback; no remote host is contacted.
            for (NetworkInterface net : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (net.isUp() && !net.isLoopback()) return true;
            }
        } catch (Exception e) {
            log(2, "network check: " + e);
        }
        return false;
    }

    @Override
    public void openRatingPage() {
        log(1, "no store page to rate the game on the desktop");
    }

    @Override
    public void showInputDialog(final int id, final String prompt) {
        ask(new Runnable() {
            public void run() {
                final String text = JOptionPane.showInputDialog(null, prompt);
                // A cancelled input dialog returns null, and then no message is sent.
                if (text != null) {
                    Gdx.app.postRunnable(new Runnable() {
                        public void run() {
                            GameGDX.instance.handleMessage(id, text);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void showDialog(final int id, final String title, final String message, final String[] buttons, final String[] results, Object view) {
        ask(new Runnable() {
            public void run() {
                // The answer is the chosen button's index, or -1 when the window is closed; it is
                // posted in either case.
                final int answer = JOptionPane.showOptionDialog(null, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, buttons, buttons == null ? null : buttons[0]);
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        GameGDX.instance.handleCallback(id, answer, results);
                    }
                });
            }
        });
    }

    // Dialogs run on their own thread, so the game keeps drawing; with no display they are only logged.
    private void ask(Runnable dialog) {
        // With no display the dialog is never shown and its id gets no answer.
        if (GraphicsEnvironment.isHeadless()) {
            log(1, "no display for a dialog");
            return;
        }
        new Thread(dialog, "dialog").start();
    }

    @Override
    public void dismissProgressDialog() {
    }

    @Override
    public void onViewCreated() {
    }

    @Override
    public void restartGame() {
        try {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            // The new JVM runs DesktopLauncher with this process's class path and shares its
            // console.
            new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), DesktopLauncher.class.getName()).inheritIO().start();
        } catch (Exception e) {
            log(2, "restart: " + e);
            return;
        }
        // Reached only when the new process started; a failed start keeps the running game open.
        Gdx.app.exit();
    }
}
