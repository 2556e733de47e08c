// Stand-in for com.github.florent37:viewanimator (not served by Maven Central): runs a builder's
// animations with an AnimatorSet and reports start and end. onStop may also be set after start();
// if the animation has already ended by then, the listener runs at once.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

public class ViewAnimator {
    private final AnimationBuilder builder;
    private AnimationListener.Stop onStop;
    private boolean ended;

    ViewAnimator(AnimationBuilder builder) { this.builder = builder; }

    public static AnimationBuilder animate(View view) { return new AnimationBuilder(view); }

    ViewAnimator start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(builder.animators);
        set.setDuration(builder.duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (builder.onStart != null) builder.onStart.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ended = true;
                if (builder.onStop != null) builder.onStop.onStop();
                if (onStop != null) onStop.onStop();
            }
        });
        set.start();
        return this;
    }

    public ViewAnimator onStop(AnimationListener.Stop listener) {
        onStop = listener;
        if (ended) listener.onStop();
        return this;
    }
}
