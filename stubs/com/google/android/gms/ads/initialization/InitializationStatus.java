// Stand-in for the mobile ads SDK (not served here): the result of initialization.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
