/*
 * Fork/join task that ANDs a base bitmap with each bitmap in its list and stores each result in
 * env, a ConcurrentBitMapContainer, under that bitmap's groupTag tag. A batch size of 1 splits the
 * list down to single bitmaps. merge returns null on every path, so output comes only through env,
 * and a null base stores nothing.
 */
package com.gameanalytics.bitmap.task.parallel;

import com.gameanalytics.bitmap.Bitmap;

import java.util.List;

public class BitmapGroupTask extends ParallelTask<Bitmap> {
	
	
	private static final int DEFAULT_BATCH_SIZE = 1;
	
	private Bitmap baseBitmap;

	private String groupTag;
	
	/**
	 * @param vs input bitmaps
     * @param env 并行计算的结果是并发回写
	 */
	public BitmapGroupTask(Bitmap baseBitmap, List<Bitmap> vs, String groupTag, Object env) {
		super(vs, env);
		this.baseBitmap = baseBitmap;
		this.groupTag = groupTag;
	}


	@Override
	protected int getBatchSize() {
		return DEFAULT_BATCH_SIZE;
	}
	
	@Override
	protected Bitmap merge(List<Bitmap> results) {
		if(baseBitmap == null){
			return null;
		}
		
		if(results == null || results.isEmpty()){
			return null;
		}

		for (Bitmap bitmap : results) {
			if(bitmap == null){
				continue;
			}
			((ConcurrentBitMapContainer)env).put(bitmap.getTag(groupTag),baseBitmap.and(bitmap));
		}
		return null;
	}

	@Override
	protected ParallelTask<Bitmap> newInstance(List<Bitmap> vs, Object env) {
		return new BitmapGroupTask(baseBitmap, vs, groupTag, env);
	}

}
