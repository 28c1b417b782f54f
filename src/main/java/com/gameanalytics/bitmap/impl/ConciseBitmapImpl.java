/*
 * Implements Bitmap with a ConciseSet of int values and a map of string tags. The and, or and
 * andNot methods wrap the ConciseSet result in a new instance and leave the receiver unchanged,
 * while set and remove change this instance in place. Serialization goes through writeExternal and
 * readExternal, which write and read the set first and then the tag map.
 */
package com.gameanalytics.bitmap.impl;

import com.gameanalytics.bitmap.Bitmap;
import it.uniroma3.mat.extendedset.intset.ConciseSet;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ConciseBitmapImpl implements Bitmap {

    private ConciseSet set;

    private HashMap<String, String> tags = new HashMap<String, String>();

    public ConciseBitmapImpl() {
        this(new ConciseSet());
    }

    private ConciseBitmapImpl(ConciseSet set) {
        this.set = set;
    }

    private static ConciseSet setOf(Bitmap other) {
        // A null operand counts as an empty set, so and(null) is empty while or(null) and
        // andNot(null) hold this bitmap's values; any other operand must be a ConciseBitmapImpl,
        // or the cast throws ClassCastException.
        return other == null ? new ConciseSet() : ((ConciseBitmapImpl) other).set;
    }

    @Override
    public int cardinary() {
        return set.size();
    }

    @Override
    public Bitmap and(Bitmap other) {
        return new ConciseBitmapImpl(set.intersection(setOf(other)));
    }

    @Override
    public Bitmap or(Bitmap other) {
        return new ConciseBitmapImpl(set.union(setOf(other)));
    }

    @Override
    public Bitmap andNot(Bitmap other) {
        return new ConciseBitmapImpl(set.difference(setOf(other)));
    }

    @Override
    public boolean set(int value) {
        // Adds to this bitmap in place and passes on ConciseSet.add's boolean result.
        return set.add(value);
    }

    @Override
    public Bitmap remove(int[] values) {
        // Each value is removed from this instance itself, and the same instance is returned
        // rather than a new one, unlike and, or and andNot.
        for (int value : values) {
            set.remove(value);
        }
        return this;
    }

    @Override
    public boolean supportIndexZero() {
        // Zero is stored like any other value, as valuesIncludingZero shows with 0 kept and
        // returned first.
        return true;
    }

    @Override
    public int[] toArray() {
        return set.toArray();
    }

    @Override
    public void setTag(String key, String value) {
        tags.put(key, value);
    }

    @Override
    public String getTag(String key) {
        return tags.get(key);
    }

    @Override
    public Set<String> getTags() {
        // The key set is a live view of the map, so removing a key from it also removes that tag.
        return tags.keySet();
    }

    @Override
    public void removeTag(String key) {
        tags.remove(key);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // The order here, set first and then tags, must match the read order in readExternal.
        out.writeObject(set);
        out.writeObject(tags);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Both fields are replaced by the objects read, so values or tags set before reading are
        // discarded.
        set = (ConciseSet) in.readObject();
        tags = (HashMap<String, String>) in.readObject();
    }
}
