/*
 * Reads a properties file into attributes and copies known keys into typed fields. A missing key
 * leaves the field at its Java default, or at 100 for rangeCenterOffset. Some keys map to
 * differently named fields: "HP" to hp, "isLoop" to loop, "isSequence" to sequence,
 * "configInitialMoveStraightTime" to initialMoveStraightTime. A malformed number throws from the
 * constructor, including keys whose parsed value is dropped. attributes stays available for raw
 * lookups until dispose() sets it to null.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;

public class ConfigrationAttributes
{

    public boolean isActive;
    /**
     * Stays 0 when "bulletImpact" is missing.
     */
    public int bulletImpactId=0;
    public float hp;
    public float speed;
    public float chargedSpeed;
    public float damage;
    public float explosionScale;
    public float gravity;
    public float maxDownwardVelocity;
    public float range;
    public float rangeY;
    public float radius;
    public float angularVelocity;
    public float playerChaserAngularVelocity;
    public float criticalAngularVelocity;
    public boolean loop;
    public boolean sequence;
    /**
     * Kept as raw text; no parsing happens here.
     */
    public String intervalBetweenTwoObjects;
    public String intervalBetweenTwoWaves;
    public float removeTimer;
    public float timeInterval;
    public int count;
    /**
     * The full key/value map from the file, including keys with no field.
     */
    public DictionaryKeyValue<String, String> attributes;
    public boolean isRandomSpawn;
    /**
     * Default used when "rangeCenterOffset" is missing.
     */
    public float rangeCenterOffset = 100;
    public float damageMultiplier;
    public boolean isDestroyable;
    public float bulletLifeTimer;
    public float dieBlinkTime;
    public float initialMoveStraightTime;
    /**
     * Raw text; bigBlast is handled the same way.
     */
    public String randomBlasts;
    public String bigBlast;
    public float dieBlastTime;
    /**
     * Not assigned in this class.
     */
    public Bone defaultBone;

    public ConfigrationAttributes(String fileName)
    {
        super();

        attributes = LoadResources.readPropertiesFile(fileName);

        // The key is the uppercase "HP", so a lowercase "hp" entry is not read.
        if (attributes.containsKey("HP"))
            hp = Float.parseFloat(attributes.get("HP"));

        // Parsed into a float array that is then dropped.
        if(attributes.containsKey("hp_multipliers")) Utility.parseFloatArray(attributes.get("hp_multipliers"));

        // the following values are only validated here, their results are not stored
        if (attributes.containsKey("attackSpeedTimer"))
            Float.parseFloat(attributes.get("attackSpeedTimer"));

        if (attributes.containsKey("timeBetweenEnemySpawn"))
            Float.parseFloat(attributes.get("timeBetweenEnemySpawn"));

        if (attributes.containsKey("bombPlantLoop"))
            Integer.parseInt(attributes.get("bombPlantLoop"));

        if (attributes.containsKey("shootSpeed"))
            Float.parseFloat(attributes.get("shootSpeed"));

        if (attributes.containsKey("changeDirectionTimer"))
            Float.parseFloat(attributes.get("changeDirectionTimer"));

        if (attributes.containsKey("configInitialMoveStraightTime"))
            initialMoveStraightTime = Float.parseFloat(attributes.get("configInitialMoveStraightTime"));

        if (attributes.containsKey("damage"))
            damage = Float.parseFloat(attributes.get("damage"));

        if (attributes.containsKey("damageMultiplier"))
            damageMultiplier = Float.parseFloat(attributes.get("damageMultiplier"));

        if (attributes.containsKey("scale"))
            Float.parseFloat(attributes.get("scale"));

        if (attributes.containsKey("maxEnemySpawned"))
            Integer.parseInt(attributes.get("maxEnemySpawned"));

        if (attributes.containsKey("explosionScale"))
            explosionScale = Float.parseFloat(attributes.get("explosionScale"));

        if (attributes.containsKey("destroyTime"))
            Long.parseLong(attributes.get("destroyTime"));

        if (attributes.containsKey("speed"))
            speed = Float.parseFloat(attributes.get("speed"));

        if (attributes.containsKey("chargedSpeed"))
            chargedSpeed = Float.parseFloat(attributes.get("chargedSpeed"));

        if (attributes.containsKey("gravity"))
            gravity = Float.parseFloat(attributes.get("gravity"));

        if (attributes.containsKey("maxDownwardVelocity"))
            maxDownwardVelocity = Float.parseFloat(attributes.get("maxDownwardVelocity"));

        if (attributes.containsKey("range"))
            range = Float.parseFloat(attributes.get("range"));

        if (attributes.containsKey("rangeCenterOffset"))
            rangeCenterOffset = Float.parseFloat(attributes.get("rangeCenterOffset"));

        if (attributes.containsKey("rangeY"))
            rangeY = Float.parseFloat(attributes.get("rangeY"));

        if (attributes.containsKey("dieVelocityX"))
            Float.parseFloat(attributes.get("dieVelocityX"));

        if (attributes.containsKey("dieVelocityY"))
            Float.parseFloat(attributes.get("dieVelocityY"));

        if (attributes.containsKey("dieBlinkTime"))
            dieBlinkTime = Float.parseFloat(attributes.get("dieBlinkTime"));

        if (attributes.containsKey("facePlayer"))
            Boolean.parseBoolean(attributes.get("facePlayer"));

        if (attributes.containsKey("hpShield"))
            Float.parseFloat(attributes.get("hpShield"));

        if (attributes.containsKey("radius"))
            radius = Float.parseFloat(attributes.get("radius"));

        if (attributes.containsKey("angularVelocity"))
            angularVelocity = Float.parseFloat(attributes.get("angularVelocity"));

        if (attributes.containsKey("playerChaserAngularVelocity"))
            playerChaserAngularVelocity = Float.parseFloat(attributes.get("playerChaserAngularVelocity"));

        if (attributes.containsKey("criticalAngularVelocity"))
            criticalAngularVelocity = Float.parseFloat(attributes.get("criticalAngularVelocity"));

        if (attributes.containsKey("isLoop"))
            loop = Boolean.parseBoolean(attributes.get("isLoop"));

        if (attributes.containsKey("isSequence"))
            sequence = Boolean.parseBoolean(attributes.get("isSequence"));

        if (attributes.containsKey("intervalBetweenTwoObjects"))
            intervalBetweenTwoObjects = attributes.get("intervalBetweenTwoObjects");

        if (attributes.containsKey("intervalBetweenTwoWaves"))
            intervalBetweenTwoWaves = attributes.get("intervalBetweenTwoWaves");

        if (attributes.containsKey("powerUpAttachnment"))
            attributes.get("powerUpAttachnment");

        if (attributes.containsKey("rangeDistance"))
            attributes.get("rangeDistance");

        if (attributes.containsKey("restTimer"))
            Float.parseFloat(attributes.get("restTimer"));

        if (attributes.containsKey("hurtVelocityX"))
            Float.parseFloat(attributes.get("hurtVelocityX"));

        if (attributes.containsKey("keepRunning"))
            Boolean.parseBoolean(attributes.get("keepRunning"));

        if (attributes.containsKey("immuneTimer"))
            Float.parseFloat(attributes.get("immuneTimer"));

        if (attributes.containsKey("clipSize"))
            Integer.parseInt(attributes.get("clipSize"));

        if (attributes.containsKey("fireRate"))
            Integer.parseInt(attributes.get("fireRate"));

        if (attributes.containsKey("criticalChance"))
            Integer.parseInt(attributes.get("criticalChance"));

        if (attributes.containsKey("criticalDamage"))
            Float.parseFloat(attributes.get("criticalDamage"));

        if (attributes.containsKey("removeTimer"))
            removeTimer = Float.parseFloat(attributes.get("removeTimer"));

        if (attributes.containsKey("breakTimer"))
            Float.parseFloat(attributes.get("breakTimer"));

        if (attributes.containsKey("standLoop"))
            Integer.parseInt(attributes.get("standLoop"));

        if (attributes.containsKey("attackLoop"))
            Integer.parseInt(attributes.get("attackLoop"));

        if (attributes.containsKey("timeInterval"))
            timeInterval = Float.parseFloat(attributes.get("timeInterval"));

        if (attributes.containsKey("count"))
            count = Integer.parseInt(attributes.get("count"));

        if (attributes.containsKey("jumpSpeed"))
            Float.parseFloat(attributes.get("jumpSpeed"));

        if (attributes.containsKey("jumpHeight"))
            Float.parseFloat(attributes.get("jumpHeight"));

        if (attributes.containsKey("botJumpHeight"))
            Float.parseFloat(attributes.get("botJumpHeight"));

        if (attributes.containsKey("isRandomSpawn"))
            isRandomSpawn = Boolean.parseBoolean(attributes.get("isRandomSpawn"));

        if (attributes.containsKey("acidicBodyDamage"))
            Integer.parseInt(attributes.get("acidicBodyDamage"));

        if (attributes.containsKey("bulletDamage"))
            Integer.parseInt(attributes.get("bulletDamage"));

        if (attributes.containsKey("isDestroyable"))
            isDestroyable = Boolean.parseBoolean(attributes.get("isDestroyable"));

        if (attributes.containsKey("bulletLifeTimer"))
            bulletLifeTimer = Float.parseFloat(attributes.get("bulletLifeTimer"));

        // Stored as a numeric id from getIdFromName, not as the name.
        if (attributes.containsKey("bulletImpact"))
            bulletImpactId = PlatformService.getIdFromName(attributes.get("bulletImpact"));

        if (attributes.containsKey("randomBlasts"))
            randomBlasts = attributes.get("randomBlasts");

        if (attributes.containsKey("bigBlast"))
            bigBlast = attributes.get("bigBlast");

        if (attributes.containsKey("dieBlastTime"))
            dieBlastTime = Float.parseFloat(attributes.get("dieBlastTime"));

        if (attributes.containsKey("grenadePathType"))
            attributes.get("grenadePathType");

        if (attributes.containsKey("grenadeSpeed"))
            Float.parseFloat(attributes.get("grenadeSpeed"));

        if (attributes.containsKey("grenadeGravity"))
            Float.parseFloat(attributes.get("grenadeGravity"));
        // Parsed on every load: a missing key falls back to "0", but a malformed value still
        // throws.
        Float.parseFloat(attributes.getOrDefault("bulletSpeed", "0"));
    }

    /**
     * Guards against re-entry while dispose runs.
     */
    public boolean disposing = false;

    public void dispose() {
        if(disposing)
            return;
        disposing = true;
        // After this, any read through attributes throws NullPointerException, but the typed
        // fields keep their values.
        attributes = null;
        disposing = false;

    }
}
