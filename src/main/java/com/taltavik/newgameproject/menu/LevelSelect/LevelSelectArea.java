package com.taltavik.newgameproject.menu.LevelSelect;

import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.menu.Area;

/**
 * An area picked on the level-select map: its 1-based index (-999 while none is picked), the level
 * to play in it and the mission chosen there.
 */
public class LevelSelectArea {
    public int areaIndex = -999;
    public Level currentLevel;
    public Area.MissionInfo mission;
}
