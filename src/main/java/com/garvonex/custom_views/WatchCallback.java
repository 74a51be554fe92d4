/*
 * Listener for four events: a round ending at a level, round failure, level start and level
 * completion.
 */
package com.garvonex.custom_views;

public interface WatchCallback {
    public void onRoundEnded(int level);
    public void onRoundFailed();
    public void onLevelStarted();
    public void onLevelCompleted();
}
