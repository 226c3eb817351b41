// Stand-in for the ad library's ad request and its builder. The request carries nothing: the
// AdView stand-in fetches no ads.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
