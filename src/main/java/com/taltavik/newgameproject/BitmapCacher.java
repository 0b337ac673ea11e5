/*
 * Keeps the game's shared textures, frame arrays, skeletons, fonts and scale settings in public
 * static fields, with lazy loaders, a bulk disposer and a bulk reset acting on them. Each loader
 * builds its asset only while the target field is null, so repeat calls do nothing and the scale
 * used by the first call stays until the field is nulled again. loadScales must run before the
 * other loaders: it stores the config dictionary in configStrings, which some loaders read
 * directly, and copies chosen values into the scale fields that many skeleton loaders pass on.
 * disposeAll calls dispose and then nulls, so loaders can rebuild; resetAll only nulls references
 * and zeroes scales.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.utils.UBJsonReader;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.permanence.BloodSplatter;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.buttons.IAPGUIButtonScrollable;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.DictionaryKeyValueConcurrent;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.SpriteFrame;

import java.io.IOException;

/**
 *  Class Describes An Asset Loading/ Disposing Class
 */
public class BitmapCacher {
    //scales read from the config file in loadScales
    public static float tutorialSceneScale;
    /**
     * The scale fields hold 0, the Java default, until loadScales finds their key in the config
     * file. resetAll sets most of them back to 0, while shotGunBulletScale, bulletsGUIScale and
     * bombSiteScale keep their last values. A loader that reads one of these before loadScales has
     * run passes 0 as the scale to SkeletonResources, and because of the null guards that scale
     * stays until the skeleton is disposed.
     */
    public static float tutorialPanelScale;
    public static float bulletsScale;
    public static float shotGunBulletScale;
    public static float bulletsGUIScale;
    public static float waveCompleteScale;
    public static float vfxScale;
    public static float helicopterScale;
    public static float tank1Scale;
    public static float tank3Scale;
    public static float tank4Scale;
    public static float submarine2Scale;
    public static float submarine3Scale;
    public static float jumBossWaveScale;
    public static float parachuteScale;
    public static float playerScale;
    public static float powerUpScale;
    public static float motherbotScale;
    public static float explosiveObjectScale;
    public static float airStrikePlaneScale;
    public static float switchScale;
    public static float directionScale;
    public static float laserNodeScale;
    public static float playerDroneScale;
    public static float machineGunScale;
    public static float directionPointerScale;
    public static float formationAttackScale;
    public static float bombSiteScale;
    public static float armyTruckScale;

    //viewLevelSelect scale
    public static float viewLevelSelectScale = 1.0F;

    //scale used for vfx when loaded for the gui
    public static float vfxScaleGUI = 0.45F;

    /**
     * Built at scale 0.1 by loadPlayerSkeletonWater and loadPlayerSkeletonWithGun, once the player
     * skeleton step has either succeeded or found playerSkeleton already set. disposeAll releases
     * it, disposePlayerSkeleton leaves it in place, and resetAll does not touch it.
     */
    public static SkeletonResources crGunSkeleton;

    //quickShop
    public static Bitmap quickShopCrossBitmap;
    /**
     * The null check on this field guards the whole quick-shop pair: loadQuickShop builds it and
     * quickShopCrossBitmap together, and disposeAll disposes and nulls both, so the two are
     * rebuilt together on the next call.
     */
    public static SkeletonResources quickShopSkeleton;

    /**
     * loadVictoryScreens creates gameOverSkeleton, levelClearSkeleton and victoryDefeatedSkeleton
     * in one pass guarded only by levelClearSkeleton; disposeAll disposes and nulls all three
     * separately.
     */
    public static SkeletonResources gameOverSkeleton;
    public static SkeletonResources levelClearSkeleton;
    public static SkeletonResources victoryDefeatedSkeleton;
    /**
     * Ten bitmaps in the fixed order set by loadRain. disposeAll disposes every element, clears
     * the list and nulls the field, while resetAll only nulls it; a null field is what lets
     * loadRain build a new list on its next call.
     */
    public static ArrayList<Bitmap> rainDropBitmaps;
    public static SkeletonResources textVfxSkeleton;
    public static Bitmap coinShadowBitmap;
    public static Bitmap laserBitmap;

    /**
     * abilitiesSelectorSkeleton is the guard loadAbilityViews checks, even though it is the third
     * skeleton that method builds; the button and skin-selector skeletons, the two price-button
     * bitmaps and the info panel skeleton are created in the same pass.
     */
    public static SkeletonResources abilitiesSelectorSkeleton;
    public static SkeletonResources playerSkinsSelectorSkeleton;
    public static SkeletonResources abilitiesButtonsSkeleton;
    public static Bitmap priceButtonBitmap;
    public static Bitmap priceButtonPressedBitmap;
    public static SkeletonResources abilityInfoPanelSkeleton;
    public static SkeletonResources pathsSkeleton;
    public static SkeletonResources bombSiteSkeleton;
    public static SkeletonResources notificationSkeleton;
    public static SkeletonResources markerMissileSkeleton;
    public static SkeletonResources patternsSkeleton;

    public static SkeletonResources tutorialFingerSkeleton;
    public static SkeletonResources viewLevelSelectSkeleton;

    //level select menu
    public static SkeletonResources levelSelectSkeleton;
    public static SkeletonResources viewLevelPaletteSkeleton;
    public static SkeletonResources parachuteSkeleton;
    public static SkeletonResources abilityPowerUpsSkeleton;
    public static SkeletonResources enemyBulletSkeleton;
    /**
     * The four GUI bitmaps are fetched from GUIData by loadGuiDataBitmaps. disposeAll calls
     * dispose on them, whereas clearGuiBitmaps and resetAll only drop the references.
     */
    public static Bitmap timeGuiBitmap;
    public static Bitmap usdGuiBitmap;
    public static Bitmap rcGuiBitmap;
    public static Bitmap pcGuiBitmap;

    /**
     * Created once at class load and passed to the G3dModelLoader below, which keeps the reader it
     * was given; assigning a different reader to this field later does not reach that loader.
     */
    public static UBJsonReader particleSpriteBatch = new UBJsonReader();
    /**
     * Declared final, so getRenderer hands out this same loader instance for as long as the class
     * is loaded.
     */
    public static final G3dModelLoader rendererHolder = new G3dModelLoader(particleSpriteBatch);
    /**
     * Keys are Long and values Boolean. resetAll replaces the dictionary with a new empty one
     * instead of clearing it, so a reference taken earlier through getConcurrentCache keeps seeing
     * the old entries.
     */
    public static DictionaryKeyValueConcurrent<Long, Boolean> concurrentCache = new DictionaryKeyValueConcurrent<>();

    /**
     * Set only through setAnimStateHolder; nothing in this class loads or disposes it.
     */
    public static BitmapFont animStateHolder;
    /**
     * Filled by loadLaserAnimations and keyed by each animation file's name with folder and
     * extension removed. A null value means lasers are not loaded; disposeAll returns it to null
     * after deallocating every animation, which allows a full reload.
     */
    public static DictionaryKeyValue<String, FrameAnimation> laserAnimationsMap;
    /**
     * Under each key it holds the very SpriteFrame array that was passed to the matching
     * FrameAnimation, so this map and laserAnimationsMap share one set of frames per laser name.
     */
    public static DictionaryKeyValue<String, SpriteFrame[]> laserFramesMap;
    /**
     * Name-to-speed strings read from the laserAnimSpeeds.csv config. loadLaserAnimations parses a
     * found value as an int and falls back to 150 for any name that has no entry here.
     */
    public static DictionaryKeyValue<String, String> laserAnimSpeedsMap;

    /*
     *  Confetti
     * */
    public static SpriteFrame[] confettiCircleOrangeFrames;
    /**
     * loadConfetti loads each confetti array under its own null check, so after a failed load some
     * arrays can be set while later ones are still null; the next call fills only the null ones
     * and leaves the loaded ones as they are.
     */
    public static SpriteFrame[] confettiCircleRedFrames;
    public static SpriteFrame[] confettiCircleYellowFrames;
    public static SpriteFrame[] confettiSquareBlueFrames;
    public static SpriteFrame[] confettiSquareGreenFrames;
    public static SpriteFrame[] confettiSquarePinkFrames;
    public static SpriteFrame[] confettiSquareOrangeFrames;
    public static SpriteFrame[] confettiSquareRedFrames;
    public static SpriteFrame[] confettiGroupFrames;
    public static SpriteFrame[] confettiSparkleFrames;

    //drones
    public static SkeletonResources heavyDroneSkeleton;
    public static SkeletonResources chaserDroneSkeleton;
    public static SkeletonResources machineGunDroneSkeleton;
    /**
     * Created only together with machineGunDroneSkeleton under that field's null check, so it is
     * never loaded on its own.
     */
    public static SkeletonResources machineGunDroneAlternateSkeleton;

    public static SkeletonResources laserNodeSkeleton;
    public static SkeletonResources jumBossWaveSkeleton;

    //tutorial scene assets
    public static SkeletonResources tutorialSceneSkeleton;
    public static SkeletonResources tutorialPanelSkeleton;

    /**
     * The scale is fixed by the first loadVfx call that finds this field null: vfxScaleGUI when
     * fixedScale is true, vfxScale otherwise. Later calls with the other flag keep the existing
     * skeleton at its first scale.
     */
    public static SkeletonResources vfxSkeleton;
    /**
     * Same rule as vfxSkeleton, through loadAdditiveVfx, with one addition: a chosen scale of
     * exactly 0 becomes 0.3 before the skeleton is built.
     */
    public static SkeletonResources additiveVfxSkeleton;
    public static SkeletonResources shootAnimsSkeleton;
    public static Bitmap noAdsBitmap;

    public static SkeletonResources sideMissionSkeleton;
    public static SkeletonResources powerUpSkeleton;
    public static SkeletonResources redScreenSkeleton;
    public static SkeletonResources warningScreenSkeleton;
    public static SkeletonResources rewardVfxSkeleton;
    public static SkeletonResources pauseScreenSkeleton;
    public static SkeletonResources shakeSkeleton;
    public static SkeletonResources motherBotSkeleton;
    public static SkeletonResources waveHudSkeleton;
    public static SkeletonResources airstrikerSkeleton;
    public static SkeletonResources switchSkeleton;
    public static SkeletonResources armyTruckSkeleton;
    public static SkeletonResources directionSkeleton;
    public static SkeletonResources shotGunBulletSkeleton;
    public static SkeletonResources shieldSkeleton, spareSkeletonY, formationSkeleton;
    public static Bitmap bubbleBitmap;
    public static ConfigrationAttributes droneAttributes;

    //coins
    public static SpriteFrame[] coinFrames;

    public static ConfigrationAttributes configAttributes;
    /**
     * The whole key/value set loadScales reads from the config file. loadAbilityPowerUps,
     * loadAbilityViews, loadVfx and loadNotification call getOrDefault on it, so it must be
     * non-null before they run; it starts null and resetAll leaves it as an empty dictionary.
     */
    public static DictionaryKeyValue<String, String> configStrings;

    public static Bitmap redTickBitmap;
    public static Bitmap plusBitmap;
    /**
     * Loaded by loadWhiteFont with bitmap packing switched off; disposeAll disposes it, and
     * resetAll only nulls it.
     */
    public static GameFont whiteFont;

    /**
     * One field shared by loadPlayerSkeletonWater, loadPlayerSkeletonWithGun and
     * loadPlayerSkeletonBase. Whichever runs first while it is null decides the variant and skin;
     * the others then skip the player part until disposePlayerSkeleton or disposeAll nulls it.
     */
    public static SkeletonResources playerSkeleton;

    public static SkeletonResources tankT1Skeleton;
    public static SkeletonResources tankT3Skeleton;
    public static SkeletonResources tankT4Skeleton;
    public static SkeletonResources helicopterSkeleton;
    public static SkeletonResources submarine2Skeleton;
    public static SkeletonResources submarine3Skeleton;
    public static SkeletonResources machineGunSkeleton;

    //HUD bitmaps
    public static Bitmap healthBarFrameBitmap;
    /**
     * loadHealthBarBitmaps creates all seven HUD bar bitmaps in one pass under the
     * healthBarFrameBitmap check; disposeAll disposes each of them with its own null check.
     */
    public static Bitmap healthBarFillBitmap;
    public static Bitmap healthBarHpFrameBitmap;
    public static Bitmap bossIconBitmap;
    public static Bitmap smallBarBitmap;
    public static Bitmap smallFillBitmap;
    public static Bitmap smallBarOutlineBitmap;

    //rate us
    public static Bitmap rateUsEmptyBitmap;
    /**
     * The rate-us bitmaps are created inside loadVictoryScreens, each under its own null check
     * except rateUsSubmitPressedBitmap, which is built together with rateUsSubmitBitmap.
     */
    public static Bitmap rateUsFullBitmap;
    public static Bitmap rateUsBaseBitmap;
    public static Bitmap rateUsSubmitBitmap;
    public static Bitmap rateUsSubmitPressedBitmap;
    public static Bitmap screenOverlayBitmap;

    //frames only released here
    public static SpriteFrame[] cachedFrames1;
    /**
     * This class never assigns these arrays anything but null: disposeAll passes non-null ones to
     * SpriteFrame.disposeFrames and then nulls them, and resetAll nulls them without disposing.
     */
    public static SpriteFrame[] cachedFrames2;
    public static SpriteFrame[] cachedFrames3;
    public static SpriteFrame[] cachedFrames4;
    public static SpriteFrame[] cachedFrames5;
    public static SpriteFrame[] cachedFrames6;
    public static SpriteFrame[] cachedFrames7;
    public static SpriteFrame[] cachedFrames8;
    public static SpriteFrame[] cachedFrames9;
    public static SpriteFrame[] disposalFrames1;
    public static SpriteFrame[] disposalFrames2;

    //skeletons only released here
    public static SkeletonResources cachedSkeleton1;
    /**
     * As with the numbered frame fields, this class never assigns these skeletons a loaded value;
     * it only disposes the ones disposeAll names and drops references in resetAll.
     */
    public static SkeletonResources cachedSkeleton2;
    public static SkeletonResources cachedSkeleton3;
    public static SkeletonResources cachedSkeleton4;
    public static SkeletonResources cachedSkeleton5;
    public static SkeletonResources cachedSkeleton6;
    public static SkeletonResources cachedSkeleton7;
    public static SkeletonResources cachedSkeleton8;
    public static SkeletonResources cachedSkeleton9;
    public static SkeletonResources cachedSkeleton10;
    public static SkeletonResources cachedSkeleton11;
    public static SkeletonResources cachedSkeleton12;
    public static SkeletonResources cachedSkeleton13;
    public static SkeletonResources cachedSkeleton14;
    public static SkeletonResources cachedSkeleton15;
    public static SkeletonResources cachedSkeleton16;
    public static SkeletonResources cachedSkeleton17;
    public static SkeletonResources cachedSkeleton18;
    public static SkeletonResources cachedSkeleton19;
    public static SkeletonResources cachedSkeleton20;
    public static SkeletonResources cachedSkeleton21;
    public static SkeletonResources cachedSkeleton22;
    public static SkeletonResources cachedSkeleton23;
    public static SkeletonResources cachedSkeleton24;
    public static SkeletonResources cachedSkeleton25;
    public static SkeletonResources cachedSkeleton26;
    public static SkeletonResources cachedSkeleton27;
    public static SkeletonResources cachedSkeleton28;
    public static SkeletonResources cachedSkeleton29;
    public static SkeletonResources cachedSkeleton30;
    public static SkeletonResources cachedSkeleton31;
    public static SkeletonResources cachedSkeleton32;
    public static SkeletonResources cachedSkeleton33;
    public static SkeletonResources cachedSkeleton34;
    public static SkeletonResources cachedSkeleton35;
    public static SkeletonResources cachedSkeleton36;
    public static SkeletonResources cachedSkeleton37;
    public static SkeletonResources cachedSkeleton38;
    public static SkeletonResources cachedSkeleton39;
    public static SkeletonResources cachedSkeleton40;
    public static SkeletonResources cachedSkeleton41;
    public static SkeletonResources cachedSkeleton42;
    public static SkeletonResources cachedSkeleton43;
    public static SkeletonResources cachedSkeleton44;
    public static SkeletonResources cachedSkeleton45;
    public static SkeletonResources cachedSkeleton46;
    public static SkeletonResources cachedSkeleton47;
    public static SkeletonResources cachedSkeleton48;
    public static SkeletonResources cachedSkeleton49;
    public static SkeletonResources cachedSkeleton50;
    public static SkeletonResources cachedSkeleton51;
    public static SkeletonResources cachedSkeleton52;
    public static SkeletonResources cachedSkeleton53;
    public static SkeletonResources cachedSkeleton54;
    public static SkeletonResources cachedSkeleton55;
    public static SkeletonResources cachedSkeleton56;
    public static SkeletonResources cachedSkeleton57;
    public static SkeletonResources cachedSkeleton58;
    public static SkeletonResources cachedSkeleton59;
    public static SkeletonResources cachedSkeleton60;
    public static SkeletonResources cachedSkeleton61;
    public static SkeletonResources cachedSkeleton62;
    public static SkeletonResources cachedSkeleton63;
    public static SkeletonResources cachedSkeleton64;
    public static SkeletonResources cachedSkeleton65;
    public static SkeletonResources cachedSkeleton66;
    public static SkeletonResources cachedSkeleton67;
    public static SkeletonResources cachedSkeleton68;
    public static SkeletonResources cachedSkeleton69;
    public static SkeletonResources cachedSkeleton70;
    public static SkeletonResources cachedSkeleton71;
    public static SkeletonResources cachedSkeleton72;
    public static SkeletonResources cachedSkeleton73;
    public static SkeletonResources cachedSkeleton74;
    public static SkeletonResources cachedSkeleton75;
    public static SkeletonResources cachedSkeleton76;
    public static SkeletonResources cachedSkeleton77;
    public static SkeletonResources cachedSkeleton78;
    public static SkeletonResources cachedSkeleton79;
    public static SkeletonResources cachedSkeleton80;
    public static SkeletonResources cachedSkeleton81;
    public static SkeletonResources cachedSkeleton82;
    public static SkeletonResources cachedSkeleton83;
    public static SkeletonResources cachedSkeleton84;
    public static SkeletonResources cachedSkeleton85;
    public static SkeletonResources cachedSkeleton86;

    //bitmaps only released here
    public static Bitmap cachedBitmap1;
    /**
     * The numbered bitmaps follow the same pattern: disposeAll releases the ones it names, and
     * resetAll only drops references without disposing.
     */
    public static Bitmap cachedBitmap2;
    public static Bitmap cachedBitmap3;
    public static Bitmap cachedBitmap4;
    public static Bitmap cachedBitmap5;
    public static Bitmap cachedBitmap6;
    public static Bitmap cachedBitmap7;
    public static Bitmap cachedBitmap8;
    public static Bitmap cachedBitmap9;
    public static Bitmap cachedBitmap10;
    public static Bitmap cachedBitmap11;
    public static Bitmap cachedBitmap12;
    public static Bitmap cachedBitmap13;
    public static Bitmap cachedBitmap14;
    public static Bitmap cachedBitmap15;
    public static Bitmap cachedBitmap16;
    public static Bitmap cachedBitmap17;
    public static Bitmap cachedBitmap18;
    public static Bitmap cachedBitmap19;
    public static Bitmap cachedBitmap20;
    public static Bitmap cachedBitmap21;
    public static Bitmap cachedBitmap22;
    public static Bitmap cachedBitmap23;
    public static Bitmap cachedBitmap24;
    public static Bitmap cachedBitmap25;
    public static Bitmap cachedBitmap26;
    public static Bitmap cachedBitmap27;
    public static Bitmap cachedBitmap28;
    public static Bitmap cachedBitmap29;
    public static Bitmap cachedBitmap30;
    public static Bitmap cachedBitmap31;
    public static Bitmap cachedBitmap32;
    public static Bitmap cachedBitmap33;
    public static Bitmap cachedBitmap34;
    public static Bitmap cachedBitmap35;
    public static Bitmap cachedBitmap36;
    public static Bitmap cachedBitmap37;
    public static Bitmap cachedBitmap38;
    public static Bitmap cachedBitmap39;
    public static Bitmap cachedBitmap40;
    public static Bitmap cachedBitmap41;
    public static Bitmap cachedBitmap42;
    public static Bitmap cachedBitmap43;
    public static Bitmap cachedBitmap44;
    public static Bitmap cachedBitmap45;
    public static Bitmap cachedBitmap46;
    public static Bitmap cachedBitmap47;
    public static Bitmap cachedBitmap48;
    public static Bitmap cachedBitmap49;
    public static Bitmap cachedBitmap50;
    public static Bitmap cachedBitmap51;

    //bitmaps released together in disposeFirstBitmapGroup
    public static Bitmap firstGroupBitmap1;
    /**
     * disposeFirstBitmapGroup uses firstGroupBitmap1 alone to decide whether the group is loaded;
     * when it is non-null, all fifteen are dereferenced, so the other fourteen must be set
     * whenever the first one is.
     */
    public static Bitmap firstGroupBitmap2;
    public static Bitmap firstGroupBitmap3;
    public static Bitmap firstGroupBitmap4;
    public static Bitmap firstGroupBitmap5;
    public static Bitmap firstGroupBitmap6;
    public static Bitmap firstGroupBitmap7;
    public static Bitmap firstGroupBitmap8;
    public static Bitmap firstGroupBitmap9;
    public static Bitmap firstGroupBitmap10;
    public static Bitmap firstGroupBitmap11;
    public static Bitmap firstGroupBitmap12;
    public static Bitmap firstGroupBitmap13;
    public static Bitmap firstGroupBitmap14;
    public static Bitmap firstGroupBitmap15;

    //bitmaps released together in disposeSecondBitmapGroup
    public static Bitmap secondGroupBitmap1;
    /**
     * In disposeSecondBitmapGroup, secondGroupBitmap1 decides for the group: members 1 to 11 must
     * be set whenever it is, while members 12 to 14 are checked one by one and may be null.
     */
    public static Bitmap secondGroupBitmap2;
    public static Bitmap secondGroupBitmap3;
    public static Bitmap secondGroupBitmap4;
    public static Bitmap secondGroupBitmap5;
    public static Bitmap secondGroupBitmap6;
    public static Bitmap secondGroupBitmap7;
    public static Bitmap secondGroupBitmap8;
    public static Bitmap secondGroupBitmap9;
    public static Bitmap secondGroupBitmap10;
    public static Bitmap secondGroupBitmap11;
    public static Bitmap secondGroupBitmap12;
    public static Bitmap secondGroupBitmap13;
    public static Bitmap secondGroupBitmap14;

    /**
     * Returns the final loader created at class load; it never changes.
     */
    public static G3dModelLoader getRenderer() {
        return rendererHolder;
    }

    /**
     * Returns whatever setAnimStateHolder last stored, or null if it has never been called.
     */
    public static BitmapFont getAnimStateHolder() {
        return animStateHolder;
    }

    /**
     * Returns the current dictionary as a raw type; after resetAll this is a different instance
     * from the one returned before the reset.
     */
    public static DictionaryKeyValueConcurrent getConcurrentCache() {
        return concurrentCache;
    }

    /**
     * Stores and returns the given font, so a caller can assign and use it in one expression.
     */
    public static BitmapFont setAnimStateHolder(BitmapFont animStateHolder1) {
        animStateHolder = animStateHolder1;
        return animStateHolder1;
    }


    /**
     * Reads the properties file at the given path and copies chosen values into the static scale
     * fields. It must run before any loader that passes a scale field or reads configStrings. A
     * present key whose value Float.parseFloat cannot read throws NumberFormatException out of
     * this method, and fields for keys checked after that one keep their old values.
     */
    public static void loadScales(String config_file_path) {
        // The read result is stored in configStrings inside the first condition, and every later
        // containsKey and get in this method, as well as the getOrDefault lookups in other
        // loaders, works on that same dictionary.
        if ((configStrings = LoadResources.readPropertiesFile(config_file_path)).containsKey("tutorialSceneScale")) {
            // A field changes only when its key is present, so a missing key leaves the previous
            // value, which is 0 at startup or after resetAll. Example: a line
            // tutorialSceneScale=0.75 sets tutorialSceneScale to 0.75f, which loadTutorialScene
            // then passes to SkeletonResources.
            tutorialSceneScale = Float.parseFloat(configStrings.get("tutorialSceneScale"));
        }
        if (configStrings.containsKey("tutorialPanelScale")) {
            tutorialPanelScale = Float.parseFloat(configStrings.get("tutorialPanelScale"));
        }
        if (configStrings.containsKey("watchScale")) {
            Float.parseFloat(configStrings.get("watchScale"));
        }
        if (configStrings.containsKey("bigGuyScale")) {
            Float.parseFloat(configStrings.get("bigGuyScale"));
        }
        if (configStrings.containsKey("fatGuyScale")) {
            Float.parseFloat(configStrings.get("fatGuyScale"));
        }
        if (configStrings.containsKey("smallGuyScale")) {
            Float.parseFloat(configStrings.get("smallGuyScale"));
        }
        if (configStrings.containsKey("humanTurretScale")) {
            Float.parseFloat(configStrings.get("humanTurretScale"));
        }
        if (configStrings.containsKey("bombThrowerPlane")) {
            Float.parseFloat(configStrings.get("bombThrowerPlane"));
        }
        if (configStrings.containsKey("smasherPlane")) {
            Float.parseFloat(configStrings.get("smasherPlane"));
        }
        if (configStrings.containsKey("flyingBot1Scale")) {
            Float.parseFloat(configStrings.get("flyingBot1Scale"));
        }
        if (configStrings.containsKey("flyingBot2Scale")) {
            Float.parseFloat(configStrings.get("flyingBot2Scale"));
        }
        if (configStrings.containsKey("wallTurretScale")) {
            Float.parseFloat(configStrings.get("wallTurretScale"));
        }
        // Keys and fields are matched only by these string literals, so renaming a field does not
        // change which key fills it; tank1Scale read here is what loadTank1 uses.
        if (configStrings.containsKey("tank1Scale")) {
            tank1Scale = Float.parseFloat(configStrings.get("tank1Scale"));
        }
        if (configStrings.containsKey("tank2Scale")) {
            Float.parseFloat(configStrings.get("tank2Scale"));
        }
        if (configStrings.containsKey("tank3Scale")) {
            tank3Scale = Float.parseFloat(configStrings.get("tank3Scale"));
        }
        if (configStrings.containsKey("tank4Scale")) {
            tank4Scale = Float.parseFloat(configStrings.get("tank4Scale"));
        }
        if (configStrings.containsKey("tank5Scale")) {
            Float.parseFloat(configStrings.get("tank5Scale"));
        }
        if (configStrings.containsKey("bulletsScale")) {
            bulletsScale = Float.parseFloat(configStrings.get("bulletsScale"));
        }
        if (configStrings.containsKey("powerUpGUIScale")) {
            Float.parseFloat(configStrings.get("powerUpGUIScale"));
        }
        if (configStrings.containsKey("shotGunBulletScale")) {
            shotGunBulletScale = Float.parseFloat(configStrings.get("shotGunBulletScale"));
        }
        if (configStrings.containsKey("bulletsGUIScale")) {
            bulletsGUIScale = Float.parseFloat(configStrings.get("bulletsGUIScale"));
        }
        // Replaces the 0.45 default that loadVfx and loadAdditiveVfx use when called with
        // fixedScale true; resetAll does not restore 0.45, so a configured value survives a reset.
        if (configStrings.containsKey("vfxScaleGUI")) {
            vfxScaleGUI = Float.parseFloat(configStrings.get("vfxScaleGUI"));
        }
        if (configStrings.containsKey("formationBlastScale")) {
            Float.parseFloat(configStrings.get("formationBlastScale"));
        }
        if (configStrings.containsKey("policeJeepScale")) {
            Float.parseFloat(configStrings.get("policeJeepScale"));
        }
        if (configStrings.containsKey("truckScale")) {
            Float.parseFloat(configStrings.get("truckScale"));
        }
        if (configStrings.containsKey("waveCompleteScale")) {
            waveCompleteScale = Float.parseFloat(configStrings.get("waveCompleteScale"));
        }
        if (configStrings.containsKey("armyTruckScale")) {
            armyTruckScale = Float.parseFloat(configStrings.get("armyTruckScale"));
        }
        if (configStrings.containsKey("helicopterScale")) {
            helicopterScale = Float.parseFloat(configStrings.get("helicopterScale"));
        }
        if (configStrings.containsKey("smallBugBotScale")) {
            Float.parseFloat(configStrings.get("smallBugBotScale"));
        }
        if (configStrings.containsKey("robotWithShieldScale")) {
            Float.parseFloat(configStrings.get("robotWithShieldScale"));
        }
        if (configStrings.containsKey("jellyFishScale")) {
            Float.parseFloat(configStrings.get("jellyFishScale"));
        }
        if (configStrings.containsKey("submarine1Scale")) {
            Float.parseFloat(configStrings.get("submarine1Scale"));
        }
        if (configStrings.containsKey("submarine2Scale")) {
            submarine2Scale = Float.parseFloat(configStrings.get("submarine2Scale"));
        }
        if (configStrings.containsKey("submarine3Scale")) {
            submarine3Scale = Float.parseFloat(configStrings.get("submarine3Scale"));
        }
        if (configStrings.containsKey("vfxScale")) {
            vfxScale = Float.parseFloat(configStrings.get("vfxScale"));
        }
        if (configStrings.containsKey("waterMineScale")) {
            Float.parseFloat(configStrings.get("waterMineScale"));
        }
        if (configStrings.containsKey("sensorBombScale")) {
            Float.parseFloat(configStrings.get("sensorBombScale"));
        }
        if (configStrings.containsKey("bugBossScale")) {
            Float.parseFloat(configStrings.get("bugBossScale"));
        }
        if (configStrings.containsKey("jumBossScale")) {
            Float.parseFloat(configStrings.get("jumBossScale"));
        }
        if (configStrings.containsKey("jumBossWaveScale")) {
            jumBossWaveScale = Float.parseFloat(configStrings.get("jumBossWaveScale"));
        }
        if (configStrings.containsKey("ninjaRoboScale")) {
            Float.parseFloat(configStrings.get("ninjaRoboScale"));
        }
        if (configStrings.containsKey("motherSpawnerBossScale")) {
            Float.parseFloat(configStrings.get("motherSpawnerBossScale"));
        }
        if (configStrings.containsKey("parachuteScale")) {
            parachuteScale = Float.parseFloat(configStrings.get("parachuteScale"));
        }
        if (configStrings.containsKey("playerScale")) {
            playerScale = Float.parseFloat(configStrings.get("playerScale"));
        }
        if (configStrings.containsKey("powerUpScale")) {
            powerUpScale = Float.parseFloat(configStrings.get("powerUpScale"));
        }
        if (configStrings.containsKey("mothertankBossScale")) {
            Float.parseFloat(configStrings.get("mothertankBossScale"));
        }
        if (configStrings.containsKey("aerialAI")) {
            Float.parseFloat(configStrings.get("aerialAI"));
        }
        if (configStrings.containsKey("motherbotScale")) {
            motherbotScale = Float.parseFloat(configStrings.get("motherbotScale"));
        }
        if (configStrings.containsKey("runningBombScale")) {
            Float.parseFloat(configStrings.get("runningBombScale"));
        }
        if (configStrings.containsKey("runningBombScale")) {
            Float.parseFloat(configStrings.get("runningBombScale"));
        }
        if (configStrings.containsKey("antBossScale")) {
            Float.parseFloat(configStrings.get("antBossScale"));
        }
        if (configStrings.containsKey("smasherScale")) {
            Float.parseFloat(configStrings.get("smasherScale"));
        }
        if (configStrings.containsKey("airStrikePlaneScale")) {
            airStrikePlaneScale = Float.parseFloat(configStrings.get("airStrikePlaneScale"));
        }
        if (configStrings.containsKey("explosiveObjectScale")) {
            explosiveObjectScale = Float.parseFloat(configStrings.get("explosiveObjectScale"));
        }
        if (configStrings.containsKey("formationAttackScale")) {
            formationAttackScale = Float.parseFloat(configStrings.get("formationAttackScale"));
        }
        // The key is playerDrone, without a Scale suffix, and its value fills playerDroneScale,
        // which loadHeavyDrone, loadChaserDrone and loadMachineGunDrones all pass to their
        // skeletons.
        if (configStrings.containsKey("playerDrone")) {
            playerDroneScale = Float.parseFloat(configStrings.get("playerDrone"));
        }
        if (configStrings.containsKey("dancingBotScale")) {
            Float.parseFloat(configStrings.get("dancingBotScale"));
        }
        if (configStrings.containsKey("switchScale")) {
            switchScale = Float.parseFloat(configStrings.get("switchScale"));
        }
        if (configStrings.containsKey("crawlerScale")) {
            Float.parseFloat(configStrings.get("crawlerScale"));
        }
        if (configStrings.containsKey("directionScale")) {
            directionScale = Float.parseFloat(configStrings.get("directionScale"));
        }
        if (configStrings.containsKey("wallCrawlerBossScale")) {
            Float.parseFloat(configStrings.get("wallCrawlerBossScale"));
        }
        if (configStrings.containsKey("ariesBossScale")) {
            Float.parseFloat(configStrings.get("ariesBossScale"));
        }
        if (configStrings.containsKey("scorpioBossScale")) {
            Float.parseFloat(configStrings.get("scorpioBossScale"));
        }
        if (configStrings.containsKey("sagittariusBossScale")) {
            Float.parseFloat(configStrings.get("sagittariusBossScale"));
        }
        if (configStrings.containsKey("geminiBossScale")) {
            Float.parseFloat(configStrings.get("geminiBossScale"));
        }
        if (configStrings.containsKey("zodiacBossScale")) {
            Float.parseFloat(configStrings.get("zodiacBossScale"));
        }

        if (configStrings.containsKey("wallMachineBossScale")) {
            Float.parseFloat(configStrings.get("wallMachineBossScale"));
        }

        if (configStrings.containsKey("wallMachineBossSpawnerScale")) {
            Float.parseFloat(configStrings.get("wallMachineBossSpawnerScale"));
        }

        if (configStrings.containsKey("wallMachineBossWeakSpotScale")) {
            Float.parseFloat(configStrings.get("wallMachineBossWeakSpotScale"));
        }

        if (configStrings.containsKey("komodoBossScale")) {
            Float.parseFloat(configStrings.get("komodoBossScale"));
        }

        if (configStrings.containsKey("komodoBossScale")) {
            Float.parseFloat(configStrings.get("komodoBossScale"));
        }

        if (configStrings.containsKey("giantRoboBossScale")) {
            Float.parseFloat(configStrings.get("giantRoboBossScale"));
        }

        if (configStrings.containsKey("laserNodeScale")) {
            laserNodeScale = Float.parseFloat(configStrings.get("laserNodeScale"));
        }
        if (configStrings.containsKey("platformScale")) {
            Float.parseFloat(configStrings.get("platformScale"));
        }
        if (configStrings.containsKey("collapsingPlatformScale")) {
            Float.parseFloat(configStrings.get("collapsingPlatformScale"));
        }
        if (configStrings.containsKey("raftPlatformScale")) {
            Float.parseFloat(configStrings.get("raftPlatformScale"));
        }
        if (configStrings.containsKey("machineGunScale")) {
            machineGunScale = Float.parseFloat(configStrings.get("machineGunScale"));
        }
        if (configStrings.containsKey("crawlerBotScale")) {
            Float.parseFloat(configStrings.get("crawlerBotScale"));
        }
        if (configStrings.containsKey("directionPointerScale")) {
            directionPointerScale = Float.parseFloat(configStrings.get("directionPointerScale"));
        }
        if (configStrings.containsKey("dropPodScale")) {
            Float.parseFloat(configStrings.get("dropPodScale"));
        }
        // bombSiteScale feeds loadBombSite; resetAll leaves this field unchanged, so a value read
        // here survives a reset.
        if (configStrings.containsKey("bombSiteScale")) {
            bombSiteScale = Float.parseFloat(configStrings.get("bombSiteScale"));
        }
    }

    /**
     * Clears references and scale values without calling dispose on anything, so an asset still
     * loaded becomes unreachable from this class. Call disposeAll first when the assets must be
     * released, and call loadScales again afterwards, because loaders would otherwise read 0
     * scales and an empty configStrings.
     */
    public static void resetAll() {
        levelClearSkeleton = null;
        gameOverSkeleton = null;
        rainDropBitmaps = null;
        textVfxSkeleton = null;
        coinShadowBitmap = null;
        laserBitmap = null;
        pathsSkeleton = null;
        abilityInfoPanelSkeleton = null;
        priceButtonBitmap = null;
        priceButtonPressedBitmap = null;
        tutorialFingerSkeleton = null;
        viewLevelPaletteSkeleton = null;
        levelSelectSkeleton = null;
        confettiCircleOrangeFrames = null;
        confettiCircleRedFrames = null;
        confettiCircleYellowFrames = null;
        confettiSquareBlueFrames = null;
        confettiSquareGreenFrames = null;
        confettiSquarePinkFrames = null;
        confettiSquareOrangeFrames = null;
        confettiSquareRedFrames = null;
        confettiGroupFrames = null;
        confettiSparkleFrames = null;
        abilitiesSelectorSkeleton = null;
        playerSkinsSelectorSkeleton = null;
        abilitiesButtonsSkeleton = null;
        plusBitmap = null;
        coinFrames = null;
        notificationSkeleton = null;
        markerMissileSkeleton = null;
        abilityPowerUpsSkeleton = null;
        // A new dictionary rather than a clear, so anyone still holding the old one keeps its
        // entries and is not affected by this reset.
        concurrentCache = new DictionaryKeyValueConcurrent<>();
        shootAnimsSkeleton = null;
        disposalFrames2 = null;
        disposalFrames1 = null;
        sideMissionSkeleton = null;
        patternsSkeleton = null;
        // Also drops the shared resource held by IAPGUIButtonScrollable, without disposing it.
        IAPGUIButtonScrollable.sharedResource = null;
        noAdsBitmap = null;
        cachedFrames1 = null;
        cachedFrames9 = null;
        cachedFrames2 = null;
        cachedFrames5 = null;
        cachedFrames6 = null;
        cachedFrames3 = null;
        cachedFrames4 = null;
        cachedFrames7 = null;
        cachedFrames8 = null;
        playerSkeleton = null;
        cachedSkeleton2 = null;
        cachedSkeleton3 = null;
        cachedSkeleton4 = null;
        cachedSkeleton5 = null;
        cachedSkeleton6 = null;
        cachedSkeleton7 = null;
        cachedSkeleton8 = null;
        cachedSkeleton9 = null;
        cachedSkeleton10 = null;
        cachedSkeleton11 = null;
        cachedSkeleton12 = null;
        cachedSkeleton13 = null;
        tankT1Skeleton = null;
        cachedSkeleton14 = null;
        tankT3Skeleton = null;
        tankT4Skeleton = null;
        cachedSkeleton15 = null;
        cachedSkeleton16 = null;
        cachedSkeleton17 = null;
        redTickBitmap = null;
        cachedSkeleton18 = null;
        waveHudSkeleton = null;
        helicopterSkeleton = null;
        cachedSkeleton19 = null;
        cachedSkeleton20 = null;
        cachedSkeleton21 = null;
        cachedSkeleton22 = null;
        cachedSkeleton23 = null;
        cachedSkeleton24 = null;
        submarine2Skeleton = null;
        submarine3Skeleton = null;
        cachedSkeleton25 = null;
        cachedSkeleton26 = null;
        cachedSkeleton27 = null;
        cachedSkeleton28 = null;
        machineGunSkeleton = null;
        enemyBulletSkeleton = null;
        cachedSkeleton29 = null;
        cachedSkeleton30 = null;
        cachedSkeleton31 = null;
        additiveVfxSkeleton = null;
        vfxSkeleton = null;
        cachedSkeleton32 = null;
        powerUpSkeleton = null;
        cachedSkeleton33 = null;
        cachedSkeleton34 = null;
        cachedSkeleton35 = null;
        jumBossWaveSkeleton = null;
        cachedSkeleton36 = null;
        cachedSkeleton37 = null;
        cachedSkeleton38 = null;
        cachedSkeleton39 = null;
        cachedSkeleton40 = null;
        cachedSkeleton41 = null;
        motherBotSkeleton = null;
        cachedSkeleton42 = null;
        cachedSkeleton43 = null;
        cachedSkeleton44 = null;
        switchSkeleton = null;
        cachedBitmap1 = null;
        cachedBitmap2 = null;
        cachedBitmap3 = null;
        cachedBitmap4 = null;
        cachedBitmap5 = null;
        heavyDroneSkeleton = null;
        chaserDroneSkeleton = null;
        machineGunDroneSkeleton = null;
        machineGunDroneAlternateSkeleton = null;
        cachedSkeleton45 = null;
        cachedSkeleton46 = null;
        cachedSkeleton47 = null;
        cachedSkeleton48 = null;
        cachedSkeleton49 = null;
        cachedSkeleton50 = null;
        cachedSkeleton51 = null;
        cachedSkeleton52 = null;
        cachedSkeleton53 = null;
        cachedSkeleton54 = null;
        cachedSkeleton55 = null;
        cachedSkeleton56 = null;
        cachedSkeleton57 = null;
        cachedSkeleton58 = null;
        cachedSkeleton59 = null;
        cachedSkeleton60 = null;
        cachedSkeleton61 = null;
        laserNodeSkeleton = null;
        cachedFrames3 = null;
        cachedFrames4 = null;
        parachuteSkeleton = null;
        airstrikerSkeleton = null;
        cachedSkeleton63 = null;
        tutorialPanelSkeleton = null;
        tutorialSceneSkeleton = null;
        configStrings = null;
        bulletsScale = 0.0F;
        vfxScale = 0.0F;
        helicopterScale = 0.0F;
        jumBossWaveScale = 0.0F;
        tank1Scale = 0.0F;
        tank3Scale = 0.0F;
        tank4Scale = 0.0F;
        submarine2Scale = 0.0F;
        submarine3Scale = 0.0F;
        parachuteScale = 0.0F;
        powerUpScale = 0.0F;
        waveCompleteScale = 0.0F;
        playerScale = 0.0F;
        switchScale = 0.0F;
        motherbotScale = 0.0F;
        airStrikePlaneScale = 0.0F;
        explosiveObjectScale = 0.0F;
        armyTruckScale = 0.0F;
        playerDroneScale = 0.0F;
        directionScale = 0.0F;
        laserNodeScale = 0.0F;
        machineGunScale = 0.0F;
        directionPointerScale = 0.0F;
        formationAttackScale = 0.0F;
        armyTruckSkeleton = null;
        directionSkeleton = null;
        cachedBitmap6 = null;
        cachedBitmap7 = null;
        cachedBitmap8 = null;
        cachedBitmap9 = null;
        cachedBitmap10 = null;
        cachedBitmap11 = null;
        cachedBitmap12 = null;
        cachedBitmap13 = null;
        cachedBitmap14 = null;
        cachedBitmap15 = null;
        cachedBitmap16 = null;
        viewLevelSelectSkeleton = null;
        cachedBitmap17 = null;
        whiteFont = null;
        usdGuiBitmap = null;
        rcGuiBitmap = null;
        pcGuiBitmap = null;
        timeGuiBitmap = null;
        cachedBitmap18 = null;
        cachedBitmap19 = null;
        cachedBitmap20 = null;
        cachedBitmap21 = null;
        cachedBitmap22 = null;
        pauseScreenSkeleton = null;
        tutorialSceneScale = 0.0F;
        tutorialPanelScale = 0.0F;
        // viewLevelSelectScale goes back to 1.0, its declared value, not 0, so
        // loadViewLevelSelectTick still gets a non-zero scale after a reset; no other method in
        // this class assigns it.
        viewLevelSelectScale = 1.0F;

        cachedFrames1 = null;
        cachedFrames2 = null;
        playerSkeleton = null;
        cachedSkeleton2 = null;
        cachedSkeleton3 = null;
        cachedSkeleton4 = null;
        cachedSkeleton5 = null;
        cachedSkeleton6 = null;
        cachedSkeleton7 = null;
        cachedSkeleton8 = null;
        cachedSkeleton9 = null;
        cachedSkeleton10 = null;
        cachedSkeleton11 = null;
        cachedSkeleton12 = null;
        cachedSkeleton13 = null;
        tankT1Skeleton = null;
        cachedSkeleton14 = null;
        tankT3Skeleton = null;
        tankT4Skeleton = null;
        cachedSkeleton15 = null;
        cachedSkeleton16 = null;
        cachedSkeleton17 = null;
        cachedSkeleton18 = null;
        helicopterSkeleton = null;
        cachedSkeleton19 = null;
        cachedSkeleton20 = null;
        cachedSkeleton21 = null;
        cachedSkeleton22 = null;
        cachedSkeleton23 = null;
        cachedSkeleton24 = null;
        submarine2Skeleton = null;
        submarine3Skeleton = null;
        cachedSkeleton25 = null;
        cachedSkeleton26 = null;
        cachedSkeleton27 = null;
        cachedSkeleton28 = null;
        machineGunSkeleton = null;
        enemyBulletSkeleton = null;
        cachedSkeleton30 = null;
        cachedSkeleton31 = null;
        additiveVfxSkeleton = null;
        vfxSkeleton = null;
        powerUpSkeleton = null;
        cachedSkeleton33 = null;
        cachedSkeleton34 = null;
        cachedSkeleton35 = null;
        jumBossWaveSkeleton = null;
        cachedSkeleton36 = null;
        cachedSkeleton37 = null;
        cachedSkeleton38 = null;
        cachedSkeleton39 = null;
        cachedSkeleton40 = null;
        cachedSkeleton41 = null;
        motherBotSkeleton = null;
        cachedSkeleton42 = null;
        cachedSkeleton43 = null;
        cachedSkeleton44 = null;
        switchSkeleton = null;
        cachedBitmap1 = null;
        cachedBitmap2 = null;
        cachedBitmap3 = null;
        cachedBitmap4 = null;
        cachedBitmap5 = null;
        heavyDroneSkeleton = null;
        chaserDroneSkeleton = null;
        machineGunDroneSkeleton = null;
        machineGunDroneAlternateSkeleton = null;
        cachedSkeleton45 = null;
        cachedSkeleton46 = null;
        cachedSkeleton47 = null;
        cachedSkeleton48 = null;
        cachedSkeleton49 = null;
        cachedSkeleton50 = null;
        cachedSkeleton51 = null;
        cachedSkeleton52 = null;
        cachedSkeleton53 = null;
        cachedSkeleton54 = null;
        cachedSkeleton55 = null;
        cachedSkeleton56 = null;
        cachedSkeleton57 = null;
        cachedSkeleton58 = null;
        cachedSkeleton59 = null;
        cachedSkeleton60 = null;
        cachedSkeleton61 = null;
        laserNodeSkeleton = null;
        cachedFrames3 = null;
        cachedFrames4 = null;
        parachuteSkeleton = null;
        airstrikerSkeleton = null;
        cachedSkeleton63 = null;
        tutorialPanelSkeleton = null;
        tutorialSceneSkeleton = null;
        configStrings = new DictionaryKeyValue<>();
        bulletsScale = 0.0F;
        vfxScale = 0.0F;
        helicopterScale = 0.0F;
        jumBossWaveScale = 0.0F;
        tank1Scale = 0.0F;
        tank3Scale = 0.0F;
        tank4Scale = 0.0F;
        submarine2Scale = 0.0F;
        submarine3Scale = 0.0F;
        parachuteScale = 0.0F;
        powerUpScale = 0.0F;
        playerScale = 0.0F;
        switchScale = 0.0F;
        motherbotScale = 0.0F;
        airStrikePlaneScale = 0.0F;
        explosiveObjectScale = 0.0F;
        armyTruckScale = 0.0F;
        playerDroneScale = 0.0F;
        directionScale = 0.0F;
        laserNodeScale = 0.0F;
        machineGunScale = 0.0F;
        directionPointerScale = 0.0F;
        formationAttackScale = 0.0F;
        armyTruckSkeleton = null;
        directionSkeleton = null;
        cachedBitmap6 = null;
        cachedBitmap7 = null;
        cachedBitmap8 = null;
        cachedBitmap9 = null;
        cachedBitmap10 = null;
        cachedBitmap11 = null;
        cachedBitmap12 = null;
        cachedBitmap13 = null;
        cachedBitmap14 = null;
        cachedBitmap15 = null;
        cachedBitmap16 = null;
        viewLevelSelectSkeleton = null;
        cachedBitmap17 = null;
        whiteFont = null;
        usdGuiBitmap = null;
        rcGuiBitmap = null;
        pcGuiBitmap = null;
        timeGuiBitmap = null;
        cachedBitmap18 = null;
        cachedBitmap19 = null;
        cachedBitmap20 = null;
        cachedBitmap21 = null;
        cachedBitmap22 = null;
        pauseScreenSkeleton = null;
        tutorialSceneScale = 0.0F;
        tutorialPanelScale = 0.0F;
        viewLevelSelectScale = 1.0F;

        cachedFrames1 = null;
        cachedFrames2 = null;
        playerSkeleton = null;
        cachedSkeleton2 = null;
        cachedSkeleton3 = null;
        cachedSkeleton4 = null;
        cachedSkeleton5 = null;
        cachedSkeleton6 = null;
        cachedSkeleton7 = null;
        cachedSkeleton8 = null;
        cachedSkeleton9 = null;
        cachedSkeleton10 = null;
        cachedSkeleton11 = null;
        cachedSkeleton12 = null;
        cachedSkeleton13 = null;
        tankT1Skeleton = null;
        cachedSkeleton14 = null;
        tankT3Skeleton = null;
        tankT4Skeleton = null;
        cachedSkeleton15 = null;
        cachedSkeleton16 = null;
        cachedSkeleton17 = null;
        cachedSkeleton18 = null;
        helicopterSkeleton = null;
        cachedSkeleton19 = null;
        cachedSkeleton20 = null;
        cachedSkeleton21 = null;
        cachedSkeleton22 = null;
        cachedSkeleton23 = null;
        cachedSkeleton24 = null;
        submarine2Skeleton = null;
        submarine3Skeleton = null;
        cachedSkeleton25 = null;
        cachedSkeleton26 = null;
        cachedSkeleton27 = null;
        cachedSkeleton28 = null;
        machineGunSkeleton = null;
        enemyBulletSkeleton = null;
        cachedSkeleton30 = null;
        cachedSkeleton31 = null;
        additiveVfxSkeleton = null;
        vfxSkeleton = null;
        powerUpSkeleton = null;
        cachedSkeleton33 = null;
        cachedSkeleton34 = null;
        cachedSkeleton35 = null;
        jumBossWaveSkeleton = null;
        cachedSkeleton36 = null;
        cachedSkeleton37 = null;
        cachedSkeleton38 = null;
        cachedSkeleton39 = null;
        cachedSkeleton40 = null;
        cachedSkeleton41 = null;
        motherBotSkeleton = null;
        cachedSkeleton42 = null;
        cachedSkeleton43 = null;
        cachedSkeleton44 = null;
        switchSkeleton = null;
        cachedBitmap1 = null;
        cachedBitmap2 = null;
        cachedBitmap3 = null;
        cachedBitmap4 = null;
        cachedBitmap5 = null;
        heavyDroneSkeleton = null;
        chaserDroneSkeleton = null;
        machineGunDroneSkeleton = null;
        machineGunDroneAlternateSkeleton = null;
        cachedSkeleton45 = null;
        cachedSkeleton46 = null;
        cachedSkeleton47 = null;
        cachedSkeleton48 = null;
        cachedSkeleton49 = null;
        cachedSkeleton50 = null;
        cachedSkeleton51 = null;
        cachedSkeleton52 = null;
        cachedSkeleton53 = null;
        cachedSkeleton54 = null;
        cachedSkeleton55 = null;
        cachedSkeleton56 = null;
        cachedSkeleton57 = null;
        cachedSkeleton58 = null;
        cachedSkeleton59 = null;
        cachedSkeleton60 = null;
        cachedSkeleton61 = null;
        laserNodeSkeleton = null;
        cachedFrames3 = null;
        cachedFrames4 = null;
        parachuteSkeleton = null;
        airstrikerSkeleton = null;
        cachedSkeleton63 = null;
        tutorialPanelSkeleton = null;
        tutorialSceneSkeleton = null;
        configStrings = new DictionaryKeyValue<>();
        bulletsScale = 0.0F;
        vfxScale = 0.0F;
        helicopterScale = 0.0F;
        jumBossWaveScale = 0.0F;
        tank1Scale = 0.0F;
        tank3Scale = 0.0F;
        tank4Scale = 0.0F;
        submarine2Scale = 0.0F;
        submarine3Scale = 0.0F;
        parachuteScale = 0.0F;
        powerUpScale = 0.0F;
        playerScale = 0.0F;
        switchScale = 0.0F;
        motherbotScale = 0.0F;
        airStrikePlaneScale = 0.0F;
        explosiveObjectScale = 0.0F;
        armyTruckScale = 0.0F;
        playerDroneScale = 0.0F;
        directionScale = 0.0F;
        laserNodeScale = 0.0F;
        machineGunScale = 0.0F;
        directionPointerScale = 0.0F;
        formationAttackScale = 0.0F;
        armyTruckSkeleton = null;
        directionSkeleton = null;
        cachedBitmap6 = null;
        cachedBitmap7 = null;
        cachedBitmap8 = null;
        cachedBitmap9 = null;
        cachedBitmap10 = null;
        cachedBitmap11 = null;
        cachedBitmap12 = null;
        cachedBitmap13 = null;
        cachedBitmap14 = null;
        cachedBitmap15 = null;
        cachedBitmap16 = null;
        viewLevelSelectSkeleton = null;
        cachedBitmap17 = null;
        whiteFont = null;
        usdGuiBitmap = null;
        rcGuiBitmap = null;
        pcGuiBitmap = null;
        timeGuiBitmap = null;
        cachedBitmap18 = null;
        cachedBitmap19 = null;
        cachedBitmap20 = null;
        // BloodSplatter's own reset runs as part of this call, so resetting this cache also resets
        // BloodSplatter.
        BloodSplatter.reset();
        cachedBitmap21 = null;
        cachedBitmap22 = null;
        pauseScreenSkeleton = null;
        tutorialSceneScale = 0.0F;
        tutorialPanelScale = 0.0F;
        viewLevelSelectScale = 1.0F;

        cachedFrames1 = null;
        cachedFrames2 = null;
        playerSkeleton = null;
        cachedSkeleton2 = null;
        cachedSkeleton3 = null;
        cachedSkeleton4 = null;
        cachedSkeleton6 = null;
        cachedSkeleton7 = null;
        cachedSkeleton5 = null;
        tankT1Skeleton = null;
        cachedSkeleton14 = null;
        tankT3Skeleton = null;
        tankT4Skeleton = null;
        cachedSkeleton15 = null;
        cachedSkeleton16 = null;
        cachedSkeleton17 = null;
        cachedSkeleton18 = null;
        helicopterSkeleton = null;
        cachedSkeleton19 = null;
        cachedSkeleton20 = null;
        cachedSkeleton21 = null;
        cachedSkeleton22 = null;
        cachedSkeleton23 = null;
        cachedSkeleton24 = null;
        submarine2Skeleton = null;
        submarine3Skeleton = null;
        cachedSkeleton25 = null;
        cachedSkeleton26 = null;
        cachedSkeleton27 = null;
        cachedSkeleton28 = null;
        machineGunSkeleton = null;
        enemyBulletSkeleton = null;
        cachedSkeleton30 = null;
        cachedSkeleton31 = null;
        additiveVfxSkeleton = null;
        vfxSkeleton = null;
        powerUpSkeleton = null;
        cachedSkeleton33 = null;
        cachedSkeleton34 = null;
        cachedSkeleton35 = null;
        jumBossWaveSkeleton = null;
        cachedSkeleton36 = null;
        cachedSkeleton37 = null;
        cachedSkeleton38 = null;
        cachedSkeleton39 = null;
        cachedSkeleton40 = null;
        cachedSkeleton41 = null;
        motherBotSkeleton = null;
        cachedSkeleton42 = null;
        cachedSkeleton43 = null;
        cachedSkeleton44 = null;
        switchSkeleton = null;
        cachedBitmap1 = null;
        cachedBitmap2 = null;
        cachedBitmap3 = null;
        cachedBitmap4 = null;
        cachedBitmap5 = null;
        heavyDroneSkeleton = null;
        chaserDroneSkeleton = null;
        machineGunDroneSkeleton = null;
        machineGunDroneAlternateSkeleton = null;
        cachedSkeleton45 = null;
        cachedSkeleton46 = null;
        cachedSkeleton47 = null;
        cachedSkeleton48 = null;
        cachedSkeleton49 = null;
        cachedSkeleton50 = null;
        cachedSkeleton51 = null;
        cachedSkeleton52 = null;
        shotGunBulletSkeleton = null;
        cachedSkeleton53 = null;
        cachedSkeleton54 = null;
        cachedSkeleton55 = null;
        cachedSkeleton56 = null;
        cachedSkeleton57 = null;
        cachedSkeleton58 = null;
        cachedSkeleton59 = null;
        cachedSkeleton60 = null;
        cachedSkeleton61 = null;
        laserNodeSkeleton = null;
        cachedFrames3 = null;
        cachedFrames4 = null;
        parachuteSkeleton = null;
        airstrikerSkeleton = null;
        cachedSkeleton63 = null;
        tutorialPanelSkeleton = null;
        tutorialSceneSkeleton = null;
        // This is the last assignment to configStrings in the method, so after resetAll the field
        // holds an empty dictionary rather than null, and the getOrDefault lookups in the loaders
        // run against no entries instead of a null reference.
        configStrings = new DictionaryKeyValue<>();
        bulletsScale = 0.0F;
        vfxScale = 0.0F;
        helicopterScale = 0.0F;
        waveCompleteScale = 0.0F;
        jumBossWaveScale = 0.0F;
        tank1Scale = 0.0F;
        tank3Scale = 0.0F;
        tank4Scale = 0.0F;
        submarine2Scale = 0.0F;
        submarine3Scale = 0.0F;
        parachuteScale = 0.0F;
        powerUpScale = 0.0F;
        playerScale = 0.0F;
        switchScale = 0.0F;
        motherbotScale = 0.0F;
        airStrikePlaneScale = 0.0F;
        explosiveObjectScale = 0.0F;
        armyTruckScale = 0.0F;
        playerDroneScale = 0.0F;
        directionScale = 0.0F;
        laserNodeScale = 0.0F;
        machineGunScale = 0.0F;
        directionPointerScale = 0.0F;
        formationAttackScale = 0.0F;
        armyTruckSkeleton = null;
        directionSkeleton = null;
        cachedBitmap6 = null;
        cachedBitmap7 = null;
        cachedBitmap8 = null;
        cachedBitmap9 = null;
        cachedBitmap10 = null;
        cachedBitmap11 = null;
        cachedBitmap12 = null;
        cachedBitmap13 = null;
        cachedBitmap14 = null;
        cachedBitmap15 = null;
        cachedBitmap16 = null;
        viewLevelSelectSkeleton = null;
        cachedBitmap17 = null;
        whiteFont = null;
        usdGuiBitmap = null;
        rcGuiBitmap = null;
        pcGuiBitmap = null;
        timeGuiBitmap = null;
        cachedBitmap18 = null;
        cachedBitmap19 = null;
        tutorialSceneScale = 0.0F;
        tutorialPanelScale = 0.0F;
        cachedBitmap20 = null;
        cachedBitmap21 = null;
        cachedBitmap22 = null;
        pauseScreenSkeleton = null;
    }

    /**
     * Builds the quick-shop cross bitmap and skeleton at scale 1.0 the first time, or again after
     * disposeAll has nulled them.
     */
    public static void loadQuickShop() {
        if (quickShopSkeleton == null) {
            quickShopCrossBitmap = new Bitmap("Images/GUI/quickShop/cross.png");
            quickShopSkeleton = new SkeletonResources("Images/GUI/quickShop", 1.0F);
        }
    }

    public static void loadNoAds(){
        // Loaded once; disposeAll disposes it and resetAll drops it, and either one lets the next
        // call build a fresh bitmap.
        if(noAdsBitmap == null){
            noAdsBitmap = new Bitmap("Images/GUI/NoAds.png");
        }
    }

    public static void loadAbilityPowerUps(){
        if(abilityPowerUpsSkeleton == null){
            // The scale comes from the abilityScale key, defaulting to the string 0.4;
            // configStrings must be non-null here, which loadScales or resetAll ensures.
            abilityPowerUpsSkeleton = new SkeletonResources("Images/GameObjects/abilityPowerUps", Float.parseFloat(configStrings.getOrDefault("abilityScale", "0.4")));
        }
    }

    public static void loadAbilityViews(){
        // The check is on abilitiesSelectorSkeleton while all six assets are rebuilt together; if
        // one of the other five was nulled on its own, it is not rebuilt until this field is null
        // too.
        if(abilitiesSelectorSkeleton == null) {
            // Float.parseFloat accepts a trailing f, so the default string 1f parses to 1.0; all
            // three selector skeletons read the same abilityButtonScale key and therefore share
            // one scale.
            abilitiesButtonsSkeleton = new SkeletonResources("Images/GUI/abilitiesView/abilitiesSelectorButtons_skeleton", Float.parseFloat(configStrings.getOrDefault("abilityButtonScale", "1f")));
            playerSkinsSelectorSkeleton = new SkeletonResources("Images/GUI/abilitiesView/playerSkinsSelector_skeleton", Float.parseFloat(configStrings.getOrDefault("abilityButtonScale", "1f")));
            abilitiesSelectorSkeleton = new SkeletonResources("Images/GUI/abilitiesView/abilitiesSelector_skeleton", Float.parseFloat(configStrings.getOrDefault("abilityButtonScale", "1f")));
            priceButtonBitmap = new Bitmap("Images/GUI/TabbedView/packed/priceButton.png");
            priceButtonPressedBitmap = new Bitmap("Images/GUI/TabbedView/packed/priceButton_pressed.png");
            // The infoPanelScale default 0.9f parses to 0.9 for the same reason.
            abilityInfoPanelSkeleton = new SkeletonResources("Images/GUI/abilitiesView/infoPanel",Float.parseFloat(configStrings.getOrDefault("infoPanelScale","0.9f")));
        }
    }

    public static void loadTutorialFinger() {
        if(tutorialFingerSkeleton == null){
            // A fixed scale of 0.4, independent of the config file.
            tutorialFingerSkeleton = new SkeletonResources("Images/GUI/tutorialFinger", 0.4f);
        }
    }

    public static void loadAirstriker(){
        if(airstrikerSkeleton == null){
            // Uses airStrikePlaneScale as it stands at the first call, which is 0 unless
            // loadScales has set it.
            airstrikerSkeleton = new SkeletonResources("Images/GameObjects/airstriker",airStrikePlaneScale);
        }
    }

    public static void loadCoins() {
        if (coinFrames == null) {
            try {
                // The shadow bitmap is created before the frames, under the coinFrames check. If
                // loadFrames throws, the shadow is set but coinFrames stays null, so the next call
                // creates another shadow bitmap and replaces the reference to the earlier one.
                coinShadowBitmap = new Bitmap("Images/GameObjects/coinSprites/shadow.png");
                coinFrames = SpriteFrame.loadFrames("Images/GameObjects/coinSprites/coin");
            } catch (IOException e) {
                // The IOException is printed and swallowed; callers see no failure other than
                // coinFrames still being null.
                e.printStackTrace();
            }
        }

    }

    public static void loadLaserBitmap() {
        // Loaded once until disposeAll or resetAll nulls laserBitmap.
        if (laserBitmap == null) {
            laserBitmap = new Bitmap("Images/GameObjects/laserNode/laser.png");
        }

    }


    /**
     * Calls dispose, disposeFrames or deallocate on each listed non-null asset and then sets its
     * field to null, so the matching load method builds it again on its next call. It leaves scale
     * values and configStrings as they are, and fields it does not name keep their references.
     */
    public static void disposeAll(){

        if(BitmapCacher.gameOverSkeleton!=null)
            BitmapCacher.gameOverSkeleton.dispose();
        // The assignment sits outside the if, so the field ends null whether or not it held an
        // asset.
        BitmapCacher.gameOverSkeleton = null;

        if(BitmapCacher.levelClearSkeleton!=null)
            BitmapCacher.levelClearSkeleton.dispose();
        BitmapCacher.levelClearSkeleton = null;

        if(BitmapCacher.victoryDefeatedSkeleton!=null)
            BitmapCacher.victoryDefeatedSkeleton.dispose();
        BitmapCacher.victoryDefeatedSkeleton = null;

        if(BitmapCacher.abilitiesButtonsSkeleton!=null)
            BitmapCacher.abilitiesButtonsSkeleton.dispose();
        BitmapCacher.abilitiesButtonsSkeleton = null;

        // Each bitmap in the list is disposed by index before the list is cleared; the whole
        // block, including the nulling, is skipped when the list is already null.
        if(BitmapCacher.rainDropBitmaps!=null) {
            for (int i = 0; i < BitmapCacher.rainDropBitmaps.size(); i++) {
                BitmapCacher.rainDropBitmaps.get(i).dispose();
            }
            BitmapCacher.rainDropBitmaps.clear();
            BitmapCacher.rainDropBitmaps = null;
        }

        if(BitmapCacher.textVfxSkeleton!=null)
            BitmapCacher.textVfxSkeleton.dispose();
        BitmapCacher.textVfxSkeleton = null;

        if(BitmapCacher.coinShadowBitmap!=null)
            BitmapCacher.coinShadowBitmap.dispose();
        BitmapCacher.coinShadowBitmap = null;

        if(BitmapCacher.laserBitmap!=null)
            BitmapCacher.laserBitmap.dispose();
        BitmapCacher.laserBitmap = null;

        // Here the nulling sits inside the check, which gives the same end state because a null
        // field stays null.
        if(BitmapCacher.pathsSkeleton!=null) {
            BitmapCacher.pathsSkeleton.dispose();
            BitmapCacher.pathsSkeleton = null;
        }

        if(BitmapCacher.rewardVfxSkeleton!=null) {
            BitmapCacher.rewardVfxSkeleton.dispose();
            BitmapCacher.rewardVfxSkeleton = null;
        }

        if(BitmapCacher.abilityInfoPanelSkeleton!=null)
            BitmapCacher.abilityInfoPanelSkeleton.dispose();
        BitmapCacher.abilityInfoPanelSkeleton = null;

        if(BitmapCacher.priceButtonBitmap!=null)
            BitmapCacher.priceButtonBitmap.dispose();
        BitmapCacher.priceButtonBitmap = null;

        if(BitmapCacher.priceButtonPressedBitmap!=null)
            BitmapCacher.priceButtonPressedBitmap.dispose();
        BitmapCacher.priceButtonPressedBitmap = null;

        if(BitmapCacher.tutorialFingerSkeleton!=null)
            BitmapCacher.tutorialFingerSkeleton.dispose();
        BitmapCacher.tutorialFingerSkeleton = null;

        if(BitmapCacher.levelSelectSkeleton!=null)
            BitmapCacher.levelSelectSkeleton.dispose();
        BitmapCacher.levelSelectSkeleton = null;

        if(BitmapCacher.viewLevelPaletteSkeleton!=null)
            BitmapCacher.viewLevelPaletteSkeleton.dispose();
        BitmapCacher.viewLevelPaletteSkeleton = null;

        // Frame arrays go through SpriteFrame.disposeFrames rather than a dispose call on the
        // array itself.
        if(BitmapCacher.confettiCircleOrangeFrames!=null)
            SpriteFrame.disposeFrames(BitmapCacher.confettiCircleOrangeFrames);
        BitmapCacher.confettiCircleOrangeFrames = null;

        if(BitmapCacher.confettiCircleRedFrames!=null)
            SpriteFrame.disposeFrames(BitmapCacher.confettiCircleRedFrames);
        BitmapCacher.confettiCircleRedFrames = null;

        if(BitmapCacher.confettiCircleYellowFrames!=null)
            SpriteFrame.disposeFrames(BitmapCacher.confettiCircleYellowFrames);
        BitmapCacher.confettiCircleYellowFrames = null;

        if(BitmapCacher.confettiSquareBlueFrames!=null)
            SpriteFrame.disposeFrames(BitmapCacher.confettiSquareBlueFrames);
        BitmapCacher.confettiSquareBlueFrames = null;

        if(BitmapCacher.confettiSquareGreenFrames!=null)
            SpriteFrame.disposeFrames(BitmapCacher.confettiSquareGreenFrames);
        BitmapCacher.confettiSquareGreenFrames = null;

        if(BitmapCacher.confettiSquarePinkFrames!=null)
            SpriteFrame.disposeFrames(BitmapCacher.confettiSquarePinkFrames);
        BitmapCacher.confettiSquarePinkFrames = null;

        if(BitmapCacher.confettiSquareOrangeFrames!=null)
            SpriteFrame.disposeFrames(BitmapCacher.confettiSquareOrangeFrames);
        BitmapCacher.confettiSquareOrangeFrames = null;

        if(BitmapCacher.confettiSquareRedFrames!=null)
            SpriteFrame.disposeFrames(BitmapCacher.confettiSquareRedFrames);
        BitmapCacher.confettiSquareRedFrames = null;

        if(BitmapCacher.confettiGroupFrames!=null)
            SpriteFrame.disposeFrames(BitmapCacher.confettiGroupFrames);
        BitmapCacher.confettiGroupFrames = null;

        if(BitmapCacher.confettiSparkleFrames!=null)
            SpriteFrame.disposeFrames(BitmapCacher.confettiSparkleFrames);
        BitmapCacher.confettiSparkleFrames = null;

        if(BitmapCacher.abilitiesSelectorSkeleton!=null)
            BitmapCacher.abilitiesSelectorSkeleton.dispose();
        BitmapCacher.abilitiesSelectorSkeleton = null;

        if(BitmapCacher.playerSkinsSelectorSkeleton!=null)
            BitmapCacher.playerSkinsSelectorSkeleton.dispose();
        BitmapCacher.playerSkinsSelectorSkeleton = null;

        if(BitmapCacher.plusBitmap!=null)
            BitmapCacher.plusBitmap.dispose();
        BitmapCacher.plusBitmap = null;

        if(BitmapCacher.coinFrames!=null)
            SpriteFrame.disposeFrames(BitmapCacher.coinFrames);
        BitmapCacher.coinFrames = null;

        if(BitmapCacher.notificationSkeleton!=null)
            BitmapCacher.notificationSkeleton.dispose();
        BitmapCacher.notificationSkeleton = null;

        if(BitmapCacher.markerMissileSkeleton!=null)
            BitmapCacher.markerMissileSkeleton.dispose();
        BitmapCacher.markerMissileSkeleton = null;

        // The shared parachute resource is only dropped here, not disposed. The second bitmap
        // group is then released before the first, and each group method nulls all its fields even
        // when its marker field was already null.
        Parachute.sharedResource = null;
        BitmapCacher.disposeSecondBitmapGroup();
        BitmapCacher.disposeFirstBitmapGroup();

        if (BitmapCacher.abilityPowerUpsSkeleton != null)
            BitmapCacher.abilityPowerUpsSkeleton.dispose();
        BitmapCacher.abilityPowerUpsSkeleton = null;

        if(BitmapCacher.patternsSkeleton!=null)
            BitmapCacher.patternsSkeleton.dispose();
        BitmapCacher.patternsSkeleton = null;

        if(BitmapCacher.shootAnimsSkeleton!=null)
            BitmapCacher.shootAnimsSkeleton.dispose();
        BitmapCacher.shootAnimsSkeleton = null;

        // These numbered bitmaps use the form that disposes and nulls inside the check; the end
        // state is the same as in the other blocks.
        if(BitmapCacher.cachedBitmap43!=null) {
            BitmapCacher.cachedBitmap43.dispose();
            BitmapCacher.cachedBitmap43 = null;
        }
        if(BitmapCacher.cachedBitmap42!=null) {
            BitmapCacher.cachedBitmap42.dispose();
            BitmapCacher.cachedBitmap42 = null;
        }
        if(BitmapCacher.cachedBitmap42!=null) {
            BitmapCacher.cachedBitmap42.dispose();
            BitmapCacher.cachedBitmap42 = null;
        }
        if(BitmapCacher.cachedBitmap44!=null) {
            BitmapCacher.cachedBitmap44.dispose();
            BitmapCacher.cachedBitmap44 = null;
        }
        if(BitmapCacher.cachedBitmap48!=null) {
            BitmapCacher.cachedBitmap48.dispose();
            BitmapCacher.cachedBitmap48 = null;
        }
        if(BitmapCacher.cachedBitmap46!=null) {
            BitmapCacher.cachedBitmap46.dispose();
            BitmapCacher.cachedBitmap46 = null;
        }
        if(BitmapCacher.cachedBitmap47!=null) {
            BitmapCacher.cachedBitmap47.dispose();
            BitmapCacher.cachedBitmap47 = null;
        }
        if(BitmapCacher.cachedBitmap51!=null) {
            BitmapCacher.cachedBitmap51.dispose();
            BitmapCacher.cachedBitmap51 = null;
        }
        if(BitmapCacher.cachedBitmap49!=null) {
            BitmapCacher.cachedBitmap49.dispose();
            BitmapCacher.cachedBitmap49 = null;
        }
        if(BitmapCacher.cachedBitmap50!=null) {
            BitmapCacher.cachedBitmap50.dispose();
            BitmapCacher.cachedBitmap50 = null;
        }
        if(BitmapCacher.cachedBitmap45!=null) {
            BitmapCacher.cachedBitmap45.dispose();
            BitmapCacher.cachedBitmap45 = null;
        }

        if(BitmapCacher.cachedFrames1!=null)
            SpriteFrame.disposeFrames(BitmapCacher.cachedFrames1);
        BitmapCacher.cachedFrames1 = null;

        if(BitmapCacher.cachedSkeleton84!=null)
            BitmapCacher.cachedSkeleton84.dispose();
        BitmapCacher.cachedSkeleton84 = null;

        if(BitmapCacher.cachedFrames9!=null)
            SpriteFrame.disposeFrames(BitmapCacher.cachedFrames9);
        BitmapCacher.cachedFrames9 = null;
        if(BitmapCacher.cachedFrames2!=null)
            SpriteFrame.disposeFrames(BitmapCacher.cachedFrames2);
        BitmapCacher.cachedFrames2 = null;
        if(BitmapCacher.cachedFrames3!=null)
            SpriteFrame.disposeFrames(BitmapCacher.cachedFrames3);
        BitmapCacher.cachedFrames3 = null;
        if(BitmapCacher.cachedFrames4!=null)
            SpriteFrame.disposeFrames(BitmapCacher.cachedFrames4);
        BitmapCacher.cachedFrames4 = null;

        if(BitmapCacher.disposalFrames2!=null)
            SpriteFrame.disposeFrames(BitmapCacher.disposalFrames2);
        BitmapCacher.disposalFrames2 = null;
        if(BitmapCacher.disposalFrames1!=null)
            SpriteFrame.disposeFrames(BitmapCacher.disposalFrames1);
        BitmapCacher.disposalFrames1 = null;
        if(BitmapCacher.cachedFrames5!=null)
            SpriteFrame.disposeFrames(BitmapCacher.cachedFrames5);
        BitmapCacher.cachedFrames5 = null;

        if(BitmapCacher.cachedFrames6!=null)
            SpriteFrame.disposeFrames(BitmapCacher.cachedFrames6);
        BitmapCacher.cachedFrames6 = null;

        if(BitmapCacher.cachedFrames7!=null)
            SpriteFrame.disposeFrames(BitmapCacher.cachedFrames7);
        BitmapCacher.cachedFrames7 = null;
        if(BitmapCacher.cachedFrames8!=null)
            SpriteFrame.disposeFrames(BitmapCacher.cachedFrames8);
        BitmapCacher.cachedFrames8 = null;
        // The player skeleton is released here as well as by disposePlayerSkeleton; crGunSkeleton,
        // which is built alongside it, is released further down.
        if(BitmapCacher.playerSkeleton!=null)
            BitmapCacher.playerSkeleton.dispose();
        BitmapCacher.playerSkeleton = null;
        if(BitmapCacher.cachedSkeleton1!=null)
            BitmapCacher.cachedSkeleton1.dispose();
        BitmapCacher.cachedSkeleton1 = null;
        if(BitmapCacher.cachedSkeleton2!=null)
            BitmapCacher.cachedSkeleton2.dispose();
        BitmapCacher.cachedSkeleton2 = null;
        if(BitmapCacher.cachedSkeleton3!=null)
            BitmapCacher.cachedSkeleton3.dispose();
        BitmapCacher.cachedSkeleton3 = null;
        if(BitmapCacher.cachedSkeleton4!=null)
            BitmapCacher.cachedSkeleton4.dispose();
        BitmapCacher.cachedSkeleton4 = null;
        if(BitmapCacher.cachedSkeleton5!=null)
            BitmapCacher.cachedSkeleton5.dispose();
        BitmapCacher.cachedSkeleton5 = null;
        if(BitmapCacher.shakeSkeleton!=null)
            BitmapCacher.shakeSkeleton.dispose();
        BitmapCacher.shakeSkeleton = null;
        if(BitmapCacher.waveHudSkeleton!=null)
            BitmapCacher.waveHudSkeleton.dispose();
        BitmapCacher.waveHudSkeleton = null;
        if(BitmapCacher.cachedSkeleton6!=null)
            BitmapCacher.cachedSkeleton6.dispose();
        BitmapCacher.cachedSkeleton6 = null;
        if(BitmapCacher.cachedSkeleton7!=null)
            BitmapCacher.cachedSkeleton7.dispose();
        BitmapCacher.cachedSkeleton7 = null;
        if(BitmapCacher.cachedSkeleton8!=null)
            BitmapCacher.cachedSkeleton8.dispose();
        BitmapCacher.cachedSkeleton8 = null;
        if(BitmapCacher.cachedSkeleton9!=null)
            BitmapCacher.cachedSkeleton9.dispose();
        BitmapCacher.cachedSkeleton9 = null;
        if(BitmapCacher.cachedSkeleton10!=null)
            BitmapCacher.cachedSkeleton10.dispose();
        BitmapCacher.cachedSkeleton10 = null;
        if(BitmapCacher.cachedSkeleton11!=null)
            BitmapCacher.cachedSkeleton11.dispose();
        BitmapCacher.cachedSkeleton11 = null;
        if(BitmapCacher.cachedSkeleton12!=null)
            BitmapCacher.cachedSkeleton12.dispose();
        BitmapCacher.cachedSkeleton12 = null;
        if(BitmapCacher.cachedSkeleton13!=null)
            BitmapCacher.cachedSkeleton13.dispose();
        BitmapCacher.cachedSkeleton13 = null;
        if(BitmapCacher.tankT1Skeleton!=null)
            BitmapCacher.tankT1Skeleton.dispose();
        BitmapCacher.tankT1Skeleton = null;
        if(BitmapCacher.cachedSkeleton14!=null)
            BitmapCacher.cachedSkeleton14.dispose();
        BitmapCacher.cachedSkeleton14 = null;
        if(BitmapCacher.tankT3Skeleton!=null)
            BitmapCacher.tankT3Skeleton.dispose();
        BitmapCacher.tankT3Skeleton = null;
        if(BitmapCacher.tankT4Skeleton!=null)
            BitmapCacher.tankT4Skeleton.dispose();
        BitmapCacher.tankT4Skeleton = null;
        if(BitmapCacher.cachedSkeleton15!=null)
            BitmapCacher.cachedSkeleton15.dispose();
        BitmapCacher.cachedSkeleton15 = null;
        if(BitmapCacher.cachedSkeleton16!=null)
            BitmapCacher.cachedSkeleton16.dispose();
        BitmapCacher.cachedSkeleton16 = null;
        if(BitmapCacher.cachedSkeleton17!=null)
            BitmapCacher.cachedSkeleton17.dispose();
        BitmapCacher.cachedSkeleton17 = null;
        if(BitmapCacher.cachedSkeleton18!=null)
            BitmapCacher.cachedSkeleton18.dispose();
        BitmapCacher.cachedSkeleton18 = null;
        if(BitmapCacher.helicopterSkeleton!=null)
            BitmapCacher.helicopterSkeleton.dispose();
        BitmapCacher.helicopterSkeleton = null;
        if(BitmapCacher.cachedSkeleton19!=null)
            BitmapCacher.cachedSkeleton19.dispose();
        BitmapCacher.cachedSkeleton19 = null;
        if(BitmapCacher.cachedSkeleton20!=null)
            BitmapCacher.cachedSkeleton20.dispose();
        BitmapCacher.cachedSkeleton20 = null;
        if(BitmapCacher.cachedSkeleton21!=null)
            BitmapCacher.cachedSkeleton21.dispose();
        BitmapCacher.cachedSkeleton21 = null;
        if(BitmapCacher.cachedSkeleton22!=null)
            BitmapCacher.cachedSkeleton22.dispose();
        BitmapCacher.cachedSkeleton22 = null;
        if(BitmapCacher.cachedSkeleton23!=null)
            BitmapCacher.cachedSkeleton23.dispose();
        BitmapCacher.cachedSkeleton23 = null;
        if(BitmapCacher.cachedSkeleton24!=null)
            BitmapCacher.cachedSkeleton24.dispose();
        BitmapCacher.cachedSkeleton24 = null;
        if(BitmapCacher.submarine2Skeleton!=null)
            BitmapCacher.submarine2Skeleton.dispose();
        BitmapCacher.submarine2Skeleton = null;
        if(BitmapCacher.submarine3Skeleton!=null)
            BitmapCacher.submarine3Skeleton.dispose();
        BitmapCacher.submarine3Skeleton = null;
        if(BitmapCacher.cachedSkeleton25!=null)
            BitmapCacher.cachedSkeleton25.dispose();
        BitmapCacher.cachedSkeleton25 = null;
        if(BitmapCacher.cachedSkeleton26!=null)
            BitmapCacher.cachedSkeleton26.dispose();
        BitmapCacher.cachedSkeleton26 = null;
        if(BitmapCacher.cachedSkeleton27!=null)
            BitmapCacher.cachedSkeleton27.dispose();
        BitmapCacher.cachedSkeleton27 = null;
        if(BitmapCacher.cachedSkeleton28!=null)
            BitmapCacher.cachedSkeleton28.dispose();
        BitmapCacher.cachedSkeleton28 = null;
        if(BitmapCacher.machineGunSkeleton!=null)
            BitmapCacher.machineGunSkeleton.dispose();
        BitmapCacher.machineGunSkeleton = null;

        if(BitmapCacher.enemyBulletSkeleton!=null)
            BitmapCacher.enemyBulletSkeleton.dispose();
        BitmapCacher.enemyBulletSkeleton = null;
        if(BitmapCacher.cachedSkeleton29!=null)
            BitmapCacher.cachedSkeleton29.dispose();
        BitmapCacher.cachedSkeleton29 = null;
        if(BitmapCacher.cachedSkeleton30!=null)
            BitmapCacher.cachedSkeleton30.dispose();
        BitmapCacher.cachedSkeleton30 = null;
        if(BitmapCacher.cachedSkeleton31!=null)
            BitmapCacher.cachedSkeleton31.dispose();
        BitmapCacher.cachedSkeleton31 = null;
        if (BitmapCacher.additiveVfxSkeleton != null)
            BitmapCacher.additiveVfxSkeleton.dispose();
        BitmapCacher.additiveVfxSkeleton = null;

        if(BitmapCacher.vfxSkeleton!=null)
            BitmapCacher.vfxSkeleton.dispose();
        BitmapCacher.vfxSkeleton = null;

        if(BitmapCacher.cachedSkeleton32!=null)
            BitmapCacher.cachedSkeleton32.dispose();
        BitmapCacher.cachedSkeleton32 = null;

        if(BitmapCacher.sideMissionSkeleton!=null)
            BitmapCacher.sideMissionSkeleton.dispose();
        BitmapCacher.sideMissionSkeleton = null;

        if(BitmapCacher.warningScreenSkeleton!=null)
            BitmapCacher.warningScreenSkeleton.dispose();
        BitmapCacher.warningScreenSkeleton = null;

        if(BitmapCacher.redScreenSkeleton!=null)
            BitmapCacher.redScreenSkeleton.dispose();
        BitmapCacher.redScreenSkeleton = null;

        if(BitmapCacher.powerUpSkeleton!=null)
            BitmapCacher.powerUpSkeleton.dispose();
        BitmapCacher.powerUpSkeleton = null;

        if(BitmapCacher.cachedSkeleton33!=null)
            BitmapCacher.cachedSkeleton33.dispose();
        BitmapCacher.cachedSkeleton33 = null;

        if(BitmapCacher.cachedSkeleton34!=null)
            BitmapCacher.cachedSkeleton34.dispose();
        BitmapCacher.cachedSkeleton34 = null;

        if(BitmapCacher.cachedSkeleton35!=null)
            BitmapCacher.cachedSkeleton35.dispose();
        BitmapCacher.cachedSkeleton35 = null;

        if(BitmapCacher.jumBossWaveSkeleton!=null)
            BitmapCacher.jumBossWaveSkeleton.dispose();
        BitmapCacher.jumBossWaveSkeleton = null;

        if(BitmapCacher.cachedSkeleton36!=null)
            BitmapCacher.cachedSkeleton36.dispose();
        BitmapCacher.cachedSkeleton36 = null;

        if (BitmapCacher.cachedSkeleton62 != null)
            BitmapCacher.cachedSkeleton62.dispose();
        BitmapCacher.cachedSkeleton62 = null;

        if(BitmapCacher.cachedSkeleton37!=null)
            BitmapCacher.cachedSkeleton37.dispose();
        BitmapCacher.cachedSkeleton37 = null;

        if (BitmapCacher.cachedSkeleton38 != null)
            BitmapCacher.cachedSkeleton38.dispose();
        BitmapCacher.cachedSkeleton38 = null;

        if(BitmapCacher.cachedSkeleton39!=null)
            BitmapCacher.cachedSkeleton39.dispose();
        BitmapCacher.cachedSkeleton39 = null;

        if(BitmapCacher.cachedSkeleton40!=null)
            BitmapCacher.cachedSkeleton40.dispose();
        BitmapCacher.cachedSkeleton40 = null;

        if(BitmapCacher.cachedSkeleton41!=null)
            BitmapCacher.cachedSkeleton41.dispose();
        BitmapCacher.cachedSkeleton41 = null;

        if(BitmapCacher.motherBotSkeleton!=null)
            BitmapCacher.motherBotSkeleton.dispose();
        BitmapCacher.motherBotSkeleton = null;

        if(BitmapCacher.cachedSkeleton42!=null)
            BitmapCacher.cachedSkeleton42.dispose();
        BitmapCacher.cachedSkeleton42 = null;

        if(BitmapCacher.cachedSkeleton43!=null)
            BitmapCacher.cachedSkeleton43.dispose();
        BitmapCacher.cachedSkeleton43 = null;

        if(BitmapCacher.cachedSkeleton44!=null)
            BitmapCacher.cachedSkeleton44.dispose();
        BitmapCacher.cachedSkeleton44 = null;

        if(BitmapCacher.switchSkeleton!=null)
            BitmapCacher.switchSkeleton.dispose();
        BitmapCacher.switchSkeleton = null;

        if(BitmapCacher.cachedBitmap1!=null)
            BitmapCacher.cachedBitmap1.dispose();
        BitmapCacher.cachedBitmap1 = null;

        if(BitmapCacher.cachedBitmap2!=null)
            BitmapCacher.cachedBitmap2.dispose();
        BitmapCacher.cachedBitmap2 = null;

        if(BitmapCacher.cachedBitmap3!=null)
            BitmapCacher.cachedBitmap3.dispose();
        BitmapCacher.cachedBitmap3 = null;

        if(BitmapCacher.cachedBitmap4!=null)
            BitmapCacher.cachedBitmap4.dispose();
        BitmapCacher.cachedBitmap4 = null;

        if(BitmapCacher.cachedBitmap5!=null)
            BitmapCacher.cachedBitmap5.dispose();
        BitmapCacher.cachedBitmap5 = null;

        if(BitmapCacher.heavyDroneSkeleton!=null)
            BitmapCacher.heavyDroneSkeleton.dispose();
        BitmapCacher.heavyDroneSkeleton = null;
        if(BitmapCacher.chaserDroneSkeleton!=null)
            BitmapCacher.chaserDroneSkeleton.dispose();
        BitmapCacher.chaserDroneSkeleton = null;
        if(BitmapCacher.machineGunDroneSkeleton!=null)
            BitmapCacher.machineGunDroneSkeleton.dispose();
        BitmapCacher.machineGunDroneSkeleton = null;
        if(BitmapCacher.machineGunDroneAlternateSkeleton!=null)
            BitmapCacher.machineGunDroneAlternateSkeleton.dispose();
        BitmapCacher.machineGunDroneAlternateSkeleton = null;
        if(BitmapCacher.cachedSkeleton45!=null)
            BitmapCacher.cachedSkeleton45.dispose();
        BitmapCacher.cachedSkeleton45 = null;
        if(BitmapCacher.cachedSkeleton46!=null)
            BitmapCacher.cachedSkeleton46.dispose();
        BitmapCacher.cachedSkeleton46 = null;
        if(BitmapCacher.cachedSkeleton47!=null)
            BitmapCacher.cachedSkeleton47.dispose();
        BitmapCacher.cachedSkeleton47 = null;
        if(BitmapCacher.cachedSkeleton48!=null)
            BitmapCacher.cachedSkeleton48.dispose();
        BitmapCacher.cachedSkeleton48 = null;
        if(BitmapCacher.cachedSkeleton49!=null)
            BitmapCacher.cachedSkeleton49.dispose();
        BitmapCacher.cachedSkeleton49 = null;
        if(BitmapCacher.cachedSkeleton50!=null)
            BitmapCacher.cachedSkeleton50.dispose();
        BitmapCacher.cachedSkeleton50 = null;
        if(BitmapCacher.cachedSkeleton51!=null)
            BitmapCacher.cachedSkeleton51.dispose();
        BitmapCacher.cachedSkeleton51 = null;
        if(BitmapCacher.cachedSkeleton52!=null)
            BitmapCacher.cachedSkeleton52.dispose();
        BitmapCacher.cachedSkeleton52 = null;
        if(BitmapCacher.cachedSkeleton53!=null)
            BitmapCacher.cachedSkeleton53.dispose();
        BitmapCacher.cachedSkeleton53 = null;
        if(BitmapCacher.cachedSkeleton54!=null)
            BitmapCacher.cachedSkeleton54.dispose();
        BitmapCacher.cachedSkeleton54 = null;
        if(BitmapCacher.cachedSkeleton55!=null)
            BitmapCacher.cachedSkeleton55.dispose();
        BitmapCacher.cachedSkeleton55 = null;
        if(BitmapCacher.cachedSkeleton56!=null)
            BitmapCacher.cachedSkeleton56.dispose();
        BitmapCacher.cachedSkeleton56 = null;
        if(BitmapCacher.cachedSkeleton57!=null)
            BitmapCacher.cachedSkeleton57.dispose();
        BitmapCacher.cachedSkeleton57 = null;
        if(BitmapCacher.cachedSkeleton58!=null)
            BitmapCacher.cachedSkeleton58.dispose();
        BitmapCacher.cachedSkeleton58 = null;
        if(BitmapCacher.cachedSkeleton59!=null)
            BitmapCacher.cachedSkeleton59.dispose();
        BitmapCacher.cachedSkeleton59 = null;
        if(BitmapCacher.cachedSkeleton60!=null)
            BitmapCacher.cachedSkeleton60.dispose();
        BitmapCacher.cachedSkeleton60 = null;
        if(BitmapCacher.cachedSkeleton61!=null)
            BitmapCacher.cachedSkeleton61.dispose();
        BitmapCacher.cachedSkeleton61 = null;
        if(BitmapCacher.laserNodeSkeleton!=null)
            BitmapCacher.laserNodeSkeleton.dispose();
        BitmapCacher.laserNodeSkeleton = null;
        if(BitmapCacher.bombSiteSkeleton!=null)
            BitmapCacher.bombSiteSkeleton.dispose();
        BitmapCacher.bombSiteSkeleton = null;
        if(BitmapCacher.quickShopSkeleton!=null)
            BitmapCacher.quickShopSkeleton.dispose();
        BitmapCacher.quickShopSkeleton = null;

        if(BitmapCacher.parachuteSkeleton!=null)
            BitmapCacher.parachuteSkeleton.dispose();
        BitmapCacher.parachuteSkeleton = null;

        if(BitmapCacher.airstrikerSkeleton!=null)
            BitmapCacher.airstrikerSkeleton.dispose();
        BitmapCacher.airstrikerSkeleton = null;

        if(BitmapCacher.cachedSkeleton63!=null)
            BitmapCacher.cachedSkeleton63.dispose();
        BitmapCacher.cachedSkeleton63 = null;

        if (BitmapCacher.tutorialPanelSkeleton != null)
            BitmapCacher.tutorialPanelSkeleton.dispose();
        BitmapCacher.tutorialPanelSkeleton = null;

        if (BitmapCacher.tutorialSceneSkeleton != null)
            BitmapCacher.tutorialSceneSkeleton.dispose();
        BitmapCacher.tutorialSceneSkeleton = null;

        if(BitmapCacher.armyTruckSkeleton!=null)
            BitmapCacher.armyTruckSkeleton.dispose();
        BitmapCacher.armyTruckSkeleton = null;
        if(BitmapCacher.directionSkeleton!=null)
            BitmapCacher.directionSkeleton.dispose();
        BitmapCacher.directionSkeleton = null;

        if(BitmapCacher.cachedBitmap6!=null)
            BitmapCacher.cachedBitmap6.dispose();
        BitmapCacher.cachedBitmap6 = null;

        if(BitmapCacher.cachedBitmap7!=null)
            BitmapCacher.cachedBitmap7.dispose();
        BitmapCacher.cachedBitmap7 = null;

        if(BitmapCacher.cachedBitmap8!=null)
            BitmapCacher.cachedBitmap8.dispose();
        BitmapCacher.cachedBitmap8 = null;

        if(BitmapCacher.cachedBitmap9!=null)
            BitmapCacher.cachedBitmap9.dispose();
        BitmapCacher.cachedBitmap9 = null;

        if(BitmapCacher.cachedBitmap10!=null)
            BitmapCacher.cachedBitmap10.dispose();
        BitmapCacher.cachedBitmap10 = null;

        if(BitmapCacher.cachedBitmap11!=null)
            BitmapCacher.cachedBitmap11.dispose();
        BitmapCacher.cachedBitmap11 = null;

        if(BitmapCacher.cachedBitmap12!=null)
            BitmapCacher.cachedBitmap12.dispose();
        BitmapCacher.cachedBitmap12 = null;

        if(BitmapCacher.cachedBitmap13!=null)
            BitmapCacher.cachedBitmap13.dispose();
        BitmapCacher.cachedBitmap13 = null;

        if(BitmapCacher.cachedBitmap14!=null)
            BitmapCacher.cachedBitmap14.dispose();
        BitmapCacher.cachedBitmap14 = null;

        if(BitmapCacher.cachedBitmap15!=null)
            BitmapCacher.cachedBitmap15.dispose();
        BitmapCacher.cachedBitmap15 = null;

        if(BitmapCacher.cachedBitmap16!=null)
            BitmapCacher.cachedBitmap16.dispose();
        BitmapCacher.cachedBitmap16 = null;

        if(BitmapCacher.viewLevelSelectSkeleton !=null)
            BitmapCacher.viewLevelSelectSkeleton.dispose();
        BitmapCacher.viewLevelSelectSkeleton = null;

        if(BitmapCacher.cachedBitmap17!=null)
            BitmapCacher.cachedBitmap17.dispose();
        BitmapCacher.cachedBitmap17 = null;

        // The white font is disposed like the bitmaps, so loadWhiteFont builds a new GameFont on
        // its next call.
        if(BitmapCacher.whiteFont!=null)
            BitmapCacher.whiteFont.dispose();
        BitmapCacher.whiteFont = null;

        if(BitmapCacher.shakeSkeleton!=null)
            BitmapCacher.shakeSkeleton.dispose();
        BitmapCacher.shakeSkeleton = null;

        if(BitmapCacher.cachedSkeleton64!=null)
            BitmapCacher.cachedSkeleton64.dispose();
        BitmapCacher.cachedSkeleton64 = null;

        if (BitmapCacher.cachedSkeleton65 != null)
            BitmapCacher.cachedSkeleton65.dispose();
        BitmapCacher.cachedSkeleton65 = null;

        if (BitmapCacher.cachedSkeleton66 != null)
            BitmapCacher.cachedSkeleton66.dispose();
        BitmapCacher.cachedSkeleton66 = null;

        if (BitmapCacher.cachedSkeleton67 != null)
            BitmapCacher.cachedSkeleton67.dispose();
        BitmapCacher.cachedSkeleton67 = null;

        if (BitmapCacher.cachedSkeleton68 != null)
            BitmapCacher.cachedSkeleton68.dispose();
        BitmapCacher.cachedSkeleton68 = null;

        if(BitmapCacher.cachedSkeleton69!=null)
            BitmapCacher.cachedSkeleton69.dispose();
        BitmapCacher.cachedSkeleton69 = null;

        if(BitmapCacher.cachedSkeleton70!=null)
            BitmapCacher.cachedSkeleton70.dispose();
        BitmapCacher.cachedSkeleton70 = null;

        if(BitmapCacher.cachedSkeleton71!=null)
            BitmapCacher.cachedSkeleton71.dispose();
        BitmapCacher.cachedSkeleton71 = null;

        if(BitmapCacher.cachedSkeleton72!=null)
            BitmapCacher.cachedSkeleton72.dispose();
        BitmapCacher.cachedSkeleton72 = null;

        if (BitmapCacher.cachedSkeleton73 != null)
            BitmapCacher.cachedSkeleton73.dispose();
        BitmapCacher.cachedSkeleton73 = null;

        if (BitmapCacher.cachedSkeleton74 != null)
            BitmapCacher.cachedSkeleton74.dispose();
        BitmapCacher.cachedSkeleton74 = null;

        if (BitmapCacher.cachedSkeleton75 != null)
            BitmapCacher.cachedSkeleton75.dispose();
        BitmapCacher.cachedSkeleton75 = null;

        if (BitmapCacher.cachedSkeleton76 != null)
            BitmapCacher.cachedSkeleton76.dispose();
        BitmapCacher.cachedSkeleton76 = null;

        if (BitmapCacher.cachedSkeleton77 != null)
            BitmapCacher.cachedSkeleton77.dispose();
        BitmapCacher.cachedSkeleton77 = null;

        if(BitmapCacher.cachedSkeleton78!=null)
            BitmapCacher.cachedSkeleton78.dispose();
        BitmapCacher.cachedSkeleton78 = null;

        if(BitmapCacher.cachedSkeleton79!=null)
            BitmapCacher.cachedSkeleton79.dispose();
        BitmapCacher.cachedSkeleton79 = null;

        if(BitmapCacher.cachedSkeleton80!=null)
            BitmapCacher.cachedSkeleton80.dispose();
        BitmapCacher.cachedSkeleton80 = null;

        if(BitmapCacher.cachedSkeleton81!=null)
            BitmapCacher.cachedSkeleton81.dispose();
        BitmapCacher.cachedSkeleton81 = null;

        if(BitmapCacher.cachedSkeleton82!=null)
            BitmapCacher.cachedSkeleton82.dispose();
        BitmapCacher.cachedSkeleton82 = null;

        if(BitmapCacher.cachedSkeleton83!=null)
            BitmapCacher.cachedSkeleton83.dispose();
        BitmapCacher.cachedSkeleton83 = null;

        if(BitmapCacher.shotGunBulletSkeleton!=null)
            BitmapCacher.shotGunBulletSkeleton.dispose();
        BitmapCacher.shotGunBulletSkeleton = null;

        if(BitmapCacher.usdGuiBitmap!=null)
            BitmapCacher.usdGuiBitmap.dispose();
        BitmapCacher.usdGuiBitmap =null;

        if(BitmapCacher.rcGuiBitmap!=null)
            BitmapCacher.rcGuiBitmap.dispose();
        BitmapCacher.rcGuiBitmap =null;

        if(BitmapCacher.pcGuiBitmap!=null)
            BitmapCacher.pcGuiBitmap.dispose();
        BitmapCacher.pcGuiBitmap =null;

        if(BitmapCacher.timeGuiBitmap!=null)
            BitmapCacher.timeGuiBitmap.dispose();
        BitmapCacher.timeGuiBitmap = null;

        if(BitmapCacher.cachedBitmap18!=null)
            BitmapCacher.cachedBitmap18.dispose();
        BitmapCacher.cachedBitmap18=null;

        if(BitmapCacher.cachedBitmap19!=null)
            BitmapCacher.cachedBitmap19.dispose();
        BitmapCacher.cachedBitmap19=null;

        if(BitmapCacher.cachedBitmap20!=null)
            BitmapCacher.cachedBitmap20.dispose();
        BitmapCacher.cachedBitmap20=null;

        if(BitmapCacher.cachedBitmap21!=null)
            BitmapCacher.cachedBitmap21.dispose();
        BitmapCacher.cachedBitmap21=null;

        if(BitmapCacher.cachedBitmap22!=null)
            BitmapCacher.cachedBitmap22.dispose();
        BitmapCacher.cachedBitmap22=null;

        if(BitmapCacher.pauseScreenSkeleton!=null)
            BitmapCacher.pauseScreenSkeleton.dispose();
        BitmapCacher.pauseScreenSkeleton=null;

        if(BitmapCacher.rateUsSubmitBitmap!=null)
            BitmapCacher.rateUsSubmitBitmap.dispose();
        BitmapCacher.rateUsSubmitBitmap=null;

        if(BitmapCacher.rateUsSubmitPressedBitmap!=null)
            BitmapCacher.rateUsSubmitPressedBitmap.dispose();
        BitmapCacher.rateUsSubmitPressedBitmap=null;

        if(BitmapCacher.rateUsBaseBitmap!=null)
            BitmapCacher.rateUsBaseBitmap.dispose();
        BitmapCacher.rateUsBaseBitmap=null;

        if(BitmapCacher.rateUsFullBitmap!=null)
            BitmapCacher.rateUsFullBitmap.dispose();
        BitmapCacher.rateUsFullBitmap=null;

        if(BitmapCacher.rateUsEmptyBitmap!=null)
            BitmapCacher.rateUsEmptyBitmap.dispose();
        BitmapCacher.rateUsEmptyBitmap=null;

        if(BitmapCacher.cachedBitmap23!=null)
            BitmapCacher.cachedBitmap23.dispose();
        BitmapCacher.cachedBitmap23=null;

        if(BitmapCacher.cachedBitmap24!=null)
            BitmapCacher.cachedBitmap24.dispose();
        BitmapCacher.cachedBitmap24=null;

        if(BitmapCacher.cachedBitmap25!=null)
            BitmapCacher.cachedBitmap25.dispose();
        BitmapCacher.cachedBitmap25=null;

        if(BitmapCacher.cachedBitmap26!=null)
            BitmapCacher.cachedBitmap26.dispose();
        BitmapCacher.cachedBitmap26=null;

        if(BitmapCacher.cachedBitmap27!=null)
            BitmapCacher.cachedBitmap27.dispose();
        BitmapCacher.cachedBitmap27=null;

        if(BitmapCacher.redTickBitmap!=null)
            BitmapCacher.redTickBitmap.dispose();
        BitmapCacher.redTickBitmap=null;

        // crGunSkeleton is released here; disposePlayerSkeleton does not release it, so only this
        // method frees the gun skeleton.
        if(BitmapCacher.crGunSkeleton!=null)
            BitmapCacher.crGunSkeleton.dispose();
        BitmapCacher.crGunSkeleton=null;

        if(BitmapCacher.cachedBitmap28!=null)
            BitmapCacher.cachedBitmap28.dispose();
        BitmapCacher.cachedBitmap28=null;

        if(BitmapCacher.cachedBitmap29!=null)
            BitmapCacher.cachedBitmap29.dispose();
        BitmapCacher.cachedBitmap29=null;

        if(BitmapCacher.cachedBitmap30!=null)
            BitmapCacher.cachedBitmap30.dispose();
        BitmapCacher.cachedBitmap30=null;

        if(BitmapCacher.cachedBitmap31!=null)
            BitmapCacher.cachedBitmap31.dispose();
        BitmapCacher.cachedBitmap31=null;

        if(BitmapCacher.quickShopCrossBitmap!=null)
            BitmapCacher.quickShopCrossBitmap.dispose();
        BitmapCacher.quickShopCrossBitmap =null;

        if(BitmapCacher.cachedBitmap32!=null)
            BitmapCacher.cachedBitmap32.dispose();
        BitmapCacher.cachedBitmap32=null;

        if (BitmapCacher.noAdsBitmap != null)
            BitmapCacher.noAdsBitmap.dispose();
        BitmapCacher.noAdsBitmap = null;

        if(BitmapCacher.cachedBitmap33!=null)
            BitmapCacher.cachedBitmap33.dispose();
        BitmapCacher.cachedBitmap33=null;

        if(BitmapCacher.cachedBitmap34!=null)
            BitmapCacher.cachedBitmap34.dispose();
        BitmapCacher.cachedBitmap34=null;

        if(BitmapCacher.cachedBitmap35!=null)
            BitmapCacher.cachedBitmap35.dispose();
        BitmapCacher.cachedBitmap35=null;

        if(BitmapCacher.cachedBitmap36!=null)
            BitmapCacher.cachedBitmap36.dispose();
        BitmapCacher.cachedBitmap36=null;

        if(BitmapCacher.cachedBitmap37!=null)
            BitmapCacher.cachedBitmap37.dispose();
        BitmapCacher.cachedBitmap37=null;

        if(BitmapCacher.cachedBitmap38!=null)
            BitmapCacher.cachedBitmap38.dispose();
        BitmapCacher.cachedBitmap38=null;

        if(BitmapCacher.cachedBitmap39!=null)
            BitmapCacher.cachedBitmap39.dispose();
        BitmapCacher.cachedBitmap39=null;

        if(BitmapCacher.cachedBitmap40!=null)
            BitmapCacher.cachedBitmap40.dispose();
        BitmapCacher.cachedBitmap40=null;

        if(BitmapCacher.cachedBitmap41!=null)
            BitmapCacher.cachedBitmap41.dispose();
        BitmapCacher.cachedBitmap41=null;

        if(BitmapCacher.healthBarFrameBitmap!=null)
            BitmapCacher.healthBarFrameBitmap.dispose();
        BitmapCacher.healthBarFrameBitmap = null;

        if(BitmapCacher.healthBarFillBitmap!=null)
            BitmapCacher.healthBarFillBitmap.dispose();
        BitmapCacher.healthBarFillBitmap = null;

        if(BitmapCacher.healthBarHpFrameBitmap!=null)
            BitmapCacher.healthBarHpFrameBitmap.dispose();
        BitmapCacher.healthBarHpFrameBitmap = null;

        if(BitmapCacher.bossIconBitmap!=null)
            BitmapCacher.bossIconBitmap.dispose();
        BitmapCacher.bossIconBitmap = null;

        if(BitmapCacher.smallBarBitmap!=null)
            BitmapCacher.smallBarBitmap.dispose();
        BitmapCacher.smallBarBitmap = null;

        if(BitmapCacher.smallFillBitmap!=null)
            BitmapCacher.smallFillBitmap.dispose();
        BitmapCacher.smallFillBitmap = null;

        if(BitmapCacher.smallBarOutlineBitmap!=null)
            BitmapCacher.smallBarOutlineBitmap.dispose();
        BitmapCacher.smallBarOutlineBitmap = null;

        // Keys come back as an Object array and are cast to String for lookup. Every
        // FrameAnimation is deallocated before the map is cleared and nulled, and that null is
        // what lets loadLaserAnimations rebuild on its next call.
        if (BitmapCacher.laserAnimationsMap != null) {
            Object[] keys = BitmapCacher.laserAnimationsMap.getAllKeys();
            for (int i = 0; i < keys.length; i++) {
                BitmapCacher.laserAnimationsMap.get((String) keys[i]).deallocate();
            }
            BitmapCacher.laserAnimationsMap.clear();
            BitmapCacher.laserAnimationsMap = null;
        }

        // The frame arrays here are the same ones the animations above were given; they go through
        // SpriteFrame.disposeFrames before this map is cleared and nulled. laserAnimSpeedsMap is
        // left in place.
        if (BitmapCacher.laserFramesMap != null) {
            Object[] keys = BitmapCacher.laserFramesMap.getAllKeys();
            for (int i = 0; i < keys.length; i++) {
                SpriteFrame.disposeFrames(BitmapCacher.laserFramesMap.get((String) keys[i]));
            }
            BitmapCacher.laserFramesMap.clear();
            BitmapCacher.laserFramesMap = null;
        }
    }

    public static void loadBombSite() {
        if(bombSiteSkeleton == null) {
            // Uses bombSiteScale as loadScales set it; resetAll does not zero this scale.
            bombSiteSkeleton = new SkeletonResources("Images/GameObjects/BombSite", bombSiteScale);
        }
    }

    public static void loadSideMission(){
        if(sideMissionSkeleton == null) {
            // A fixed scale of 1.0 for the side-mission folder.
            sideMissionSkeleton = new SkeletonResources("Images/GUI/SideMission/", 1.0F);
        }
    }

    public static void loadMarkerMissile() {
        if(markerMissileSkeleton == null) {
            // A fixed scale of 1 regardless of the config file.
            markerMissileSkeleton = new SkeletonResources("Images/GameObjects/markerMissile", 1f);
        }
    }

    public static void loadWhiteFont() {
        // Packing is switched to NONE only around the GameFont construction and reset afterwards,
        // so other loads keep the normal packing. Only IOException is caught, so resetPacking
        // still runs on a missing font file, but any other exception leaves packing at NONE.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        try {
            if (BitmapCacher.whiteFont == null)
                BitmapCacher.whiteFont = new GameFont("fonts/white/White");
        } catch (IOException e) {
            // A failed font load is printed and whiteFont stays null, so the next call tries
            // again.
            e.printStackTrace();
        }
        Bitmap.resetPacking();
    }

    /**
     * No null guard: every call replaces the four references with whatever GUIData.getBitmap
     * returns for the USD, RC, PC and time keys. disposeAll disposes these four, while
     * clearGuiBitmaps only nulls them.
     */
    public static void loadGuiDataBitmaps(){
        usdGuiBitmap =GUIData.getBitmap("USD");
        rcGuiBitmap =GUIData.getBitmap("RC");
        pcGuiBitmap =GUIData.getBitmap("PC");
        timeGuiBitmap =GUIData.getBitmap("time");
    }


    public static void loadVfx(boolean fixedScale) {
        // Picks vfxScale for gameplay and vfxScaleGUI for GUI use; the chosen value only matters
        // when vfxSkeleton is still null.
        float scale = vfxScale;
        if (fixedScale) {
            scale = vfxScaleGUI;
        }

        //init if not initialized (avoid unnecessary allocation)
        if (vfxSkeleton == null) {
            vfxSkeleton = new SkeletonResources("Images/GameObjects/VFX", scale);
        }

        if (textVfxSkeleton == null) {
            // textVfxSkeleton ignores fixedScale and takes its scale from textVFXScale in
            // configStrings, default 1f, which parses to 1.0.
            textVfxSkeleton = new SkeletonResources("Images/GameObjects/textVFX", Float.parseFloat(configStrings.getOrDefault("textVFXScale", "1f")));
        }

        Bitmap.setPacking(Bitmap.Packing.NONE);
        Bitmap.resetPacking();
    }

    public static void loadAdditiveVfx(boolean fixedScale) {
        float scale = vfxScale;
        if (fixedScale){
            scale = vfxScaleGUI;
        }
        // Example: after resetAll with fixedScale false, vfxScale is 0, so the additive skeleton
        // is built at 0.3; with fixedScale true and no vfxScaleGUI key in the config, 0.45 is used
        // instead.
        if (scale == 0)
            scale = 0.3f;

        //init if not initialized (avoid unnecessary allocation)
        if (additiveVfxSkeleton == null) {
            additiveVfxSkeleton = new SkeletonResources("Images/GameObjects/AdditiveVFX/", scale);
        }
    }



    public static void loadRewardVfx(){
        if(BitmapCacher.rewardVfxSkeleton == null) {
            // A fixed scale of 0.6, not read from the config file.
            float scale = 0.6f;
            BitmapCacher.rewardVfxSkeleton = new SkeletonResources("Images\\GUI\\rewardVFX", scale);
        }
    }

    public static void loadWarningScreen(){
        // A fixed scale of 1.0; loaded once until disposeAll nulls the field.
        if(BitmapCacher.warningScreenSkeleton == null)
            BitmapCacher.warningScreenSkeleton = new SkeletonResources("Images/GUI/GamePlayView/warningScreen", 1.0f);
    }

    /**
     * Builds a SkeletonResources from bulletsScale only while enemyBulletSkeleton is null, then
     * loads the trails package on every call.
     */
    public static void loadEnemyBullets(boolean fixedScale) {
        float scale = bulletsScale;
        // The scale is bulletsScale at the first call after the field was last nulled; a later
        // loadScales does not rescale an existing skeleton.
        if (enemyBulletSkeleton == null)
            enemyBulletSkeleton = new SkeletonResources("Images/GameObjects/Bullets/enemyBullets", scale);

        //trails package
        Bitmap.loadPackage("Images/trails/package");
    }

    public static void loadPaths() {
        // A fixed scale of 1.0.
        if (pathsSkeleton == null) {
            pathsSkeleton = new SkeletonResources("Images/GameObjects/enemies/paths_skeleton", 1.0F);
        }
    }

    public static void loadNotification() {
        if (notificationSkeleton == null) {
            // The scale comes from the config key notification, defaulting to 1; configStrings
            // must be non-null.
            notificationSkeleton = new SkeletonResources("Images/GUI/notification", Float.parseFloat(configStrings.getOrDefault("notification", "1")));
        }
    }

    public static void loadPlusBitmap() {
        // Loaded once until disposeAll or resetAll clears plusBitmap.
        if (plusBitmap == null)
            plusBitmap = new Bitmap("Images\\GUI\\GamePlayView\\HUD\\plus.png");
    }

    public static void loadPowerUps(){
        if(powerUpSkeleton == null){
            // Uses powerUpScale as set by loadScales.
            powerUpSkeleton = new SkeletonResources("Images/GameObjects/PowerUp/", powerUpScale);
        }
    }

    public static void loadViewLevelSelectTick() {
        // Two independent checks: the skeleton and the red tick bitmap are each built only when
        // their own field is null. The skeleton uses viewLevelSelectScale, which this class only
        // ever sets to 1.0.
        if (viewLevelSelectSkeleton == null)
            viewLevelSelectSkeleton = new SkeletonResources("Images/GUI/viewLevelSelect/", viewLevelSelectScale);

        if (redTickBitmap == null)
            redTickBitmap = new Bitmap("Images/GUI/viewLevelSelect/redTick");


    }

    public static void loadLevelSelect() {
        // Both skeletons use a fixed 0.67 scale and are checked separately, so one can be rebuilt
        // while the other stays loaded.
        if (levelSelectSkeleton == null) {
            levelSelectSkeleton = new SkeletonResources("Images/GUI/viewLevelSelect", 0.67f);
        }
        if (viewLevelPaletteSkeleton == null) {
            viewLevelPaletteSkeleton = new SkeletonResources("Images/GUI/viewLevelSelect/pallette", 0.67f);
        }
    }

    /**
     * Loaded once until rainDropBitmaps is nulled; that call creates a new list and ten new bitmaps.
     * The order is fixed: indices 0 to 4 are the water drops 1 to 5, and indices 5 to 9 are the
     * snowflakes 1 to 5. Code that picks by index relies on this.
     */
    public static void loadRain(){
        // The package load runs on every call, before the early return, so it is repeated even
        // when the bitmaps already exist.
        Bitmap.loadPackage("Images/Rain/package");
        if (rainDropBitmaps != null)
            return;

        // The order of the adds below sets the indices; inserting a bitmap shifts every later
        // index.
        rainDropBitmaps = new ArrayList<>();
        rainDropBitmaps.add(new Bitmap("Images/Rain/waterDrop1.png"));
        rainDropBitmaps.add(new Bitmap("Images/Rain/waterDrop2.png"));
        rainDropBitmaps.add(new Bitmap("Images/Rain/waterDrop3.png"));
        rainDropBitmaps.add(new Bitmap("Images/Rain/waterDrop4.png"));
        rainDropBitmaps.add(new Bitmap("Images/Rain/waterDrop5.png"));
        rainDropBitmaps.add(new Bitmap("Images/Rain/snowFlake1.png"));
        rainDropBitmaps.add(new Bitmap("Images/Rain/snowFlake2.png"));
        rainDropBitmaps.add(new Bitmap("Images/Rain/snowFlake3.png"));
        rainDropBitmaps.add(new Bitmap("Images/Rain/snowFlake4.png"));
        rainDropBitmaps.add(new Bitmap("Images/Rain/snowFlake5.png"));
    }

    public static void loadParachute()
    {
        if (BitmapCacher.parachuteSkeleton == null)
        {
            // Uses parachuteScale as read at the first call; disposeAll nulls this skeleton and
            // also drops Parachute.sharedResource.
            BitmapCacher.parachuteSkeleton = new SkeletonResources("Images/GameObjects/Parachute/",parachuteScale);
        }
    }

    public static void loadScreenOverlay() {
        if (screenOverlayBitmap == null) {
            // Loaded once while screenOverlayBitmap is null.
            screenOverlayBitmap = new Bitmap("Images/GUI/gameOverPopUp/overlay");
        }
    }

    public static void loadPauseScreen(){
        if(pauseScreenSkeleton == null){
            // A fixed scale of 1.0.
            pauseScreenSkeleton = new SkeletonResources("Images/GUI/PauseScreen/skeleton/",1.0F);
        }
    }

    public static void loadMotherBot()
    {
        if (BitmapCacher.motherBotSkeleton == null)
        {
            // Uses motherbotScale from loadScales.
            BitmapCacher.motherBotSkeleton = new SkeletonResources("Images/GameObjects/enemies/motherBot/",motherbotScale);
        }
    }

    public static void loadRedScreen()
    {
        if (redScreenSkeleton == null)
        {
            // A fixed scale of 0.67.
            redScreenSkeleton = new SkeletonResources("Images/GUI/Red_screen_image/redScreen/",0.67f );
        }
    }

    public static void loadJumBossWave()
    {
        if (jumBossWaveSkeleton == null)
        {
            // Uses jumBossWaveScale from loadScales.
            BitmapCacher.jumBossWaveSkeleton = new SkeletonResources("Images/GameObjects/enemies/semiBosses/jumBoss/wave", jumBossWaveScale);
        }
    }

    public static void loadShakeSkeleton()
    {
        if (shakeSkeleton == null)
        {
            // A fixed scale of 1.0; disposeAll releases it.
            shakeSkeleton = new SkeletonResources("Images/GameObjects/enemies/shakeSkeleton", 1.0F);
        }
    }

    public static void loadWaveHud() {
        // Uses waveCompleteScale; there is no separate scale for the wave HUD.
        if (BitmapCacher.waveHudSkeleton == null)
            BitmapCacher.waveHudSkeleton = new SkeletonResources("Images/GUI/GamePlayView/HUD/wave/", BitmapCacher.waveCompleteScale);
    }

    public static void loadArmyTruck()
    {
        if (BitmapCacher.armyTruckSkeleton == null)
        {
            // Uses armyTruckScale from loadScales.
            BitmapCacher.armyTruckSkeleton = new SkeletonResources("Images/GameObjects/enemies/armyTruck/",armyTruckScale);
        }
    }

    public static void loadShotGunBullets()
    {
        if (BitmapCacher.shotGunBulletSkeleton == null)
        {
            // Uses shotGunBulletScale, which resetAll does not zero.
            BitmapCacher.shotGunBulletSkeleton = new SkeletonResources("Images/GameObjects/Bullets/shotGunBullets",BitmapCacher.shotGunBulletScale);
        }
    }

    public static void loadDirection()
    {
        if (BitmapCacher.directionSkeleton == null)
        {
            // Uses directionScale from loadScales.
            BitmapCacher.directionSkeleton = new SkeletonResources("Images/GameObjects/Direction/", directionScale);
        }
    }


    /**
     * Builds the laser animation and frame maps from every png found under Images/lasers/animated,
     * in the order collectAnimationFiles returns them. Runs once until disposeAll nulls
     * laserAnimationsMap.
     */
    public static void loadLaserAnimations() {
        if (BitmapCacher.laserAnimationsMap == null) {
            // Both maps are created before any file loads, so a failure partway leaves
            // laserAnimationsMap non-null and later calls skip the whole load.
            laserFramesMap = new DictionaryKeyValue<>();
            laserAnimationsMap = new DictionaryKeyValue<>();
            // The speed table is read again each time the maps are rebuilt.
            laserAnimSpeedsMap = LoadResources.readPropertiesFile("Configs/GameObjects/Bullets/laserAnimSpeeds.csv");

            //read all laser animation names in folder to load, then populate dictionary of animations
            ArrayList<String> animationPaths = new ArrayList<>();
            // relative is true, so paths arrive without their extension, which is the form passed
            // to SpriteFrame.loadFrames and the source of each map key.
            collectAnimationFiles("Images/lasers/animated", animationPaths, true);

            for (int i = 0; i < animationPaths.size(); i++) {
                // The FrameAnimation is created before the frames load; if loading throws, it is
                // discarded and nothing is stored for that path.
                FrameAnimation animation = new FrameAnimation(null);
                try {
                    SpriteFrame[] frames = SpriteFrame.loadFrames(animationPaths.get(i));
                    for (int j = 0; j < frames.length; j++) {
                        // Each frame image gets setWrap(1, 0) before the frames are shared with
                        // the animation and the map.
                        frames[j].image.setWrap(1, 0);
                    }

                    // The key is the last slash-separated segment. Example:
                    // Images/lasers/animated/red/beam1 gives beam1. Two files with the same name
                    // in different subfolders produce the same key.
                    String[] parts = animationPaths.get(i).split("/");
                    int speed = 150;
                    // A hit in the speed table is parsed with Integer.parseInt, so a value of 90
                    // gives speed 90; a non-integer value throws NumberFormatException, which the
                    // IOException handler below does not catch.
                    if (laserAnimSpeedsMap.get(parts[parts.length - 1]) != null)
                        speed = Integer.parseInt(laserAnimSpeedsMap.get((parts[parts.length - 1])));
                    // The same frames array goes into the animation and into laserFramesMap under
                    // the same key.
                    animation.setFrames(frames, speed);
                    laserAnimationsMap.put(parts[parts.length - 1], animation);
                    laserFramesMap.put(parts[parts.length - 1], frames);
                } catch (IOException e) {
                    // A path that fails is printed and skipped, and the loop continues with the
                    // next one.
                    e.printStackTrace();
                }
            }
        }
    }

    public static void loadSubmarine2Skeleton(){
        if(BitmapCacher.submarine2Skeleton == null){
            // Uses submarine2Scale from loadScales.
            BitmapCacher.submarine2Skeleton = new SkeletonResources("Images/GameObjects/enemies/waterEnemy/submarine2/", submarine2Scale);
        }
    }

    public static void loadSubmarine3Skeleton(){
        if(BitmapCacher.submarine3Skeleton == null){
            // Uses submarine3Scale from loadScales.
            BitmapCacher.submarine3Skeleton = new SkeletonResources("Images/GameObjects/enemies/waterEnemy/submarine3/", submarine3Scale);
        }
    }

    /**
     * Drops the four GUIData references without disposing them, unlike disposeAll.
     */
    public static void clearGuiBitmaps(){
        usdGuiBitmap =null;
        rcGuiBitmap =null;
        pcGuiBitmap =null;
        timeGuiBitmap =null;
    }

    public static void loadShootAnims(){
        // A fixed scale of 1.0.
        if (BitmapCacher.shootAnimsSkeleton == null)
            BitmapCacher.shootAnimsSkeleton = new SkeletonResources("Images/shootAnims/",1.0F);
    }

    /**
     * Loads the water variant of the selected skin into the shared playerSkeleton, then the CR gun
     * skeleton. The player part does nothing when playerSkeleton is already set, whatever variant
     * or skin it holds.
     */
    public static void loadPlayerSkeletonWater() {
        if (BitmapCacher.playerSkeleton == null) {
            Debug.log("Loading loadPlayerSkeleton");
            float scale = playerScale;
            // The atlas and skeleton paths are built from PlayerProfile.getSelectedSkin(), so a
            // skin change only takes effect after disposePlayerSkeleton has nulled the field.
            TextureAtlas atlas = Bitmap.loadAtlasScaled("Images/GameObjects/Player/Skin/" + PlayerProfile.getSelectedSkin() + "/skeleton.atlas");
            SkeletonBinary json = new SkeletonBinary(atlas);
            // playerScale is applied to the binary skeleton reader before parsing; it is 0 unless
            // loadScales has set it.
            json.setScale(scale);
            String path = "Images/GameObjects/Player/Skin/" + PlayerProfile.getSelectedSkin() + "/skel/max_water/";
            // When the skeleton file is not available, the atlas just loaded is disposed and the
            // method returns early, leaving playerSkeleton null and skipping crGunSkeleton, so a
            // later call tries both again.
            if (AssetsBundleManager.isUnavailable(path + "/skeleton.skel")) {
                atlas.dispose();
                return;
            }
            // The skeleton data is read through AssetsBundleManager's file handle for the same
            // path the availability check used.
            SkeletonData skeletonData = json.readSkeletonData(AssetsBundleManager.getFileHandle(path + "/skeleton.skel"));
            // The atlas goes into SkeletonResources together with the data; this class keeps no
            // separate reference to the atlas.
            BitmapCacher.playerSkeleton = new SkeletonResources(atlas, skeletonData);
        }

        if (BitmapCacher.crGunSkeleton == null) {
            // The CR gun is loaded at a fixed 0.1 scale, even when playerSkeleton was already set
            // before this call.
            BitmapCacher.crGunSkeleton = new SkeletonResources("Images/GameObjects/Player/guns/animated/CR_Gun", 0.1f);
        }
    }

    /**
     * Same steps as loadPlayerSkeletonWater but for the air variant; since both fill
     * playerSkeleton, only the first one run after a dispose takes effect.
     */
    public static void loadPlayerSkeletonWithGun() {
        if (BitmapCacher.playerSkeleton == null) {
            Debug.log("Loading loadPlayerSkeleton");
            float scale = playerScale;
            TextureAtlas atlas = Bitmap.loadAtlasScaled("Images/GameObjects/Player/Skin/" + PlayerProfile.getSelectedSkin() + "/skeleton.atlas");
            SkeletonBinary json = new SkeletonBinary(atlas);
            json.setScale(scale);
            // Only this folder differs from the water loader.
            String path = "Images/GameObjects/Player/Skin/" + PlayerProfile.getSelectedSkin() + "/skel/max_air/";
            if (AssetsBundleManager.isUnavailable(path + "/skeleton.skel")) {
                atlas.dispose();
                return;
            }
            SkeletonData skeletonData = json.readSkeletonData(AssetsBundleManager.getFileHandle(path + "/skeleton.skel"));
            BitmapCacher.playerSkeleton = new SkeletonResources(atlas, skeletonData);
        }

        if (BitmapCacher.crGunSkeleton == null) {
            BitmapCacher.crGunSkeleton = new SkeletonResources("Images/GameObjects/Player/guns/animated/CR_Gun", 0.1f);
        }
    }

    //walks the folder recursively and collects the paths of all png files
    public static void collectPngPaths(FileHandle folder, ArrayList<String> arrayList, boolean relative) {
        // Recurses into every entry for which isDirectory() is true and collects the rest by name. Results
        // from subfolders are appended in the order list() returns them, so the list order follows
        // that order.
        FileHandle[] array = folder.list();
        for (int i = 0; i < array.length; i++) {
            FileHandle fileHandle = array[i];
            if (fileHandle.isDirectory()) {
                collectPngPaths(fileHandle, arrayList, relative);
                continue;
            }

            // contains, not endsWith, so any entry whose extension() string has "png" anywhere in it is
            // collected.
            if (fileHandle.extension().contains("png")) {
                // The relative flag only picks which string form of the path is stored, pathWithoutExtension() or
                // path(). It has no effect on which entries are collected.
                if (relative)
                    arrayList.add(fileHandle.pathWithoutExtension());
                else
                    arrayList.add(fileHandle.path());
            }
        }

    }

    //prefers the extracted asset bundle folder when it exists
    public static boolean collectAnimationFiles(String folderName, ArrayList<String> arrayList, boolean relative) {
        // The extracted bundle folder is used when it exists; otherwise the folder is looked up
        // through Gdx.files.internal. Only one of the two is ever walked, never both.
        if (Gdx.files.local("assets_bundles_extracted/" + folderName).exists())
            collectPngPaths(Gdx.files.local("assets_bundles_extracted/" + folderName), arrayList, relative);
        else
            collectPngPaths(Gdx.files.internal(folderName), arrayList, relative);
        // Returns false on every path, so the result carries no information about which folder was
        // walked or whether anything was found.
        return false;
    }

    /**
     * Base variant: reads skeleton.skel from the skin's root folder and does not load
     * crGunSkeleton.
     */
    public static void loadPlayerSkeletonBase() {
        if (BitmapCacher.playerSkeleton == null) {
            Debug.log("Loading loadPlayerSkeleton");
            float scale = playerScale;
            TextureAtlas atlas = Bitmap.loadAtlasScaled("Images/GameObjects/Player/Skin/" + PlayerProfile.getSelectedSkin() + "/skeleton.atlas");
            SkeletonBinary json = new SkeletonBinary(atlas);
            json.setScale(scale);
            String path = "Images/GameObjects/Player/Skin/" + PlayerProfile.getSelectedSkin() + "/";
            // On a missing skeleton file it returns with playerSkeleton still null, so the next
            // call tries again.
            if (AssetsBundleManager.isUnavailable(path + "/skeleton.skel")) {
                return;
            }
            SkeletonData skeletonData = json.readSkeletonData(AssetsBundleManager.getFileHandle(path + "/skeleton.skel"));
            BitmapCacher.playerSkeleton = new SkeletonResources(atlas, skeletonData);
        }
    }

    public static void loadHeavyDrone(){
        if(BitmapCacher.heavyDroneSkeleton == null){
            // The heavy drone uses playerDroneScale, which is filled from the playerDrone key.
            BitmapCacher.heavyDroneSkeleton = new SkeletonResources("Images/GameObjects/Player/Drones/Heavy", playerDroneScale);
        }
    }

    public static void loadChaserDrone(){
        if(BitmapCacher.chaserDroneSkeleton == null){
            // The chaser drone uses the same playerDroneScale.
            BitmapCacher.chaserDroneSkeleton = new SkeletonResources("Images/GameObjects/Player/Drones/Chaser", playerDroneScale);
        }
    }

    public static void loadMachineGunDrones(){
        // The regular and alternate MG drones both use playerDroneScale; the alternate is only
        // rebuilt when the regular field is null.
        if(BitmapCacher.machineGunDroneSkeleton == null){
            //regular
            BitmapCacher.machineGunDroneSkeleton = new SkeletonResources("Images/GameObjects/Player/Drones/MG", playerDroneScale);
            //alternate
            BitmapCacher.machineGunDroneAlternateSkeleton = new SkeletonResources("Images/GameObjects/Player/Drones/MG/alternate", playerDroneScale);
        }
    }

    public static void loadMachineGun()
    {
        if (BitmapCacher.machineGunSkeleton == null)
        {
            // Uses machineGunScale from loadScales.
            BitmapCacher.machineGunSkeleton = new SkeletonResources("Images/GameObjects/Player/MachineGun", BitmapCacher.machineGunScale);
        }
    }

    public static void loadLaserNode()
    {
        if (BitmapCacher.laserNodeSkeleton == null)
        {
            // Uses laserNodeScale from loadScales.
            BitmapCacher.laserNodeSkeleton = new SkeletonResources("Images/GameObjects/laserNode",laserNodeScale);
        }
    }

    public static void loadSwitch()
    {
        if (BitmapCacher.switchSkeleton == null)
        {
            // Uses switchScale from loadScales.
            BitmapCacher.switchSkeleton = new SkeletonResources("Images/GameObjects/Switch/", switchScale);
        }
    }

    public static void loadVictoryScreens()
    {
        // Creates the three result-screen skeletons and the rate-us bitmaps the first time, or
        // again after disposeAll nulls levelClearSkeleton.
        if(levelClearSkeleton == null){
            // The scales 0.67, 1 and 0.67 are fixed here, not read from the config file.
            levelClearSkeleton = new SkeletonResources("Images/GUI/LevelClearScreen/",0.67f);
            victoryDefeatedSkeleton = new SkeletonResources("Images/GUI/VictoryDefeatedAnim/",1f);
            gameOverSkeleton = new SkeletonResources("Images/GUI/GameOverScreen/",0.67f);

            // The rate-us bitmaps have their own checks, but they are reached only inside the
            // levelClearSkeleton branch.
            if (rateUsEmptyBitmap == null) {
                rateUsEmptyBitmap = new Bitmap("Images/GUI/LevelClearScreen/rateUs/reviewEmpty.png");
            }

            if (rateUsFullBitmap == null) {
                rateUsFullBitmap = new Bitmap("Images/GUI/LevelClearScreen/rateUs/reviewFull.png");
            }

            if (rateUsBaseBitmap == null) {
                rateUsBaseBitmap=new Bitmap("Images/GUI/LevelClearScreen/rateUs/base.png");
            }

            // The pressed variant is created only together with submit, so it is not rebuilt while
            // rateUsSubmitBitmap is still set.
            if (rateUsSubmitBitmap == null) {
                rateUsSubmitBitmap = new Bitmap("Images/GUI/LevelClearScreen/rateUs/submit.png");
                rateUsSubmitPressedBitmap=new Bitmap("Images/GUI/LevelClearScreen/rateUs/submitPressed.png");
            }
        }
    }

    public static void loadHelicopter()
    {
        // Uses helicopterScale from loadScales.
        if(BitmapCacher.helicopterSkeleton == null){
            BitmapCacher.helicopterSkeleton = new SkeletonResources("Images/GameObjects/enemies/helicopter/",helicopterScale);
        }
    }

    public static void loadHealthBarBitmaps() {
        // All seven are created together when the frame bitmap is null; if one of the other six is
        // null on its own, it is not rebuilt until the frame bitmap is null too.
        if (BitmapCacher.healthBarFrameBitmap == null) {
            BitmapCacher.healthBarFrameBitmap = new Bitmap("Images/GUI/HealthBar/framebg.png");
            BitmapCacher.healthBarFillBitmap = new Bitmap("Images/GUI/HealthBar/fill.png");
            BitmapCacher.healthBarHpFrameBitmap = new Bitmap("Images/GUI/HealthBar/hpbarframe.png");
            BitmapCacher.bossIconBitmap = new Bitmap("Images/GUI/HealthBar/bossIcon.png");
            BitmapCacher.smallBarBitmap = new Bitmap("Images/GUI/HealthBar/SmallNormal/smallBar.png");
            BitmapCacher.smallFillBitmap = new Bitmap("Images/GUI/HealthBar/SmallNormal/smallFill.png");
            BitmapCacher.smallBarOutlineBitmap = new Bitmap("Images/GUI/HealthBar/SmallNormal/smallBar_outline.png");
        }
    }

    public static void loadConfetti() {
        // The confetti package is loaded on every call, outside the per-array checks.
        Bitmap.loadPackage("Images/Confetti/package");
        // One try block covers all ten loads: an IOException stops the remaining arrays in this
        // call, and the next call resumes with the first array that is still null.
        try {
            if (confettiCircleOrangeFrames == null)
                confettiCircleOrangeFrames = SpriteFrame.loadFrames("Images/Confetti/circle/orange/orange");
            if (confettiCircleRedFrames == null)
                confettiCircleRedFrames = SpriteFrame.loadFrames("Images/Confetti/circle/red/red");
            if (confettiCircleYellowFrames == null)
                confettiCircleYellowFrames = SpriteFrame.loadFrames("Images/Confetti/circle/yellow/yellow");
            if (confettiSquareBlueFrames == null)
                confettiSquareBlueFrames = SpriteFrame.loadFrames("Images/Confetti/square/blue/blue");
            if (confettiSquareGreenFrames == null)
                confettiSquareGreenFrames = SpriteFrame.loadFrames("Images/Confetti/square/green/green");
            if (confettiSquarePinkFrames == null)
                confettiSquarePinkFrames = SpriteFrame.loadFrames("Images/Confetti/square/pink/pink");
            if (confettiSquareOrangeFrames == null)
                confettiSquareOrangeFrames = SpriteFrame.loadFrames("Images/Confetti/square/orange/orange");
            if (confettiSquareRedFrames == null)
                confettiSquareRedFrames = SpriteFrame.loadFrames("Images/Confetti/square/red/red");
            if (confettiGroupFrames == null)
                confettiGroupFrames = SpriteFrame.loadFrames("Images/Confetti/group/group");
            if (confettiSparkleFrames == null)
                confettiSparkleFrames = SpriteFrame.loadFrames("Images/Confetti/sparkle/sparkle");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void loadTutorialScene() {
        // Uses tutorialSceneScale from loadScales.
        if (tutorialSceneSkeleton == null)
            tutorialSceneSkeleton = new SkeletonResources("Images/GUI/Tutorial/Scene/", tutorialSceneScale);
    }

    public static void loadTutorialPanel() {
        // Uses tutorialPanelScale from loadScales.
        if (BitmapCacher.tutorialPanelSkeleton == null)
            BitmapCacher.tutorialPanelSkeleton = new SkeletonResources("Images/GUI/Tutorial/Panel/", tutorialPanelScale);
    }


    public static void loadTank1()
    {
        // Uses tank1Scale from loadScales.
        if(tankT1Skeleton == null)
        {
            tankT1Skeleton = new SkeletonResources("Images/GameObjects/enemies/tank/t1/",tank1Scale);
        }
    }

    public static void loadTank3()
    {
        // Uses tank3Scale from loadScales.
        if (tankT3Skeleton == null)
        {
            tankT3Skeleton = new SkeletonResources("Images/GameObjects/enemies/tank/t3/",tank3Scale);
        }
    }

    public static void loadTank4()
    {
        // Uses tank4Scale from loadScales.
        if(tankT4Skeleton == null)
        {
            tankT4Skeleton = new SkeletonResources("Images/GameObjects/enemies/tank/t4/",tank4Scale);
        }
    }

    /**
     * Disposes the fifteen first-group bitmaps only when firstGroupBitmap1 is set, then nulls all
     * fifteen in either case. disposeAll calls it after the second group.
     */
    public static void disposeFirstBitmapGroup() {
        if (BitmapCacher.firstGroupBitmap1 != null) {
            BitmapCacher.firstGroupBitmap1.dispose();
            BitmapCacher.firstGroupBitmap2.dispose();
            BitmapCacher.firstGroupBitmap3.dispose();
            BitmapCacher.firstGroupBitmap4.dispose();
            BitmapCacher.firstGroupBitmap5.dispose();
            BitmapCacher.firstGroupBitmap6.dispose();
            BitmapCacher.firstGroupBitmap7.dispose();
            BitmapCacher.firstGroupBitmap8.dispose();
            BitmapCacher.firstGroupBitmap9.dispose();
            BitmapCacher.firstGroupBitmap10.dispose();
            BitmapCacher.firstGroupBitmap11.dispose();
            BitmapCacher.firstGroupBitmap12.dispose();
            BitmapCacher.firstGroupBitmap13.dispose();
            BitmapCacher.firstGroupBitmap14.dispose();
            BitmapCacher.firstGroupBitmap15.dispose();
        }
        // These assignments run even when the group was not loaded, so every field ends null.
        BitmapCacher.firstGroupBitmap1 = null;
        BitmapCacher.firstGroupBitmap2 = null;
        BitmapCacher.firstGroupBitmap3 = null;
        BitmapCacher.firstGroupBitmap4 = null;
        BitmapCacher.firstGroupBitmap5 = null;
        BitmapCacher.firstGroupBitmap6 = null;
        BitmapCacher.firstGroupBitmap7 = null;
        BitmapCacher.firstGroupBitmap8 = null;
        BitmapCacher.firstGroupBitmap9 = null;
        BitmapCacher.firstGroupBitmap10 = null;
        BitmapCacher.firstGroupBitmap11 = null;
        BitmapCacher.firstGroupBitmap12 = null;
        BitmapCacher.firstGroupBitmap13 = null;
        BitmapCacher.firstGroupBitmap14 = null;
        BitmapCacher.firstGroupBitmap15 = null;
    }

    /**
     * Works like disposeFirstBitmapGroup, with the first eleven members required and the last
     * three optional.
     */
    public static void disposeSecondBitmapGroup() {
        if (BitmapCacher.secondGroupBitmap1 != null) {
            BitmapCacher.secondGroupBitmap1.dispose();
            BitmapCacher.secondGroupBitmap2.dispose();
            BitmapCacher.secondGroupBitmap3.dispose();
            BitmapCacher.secondGroupBitmap4.dispose();
            BitmapCacher.secondGroupBitmap5.dispose();
            BitmapCacher.secondGroupBitmap6.dispose();
            BitmapCacher.secondGroupBitmap7.dispose();
            BitmapCacher.secondGroupBitmap8.dispose();
            BitmapCacher.secondGroupBitmap9.dispose();
            BitmapCacher.secondGroupBitmap10.dispose();
            BitmapCacher.secondGroupBitmap11.dispose();
            // Members 12 to 14 are checked one by one because the group can be loaded without
            // them.
            if (BitmapCacher.secondGroupBitmap12 != null) {
                BitmapCacher.secondGroupBitmap12.dispose();
            }
            if (BitmapCacher.secondGroupBitmap13 != null) {
                BitmapCacher.secondGroupBitmap13.dispose();
            }
            if (BitmapCacher.secondGroupBitmap14 != null) {
                BitmapCacher.secondGroupBitmap14.dispose();
            }
        }
        BitmapCacher.secondGroupBitmap1 = null;
        BitmapCacher.secondGroupBitmap2 = null;
        BitmapCacher.secondGroupBitmap3 = null;
        BitmapCacher.secondGroupBitmap4 = null;
        BitmapCacher.secondGroupBitmap5 = null;
        BitmapCacher.secondGroupBitmap6 = null;
        BitmapCacher.secondGroupBitmap7 = null;
        BitmapCacher.secondGroupBitmap8 = null;
        BitmapCacher.secondGroupBitmap9 = null;
        BitmapCacher.secondGroupBitmap10 = null;
        BitmapCacher.secondGroupBitmap11 = null;
        BitmapCacher.secondGroupBitmap12 = null;
        BitmapCacher.secondGroupBitmap13 = null;
        BitmapCacher.secondGroupBitmap14 = null;
    }

    /**
     * Releases only the player skeleton and leaves crGunSkeleton and everything else; it must run
     * before a different skin or variant can be loaded into playerSkeleton.
     */
    public static void disposePlayerSkeleton() {

        if (BitmapCacher.playerSkeleton != null)
            BitmapCacher.playerSkeleton.dispose();
        BitmapCacher.playerSkeleton = null;
    }

    /**
     * Gameplay path: enemy bullets, then additive VFX at vfxScale, or 0.3 when that is 0. It does
     * not load vfxSkeleton or textVfxSkeleton.
     */
    public static void loadGameplayEffects() {
        loadEnemyBullets(false);
        loadAdditiveVfx(false);
    }

    /**
     * GUI path: bullets, then VFX and additive VFX at the GUI scale, then a packing reset.
     * Whichever of this and loadGameplayEffects first finds the VFX fields null fixes their scale.
     */
    public static void loadGuiEffects() {
        loadEnemyBullets(true);
        loadVfx(true);
        loadAdditiveVfx(true);
        Bitmap.resetPacking();
    }

    public static void loadPatterns() {
        // A fixed scale of 1.0.
        if (patternsSkeleton == null) {
            patternsSkeleton = new SkeletonResources("Images/patterns/", 1.0F);
        }
    }

    public static void deallocate() {
        // Passes this class to Deallocator together with null and true; Deallocator decides what
        // is cleared.
        Deallocator.deallocate(BitmapCacher.class, null, true);
    }

    /**
     * Returns the argument unchanged.
     */
    public static Model passThrough(Model value) {
        return value;
    }

    /**
     * Returns the flag unchanged.
     */
    public static boolean passThroughFlag(boolean flag) {
        return flag;
    }
}
