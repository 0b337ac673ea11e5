/*
 * Callback that RewardCard.onTouch uses to report a touch on a card's bounding box.
 */
package com.taltavik.newgameproject.sf2;

public interface RewardCardListener {
    void onCardClicked(RewardCard clickedCard);
}
