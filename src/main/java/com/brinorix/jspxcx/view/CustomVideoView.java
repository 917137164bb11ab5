/*
 * Reports every start and pause call, including those made by an attached MediaController, to one
 * optional listener after VideoView has acted.
 */
package com.brinorix.jspxcx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 可以监听播放、暂停（包括 MediaController 上的操作）的 VideoView
 */
public class CustomVideoView extends VideoView {

    private PlayPauseListener mListener;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds a single listener: a new one replaces the old, and null stops the callbacks.
     */
    public void setPlayPauseListener(PlayPauseListener listener) {
        mListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (mListener != null) {
            mListener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mListener != null) {
            mListener.onPause();
        }
    }

    /**
     * 播放、暂停监听
     */
    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }
}
