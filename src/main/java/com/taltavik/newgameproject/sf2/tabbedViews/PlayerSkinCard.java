/*
 * Shows one skin as a selectable card: a selector skeleton from BitmapCacher with the skin's own
 * skeleton attached in its "selector" slot, a collision box for hit tests, and a text box holding
 * the upper-cased skin name. Each update re-picks the card's state animation, places the card at
 * the transform bone and the skin skeleton at the card's player bone, then updateBlueprint sets
 * the progress fill and slot attachments from the PlayerSkin and the wallet balance. The state is
 * chosen in the order maxed out, locked, upgradable, unlocked. A click plays that state's click
 * animation without looping and, for an unlocked skin, selects it in PlayerProfile.
 */
package com.taltavik.newgameproject.sf2.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.sf2.ViewSkinSelect;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class PlayerSkinCard implements AnimationEventListener {
    public SpineSkeleton skeleton;
    public Bone transform;
    public CollisionSpine collision;
    public PlayerSkin skin;
    public SpineSkeleton playerSkeleton;
    public ViewSkinSelect skinSelectView;
    public TextBox priceText;
    public static final int skinIdleAnimationId = PlatformService.getIdFromName("skinIdle");
    public int lockedAnimationId,unlockedAnimationId,upgradableAnimationId,maxOutAnimationId,
            lockedClickAnimationId,unlockedClickAnimationId,upgradableClickAnimationId,maxOutClickAnimationId;

    public int currentAnimation;
    public Bone blueprintBone,blueprintFillBone,playerBone,playerInfoBone;

    public PlayerSkinCard(ViewSkinSelect skinSelectView, String playerPNGPath, PlayerSkin skinUpgradeView, Bone transform) {
        this.skinSelectView = skinSelectView;
        this.skin = skinUpgradeView;
        this.transform = transform;

        // Called before the shared selector skeleton resource is read on the next line.
        BitmapCacher.loadAbilityViews();
        this.skeleton = new SpineSkeleton(this, BitmapCacher.playerSkinsSelectorSkeleton);
        collision = new CollisionSpine(skeleton.skeleton);

        // The 0.26 load scale applies to the skin skeleton; update also sets its root bone scale
        // from the transform each frame.
        playerSkeleton = new SpineSkeleton(this, new SkeletonResources(playerPNGPath, 0.26f));
        playerSkeleton.setAnimationLoop(skinIdleAnimationId, true);

        (skeleton.skeleton.findSlot("selector")).attachSkeleton(playerSkeleton);

        blueprintFillBone = skeleton.skeleton.findBone("blueprintFill");

        lockedAnimationId = PlatformService.getIdFromName("locked");
        unlockedAnimationId = PlatformService.getIdFromName("unlocked");
        upgradableAnimationId = PlatformService.getIdFromName("upgradable");
        maxOutAnimationId = PlatformService.getIdFromName("maxOut");
        lockedClickAnimationId = PlatformService.getIdFromName("locked_click");
        unlockedClickAnimationId = PlatformService.getIdFromName("unlocked_click");
        upgradableClickAnimationId = PlatformService.getIdFromName("upgradable_click");
        maxOutClickAnimationId = PlatformService.getIdFromName("maxOut_click");

        // Needs the eight animation ids above, so it must follow their lookup.
        selectAnimation();
        skeleton.skeleton.findBone("ability_notification");
        playerInfoBone = skeleton.skeleton.findBone("playerInfo");
        playerBone = skeleton.skeleton.findBone("player");
        // This box holds the skin's display name, upper-cased; drawLabel draws it at the
        // playerInfo bone.
        priceText = new TextBox(Game.fontWhiteChaoticAlt, 200, "" + skinUpgradeView.getName().toUpperCase(), 1, 1, 1, 0);

        blueprintBone = skeleton.skeleton.findBone("blueprint");
    }

    public boolean hitTest(float x, float y) {
        // True only when the box under the point is the one named "boundingbox"; other boxes of
        // the skeleton do not count.
        if (collision.getBoundingBoxName(x, y).equals("boundingbox"))
            return true;
        return false;
    }

    public boolean isUnlocked() {
        return skin.isUnlocked();
    }

    public void onClick() {
        Game.playSoundOne();
        // Plays the click variant chosen by selectAnimation; while it plays, checkAnimation finds
        // it current and leaves it alone.
        skeleton.setAnimationLoop(currentAnimation, false);

        if (isUnlocked()) {
            PlayerProfile.setSelectedSkin(skin.getId());
        }
    }



    public void drawLabel(PolygonBatch polyBatch) {
        priceText.draw(polyBatch, playerInfoBone.getWorldX(), playerInfoBone.getWorldY(), 1, 255, 255, 255, 255);
    }


    public void deallocate() {
        if (skeleton != null) {
            skeleton.dispose();
        }
        skeleton = null;

        if (collision != null) {
            collision.deallocate();
        }
        collision = null;

        if (playerSkeleton != null) {
            playerSkeleton.dispose();
        }
        playerSkeleton = null;
    }

    public void draw(PolygonBatch polyBatch) {
        SpineSkeleton.renderSkeleton(polyBatch, skeleton.skeleton);
    }

    public void drawPrice(PolygonBatch polyBatch) {
        int cost = skin.getCost();
        // A balance of 4 against a cost of 10 gives "4/10". A cost of 0 or less shows "Free"
        // unless the skin is maxed out, in which case nothing is drawn.
        String text = "" + PlayerWallet.getBalance(skin.getType()) + "/" + cost;

        if (cost > 0) {
            Game.fontNumberChaotic.drawStringAtBone(polyBatch, text, blueprintBone, transform.getScaleX() / 1.3f);
        } else {
            if (!skin.isMaxedOut()) {
                Game.fontNumberChaotic.drawStringAtBone(polyBatch, "Free", blueprintBone, transform.getScaleX() / 1.3f);
            }

        }
        if (Debug.debugMode) {
            Bitmap.drawPoint(polyBatch, transform.getWorldX(), transform.getWorldY());
        }

    }

    public void checkAnimation() {
        // In most frames the skeleton loops the state animation, which differs from the stored
        // click id. selectAnimation then runs, and it restarts a loop only when the state has
        // changed.
        if (skeleton.currentAnimation != currentAnimation) {
            selectAnimation();
        }
    }

    public final void updateBlueprint() {
        if (skin.isUnlocked()) {
            if (!skin.isMaxedOut()) {
                int fullPrice = skin.getCost();
                int currentBalance = PlayerWallet.getBalance(skin.getType());
                // Fill scale is balance over cost times 10, capped at 10: a balance of 4 against a
                // cost of 10 gives 4, and a balance of 15 gives 10. A cost of 0 makes this float
                // division infinite or NaN without throwing, and the else branch replaces that
                // with 10. Locked or maxed-out skins keep their previous fill scale.
                float amount = (currentBalance * 1.0f) / (fullPrice * 1.0f) * 10;
                if (fullPrice != 0) {
                    if (amount >= 10) {
                        amount = 10f;
                    }
                } else {
                    amount = 10f;
                }
                blueprintFillBone.setScaleX(amount);
            }
        }

        // Requires the view's selectedSkin to be set; only the card matching its id shows the
        // "selectedPanel" attachment.
        if (skinSelectView.selectedSkin.getId().equals(skin.getId())) {//selected
            skeleton.skeleton.setAttachment("selectedPanel", "selectedPanel");
        } else {
            skeleton.skeleton.setAttachment("selectedPanel", null);
        }

        // Maxed-out skins hide both blueprint attachments. Upgradable skins get the green fill and
        // the arrow; others get the blue fill and an attachment named by the tier's string form.
        if (skin.isMaxedOut()) { //maxedOut
            skeleton.skeleton.setAttachment("blueprintFill", null);
            skeleton.skeleton.setAttachment("blueprint", null);
        } else if (skin.isUpgradable()) {
            skeleton.skeleton.setAttachment("blueprintFill", "blueprintFill_green");
            skeleton.skeleton.setAttachment("blueprint", "arrow");
        } else {
            skeleton.skeleton.setAttachment("blueprintFill", "blueprintFill_blue");
            skeleton.skeleton.setAttachment("blueprint", ""+skin.getTier());
        }
    }

    /**
     * The maxed-out check comes first, so a maxed-out skin gets the maxOut animations even if
     * another check would also hold. Each branch starts its loop only when that loop is not
     * already playing, so calling this every frame does not restart it.
     */
    public void selectAnimation() {
        if (skin.isMaxedOut()) {
            currentAnimation = maxOutClickAnimationId;
            if (skeleton.currentAnimation != maxOutAnimationId) {
                skeleton.setAnimationLoop(maxOutAnimationId, true);
            }
        } else if (!skin.isUnlocked()) {
            currentAnimation = lockedClickAnimationId;
            if (skeleton.currentAnimation != lockedAnimationId) {
                skeleton.setAnimationLoop(lockedAnimationId, true);
            }
        } else if (skin.isUpgradable()) {
            currentAnimation = upgradableClickAnimationId;
            if (skeleton.currentAnimation != upgradableAnimationId) {
                skeleton.setAnimationLoop(upgradableAnimationId, true);
            }
        } else {
            currentAnimation = unlockedClickAnimationId;
            if (skeleton.currentAnimation != unlockedAnimationId) {
                skeleton.setAnimationLoop(unlockedAnimationId, true);
            }
        }
    }

    public void update() {
        checkAnimation();

        if (skinSelectView == null) {
            skeleton.skeleton.setPosition(transform.getWorldX(), transform.getWorldY());
        } else {
            skeleton.skeleton.setPosition(transform.getWorldX(), transform.getWorldY());
        }
        skeleton.skeleton.getRootBone().setScale(transform.getScaleX(), transform.getScaleY());

        if(priceText!=null){
            // Uses the same transform scale divided by 1.3 as drawPrice, times the playerInfo
            // bone's own scale.
            priceText.setScale(playerInfoBone.getScaleX()*(transform.getScaleX()/1.3f));
        }
        skeleton.update();
        collision.update();

        // Runs after the card skeleton's update, so the player bone's world position is from this
        // frame.
        playerSkeleton.skeleton.setPosition(playerBone.getWorldX(), playerBone.getWorldY());
        playerSkeleton.update();
        playerSkeleton.skeleton.getRootBone().setScale(transform.getScaleX(), transform.getScaleY());

        updateBlueprint();
    }

    @Override
    public void onAnimationLoop(int animationId, int repeatCount) {

    }

    @Override
    public void onAnimationEvent(int animationId, float time, String label) {

    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Only the locked click calls selectAnimation on completion, which returns the card to its
        // looping locked animation.
        if (animationId == lockedClickAnimationId ) {
            selectAnimation();
        }
    }
}
