package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK (not rebuilt): only the members the project calls. */
public interface Ad {
    void destroy();
}
