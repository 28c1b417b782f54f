/*
 * Base for fork/join tasks that fold a bitmap list into one using the subclass's
 * mergeNotNullBitmap. merge skips nulls and starts from the first non-null bitmap ORed into a
 * fresh ConciseBitmapImpl; an empty list gives an empty bitmap, but an all-null list gives null.
 */
package com.gameanalytics.bitmap.task.parallel;

import com.gameanalytics.bitmap.Bitmap;
import com.gameanalytics.bitmap.impl.ConciseBitmapImpl;

import java.util.List;

/**
 * 并行合并多个bitmap
 */

public abstract class MergeMultiBitmapTask  extends ParallelTask<Bitmap> {


	public MergeMultiBitmapTask(List<Bitmap> vs) {
		super(vs);
	}
	
	@Override
	protected Bitmap merge(List<Bitmap> results) {
		if(results == null || results.isEmpty()){
			return new ConciseBitmapImpl();
		}
		
		Bitmap result = null;
		for (Bitmap bitmap : results) {
			if(bitmap == null){
				continue;
			}
			if(result == null){
				result = new ConciseBitmapImpl().or(bitmap);
			}else{
				result = mergeNotNullBitmap(result, bitmap);
			}
		}

		return result;
	}

	/**
	 * 保证one与another都不为空
	 */
	protected abstract Bitmap mergeNotNullBitmap(Bitmap one, Bitmap another);

}
