package com.taltavik.newgameproject.gs2;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

/**
 * Rain field confined to a rectangle around the entity's position. Drops fall each update, wrap
 * horizontally at the side edges and respawn above the top once they pass the bottom.
 */
public class RainGenerator extends GameObject{
    public boolean disposed = false;

    public int rainDirection;
    public float windSpeed;
    public boolean active;
    public String[] particlePaths;
    public Bitmap[] bitmaps; //bitmap of each rain particle

    //Parameters for controlling the rain settings
    public float minVelocityX, maxVelocityX;
    public float minVelocityY;
    public float minScale, maxScale;
    public int particleCount;
    public int alpha;

    //Arrays for rain positions, velocities, scales, rotations and alphas
    public Point[] positions;
    public float[] velocitiesX;
    public float[] velocitiesY;
    public float[] scales;
    public float[] rotations;
    public int[] alphas;

    //bools to control wind effect
    public boolean ignoreWindX;
    public boolean ignoreWindY;

    /**
     * The order matters. Rain bitmaps must be cached before assignBitmap searches them, and
     * settings must be parsed before onCreated and initParticles read particleCount and the
     * bounds.
     */
    public RainGenerator(EntityMapInfo mapInfo) {
        super(372, mapInfo);
        BitmapCacher.loadRain();
        loadSettings();
        onCreated();
        initParticles();
        this.setActive(Boolean.parseBoolean(mapInfo.attributes.getOrDefault("activate", "true")));
        // Places the drops inside the bounds instead of in the band above, so rain is already
        // visible on the first frame.
        if(Boolean.parseBoolean(mapInfo.attributes.getOrDefault("startInScreen", "false"))){
            for (int i = 0; i < particleCount; i++)
                positions[i].y = randomYInScreen();
        }
    }

    /**
     * Case-insensitive substring match on the bitmap path, returning the first cached match in
     * list order, or null when none matches.
     */
    public final Bitmap findBitmap(String str) {
        for (int i = 0; i < BitmapCacher.rainDropBitmaps.size(); i++) {
            Bitmap dropBitmap = BitmapCacher.rainDropBitmaps.get(i);
            if (dropBitmap.path.toLowerCase().contains(str.toLowerCase())) {
                return dropBitmap;
            }
        }
        return null; // No matching bitmap found
    }
    // Method to generate a random X position within the bounds
    public final float randomX() {
        return PlatformService.getRandomFloat(boundsLeft, boundsRight);
    }
    // Method to generate a random scale between configured min and max
    public final float randomScale() {
        return PlatformService.getRandomFloat(minScale, maxScale);
    }
    // Method to generate a random velocityX between configured min and max
    public final float randomVelocityX() {
        return PlatformService.getRandomFloat(minVelocityX, maxVelocityX);
    }
    // Method to generate a random velocityY between configured min and max
    public final float randomVelocityY() {
        return PlatformService.getRandomFloat(minVelocityY, maxVelocityY);
    }
    //generates random initial spawn Y
    public final float randomSpawnYAbove() {
        float height = boundsBottom - boundsTop;// Use entity's bounds
        return PlatformService.getRandomFloat(boundsTop - height, boundsTop);// Random Y between boundsTop - height and boundsTop
    }

    public final float randomYInScreen() {
        return PlatformService.getRandomFloat(boundsTop, boundsBottom);
    }
    // Initialize the rain particles
    public final void initParticles() {
        // Initialize arrays based on the particle count
        positions = new Point[particleCount];
        scales = new float[particleCount];
        velocitiesY = new float[particleCount]; // Random velocity Y for each rain particle
        velocitiesX = new float[particleCount]; // Random velocity X for each rain particle
        bitmaps = new Bitmap[particleCount];
        rotations = new float[particleCount];
        alphas = new int[particleCount];

        for (int i = 0; i < particleCount; i++) {
            positions[i] = new Point();
            positions[i].x = randomX(); // Random position in X
            positions[i].y = randomSpawnYAbove(); // Start higher above
            velocitiesY[i] = randomVelocityY(); // Random velocity Y for downward motion
            velocitiesX[i] = randomVelocityX() * rainDirection; // Random velocity X for each rain particle

            scales[i] = randomScale(); // Random scale within the configured range
            rotations[i] = 0; // Store rotation for each rain particle
            alphas[i] = alpha;
            // When no bitmap matches, the slot is left null and an error message is shown.
            assignBitmap(i);
        }
    }
    /**
     * A map z value within ±20 counts as no wind; otherwise it is scaled and negated, so z = -500
     * gives windSpeed 0.5.
     */
    public final void loadSettings() {
        // wind speed from the entity's map data
        if (Math.abs(mapInfo.position[2]) > 20) {
            windSpeed = (-mapInfo.position[2] / 1000.0f);
        } else {
            windSpeed = 0.0f;
        }
        // When true, updateVisuals moves the generator to the camera every frame.
        this.isUpdatable = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("moveWithPlayer", "false"));
        // Ranges are written "min-max" and split on '-', so both bounds are non-negative.
        // rainDirection supplies the sign for X.
        String[] velocityXRangeSplit = mapInfo.attributes.getOrDefault("velocityXRange", "10-12").split("-");
        minVelocityX = Float.parseFloat(velocityXRangeSplit[0]);
        maxVelocityX = Float.parseFloat(velocityXRangeSplit[1]);
        // Multiplies every X velocity. With the defaults -1 and 10-12, drops move -12 to -10 units
        // per update.
        rainDirection = Integer.parseInt(mapInfo.attributes.getOrDefault("rainDirection", "-1"));
        String[] velocityYRange = mapInfo.attributes.getOrDefault("velocityYRange", "60-60").split("-");
        minVelocityY = Float.parseFloat(velocityYRange[0]);
        maxVelocityY = Float.parseFloat(velocityYRange[1]);
        String[] scaleRangeSplit = mapInfo.attributes.getOrDefault("objectScaleRange", "1.0-1.5").split("-");
        minScale = Float.parseFloat(scaleRangeSplit[0]);
        maxScale = Float.parseFloat(scaleRangeSplit[1]);
        particleCount = Integer.parseInt(mapInfo.attributes.getOrDefault("particleCount", "50"));
        alpha = Integer.parseInt(mapInfo.attributes.getOrDefault("alpha", "255"));
        // Comma-separated names matched by substring against the cached rain bitmaps.
        particlePaths = mapInfo.attributes.getOrDefault("particlePath", "waterDrop1,waterDrop2,waterDrop3,waterDrop4").split(",");
    }
    public final void assignBitmap(int index) {
        int randomIndex = PlatformService.getRandomInt(particlePaths.length);
        // Find the bitmap for the selected path
        Bitmap bitmap = findBitmap(particlePaths[randomIndex]);
        if (bitmap == null) {
            // Handle the case where the bitmap is not found
            PlatformService.showMessage("" + this.name, "Invalid Rain Particle Path");
            return;
        }
        bitmaps[index] = bitmap;
    }
    public void setActive(boolean activate){
        active = activate;
    }
    @Override
    public void onSwitchFloat(Switch_v2 sw, String key, float newValue) {
        // Only exactly 1 activates; any other value deactivates.
        if(key.equals("activate")){
            if(newValue == 1f) {
                setActive(true);
                for (int i = 0; i < particleCount; i++) {
                    positions[i].x = randomX();
                    // This offset uses the particle's previous scale, because the new scale is
                    // drawn on the next line. Y velocity keeps its initial value; only X,
                    // position, scale and rotation are rerolled.
                    positions[i].y = randomSpawnYAbove() - ((bitmaps[i].getHeight() / 2) * scales[i]); // Start higher above
                    scales[i] = randomScale(); // Random scale within the configured range
                    velocitiesX[i] = randomVelocityX() * rainDirection; // Random velocity X for each rain particle
                    // Rotation is derived from the velocity vector so the sprite tilts with its
                    // motion.
                    rotations[i] = (-Utility.getAngle(velocitiesX[i],velocitiesY[i])) + 90f;
                }
            }
            else{
                setActive(false);
            }
        }
    }
    @Override
    public void onSwitchString(Switch_v2 sw, String key, String newValue) {
        if(key.equals("activate")){
            // Only "true", in any letter case, activates; any other string deactivates.
            if(Boolean.parseBoolean(newValue)) {
                setActive(true);
                for (int i = 0; i < particleCount; i++) {
                    positions[i].x = randomX();
                    positions[i].y = randomSpawnYAbove() - ((bitmaps[i].getHeight() / 2) * scales[i]); // Start higher above
                    scales[i] = randomScale(); // Random scale within the configured range
                    velocitiesX[i] = randomVelocityX() * rainDirection; // Random velocity X for each rain particle
                    rotations[i] = (-Utility.getAngle(velocitiesX[i],velocitiesY[i])) + 90f;
                }
            }
            else{
                setActive(false);
            }
        }
    }
    @Override
    public void drawEntity(PolygonBatch b, Point cameraPoint) {
        if(active) {
            for (int i = 0; i < particleCount; i++) {

                // The wind offset grows with the drop's distance from the camera. With windSpeed
                // 0.5 and the camera 100 units right of a drop, camX is 50. It is applied only
                // when drawing and testing bounds, never stored in positions.
                float camX = (CameraController.getCenterX() - positions[i].x) * (ignoreWindX?0:windSpeed);
                float camY = (CameraController.getCenterY() - positions[i].y) * (ignoreWindY?0:windSpeed);
                // Skips drops whose lower edge, centre plus half the scaled height, is still above
                // boundsTop, so drops waiting in the spawn band stay hidden.
                if(positions[i].y + (bitmaps[i].getHeight() / 2) * scales[i] + camY < boundsTop)
                    continue;// if outside of the bounding box don't draw the raindrops
                // Draw the particle rotated about its centre
                Bitmap.drawBitmapOffsetScaled(b, bitmaps[i], (positions[i].x - (bitmaps[i].getWidth() / 2) * scales[i]) - cameraPoint.x + camX,
                        (positions[i].y - (bitmaps[i].getHeight() / 2) * scales[i]) - cameraPoint.y + camY, (bitmaps[i].getWidth() / 2),
                        (bitmaps[i].getHeight() / 2), rotations[i], scales[i], scales[i], alphas[i]);
            }
        }
        // Debug-only outline of the rain bounds.
        if(Debug.debugMode) {
            float[] boundsVertices = {boundsLeft, boundsTop, boundsRight, boundsTop, boundsRight, boundsBottom, boundsLeft, boundsBottom};
            Bitmap.drawPolyline(b, boundsVertices, (int) CameraController.zoom, 4, 255, 0, 255, 255, -cameraPoint.x, -cameraPoint.y);
        }
    }
    @Override
    public void updateVisuals() {
        if (isUpdatable) {
            position.set(CameraController.getCenterX(), CameraController.getCenterY()); // follow the camera
        }
        if(active) {
            for (int i = 0; i < particleCount; i++) {
                // Carries the generator's vertical movement since the last frame into each drop;
                // horizontal movement is not carried.
                positions[i].y += (position.y - prevY);
                positions[i].x += velocitiesX[i];
                positions[i].y += velocitiesY[i];

                float camX = (CameraController.getCenterX() - positions[i].x) * (ignoreWindX?0:windSpeed);
                float camY = (CameraController.getCenterY() - positions[i].y) * (ignoreWindY?0:windSpeed);
                // If the rain goes off-screen horizontally, bring it back to the opposite side
                if (positions[i].x + camX < boundsLeft) {
                    positions[i].x = boundsRight;
                }
                if (positions[i].x + camX > boundsRight) {
                    positions[i].x = boundsLeft;
                }
                // Past the bottom, a drop respawns above the top with new X, scale and X velocity;
                // its Y velocity is kept.
                if (positions[i].y + camY > boundsBottom) {
                    positions[i].x = randomX();
                    positions[i].y = randomSpawnYAbove() - ((bitmaps[i].getHeight() / 2) * scales[i]); // Reset to the random spawn position
                    scales[i] = randomScale();
                    velocitiesX[i] = randomVelocityX() * rainDirection;
                }
                rotations[i] = (-Utility.getAngle(velocitiesX[i],velocitiesY[i])) + 90f;
            }
        }
    }
    @Override
    public void onCreated() {
        // The bounds are a box with a half-width just under 936 and a half-height of 2184 around
        // the position, truncated to int.
        boundsRight = (int) (position.x + 935.999938965f);
        boundsLeft = (int) (position.x - 935.999938965f);
        boundsBottom = (int) (position.y + 2184f);
        boundsTop = (int) (position.y - 2184f);
    }


    @Override
    public void dispose() {
        // The flag blocks re-entry while the arrays are dropped and is cleared afterwards, so a
        // later call runs again.
        if(disposed)return;
        disposed = true;
        positions = null;
        velocitiesY = null;
        scales = null;
        alphas = null;
        bitmaps = null;
        rotations = null;
        disposed = false;
    }

    @Override
    public void handleAnimationEvent(int trackID, float time, String eventName) {

    }

    @Override
    public void handleInteraction(int interactionCode) {

    }

    @Override
    public void postUpdate() {

    }

    @Override
    public boolean onCollision(GameObject go) {
        return false;
    }

    @Override
    public void resetState() {

    }
}
