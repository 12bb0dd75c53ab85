package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's AdSize (the SDK is not served here): the two sizes the app asks
 * for, as width and height in dp (-1 = full width, -2 = automatic height).
 */
public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
