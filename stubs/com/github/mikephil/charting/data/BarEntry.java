package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's BarEntry (the library is not served here): one bar, x and value.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
