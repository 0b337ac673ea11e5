/*
 * Declares the callback a formation receives when one of its bullets is hit.
 */
package com.taltavik.newgameproject.gs2.bulletFormations;

import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;

public interface Formation {
	public void onBulletHit(CustomBullet bullet);
}
