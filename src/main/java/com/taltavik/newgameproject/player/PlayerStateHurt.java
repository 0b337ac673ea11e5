package com.taltavik.newgameproject.player;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;

/**
 * PlayerStateHurt
 * Handles player hit feedback and transition out of hurt state.
 *
 * Responsibilities:
 * - Play hurt animation by power type.
 * - Play hurt sound and apply camera shake.
 * - Detach the attached entity while hurt.
 */
public class PlayerStateHurt extends PlayerState
{
	/**
	 * A hurtType of 2 selects the special hurt animation before any power type is checked.
	 */
	public int hurtType;
	public Entity hitSource;

	/**
	 * Set by any input and cleared on enter. While it is false, hurtNext returns null and the hurt
	 * state holds.
	 */
	public boolean finished;
	public boolean updating = false;

	/**
	 * Constructor
	 *
	 * - Bind to player + state manager.
	 * - Set state id.
	 */
	public PlayerStateHurt(Player player, PlayerStateManager stateManager)
	{
		super(player, stateManager);
		this.stateId = 15;
	}

	/**
	 * update method
	 *
	 * - Guard against re-entry.
	 * - Clear any residual hit source.
	 */
	@Override
	public void update()
	{
		if (updating) return;
		updating = true;
		// The hit source is disposed and dropped on every update, so a reference set here lasts
		// only until the next update.
		if (hitSource != null) hitSource.dispose();
		hitSource = null;
		super.update();
		updating = false;
	}

	/**
	 * onInput method
	 *
	 * - Mark the state as ready to leave.
	 */
	@Override
	public void onInput(int inputType)
	{
		finished = true;
	}

	/**
	 * onEvent method
	 *
	 * - Hurt state ignores direct events.
	 */
	@Override
	public void onEvent(int eventId, float p1, String p2)
	{
	}

	/**
	 * updateState method
	 *
	 * - Detach the attached entity if any.
	 * - Transition to next state if ready.
	 */
	@Override
	public PlayerState updateState()
	{
		// Runs on every update while hurt, so an entity attached during the hurt state is detached
		// again on the next update.
		if (player.attachedEntity != null) player.detachEntity();
		return hurtNext();
	}

	/**
	 * cleanup method
	 *
	 * - Clear stored hit source reference.
	 */
	@Override
	public void exit(PlayerState next)
	{
		hitSource = null;
	}

	/**
	 * hurtNext method
	 *
	 * - Resolve next state based on the finished flag.
	 */
	public PlayerState hurtNext()
	{
		if (finished)
		{
			// 121 is the plane fly state registered in PlayerStateManager.
			return manager.getState(121);
		}

		return null;
	}

	/**
	 * enter method
	 *
	 * - Trigger hurt animation and audio.
	 * - Reset finished flag.
	 */
	@Override
	public void enter(PlayerState prev)
	{
		int prevStateId = prev.stateId;
		playHurtFeedback();
		// Reset on each entry so that input received during an earlier hurt does not end this one
		// at once.
		finished = false;
	}

	/**
	 * playHurtFeedback method
	 *
	 * - Play power-specific hurt animation.
	 * - Apply camera shake and sound effect.
	 */
	public void playHurtFeedback()
	{
		// The order of checks matters. hurtType 2 wins over power type, and power type 1 gets its
		// own animation only when altForm is off. Everything else falls to the default.
		if (hurtType == 2)
		{
			player.animation.setAnimation(player.animIds.hurtSpecial, false, 1);
		}
		else if (player.powerType == 3)
		{
			player.animation.setAnimation(player.animIds.patternRadii, false, 1);
		}
		else if (player.powerType == 2)
		{
			player.animation.setAnimation(player.animIds.hurtPower2, false, 1);
		}
		else if (player.powerType == 1 && !player.altForm)
		{
			player.animation.setAnimation(player.animIds.hurtPower1, false, 1);
		}
		else
		{
			player.animation.setAnimation(player.animIds.hurtDefault, false, 1);
		}

		// A tag is built only when Debug is enabled; otherwise null is passed.
		String cameraTag = Debug.debugMode ? "Player Hurt" : null;
		CameraController.shakeCamera(Constants.CAM_SHAKE.HIT, cameraTag);
		SoundManager.playSound(363, false);
	}
}
