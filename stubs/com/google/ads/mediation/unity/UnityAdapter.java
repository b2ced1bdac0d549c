// Stand-in for the AdMob Unity Ads mediation adapter; the app only names its class for the extras.
package com.google.ads.mediation.unity;

public final class UnityAdapter {}
