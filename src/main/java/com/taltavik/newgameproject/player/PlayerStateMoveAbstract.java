package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Utility;

/**
 * Player Move State (Abstract)
 *
 * Purpose:
 * - Provide shared smoothed horizontal movement for the player.
 * - Subclasses override input routing and final movement output.
 */
public abstract class PlayerStateMoveAbstract extends PlayerState
{
	public float moveSpeed;
	/**
	 * The interpolation factor passed to Utility.interpolate and lerpToZero in smoothVelocity.
	 */
	public float accel = 0.2f;
	public boolean updating = false;

	/**
	 * PlayerStateMoveAbstract constructor
	 * - Store player/state references.
	 */
	public PlayerStateMoveAbstract(Player player, PlayerStateManager stateManager)
	{
		super(player, stateManager);
	}

	/**
	 * update method
	 *
	 * - Guard against re-entrancy.
	 * - Delegate to PlayerState update loop.
	 */
	@Override
	public void update()
	{
		if (updating) return;
		updating = true;
		super.update();
		updating = false;
	}

	/**
	 * updateState method
	 *
	 * - Stop current motion, route input, then apply smoothed movement.
	 */
	@Override
	public PlayerState updateState()
	{
		// Target speed is zeroed every update, so with no direction pressed this update the player
		// slows toward zero.
		stopMovement();
		handleDirectionInput();
		applyMovement();
		return null;
	}

	/**
	 * Speed scale, reduced while power 7 is active.
	 */
	public float getSpeedScale()
	{
		// Only power 7 applies player.powerSpeedScale; every other power keeps a scale of 1.
		boolean isSpeedPowerActive = PlayerInventory.forPlayer(player).activePower == 7;
		return isSpeedPowerActive ? player.powerSpeedScale : 1f;
	}

	/**
	 * handleDirectionInput method
	 *
	 * - Set direction from left/right input and recompute speed.
	 */
	public void handleDirectionInput()
	{
		// Both checks run. When left and right are both pressed, right wins because it is applied
		// last.
		if (player.leftPressed)
		{
			player.moveDirection = -1;
			player.facing = -1;
			recomputeSpeed();
		}
		if (player.rightPressed)
		{
			player.moveDirection = 1;
			player.facing = 1;
			recomputeSpeed();
		}
	}

	/**
	 * recomputeSpeed method
	 *
	 * - Uses the speed level with the power speed modifier.
	 */
	public void recomputeSpeed()
	{
		// Recomputed only when a direction is pressed; otherwise stopMovement leaves it at zero.
		moveSpeed = (Player.baseSpeed * (Utility.levelFactor(player.speedLevel))) * getSpeedScale();
	}

	/**
	 * stopMovement method
	 *
	 * - Set target speed to zero before new input resolution.
	 */
	public void stopMovement()
	{
		moveSpeed = 0;
	}

	/**
	 * smoothVelocity method
	 *
	 * - Smooth velocity toward target speed.
	 */
	public float smoothVelocity(float targetSpeed)
	{
		if (targetSpeed == 0) return Utility.lerpToZero(player.velocity.x, accel);
		return Utility.interpolate(player.velocity.x, targetSpeed, accel);
	}

	/**
	 * applyMovement method
	 *
	 * - Apply smoothed velocity to player position.
	 */
	public void applyMovement()
	{
		// A movement lock decays velocity toward zero even when a direction was pressed.
		if (player.movementLocked)
		{
			player.velocity.x = smoothVelocity(0);
		}
		else
		{
			player.velocity.x = smoothVelocity(moveSpeed);
		}

		// Direction comes from facing, not from the sign of velocity. For example, velocity 3,
		// facing -1 and animationSpeed 1 move x by -3.
		player.position.x += player.velocity.x * player.facing * player.animationSpeed;
	}

	/**
	 * init method (hook)
	 *
	 * - Optional state initialization.
	 */
	public static void init()
	{
	}
}
