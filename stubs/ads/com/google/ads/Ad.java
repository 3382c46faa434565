// Stand-in for the ad SDK, not the real one: it serves no ads and fetches nothing.
package com.google.ads;

public interface Ad {
}
