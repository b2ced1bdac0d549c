// Stand-in for the AdMob InMobi mediation adapter; the app only names its class for the extras.
package com.google.ads.mediation.inmobi;

public final class InMobiAdapter {}
