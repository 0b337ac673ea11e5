package com.taltavik.gamemanager.permanence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.SpineSkeleton;

/**
 * What an entity leaves behind on a permanence event: a copy of its skeleton, posed where the
 * entity stands, playing once the animation named by the event and then staying on its last pose
 * for the rest of the level. Only the newest MAX_PARTICLES are kept.
 */
public class SpinePermanenceParticle extends Entity {
    public static final int MAX_PARTICLES = 40;
    public static ArrayList<SpinePermanenceParticle> particles = new ArrayList<>();
    public Skeleton skeleton;
    public AnimationState state;

    public static void create(Entity owner, SpineSkeleton source, String eventName) {
        if (source.skeleton.getData().findAnimation(eventName) == null) return;
        SpinePermanenceParticle particle = new SpinePermanenceParticle();
        particle.name = "SpinePermanenceParticle" + particle.uniqueId;
        particle.skeleton = new Skeleton(source.skeleton.getData());
        particle.skeleton.setPosition(source.skeleton.getX(), source.skeleton.getY());
        particle.skeleton.setScale(source.skeleton.getScaleX(), source.skeleton.getScaleY());
        particle.state = new AnimationState(new AnimationStateData(source.skeleton.getData()));
        particle.state.setAnimation(0, eventName, false);
        particle.position.set(owner.position.x, owner.position.y);
        particle.zDepth = owner.zDepth - 0.5F;
        particles.add(particle);
        if (particles.size() > MAX_PARTICLES) {
            particles.get(0).setRemoved(true);
            particles.remove(particles.get(0));
        }
        PolygonMap.getInstance().addEntity(particle);
    }

    @Override
    public void updateVisuals() {
        state.update(Gdx.graphics.getDeltaTime());
        state.apply(skeleton);
        skeleton.updateWorldTransform();
    }

    @Override
    public void drawEntity(PolygonBatch g, Point cameraOffSet) {
        SpineSkeleton.renderSkeletonAtPoint(g, skeleton, cameraOffSet);
    }

    @Override
    public void handleInteraction(int eventValue) {
    }

    @Override
    public void updateLogic() {
    }
}
