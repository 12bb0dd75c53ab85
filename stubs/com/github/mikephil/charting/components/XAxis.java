package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Stand-in for MPAndroidChart's XAxis (the library is not served here): holds its settings and
 * label formatter.
 */
public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    private int labelCount = 6;
    private XAxisPosition position;
    private ValueFormatter valueFormatter;
    private float textSize = 10f;

    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }
}
