package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's AdRequest (the SDK is not served here): an empty request, built
 * with its Builder.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
