package com.dallanor.dalilse7tak;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class  MemoryCache {

	// bitmaps are held through soft references so the GC can reclaim them
	private Map<String,SoftReference<Bitmap>> softCache =
	  Collections.synchronizedMap(
	    new HashMap<String,SoftReference<Bitmap>>());
	// get a Bitmap from the cache, return null if not found
	public Bitmap get(String id) {
	  if(!softCache.containsKey(id))
	    return null;
	  SoftReference<Bitmap> ref = softCache.get(id);
	  return ref.get();
	}   
	// store a Bitmap to the cache
	public void put(String id, Bitmap bitmap) {
	  softCache.put(id, new SoftReference<Bitmap>(bitmap));
	}
	public void clear() { softCache.clear(); }
}
