package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * A tutorial hint panel placed in the map (enemies name it in "showTutorial"). It plays its hint
 * animation, named like the panel, at its map position until it is closed.
 */
public class TutorialPanel extends Entity {
    public boolean closed;

    public TutorialPanel(EntityMapInfo mapInfo) {
        super(mapInfo);
        BitmapCacher.loadTutorialPanel();
        animation = new SkeletonAnimation(this, BitmapCacher.tutorialPanelSkeleton);
        animation.setAnimation(PlatformService.getIdFromName(mapInfo.name), true, -1);
    }

    @Override
    public void update() {
        if (!closed) animation.update();
    }

    public void render(PolygonBatch batch, Point cameraOffset) {
        if (closed) return;
        SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, cameraOffset);
    }

    public void close() {
        closed = true;
        isHidden = true;
    }

    public void destroy() {
        close();
        if (animation != null) animation.deallocate();
        animation = null;
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        render(batch, cameraOffset);
    }

    @Override
    public void updateLogic() {
        update();
    }

    @Override
    public void handleInteraction(int eventValue) {
    }
}
