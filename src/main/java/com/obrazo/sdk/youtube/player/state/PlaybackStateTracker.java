package com.obrazo.sdk.youtube.player.state;

import android.annotation.SuppressLint;

import com.obrazo.sdk.youtube.player.PlaybackCallback;
import com.obrazo.sdk.youtube.player.PlayerState;
import com.obrazo.sdk.youtube.player.PlayerType;
import com.obrazo.sdk.youtube.player.listener.AbstractPlaybackListener;

/**
 * Tracks the playback state, video ID and current time, and hands them to a
 * {@link PlaybackCallback} after an HTML5 player event.
 */
public class PlaybackStateTracker extends AbstractPlaybackListener {

    private boolean playing = false;

    private String videoId;
    private float currentTime;
    private PlayerType playerType = null;

    @SuppressLint("SwitchIntDef")
    @Override
    public void onStateChange(PlayerState state) {
        // Any other state leaves playing as it was.
        switch (state) {
            case PLAYING:
                playing = true;
                break;
            case PAUSED:
                playing = false;
                break;
            case ENDED:
                playing = false;
                break;
        }
    }

    @Override
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void setPlayerType(PlayerType playerType) {
        // Only the HTML5 type is stored. Any other value leaves the field unchanged, so an earlier
        // HTML5 setting survives until notifyCallback clears it.
        if (playerType == PlayerType.HTML_5_PLAYER) {
            this.playerType = playerType;
        }
    }

    @Override
    public void setCurrentTime(float currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Reports only if an HTML5 player type was set since the last call. The type is then cleared,
     * so each setPlayerType allows at most one report.
     */
    public void notifyCallback(PlaybackCallback callback) {
        if (playing && playerType == PlayerType.HTML_5_PLAYER) {
            callback.onPlaying(videoId, currentTime);
        } else if (!playing && playerType == PlayerType.HTML_5_PLAYER) {
            callback.onPaused(videoId, currentTime);
        }
        playerType = null;
    }

}
