package com.gameanalytics.bitmap.task.parallel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.RecursiveTask;

public abstract class ParallelTask<V> extends RecursiveTask<V> {

	private static final int DEFAULT_BATCH_SIZE = 2;

	protected List<V> vs;

	protected Object env;

	/**
	 * 初始化一个多线程合并任务
	 */
	public ParallelTask(List<V> vs) {
		this.vs = vs;
	}

	/**
	 * 初始化一个多线程合并任务
	 */
	public ParallelTask(List<V> vs, Object env) {
		this.vs = vs;
		this.env = env;
	}

	@Override
	protected V compute() {
		// Data within the processor a batch can be limited
		if (vs.size() <= getBatchSize()) {
			return merge(vs);
		}

		// New task
		int subIndex = vs.size() / 2;
		ParallelTask<V> task1 = newInstance(vs.subList(0, subIndex), env);
		ParallelTask<V> task2 = newInstance(vs.subList(subIndex, vs.size()), env);

		// array task concurrent processing
		invokeAll(Arrays.asList(task2, task1));

		// Get two subtask run results
		V v2 = task2.join();
		V v1 = task1.join();

        List<V> vs = new ArrayList<V>();
        vs.add(v1);
        vs.add(v2);

		// merge operation
		return merge(vs);
	}

	/**
	 * return batch size
	 */
	protected int getBatchSize() {
		return DEFAULT_BATCH_SIZE;
	}

	protected abstract V merge(List<V> subResult);

	protected abstract ParallelTask<V> newInstance(List<V> vs, Object env);
}
