/*
 * Holds the game's integer ids and type tables. Every animation, event and dialog id comes from
 * id(), which passes a name to PlatformService.getIdFromName, and the ids are grouped in nested
 * classes per skeleton type, so callers write BOMB.EXPLODE instead of a name string. Next to the
 * ids sit remote config keys, and type-id tables that the is...Type methods search with isOfType.
 * There is also the tier enum, of which slotTiers lists the equippable tiers in slot order for
 * getTierIndex and getSlotName. Static fields of the outer class are set in textual order when the
 * class first initializes.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

/**
 * Game ids: animation and event ids per skeleton type (each the id of its name), remote config
 * keys, dialog ids, ability tiers and the entity type classes.
 */
public class Constants {
    public static final int SPINE_EVENT_DEBRIS = id("debris");
    public static final int HIT_SHAKE = id("hit_shake");
    public static final int HIT_SHAKE_HEAVY = id("hit_shake_heavy");
    public static final String KEY_INTERSTITIAL_FREQUENCY = "interstitialFrequency";
    public static final String KEY_REMOTE_DOWNLOAD_FREQUENCY = "remoteDownloadFrequency";
    public static final int insufficientCreditsDialogId = id("insufficientCredits");
    /** Initial GUI settings of a view, by view id. */
    public static final DictionaryKeyValue<Integer, String> GUI_VIEW_INITIAL_SETTINGS = new DictionaryKeyValue<>();

    /**
     * PLAYER's value 100 is the same literal that ExplosionFrame compares typeId with when an
     * enemy blast looks for the player.
     */
    public static final int PLAYER = 100;
    public static final int ENEMY = 432;
    /**
     * These are membership tables for isOfType, and an id may sit in more than one: both ids in
     * flyingTypes also appear in vehicleTypes.
     */
    public static final int[] vehicleTypes = {19, 21, 22, 85, 41, 92, 51, 52};
    public static final int[] flyingTypes = {41, 92};
    public static final int[] stationaryTypes = {336, 337, 353};
    /**
     * With these tables empty, isBossType, isMiniBossType, isCarrierType and isFragileType return
     * false for every id, so isEnemy is true only for ENEMY itself.
     */
    public static final int[] bossTypes = {}, miniBossTypes = {}, carrierTypes = {}, fragileTypes = {};

    /**
     * Declaration order fixes the ordinals. common and epic have no slot, so getTierIndex returns
     * -1 for them.
     */
    public enum tier {common, shields, drones, bullets, planes, misc, epic}

    /** The tiers that have an equip slot, in slot order. */
    public static final tier[] slotTiers = {tier.shields, tier.drones, tier.bullets, tier.planes, tier.misc};

    /**
     * Every constant built from a name goes through here, so constants with the same name text,
     * such as BOMB.IDLE and LASER.IDLE, come from identical calls.
     */
    public static int id(String name) {
        return PlatformService.getIdFromName(name);
    }

    /** The equip slot (and abilities tab) of a tier, -1 for a tier without one. */
    public static int getTierIndex(tier t) {
        // This is a linear scan of slotTiers: shields gives 0, misc gives 4, and common or epic
        // fall through to -1.
        for (int i = 0; i < slotTiers.length; i++) {
            if (slotTiers[i] == t) return i;
        }
        return -1;
    }

    /**
     * slot must be 0 to 4. getSlotName(1) returns "drones", and a slot outside that range throws
     * ArrayIndexOutOfBoundsException, so a -1 from getTierIndex must not be passed in.
     */
    public static String getSlotName(int slot) {
        return slotTiers[slot].name();
    }

    /**
     * This is a linear scan: an empty types array returns false, and a duplicate entry changes
     * nothing.
     */
    public static boolean isOfType(int typeId, int[] types) {
        for (int type : types) {
            if (type == typeId) return true;
        }
        return false;
    }

    public static boolean isEnemy(int typeId) {
        return typeId == ENEMY || isBossType(typeId) || isMiniBossType(typeId);
    }

    public static boolean isBossType(int typeId) {
        return isOfType(typeId, bossTypes);
    }

    public static boolean isMiniBossType(int typeId) {
        return isOfType(typeId, miniBossTypes);
    }

    public static boolean isCarrierType(int typeId) {
        return isOfType(typeId, carrierTypes);
    }

    public static boolean isFlyingType(int typeId) {
        return isOfType(typeId, flyingTypes);
    }

    public static boolean isFragileType(int typeId) {
        return isOfType(typeId, fragileTypes);
    }

    public static boolean isStationaryType(int typeId) {
        return isOfType(typeId, stationaryTypes);
    }

    public static boolean isVehicleType(int typeId) {
        return isOfType(typeId, vehicleTypes);
    }

    /**
     * A nested class is initialized on first access to one of its fields, so its ids are computed
     * then and not when Constants itself loads.
     */
    public static class pauseAnimConstants {
        public static final int enter = id("enter"), exit = id("exit"), idle = id("idle"), settingsIdle = id("settingsIdle");
        public static final int resume = id("resume"), restart = id("restart"), countdown = id("countdown"), dialogClosed = id("dialogClosed");
        public static final int soundOn = id("soundOn"), soundOff = id("soundOff"), musicOn = id("musicOn"), musicOff = id("musicOff");
        public static final int vibrationOn = id("vibrationOn"), vibrationOff = id("vibrationOff");
    }

    public static class BOMB {
        public static final int IDLE = id("idle"), BLINK = id("blink"), BLINK_END = id("blink_end"), DEACTIVATE = id("deactivate"), EXPLODE = id("explode");
    }

    public static class CAM_SHAKE {
        public static final int HIT = id("hit");
    }

    public static class DROP_POD {
        public static final int LANDING = id("landing"), EXIT = id("exit");
    }

    public static class EXPLOSIVE_OBJECT {
        public static final int explodeAnim = id("explode");
    }

    public static class HELICOPTER {
        public static final int FLY = id("fly"), TURN = id("turn"), DIE = id("die"), HURT = id("hurt"), ENTER = id("enter"), EXIT = id("exit"), READY = id("ready");
    }

    public static class HUD_WAVE_COUNT {
        public static final int WAVE_START = id("wave_start"), WAVE_SHOW = id("wave_show"), WAVE_HOLD = id("wave_hold"), WAVE_END = id("wave_end"), WAVE_IDLE = id("wave_idle");
        public static final int COMPLETE_START = id("complete_start"), COMPLETE_SHOW = id("complete_show"), COMPLETE_HOLD = id("complete_hold"), COMPLETE_END = id("complete_end");
        public static final int SCORE_START = id("score_start"), SCORE_IDLE = id("score_idle"), SCORE_END = id("score_end");
    }

    public static class HUMAN_JUMP {
        public static final int run = id("run"), jumpStart = id("jumpStart"), jumpAir = id("jumpAir"), jumpLand = id("jumpLand");
        public static final int rollStart = id("rollStart"), rollAir = id("rollAir"), rollLand = id("rollLand");
        public static final int pistolJump = id("pistolJump"), bazookaJump = id("bazookaJump"), chaserJump = id("chaserJump"), heavyJump = id("heavyJump");
        public static final int knifeJump = id("knifeJump"), knifeShieldJump = id("knifeShieldJump"), shieldJump = id("shieldJump");
    }

    public static class LASER {
        public static final int IDLE = id("idle"), BEAM_ON = id("beam_on"), BEAM_OFF = id("beam_off");
    }

    public static class LOOT_CARD {
        public static final int IDLE = id("idle"), OPEN = id("open");
    }

    public static class MACHINE_GUN {
        public static final int IDLE = id("idle"), SHOOT = id("shoot");
    }

    public static class MOTHER_BOT {
        public static final int STAND = id("stand"), MOVE = id("move"), MOVE_BACK = id("move_back"), SHOOT = id("shoot"), DIE = id("die");
        public static final int HURT = id("hurt"), ENTER = id("enter"), EXIT = id("exit"), READY = id("ready"), DESTRUCT = id("destruct");
    }

    public static class SF2 {
        /**
         * This class is nested one level deeper, so callers reach it as SF2.PLAYER_ANIMS.FLY_IDLE.
         */
        public static class PLAYER_ANIMS {
            public static final int FLY_IDLE = id("fly_idle"), FLY_LEFT = id("fly_left"), FLY_RIGHT = id("fly_right");
            public static final int PRIORITY = id("priority"), PRIORITY_SECOND = id("priority_second"), PRIORITY_THIRD = id("priority_third");
        }
    }

    public static class SHOW_HP_BAR {
        /**
         * Some ids come from names that differ from their field names: TOP uses "bigTop" and
         * ON_ENTITY uses "small".
         */
        public static final int BONE = id("bone"), LEFT = id("left"), RIGHT = id("right"), TOP = id("bigTop");
        public static final int ON_ENTITY = id("small"), HUD_SLOT_1 = id("hudSlot1"), HUD_SLOT_2 = id("hudSlot2"), HUD_SLOT_3 = id("hudSlot3");
    }

    /**
     * All variants share one die id, while the stand-to-destruct ids repeat for each tank variant
     * under the prefixes tank1, tank3 and tank4.
     */
    public static class SMALL_TANK {
        public static final int DIE = id("die");
        public static final int TANK1_STAND = id("tank1_stand"), TANK1_MOVE = id("tank1_move"), TANK1_MOVE_BACK = id("tank1_move_back"), TANK1_SHOOT = id("tank1_shoot"), TANK1_HURT = id("tank1_hurt");
        public static final int TANK1_ENTER = id("tank1_enter"), TANK1_EXIT = id("tank1_exit"), TANK1_READY = id("tank1_ready"), TANK1_DESTRUCT = id("tank1_destruct");
        public static final int TANK3_STAND = id("tank3_stand"), TANK3_MOVE = id("tank3_move"), TANK3_MOVE_BACK = id("tank3_move_back"), TANK3_SHOOT = id("tank3_shoot"), TANK3_HURT = id("tank3_hurt");
        public static final int TANK3_ENTER = id("tank3_enter"), TANK3_EXIT = id("tank3_exit"), TANK3_READY = id("tank3_ready"), TANK3_DESTRUCT = id("tank3_destruct");
        public static final int TANK4_STAND = id("tank4_stand"), TANK4_MOVE = id("tank4_move"), TANK4_MOVE_BACK = id("tank4_move_back"), TANK4_SHOOT = id("tank4_shoot"), TANK4_HURT = id("tank4_hurt");
        public static final int TANK4_ENTER = id("tank4_enter"), TANK4_EXIT = id("tank4_exit"), TANK4_READY = id("tank4_ready"), TANK4_DESTRUCT = id("tank4_destruct");
    }

    public static class SUBMARINE_2 {
        public static final int SWIM = id("swim"), SWIM_START = id("swim_start"), SHOOT = id("shoot"), DIE = id("die"), HURT = id("hurt"), ENTER = id("enter"), EXIT = id("exit"), READY = id("ready");
    }

    /**
     * This class is built from the same names as SUBMARINE_2, so the two hold ids from identical
     * id() calls, field for field.
     */
    public static class SUBMARINE_3 {
        public static final int SWIM = id("swim"), SWIM_START = id("swim_start"), SHOOT = id("shoot"), DIE = id("die"), HURT = id("hurt"), ENTER = id("enter"), EXIT = id("exit"), READY = id("ready");
    }
}
