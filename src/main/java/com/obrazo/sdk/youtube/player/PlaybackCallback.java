package com.obrazo.sdk.youtube.player;

/**
 * Receives the video id and the current time, in seconds, of a tracked player.
 */
public interface PlaybackCallback {
    void onPlaying(String videoId, float currentTime);

    void onPaused(String videoId, float currentTime);
}
