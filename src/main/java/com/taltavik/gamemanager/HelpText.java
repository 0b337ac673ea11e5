/*
 * A map-placed game object that shows a line of text while active and removes itself when its
 * timer runs out. Switch callbacks drive it: the float switch "activate" turns it on and shows the
 * gameplay help screen, "textTime" sets and starts the timer, and the string switch "setText"
 * supplies the text. Both update and drawEntity return at once until active is true, so the timer
 * is only polled and the text only drawn after activation.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class HelpText extends GameObject
{


    public boolean disposing = false;


    public boolean active;
    public Timer textTimer=new Timer(0.0f);
    public String text;
    public HelpText(EntityMapInfo entityMapInfo)
    {
        super(343, entityMapInfo);
        initBounds(entityMapInfo);
    }

    /**
     * Each edge is position plus an offset from the map info's bounds array (0 left, 1 top, 2
     * right, 3 bottom); for example position.x 100 and bounds[0] -10 give boundsLeft 90.
     */
    public final void initBounds(EntityMapInfo entityMapInfo) {
        boundsRight = position.x + entityMapInfo.bounds[2];
        boundsLeft = position.x+ entityMapInfo.bounds[0];
        boundsTop = position.y+ entityMapInfo.bounds[1];
        boundsBottom = position.y+ entityMapInfo.bounds[3];
    }

    @Override
    public void onSwitchFloat(Switch_v2 anim, String name, float value)
    {
        if (name.equalsIgnoreCase("activate"))
        {
            // Only exactly 1.0 activates; any other value, such as 0, turns it off without
            // switching the screen back.
            active = value == 1.0f;
            if(active)
            {
                ViewGameplay.setActiveScreen(ViewGameplay.helpScreen);
            }
        }
        if (name.equalsIgnoreCase("textTime"))
        {
            textTimer.setDuration(value);
            textTimer.start();
        }

    }

    @Override
    public void onSwitchString(Switch_v2 anim, String name, String value) {
        if (name.equalsIgnoreCase("setText"))
        {
            text=value;
        }
    }

    @Override
    public void drawEntity(PolygonBatch mainBatch, Point cameraPosition)
    {
        if (!active) return;
        // Drawn relative to the camera, 20 units along y from the object's position, at scale 3.
        Bitmap.drawStringScaled(mainBatch, text, position.x - cameraPosition.x, position.y+20 - cameraPosition.y ,3);
    }

    @Override
    public void update()
    {
        if (!active) return;
        if (textTimer.update())
        {
            // Once the timer reports done, the object flags itself for removal.
            setRemoved(true);
        }

    }

    @Override
    public void dispose() {
        // The disposing flag makes a nested dispose call during disposal return at once.
        if (disposing) return;
        disposing = true;
        if (textTimer != null) {
            textTimer.dispose();
        }
        // Nulled so a later dispose skips the timer.
        textTimer = null;
        super.dispose();
        disposing = false;
    }

    @Override
    public void handleAnimationEvent(int id,float fKeyFrame,String animName)
    {
    }

    @Override
    public void handleInteraction(int id)
    {

    }

    @Override
    public boolean onCollision(GameObject gameObject)
    {
         return false;
    }

    @Override
    public void onAttached()
    {
    }

    @Override
    public void updateLogic()
    {
    }

    @Override
    public void deallocate() {

    }


}
