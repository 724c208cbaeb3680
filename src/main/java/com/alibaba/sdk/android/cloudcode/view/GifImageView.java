/*
 * Shows an image decoded from a file and exposes it as Playable so a banner can start and stop its
 * animation. setFilePath decodes with ImageDecoder; only an AnimatedImageDrawable reacts to play,
 * stop and release, so a still image ignores them.
 */
package com.alibaba.sdk.android.cloudcode.view;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.IOException;

public class GifImageView extends AppCompatImageView implements Playable {

    private Drawable animatedDrawable;

    public GifImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void play() {
        if (animatedDrawable != null) {
            if (animatedDrawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) animatedDrawable).start();
            }
        }
    }

    @Override
    public void stop() {
        if (animatedDrawable != null) {
            if (animatedDrawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) animatedDrawable).stop();
            }
        }
    }

    @Override
    public void release() {
        // Only stops the animation; the drawable stays set and can be started again with play.
        if (animatedDrawable != null) {
            if (animatedDrawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) animatedDrawable).stop();
            }
        }
    }

    public void setFilePath(String filePath) {
        try {
            // Stops the old animation before replacing it; the new one does not start until play
            // is called.
            if (animatedDrawable != null) {
                if (animatedDrawable instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable) animatedDrawable).stop();
                }
            }
            ImageDecoder.Source imageSource = ImageDecoder.createSource(new File(filePath));
            animatedDrawable = ImageDecoder.decodeDrawable(imageSource);
            setImageDrawable(animatedDrawable);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }
}
