/*
 * Runs bitmap merges on one ForkJoinPool shared by all instances: and and or reduce a list to one
 * bitmap, and group intersects base with each group bitmap by tag.
 */
package com.gameanalytics.bitmap.task.parallel;

import com.gameanalytics.bitmap.Bitmap;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;

public class BitmapExecuter {
	protected static final ForkJoinPool POOL = new ForkJoinPool();

	public Bitmap and(List<Bitmap> bitmaps) {
		return POOL.invoke(new AndTask(bitmaps));
	}

	public Bitmap or(List<Bitmap> bitmaps) {
		return POOL.invoke(new OrTask(bitmaps));
	}

	public Map<String, Bitmap> group(String groupTag, Bitmap base, List<Bitmap> groups) {
		ConcurrentBitMapContainer container = new ConcurrentBitMapContainer();
		POOL.invoke(new BitmapGroupTask(base, groups, groupTag, container));
		// The task itself returns null; the container filled during the run holds the result.
		return container;
	}}
