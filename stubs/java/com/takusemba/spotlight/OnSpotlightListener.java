// Stand-in for Spotlight's OnSpotlightListener (com.takusemba.spotlight): told when the spotlight
// is shown and when it is gone.
package com.takusemba.spotlight;

public interface OnSpotlightListener {
    void onStarted();

    void onEnded();
}
