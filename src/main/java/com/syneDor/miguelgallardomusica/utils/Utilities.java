/*
 * Converts media positions between milliseconds, clock-style text and a 0–100 progress value.
 */
package com.syneDor.miguelgallardomusica.utils;

public class Utilities {
    /**
     * Example: 3,725,000 ms gives hours 1, minutes 2 and seconds 5, so "1:2:05". Minutes are not
     * zero-padded, and the hour part appears only when it is non-zero, so 65,000 ms gives "1:05".
     */
    public String milliSecondsToTimer(long millisecond) {
        String timerString = "";
        String secondsString;

        //convert total duration into time
        int hours = (int) (millisecond / (1000 * 60 * 60));
        int minutes = (int) (millisecond % (1000 * 60 * 60) / (1000 * 60));
        int seconds = (int) ((millisecond % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            timerString = hours + ":";
        }
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        timerString = timerString + minutes + ":" + secondsString;
        return timerString;
    }

    public int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        // Both positions are cut to whole seconds first, e.g. 30,500 of 120,000 ms gives 30/120,
        // which is 25. A total under 1000 ms makes totalSeconds 0; the double division then yields
        // NaN or infinity, which intValue turns into 0 or Integer.MAX_VALUE.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
        //calculating percentage
        percentage = (((double) currentSeconds) / totalSeconds) * 100;
        return percentage.intValue();
    }

    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration;
        // Inverse of getProgressPercentage: the total is cut to whole seconds and the result is
        // whole seconds in ms. For example, progress 25 of 130,000 ms gives 32.5, cut to 32
        // seconds, so 32,000.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);
        return currentDuration * 1000;
    }
}
