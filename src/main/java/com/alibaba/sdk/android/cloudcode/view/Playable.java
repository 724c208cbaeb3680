/*
 * Media that a view can play, stop and release when done.
 */
package com.alibaba.sdk.android.cloudcode.view;

public interface Playable {
    void play();

    void stop();

    void release();
}
