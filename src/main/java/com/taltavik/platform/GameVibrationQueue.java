/*
 * Keeps three vibration slots, each with a frame timer. A new vibration pauses the slots already
 * running, and a paused slot resumes for its remaining time when a running one ends. vibrate
 * starts a free slot and puts every other running slot to sleep. updateEvents advances the timers
 * and wakes one sleeper whenever a slot finishes. A call to vibrate with vibration false stops
 * everything.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Timer;

public class GameVibrationQueue {

    /**
     * Counts VibrationEvent objects built by all queues; each queue adds three.
     */
    public static int instanceCount = 0;
    public VibrationEvent[] events = new VibrationEvent[3];

    public GameVibrationQueue() {
        for (int i = 0; i < events.length; i++) {
            events[i] = new VibrationEvent();
        }
    }

    public final void resetAll() {
        for (int i = 0; i < events.length; i++) {
            int sate = events[i].state;
            events[i].reset();
        }
    }

    /**
     * Called once per fixed update. A finishing slot wakes at most one sleeper, the first in array
     * order.
     */
    public void updateEvents() {
        for (int i = 0; i < events.length; i++) {
            if (events[i].isTimeUp()) {
                events[i].reset();
                // When a slot finishes, one sleeping slot resumes for its remaining time.
                for (int j = 0; j < events.length; j++) {
                    if (events[j].wake())
                        break;
                }
            }
        }
    }

    /**
     * Only effect1 sets the duration, in milliseconds: 250 gives a 0.25 s timer. If no slot is
     * dead, ret stays -1 and every running slot sleeps without a new one starting.
     */
    public void vibrate(float fDuration, float fEffect0, int effect1, boolean vibration) {
        if (vibration) {
            int ret = -1;
            for (int i = 0; i < events.length; i++) {
                if (events[i].tryStart(fDuration, fEffect0, effect1)) {
                    ret = i;
                    break;
                }
            }
            for (int i = 0; i < events.length; i++) {
                if (i != ret)
                    events[i].markSleep();
            }
        } else {
            resetAll();
        }
    }

    public void handleMotion(PolygonBatch batch) {
    }

    public class VibrationEvent {
        private static final int STATE_DEAD = 1; //Default deactive
        private static final int STATE_ALIVE = 2; //Active not in cooldown
        private static final int STATE_SLEEP = 3; //Active paused due to cooldwon

        public int state;
        public Timer timer;

        public VibrationEvent() {
            instanceCount++;
            timer = new Timer(1f);
            state = STATE_DEAD;
        }

        public boolean tryStart(float fDuration, float fEffect0, int effect1) {
            if (state == STATE_DEAD) {
                state = STATE_ALIVE;
                timer.setDuration(effect1 / 1000f);
                timer.start();
                return true;
            } else {
                // Cooldown... or even active.
                return false;
            }
        }

        public void reset() {
            state = STATE_DEAD;
            timer.stop();
        }

        public void markSleep() {
            if (state == STATE_ALIVE)
                state = STATE_SLEEP;
        }

        public boolean isTimeUp() {
            return timer.update(1f);
        }

        public boolean wake() {
            if (state != STATE_SLEEP)
                return false;
            // Remaining frames are converted to milliseconds at 60 per second. For example, target
            // 120 and elapsed 30 give 90 / 60 * 1000 = 1500 ms, restarted as 1.5 s.
            int effect = (int) ((timer.getTargetFrames() - timer.getElapsedFrames()) / 60f * 1000);
            timer.setDuration(effect / 1000f);
            timer.start();
            state = STATE_ALIVE;
            return true;
        }

        @Override
        public String toString() {
            if (state == STATE_ALIVE)
                return "ALIVE: " + timer.getElapsedFrames();
            if (state == STATE_DEAD)
                return "DEAD";
            if (state == STATE_SLEEP)
                return "SLEEP: " + timer.getElapsedFrames();
            return "" + state;
        }
    }
}
