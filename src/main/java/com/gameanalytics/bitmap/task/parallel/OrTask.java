/*
 * Parallel OR of a bitmap list: ParallelTask halves the list and merge unions the parts pairwise,
 * skipping nulls.
 */
package com.gameanalytics.bitmap.task.parallel;

import com.gameanalytics.bitmap.Bitmap;

import java.util.List;

public class OrTask extends MergeMultiBitmapTask {

	public OrTask(List<Bitmap> vs) {
		super(vs);
	}

	@Override
	protected Bitmap mergeNotNullBitmap(Bitmap one, Bitmap another) {
		return one.or(another);
	}

	@Override
	protected ParallelTask<Bitmap> newInstance(List<Bitmap> vs, Object env) {
		return new OrTask(vs);
	}
}
