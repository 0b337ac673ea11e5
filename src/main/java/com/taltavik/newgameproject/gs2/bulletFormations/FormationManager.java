/*
 * Keeps the live scale-rotate and expand formations in two static lists. Each updateFormations
 * call advances every formation once, and any that report finished get onFinish and are removed.
 * The lists are created only by the constructor. After deallocate nulls them, they stay null until
 * reset clears the singleton and getInstance builds a new one.
 */
package com.taltavik.newgameproject.gs2.bulletFormations;

import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.platform.ArrayList;

public class FormationManager {
	// keeps track of scalerotate and expand formations for updating
	public static FormationManager instance; //singleton
	public static ArrayList<ScaleRotateFormation> scaleRotateFormations;
	public static ArrayList<ExpandFormation> expandFormations;

	public FormationManager() {
		expandFormations = new ArrayList<ExpandFormation>();
		scaleRotateFormations = new ArrayList<ScaleRotateFormation>();
	}

	public static FormationManager getInstance() {
		if (instance == null) {
			instance = new FormationManager();
		}
		return instance;

	}

	public static void reset() {
		instance = null;
	}

	/**
	 * Each formation frees its own data before its list is dropped; an exception is printed and
	 * ends the rest of the cleanup.
	 */
	public static void deallocate() {
        try {
			if (scaleRotateFormations != null) {
				for (int i = 0; i < scaleRotateFormations.size(); i++) {
					scaleRotateFormations.get(i).deallocate();
				}
				scaleRotateFormations = null;
			}
			if(expandFormations != null) {
				for (int j = 0; j < expandFormations.size(); j++) {
					expandFormations.get(j).deallocate();
				}
				expandFormations = null;
			}
        }
        catch (Exception e){
            e.printStackTrace();
        }
	}

	public void addScaleRotateFormation(ArrayList<Point> startPoints, float speed, float rotationSpeed, BulletSpawner spawner, ArrayList<CustomBullet> bullets, String linked) {
		ScaleRotateFormation formation = new ScaleRotateFormation(startPoints, bullets, speed, rotationSpeed, spawner, linked);
		// The center is a copy of the spawner's position at creation. startTimer with a delay of 0
		// or -1 launches the formation at once instead of making a timer.
		formation.center = new Point(spawner.position.x, spawner.position.y);
		formation.startTimer(spawner.patternShootDelay);
		scaleRotateFormations.add(formation);
	}

	public void addExpandFormation(ArrayList<Point> startPoints, ArrayList<CustomBullet> bullets, BulletSpawner spawner) {

		// No timer is started here, because the expand formation starts its own in its
		// constructor.
		ExpandFormation formation = new ExpandFormation(startPoints, bullets, spawner);
		expandFormations.add(formation);
	}

	public void updateFormations() {
		for (int i = 0; i < scaleRotateFormations.size(); i++) {
			ScaleRotateFormation formation = scaleRotateFormations.get(i);
			formation.update();
			if (formation.isFinished()) {
				formation.onFinish();
				// Removing shifts later formations down one slot; after removing index 2, the
				// decrement makes the loop update the one that moved there from index 3.
				scaleRotateFormations.remove(i);

				i--; // must see next i
			}
		}
		for (int i = 0; i < expandFormations.size(); i++) {
			ExpandFormation formation = expandFormations.get(i);
			formation.update();
			if (formation.isFinished()) {
				formation.onFinish();
				expandFormations.remove(i);

				i--; // must see next i
			}
		}
	}
}
