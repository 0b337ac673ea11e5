/*
 * Plays the tracks one Cinematic holds for one entity, a frame per update(). start() sets frame to
 * 0 and puts each track at its first key, and update() then advances the tracks and reports each
 * one to the entity. The entity must be set before either call.
 */
package com.taltavik.gamemanager.cinematic;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.cinematic.timeLine.CinematicTimeLine;
import com.taltavik.platform.ArrayList;

/**
 * The tracks of one cinematic for one entity, played one frame per update. At the end a looping
 * cinematic starts the entity over; otherwise the entity leaves the cinematic.
 */
public class EntityTimeLineManager {
    public Cinematic cinematic;
    public Entity entity;
    public ArrayList<CinematicTimeLine> timeLines = new ArrayList<>();
    public float frame;

    public EntityTimeLineManager(Cinematic cinematic) {
        this.cinematic = cinematic;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public void start() {
        frame = 0;
        for (int i = 0; i < timeLines.size(); i++) timeLines.get(i).reset(entity);
    }

    public void restart() {
        start();
    }

    public float getDuration() {
        float duration = 0;
        for (int i = 0; i < timeLines.size(); i++) duration = Math.max(duration, timeLines.get(i).getDuration());
        return duration;
    }

    /**
     * The frame advances before the tracks run, so the first update plays frame 1 and frame 0
     * comes only from start(). With tracks ending at 30 and 45, the end test first passes at frame
     * 45.
     */
    public void update() {
        frame++;
        for (int i = 0; i < timeLines.size(); i++) {
            CinematicTimeLine timeLine = timeLines.get(i);
            timeLine.update(entity, frame);
            entity.onCinematicTimeLine(timeLine, frame, cinematic);
        }
        if (frame >= getDuration()) {
            if (cinematic.loop) entity.onCinematicUpdate(cinematic);
            else entity.onCinematicStop(cinematic);
        }
    }

    public void dispose() {
        timeLines.clear();
        entity = null;
        cinematic = null;
    }
}
