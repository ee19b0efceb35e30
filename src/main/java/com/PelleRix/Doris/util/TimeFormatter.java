package com.PelleRix.Doris.util;

/**
 * Converts the player's millisecond positions to the labels and the 0–100 seek bar of the audio
 * screens, and back.
 */
public class TimeFormatter {

    /**
     * Formats milliseconds as m:ss, or h:mm:ss from one hour on.
     */
    public String formatTime(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * The share of the track played, as a whole percentage.
     */
    public int getProgressPercentage(long currentPosition, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) (currentPosition * 100 / totalDuration);
    }

    /**
     * The millisecond position of a seek bar percentage.
     */
    public int progressToPosition(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
