package com.obrazo.sdk.youtube.player;

/**
 * States an HTML5 player reports.
 */
public enum PlayerState {
    UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, VIDEO_CUED
}
