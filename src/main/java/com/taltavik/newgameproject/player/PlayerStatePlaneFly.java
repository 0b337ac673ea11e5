package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.platform.SpineSkeleton;

/**
 * PlayerStatePlaneFly
 * Handles plane fly state movement and fly animations.
 *
 * Responsibilities:
 * - Move the player toward its target point, following the simple object's vertical motion.
 * - Pick the fly animation from horizontal movement.
 */
public class PlayerStatePlaneFly extends PlayerStateMoveAbstract
{

	/**
	 * Kept separate from the inherited updating flag, which the super.update call sets in its own
	 * turn.
	 */
	public boolean planeUpdating = false;

	/**
	 * PlayerStatePlaneFly constructor.
	 * - Store player/state references.
	 */
	public PlayerStatePlaneFly(Player player, PlayerStateManager stateManager)
	{
		super(player, stateManager);
		this.stateId = 121;
	}

	/**
	 * update method
	 *
	 * - Guard against re-entrancy during processing.
	 */
	@Override
	public void update()
	{
		if (planeUpdating) return;
		planeUpdating = true;
		super.update();
		planeUpdating = false;
	}

	/**
	 * onEvent method
	 *
	 * - Plane state does not respond to events.
	 */
	@Override
	public void onEvent(int type, float p1, String p2)
	{
	}

	/**
	 * enter method.
	 * - Sync the target point and configure animation mixes for plane state.
	 */
	@Override
	public void enter(PlayerState prev)
	{
		// Sync the target point with the current position on entering
		Point bullets = player.bullets;
		// Starting the target at the current position keeps the player still on entry instead of
		// moving toward an old target.
		Point position = player.position;
		bullets.x = position.x;
		bullets.y = position.y;

		SpineSkeleton skeleton = player.animation.spineSkeleton;
		int flyRight = Constants.SF2.PLAYER_ANIMS.FLY_RIGHT;
		int flyIdle = Constants.SF2.PLAYER_ANIMS.FLY_IDLE;
		// A 0.3 mix is set for every pair of fly idle, left and right in both directions, so
		// switching fly animations blends instead of snapping.
		skeleton.setMix(flyRight, flyIdle, 0.3f);
		int flyLeft = Constants.SF2.PLAYER_ANIMS.FLY_LEFT;
		player.animation.spineSkeleton.setMix(flyLeft, flyIdle, 0.3f);
		player.animation.spineSkeleton.setMix(flyIdle, flyRight, 0.3f);
		player.animation.spineSkeleton.setMix(flyIdle, flyLeft, 0.3f);
		player.animation.spineSkeleton.setMix(flyLeft, flyRight, 0.3f);
		player.animation.spineSkeleton.setMix(flyRight, flyLeft, 0.3f);
	}

	/**
	 * exit method
	 *
	 * - Reset the power scale for power type 1.
	 */
	@Override
	public void exit(PlayerState next)
	{
		// Only power type 1 has its powerScale restored to 1 when leaving this state.
		if (player.powerType == 1)
		{
			player.powerScale = 1.0f;
		}
	}

	/**
	 * handleDirectionInput method (override)
	 *
	 * - No direction input in plane fly.
	 */
	@Override
	public void handleDirectionInput()
	{
	}

	// No speed recompute in plane fly.
	@Override
	public void recomputeSpeed()
	{
	}

	/**
	 * updateState method
	 * - Process the base update, then set the fly animation.
	 */
	@Override
	public PlayerState updateState()
	{
		// The base call zeroes moveSpeed and runs the overridden applyMovement. Because direction
		// input and speed recompute are disabled here, it always returns null.
		PlayerState result = super.updateState();
		if (result != null) return result;

		// Fly animation
		Entity p = player;
		// Fly animations are not started while a priority animation or animation 0 is current.
		int currentAnim = p.animation.spineSkeleton.currentAnimation;

		// Other animations take priority over this
		if (currentAnim != Constants.SF2.PLAYER_ANIMS.PRIORITY && currentAnim != Constants.SF2.PLAYER_ANIMS.PRIORITY_THIRD && currentAnim != Constants.SF2.PLAYER_ANIMS.PRIORITY_SECOND && currentAnim != 0)
		{
			// Left or right needs more than 2 units of horizontal movement since prevX. For
			// example, moving from 100 to 97 picks FLY_LEFT, and moving from 100 to 99 picks
			// FLY_IDLE.
			if (p.position.x < p.prevX && (Math.abs(p.position.x - p.prevX)) > 2)
				player.animation.setAnimation(Constants.SF2.PLAYER_ANIMS.FLY_LEFT, false, -1);
			else if (p.position.x > p.prevX && (Math.abs(p.position.x - p.prevX)) > 2)
				player.animation.setAnimation(Constants.SF2.PLAYER_ANIMS.FLY_RIGHT, false, -1);
			else
				player.animation.setAnimation(Constants.SF2.PLAYER_ANIMS.FLY_IDLE, false, -1);
		}

		return resolveFlyExit();
	}

	/**
	 * onInput method
	 * - Plane state ignores input.
	 */
	@Override
	public void onInput(int action)
	{
	}

	/**
	 * resolveFlyExit method
	 *
	 * - No transition out of plane fly.
	 */
	public PlayerState resolveFlyExit()
	{
		return null;
	}

	/**
	 * applyMovement method (override)
	 */
	@Override
	public void applyMovement()
	{
		// The target point follows the simple object's vertical movement since its last frame. For
		// example, y 50 with prevY 48 raises the target y by 2.
		if (SimpleObject.getInstance() != null)
		{
			float currentPositionX = SimpleObject.getInstance().position.x;
			float prevPositionX = SimpleObject.getInstance().prevX;
			float positionY = SimpleObject.getInstance().position.y - SimpleObject.getInstance().prevY;

			player.bullets.y += positionY;
		}

		// With a factor of 1, a linear interpolation reaches the target, so the player is placed
		// on the target point each update.
		player.position.x = Utility.interpolate(player.position.x, player.bullets.x, 1f);
		player.position.y = Utility.interpolate(player.position.y, player.bullets.y, 1f);
	}

}
