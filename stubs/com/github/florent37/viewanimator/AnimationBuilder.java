// Stand-in for com.github.florent37:viewanimator (not served by Maven Central): collects the property
// animations of one view, played together by start().
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Only alpha, scaleX, scaleY and translationY are offered. The library's builder has many more
 * properties, such as translationX and rotation, plus andAnimate and thenAnimate for chaining
 * views.
 */
public class AnimationBuilder {
    private final View view;
    final List<Animator> animators = new ArrayList<>();
    long duration = 300;
    AnimationListener.Start onStart;
    AnimationListener.Stop onStop;

    AnimationBuilder(View view) { this.view = view; }

    private AnimationBuilder property(Property<View, Float> property, float... values) {
        animators.add(ObjectAnimator.ofFloat(view, property, values));
        return this;
    }

    public AnimationBuilder alpha(float... values) { return property(View.ALPHA, values); }
    public AnimationBuilder scaleX(float... values) { return property(View.SCALE_X, values); }
    public AnimationBuilder scaleY(float... values) { return property(View.SCALE_Y, values); }
    public AnimationBuilder translationY(float... values) { return property(View.TRANSLATION_Y, values); }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationBuilder onStart(AnimationListener.Start listener) {
        onStart = listener;
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop listener) {
        onStop = listener;
        return this;
    }

    public ViewAnimator start() { return new ViewAnimator(this).start(); }
}
