/*
 * Holds floating messages. addMessage builds each one opaque at a new point, update advances each
 * and removes the expired ones, and draw renders them in list order. overlayMessages is only
 * created and disposed here. dispose disposes every non-null message in both lists and then nulls
 * the lists, so add, draw and update cannot be used afterwards.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.platform.ArrayList;

public class MessageQueue {
    public boolean disposing = false;
    public ArrayList<Message> messages;
    public ArrayList<Message> overlayMessages;

    public MessageQueue(){
        messages = new ArrayList<Message>();
        overlayMessages = new ArrayList<Message>();
    }

    public void dispose(){
        if(disposing)
            return;
        disposing=true;
        if(messages!=null)
        {
            for(int i=0;i<messages.size();i++)
            {
                if(messages.get(i)!=null)
                    messages.get(i).dispose();
            }
            messages.clear();
        }
        messages=null;
        if(overlayMessages!=null)
        {
            for(int i=0;i<overlayMessages.size();i++)
            {
                if(overlayMessages.get(i)!=null)
                    overlayMessages.get(i).dispose();
            }
            overlayMessages.clear();
        }
        overlayMessages=null;
        disposing=false;
    }

    public void addMessage(GameFont font,String text, Entity target, float x,float y, int red,int green,int blue, float scale){
        // Alpha always starts at 255, and Message.update fades it to 0.
        Message m = new Message(font, text, target, new Point(x,y), new ColorRGBA(red,green,blue, 255), scale);
        messages.add(m);
    }

    public void draw(PolygonBatch g){
        for(int i=0; i<messages.size(); i++){
            Message m = messages.get(i);
            m.draw(g);
        }
    }

    public void update(){
        for(int i=0; i<messages.size(); i++){
            Message m = messages.get(i);
            m.update();
            if(m.isExpired()){
                // After removal the next message shifts into slot i, so i is stepped back to avoid
                // skipping it. For example, when index 2 of 5 expires, the old index 3 moves to 2,
                // i becomes 1, and the loop increment returns it to 2.
                messages.remove(m);
                i--;
            }
        }
    }
}
