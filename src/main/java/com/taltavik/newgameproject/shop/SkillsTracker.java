/*
 * Keeps the timed skills, each active while the platform clock is before its expiry time in
 * milliseconds. load reads each expiry from storage under the skill id plus "_expiresAt", and
 * isSkill tells whether a store item id names one of them.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

/**
 * Timed skills (boosts bought by the hour). Each is active until its saved expiry time.
 */
public class SkillsTracker {
    public static class Skill {
        public final String id;
        public long expiresAt;

        public Skill(String id) {
            this.id = id;
        }

        public boolean isActive() {
            return PlatformService.currentTimeMillis() < expiresAt;
        }
    }

    public static final Skill doubleReward = new Skill("doubleReward");
    public static final Skill[] skills = {doubleReward};

    public static boolean isSkill(String itemId) {
        for (int i = 0; i < skills.length; i++) {
            if (skills[i].id.equals(itemId)) return true;
        }
        return false;
    }

    public static void load() {
        for (int i = 0; i < skills.length; i++) {
            // A skill never saved reads as expiry 0, so isActive returns false.
            skills[i].expiresAt = Long.parseLong(Storage.getValue(skills[i].id + "_expiresAt", "0"));
        }
    }
}
