package com.taltavik.newgameproject.bullets;

import com.esotericsoftware.spine.Bone;

/**
 * What a BitmapTrail draws: the trail image by name, the bone it follows (the owner's position
 * when null), its width and greatest length in pixels, its alpha (0-255), and speed, the pixels
 * per frame by which the tail catches up with the head.
 */
public class BulletTrailMetaData {
    public String name;
    public int speed, width, length, alpha;
    public Bone bone;

    public BulletTrailMetaData(String name, int speed, Bone bone) {
        this(name, speed, bone, 6, 150);
    }

    public BulletTrailMetaData(String name, int speed, Bone bone, int width, int length) {
        this(name, speed, bone, width, length, 255);
    }

    public BulletTrailMetaData(String name, int speed, Bone bone, int width, int length, int alpha) {
        set(name, speed, bone, width, length);
        this.alpha = alpha;
    }

    public void set(String name, int speed, Bone bone, int width, int length) {
        this.name = name;
        this.speed = speed;
        this.bone = bone;
        this.width = width;
        this.length = length;
    }

    public void deallocate() {
        bone = null;
    }
}
