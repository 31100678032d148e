package com.obrazo.sdk.youtube.player.listener;

import com.obrazo.sdk.youtube.player.PlayerState;
import com.obrazo.sdk.youtube.player.PlayerType;

/**
 * Receives the events of a player: its state, video id, type and current time.
 */
public abstract class AbstractPlaybackListener {
    public abstract void onStateChange(PlayerState state);

    public abstract void setVideoId(String videoId);

    public abstract void setPlayerType(PlayerType playerType);

    public abstract void setCurrentTime(float currentTime);
}
