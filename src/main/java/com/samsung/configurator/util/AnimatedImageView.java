/*
 * An image view, inflated from XML, that returns its current drawable cast to AnimationDrawable so
 * callers can control it as a frame animation.
 */
package com.samsung.configurator.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AnimatedImageView extends AppCompatImageView {

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationDrawable getAnimationDrawable() {
        return (AnimationDrawable) getDrawable();
    }
}
