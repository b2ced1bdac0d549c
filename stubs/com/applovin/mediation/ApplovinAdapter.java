// Stand-in for the AdMob AppLovin mediation adapter; the app only names its class for the extras.
package com.applovin.mediation;

public final class ApplovinAdapter {}
