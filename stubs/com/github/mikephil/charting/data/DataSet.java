package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's DataSet base (the library is not served here): a labelled list of
 * entries and their colours.
 */
public abstract class DataSet<T extends Entry> {

    private final List<T> entries;
    private final String label;
    private int[] colors;

    public DataSet(List<T> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<T>();
        this.label = label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public void clear() {
        entries.clear();
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }
}
