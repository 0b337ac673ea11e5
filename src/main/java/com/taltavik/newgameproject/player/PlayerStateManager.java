package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;

/**
 * PlayerStateManager
 * Central controller for all player state transitions and global event handling.
 *
 * Responsibilities:
 * - Manage state registry and active state.
 * - Dispatch input/event callbacks to current state.
 * - Handle global events (die, victory).
 */
public class PlayerStateManager
{
	/**
	 * Keys are state ids and match the stateId each shown state sets: -1 empty, 15 hurt, 24
	 * victory, 121 plane fly.
	 */
	public DictionaryKeyValue<Integer, PlayerState> states;
	public PlayerState currentState;
	public Player player;
	public boolean updating = false;

	/**
	 * PlayerStateManager constructor
	 *
	 * - Create and register all player states.
	 * - Initialize global hooks and start state.
	 */
	public PlayerStateManager(Player playerRefrence)
	{
		player = playerRefrence;
		states = new DictionaryKeyValue<>();
		states.put(8, new PlayerStateDie(playerRefrence, this));
		states.put(-1, new PlayerStateEmpty(playerRefrence, this));
		states.put(121, new PlayerStatePlaneFly(playerRefrence, this));
		states.put(15, new PlayerStateHurt(playerRefrence, this));
		states.put(24, new PlayerStateVictory(playerRefrence, this));

		// All states must be registered first, because initState looks up ids -1 and 121.
		initHooks();
		initState();

	}

	/**
	 * update method
	 *
	 * - Guard recursive update.
	 * - Delegate update to active state, then clear it.
	 */
	public void update()
	{
		// Guards against re-entry if the active state's update calls back into the manager.
		if (updating) return;
		updating = true;

		if (currentState != null) currentState.update();
		currentState = null;

		updating = false;
	}

	/**
	 * sendInput method
	 *
	 * - Forward input to current state.
	 */
	public void sendInput(int action)
	{
		// Requires an active state; a null currentState throws here.
		currentState.onInput(action);
	}

	/**
	 * sendEvent method
	 *
	 * - Forward event to current state.
	 */
	public void sendEvent(int type, float p1, String p2)
	{
		currentState.onEvent(type, p1, p2);
	}

	/**
	 * changeState method
	 *
	 * - Swap the active state and notify both states.
	 */
	public void changeState(PlayerState newState)
	{
		PlayerState oldState = currentState;
		currentState = newState;
		// Requires a non-null old state. currentState already points at the new state when the old
		// state's exit hook runs, and the new state's enter runs after that.
		oldState.exit(newState);
		newState.enter(oldState);
	}

	/**
	 * initHooks method
	 *
	 * - Optional pre/post transition hooks (currently empty).
	 */
	public final void initHooks()
	{
	}

	// Returns the registered die state; the type is not used.
	public final PlayerState createDieState(int state)
	{
		return getState(8);
	}

	public final PlayerState createPlaneFlyState()
	{
		return getState(121);
	}

	/**
	 * getState method
	 *
	 * - Retrieve registered state by id.
	 */
	public PlayerState getState(int stateInt)
	{
		return states.get(stateInt);
	}

	public boolean canChangeState()
	{

		return true;
	}

	// Switches to the plane fly state, using the empty state as previous when none is active.
	public void initState()
	{
		PlayerState oldState = currentState;
		// On the first call no state is active, so the empty state (-1) is passed as the previous
		// state to enter.
		if (oldState == null) oldState = getState(-1);

		if (currentState != null)
		{
			currentState.exit(createPlaneFlyState());
			oldState = currentState;
		}

		currentState = createPlaneFlyState();
		currentState.enter(oldState);
	}

	public void die(Entity killer, int type, boolean pauseGame)
	{
		// Victory and death are final: die does nothing while either state is active.
		if (currentState.stateId == 24) return;
		if (isDead()) return;

		// Remove the linked entity if any
		if (player.linkedEntity != null) player.linkedEntity.setRemoved(true);

		// Handle Die State Logic
		PlayerState die = createDieState(type);
		((PlayerStateDie) die).configure(killer, type, pauseGame);

		// The player's skeleton switches to the "die" animation, looked up by hash, without
		// looping.
		player.animation.spineSkeleton.setAnimationLoop(PlatformService.getIdFromName("die"), false);

		// Deactivate active bullet spawners
		ArrayList<Entity> entityList = PolygonMap.getInstance().entities;
		if (entityList != null)
		{
			Iterator<Entity> poolIterator = entityList.iterator();
			while (poolIterator.hasNext())
			{
				Entity bullet = poolIterator.next();
				// Entities with typeId 353 are cast to BulletSpawner. Only those whose spawn timer
				// is enabled are deactivated.
				if (bullet != null && bullet.typeId == 353)
				{
					BulletSpawner bulletSpawner = (BulletSpawner) bullet;
					if (bulletSpawner.spawnIntervalTimer.isRunning())
					{
						bulletSpawner.deactivate(false);
					}
				}
			}
		}

		// The die state is configured before the switch, so killer, type and pauseGame are set
		// when its enter runs.
		changeState(die);
	}

	public boolean isDead()
	{
		return currentState.stateId == 8;
	}

	public void victory()
	{
		// Repeated calls are ignored, so the victory timer and the music stop are not triggered
		// again.
		if (currentState.stateId == 24) return;
		if (isDead()) return;
		PlayerState victory = getState(24);
		changeState(victory);
	}

	public boolean isPaused()
	{
		return false;
	}

	public void advanceState()
	{
		// Only a non-null result causes a transition.
		PlayerState next = currentState.updateState();
		if (next != null)
		{
			changeState(next);
		}
	}

	public void refreshCurrent()
	{
		currentState.refresh();
	}

	public void onAttach(Entity owner){}
	public void onHit(int event, Entity other){}
	public void onTick(){}
	public void onFrame(){}
	public void onReset(){}
}
