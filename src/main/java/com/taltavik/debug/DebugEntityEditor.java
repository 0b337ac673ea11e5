/*
 * Applies debug key and scroll input to one entity of the polygon map at a time. Key events keep
 * the Shift state and the on/off switch in shared fields, Tab walks the map's entity list to
 * choose the target, and later arrow keys and scrolls change that target's position and scale,
 * logging each change.
 */
package com.taltavik.debug;

import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.platform.ArrayList;

/**
 * Keyboard editor for map entities. F2 switches it on and off; Tab picks the next entity, the
 * arrow keys move it (10 units with Shift held, else 1) and scrolling scales it.
 */
public class DebugEntityEditor
{
	/**
	 * Static, so the on/off state is shared by all callers; only F2 in onKeyDown changes it.
	 */
	public static boolean active;
	private static DebugEntityEditor instance;

	private Entity selected;
	/**
	 * Starts at -1 so that the first Tab selects entity 0.
	 */
	private int selectedIndex = -1;
	/**
	 * Set and cleared from key events rather than taken from the modifiers argument.
	 */
	private boolean shiftDown;

	public static DebugEntityEditor getInstance()
	{
		if (instance == null)
			instance = new DebugEntityEditor();
		return instance;
	}

	public void onKeyDown(int keycode, int modifiers)
	{
		// Shift is tracked before the active check, so it stays right while the editor is off.
		if (keycode == Input.Keys.SHIFT_LEFT || keycode == Input.Keys.SHIFT_RIGHT)
			shiftDown = true;
		// F2 is handled before the return below, so it can switch the editor back on.
		if (keycode == Input.Keys.F2)
			active = !active;
		if (!active)
			return;
		float step = shiftDown ? 10 : 1;
		// Tab works with nothing selected; every other key needs a selection, and keys other than
		// Tab and the arrows return without logging.
		if (keycode == Input.Keys.TAB)
			selectNext();
		else if (selected == null)
			return;
		else if (keycode == Input.Keys.LEFT)
			selected.position.x -= step;
		else if (keycode == Input.Keys.RIGHT)
			selected.position.x += step;
		else if (keycode == Input.Keys.UP)
			selected.position.y -= step;
		else if (keycode == Input.Keys.DOWN)
			selected.position.y += step;
		else
			return;
		if (selected != null)
			Debug.log("DebugEntityEditor: " + selected + " at " + selected.position);
	}

	public void onKeyUp(int keycode, int modifiers)
	{
		if (keycode == Input.Keys.SHIFT_LEFT || keycode == Input.Keys.SHIFT_RIGHT)
			shiftDown = false;
	}

	public static void onScroll(int amount)
	{
		Entity entity = getInstance().selected;
		if (entity == null)
			return;
		// Each scroll unit takes 0.05 off the scale: a scale of 1.0 with amount 2 becomes 0.9, and
		// a negative amount enlarges.
		entity.setScale(entity.getScaleValue() - amount * 0.05f);
		Debug.log("DebugEntityEditor: " + entity + " scale " + entity.getScaleValue());
	}

	private void selectNext()
	{
		ArrayList<Entity> entities = PolygonMap.getInstance().entities;
		// On an empty list the current selection and index stay as they were.
		if (entities.size() == 0)
			return;
		// Wraps around: with 3 entities, index 2 goes back to 0.
		selectedIndex = (selectedIndex + 1) % entities.size();
		selected = entities.get(selectedIndex);
		Debug.log("DebugEntityEditor: selected " + selected);
	}
}
