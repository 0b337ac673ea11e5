/*
 * Animates a full-screen shower of 60 confetti particles kept in parallel arrays indexed by
 * particle: position, scale, speed, sway phase, and a FrameAnimation tied to an anchor GameObject
 * that does nothing. getInstance creates one shared instance lazily, and it lives until
 * destroyInstance releases it. update moves each particle down by its speed, sways the slow ones
 * and respawns those past the bottom edge; render draws them with the current alpha. Both do
 * nothing while alpha is 0, and render sets alpha to 255 only while setStopped(true) is in effect.
 */
package com.taltavik.newgameproject.sf2;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

/**
 * Class has to be destroyed manually
 */
public class ConfettiGenerator {
    /**
     * Parallel arrays of length PARTICLE_COUNT; index i describes the same particle in each of
     * them.
     */
    public Point[] positions;
    public float[] scales, speeds;
    public FrameAnimation[] frames;
    public static ConfettiGenerator instance;
    public GameObject anchor;
    public float alpha;
    public float[] swayPhases;//phases for sway effect
    public boolean isStopped;

    private static final int PARTICLE_COUNT = 60;

    public ConfettiGenerator() {
        BitmapCacher.loadConfetti();
        createAnchor();
        initParticles();
        alpha = 0f;
    }

    /**
     * Errors from release are printed and ignored, and the instance is cleared regardless, so the
     * next getInstance builds a new generator.
     */
    public static void destroyInstance() {

        if (instance != null) {
            try {
                instance.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        instance = null;
    }

    public static ConfettiGenerator getInstance() {
        if (instance == null) {
            instance = new ConfettiGenerator();
        }

        return instance;
    }

    public static boolean isDestroyed() {
        return instance == null;
    }

    /**
     * Drops all the arrays and disposes each frame animation; render and update must not run on
     * this object afterwards.
     */
    public void release() {
        //dispose confetti positions
        if (positions != null) {
            for (int i = 0; i < positions.length; i++) {
                positions[i] = null;
            }
        }
        positions = null;

        if (speeds != null) {
            speeds = null;
        }

        if (scales != null) {
            scales = null;
        }

        if (swayPhases != null) {
            swayPhases = null;
        }

        if (frames != null) {
            for (int i = 0; i < frames.length; i++) {
                frames[i].dispose();
                frames[i] = null;
            }
        }
        frames = null;

        if (anchor != null) {
            anchor = null;
        }

        isStopped = false;

    }

    /**
     * The anchor exists only to give each FrameAnimation an owner: all its hooks do nothing and it
     * never collides. It must be created before initParticles runs.
     */
    public final void createAnchor() {
        //create object to anchor to

        EntityMapInfo mapInfo = new EntityMapInfo();
        mapInfo.setDefaults();
        anchor = new GameObject(-1, mapInfo) {
            @Override
            public void handleAnimationEvent(int trackEntry, float time, String eventName) {

            }

            @Override
            public void handleInteraction(int id) {

            }

            @Override
            public boolean onCollision(GameObject entity) {
                return false;
            }

            @Override
            public void resetState() {

            }

            @Override
            public void updateLogic() {

            }

            @Override
            public void drawEntity(PolygonBatch batch, Point cords) {

            }

            @Override
            public void updateVisuals() {

            }
        };
    }

    public final int randomStartX(int i) {
        return PlatformService.getRandomInt(0, GameManager.screenWidth);

    }

    public final float randomScale() {
        return PlatformService.getRandomFloat(0.5f, 1);
    }

    public final float randomSpeed() {
        return PlatformService.getRandomFloat(3, 6);
    }

    /**
     * Returns the negative of getRandomInt(5) times 100, so 3 gives -300; this places the particle
     * at or above the top edge.
     */
    public final float randomStartY() {
        return -(PlatformService.getRandomInt(5)) * 100;
    }

    public final void initParticles() {

        positions = new Point[PARTICLE_COUNT];
        scales = new float[PARTICLE_COUNT];
        speeds = new float[PARTICLE_COUNT];
        swayPhases = new float[PARTICLE_COUNT];
        frames = new FrameAnimation[PARTICLE_COUNT];

        //set position
        for (int i = 0; i < positions.length; i++) {
            positions[i] = new Point();
            positions[i].x = randomStartX(i);
            positions[i].y = randomStartY();

            //set speed
            speeds[i] = randomSpeed();

            //set sway phase

            swayPhases[i] = PlatformService.getRandomFloat(90);

            //set scale
            scales[i] = randomScale();

            //apply random image and create frame animation
            frames[i] = new FrameAnimation(anchor);
            // Gives this particle's animation a randomly chosen art set.
            assignFrame(i);
        }
    }

    public void render(PolygonBatch batch) {

        // While stopped, the confetti is pinned fully visible at 255; otherwise alpha is passed
        // through Utility.lerpToZero with 0.06 on every call.
        if (isStopped) {
            alpha = 255f;
        } else {
            alpha = Utility.lerpToZero(alpha, 0.06f);
        }
        if (alpha > 0) {
            for (int i = 0; i < PARTICLE_COUNT; i++) {
                //draw the particle
                float drawX = positions[i].x - (frames[i].getWidth() / 2 * scales[i]);
                float drawY = positions[i].y - (frames[i].getWidth() / 2 * scales[i]);
                Bitmap.drawSpriteFrameAlpha(batch, frames[i].frames[frames[i].currentAnimation][frames[i].currentFrame], drawX, drawY, (int) alpha);
            }
        }

    }

    /**
     * Stopping sends every particle back to a start height above the view but keeps its x, speed
     * and frames.
     */
    public void setStopped(boolean b) {
        this.isStopped = b;

        //move the particles back above the view
        if (b) {
            for (int i = 0; i < PARTICLE_COUNT; i++) {
                positions[i].y = randomStartY();
            }
        }
    }

    public final void assignFrame(int i) {
        // Ten cases choose the art. Cases 6 and 7 both give sparkles, so sparkles take two of the
        // ten outcomes and pass 300 as the second setFrames argument instead of 1200. Any other
        // value leaves the animation unchanged.
        int index = PlatformService.getRandomInt(10);

        int random;
        switch (index) {
            case 0:
                random = 1200;
                frames[i].setFrames(BitmapCacher.confettiSquarePinkFrames, random);
                break;

            case 1:
                random = 1200;
                frames[i].setFrames(BitmapCacher.confettiCircleRedFrames, random);
                break;
            case 2:
                random = 1200;
                frames[i].setFrames(BitmapCacher.confettiSquareBlueFrames, random);
                break;

            case 3:
                random = 1200;
                frames[i].setFrames(BitmapCacher.confettiSquareGreenFrames, random);
                break;
            case 4:
                random = 1200;
                frames[i].setFrames(BitmapCacher.confettiSquareOrangeFrames, random);
                break;
            case 5:
                random = 1200;
                frames[i].setFrames(BitmapCacher.confettiCircleOrangeFrames, random);
                break;
            case 6:
            case 7:
                //sparkles
                int span = 300;
                random = span;
                frames[i].setFrames(BitmapCacher.confettiSparkleFrames, random);
                break;
            case 8:
                random = 1200;
                frames[i].setFrames(BitmapCacher.confettiSquareRedFrames, random);
                break;
            case 9:
                random = 1200;
                frames[i].setFrames(BitmapCacher.confettiCircleYellowFrames, random);
                break;
            default:
                break;
        }
    }

    public void update() {
        if (alpha > 0) {
            for (int i = 0; i < positions.length; i++) {
                float sway = 0;

                // Sway is sin(phase) times half the speed, so speed 3.5 gives a sideways step of
                // at most 1.75. Speeds of 4 and up move straight down (randomSpeed yields 3 to 6).
                if (speeds[i] < 4) {
                    //only apply sway if not moving too fast
                    sway = (float) (Math.sin(swayPhases[i]) * speeds[i] / 2);
                }
                positions[i].x += sway;
                positions[i].y += speeds[i];

                //if position is below the view, reset it
                if (positions[i].y > GameManager.screenHeight) {
                    positions[i].x = randomStartX(i);
                    positions[i].y = randomStartY();
                    scales[i] = randomScale();
                }

                //advance the sway phase and the frame animation
                swayPhases[i] += speeds[i] * 0.01f;
                frames[i].update();
            }
        }
    }
}
