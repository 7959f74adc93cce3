/*
 * Pins down the formatting and parsing rules of TimeUtils and the rate rule of MathUtils. Instants
 * are built by at() in the default time zone, so every expected string is local time. Several
 * cases are placed relative to the current date, so which branch they hit (today, this year, an
 * earlier year) holds whatever day the test runs.
 */
package com.ralridor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/** The rules TimeUtils and MathUtils state in their comments. */
public class TimeAndMathRulesTest {

    /**
     * The month is 1-based here and converted to Calendar's 0-based field. clear() first zeroes
     * seconds and milliseconds, so each result is an exact minute.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    private static int thisYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    @Test
    public void ms2strGivesMinutesAndSeconds() {
        // 65000 ms is 1 min 5 s. 65999 shows that leftover milliseconds are dropped, not rounded.
        assertEquals("01'05''", TimeUtils.ms2str(65000));
        assertEquals("01'05''", TimeUtils.ms2str(65999));
        assertEquals("00'00''", TimeUtils.ms2str(0));
        // Minutes do not wrap at an hour: 61*60000+10000 = 3,670,000 ms gives 61 minutes and 10
        // seconds.
        assertEquals("61'10''", TimeUtils.ms2str(61 * 60000 + 10000));
    }

    @Test
    public void formatTimeReadsTenDigitsAsSecondsAndShortensRecentTimes() {
        Calendar now = Calendar.getInstance();
        long today = at(thisYear(), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 7, 5);
        assertEquals("今天 07:05", TimeUtils.formatTime(today));
        // Dividing by 1000 gives a seconds count, ten digits for current dates, which must format
        // the same as the millisecond value.
        assertEquals("今天 07:05", TimeUtils.formatTime(today / 1000));
        assertTrue(TimeUtils.isTotay(today));

        // January, or February when the current month is January, so the day is this year but
        // never today. Only 1 or 2 can occur, which is why a plain "0" prefix gives the two-digit
        // month.
        int otherMonth = now.get(Calendar.MONTH) == 0 ? 2 : 1;
        long thisYearDay = at(thisYear(), otherMonth, 9, 18, 30);
        assertEquals("0" + otherMonth + "-09 18:30", TimeUtils.formatTime(thisYearDay));
        assertFalse(TimeUtils.isTotay(thisYearDay));

        long lastYear = at(thisYear() - 1, 3, 4, 5, 6);
        // An instant from an earlier year is shown in full with year, month, day and seconds.
        assertEquals((thisYear() - 1) + "-03-04 05:06:00", TimeUtils.formatTime(lastYear / 1000));
        assertFalse(TimeUtils.isThisYear(lastYear));
        // The same month and day one year back must not count as today, so the year is part of the
        // check.
        assertFalse(TimeUtils.isTotay(at(thisYear() - 1, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 7, 5)));

        // Negative input yields null, whether it is small or of millisecond size.
        assertNull(TimeUtils.formatTime(-5));
        assertNull(TimeUtils.formatTime(-1700000000000L));
    }

    @Test
    public void formatMonthDayAndMonthsAndYears() {
        assertEquals("03月04日", TimeUtils.formatMonthDay(at(2016, 3, 4, 5, 6)));
        assertEquals("12月31日", TimeUtils.formatMonthDay(at(thisYear(), 12, 31, 23, 59)));
        assertNull(TimeUtils.formatMonthDay(-1));

        // The year is left out for this year's instants and written for other years.
        assertEquals("03月", TimeUtils.getYear_Month(at(thisYear(), 3, 1, 0, 0)));
        assertEquals("2016年11月", TimeUtils.getYear_Month(at(2016, 11, 1, 0, 0)));
        assertEquals(2016, TimeUtils.getYear(at(2016, 11, 1, 0, 0)));
    }

    @Test
    public void stringToMillisAndBack() {
        assertEquals(at(2017, 6, 22, 11, 18), TimeUtils.stirng2long("2017-06-22 11:18:00"));
        // Text in any other shape gives 0 rather than an exception.
        assertEquals(0, TimeUtils.stirng2long("22/06/2017"));
    }

    @Test
    public void rateIsThePercentageAveragedWithAnEarlierRate() {
        // 3 of 4 is 75%. An earlier rate of 0 is not averaged in, or the result would be about 38.
        assertEquals(75, MathUtils.getRate(0, 3, 4));
        // With an earlier 80, (80 + 75) / 2 = 77.5 becomes 78, so halves round up; 2 of 3 = 66.67
        // likewise becomes 67.
        assertEquals(78, MathUtils.getRate(80, 3, 4));
        assertEquals(67, MathUtils.getRate(0, 2, 3));
        // A total of zero or below gives 0 instead of dividing by it.
        assertEquals(0, MathUtils.getRate(80, 3, 0));
        assertEquals(0, MathUtils.getRate(0, 1, -2));
        assertEquals(100, MathUtils.getRate(0, 5, 5));
    }
}
