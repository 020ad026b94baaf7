// Stand-in for ViewAnimator's AnimationListener (com.github.florent37.viewanimator): callbacks at
// the end of an animation.
package com.github.florent37.viewanimator;

public interface AnimationListener {
    interface Stop {
        void onStop();
    }
}
