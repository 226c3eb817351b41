// Stand-in for the ad library's ad request and its builder (a_2), under the names that the code
// was compiled against. The request carries nothing: the AdView stand-in fetches no ads.
package com.google.android.gms.ads;

public class c_2 {

    c_2() {
    }

    /** Builder */
    public static class a_2 {
        /** build */
        public c_2 a() {
            return new c_2();
        }
    }
}
