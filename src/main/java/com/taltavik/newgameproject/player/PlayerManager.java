package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.player.rides.PlayerAircraft;
import com.taltavik.newgameproject.player.rides.PlayerSubmarine;
import com.taltavik.newgameproject.player.rides.PlayerTank;
import com.taltavik.platform.ArrayList;

/**
 * The players of the loaded level: the plane (type 100) found in the map, or made at the bottom of
 * the view when the map has none, and the player now controlled, which is the ride the plane sits
 * in while it rides. Rides get their rider and give it back through transferPlayerTo and
 * transferPlayerFrom; the ride fills the TransferInfo before giving the rider back.
 */
public class PlayerManager {
    public ArrayList<Player> players = new ArrayList<>();
    public Player activePlayer;
    public TransferInfo transferInfo = new TransferInfo();

    public static class TransferInfo {
        public Player vehicle;
        public int vehicleType;
        public Point exitPosition;
        public boolean vehicleDestroyed, wasKilled, instantTransfer;
        public EntityMapInfo mapInfo;
    }

    public PlayerManager() {
        PolygonMap map = PolygonMap.getInstance();
        for (int i = 0; i < map.entities.size(); i++) {
            Entity entity = map.entities.get(i);
            if (entity instanceof Player && entity.typeId == 100) players.add((Player) entity);
        }
        if (players.isEmpty()) {
            Player player = new Player(100, new BulletData(), null);
            player.placeAt((PolygonMap.levelBounds.left + PolygonMap.levelBounds.right) / 2, PolygonMap.levelBounds.bottom - GameManager.screenHeight * 0.25f);
            map.addEntity(player);
            players.add(player);
        }
        activePlayer = players.get(0);
        activePlayer.updateCameraTarget();
        for (int i = 0; i < map.entities.size(); i++) {
            Entity entity = map.entities.get(i);
            if (entity instanceof Player && entity.typeId != 100 && ((Player) entity).rocketState) {
                seat(getPlayer(), (Player) entity);
            }
        }
    }

    public Player getPlayer() {
        return players.get(0);
    }

    public Player getActivePlayer() {
        return activePlayer;
    }

    public ArrayList<Player> getPlayers() {
        return players;
    }

    public Player getNearestPlayer(Point point) {
        Player nearest = null;
        for (int i = 0; i < players.size(); i++) {
            Player player = players.get(i);
            if (nearest == null || Utility.distanceBetween(point, player.position) < Utility.distanceBetween(point, nearest.position)) {
                nearest = player;
            }
        }
        return nearest;
    }

    public boolean isPlayer(GameObject object) {
        return object == activePlayer || players.contains(object);
    }

    /** The player in control: the active one, or the rider of the active ride. */
    public boolean isActivePlayer(GameObject object) {
        return object == activePlayer || object == getPlayer() && getPlayer().rocketState;
    }

    public TransferInfo getTransferInfo() {
        return transferInfo;
    }

    /** The plane gets into the ride: hidden and with its guns resting, it rides along while the ride takes the controls and the hits. */
    public void transferPlayerTo(Player vehicle) {
        Player player = getPlayer();
        player.nearbyVehicle = null;
        seat(player, vehicle);
        if (vehicle instanceof PlayerAircraft) ((PlayerAircraft) vehicle).setMode(PlayerAircraft.Mode.PLAYER_ENTER);
        else if (vehicle instanceof PlayerTank) ((PlayerTank) vehicle).changeMode(PlayerTank.Mode.PLAYER_ENTER);
        else if (vehicle instanceof PlayerSubmarine) ((PlayerSubmarine) vehicle).setMode(PlayerSubmarine.Mode.PLAYER_ENTER);
    }

    public void seat(Player player, Player vehicle) {
        player.releaseInput();
        player.rocketState = true;
        player.isHidden = true;
        setGunsActive(player, false);
        vehicle.collision.setCollisionLayer("playerLayer");
        activePlayer = vehicle;
        ControllerManager.setVehicleControls();
        ControllerManager.attachPlayer(vehicle, vehicle.controls);
        vehicle.updateCameraTarget();
    }

    public static void setGunsActive(Player player, boolean active) {
        for (int i = 0; player.bulletSpawnerList != null && i < player.bulletSpawnerList.size(); i++) {
            if (active) player.bulletSpawnerList.get(i).activate();
            else player.bulletSpawnerList.get(i).deactivate(false);
        }
    }

    /**
     * The rider leaves the ride at the exit point of the TransferInfo (the ride's place without
     * one). A rider killed with its ride dies; otherwise it blinks while it gets clear.
     */
    public void transferPlayerFrom(Player vehicle) {
        TransferInfo info = transferInfo;
        Player player = getPlayer();
        vehicle.onRideTransfer(info);
        Point exit = info.exitPosition != null ? info.exitPosition : vehicle.position;
        player.placeAt(exit.x, exit.y);
        player.rocketState = false;
        player.isHidden = false;
        setGunsActive(player, true);
        activePlayer = player;
        ControllerManager.attachPlayer(player, player.controls);
        player.updateCameraTarget();
        vehicle.onRideEnd();
        if (info.wasKilled) player.handleDeath(vehicle, 1, false, true);
        else if (info.vehicleDestroyed || !info.instantTransfer) player.resetBlink();
        transferInfo = new TransferInfo();
    }
}
