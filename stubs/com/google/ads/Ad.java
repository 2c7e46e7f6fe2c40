package com.google.ads;

// Stand-in for the legacy AdMob SDK (com.google.ads): an ad.
public interface Ad {
}
