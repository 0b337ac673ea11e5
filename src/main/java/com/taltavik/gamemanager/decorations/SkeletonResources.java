/*
 * Loads a Spine atlas and skeleton (binary or JSON) from a folder, then scans every animation's
 * event timelines and turns recognised events into parsed SpineEventData. Each stored event gets a
 * float key, written back into the event and used in the events map, and looped sounds are grouped
 * in flagArrays by their stop mode. Every constructor except the empty one queues the object with
 * ListsToDisposeLists, and dispose releases the atlas.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameAnimationState;
import com.taltavik.platform.SpineEventData;

public class SkeletonResources {
	public TextureAtlas atlas;
	public SkeletonData skeletonData;
	public DictionaryKeyValue<Integer, int[][]> flagArrays;
	public DictionaryKeyValue<Float, SpineEventData> events;
	
	public String path;

	
	public SkeletonResources(String path, float scale)
	{
		load(path, scale, false);
		ListsToDisposeLists.queueSkeleton(this);
	}
	
	public SkeletonResources(TextureAtlas atlas, SkeletonData skeletonData)
	{
		this.atlas = atlas;
		this.skeletonData = skeletonData;
		// The path field is still unset here, so buildEvents receives null for any path-based
		// parsing.
		buildEvents(path);
		ListsToDisposeLists.queueSkeleton(this);
	}
	
	public SkeletonResources(String path, float scale, boolean isJSON)
	{
		load(path, scale, isJSON);
		ListsToDisposeLists.queueSkeleton(this);
	}
	
	public final SpineEventData parseEventData(String data)
	{
		SpineEventData spineEventData = new SpineEventData();
		SpineEventData.Type type = SpineEventData.Type.DEBRIS;
		
		// For "arms=1:2, radius=3:4, speedZ=5:6", extraIds becomes [1,2], otherIds [3,4] and
		// altIds [5,6]. Unknown keys are skipped, and each value needs two colon-separated
		// integers or parsing throws.
		String[] eventParams = data.split(",");
		for (int i = 0; i < eventParams.length; i++)
		{
			String[] eventSubParams = eventParams[i].trim().split("=");
			if(eventSubParams[0].equals("arms"))
			{
				spineEventData.extraIds = new int[2];
				String[] arms = eventSubParams[1].split(":");
				spineEventData.extraIds[0] = Integer.parseInt(arms[0]);
				spineEventData.extraIds[1] = Integer.parseInt(arms[1]);
				continue;
			}
			if(eventSubParams[0].equals("radius"))
			{
				spineEventData.otherIds = new int[2];
				String[] radius = eventSubParams[1].split(":");
				spineEventData.otherIds[0] = Integer.parseInt(radius[0]);
				spineEventData.otherIds[1] = Integer.parseInt(radius[1]);
				continue;
			}
			if(eventSubParams[0].equals("speedZ"))
			{
				spineEventData.altIds = new int[2];
				String[] speedZ = eventSubParams[1].split(":");
				spineEventData.altIds[0] = Integer.parseInt(speedZ[0]);
				spineEventData.altIds[1] = Integer.parseInt(speedZ[1]);
				continue;
			}
		}
		
		return spineEventData;
	}

	public final void load(String path, float scale, boolean isJSON) {
		Debug.log("LOADING: " + path, (short) 64);

		if(!path.endsWith("/"))
			path += "/";

		// A scale of 0 reports an error, but loading continues.
		if(scale==0)
			GameError.showError("Scale is 0 for skeleton :"+path, 1);
		// The folder must hold skeleton.atlas plus either skeleton.json or skeleton.skel.
		path = path + "skeleton";
		atlas = Bitmap.loadAtlasScaled(path + ".atlas");

		if(path.contains("GameObjects"))
		{
			Bitmap.resetPacking();
		}

		if(isJSON)
		{
			SkeletonJson skeletonJson = new SkeletonJson(atlas);
			skeletonJson.setScale(scale);
			// If the data file is unavailable, loading stops with skeletonData null, no events
			// built and path unset.
			if(AssetsBundleManager.isUnavailable(path + ".json"))
				return;
			skeletonData = skeletonJson.readSkeletonData(AssetsBundleManager.getFileHandle(
					path + ".json"));
		}
		else
		{
			SkeletonBinary skeletonBinary = new SkeletonBinary(atlas);
			skeletonBinary.setScale(scale);
			if(AssetsBundleManager.isUnavailable(path + ".skel"))
				return;

			skeletonData = skeletonBinary.readSkeletonData(AssetsBundleManager.getFileHandle(path + ".skel"));
			String lPath = path.toLowerCase();
			// Only binary skeletons under these folders, matched case-insensitively, register
			// their animation ids.
			if(lPath.contains("vfx") || lPath.contains("bullets") || lPath.contains("splashscreen") || lPath.contains("story") || lPath.contains("semibosses/crawlerboss") || lPath.contains("zodiacboss") || lPath.contains("hud/wave") )
				GameAnimationState.registerAnimationIds(skeletonData);
		}
		buildEvents(path);
		// The stored path ends with the "skeleton" file name, not just the folder.
		setPath(path);
	}


	public final void buildEvents(String path) {
		// Each stored event gets a float key starting at 2000, written into the event's own float
		// value and used as its key in events, so the value the event carries matches its stored
		// data. A debris event followed by a sound event gets 2000 and then 2001.
		int[][] stopOnStateChangeFlag = {};
		int[][] continuePlayingFlag = {};
		flagArrays = new DictionaryKeyValue<>();
		events = new DictionaryKeyValue<>();
		float fireEventIndex = 2000;
		Array animations = skeletonData.getAnimations();
		for(int ii = 0; ii < animations.size; ii++)
		{
			Animation currAnimation = (Animation) animations.get(ii);
			Array timelines = currAnimation.getTimelines();
			for(int i = 0; i < timelines.size; i++)
			{
				if(timelines.get(i) instanceof Animation.EventTimeline)
				{
					Animation.EventTimeline eventTimelines = (Animation.EventTimeline)timelines.get(i);
					for(int j = 0; j < eventTimelines.getEvents().length; j++)
					{
						Event eventKey = eventTimelines.getEvents()[j];

						// Debris events take their key and advance the counter here; the rewritten
						// float then no longer matches the float checks below.
						if(eventKey.getInt() == Constants.SPINE_EVENT_DEBRIS)
						{
							SpineEventData fireEventData = parseEventData( eventKey.getString());
							events.put(fireEventIndex,fireEventData);
							eventKey.setFloat(fireEventIndex);
							fireEventIndex++;
						}

						// Events naming a trailEffect are skipped without a key.
						if(eventKey.getString().contains("trailEffect"))
						{
							continue;
						}
						else if(eventKey.getFloat() == 555)
						{
							String[] properties = Utility.splitString(eventKey.getString(), "\\|");
							SpineEventData soundData = SpineEventData.parseSound( properties, path, currAnimation);
							if (soundData == null) continue;

							// Only sounds with loopCount -1 are sorted by their third "|" field:
							// "stopOnAnimChange" ids go to list 1, "continuePlaying" ids to list
							// 2, and other modes to neither.
							if (soundData.loopCount == -1) {
								int flag = parseModeFlag(properties[2].trim());

								if (flag == 1) {
									stopOnStateChangeFlag = Utility.expandArray(stopOnStateChangeFlag, 1);
									stopOnStateChangeFlag[stopOnStateChangeFlag.length - 1] = soundData.soundIds;

								} else if (flag == 2) {
									continuePlayingFlag = Utility.expandArray(continuePlayingFlag, 1);
									continuePlayingFlag[continuePlayingFlag.length - 1] = soundData.soundIds;
								}
							}
							events.put(fireEventIndex, soundData);
							eventKey.setFloat(fireEventIndex);

						}
						else if(eventKey.getFloat() == 556)
						{
							SpineEventData soundData = SpineEventData.parseStopSound(eventKey.getString().trim());
							// A null parse result skips the event before the counter moves, so
							// keys stay consecutive across stored events.
							if (soundData == null) continue;

							events.put(fireEventIndex, soundData);
							eventKey.setFloat(fireEventIndex);
						}
						else if (eventKey.getInt() == 6000)
						{
							String fxData = eventKey.getString().trim();
							Debug.log("parsing: particle start event: "+fxData+", anim: "+currAnimation+", path: "+path);
							SpineEventData particleData = SpineEventData.parseSpawnVfx(fxData, Utility.splitString(fxData, ","),  path, currAnimation, skeletonData.getImagesPath());
							if (particleData == null) continue;

							events.put(fireEventIndex, particleData);
							eventKey.setFloat(fireEventIndex);

						}
						else if (eventKey.getInt() == 6001)
						{
							SpineEventData spineEventData = SpineEventData.parseStopVfx(Utility.splitString(eventKey.getString().trim(), ","));
							if (spineEventData == null) continue;

							events.put(fireEventIndex, spineEventData);
							eventKey.setFloat(fireEventIndex);
						}
						else if (eventKey.getFloat() == 620)
						{
							SpineEventData slowMotionData = SpineEventData.parseSlowMotion(Utility.splitString(eventKey.getString().trim(), "-"));
							if (slowMotionData == null) continue;
							events.put(fireEventIndex, slowMotionData);
							eventKey.setFloat(fireEventIndex);
						}
						else
						{
							continue;
						}

						// Reached only after a key was stored, because every other branch
						// continues.
						fireEventIndex++;
					}
				}
			}
		}

		// Keys 1 and 2 match the values that parseModeFlag returns.
		flagArrays.put(1, stopOnStateChangeFlag);
		flagArrays.put(2, continuePlayingFlag);
	}
	
	public final int parseModeFlag(String modeFlag) {
		if(modeFlag.equals("stopOnAnimChange"))
		{
			return 1;
		}
		else if(modeFlag.equals("continuePlaying"))
		{
			return 2;
		}
		else
		{
			return -1;
		}
	}


	/**
	 * Disposes the atlas textures and drops the other references; a repeat call does no more,
	 * because atlas is already null.
	 */
	public void dispose()
	{
		if(atlas !=null)
			atlas.dispose();
		atlas = null;
		skeletonData = null;
		flagArrays = null;
		events = null;
	}
	

	/**
	 * Creates an empty holder: nothing is loaded and nothing is queued for disposal.
	 */
	public SkeletonResources()
	{
		
	}
	
	
	public void setPath(String path)
	{
		this.path = path;
	}
}
