// Stand-in for Google's ads SDK, which no registry here serves: only the members the app calls; no network.
package com.google.android.gms.ads;

public class AdError {
}
