package com.obrazo.sdk.youtube.player.state;

import static org.junit.Assert.assertEquals;

import com.obrazo.sdk.youtube.player.PlaybackCallback;
import com.obrazo.sdk.youtube.player.PlayerState;
import com.obrazo.sdk.youtube.player.PlayerType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PlaybackStateTrackerTest {

    private final List<String> reports = new ArrayList<>();
    private final PlaybackCallback callback = new PlaybackCallback() {
        @Override
        public void onPlaying(String videoId, float currentTime) {
            reports.add("playing " + videoId + " " + currentTime);
        }

        @Override
        public void onPaused(String videoId, float currentTime) {
            reports.add("paused " + videoId + " " + currentTime);
        }
    };

    @Test
    public void reportsOnceForEachHtml5EventWithTheLastStateIdAndTime() {
        PlaybackStateTracker tracker = new PlaybackStateTracker();
        tracker.setVideoId("v1");
        tracker.setCurrentTime(3.5f);
        tracker.onStateChange(PlayerState.PLAYING);
        tracker.setPlayerType(PlayerType.HTML_5_PLAYER);
        tracker.notifyCallback(callback);
        tracker.notifyCallback(callback);

        tracker.onStateChange(PlayerState.BUFFERING);
        tracker.setPlayerType(PlayerType.HTML_5_PLAYER);
        tracker.notifyCallback(callback);

        tracker.onStateChange(PlayerState.ENDED);
        tracker.setCurrentTime(9f);
        tracker.setPlayerType(PlayerType.HTML_5_PLAYER);
        tracker.notifyCallback(callback);

        assertEquals(List.of("playing v1 3.5", "playing v1 3.5", "paused v1 9.0"), reports);
    }

    @Test
    public void reportsNothingForAnotherPlayerType() {
        PlaybackStateTracker tracker = new PlaybackStateTracker();
        tracker.onStateChange(PlayerState.PAUSED);
        tracker.setPlayerType(PlayerType.NATIVE_PLAYER);
        tracker.notifyCallback(callback);

        assertEquals(List.of(), reports);
    }
}
