/*
 * Static lists for graphics resources whose disposal is put off. While deferDisposal is true, the
 * queue methods add bitmaps, texture atlases and skeleton resources to lists they create on first
 * use. disposeAll then disposes the string-on-bitmap cache, pixmaps, atlases, bitmaps and skeleton
 * resources, in that order. Each failure is caught and printed so the rest still run, and every
 * list is cleared but kept. initLists replaces three lists and turns deferral off.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Pixmap;

import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.localization.StringsOnBitmapManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class ListsToDisposeLists 
{
	//Objects queued here are disposed together in disposeAll().
	public static ArrayList <Bitmap> bitmaps;
	public static ArrayList <Pixmap> pendingDisposables;
	public static ArrayList<SkeletonResources> skeletonResources;
	public static boolean deferDisposal; //When false, the queue methods ignore their arguments.

	public static ArrayList<com.badlogic.gdx.graphics.g2d.TextureAtlas> meshes;


	public static void queueMesh(com.badlogic.gdx.graphics.g2d.TextureAtlas mesh){
		if(!deferDisposal)
			return;
		if(meshes == null)
			meshes  = new ArrayList<com.badlogic.gdx.graphics.g2d.TextureAtlas>();
		meshes.add(mesh);
	}
	
	public static void queueSkeleton(SkeletonResources skeletonResource)
	{
		if(!deferDisposal)
			return;
		if(skeletonResources == null)
			skeletonResources  = new ArrayList<SkeletonResources>();
		skeletonResources.add(skeletonResource);
	}

	public static void queueBitmap(Bitmap bmp)
	{
		if(!deferDisposal)
			return;
		if(bitmaps == null)
			bitmaps = new ArrayList<Bitmap>();
			
		bitmaps.add(bmp);
	}
	
	public static void disposeAll()
	{
		// The cache is disposed on every call, even when all the lists are empty or null.
		try {
			StringsOnBitmapManager.cache.dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(pendingDisposables != null){
			// Each item is disposed in its own try, so one throwing resource does not skip the
			// items after it.
			for(int i = 0; i < pendingDisposables.size(); i++){
				try{
					pendingDisposables.get(i).dispose();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Cleared rather than nulled, so queueing can resume without reallocating.
			pendingDisposables.clear();
		}

		if(meshes != null){
			for(int i = 0; i < meshes.size(); i++){
				try{
					meshes.get(i).dispose();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			meshes.clear();
		}
		
		if(bitmaps!=null)
		{
			for(int i = 0; i < bitmaps.size(); i++)
			{
				try{
					bitmaps.get(i).dispose();
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			bitmaps.clear();
		}

		if(skeletonResources!=null)
		{
			for(int i = 0; i < skeletonResources.size(); i++)
			{
				try{
					skeletonResources.get(i).dispose();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			skeletonResources.clear();
		}
	}

	/**
	 * Anything still queued in these lists is dropped without being disposed. skeletonResources is
	 * left as it was.
	 */
	public static void initLists()
	{
		bitmaps = new ArrayList<Bitmap>();
		pendingDisposables  = new ArrayList<Pixmap>();
		meshes = new ArrayList<com.badlogic.gdx.graphics.g2d.TextureAtlas>();
		deferDisposal = false;
	}

	public static void setDeferDisposal(boolean b)
	{
		deferDisposal = b;
	}

	public static boolean isDeferDisposal() {
		return deferDisposal;
	}

	@Deprecated
	public static void setDeferDisposalLegacy(boolean value){
	}
	
}
