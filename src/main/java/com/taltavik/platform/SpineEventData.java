/*
 * Turns split Spine animation event strings into SpineEventData records, with one static parser
 * per Command. Each parser sets the command and only the fields that command uses. The sound
 * parsers map each comma-separated name in a path to an id through PlatformService.getIdFromName,
 * and parseSound also loads each sound through SoundManager. parseSpawnVfx picks a VFXData kind
 * code from keywords in the effect type and first loads timelineFX effects or sprites. Most
 * parsers catch exceptions, print them, and return either null or a record filled up to the
 * failing step.
 */
package com.taltavik.platform;

import com.esotericsoftware.spine.Animation;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.VFXData;

public class SpineEventData {
    public Command command;
    public String boneName;

    public String effectName;

    public int boneIndex;
    public boolean boneRotation;
    public boolean flipRotation;
    public boolean hasBoneOption;
    public int loopCount;

    public String drawOrderSlot;
    public float drawOrder;
    public VFXData vfxData;

    /**
     * Filled by both sound parsers with one id per comma-separated name; volume comes from data[3]
     * and soundVolume from data[5] in parseSound.
     */
    public int[] soundIds;
    public int[] otherIds;
    public float volume;

    public int[] altIds;

    public float slowMotionScale;
    public float slowMotionDuration;
    public float fadeTime;

    public boolean randomOnce;

    public float soundVolume;

    public int[] extraIds;

    public enum Command {
        PLAY_SOUND,
        STOP_SOUND,
        SPAWN_VFX,
        STOP_VFX,
        START_SLOW_MOTION
    }

    public enum Type {
        SOUND, VFX,
        SLOW_MOTION,
        DEBRIS
    }

    // Returns true when the timeline effect could not be loaded.
    public static boolean loadTimelineEffect(String[] data, String spriteXMLPath, Animation animation, String spineFolderPath) {
        // data[1] holds "name/version", which becomes
        // "Images/GameObjects/particleEffects/name/version/". Returns false when data[0] lacks
        // "timelineFX", and true only when loadEffect throws a RuntimeException. The log call has
        // its own try so a logging failure cannot change the result.
        if (data[0].contains("timelineFX")) {
            String[] pName = data[1].split("/");
            String particleFile = pName[0];
            String version = pName[1];
            String timeLineBaseDir1 = "Images/GameObjects/particleEffects/" + particleFile + "/" + version + "/";
            try {
                ParticleEffectManager.getInstance().loadEffect(timeLineBaseDir1);
            } catch (RuntimeException ex) {
                try {
                    Debug.log("Effect Missing: " + particleFile + "/" + version + " From  " + (spriteXMLPath == null ? spineFolderPath : spriteXMLPath) + ", anim: " + animation, (short) 4);
                } catch (Exception e) {
                }
                return true;
            }
        }
        return false;
    }


    public static SpineEventData parseSound(String[] data, String fileXMLPath, Animation animation) {
        SpineEventData ret = null;
        try {
            String d0;
            d0 = data[0].trim();
            // A blank first field yields null, meaning no event, rather than a record.
            if (d0.equals("")) return null;
            // Normalises the path, then takes the text between the last slash and the first dot as
            // names. Example: "sfx\hit a,hit b.ogg" becomes "sfx/hit_a,hit_b.ogg", giving names
            // hit_a and hit_b and files "sfx/hit_a.ogg" and "sfx/hit_b.ogg".
            d0 = d0.replace(" ", "_");
            d0 = d0.replace('\\', '/');
            int soundPathEndIndex = d0.lastIndexOf("/");
            int soundFormatStartIndex = d0.indexOf(".");
            String nn = null;
            try {
                nn = d0.substring(soundPathEndIndex + 1, soundFormatStartIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String names[] = Utility.splitString(nn, ",");
            int ids[] = new int[names.length];
            String folderPath = d0.substring(0, soundPathEndIndex + 1);
            for (int i = 0; i < ids.length; i++) {
                String soundFileName = folderPath + names[i] + ".ogg";
                int soundId = PlatformService.getIdFromName(soundFileName);
                Debug.log("Loading Sound : " + soundFileName + " from " + fileXMLPath + ", anim: " + animation);
                SoundManager.loadWithTag(soundId, soundFileName, 1, null);
                ids[i] = soundId;
            }
            // Fields by position: data[1] is the loop count, data[3] the volume, data[4]
            // "randomOnce" to set randomOnce, and data[5] soundVolume; each defaults when the
            // array is shorter.
            int loopCount = 1;
            if (data.length > 1) {
                loopCount = Integer.parseInt(data[1].trim());
            }
            float volume = 1f;

            if (data.length > 3) {
                volume = Float.parseFloat(data[3]);
            }

            boolean randomOnce = false;
            if (data.length > 4) {
                randomOnce = data[4].equals("randomOnce");
            }

            float volume2 = 1f;
            if (data.length > 5) {
                volume2 = Float.parseFloat(data[5]);
            }

            ret = new SpineEventData();
            ret.command = Command.PLAY_SOUND;
            ret.randomOnce = randomOnce;
            ret.soundVolume = volume2;
            ret.volume = volume;
            ret.loopCount = loopCount;
            ret.soundIds = ids;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static SpineEventData parseStopSound(String data) {
        // Uses the same path normalisation as parseSound but without trim and without loading.
        // These substring calls sit outside the try, so a path with no dot throws out of this
        // method.
        data = data.replace(" ", "_");
        data = data.replace('\\', '/');
        int soundPathEndIndex = data.lastIndexOf("/");
        int soundFormatStartIndex = data.indexOf(".");
        String nn = data.substring(soundPathEndIndex + 1, soundFormatStartIndex);
        String folderPath = data.substring(0, soundPathEndIndex + 1);
        String names[] = Utility.splitString(nn, ",");
        int ids[] = new int[names.length];
        SpineEventData ret = null;
        try {
            ret = new SpineEventData();
            ret.command = Command.STOP_SOUND;
            for (int i = 0; i < ids.length; i++) {
                int soundId = PlatformService.getIdFromName(folderPath + names[i] + ".ogg");
                ids[i] = soundId;
            }
            ret.soundIds = ids;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static SpineEventData parseSpawnVfx(String tag, String[] data, String spriteXMLPath, Animation animation, String spineFolderPath) {
        // data: effect type, effect name (or range), bone name, draw order, loop count, bone option, ...

        SpineEventData ret = null;
        try {
            ret = new SpineEventData();
            ret.command = Command.SPAWN_VFX;
            // Fields by position: data[0] is the effect type, data[1] the name or a numeric range,
            // and data[2] the bone name.
            String effectType = data[0];
            String boneName = data[2];

            String name = data[1];
            VFXData vfxData;
            String temp;
            String[] mergedVfxfiles = null;
            boolean hasMultipleEffects = name.contains("-");
            //Get all VFX in a Range
            if (hasMultipleEffects) {
                // Example: "fire1-3" gives name "fire1", range text "1-3" and prefix "fire", so
                // mergedVfxfiles is fire1, fire2, fire3. The range starts one character before the
                // dash.
                temp = data[1].substring(0, data[1].indexOf("-"));
                name = temp;

                temp = data[1].substring(data[1].indexOf("-") - 1);
                String temp1 = data[1].substring(0, data[1].indexOf("-") - 1);

                String sTempRange[] = Utility.splitString(temp, "-");
                int iMin = Integer.parseInt(sTempRange[0]);
                int iMax = Integer.parseInt(sTempRange[1]);
                int range = iMax - iMin + 1;

                mergedVfxfiles = new String[range];
                for (int y = 0; y < range; y++) {
                    mergedVfxfiles[y] = temp1 + (iMin + y);
                }
            }
            String drawOrderSlot = null;
            int drawOrder = 1;
            if (data.length > 3) {
                String dData = data[3];
                // "drawOrderSlot+" is 14 characters, so the slot name follows it. Otherwise the
                // first 9 characters ("drawOrder") are skipped: "drawOrder+3" gives 3 and
                // "drawOrder-2" gives -2.
                if (dData.contains("drawOrderSlot+")) {
                    drawOrderSlot = dData.substring(14);
                } else {
                    dData = dData.substring(9);
                    if (dData.equals("+1")) {
                        drawOrder = 1;
                    } else if (dData.equals("-1")) {
                        drawOrder = -1;
                    } else {
                        if (dData.charAt(0) == '+') {
                            drawOrder = 1;
                        } else {
                            drawOrder = -1;
                        }
                        drawOrder *= Integer.parseInt(dData.substring(1, dData.length()));
                    }
                }
            }
            int loop = data.length > 4 ? Integer.parseInt(data[4]) : 1;
            int boneIndex = 0;
            boolean boneRotation = false;
            boolean flipRotation = false;
            boolean hasBoneOption = false;
            // Any sixth field marks a bone option: "boneRotation", "boneRotationFlip" (rotation
            // plus flip), or else an integer bone index.
            if (data.length > 5) {
                hasBoneOption = true;
                String s = data[5];
                if (s.equals("boneRotation")) {
                    boneRotation = true;
                } else if (s.equals("boneRotationFlip")) {
                    boneRotation = true;
                    flipRotation = true;
                } else
                    boneIndex = Integer.parseInt(s);
            }

            float scaleY = 1f;
            if (data.length > 6) {
                scaleY = Float.parseFloat(data[6]);
            }
            boolean moveWithBone = false;
            if (data.length > 7) {
                moveWithBone = data[6].equals("moveWithBone");
            }


            // Keywords are checked in this order with case-sensitive contains, so the first match
            // picks the kind code; an unmatched type uses kind 1 with the single name only.
            if (effectType.contains("timelineFX")) {
                if (loadTimelineEffect(data, spriteXMLPath, animation, spineFolderPath)) {
                    // A timelineFX effect that fails to load produces no event at all.
                    return null;
                }
                vfxData = hasMultipleEffects ? VFXData.fromStringIds(mergedVfxfiles, 3) : VFXData.fromStringId(name, 3);
            } else if (effectType.contains("trailSprite")) {
                vfxData = hasMultipleEffects ? VFXData.fromStringIds(mergedVfxfiles, 5) : VFXData.fromStringId(name, 5);
            } else if (effectType.contains("additiveSpine")) {
                vfxData = hasMultipleEffects ? VFXData.fromStringIds(mergedVfxfiles, 2) : VFXData.fromStringId(name, 2);
            } else if (effectType.contains("sprite")) {
                if (hasMultipleEffects) {
                    for (int i = 0; i < mergedVfxfiles.length; i++) {
                        VFXData.loadSprite(mergedVfxfiles[i]);
                    }
                    vfxData = VFXData.fromStringIds(mergedVfxfiles, 4);
                } else {
                    VFXData.loadSprite(name);
                    vfxData = VFXData.fromStringId(name, 4);
                }
            } else {
                vfxData = VFXData.fromStringId(name, 1);
            }


            ret.boneName = boneName;
            ret.loopCount = loop;
            ret.drawOrder = drawOrder;
            ret.drawOrderSlot = drawOrderSlot;
            ret.vfxData = vfxData;
            ret.effectName = name;
            ret.boneIndex = boneIndex;
            ret.boneRotation = boneRotation;
            ret.flipRotation = flipRotation;
            ret.hasBoneOption = hasBoneOption;
        } catch (Exception e) {
            // Any failure discards the record, unlike the other parsers, which return what was
            // filled.
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    public static SpineEventData parseStopVfx(String[] data) {
        SpineEventData ret = null;
        try {
            ret = new SpineEventData();
            ret.command = Command.STOP_VFX;
            String name = data[1];
            if (name.contains("-")) {
                // Drops a range suffix, so "fire1-3" becomes "fire1", matching the effectName that
                // parseSpawnVfx stores for the same text.
                name = name.substring(0, data[1].indexOf("-"));
            }

            ret.effectName = name;
            ret.boneName = data[2];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static SpineEventData parseSlowMotion(String[] data) {
        SpineEventData ret = null;
        try {
            ret = new SpineEventData();
            ret.command = SpineEventData.Command.START_SLOW_MOTION;
            ret.slowMotionScale = Float.parseFloat(data[0]);
            ret.slowMotionDuration = Float.parseFloat(data[1]);
            // data[0] is the time scale and data[1] the duration; the fade time defaults to 0.2
            // when absent. On a parse failure the record is still returned with whatever was set
            // before it.
            ret.fadeTime = data.length > 2 ? Float.parseFloat(data[2]) : 0.2f;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
