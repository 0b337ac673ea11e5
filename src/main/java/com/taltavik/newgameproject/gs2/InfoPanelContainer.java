/*
 * Callbacks for a host that opens and closes an ability info panel and reacts to abilities used or
 * upgraded at a Spine bone.
 */
package com.taltavik.newgameproject.gs2;

import com.esotericsoftware.spine.Bone;

import com.taltavik.newgameproject.sf2.tabbedViews.AbilityButton;

public interface InfoPanelContainer {
    void onAbilityUsed(Bone anchor);

    void closeInfoPanel();

    void showInfoPanel(AbilityButton button);

    void onAbilityUpgraded(Bone anchor);
}
