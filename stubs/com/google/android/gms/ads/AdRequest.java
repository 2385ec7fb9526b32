// Stand-in for Google Mobile Ads' ad request: it carries nothing, as no ad server is reached from here.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
