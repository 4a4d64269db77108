package com.google.ads.mediation.admob;

/**
 * Stand-in for AdMob's mediation adapter class (the ad service is not part of this project); it only
 * names whose network extras a request carries.
 */
public class AdMobAdapter {}
