package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import java.io.File;

/**
 * The files of a downloaded shop background skeleton (skeleton.atlas with skeleton.skel or
 * skeleton.json) and how to play it.
 */
public class BackgroundSpineAssets {
    public File atlasFile;
    public File binaryFile;
    public File jsonFile;
    public float scale;
    public String[] idleAnimations;

    public BackgroundSpineAssets(String directory, float scale, String[] idleAnimations) {
        atlasFile = new File(directory + "/skeleton.atlas");
        binaryFile = new File(directory + "/skeleton.skel");
        jsonFile = new File(directory + "/skeleton.json");
        this.scale = scale;
        this.idleAnimations = idleAnimations;
    }
}
