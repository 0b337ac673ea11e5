package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.sf2.TargetedThunder;

/**
 * A bolt whose end runs from its source to the target, closing lerp of the remaining distance
 * each frame. When its lifetime is over it strikes the target and removes itself.
 */
public class LightingBoltWithLerp extends LightningBolt {
    public Timer lifeTimer;
    public float lerp;

    public void initialize(TargetedThunder source, GameObject target, String animName, VFXData impactVfx, float lifeTime, float lerp) {
        initialize(source, target, animName, impactVfx, -1);
        this.lerp = lerp;
        end.set(source.position);
        position.set(source.position);
        zDepth = target.zDepth + 0.1f;
        lifeTimer = new Timer(lifeTime);
        lifeTimer.start();
    }

    @Override
    public void updateVisuals() {
        end.x += (target.position.x - end.x) * lerp;
        end.y += (target.position.y - end.y) * lerp;
        animation.update();
        if (lifeTimer.update(animationSpeed)) {
            lifeTimer.stop();
            strike();
            setRemoved(true);
        }
    }
}
