// Stand-in for Google Mobile Ads' AdValue; no ad here earns anything, so it is never made.
package com.google.android.gms.ads;

public final class AdValue {
    private AdValue() {}
}
