package com.taltavik.gamemanager.cinematic;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.cinematic.timeLine.CinematicTimeLine;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.ArrayList;

/**
 * A scripted sequence from the map. Attributes "timeline0", "timeline1", ... each hold
 * "entityName|track|keys" (see CinematicTimeLine). "activate" = true starts it once the map is
 * built, "loop" = true repeats it, and "linkedEntity" sends its actions to that entity instead.
 * A switch starts or stops it with the attribute "activate" or "deactivate".
 */
public class Cinematic extends Entity {
    public String linkedEntityName;
    public boolean loop;
    public boolean active;
    public ArrayList<EntityTimeLineManager> managers = new ArrayList<>();

    public Cinematic(EntityMapInfo mapInfo) {
        super(mapInfo);
        linkedEntityName = mapInfo.attributes.get("linkedEntity");
        loop = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("loop", "false"));
    }

    /** Builds one timeline manager per named entity and registers it there under this id. */
    @Override
    public void onCreated() {
        for (int i = 0; mapInfo.attributes.containsKey("timeline" + i); i++) {
            String[] spec = mapInfo.attributes.get("timeline" + i).split("\\|");
            Entity target = PolygonMap.entitiesByName.get(spec[0]);
            EntityTimeLineManager manager = null;
            for (int m = 0; m < managers.size(); m++) {
                if (managers.get(m).entity == target) manager = managers.get(m);
            }
            if (manager == null) {
                manager = new EntityTimeLineManager(this);
                managers.add(manager);
                target.addTimeLineManager(getId(), manager);
            }
            manager.timeLines.add(new CinematicTimeLine(spec[1], spec[2]));
        }
        if (Boolean.parseBoolean(mapInfo.attributes.getOrDefault("activate", "false"))) activate();
    }

    public void activate() {
        active = true;
        for (int i = 0; i < managers.size(); i++) managers.get(i).entity.onCinematicActivated(this);
    }

    public void deactivate() {
        active = false;
        for (int i = 0; i < managers.size(); i++) managers.get(i).entity.onCinematicStop(this);
    }

    /** The entity leaves this cinematic for good, such as when it is removed. */
    public void removeEntity(Entity entity) {
        for (int i = managers.size() - 1; i >= 0; i--) {
            if (managers.get(i).entity == entity) managers.remove(managers.get(i));
        }
    }

    @Override
    public void onSwitchString(Switch_v2 s, String attribute, String value) {
        if (attribute.equalsIgnoreCase("activate")) activate();
        else if (attribute.equalsIgnoreCase("deactivate")) deactivate();
        else super.onSwitchString(s, attribute, value);
    }

    @Override
    public void onSwitchFloat(Switch_v2 s, String attribute, float value) {
        if (attribute.equalsIgnoreCase("activate")) {
            if (value == 1.0F) activate();
            else deactivate();
        } else {
            super.onSwitchFloat(s, attribute, value);
        }
    }

    @Override
    public void handleInteraction(int eventValue) {
    }

    @Override
    public void resetState() {
        deactivate();
    }

    @Override
    public void updateLogic() {
    }
}
