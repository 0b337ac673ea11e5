/*
 * A collectible coin with a faked height. bounceHeight and bounceVelocity move the sprite up and
 * down apart from its ground position, and the shadow shrinks as the coin rises. Coins are
 * launched with a random planar velocity and damped on each landing until they settle. The
 * collision box is grown by negative padding to attractRange, so the active player entering that
 * range sets attracted. From then on, updateVisuals pulls the coin toward the player at a rising
 * speed and calls collect() within 400 units. collect() adds score (a second coin with
 * doubleCoins), plays sound 111 and marks the coin removed.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class Coin extends GameObject
{
    public static final int coinEventId = PlatformService.getIdFromName("coin");
    /**
     * Uses the same name as coinEventId, so both ids are equal.
     */
    public static final int coinAnimId = PlatformService.getIdFromName("coin");
    /**
     * Static and shared by every coin. Each map-built coin overwrites it for all of them.
     */
    public static int attractRange = 500;

    public  float attractSpeed;
    public boolean attracted;
    public boolean collected;
    public float bounceHeight;
    public float bounceVelocity;
    public Coin(float x, float y)
    {
        super(359);
        position.set(x, y);
        initComponents();
        launch();
    }


    public Coin(float x, float y, int minZ, int maxZ)
    {
        // The delegated constructor has already set position, components and a first launch.
        this(x, y);
        PlatformService.getRandomFloat(minZ, maxZ);
        // Launching again replaces the velocity and bounce values rolled by the first launch.
        launch();
    }

    public Coin(EntityMapInfo entityMapInfo) {
        super(359, entityMapInfo);
        initComponents();
        // Read from "attractRangeScale" as an integer, defaulting to 500. A non-integer value such
        // as "1.5" throws NumberFormatException.
        attractRange = Integer.parseInt(entityMapInfo.attributes.getOrDefault("attractRangeScale","500"));
    }

    public static void spawnCoins(Point from)
    {
        // A count from getRandomInt(5, 10); each coin starts at the same point with its own random
        // launch.
        int count = PlatformService.getRandomInt(5, 10);
        Coin coins[] = new Coin[count];
        for(int i = 0; i < count; i++)
        {
            coins[i] = new Coin(from.x, from.y,10,20);
            PolygonMap.getInstance().addEntity(coins[i]);
            // Each coin is placed 5.1 to 5.5 above the player's zDepth, set after it is added to
            // the map.
            coins[i].zDepth = ViewGameplay.playerManager.getPlayer().zDepth + 5 + PlatformService.getRandomFloat(0.1f, 0.5f);
        }

    }

    public static Coin spawn(float x, float y)
    {
        Coin coin = new Coin(x,y);
        PolygonMap.getInstance().addEntity(coin);
        return coin;
    }

    @Override
    public void handleInteraction(int eventID) {
        // Only the coin event restarts the coin animation.
        if(eventID == coinEventId)
            animation.setAnimation(coinAnimId, true, -1);
    }

    @Override
    public void handleAnimationEvent(int eventID, float normalizedTime,String animName) {

    }

    @Override
    public boolean onCollision(GameObject obj) {

        // Coins already collected ignore further contact.
        if(collected)
            return false;
        // Only an object of type 100 that is the active player starts attraction; contact alone
        // does not collect the coin.
        if(obj.typeId == 100 && ViewGameplay.playerManager.isActivePlayer(obj))
        {
            attracted = true;
        }
        return false;
    }

    public final void collect()
    {
        collected = true;
        // The layer change stops further collisions before removal takes effect.
        collision.setCollisionLayer("ignoreCollisions");
        ScoreManager.addCoin();
        if(AbilityManager.isAbilityActive("doubleCoins"))
            ScoreManager.addCoin();
        // Sound 111 is the clip loaded in initComponents.
        SoundManager.playSound(111, 1f, false);
        setRemoved(true);
    }

    @Override
    public void postUpdate() {

    }

    @Override
    public void updateLogic() {

    }

    public final void initComponents()
    {
        // Coin bitmaps and the sound are requested on every construction, so every coin shares
        // BitmapCacher.coinFrames.
        BitmapCacher.loadCoins();
        animation = new FrameAnimation(this);
        animation.setFrames(BitmapCacher.coinFrames, 1200);
        collision = new CollisionAABB(this);
        collision.setCollisionLayer("onlyWithPlayer");
        attractSpeed = 0.09f;
        SoundManager.load(111,  "audio/player/coinCollected.ogg");
    }

    public final void launch()
    {
        // Speed from getRandomInt(3, 5) in a random direction. For example, 90 degrees at speed 4
        // gives velocity (0, -4).
        int veloX = PlatformService.getRandomInt(3, 5);
        int degrees = (PlatformService.getRandomInt(0, 360));
        velocity.x = Utility.cosDegrees(degrees) *veloX;
        velocity.y = - Utility.sinDegrees(degrees) *veloX;
        gravity = 0.5f;
        bounceHeight = 0;
        // Initial upward speed of the faked height, from getRandomInt(10, 16).
        bounceVelocity = PlatformService.getRandomInt(10, 16);
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset)
    {
        // The shadow scale is (250 - bounceHeight) / 250 × 0.2 × the coin scale: 0.2 on the ground
        // and 0.1 at height 125.
        Bitmap.drawBitmapAt(batch, BitmapCacher.coinShadowBitmap, position.x - cameraOffset.x - BitmapCacher.coinShadowBitmap.getWidth()/2f, position.y - cameraOffset.y - BitmapCacher.coinShadowBitmap.getHeight()/2f, BitmapCacher.coinShadowBitmap.getWidth()/2f, BitmapCacher.coinShadowBitmap.getHeight()/2f, 0,(250-bounceHeight)/250f*getScaleValue()*0.2f,(250-bounceHeight)/250f*getScaleY()*0.2f);

        // The sprite is drawn 35 units above the shadow plus the current bounce height.
        Bitmap.drawSpriteFrame(batch, animation.frames[animation.currentAnimation][animation.currentFrame], position.x-animation.getWidth()/2f, position.y - 35 - bounceHeight-animation.getHeight()/2f, animation.getWidth()/2, animation.getHeight()/2, 0, getScaleValue() * 1.2f, getScaleY() * 1.2f, cameraOffset);
        collision.paint(batch, cameraOffset);
    }


    @Override
    public void updateVisuals()
    {
        Entity player = ViewGameplay.playerManager.getPlayer();
        // collectAllCoins pulls every coin in, whether or not the player touched it.
        if(attracted || ViewGameplay.collectAllCoins)
        {
            // Distance is measured before this frame's move, so collection reacts one frame late.
            float d = Utility.distanceBetween(player.position, position);
            position.x = Utility.interpolate(position.x, player.position.x, attractSpeed);
            position.y = Utility.interpolate(position.y, player.position.y, attractSpeed);
            // The lerp factor grows by 0.01 per frame (0.09, 0.10, 0.11, and so on), so the pull
            // speeds up.
            attractSpeed += 0.01f;
            if(d < 400)
            {
                collect();
            }
        } else {
            // Counts each coin not being attracted on this frame.
            PolygonMap.activeCoinCount++;
        }
        animation.update();
        collision.update();
        // Without the ability the scale is 0. With range 500 and a multiplier of 0.5, the padding
        // becomes -750 on each axis.
        float scale = AbilityManager.isAbilityActive("increaseItemPickUpRange") ? ViewGameplay.playerManager.getPlayer().getPickupRangeMultiplier(): 0;
        collision.boundingBox.paddingX = (int) -(attractRange + attractRange * scale);
        collision.boundingBox.paddingY = (int) -(attractRange + attractRange * scale);
        position.x += velocity.x;
        position.y += velocity.y;

        // bounce on the ground, losing speed with every hit
        if(bounceHeight > 0)
        {
            // Gravity is applied only while airborne, so a coin at height 0 keeps its full launch
            // speed for one frame.
            bounceVelocity -= gravity;
        }
        bounceHeight  += bounceVelocity;

        // On hitting the ground, the height is mirrored back above 0 and speeds are damped as |v| *
        // 0.4 - 0.7. For example, a fall at -10 rebounds at 3.3.
        if(bounceHeight < 0)
        {
            velocity.x = Math.signum(velocity.x) * Math.max(0f, Math.abs(velocity.x) * 0.4f - 0.7f);
            velocity.y = Math.signum(velocity.y) * Math.max(0f, Math.abs(velocity.y) * 0.4f - 0.7f);

            bounceHeight = -bounceHeight;
            if(bounceVelocity < 0)
                bounceVelocity = -bounceVelocity*0.4f - 0.7f;

            // A rebound weaker than 1 settles the coin: all motion stops and it rests at height 0.
            if(bounceVelocity < 1)
            {
                velocity.x = 0;
                velocity.y = 0;
                bounceVelocity = bounceHeight = 0;
            }

        }

        // Keeps the coin inside the camera horizontally, moved half a collision width in from the
        // edge it crossed.
        if (position.x > CameraController.getRight())
            position.x = CameraController.getRight() - collision.getWidth() / 2f;
        else if (position.x < CameraController.getLeft())
            position.x = CameraController.getLeft() + collision.getWidth() / 2f;
    }

    @Override
    public void onCreated()
    {
        // Bounds are centred on position and scaled by the current scale on each axis.
        this.boundsLeft = this.position.x - (this.collision.getWidth() * getScaleValue())/ 2;
        this.boundsRight = this.position.x + (this.collision.getWidth() *  getScaleValue()) / 2;
        this.boundsTop = this.position.y - (this.collision.getHeight() * getScaleY()) / 2;
        this.boundsBottom = this.position.y + (this.collision.getHeight() * getScaleY())/ 2;
    }
}
