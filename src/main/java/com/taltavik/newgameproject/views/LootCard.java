/*
 * A reward card on the card-opening screen, built from three Spine skeletons: the card, the rarity
 * stars, and an additive effect. Touching an unopened card sets the star skin to the item's
 * rarity, plays the open animation once and starts the rarity effect. An animation event then
 * marks the card opened and swaps the openCards slot to the rarity attachment; when one of the
 * rarity effect animations completes, the card returns to idle. Texts, widths and the icon are
 * worked out once in the constructor, from InformationCenter data when the item has it and from
 * fixed currency cases otherwise.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.menu.SelectableButton;
import com.taltavik.newgameproject.shop.Information;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.LootCrate;
import com.taltavik.newgameproject.shop.OpenCardScreen;
import com.taltavik.newgameproject.shop.SkillsTracker;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

public class LootCard extends GameObject implements SelectableButton {
    public final OpenCardScreen screen;
    public LootCrate.Item item;
    public SpineSkeleton skeleton;
    public SkeletonAnimation rarityAnimation;
    /**
     * Static and shared by every card: loaded on first construction and freed for all cards only
     * by releaseResources.
     */
    public static SkeletonResources cardResources;
    public static SkeletonResources starResources;
    /**
     * The slot and anchor bones are found by name on the card skeleton in the constructor and
     * drive where texts, stars and icon are drawn.
     */
    public Slot openCardsTrack;
    public Bone nameAnchor;
    public Bone productsAnchor;
    public Bone titleAnchor;
    public String nameText;
    public String categoryText;
    public Bitmap icon;
    /**
     * Widths are unscaled; drawEntity multiplies them by the matching scale.
     */
    public float nameWidth;
    public float categoryWidth;
    public Bone bottomTitleAnchor;
    public String bottomText;
    public float bottomWidth;
    /**
     * These scales are set to 0.8 as side effects of the get*Text methods.
     */
    public float nameScale;
    public float categoryScale;
    public float bottomScale;
    // Guards against re-entrant disposal.
    public boolean disposing = false;
    /**
     * True from reveal until a rarity effect animation completes; it controls whether the effect
     * skeleton is updated and drawn.
     */
    public boolean revealed = false;
    public float iconScaleX = 1;
    public float iconScaleY = 1;
    /**
     * Filled by loadIcon: "x1" for weapon parts and HUD items, empty otherwise.
     */
    public String iconLabel;
    public float iconRotation;

    public LootCard(int id, float x, float y, LootCrate.Item item, OpenCardScreen cardScreen) {
        super(id);
        screen = cardScreen;
        this.item = item;

        position.x = x;
        position.y = y;

        // This must come before the SkeletonAnimation constructors, which read the static
        // resources.
        loadResources();

        animation = new SkeletonAnimation(this, cardResources);
        animation.setAnimation(Constants.LOOT_CARD.IDLE, true, -1);
        rarityAnimation = new SkeletonAnimation(this, starResources);

        collision = new CollisionSpine(animation.spineSkeleton.skeleton);

        openCardsTrack = animation.spineSkeleton.skeleton.findSlot("openCards");
        nameAnchor = animation.spineSkeleton.skeleton.findBone("name");
        productsAnchor = animation.spineSkeleton.skeleton.findBone("products");
        titleAnchor = animation.spineSkeleton.skeleton.findBone("title");
        bottomTitleAnchor = animation.spineSkeleton.skeleton.findBone("bottomTitle");

        nameText = item.id;
        categoryText = getCategoryText(item).toUpperCase();
        // Widths are measured with the screen view's font, the same font drawEntity draws with.
        categoryWidth = screen.view.font.getStringWidth(categoryText);
        nameText =getNameText(item).toUpperCase();
        nameWidth = screen.view.font.getStringWidth(nameText);

        icon = loadIcon(item);

        bottomText = getBottomText(item).toUpperCase();
        bottomWidth = screen.view.font.getStringWidth(bottomText);

        initSkeleton(x, y);
    }

    public String getRarityKey(LootCrate.ItemRarity rarity) {
        switch (rarity) {
            case Common:
                return "common";
            case Epic:
                return "epic";
            case Legendary:
                return "legendary";
            case Rare:
                return "rare";
        }
        // Unmatched rarity gives null, which is then used as the attachment name in
        // onAnimationEvent.
        return null;
    }

    /**
     * Same mapping as getRarityKey but to effect animation ids; -1 is returned when no case
     * matches, and reveal passes the result to setAnimationLoop.
     */
    public final int getRarityAnimation(LootCrate.ItemRarity rarity) {
        switch (rarity) {
            case Common:
                return AdditiveVFX.COMMON;
            case Epic:
                return AdditiveVFX.EPIC;
            case Legendary:
                return AdditiveVFX.LEGENDARY;
            case Rare:
                return AdditiveVFX.RARE;
        }
        return -1;
    }


    public static void loadResources() {
        if (cardResources == null)
            cardResources = new SkeletonResources("Images/GUI/Menu/GUIPallate/", 0.7f);
        if (starResources == null)
            starResources = new SkeletonResources("Images/GUI/storeItemAssets/stars", 0.5f);
    }

    public static void releaseResources() {
        if (cardResources != null) cardResources.dispose();
        cardResources = null;

        if (starResources != null) starResources.dispose();
        starResources = null;
    }

    public boolean opened = false;

    public boolean isOpened() { return opened; }

    @Override
    public void onAnimationEvent(int trackIndex, float time, String eventName) {
        opened = true;
        // Any animation event reported to this card marks it opened and shows the rarity's
        // openCards attachment.
        openCardsTrack.setAttachment(animation.spineSkeleton.skeleton.getAttachment("openCards", getRarityKey(item.rarity)));
    }

    @Override
    public void onAnimationComplete(int trackIndex) {
        // Only the four rarity effect ids end the reveal; other completions leave the current
        // animation running.
        if (trackIndex == AdditiveVFX.LEGENDARY || trackIndex == AdditiveVFX.EPIC || trackIndex == AdditiveVFX.RARE || trackIndex == AdditiveVFX.COMMON) {
            revealed = false;
            animation.setAnimation(Constants.LOOT_CARD.IDLE, true, -1);
        }
    }

    public final String getRarityName(LootCrate.ItemRarity rarity) {
        // The lowercased toString of the rarity, used as the star skin name when touched.
        return rarity.toString().toLowerCase();
    }

    /**
     * The order of checks decides the icon: weapon parts are rotated 45 degrees; ids containing
     * "drone" (ignoring case), adrenaline and airstrike load a HUD image at double scale; other
     * known items use store images; the two currencies have fixed images; any other id falls back
     * to a single default image.
     */
    public final Bitmap loadIcon(LootCrate.Item item) {
        iconLabel = "";
        Information information = InformationCenter.getInformation(item.id);

        if(information != null) {
            if (information.isWeaponPart()) {
                iconRotation = 45f;
                iconLabel = "x1";
                return new Bitmap("Images/GUI/storeItemAssets/images/" + item.id);
            } else if(information.id.toUpperCase().contains("Drone".toUpperCase()) || information.id.toUpperCase().equals("adrenaline".toUpperCase()) || information.id.toUpperCase().equals("airstrike".toUpperCase())) {
                iconScaleX = 2;
                iconScaleY = 2;
                iconLabel = "x1";
                return new Bitmap("Images/GUI/GamePlayView/HUD/" + item.id + ".png");
            } else {
                return new Bitmap("Images/GUI/storeItemAssets/images/" + item.id);
            }
        } else if(item.id.equals("RegularCurrency")) {
            return new Bitmap("Images/GUI/cash.png");

        } else if(item.id.equals("PremiumCurrency")) {
            return new Bitmap("Images/GUI/PC.png");

        } else {
            return new Bitmap("Images/GUI/storeItemAssets/images/USD.png");

        }
    }

    /**
     * Priority: weapon part, category 9 as gadget, skill, then an id containing "drone" in any
     * case; after that the display name, the currency words, or the raw id. The constructor
     * uppercases the result, so category 9 shows "GADGET".
     */
    public final String getCategoryText(LootCrate.Item item) {
        categoryScale = 0.8f;
        Information information = InformationCenter.getInformation(item.id);

        if(information != null) {
            if (information.isWeaponPart()) return "weapon part";
            if (information.category == 9) return "gadget";
        }

        if(SkillsTracker.isSkill(item.id)) {
            return "skill";
        }

        if(item.id.toUpperCase().contains("Drone".toUpperCase())) return "Drone";

        if(information != null) {
            return information.displayName;
        } else if(item.id.equals("RegularCurrency")) {
            return "cash";
        } else if(item.id.equals("PremiumCurrency")) {
            return "gold";
        } else {
            return item.id;
        }
    }

    /**
     * Both information branches return the display name. Currencies put the count in front, so 250
     * RegularCurrency becomes "250 CASH" after uppercasing.
     */
    public final String getNameText(LootCrate.Item item) {
        nameScale = 0.8f;
        Information information = InformationCenter.getInformation(item.id);

        if(information != null && information.isWeaponPart()) {
            return information.displayName;
        } else if(information != null) {
            return information.displayName;
        } else if(item.id.equals("RegularCurrency")) {
            return item.count + " cash";
        } else if(item.id.equals("PremiumCurrency")) {
            return item.count + " gold";
        } else {
            return item.id;
        }
    }

    /**
     * A weapon part with 3 of 10 parts shows "PARTS: 3 / 10". A skill count of 1 shows "+1 HOUR",
     * and 2 shows "+2 HOURS". Anything else repeats the name text.
     */
    public final String getBottomText(LootCrate.Item item) {
        bottomScale = 0.8f;
        Information information = InformationCenter.getInformation(item.id);

        if(information != null && information.isWeaponPart()) {
            return "Parts: " + item.count + " / " + information.requiredParts;
        } else if(SkillsTracker.isSkill(item.id)) {
            return "+" + item.count + " Hour" +  (item.count == 1 ? "" : "s");
        } else {
            return getNameText(item);
        }
    }

    @Override
    public void update() {
        // The card animation is updated first, then the star skeleton is placed at the products
        // anchor's world position.
        animation.update();
        rarityAnimation.setPosition(productsAnchor.getWorldX(), productsAnchor.getWorldY(), 0);
        collision.update();
        if (revealed) {
            // The effect root is rescaled to 2 on every frame while revealed.
            skeleton.skeleton.getRootBone().setScale(2.0f);
            skeleton.update();
        }

    }

    public void initSkeleton(float x, float y) {
        // Loads the shared effect data before the skeleton is built from
        // BitmapCacher.additiveVfxSkeleton. The effect stays at the card's starting x and y
        // because update never moves it.
        BitmapCacher.loadAdditiveVfx(false);

        skeleton = new SpineSkeleton(this, BitmapCacher.additiveVfxSkeleton);

        skeleton.skeleton.setX(x);
        skeleton.skeleton.setY(y);
    }

    public void renderSkeleton(PolygonBatch batch, Point point) {
        if (revealed)
            SpineSkeleton.renderSkeletonAtOrigin(batch, skeleton.skeleton,true);
    }

    public void onTouch(int touchId, float thisPointX, float thisPointY) {
        // Until the animation event sets opened, the OPEN check blocks repeat taps from restarting
        // the open sequence.
        if(disabled || opened) return;
        if (animation.currentAnimation == Constants.LOOT_CARD.OPEN) return;
        String slotName = collision.getBoundingBoxName(thisPointX, thisPointY);

        if (!"".equals(slotName)) {
            rarityAnimation.spineSkeleton.setSkin(getRarityName(item.rarity), true);
            // The open animation plays once and does not loop.
            animation.setAnimation(Constants.LOOT_CARD.OPEN, false, 1);
            reveal();
            return;
        }

    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void releaseButton() {

    }

    @Override
    public void select() {

    }

    public void reveal() {
        revealed = true;
        // The effect plays once; its completion in onAnimationComplete ends the reveal.
        skeleton.setAnimationLoop(getRarityAnimation(item.rarity), false);
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setHit(boolean hit) {

    }

    @Override
    public void setRotation(float degree) {

    }

    @Override
    public void deselect() {

    }

    @Override
    public void destroy() {
        // Frees only this card's skeleton, icon and star animation. The static card and star
        // resources stay loaded until releaseResources is called.
        if (disposing) return;
        disposing = true;
        item = null;
        if (skeleton != null) skeleton.dispose();
        skeleton = null;

        titleAnchor = null;
        nameAnchor = null;
        productsAnchor = null;
        if (icon != null) icon.dispose();
        icon = null;
        bottomTitleAnchor = null;
        openCardsTrack = null;
        if (rarityAnimation != null) rarityAnimation.deallocate();
        rarityAnimation = null;
        super.destroy();
        disposing = false;
    }

    @Override
    public float getX() {
        return position.x;
    }

    @Override
    public float getWidth() {
        return animation.getWidth();
    }

    @Override
    public float getZ() {
        return position.z;
    }

    @Override
    public float getHeight() {
        return animation.getHeight();
    }

    @Override
    public float getY() {
        return position.y;
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void onRemoved() {

    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraPoint) {
        SpineSkeleton.renderSkeleton(batch, animation.spineSkeleton.skeleton);
        collision.paint(batch, Point.ZERO);
        // Texts, stars and icon appear only after opening. Each text is centered on its anchor by
        // scaled width and half a line height; width 200 at scale 0.8 on an anchor at x 500 starts
        // at 420.
        if(opened) {
            float x = nameAnchor.getWorldX();
            float y = nameAnchor.getWorldY();
            float h = screen.view.font.getLineHeight();
            screen.view.font.drawString(nameText, batch, x - nameWidth * nameScale / 2f, y - h / 2f, 255, 255, 255, 255, nameScale);

            x = titleAnchor.getWorldX();
            y = titleAnchor.getWorldY();
            h = screen.view.font.getLineHeight();
            screen.view.font.drawString(categoryText, batch, x - categoryWidth * categoryScale / 2f, y - h / 2f, 255, 255, 255, 255, categoryScale);

            x = bottomTitleAnchor.getWorldX();
            y = bottomTitleAnchor.getWorldY();
            h = screen.view.font.getLineHeight();
            screen.view.font.drawString(bottomText, batch, x - bottomWidth * bottomScale / 2f, y - h / 2f, 255, 255, 255, 255, bottomScale);

            SpineSkeleton.renderSkeleton(batch, rarityAnimation.spineSkeleton.skeleton);
            x = productsAnchor.getWorldX();
            y = productsAnchor.getWorldY();
            // The icon is centered on the products anchor and rotated and scaled about its own
            // center.
            Bitmap.drawBitmapTransformed(batch, icon, x - icon.getWidth() / 2, y - icon.getHeight() / 2, icon.getWidth()/2, icon.getHeight()/2, iconRotation, iconScaleX, iconScaleY);



            // The label is drawn at full scale, offset by 25 on each axis from the products
            // anchor.
            screen.view.font.drawString(iconLabel, batch, x + 25, y + 25, 255, 255, 255, 255, 1);

        }

    }
}
