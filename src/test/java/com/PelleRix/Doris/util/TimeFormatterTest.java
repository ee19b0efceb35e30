/*
 * Pins TimeFormatter's conversions: formatTime renders milliseconds as m:ss, adds an hour field
 * from one hour on, and drops partial seconds, so 999 ms gives 0:00; getProgressPercentage and
 * progressToPosition map between a position and a 0 to 100 percentage.
 */
package com.PelleRix.Doris.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The player's time labels and the seek bar's percentage, both ways. */
public class TimeFormatterTest {

    private final TimeFormatter formatter = new TimeFormatter();

    @Test
    public void formatsMinutesAndHours() {
        assertEquals("0:00", formatter.formatTime(999));
        assertEquals("1:05", formatter.formatTime(65_000));
        assertEquals("59:59", formatter.formatTime(3_599_000));
        assertEquals("1:02:05", formatter.formatTime(3_725_000));
    }

    @Test
    public void percentageAndPositionMatchBothWays() {
        // 30,000 of 120,000 ms is 25 percent, and 25 percent of 120,000 maps back to 30,000.
        assertEquals(25, formatter.getProgressPercentage(30_000, 120_000));
        assertEquals(100, formatter.getProgressPercentage(120_000, 120_000));
        // A zero duration yields 0 rather than a division error.
        assertEquals(0, formatter.getProgressPercentage(5_000, 0));
        assertEquals(30_000, formatter.progressToPosition(25, 120_000));
        assertEquals(0, formatter.progressToPosition(0, 120_000));
        // a long track: the product must not overflow an int
        assertEquals(2_000_000_000, formatter.progressToPosition(100, 2_000_000_000));
        assertEquals(50, formatter.getProgressPercentage(1_000_000_000L, 2_000_000_000L));
    }
}
