/*
 * Watch is a game object drawn as a spine skeleton. It ignores collisions, and its rect checks
 * always pass. Interacting with it notifies its owner with code 615 and marks it removed.
 * Disposing it disposes its owner too, with a flag that stops the two calls from looping.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.platform.SpineSkeleton;

public class Watch extends GameObject {
   public Entity owner;
   public boolean isReleasing;

   protected Watch() {
      super(0);
   }

   @Override
   public boolean onCollision(GameObject gameObject) {
      // Returning false leaves collisions with other objects without effect.
      return false;
   }

   @Override
   public void onActivated() {
   }

   @Override
   public void onDeactivated() {
   }

   @Override
   public void updateLogic() {
   }

   @Override
   public void handleAnimationEvent(int i, float v, String eventName) {
   }

   @Override
   public void handleInteraction(int interactionId) {
      if (this.owner != null) {
         // The owner is told before the watch is marked removed. With no owner, the watch is just
         // removed.
         this.owner.onChildAdded(615, this);
      }

      this.setRemoved(true);
   }

   @Override
   public void drawEntity(PolygonBatch batch, Point cameraPos) {
      // Hiding skips only the drawing; updateVisuals still advances the animation.
      if (!this.isHidden) {
         SpineSkeleton.renderSkeletonAtPoint(batch, this.animation.spineSkeleton.skeleton, cameraPos);
      }

   }

   @Override
   public void drawSelfDebug(PolygonBatch batch, Point cameraPos) {
   }

   @Override
   public void updateVisuals() {
      this.animation.update();
   }

   @Override
   public void dispose() {
      // The owner's dispose may lead back into this method. isReleasing makes that nested call
      // return at once, and the owner reference is cleared before the base dispose runs.
      if (!this.isReleasing) {
         this.isReleasing = true;
         if (this.owner != null) {
            this.owner.dispose();
         }
         this.owner = null;
         super.dispose();
         this.isReleasing = false;
      }
   }

   @Override
   public boolean isWithinRect(Rect rect) {
      // Both rect checks return true whatever rect is given.
      return true;
   }

   @Override
   public boolean isInRect(Rect rect) {
      return true;
   }

   @Override
   public void onSwitchFloat(Switch_v2 aSwitch, String paramString, float value) {
   }

   @Override
   public void deallocate() {
   }

   @Override
   public void onCreated() {
   }
}
