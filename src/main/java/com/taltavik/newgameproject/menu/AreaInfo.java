/*
 * Keeps a static list of ten areas built from the side mission JSON and assigns levels from
 * LevelInfo to them by area number. Area numbers are 1-based throughout, so each lookup subtracts
 * one to get the list index.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.menu.LevelSelect.LevelSelectArea;
import com.taltavik.platform.ArrayList;

public class AreaInfo
{
    public static ArrayList<Area> areas;
    public static LevelSelectArea selectedArea;

    /**
     * Provide index range from 1 to n
     * @param areaNumber value ranges from 1 to n for actual area in game
     * @return true if area is Unlocked
     */
    public static boolean isAreaUnlocked(int areaNumber)
    {
        if(selectedArea==null)
            return false;
        // An areaIndex of -999 means no area is unlocked.
        if(selectedArea.areaIndex==-999)
            return false;

        return areaNumber<=selectedArea.areaIndex;
    }

    public static Area getArea(int areaIndex){
        return areas.get(areaIndex-1);
    }

    public static int getMissionCost(int areaIndex, int missionId){
        Area area = areas.get(areaIndex-1);

        for(int i=0;i<area.missions.size();i++){
            if(area.missions.get(i).missionId==missionId){
                return area.missions.get(i).staminaCost;
            }
        }
        // Returns zero when no mission in the area has that id.
        return 0;

    }

    public static void loadAreas()
    {
        selectedArea = null;

        String filePath = "jsonFiles/sideMission.json";
        JsonReader jsonReader = new JsonReader();
        JsonValue sideMissionJson = jsonReader.parse(Gdx.files.internal(filePath));
        // The area entries sit under the first child of the file's root.
        sideMissionJson = sideMissionJson.get(0);
        areas = new ArrayList<>();

        // Reads exactly ten areas, numbered 1 to 10.
        for(int i=0; i<10; i++)
        {
            JsonValue areaJson = sideMissionJson.get(i);
            Area area = new Area(i+1, areaJson);
            areas.add(area);
        }

        ArrayList<Level> levels = LevelInfo.levels;

        // Starts at index 2, so the first two levels join no area. Each other level's getArea
        // string is parsed as a 1-based area number.
        for(int i=2; i<levels.size(); i++)
        {
            int area = Integer.parseInt(levels.get(i).getArea());
            areas.get(area-1).addLevel(levels.get(i));
        }
    }
}
