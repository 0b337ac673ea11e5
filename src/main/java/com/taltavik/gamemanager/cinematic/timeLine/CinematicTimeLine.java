package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.gamemanager.Entity;

/**
 * One track of a cinematic for one entity. A value track ("x", "y", "rotation", "scale") eases
 * linearly between keys; the "events" track sends each key's command, with its parameters, to the
 * entity when its frame is reached. Keys are read from "frame:value/frame:value/...", an event
 * value being "command,param,...".
 */
public class CinematicTimeLine {
    public String property;
    public float[] frames;
    public float[] values;
    public String[][] events;
    public int nextEvent;

    public CinematicTimeLine(String property, String keys) {
        this.property = property;
        String[] parts = keys.split("/");
        frames = new float[parts.length];
        values = new float[parts.length];
        events = new String[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            int split = parts[i].indexOf(':');
            frames[i] = Float.parseFloat(parts[i].substring(0, split).trim());
            String value = parts[i].substring(split + 1).trim();
            if (isEventTrack()) events[i] = value.split(",");
            else values[i] = Float.parseFloat(value);
        }
    }

    public boolean isEventTrack() {
        return property.equals("events");
    }

    public float getDuration() {
        return frames[frames.length - 1];
    }

    /** Back to the first key: no event sent yet, values at their first key. */
    public void reset(Entity entity) {
        nextEvent = 0;
        if (!isEventTrack()) apply(entity, values[0]);
    }

    public void update(Entity entity, float frame) {
        if (isEventTrack()) {
            while (nextEvent < frames.length && frames[nextEvent] <= frame) {
                String[] params = events[nextEvent++];
                entity.onCinematicEvent(params[0], params);
            }
            return;
        }
        int i = 0;
        while (i < frames.length - 1 && frames[i + 1] <= frame) i++;
        if (i == frames.length - 1 || frame <= frames[i]) {
            apply(entity, values[i]);
        } else {
            float t = (frame - frames[i]) / (frames[i + 1] - frames[i]);
            apply(entity, values[i] + (values[i + 1] - values[i]) * t);
        }
    }

    public final void apply(Entity entity, float value) {
        switch (property) {
            case "x":
                entity.position.x = value;
                break;
            case "y":
                entity.position.y = value;
                break;
            case "rotation":
                entity.positionZ = value;
                break;
            case "scale":
                entity.setScale(value);
                break;
            default:
                break;
        }
    }
}
