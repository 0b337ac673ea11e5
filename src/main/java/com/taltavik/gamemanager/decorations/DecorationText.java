/*
 * Draws a single- or multi-line text label at a map-placed position, aligning it with anchor
 * fractions taken from the entity's bounds. Text comes from the map's "text" attribute at
 * construction and can be replaced later through setText. An owner named by "belongsTo" is linked
 * in loadTutorialEntities, and a data bar owner gets this label as its text decoration. Visibility
 * is set either by setEnabled or, on each updateVisuals call, by the "hideCondition" list, and
 * dispose also disposes the font and the owner.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.guiDatabar.GUIDataBarAbstract;
import com.taltavik.newgameproject.shop.Cost;

public class DecorationText extends Entity {
    public String[] textLines;
    public String text;
    public float anchorX;
    public float anchorY;
    public boolean isMultiLine;
    public GameFont font;
    public int red = 255;
    public int green = 255;
    public int blue = 255;
    public int alpha = 255;
    public String[] hideConditions;
    public Entity owner;
    public boolean isDisposing2 = false;

    public DecorationText (EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        this.font = entityMapInfo.font;
        this.text = entityMapInfo.attributes.getOrDefault("text", "No Text From Map");

        // Bounds must be computed before updateAnchors, which derives the anchor fractions from
        // them.
        updateBounds();
        updateAnchors();
        
        if (Game.isLiteBuild) {
            // In lite builds, a price made of digits plus one trailing character (spaces ignored)
            // is converted: "120 |" becomes "120|", the digits "120" go through Cost.convertCost,
            // and the truncated result gets the currency symbol appended. Anything before the last
            // character that is not an integer makes parseInt throw.
            if (this.text.contains("|") && text.replace(" ", "").length() > 1) {
                this.text = (int) Cost.convertCost(Integer.parseInt(text.replace(" ", "").substring(0,text.replace(" ", "").length() - 1)))+ GameFont.currencySymbol;
            }
            // Any remaining "|" markers become the currency symbol.
            this.text = text.replace("|", GameFont.currencySymbol);
        }
        // The map text marks line breaks with the two characters backslash and n, not with a real
        // newline.
        if (this.text.contains("\\n")) {
            isMultiLine = true;
            textLines = Utility.splitString(this.text, "\\\\n");
        }
    }

    /**
     * Stores where position sits inside the bounds as fractions from the left and top edges, which
     * drawEntity multiplies by the string width and line height. With left 0, right 200 and x 50,
     * anchorX is 0.25; left offsets under 0.1 snap to 0, so text placed at the left bound is
     * left-aligned exactly.
     */
    public final void updateAnchors () {
        float width = Math.abs(this.boundsLeft - this.boundsRight);
        float leftPositionDiff = Math.abs(this.boundsLeft - this.position.x);
        if (leftPositionDiff < 0.1) leftPositionDiff = 0.0f;
        this.anchorX = leftPositionDiff / width;

        float height = Math.abs(this.boundsTop - this.boundsBottom);
        float topPositionDiff = Math.abs(this.boundsTop - this.position.y);
        this.anchorY = topPositionDiff / height;
    }

    @Override
    public void updateLogic () {
    }

    @Override
    public void handleAnimationEvent (int frameIndex, float time, String functionName) {
    }

    @Override
    public void handleInteraction (int endedCollision) {
    }

    @Override
    public void resetState () {
    }

    /**
     * Passing true hides the label; only an owner whose typeId is 348 is hidden or shown along
     * with it.
     */
    public void setEnabled (boolean state) {
        this.isHidden = state;
        if (owner == null) {
            return;
        }
        if (this.owner.typeId == 348) {
            owner.isHidden = state;
        }
    }

    public void setText (String s) {
        if (s == null) s = "";
        // Unchanged text is ignored, so repeated calls with the same value keep the existing line
        // split.
        if (!this.text.equals(s)) {
            text = s;
            if (text.contains("\\n")) {
                isMultiLine = true;
                textLines = Utility.splitString(text, "\\n");
            }
            else {
                isMultiLine = false;
                textLines = null;
            }
        }
    }

    @Override
    public boolean isInRect (Rect rect) {
        return isWithinRect(rect);
    }

    @Override
    public boolean isWithinRect (Rect rect) {
        // GUI labels are tested against the screen after removing the camera offset, and the rect
        // argument is not used.
        if (this.isGUIEntity) {
            if (this.position.x - PolygonMap.cameraOffset.x < GameManager.screenWidth && this.position.x - PolygonMap.cameraOffset.x > 0 && this.position.y - PolygonMap.cameraOffset.y < GameManager.screenHeight && this.position.y - PolygonMap.cameraOffset.y > 0) {
                return true;
            }
            else {
                return false;
            }
        }

        // World labels need their x position strictly inside the rect horizontally and their
        // vertical bounds overlapping it, with top as the smaller y.
        if (this.position.x > rect.left && this.position.x < rect.right && this.boundsTop < rect.bottom && this.boundsBottom > rect.top) {
            return true;
        }
        return false;
    }

    @Override
    public void updateBounds () {
        // Bounds are the map's stored offsets (left, top, right, bottom) added to the current
        // position.
        this.boundsLeft = this.position.x + this.mapInfo.bounds[0];
        this.boundsTop = this.position.y + this.mapInfo.bounds[1];

        this.boundsRight = this.position.x + this.mapInfo.bounds[2];
        this.boundsBottom = this.position.y + this.mapInfo.bounds[3];
    }

    @Override
    public void loadTutorialEntities () {
        super.loadTutorialEntities();
        if (this.mapInfo.attributes.containsKey("belongsTo")) {
            // The owner is looked up by name in the map's entity table; a data bar owner keeps a
            // reference to this label, and its current display value is shown at once.
            owner = PolygonMap.entitiesByName.get(this.mapInfo.attributes.get("belongsTo"));
            if (owner instanceof GUIDataBarAbstract) {
                GUIDataBarAbstract barObj = (GUIDataBarAbstract) owner;
                barObj.textDecoration = this;
                this.setText("" + barObj.getDisplayValue());
            }
        }

        String hConditions = mapInfo.attributes.get("hideCondition");

        if (hConditions != null) {
            // Several hide conditions are separated by "|", and any one of them being true hides
            // the label.
            hideConditions = Utility.splitString(hConditions, "\\|");
        }
        // Stamina-related labels in lite builds stay hidden: clearing the conditions stops
        // updateVisuals from showing them again.
        if (Game.isLiteBuild && this.mapInfo.attributes.containsKey("isStaminaRelated")) {
            hideConditions = null;
            this.isHidden = true;
        }
    }

    @Override
    public void updateVisuals () {
        // With no conditions, isHidden is left to setEnabled and loadTutorialEntities. Otherwise
        // the first true condition hides the label and ends the scan, and the label is shown only
        // when all conditions are false.
        if (this.hideConditions != null) {
            for (int i = 0; i < this.hideConditions.length; i++) {
                if (GUIData.checkCondition(null, this.hideConditions[i])) {
                    this.isHidden = true;
                    break;
                }
                else {
                    this.isHidden = false;
                }
            }
        }
    }

    @Override
    public void dispose () {
        // The flag makes a dispose call that arrives while this one is running return at once; it
        // is cleared at the end so the label can be disposed again later.
        if (isDisposing2) return;
        isDisposing2 = true;
        if (this.font != null) this.font.dispose();
        this.font = null;
        if (owner != null) owner.dispose();
        owner = null;
        textLines = null;
        super.dispose();
        isDisposing2 = false;
    }

    @Override
    public void drawEntity (PolygonBatch batch, Point point) {
        if (isHidden) return;

        // Each line is aligned by its own width with the same anchors, and line i drops by i * 1.5
        // line heights: with line height 20 and scale Y 1, lines start at offsets 0, 30 and 60.
        if (isMultiLine) {
            for (int i = 0; i < textLines.length; i++) {
                this.font.drawString(textLines[i], batch, this.position.x - font.getStringWidth(textLines[i]) * getScaleValue() * this.anchorX - point.x, this.position.y - this.anchorY * font.getLineHeight() * getScaleY() + i * 1.5f * font.getLineHeight() * getScaleY() - point.y, red, green
                        , blue, alpha, getScaleValue(), getScaleY());
            }
            return;
        }
        // Subtracting width * scale * anchorX moves the start left, so anchorX 0.5 centres the
        // text on position; point is then subtracted from both coordinates.
        this.font.drawString(this.text, batch, this.position.x - font.getStringWidth(this.text) * getScaleValue() * this.anchorX - point.x, this.position.y - this.anchorY * font.getLineHeight() * getScaleY() - point.y, red, green
                , blue, alpha, getScaleValue(), getScaleY());
    }

}
