/*
 * Emits a column of rising bubble sprites, either from a fixed map position or from a tracked
 * skeleton bone, and removes itself once its owner is gone and every bubble has crossed the level
 * top. Bubbles are recycled through a queue of indices. updateVisuals moves each bubble up and
 * queues it when it leaves the level sideways or downward, or rises 100 units above the latest
 * spawn height. updateLogic then respawns one queued bubble per logic tick at the emitter. After
 * the owner reports removal, a bubble crossing the top is marked popped instead of queued. Drawing
 * and motion run only while LevelInfo.isGameStateEleven() holds.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.EntityLifecycleListener;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class BubbleGenerator extends GameObject implements EntityLifecycleListener {
    /**
     * Re-entry guard for dispose; it is true only while teardown is in progress.
     */
    public boolean isRemoving = false;

    /**
     * Set only by the owner-based constructor; it drives culling, the debug label, and the
     * lifecycle callback that starts popping.
     */
    public GameObject owner;
    public Bone target;

    public float bubbleWidth, bubbleHeight;

    /**
     * Parallax factor applied to the camera-to-emitter distance when drawing; it is zero for near
     * or owner-attached generators.
     */
    public float moveSpeed = 0;

    public Point[] bubblePositions;
    public int bubbleCount = 10;
    public float[] bubbleScales;

    /**
     * Negative, so y decreases each frame and bubbles move toward the level top. The step is
     * scaled per bubble, so a 0.5 bubble moves 0.55 and a 1.0 bubble moves 1.1.
     */
    public float riseSpeed = -1.1f;
    /**
     * Random bubble scales are drawn in tenths, so 5 and 10 give scales from about 0.5 to 1.0.
     */
    public int randomMin = 5, randomMax = 10;
    public float bubbleScale = 1.0f;

    /**
     * Shared by all bubbles and overwritten on every respawn, so the 100-unit refill test measures
     * against the most recent spawn point, not each bubble's own start.
     */
    public float referenceY;

    /**
     * Indices waiting to be respawned; the contains checks keep each index in the queue at most
     * once.
     */
    public ArrayList<Integer> pendingIndices;
    public boolean targetDestroyed;
    public boolean[] bubblePopped;
    /**
     * Counts bubbles marked in bubblePopped; reaching bubbleCount ends the generator.
     */
    public int poppedCount;

    /**
     * -99 is the "not chosen yet" marker for the debug label's height.
     */
    public int labelY = -99;


    @Override
    public boolean isInRect(Rect rect) {

        // Once the owner is gone the generator always reports itself visible, so it keeps updating
        // until every bubble has popped.
        if (targetDestroyed) return true;


        // An attached generator is culled with its owner, not with its own bounds.
        if (owner != null) {
            return (owner.isInRect(rect));
        }

        return super.isInRect(rect);

    }

    public BubbleGenerator(EntityMapInfo mapInfo) {
        super(347, mapInfo);

        bubbleScale = getScaleValue();

        onCreated();

        // The moveWithPlayer attribute overrides the map z depth used for parallax.
        if (mapInfo.attributes.containsKey("moveWithPlayer")) {
            mapInfo.position[2] = Float.parseFloat(mapInfo.attributes.get("moveWithPlayer"));
            this.position.z = mapInfo.position[2];
        }

        // Depths within 20 get no parallax. For example, z = 200 gives moveSpeed -0.2, so the draw
        // offset is -0.2 times the camera-to-emitter distance.
        if (Math.abs(mapInfo.position[2]) > 20) {
            moveSpeed = -mapInfo.position[2] / 1000.0f;
        } else {
            moveSpeed = 0;
        }

        this.setUpdateInterval(120);

        bubbleWidth = BitmapCacher.bubbleBitmap.getWidth();
        bubbleHeight = BitmapCacher.bubbleBitmap.getHeight();

        // The queue must exist before initBubbles, which fills it.
        pendingIndices = new ArrayList<>();
        initBubbles();
    }

    public final float randomScale() {

        return PlatformService.getRandomInt(randomMin, randomMax) / 10.0f;

    }

    /**
     * Sizes the arrays by bubbleCount and queues every index, so bubbles enter one per updateLogic
     * call rather than all at once.
     */
    public final void initBubbles() {
        bubblePositions = new Point[bubbleCount];
        bubbleScales = new float[bubbleCount];
        bubblePopped = new boolean[bubbleCount];

        for (int i = 0; i < bubblePositions.length; i++) {
            bubblePositions[i] = new Point();
            pendingIndices.add(i);
        }
    }

    /**
     * True when the bubble's y is less than the level's top edge; because riseSpeed is negative,
     * this is the edge bubbles leave through.
     */
    public final boolean isBelowBounds(int index) {
        return bubblePositions[index].y < PolygonMap.levelBounds.getTop();
    }

    /**
     * Checks the other three edges: left, right and bottom.
     */
    public final boolean isOutsideBounds(int index) {
        return (((bubblePositions[index].x < PolygonMap.levelBounds.getLeft()) || bubblePositions[index].x > PolygonMap.levelBounds.getRight()) || bubblePositions[index].y > PolygonMap.levelBounds.getBottom());
    }

    /**
     * Gives the bubble a fresh random scale, moves it to the emitter, and takes it off the pending
     * queue.
     */
    public final void resetBubble(int index) {
        bubbleScales[index] = randomScale();
        resetBubblePosition(index);

        if (pendingIndices != null && pendingIndices.contains(index)) {
            pendingIndices.remove(Integer.valueOf(index));
        }
    }

    /**
     * Spawns at the bone's world position when a bone is tracked, otherwise at the generator's own
     * position. Either way referenceY becomes that spawn height.
     */
    public final void resetBubblePosition(int index) {
        if (target != null) {
            bubblePositions[index].x = target.getWorldX();
            bubblePositions[index].y = target.getWorldY();
            referenceY = bubblePositions[index].y;
        } else {
            bubblePositions[index].x = position.x;
            bubblePositions[index].y = position.y;
            referenceY = bubblePositions[index].y;
        }
    }

    @Override
    public void updateLogic() {

        // Only the head of the queue is served each tick, which staggers bubbles instead of
        // releasing them in bursts.
        if (pendingIndices.size() > 0) {
            int index = pendingIndices.get(0);
            resetBubble(index);
        }

    }

    @Override
    public void handleAnimationEvent(int eventIndex, float trackTime, String eventName) {

    }

    @Override
    public void handleInteraction(int interactionType) {

    }

    @Override
    public void deallocate() {
        bubblePositions = null;
        bubbleScales = null;
        // Also clears the shared cached bitmap, which both constructors read for sizing, so it
        // must be loaded again before another generator is created.
        BitmapCacher.bubbleBitmap = null;
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onEntityUpdated(Entity gameObject) {

    }

    @Override
    public void onEntityRemoved(Entity gameObject) {
        // Registered only on the owner, so this fires when the owner is removed and switches
        // top-edge exits to popping.
        targetDestroyed = true;
    }

    @Override
    public void drawEntity(PolygonBatch polygonSpriteBatch, Point point) {


        if (!LevelInfo.isGameStateEleven()) {
            return;
        }

        // Parallax shift: with moveSpeed -0.2 and the camera 500 units right of the emitter,
        // bubbles draw 100 units left.
        float offSetX = (CameraController.getCenterX() - this.position.x) * moveSpeed;
        float offSetY = (CameraController.getCenterY() - this.position.y) * moveSpeed;
        for (int i = 0; i < bubblePositions.length; i++) {
            if (!bubblePopped[i]) {
                // Centers each sprite by subtracting half its scaled size; a 64-wide bitmap at
                // scale 0.5 shifts left by 16 before the camera point is subtracted.
                Bitmap.drawBitmapTransformed(polygonSpriteBatch, BitmapCacher.bubbleBitmap,
                        (int) ((bubblePositions[i].x - (bubbleWidth * bubbleScales[i] * bubbleScale) / 2.0f) - point.x + offSetX),
                        (int) ((bubblePositions[i].y - (bubbleHeight * bubbleScales[i] * bubbleScale) / 2.0f) - point.y + offSetY),
                        0.0f, 0.0f, 0.0f,
                        bubbleScales[i] * bubbleScale, bubbleScales[i] * bubbleScale);
                //Draw Bounds
                this.drawBoundsDebug(polygonSpriteBatch, point);
            }
        }
        if (mapInfo != null) {
            Bitmap.drawPoint(polygonSpriteBatch, this.position.x - point.x + offSetX, this.position.y - point.y + offSetY);
        }

        if (owner != null) {
            // The label height is picked once in 30..200 so labels of several generators are less
            // likely to overlap.
            if (labelY == -99) {
                labelY = PlatformService.getRandomInt(30, 200);
            }
            drawDebugText(polygonSpriteBatch, "bg: " + owner.name + ": " + owner.uniqueId, labelY, point);
            Bitmap.drawLineOffset(polygonSpriteBatch, this.position.x, this.position.y, owner.position.x, owner.position.y, 1, 255, 0, 0, 255, point);
        }

    }

    @Override
    public void updateVisuals() {
        if (!LevelInfo.isGameStateEleven()) {
            return;
        }

        // Follows the target every frame when there is one.
        if (target != null) {
            // Following the bone moves the spawn point, so new bubbles appear wherever the bone
            // currently is.
            this.position.x = target.getWorldX();
            this.position.y = target.getWorldY();
        }
        if (owner instanceof Enemy) {
            Debug.log("bubbleGene: " + owner + " : " + owner.uniqueId);
        }
        for (int i = 0; i < bubblePositions.length; i++) {
            bubblePositions[i].y += riseSpeed * bubbleScales[i];
            if (isBelowBounds(i)) {
                // In the popping phase, a bubble past the top is counted once. When the count
                // reaches bubbleCount, the generator flags itself for removal.
                if (targetDestroyed) {
                    if (!bubblePopped[i]) {
                        bubblePopped[i] = true;
                        poppedCount++;
                        if (poppedCount == bubbleCount) {
                            setRemoved(true);
                        }
                    }
                } else {
                    // A bubble is refilled only after rising at least 100 above referenceY. For
                    // example, referenceY 500 and y 399 gives 101, so it is queued.
                    if (!bubblePopped[i] && referenceY - bubblePositions[i].y >= 100 && !pendingIndices.contains(i)) {
                        pendingIndices.add(i);
                    }
                }
            } else if (isOutsideBounds(i) && !pendingIndices.contains(i)) {
                pendingIndices.add(i);
            }
        }
    }


    @Override
    public void onCreated() {

        // Culling box for map-placed generators: half the bitmap size on each side, scaled by the
        // entity scale.
        if (mapInfo != null) {
            boundsLeft = position.x - bubbleWidth / 2.0f * Math.abs(getScaleValue());
            boundsRight = position.x + bubbleWidth / 2.0f * Math.abs(getScaleValue());
            boundsTop = position.y - bubbleHeight / 2.0f * Math.abs(getScaleY());
            boundsBottom = position.y + bubbleHeight / 2.0f * Math.abs(getScaleY());

            //parallax adjustment
            if (Math.abs(mapInfo.position[2]) <= 1000) {
                // Widens the box for deep layers by the factor |z| / (1000 - |z|). For example, z
                // = 500 gives 1, adding (bubbleWidth + 2.8875 × screenWidth) / 2 to each side.
                boundsLeft -= (Math.abs(mapInfo.position[2]) / (1000 - Math.abs(mapInfo.position[2]))) * (bubbleWidth + GameManager.screenWidth * 2.8875f) / 2.0f;
                boundsRight += (Math.abs(mapInfo.position[2]) / (1000 - Math.abs(mapInfo.position[2]))) * (bubbleWidth + GameManager.screenWidth * 2.8875f) / 2.0f;
                boundsTop -= (Math.abs(mapInfo.position[2]) / (1000 - Math.abs(mapInfo.position[2]))) * (bubbleHeight + GameManager.screenHeight * 2.8875f) / 2.0f;
                boundsBottom += (Math.abs(mapInfo.position[2]) / (1000 - Math.abs(mapInfo.position[2]))) * (bubbleHeight + GameManager.screenHeight * 2.8875f) / 2.0f;
            }
        }else{
            super.onCreated();
        }

    }

    @Override
    public void dispose() {
        // Returns immediately if dispose is already running on this object, so a nested call
        // during teardown does nothing.
        if (isRemoving) return;
        isRemoving = true;

        bubblePositions = null;
        bubbleScales = null;
        bubblePopped = null;
        // Disposing the generator also disposes the owner it was attached to.
        if(owner!=null)
            owner.dispose();

        owner = null;
        target = null;

        if (pendingIndices != null) {
            pendingIndices.clear();
        }

        pendingIndices = null;

        super.dispose();
        isRemoving = false;
    }

    /**
     * Generator attached to an owner. Registering as a lifecycle listener is what lets
     * onEntityRemoved start the popping phase. The cached bubble bitmap must already be loaded.
     */
    public BubbleGenerator(GameObject owner, Bone target) {
        super(347);
        this.target = target;
        this.owner = owner;
        // Attached generators use an interval of 90 instead of the map-placed 120.
        this.setUpdateInterval(90);
        bubbleWidth = BitmapCacher.bubbleBitmap.getWidth();
        bubbleHeight = BitmapCacher.bubbleBitmap.getHeight();

        // This registration is what delivers onEntityRemoved when the owner goes away.
        owner.addLifecycleListener(this);

        pendingIndices = new ArrayList<>();

        initBubbles();
    }

}
