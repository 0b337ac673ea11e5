package com.taltavik.newgameproject.player;

/**
 * PlayerStateEmpty
 * A lightweight baseline state used during initialization.
 *
 * Responsibilities:
 * - Serves as a default placeholder state for the player state machine.
 */
public class PlayerStateEmpty extends PlayerState 
{
	/**
	 * Set while update runs so that a nested call to update from inside super.update returns at
	 * once instead of recursing.
	 */
	public boolean updating = false;

	/**
	 * PlayerStateEmpty constructor
	 *
	 * - Bind player + manager.
	 * - Assign empty state id.
	 */
	public PlayerStateEmpty(Player player, PlayerStateManager manager)
	{
		super(player, manager);
		// -1 matches the key this state is registered under in PlayerStateManager. initState
		// passes this state as the previous one when no state is active yet.
		stateId = -1;
	}

	/**
	 * update method
	 *
	 * - Guard recursive calls.
	 * - Delegate to base update.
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
	 * enter method
	 *
	 * - Play the empty-state animation on enter.
	 */
	@Override
	public void enter(PlayerState prev)
	{
		// Plays on every entry as a one-shot, not a loop.
		player.animation.setAnimation(player.animIds.bullets, false, -1);
	}

	/**
	 * init method (hook)
	 *
	 * - Empty initialization hook.
	 */
	public static void init()
	{
	}

	/**
	 * onInput method
	 *
	 * - No input handling in empty state.
	 */
	@Override
	public void onInput(int inputType)
	{
	}

	/**
	 * onEvent method
	 *
	 * - No event handling in empty state.
	 */
	@Override
	public void onEvent(int eventId, float p1, String eventName)
	{
	}

	/**
	 * updateState method
	 *
	 * - No automatic transitions for empty state.
	 */
	@Override
	public PlayerState updateState()
	{
		return resolveNext();
	}

	/**
	 * resolveNext method (hook)
	 *
	 * - Return null (stay in empty state).
	 */
	public PlayerState resolveNext()
	{
		// Null means no next state, so nothing here ever leaves the empty state on its own.
		return null;
	}

	/**
	 * exit method
	 *
	 * - No teardown logic.
	 */
	@Override
	public void exit(PlayerState next)
	{
	}
}
