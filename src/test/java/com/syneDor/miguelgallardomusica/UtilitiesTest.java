/*
 * Checks the time text and progress conversions in Utilities against fixed millisecond inputs.
 */
package com.syneDor.miguelgallardomusica;

import static org.junit.Assert.assertEquals;

import com.syneDor.miguelgallardomusica.utils.Utilities;

import org.junit.Test;

public class UtilitiesTest {
    private final Utilities utilities = new Utilities();

    @Test
    public void timeTextPadsSecondsOnlyAndShowsHoursWhenThereAreAny() {
        assertEquals("0:00", utilities.milliSecondsToTimer(0));
        assertEquals("1:05", utilities.milliSecondsToTimer(65_000));
        // 3,723,000 ms is 1 h 2 min 3 s, so minutes stay unpadded even when hours are shown.
        assertEquals("1:2:03", utilities.milliSecondsToTimer(3_723_000));
    }

    @Test
    public void percentageCountsWholeSeconds() {
        assertEquals(25, utilities.getProgressPercentage(30_000, 120_000));
        // 59,999 of 120,000 ms is just under half, and the expected 49 is rounded down, not up.
        assertEquals(49, utilities.getProgressPercentage(59_999, 120_000));
    }

    @Test
    public void progressMapsBackToWholeSeconds() {
        // Half of 245,000 ms is 122,500, and the expected 122,000 drops the partial second.
        assertEquals(122_000, utilities.progressToTimer(50, 245_000));
        assertEquals(0, utilities.progressToTimer(0, 245_000));
    }
}
