/*
 * Tag-to-bitmap map whose put ORs a new bitmap into one already stored under the same key instead
 * of replacing it. put is synchronized so the check and merge act as one step, and null bitmaps
 * are dropped.
 */
package com.gameanalytics.bitmap.task.parallel;

import com.gameanalytics.bitmap.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("serial")
public class ConcurrentBitMapContainer extends ConcurrentHashMap<String, Bitmap> {

	/* (non-Javadoc)
	 * @see java.util.concurrent.ConcurrentHashMap#put(java.lang.Object, java.lang.Object)
	 */
	@Override 
	public synchronized Bitmap put(String key, Bitmap bitmap) {
		if(bitmap == null){
			return null;
		}
		
		if(this.containsKey(key)){
			return super.put(key, this.get(key).or(bitmap));
		}else{
			return super.put(key, bitmap);
		}
	}
	

}
