/*
 * An animation driven by a 3D animator, with start and end frames read from modelInstance.e() and
 * f(). setAnimation passes a changed or forced animation to the animator, naming it by the string
 * looked up from its id, and rewinds currentFrame to the start frame. applyTransform sets the
 * animator target's transform from the owner's position and scales, then calls animator.d().
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.math.collision.BoundingBox;

import com.taltavik.platform.PlatformService;

public class Model3DAnimation extends Animation{
    public BoundingBox modelInstance;
    public boolean disposing;

    @Override
    public void dispose(){
        if(disposing)
            return;
        disposing=true;

        // After dispose, getStartFrame and getEndFrame would throw because modelInstance is null.
        modelInstance=null;
        super.dispose();

        disposing=false;
    }

    @Override
    public int getStartFrame() {
        return (int) modelInstance.e();
    }

    @Override
    public int getEndFrame() {
        return (int)modelInstance.f();
    }

    @Override
    public void deallocate() {
        // Only the animator is dropped, so setAnimation and applyTransform need a new animator
        // before they are used again.
        animator = null;
    }

    @Override
    public void setAnimation(int aId, boolean forceRestart, int animSpeed) {
        if (currentAnimation != aId || forceRestart){
            animator.setAnimation(PlatformService.getStringFromId(aId), animSpeed);
            currentFrame = getStartFrame();
        }
        // Recorded even when nothing restarts, so the next call with the same id and no force does
        // nothing.
        currentAnimation = aId;
    }

    @Override
    public void setFrame(int keyFrame) {
        currentFrame = keyFrame;
    }

    @Override
    public void applyTransform(){
        animator.target.transform.setTranslation(owner.position.x, owner.position.y, owner.position.z);
        animator.target.transform.rotate(0, 0, 1.0f, 0);
        animator.target.transform.scale(owner.getScaleValue(), owner.getScaleY(), owner.getScaleZ());

        animator.d();
    }
}
