package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.platform.Iterator;

/**
 * A group of map entities: those whose "parentWave" attribute names it, plus any that report 606
 * to join later. A member reports 607 when it leaves or dies; when the last one has left, the wave
 * fires its switches and is removed.
 */
public class Wave extends Entity {
    public int activeMembers;
    public boolean completed;

    public Wave(EntityMapInfo mapInfo) {
        super(mapInfo);
    }

    @Override
    public void onCreated() {
        for (int i = 0; i < PolygonMap.getInstance().entities.size(); i++) {
            Entity entity = PolygonMap.getInstance().entities.get(i);
            if (entity.mapInfo != null && name.equals(entity.mapInfo.attributes.get("parentWave"))) {
                entity.wave = this;
                activeMembers++;
            }
        }
    }

    public void onMessage(int message, Entity sender) {
        if (message == 606) {
            activeMembers++;
        } else if (message == 607 && !completed) {
            activeMembers--;
            if (activeMembers <= 0) onWaveCompleted();
        }
    }

    public void onWaveCompleted() {
        completed = true;
        Iterator<String> it = switches.keyIterator();
        while (it.hasNext()) {
            switches.get(it.next()).activateSwitch();
        }
        setRemoved(true);
    }

    @Override
    public void handleInteraction(int eventValue) {
    }

    @Override
    public void resetState() {
        activeMembers = 0;
        completed = false;
    }

    @Override
    public void updateLogic() {
    }
}
