package com.taltavik.newgameproject.sf2.tabbedViews;

/**
 * One leaderboard row: a player's score on a level.
 */
public class LeaderBoardInfoScore {
    public String name;
    public String levelName;
    public int score;

    public LeaderBoardInfoScore(String name, String levelName, int score) {
        this.name = name;
        this.levelName = levelName;
        this.score = score;
    }
}
