/*
 * Drives a group of bullets that spin around an origin while spreading outward and fading in. The
 * constructor copies the start points, ties each bullet to this formation and makes it
 * transparent. Each update adds the spawner's angular velocity to travel and timeStep/totalLength
 * to progress. It then recomputes every point as its start point rotated by travel and scaled by
 * progress about (0,0), and moves unhit bullets to origin plus that point. onBulletHit counts
 * remaining down, and the formation reports finished once every bullet has been hit.
 */
package com.taltavik.newgameproject.gs2.bulletFormations;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.platform.ArrayList;

public class ExpandFormation implements Formation {
	public boolean finished = false;
	public ArrayList<Point> startPoints;
	public ArrayList<Point> currentPoints;
	public float timeStep;
	public float travel; // current rotation angle
	public float progress; // current scale of the start points
	public float expansion; // 0 -> 1, opacity of the bullets while they fade in
	public Point origin;
	public BulletSpawner spawner;
	public float totalLength;
	public ArrayList<CustomBullet> bullets;
	public Timer timer;
	public ArrayList<Integer> hitIndices; // bullets on these indices have been hit
	public int remaining;
	public float expandStep; // expand amount per frame

	public ExpandFormation(ArrayList<Point> startPoints, ArrayList<CustomBullet> bullets, BulletSpawner spawner) {
		totalLength = 0;
		expandStep = 1.0f / 60.0f;
		timeStep = 1.0f / 60.0f;
		this.spawner = spawner;
		hitIndices = new ArrayList<>();
		// The loop below indexes startPoints by bullet index, so startPoints needs at least as
		// many entries as bullets.
		remaining = bullets.size();

		this.startPoints = new ArrayList<>();
		this.bullets = new ArrayList<>();
		this.currentPoints = new ArrayList<>();

		// The radius the spawner stored for this start-point list; progress grows by timeStep
		// divided by it.
		totalLength = spawner.patternRadii.get(startPoints).floatValue();

		for (int i = 0; i < bullets.size(); i++) {
			this.startPoints.add(new Point(startPoints.get(i)));
			this.currentPoints.add(new Point(startPoints.get(i)));

			CustomBullet bullet = bullets.get(i);
			bullet.hasFormationLock = true;
			bullet.color.a = 0;

			this.bullets.add(bullets.get(i));
			this.bullets.get(i).formation = this;
		}

		timer = new Timer(spawner.patternShootDelay);
		timer.start();
		// timeStep ends up as the spawner's next bullet speed, replacing the 1/60 set above.
		timeStep = spawner.bulletSpeeds.nextValue();

		// With patternMoveWithParent off, the origin is frozen at the spawner's position right
		// now; otherwise origin stays null and the bullets follow the live spawner position.
		if (!spawner.patternMoveWithParent) {
			origin = new Point(spawner.position.x, spawner.position.y);

		}
	}

	@Override
	public void onBulletHit(CustomBullet bullet) {
		remaining--;
		// The list index is stored rather than the bullet, so update can skip hit bullets by
		// position.
		hitIndices.add(bullets.indexOf(bullet));
		if (remaining <= 0) {
			finished = true;
		}
	}

	public float getBulletX(int index) {
		Point parentOrigin = origin == null ? spawner.position : origin;
		return parentOrigin.x + currentPoints.get(index).x;
	}

	public float getBulletY(int index) {
		Point parentOrigin = origin == null ? spawner.position : origin;
		return parentOrigin.y + currentPoints.get(index).y;
	}

	public void deallocate() {
		bullets.clear();
		this.spawner = null;
		startPoints.clear();
		currentPoints.clear();
	}

	public boolean isFinished() {
		return finished;
	}

	public void onFinish() {

	}

	public void update() {	
		// slowly fade the bullets in
		expansion += expandStep;
		if (expansion >= 1) {
			expansion = 1;
		}

		// rotate and scale based on current angle and the radius from the center
		travel += spawner.patternAngularVelocity; // travel = current angle
		// Example: timeStep 4 and totalLength 200 add 0.02 per update, so after 50 updates the
		// points sit at their start distance and keep moving outward after that.
		progress += timeStep / totalLength; // progress = current scale
		//rotate and expand
		for (int i = 0; i < currentPoints.size(); i++) {
			Point originalPoint = startPoints.get(i); // starting point
			Point currentPoint = currentPoints.get(i);
			currentPoint.x = Utility.rotateScalePointX(0, 0, originalPoint.x, originalPoint.y, travel, progress, progress);
			currentPoint.y = Utility.rotateScalePointY(0, 0, originalPoint.x, originalPoint.y, travel, progress, progress);
		}
		
		//place all bullets that have not been hit on their points
		for (int i = 0; i < bullets.size(); i++) {
			CustomBullet bullet = bullets.get(i);
			// Opacity is also applied to bullets that were hit; only their position is left alone.
			bullet.color.a = Utility.interpolate(0, 1, expansion);
			if (!hitIndices.contains(i)) {
				bullet.position.x = getBulletX(i);
				bullet.position.y = getBulletY(i);
			}
		}
	}
}
