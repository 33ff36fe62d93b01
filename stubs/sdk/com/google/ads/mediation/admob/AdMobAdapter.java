// Stand-in for AdMob (not the real SDK): the adapter class that keys an ad request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {}
