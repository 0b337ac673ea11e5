/*
 * Holds one area's levels and its side missions, read from one JSON child per mission. On first
 * use, missions are picked at random by index from a pool of 0 to 2 and stored in Storage under a
 * key built from the area id. The stored value is a string of groups of type, wave index, x and y,
 * joined by underscores. Later constructions read that string back and restore each picked
 * mission's wave and position. MissionInfo parses one mission and rewrites its group in the stored
 * string through saveProgress.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class Area
{
    /**
     * Storage key for this area's picked missions; for example, area 3 uses 3_SELECTED_MISSIONS.
     */
    public String selectedMissionsKey;
    public final String gameOverCountKey;
    public ArrayList<Level> levels;
    public int areaId;
    public ArrayList<MissionInfo> missions;
    public ArrayList<MissionInfo> selectedMissions;
    /**
     * Indices 0, 1 and 2 into missions, drawn from when missions are picked the first time.
     */
    public NumberPool<Integer> missionPool;

    public Area(int id, JsonValue areasJson)
    {
        // mission ids: boss, time and wave challenge
        new NumberPool<>(new Integer[]{1005, 1007, 1006});
        selectedMissionsKey = id +"_SELECTED_MISSIONS";
        gameOverCountKey = id + "__GAMEOVER_COUNT";

        // A missing count reads as zero.
        String gameOverCountStr = Storage.getValue(gameOverCountKey,"0");
        int gameOverCount = Integer.parseInt(gameOverCountStr);

        levels = new ArrayList<>();
        this.areaId = id;

        missions = new ArrayList<>();
        selectedMissions = new ArrayList<>();

        // One MissionInfo is built per child of the area's JSON node, in order.
        for(int i=0; i<areasJson.size; i++)
        {
            JsonValue jsonValue = areasJson.get(i);
            MissionInfo mission = new MissionInfo(jsonValue);
            this.missions.add(mission);
        }

        Integer[] numbers = new Integer[]{0,1,2};
        missionPool = new NumberPool<>(numbers);

        String valueSaved = Storage.getValue(selectedMissionsKey,"");
        // An empty stored value means nothing has been picked yet. In that case missions must hold
        // at least as many entries as the indices drawn from the pool.
        if(valueSaved.equals("")) {
            selectedMissions.add(this.missions.get(missionPool.take()));
            selectedMissions.add(this.missions.get(missionPool.take()));

            String missionTypeSavedStr = "";
            for(int i=0; i<selectedMissions.size(); i++)
            {
                // Each group is the type, a random wave index, and -999 for both x and y. Two
                // picks give a value such as BossChallenge_0_-999_-999_WaveChallenge_1_-999_-999.
                missionTypeSavedStr += selectedMissions.get(i).type+"_"+PlatformService.getRandomInt(selectedMissions.get(i).waves.length)+"_"+-999+"_"+-999;
                if(i!=selectedMissions.size()-1)
                    missionTypeSavedStr += "_";
            }
            Storage.putValue(selectedMissionsKey, missionTypeSavedStr);
        }
        else
        {
            // saved entries are groups of: type_wave_x_y
            String[] missionTypesSaved = Utility.splitString(Storage.getValue(selectedMissionsKey,""),"_");
            // Reads the groups four fields at a time and matches each one by type against the
            // parsed missions. A stored type that is not among the missions is skipped.
            for(int i=0; i<missionTypesSaved.length; i+=4)
            {
                for(int j=0; j<missions.size(); j++)
                {
                    if(missions.get(j).type.equals(missionTypesSaved[i]))
                    {
                        selectedMissions.add(this.missions.get(j));
                        this.missions.get(j).currentWave = Integer.parseInt(missionTypesSaved[i+1]);
                        // A stored wave of -999 gets a new random wave.
                        if(this.missions.get(j).currentWave==-999)
                            this.missions.get(j).randomizeWave();
                        this.missions.get(j).savedX = Float.parseFloat(missionTypesSaved[i+2]);
                        this.missions.get(j).savedY = Float.parseFloat(missionTypesSaved[i+3]);
                        // Resaving writes the wave back and sets the stored x and y to 0, while
                        // savedX and savedY keep the values just read.
                        this.missions.get(j).saveProgress(this.missions.get(j).currentWave, 0, 0);
                        break;
                    }
                }
            }
        }
    }

    public void addLevel(Level level)
    {
        this.levels.add(level);
    }

    /**
     * Linear search of the picked missions by id.
     */
    public boolean isMissionSelected(int id)
    {
        for(int i=0; i<selectedMissions.size(); i++)
        {
            if(selectedMissions.get(i).missionId==id)
                return true;
        }
        return false;
    }

    /**
     * Returns false as soon as any level reports itself unlocked. An area with no levels counts as
     * complete.
     */
    public boolean isAreaComplete(){
        for(int i=0;i<levels.size();i++){
            if(levels.get(i).isUnlocked())
                return false;
        }
        return true;
    }

    /**
     * An inner class, so saveProgress can reach the enclosing area's selectedMissionsKey.
     */
    public class MissionInfo
    {
        public String type;
        public float[] waves;
        public float[] timers;
        public int missionId;
        public float hpMultiplier;
        public float xpMultiplier;
        public float cashMultiplier;
        public float cash,gold;
        public int staminaCost;
        public int currentWave = -999;
        public float riflePower;
        public float pistolPower;
        public float meleePower;
        public float savedX, savedY;

        public MissionInfo(JsonValue jsonValue)
        {
            // The JSON key name gives the type. Names other than the three challenges leave
            // missionId at 0.
            type = jsonValue.name;
            if(type.equals("BossChallenge"))
                missionId = 1005;
            else if(type.equals("TimeChallenge"))
                missionId = 1007;
            else if(type.equals("WaveChallenge"))
                missionId = 1006;

            String waveString = jsonValue.getString("Waves");
            this.waves = parseFloatList(waveString);

            String timerString = jsonValue.getString("Timer");
            this.timers = parseFloatList(timerString);

            // currentWave is still -999 at this point, so each new mission gets a random wave
            // index below the number of waves.
            if(currentWave == -999 && waves!=null)
            {
                currentWave = PlatformService.getRandomInt(waves.length);
            }

            // Wave challenges get timers replaced by -999, one per wave, so timers matches waves
            // in length.
            if(jsonValue.name.equals("WaveChallenge"))
            {
                timers = new float[waves.length];
                for(int i=0; i<waves.length; i++)
                {
                    timers[i] = -999;
                }
            }

            String hpMultiplierString = jsonValue.getString("hpMultiplier");
            hpMultiplier = Float.parseFloat(hpMultiplierString);

            String xpMultiplierString = jsonValue.getString("xpMultiplier");
            xpMultiplier = Float.parseFloat(xpMultiplierString);

            String cashMultiplierString = jsonValue.getString("cashMultiplier");
            cashMultiplier = Float.parseFloat(cashMultiplierString);

            String cashString = jsonValue.getString("cash");
            cash = Float.parseFloat(cashString);

            String goldString = jsonValue.getString("gold");
            gold = Float.parseFloat(goldString);

            staminaCost = Integer.parseInt(jsonValue.getString("staminaCost"));
            // Lite builds charge no stamina.
            if(Game.isLiteBuild)
                staminaCost = 0;

            // Reading stops at the first missing or unparsable power field, leaving that field and
            // the ones after it at 0.
            try
            {
                riflePower = Float.parseFloat(jsonValue.getString("riflePower"));
                pistolPower = Float.parseFloat(jsonValue.getString("pistolPower"));
                meleePower = Float.parseFloat(jsonValue.getString("meleePower"));
            }
            catch(Exception e)
            {
            }

            buildGoalText();
        }

        /**
         * Splits on commas, so 5,10,15 gives 5.0, 10.0 and 15.0. Any value that is not a number
         * throws NumberFormatException.
         */
        public float[] parseFloatList(String str)
        {
            String[] values = Utility.splitString(str,",");
            float[] floats = new float[values.length];

            for(int i=0; i<floats.length; i++)
            {
                floats[i] = Float.parseFloat(values[i]);
            }
            return floats;
        }

        /**
         * Builds goal text from the current wave. For example, a time challenge whose wave value
         * is 10 and timer is 120 gives Complete wave 10 within, followed by what
         * Time.getTimeString makes of 120. currentWave must be a valid index into waves and
         * timers.
         */
        public void buildGoalText()
        {
            int index = currentWave;
            String goalString = "";
            String goalString2 = "";
            if(missionId ==1005)
            {
                // boss challenge has no goal text
            }
            else if(missionId ==1006)
            {
                goalString = "Complete " + "wave "+(int)waves[currentWave];
                goalString2 = "Goal: Wave "+(int)waves[currentWave];
            }
            else
            {
                goalString = "Complete " + "wave "+(int)waves[currentWave] + " within " + Time.getTimeString((int)timers[index]);
                goalString2 = "Goal: Wave  "+(int)waves[currentWave];
            }
        }

        /**
         * Rewrites every group whose type matches with the new wave, x and y, then joins all
         * fields back with underscores. this.currentWave changes only when a match is found. For
         * example, saveProgress(2, 0, 0) on WaveChallenge_1_-999_-999 gives
         * WaveChallenge_2_0.0_0.0.
         */
        public void saveProgress(int currentWave, float x, float y)
        {
            String valueSaved = Storage.getValue(selectedMissionsKey,"");
            String[] missionTypesSaved = Utility.splitString(valueSaved,"_");
            String missionTypeSaved = "";
            for(int i=0; i<missionTypesSaved.length; i+=4)
            {
                if(missionTypesSaved[i].equals(type))
                {
                    missionTypesSaved[i+1] = ""+currentWave;
                    missionTypesSaved[i+2] = ""+x;
                    missionTypesSaved[i+3] = ""+y;
                    this.currentWave = currentWave;
                }
            }

            for(int i=0; i<missionTypesSaved.length; i++)
            {
                missionTypeSaved += missionTypesSaved[i];
                if(i!=missionTypesSaved.length-1)
                    missionTypeSaved += "_";
            }

            Storage.putValue(selectedMissionsKey, missionTypeSaved);
        }

        /**
         * Picks an index below timers.length, which for wave challenges equals the number of
         * waves.
         */
        public void randomizeWave()
        {
            currentWave = PlatformService.getRandomInt(timers.length);
        }
    }
}
