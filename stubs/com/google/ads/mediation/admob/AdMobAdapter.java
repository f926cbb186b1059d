// Stand-in for the mobile ads SDK (not served here): only the key for its network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
