/*
 * Turns a Spine animation into a list of relative points for a bullet pattern. generatePoints
 * resets the shared skeleton, starts the named animation looping and updates it three times.
 * Points come from two sources: "bones" events passed to boneListener add bone world positions,
 * and a vertex attachment named like the animation, when found, replaces those points with its
 * vertices. getInstance creates one shared instance lazily. Every call reuses that instance's
 * single skeleton and the points and step fields the listener reads, so calls must not overlap.
 */
package com.taltavik.newgameproject.gs2.bulletFormations;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.VertexAttachment;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

public class BulletPatternGenerator {
    /**
     * Filled by handleAnimationEvent during generatePoints and returned by it; each call starts a
     * fresh list, so a list returned earlier is not changed by later calls.
     */
    public ArrayList<Point> points = new ArrayList<>();
    public Point currentPoint = new Point();
    public SkeletonAnimation skeleton;
    /**
     * Stride for child bones: the loop advances by 1/step, so step 1 visits every child and step
     * 0.5 every second child.
     */
    public float step;

    public BulletPatternGenerator() {
        BitmapCacher.loadPatterns();
        // boneListener is set by a field initializer, and those run before the constructor body,
        // so it is already non-null here even though it is declared further down.
        skeleton = new SkeletonAnimation(boneListener, BitmapCacher.abilityPowerUpsSkeleton);
        boneListener.animation = skeleton;
    }

    public static BulletPatternGenerator instance;

    public static BulletPatternGenerator getInstance() {
        if (instance == null) {
            instance = new BulletPatternGenerator();
        }
        return instance;
    }

    public Entity boneListener = new Entity() {
        @Override
        public void updateLogic() {
        }

        @Override
        public void updateVisuals() {
        }

        @Override
        public void handleAnimationEvent(int trackIndex, float time, String eventName) {
            // event format: "bones|name" or "bones|name1,name2,..."
            if (eventName.contains("bones")) {
                // For "bones|a,b" the part after the pipe is "a,b"; a name with no comma gives a
                // one-element array and goes to the child branch below.
                String []split = eventName.split("\\|");
                String name = split[1];
                String []names = name.split(",");
                if (names.length > 1) { // more than one name
                    for (int j = 0; j < names.length; j++) {
                        Bone bone = skeleton.spineSkeleton.skeleton.findBone(names[j]);
                        currentPoint = new Point();
                        currentPoint.x = bone.getWorldX();
                        currentPoint.y = bone.getWorldY();

                        points.add(currentPoint);
                    }
                } else { // single name: take the children of the bone
                    // a bone name containing a digit also adds the bone itself
                    boolean regex =  name.matches(".*\\d.*");

                    Bone bone = skeleton.spineSkeleton.skeleton.findBone(name);
                    Array<Bone> children = bone.getChildren();
                    // Because i is an int, i += 1/step truncates the sum: with step 0.25 the index
                    // runs 0, 4, 8 and so on.
                    for (int i = 0; i < children.size; i += (1f / step)) {
                        currentPoint = new Point();
                        currentPoint.x = children.get(i).getWorldX();
                        currentPoint.y = children.get(i).getWorldY();

                        points.add(currentPoint);
                    }
                    if(regex) {
                        currentPoint = new Point();
                        currentPoint.x = bone.getWorldX();
                        currentPoint.y = bone.getWorldY();

                        points.add(currentPoint);
                    }
                }
            }
        }

        @Override
        public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        }

        @Override
        public void handleInteraction(int interactionType) {
        }

        @Override
        public void resetState() {
        }
    };

    public ArrayList<Point> generatePoints(String animationName, float step) {
        this.step = step;
        points = new ArrayList<>();

        // Returning to the setup pose keeps bone positions left by the previous call from carrying
        // into this one.
        skeleton.spineSkeleton.skeleton.setToSetupPose();
        skeleton.setAnimation(PlatformService.getIdFromName(animationName), true, 1);

        skeleton.update();
        skeleton.update();
        skeleton.update();

        // the animation's name is used as both slot and attachment name
        String skin = PlatformService.getStringFromId(skeleton.spineSkeleton.currentAnimation);
        // If anything in this block throws, the exception is ignored and the bone-event points
        // gathered so far are returned.
        try {
            Attachment attachment = skeleton.spineSkeleton.skeleton.getAttachment(skin, skin);

            if (attachment instanceof VertexAttachment) {
                // Vertex data takes priority: points added by bone events during the updates above
                // are dropped.
                points.clear();
                float[] vertices = ((VertexAttachment) attachment).getVertices();

                for (int i = 0; i < vertices.length; i += 2) {
                    // Vertices are flat x,y pairs and y is negated, so [10, 20, -5, 4] yields
                    // (10,-20) and (-5,-4).
                    points.add(new Point((vertices[i]), (-vertices[i + 1])));
                }
            }
        } catch (Exception e) {

        }

        return points;
    }
}
