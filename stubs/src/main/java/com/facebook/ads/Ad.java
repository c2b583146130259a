// Stand-in for the ad service's Ad type (the ad SDK is not rebuilt): a plain marker interface.
package com.facebook.ads;

public interface Ad {
}
