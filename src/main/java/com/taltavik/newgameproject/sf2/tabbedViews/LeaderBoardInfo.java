/*
 * Keeps leaderboard score entries in a growable list, in the order addScore appends them.
 */
package com.taltavik.newgameproject.sf2.tabbedViews;

import com.taltavik.platform.ArrayList;

public class LeaderBoardInfo {
    public ArrayList<LeaderBoardInfoScore> scores = new ArrayList<>();

    public LeaderBoardInfo(int i) {

    }

    public void addScore(LeaderBoardInfoScore entry) {
        scores.add(entry);
    }
    
}
