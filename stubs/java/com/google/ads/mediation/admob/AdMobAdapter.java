// Stand-in for the Google Mobile Ads SDK's AdMob mediation adapter, which no registry here
// serves: only used as the key class for network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
