package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;

/**
 * One action of a GUI button, written "name>target" (Utility.parseActions makes them). "unhide>x"
 * shows the GUI object x; "exitCurrentViewAndSetView>x" hides the GUI view the current GUIGameView
 * shows and shows the GUI view x in its place.
 */
public class ButtonAction {
    public String name;
    public String target;
    public GUIButtonAbstract button;

    public ButtonAction(String name, String target, GUIButtonAbstract button) {
        this.name = name;
        this.target = target;
        this.button = button;
    }

    public void execute(PolygonMap map, GUIButtonAbstract button) {
        if (name.equals("unhide")) {
            setHidden(target, false);
        } else if (name.equals("exitCurrentViewAndSetView")) {
            GUIGameView view = (GUIGameView) GameManager.currentView;
            setHidden(view.guiViewName, true);
            setHidden(target, false);
            view.guiViewName = target;
        }
    }

    public static void setHidden(String objectName, boolean hidden) {
        Entity object = objectName == null ? null : PolygonMap.guiObjectsByName.get(objectName);
        if (object != null) object.isHidden = hidden;
    }
}
