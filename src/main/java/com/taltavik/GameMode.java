package com.taltavik;

import com.taltavik.newgameproject.player.PlayerProfile;

/**
 * A game mode by id: 1001 story, 1002 saviour, 1004 mercenary, 1005 boss areas, 1006 and 1007
 * side missions of the selected area, 1008 boss rush, 1009 time trial. The condition and
 * threshold values stay 0 unless set; the armory JSON section of a mode is keyed by its name.
 */
public class GameMode
{
	public int id;
	public String name;
	public boolean isAreaMode;
	public boolean quickExit;
	public boolean checkGunCondition;
	public float pistolCondition, primaryCondition, meleeCondition;
	public float primaryGunThreshold, secondaryGunThreshold, tertiaryGunThreshold;
	public int playerLives;

	public GameMode(int id)
	{
		this.id = id;
		isAreaMode = id == 1006 || id == 1007;
		switch (id)
		{
			case 1001: name = "story"; break;
			case 1002: name = "saviour"; break;
			case 1004: name = "mercenary"; break;
			case 1005: name = "bossAreas"; break;
			case 1006: name = "sideMission"; break;
			case 1007: name = "areaMission"; break;
			case 1008: name = "bossRush"; break;
			case 1009: name = "timeTrial"; break;
			default: name = String.valueOf(id);
		}
	}

	// Called when the mode is selected: the run starts with the profile's lives.
	public void activate()
	{
		playerLives = PlayerProfile.getLives();
	}
}
