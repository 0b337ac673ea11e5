/*
 * Holds bullets in a shape that first spins and fades in while growing out from its center, then
 * launches when its delay timer fires. Before launch, points are rotated by angle, the center
 * follows the spawner's movement, and progress rises until it reaches 1, which starts the timer.
 * On the first launched update, a direction is chosen once: bullets either get their own
 * velocities and are released, or the whole center drifts by one offset. Optional laser links join
 * bullet pairs and deactivate the rest. Hits count down remaining until the formation reports
 * finished.
 */
package com.taltavik.newgameproject.gs2.bulletFormations;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.gs2.LaserBeamLegacy;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;

public class ScaleRotateFormation implements Formation {

	public ArrayList<Point> currentPoints; // current relative to ORIGIN
	public ArrayList<Point> startPoints;   // original relative to ORIGIN
	public float angle;
	public float rotationSpeed;
	public float speed;
	public float baseAngle;
	public float scale;
	public Point offset;
	public Point center;
	public ArrayList<CustomBullet> bullets;
	public Timer timer;
	public float progress; // formation spawning animation progress
	public float progressStep; // change in progress per frame
	public ArrayList<Integer> hitIndices; // bullets on these indices have been hit
	public int remaining;
	public boolean followSpawner;
	public BulletSpawner spawner;
	public boolean spawned;
	public boolean launched;

	public ScaleRotateFormation(ArrayList<Point> startPoints, ArrayList<CustomBullet> bullets, float speed, float rotationSpeed, BulletSpawner spawner, String linked) {
		scale = 1;
		this.rotationSpeed = 0;
		this.remaining = bullets.size();
		this.launched = false;

		offset = new Point();
		currentPoints = new ArrayList<>();
		this.startPoints = new ArrayList<>();
		this.bullets = new ArrayList<>();
		this.hitIndices = new ArrayList<>();
		// Default launch direction in degrees, used when no angle range replaces it.
		this.baseAngle = spawner.positionZ;

		for (int i = 0; i < bullets.size(); i++) {
			this.currentPoints.add(new Point(startPoints.get(i)));
			// Two copies are kept so the start shape stays fixed while currentPoints is rewritten
			// each update.
			this.startPoints.add(new Point(this.currentPoints.get(i)));

			this.bullets.add(bullets.get(i));
			this.bullets.get(i).formation = this;
			this.bullets.get(i).color.a = 0; // start out invisible, the update function will then slowly make them appear
		}

		this.rotationSpeed = rotationSpeed;
		this.speed = speed;
		this.followSpawner = spawner.patternMoveWithScreen;
		this.spawner = spawner;
		this.spawned = false;
		// Example: if the formation time converts to 30 frames, progress gains 1/30 per update and
		// the shape is fully formed after 30 updates.
		this.progressStep = 1.0f / Timer.secondsToFrames(spawner.patternFormationTime);

		// Indices are one-based: with five bullets, "1-2,3-5" links bullets 0-1 and 2-4 and
		// deactivates bullet 3. Pairs that reach past the list are skipped.
		if (linked != null) {  // get bullets linked by a laser, given as "first-second" pairs

			ArrayList<Integer> usedIndices = new ArrayList<Integer>();
			String[] pairs = linked.split(",");
			for (int i = 0; i < pairs.length; i++) {
				String[] parts = pairs[i].split("-");
				int first = Integer.parseInt(parts[0]) - 1;
				int second = Integer.parseInt(parts[1]) - 1;

				if (this.bullets.size() > second && this.bullets.size() > first) {
					usedIndices.add(first);
					usedIndices.add(second);

					LaserBeamLegacy beam = new LaserBeamLegacy(this.bullets.get(first),this.bullets.get(second), false);
					beam.setBeamActive(true);
					// The beam is drawn one depth layer above the first bullet of its pair.
					beam.zDepth = this.bullets.get(first).zDepth + 1;

					PolygonMap.getInstance().addEntity(beam);
				}
			}

			// deactivate unused ones
			ArrayList<CustomBullet> allBullets = new ArrayList<>();
			allBullets.addAll(this.bullets);

			// Any bullet not named in a valid pair is deactivated, but only when a linked string
			// was given.
			for (int i = 0; i < allBullets.size(); i++) {
				if (!usedIndices.contains(i)) {
					allBullets.get(i).deactivate();
				}
			}
		}
	}

	@Override
	public void onBulletHit(CustomBullet bullet) {
		// The index is recorded so the placement loop stops moving this bullet.
		hitIndices.add(bullets.indexOf(bullet));
		remaining--;
		if (remaining <= 0) {
			finished = true;
		}
	}

	/**
	 * Clearing the point lists makes the per-point loops in update run zero times.
	 */
	public void onFinish() {
		this.currentPoints.clear();
		this.startPoints.clear();
	}

	public float getBulletX(int index) {
		return center.x + currentPoints.get(index).x;
	}

	public float getBulletY(int index) {
		return center.y + currentPoints.get(index).y;
	}

	public boolean finished;

	public void deallocate() {
		this.spawner = null;
		this.currentPoints.clear();
		this.startPoints.clear();
	}

	public void startTimer(float time) {
		// A real delay creates the timer, which update starts only once progress reaches 1, so the
		// total wait is the formation time plus this delay; 0 or -1 leaves timer null and launches
		// immediately.
		if (time != -1 && time != 0) {
			timer = new Timer(time);
		} else {
			launched = true;
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public void update() {

        // The angle advances in both phases, wrapped by normalizeAngle.
        angle = Utility.normalizeAngle(angle + rotationSpeed);
        if (!launched) {
            for (int i = 0; i < currentPoints.size(); i++) {
                Point original = startPoints.get(i); // starting point
                currentPoints.get(i).x = Utility.rotatePointX(0, 0, original.x, original.y, angle);
                currentPoints.get(i).y = Utility.rotatePointY(0, 0, original.x, original.y, angle);
            }
            // move the center along with the spawner
            float dx = spawner.position.x - spawner.prevX;
            float dy = spawner.position.y - spawner.prevY;
            center.x += dx;
            center.y += dy;
            progress += progressStep;
            // The timer is started only once, because later updates find it running.
            if (progress >= 1) {
                progress = 1;
                if (!timer.isRunning()) {
                    timer.start();
                }
            }
        } else if (launched) {
            if (spawner.targetPlayer == true && spawned == false) {
                spawned = true;

                // Each bullet aims from its own position at the player, gets speed times cos of
                // that angle and speed times negated sin, and is detached. Clearing the list and
                // setting finished lets the manager remove the formation.
                if (spawner.angleRangePerBullet) { // each bullet in formation aims at the player on its own
                    for (int i = 0; i < bullets.size(); i++) {
                        float angle = EnemyUtils.getAngle(bullets.get(i).position.x, bullets.get(i).position.y, ViewGameplay.playerManager.getPlayer().position);
                        bullets.get(i).velocity.x = Utility.cosDegrees(angle) * spawner.bulletData.speed;
                        bullets.get(i).velocity.y = -Utility.sinDegrees(angle) * spawner.bulletData.speed;
                        bullets.get(i).formation = null;
                    }
                    bullets.clear();
                    finished = true;
                } else {
                    // One direction from the center toward the player; the center drifts by this
                    // offset each update when speed is 0.
                    float targetAngle = EnemyUtils.getAngle(center.x, center.y, ViewGameplay.playerManager.getPlayer().position);
                    offset.x = Utility.cosDegrees(targetAngle) * spawner.bulletData.speed;
                    offset.y = -Utility.sinDegrees(targetAngle) * spawner.bulletData.speed;
                }
            } else if (spawner.targetPlayer == false && spawned == false) {
                spawned = true;
                // Example: baseAngle 90 with no range lists gives cos 0 and -sin -1, so offset is
                // (0, -speed).
                float offsetAngle = baseAngle;
                if (spawner.angleRangePerBullet == false) {
                    if (spawner.angleRanges != null) {
                        offsetAngle = spawner.angleRanges.nextValue() + (spawner.selfRotationInAngleRange ? angle : 0);
                    }
                    if (spawner.angleOffsetList != null) {
                        offsetAngle += spawner.angleOffsetList.nextValue() + (spawner.selfRotationInAngleRange ? angle : 0);
                    }
                    float angleX = Utility.cosDegrees(offsetAngle);
                    float angleY = -Utility.sinDegrees(offsetAngle);
                    offset.x = angleX * spawner.bulletData.speed;
                    offset.y = angleY * spawner.bulletData.speed;
                } else {  // each bullet in a formation has different offset
                    // Without angleRanges, offsetAngle is never reset between bullets, so offsets
                    // add up: base 0 with offsets of 15 each gives bullets at 15, 30 and 45
                    // degrees.
                    for (int i = 0; i < bullets.size(); i++) {
                        if (spawner.angleRanges != null) {
                            offsetAngle = spawner.angleRanges.nextValue() + (spawner.selfRotationInAngleRange ? angle : 0);
                        }
                        if (spawner.angleOffsetList != null) {
                            offsetAngle += spawner.angleOffsetList.nextValue() + (spawner.selfRotationInAngleRange ? angle : 0);
                        }
                        float angleX = Utility.cosDegrees(offsetAngle);
                        float angleY = -Utility.sinDegrees(offsetAngle);
                        CustomBullet bullet = bullets.get(i);
                        bullet.velocity.x = angleX * spawner.bulletData.speed;
                        bullet.velocity.y = angleY * spawner.bulletData.speed;
                        // Example: a launch angle of 90 sets positionZ to -90.
                        bullet.positionZ = offsetAngle - 180;
                        bullet.formation = null;
                    }
                    bullets.clear();
                    finished = true;
                }
            }
		// The launched shape drifts by offset only when it does not scale; with a nonzero speed it
		// grows in place instead.
		if (speed == 0) {
			center.x += offset.x;
			center.y += offset.y;
		}
		// Example: speed 1 adds 1/60 per update, so the scale goes from 1 to 2 after 60 updates.
		scale += speed / 60;

		for (int i = 0; i < currentPoints.size(); i++) {
			Point original = startPoints.get(i); // starting point
			currentPoints.get(i).x = Utility.rotateScalePointX(0, 0, original.x, original.y, angle, scale, scale);
			currentPoints.get(i).y = Utility.rotateScalePointY(0, 0, original.x, original.y, angle, scale, scale);
		}

		// Adds the vertical movement of SimpleObject's instance since its previous frame to the
		// center.
		if (followSpawner) {
			center.y += SimpleObject.getInstance().position.y - SimpleObject.getInstance().prevY;
		}
	}

		// The placement runs in both phases; once progress is 1, each bullet sits exactly at
		// center plus its point.
		for (int i = 0; i < bullets.size(); i++) {
			CustomBullet bullet = bullets.get(i);
			if (hitIndices.contains(i)) {
				continue; // don't touch bullets that have already been hit
			}
			bullet.color.a = Utility.interpolate(0f, 1f, progress); // opacity 0 -> 1
			// At progress 0.5 a bullet sits halfway between the center and its target point.
			bullet.position.x = Utility.interpolate(center.x, getBulletX(i), progress);
			bullet.position.y = Utility.interpolate(center.y, getBulletY(i), progress);
		}
		// When timer.update() returns true, the formation launches and the timer is stopped.
		if (timer!=null && timer.update()) {
			launched = true;
			timer.stop();
		}
	}
}
