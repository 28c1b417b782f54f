package com.gameanalytics.bitmap;

import java.io.Externalizable;
import java.util.Set;

public interface Bitmap extends Externalizable {

    /**
     * cardinality 位图标准用语，基数的意思
     *
     * @return 位图中已设置的值的个数
     */
    int cardinary();

    Bitmap and(Bitmap other);

    Bitmap or(Bitmap other);

    Bitmap andNot(Bitmap other);

    boolean set(int value);

    /**
     * 从位图中移除给定的各个值。
     *
     * @param values 要移除的值
     */
    Bitmap remove(int[] values);

    /**
     * 是否支持下标 0
     */
    boolean supportIndexZero();

    int[] toArray();

    /**
     * 为Bitmap 提供标签功能，
     *
     * @param key
     * @param value
     */
    void setTag(String key, String value);

    String getTag(String key);

    Set<String> getTags();

    void removeTag(String key);

}
