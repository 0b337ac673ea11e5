package com.taltavik.newgameproject.views;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;

public class R3Dbg {
    static int frame;
    public static void dump() {
        if (++frame % 15 != 0) return;
        StringBuilder sb = new StringBuilder("R3DBG f" + frame + " active=" + ViewGameplay.playerManager.getActivePlayer().name + "@" + ViewGameplay.playerManager.getActivePlayer().position + " hp=" + ViewGameplay.playerManager.getActivePlayer().health);
        for (int i = 0; i < PolygonMap.getInstance().entities.size(); i++) {
            Entity e = PolygonMap.getInstance().entities.get(i);
            if (e.name != null && (e.name.startsWith("Enemy") || e.name.startsWith("Coin"))) sb.append(" | ").append(e.name).append(" ").append((int) e.position.x).append(",").append((int) e.position.y).append(" hp").append(e.health).append(e.isRemoved() ? " REM" : "").append(e.isHidden ? " HID" : "");
        }
        System.out.println(sb);
    }
}
