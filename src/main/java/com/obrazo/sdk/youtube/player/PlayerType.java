package com.obrazo.sdk.youtube.player;

/**
 * Kinds of player whose events reach a playback listener.
 */
public enum PlayerType {
    HTML_5_PLAYER, NATIVE_PLAYER
}
