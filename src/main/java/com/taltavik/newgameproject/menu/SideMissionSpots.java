package com.taltavik.newgameproject.menu;

import com.taltavik.newgameproject.menu.LevelSelect.LevelSelectArea;

/**
 * A level-select area that plays a side mission from its own map file.
 */
public class SideMissionSpots extends LevelSelectArea {
    public String mapPath;
}
