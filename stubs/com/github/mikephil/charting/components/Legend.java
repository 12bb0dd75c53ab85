package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend (the library is not served here): holds its settings.
 */
public class Legend {

    private float textSize = 10f;
    private boolean wordWrapEnabled;

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setWordWrapEnabled(boolean enabled) {
        this.wordWrapEnabled = enabled;
    }
}
