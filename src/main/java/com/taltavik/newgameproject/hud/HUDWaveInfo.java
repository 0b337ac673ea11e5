/*
 * Shows the current wave number on a Spine skeleton and runs the wave, completion and score
 * animation sequences. The constructor loads the skeleton and the incrementing sound, finds the
 * three digit slots, and stores each slot's ten digit attachments. refreshWaveDisplay starts the
 * wave banner and sets the digits. onAnimationComplete then moves through the sequence and calls
 * ScoreManager at two points. An idle animation is started with a count of -1, and no step follows
 * it here, so the sequence stops there until another animation is played.
 */
package com.taltavik.newgameproject.hud;

import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;

import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

/**
 * Wave counter HUD. Three digit slots of a Spine skeleton get their attachments swapped to show a
 * number. Its banner, completion and score animations are chained through onAnimationComplete.
 */
public class HUDWaveInfo implements AnimationEventListener
{
    public SpineSkeleton skeleton;

    public Slot hundredsSlot;
    public Slot tensSlot;
    public Slot onesSlot;
    public DictionaryKeyValue<Integer, Attachment> hundredsImages;
    public DictionaryKeyValue<Integer, Attachment> tensImages;
    public DictionaryKeyValue<Integer, Attachment> onesImages;

    public Timer timer;

    public HUDWaveInfo()
    {
        BitmapCacher.loadWaveHud();
        SoundManager.loadIncrementing();

        skeleton = new SpineSkeleton(this, BitmapCacher.waveHudSkeleton);

        // The slots are named "0", "1" and "2", and the digits fill them from the first slot
        // onward.
        hundredsSlot = skeleton.skeleton.findSlot("0");
        tensSlot     = skeleton.skeleton.findSlot("1");
        onesSlot     = skeleton.skeleton.findSlot("2");
        hundredsImages = new DictionaryKeyValue<>();
        tensImages     = new DictionaryKeyValue<>();
        onesImages     = new DictionaryKeyValue<>();

        loadDigitImages(hundredsSlot,hundredsImages);
        loadDigitImages(tensSlot,tensImages);
        loadDigitImages(onesSlot,onesImages);

    }
    public final int getElapsedTime()
    {
        return timer.getElapsedTime();
    }
    /**
     * For each digit 0-9, takes the attachment named by that digit from the slot's index and
     * stores it under the digit, so showNumber can look it up by value.
     */
    public final void loadDigitImages(Slot slot, DictionaryKeyValue<Integer, Attachment> dictionaryKeyValue)
    {
        for (int i = 0; i < 10; i++)
        {
            Attachment attachment = skeleton.skeleton.getAttachment(slot.getData().getIndex(), i + "");
            dictionaryKeyValue.put(i, attachment);
        }
    }
    public final void showNumber(int number)
    {
        // A single digit goes in the first slot and the other two are cleared. For example, 7
        // shows only "7".
        if (number < 10)
        {
            Attachment attachment = hundredsImages.get(number);
            hundredsSlot.setAttachment(attachment);
            tensSlot.setAttachment(null);
            onesSlot.setAttachment(null);
        }
        else if (number < 100)
        {
            // For two digits, the first two slots are used and the third is cleared: 42 puts 4 in
            // hundredsSlot and 2 in tensSlot.
            int tens = number / 10;
            int ones = number % 10;

            Attachment attachment1 = hundredsImages.get(tens);
            hundredsSlot.setAttachment(attachment1);

            Attachment attachment2 = tensImages.get(ones);
            tensSlot.setAttachment(attachment2);
            onesSlot.setAttachment(null);
        }
        else
        {
            // Anything above 999 is shown as 999. For 305 the digits are 305/100 = 3, (305%100)/10
            // = 0 and 305%10 = 5.
            if(number>999)number = 999;
            int hundreds =number/100;
            int tens = (number%100)/10;
            int ones = (number%100)%10;

            Attachment attachment1 = hundredsImages.get(hundreds);
            hundredsSlot.setAttachment(attachment1);

            Attachment attachment2 = tensImages.get(tens);
            tensSlot.setAttachment(attachment2);

            Attachment attachment3 = onesImages.get(ones);
            onesSlot.setAttachment(attachment3);
        }
    }

    /**
     * Shows one more than PlayerProfile.getCurrentWave(), so a current wave of 0 is displayed as
     * 1.
     */
    public final void refreshWaveDisplay()
    {
        skeleton.playAnimation(Constants.HUD_WAVE_COUNT.WAVE_START, 1);
        showNumber(PlayerProfile.getCurrentWave()+1);
    }

    public void deallocate()
    {
        skeleton.dispose();
    }

    @Override
    public void onAnimationComplete(int eventIndex)
    {
        // each finished animation starts the next one of its sequence
        if (eventIndex == Constants.HUD_WAVE_COUNT.WAVE_START)
            this.skeleton.playAnimation(Constants.HUD_WAVE_COUNT.WAVE_SHOW, 1);
        else if (eventIndex == Constants.HUD_WAVE_COUNT.WAVE_SHOW)
            this.skeleton.playAnimation(Constants.HUD_WAVE_COUNT.WAVE_HOLD, 1);
        else if (eventIndex == Constants.HUD_WAVE_COUNT.WAVE_HOLD)
            this.skeleton.playAnimation(Constants.HUD_WAVE_COUNT.WAVE_END, 1);
        else if (eventIndex == Constants.HUD_WAVE_COUNT.WAVE_END)
            this.skeleton.playAnimation(Constants.HUD_WAVE_COUNT.WAVE_IDLE, -1);

        else if (eventIndex == Constants.HUD_WAVE_COUNT.COMPLETE_START)
            this.skeleton.playAnimation(Constants.HUD_WAVE_COUNT.COMPLETE_SHOW, 1);
        else if (eventIndex == Constants.HUD_WAVE_COUNT.COMPLETE_SHOW)
            this.skeleton.playAnimation(Constants.HUD_WAVE_COUNT.COMPLETE_HOLD, 1);
        else if (eventIndex == Constants.HUD_WAVE_COUNT.COMPLETE_HOLD)
            this.skeleton.playAnimation(Constants.HUD_WAVE_COUNT.COMPLETE_END, 1);
        else if (eventIndex == Constants.HUD_WAVE_COUNT.COMPLETE_END)
        {
            // The end of the completion sequence starts the score animation and calls
            // ScoreManager.onResume.
            this.skeleton.playAnimation(Constants.HUD_WAVE_COUNT.SCORE_START, 1);
            getElapsedTime();
            ScoreManager.onResume();
        }
        else if (eventIndex == Constants.HUD_WAVE_COUNT.SCORE_START)
            this.skeleton.playAnimation(Constants.HUD_WAVE_COUNT.SCORE_IDLE, -1);

        else if (eventIndex == Constants.HUD_WAVE_COUNT.SCORE_END)
        {
            // SCORE_END is not started from this method. When it finishes, the wave banner
            // restarts with the refreshed number and ScoreManager.onVictory is called.
            this.skeleton.playAnimation(Constants.HUD_WAVE_COUNT.WAVE_START, 1);
            refreshWaveDisplay();
            ScoreManager.onVictory();
        }
    }
    @Override
    public void onAnimationEvent(int trackIndex, float time, String animationName) {}

    @Override
    public void onAnimationStateChanged(int trackIndex, int animationIndex) {}
}
