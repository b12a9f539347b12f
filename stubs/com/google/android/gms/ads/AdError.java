// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not rebuilt here:
// only the members the app calls. Nothing is ever loaded, so the app's ad chains stay inert.
package com.google.android.gms.ads;

public class AdError {
}
