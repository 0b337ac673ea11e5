package com.taltavik.newgameproject.views;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;

public class R3Dbg {
    static int frame;
    public static void dump() {
        if (++frame % 15 != 0) return;
        StringBuilder sb = new StringBuilder("R3DBG f" + frame + " active=" + ViewGameplay.playerManager.getActivePlayer().name + "@" + ViewGameplay.playerManager.getActivePlayer().position + " hp=" + ViewGameplay.playerManager.getActivePlayer().health + (ViewGameplay.playerManager.getActivePlayer() instanceof com.taltavik.newgameproject.player.rides.PlayerTank ? " mode=" + ((com.taltavik.newgameproject.player.rides.PlayerTank) ViewGameplay.playerManager.getActivePlayer()).mode + " r=" + ViewGameplay.playerManager.getActivePlayer().rightPressed + " anim=" + com.taltavik.platform.PlatformService.getStringFromId(ViewGameplay.playerManager.getActivePlayer().animation.spineSkeleton.currentAnimation) : ""));
        for (int i = 0; i < PolygonMap.getInstance().entities.size(); i++) {
            Entity e = PolygonMap.getInstance().entities.get(i);
            if (e.name != null && (e.name.startsWith("Enemy") || e.name.startsWith("Coin"))) sb.append(" | ").append(e.name).append(" ").append((int) e.position.x).append(",").append((int) e.position.y).append(" hp").append(e.health).append(e.isRemoved() ? " REM" : "").append(e.isHidden ? " HID" : "").append(e.health <= 0 && e.name.startsWith("Enemy") ? " anim=" + com.taltavik.platform.PlatformService.getStringFromId(e.animation.currentAnimation) + "/" + com.taltavik.platform.PlatformService.getStringFromId(e.animation.spineSkeleton.currentAnimation) + " lp=" + e.animation.spineSkeleton.loopsPlayed + "/" + e.animation.spineSkeleton.loopCount + " t=" + e.animation.spineSkeleton.animationState.getCurrent(0).getTrackTime() : "");
        }
        int mg = 0;
        for (int i = 0; i < PolygonMap.getInstance().entities.size(); i++) if (PolygonMap.getInstance().entities.get(i) instanceof com.taltavik.newgameproject.bullets.playerbullets.PlayerTankMachineGunBullet) mg++;
        sb.append(" MG=").append(mg).append(" pool=").append(com.taltavik.newgameproject.bullets.playerbullets.PlayerTankMachineGunBullet.bulletPool == null ? -1 : com.taltavik.newgameproject.bullets.playerbullets.PlayerTankMachineGunBullet.bulletPool.getAvailableCount(com.taltavik.newgameproject.bullets.playerbullets.PlayerTankMachineGunBullet.class));
        System.out.println(sb);
    }
}
