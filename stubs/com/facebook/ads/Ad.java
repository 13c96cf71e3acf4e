package com.facebook.ads;

/** Stand-in for Facebook Audience Network's Ad: the type its callbacks pass. */
public interface Ad {
}
