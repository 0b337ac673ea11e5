/*
 * Plays a particle effect as a map decoration instead of a Spine skeleton, so the parent gets null
 * skeleton resources and onInit does nothing. createAnimation builds the texture folder path from
 * the map file's directory, creates the effect for the "animToSet" name and starts it. setPosition
 * then moves the effect and stores an offset that renderAnimation subtracts from the draw point.
 * Rotation and scale are pushed into the effect from positionZ and the entity scale, and bounds
 * are a box centred on position, sized by the animation.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.TimelineFXAnimation;
import com.taltavik.newgameproject.EntityMapInfo;

public class DecorationTimelineFX extends DecorationAnimation {
    public Point scaledOffset = new Point();
    public String animName;
    public float offsetX;
    public float offsetY;

    /**
     * If set to true, the emission angle is set from positionZ.
     * If set to false, the inverted angle (i.e., -positionZ) is set instead.
     * Defaults to true.
     */
    public boolean overrideEmissionAngle;

    public DecorationTimelineFX (EntityMapInfo entityMapInfo) {
        super(null, entityMapInfo);
        this.overrideEmissionAngle = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("overrideEmissionAngle", "true"));
    }

    @Override
    public void onInit (SkeletonResources skeletonResources, EntityMapInfo entityMapInfo) {
    }

    @Override
    public void createAnimation (SkeletonResources skeletonResources) {
        String texturePath = buildTexturePath(this.mapInfo);
        this.animName = this.mapInfo.attributes.getOrDefault("animToSet", "default");
        animation = new TimelineFXAnimation(texturePath, animName, this);
        // Sound looping defaults to off when the map gives no "soundLooping" attribute.
        boolean soundLooping = Boolean.parseBoolean(this.mapInfo.attributes.getOrDefault("soundLooping", "false"));
        animation.effect.setSoundLooping(soundLooping);
        animation.effect.start();
    }

    @Override
    public void renderAnimation (PolygonBatch batch, Point point) {
        // The same Point is reused every frame, with the stored offsets subtracted from the
        // incoming point.
        scaledOffset.set(point);
        scaledOffset.x -= offsetX;
        scaledOffset.y -= offsetY;

        animation.effect.draw(batch, scaledOffset);
    }

    @Override
    public void onLoadComplete () {

    }

    @Override
    public void onReset () {

    }

    @Override
    public void setPosition (float x, float y, float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        animation.effect.setPosition(x, y);
    }


    @Override
    public void updateSizeFromAnimation () {
        // Without an animation, a 100 by 100 size is used.
        width = (animation == null)? 100: animation.getWidth();
        height = (animation == null)? 100: animation.getHeight();
    }


    @Override
    public void updateFlipAndScale (boolean wasZFlipped) {
        if (overrideEmissionAngle) {
            animation.effect.setEmissionAngle(positionZ);
        } else {
            animation.effect.setAngle(-positionZ);
        }
        animation.effect.setScale(getScaleValue());
        // Unlike updateFlip, this also advances the animation after applying angle and scale.
        animation.update();
    }


    public final String buildTexturePath (EntityMapInfo entityMapInfo) {
        String texture = entityMapInfo.attributes.get("texture");
        String mapDirectoryPath = entityMapInfo.mapFilePath;
        // A map path "maps/a/map.txt" with folder name "fx" and texture "fire" gives
        // "maps/a/fx/fire/". A null path returns the texture name unchanged, and a non-null path
        // needs a '/' or substring throws.
        return mapDirectoryPath == null ? texture : mapDirectoryPath.substring(0,
                mapDirectoryPath.lastIndexOf('/')) + "/" + PolygonMap.getInstance().folderName + "/" + texture + "/";
    }


    @Override
    public void updateFlip() {
        if (overrideEmissionAngle) {
            animation.effect.setEmissionAngle(positionZ);
        } else {
            animation.effect.setAngle(-positionZ);
        }
         animation.effect.setScale(getScaleValue());
    }

    @Override
    public void updateBounds() {
        // Falls back on the stored size when no animation exists yet.
        float width = (animation == null)? this.width: animation.getWidth();
        float height = (animation == null)? this.height: animation.getHeight();

        // Each side of the box lies half the scaled size away from position.
        boundsLeft = position.x - getScaleValue() * width / 2;
        boundsRight = position.x + getScaleValue() * width / 2;

        boundsTop = position.y - getScaleY() * height / 2;
        boundsBottom = position.y + getScaleY() * height / 2;
    }
}
