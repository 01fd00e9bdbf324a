// Stand-in for ExoPlayer 2 (old API, com.google.android.exoplayer2): a plain stand-in, no media is
// decoded or played; the player only keeps what it is told: its source, play state, repeat
// mode, position (where seekTo put it) and playback params.
package com.google.android.exoplayer2;

import android.media.PlaybackParams;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer implements Player {
    private MediaSource source;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private long position;
    private PlaybackParams params;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource) {
        source = mediaSource;
        position = 0;
    }

    /** Stand-in only: the source last prepared. */
    public MediaSource getMediaSource() {
        return source;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void seekTo(long positionMs) {
        position = positionMs;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    public void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }

    public PlaybackParams getPlaybackParams() {
        return params;
    }

    @Override
    public void release() {
        released = true;
        playWhenReady = false;
    }

    /** Stand-in only: whether release was called. */
    public boolean isReleased() {
        return released;
    }
}
