/*
 * Checks DateUtil's span classification, its start and end texts, and its day helpers against
 * local times built by at, plus the ordering that CCompareUtil.sort gives a null compare field.
 */
package com.travel.woqu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.travel.woqu.util.compare.CCompareUtil;
import com.travel.woqu.util.compare.ICompare;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The start/end texts that lists and details show depend on whether the span is one day, one month, or more. */
public class DateUtilTest {
    /**
     * Month is taken 1-based and converted to Calendar's 0-based month; clear drops seconds and
     * milliseconds, so equal arguments give equal instants in the default time zone.
     */
    private static long at(int year, int month, int day, int hour, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, min);
        return c.getTimeInMillis();
    }

    @Test
    public void spanTypeDecidesTheEndFormat() {
        long start = at(2026, 7, 21, 12, 15);
        long sameDay = at(2026, 7, 21, 21, 59);
        long sameMonth = at(2026, 7, 31, 21, 59);
        long nextMonth = at(2026, 8, 31, 21, 59);
        long nextYearSameMonth = at(2027, 7, 22, 8, 0);
        // The same day gives SINGLE_DAY, the same month MULTI_DAY and a different month
        // CROSS_MONTH; a later year with the same month number is CROSS_MONTH too, not MULTI_DAY.
        assertEquals(DateUtil.DATE_FORMAT_TYPE.SINGLE_DAY, DateUtil.getDateFormatType(start, sameDay));
        assertEquals(DateUtil.DATE_FORMAT_TYPE.MULTI_DAY, DateUtil.getDateFormatType(start, sameMonth));
        assertEquals(DateUtil.DATE_FORMAT_TYPE.CROSS_MONTH, DateUtil.getDateFormatType(start, nextMonth));
        assertEquals(DateUtil.DATE_FORMAT_TYPE.CROSS_MONTH, DateUtil.getDateFormatType(start, nextYearSameMonth));
        // The start keeps month and day; the end drops what it shares with the start: only the
        // time within one day, day and time within one month, and month as well across months.
        assertEquals("07月21日 12:15", DateUtil.getStartTime(start, sameDay));
        assertEquals("21:59", DateUtil.getEndTime(start, sameDay));
        assertEquals("31日 21:59", DateUtil.getEndTime(start, sameMonth));
        assertEquals("08月31日 21:59", DateUtil.getEndTime(start, nextMonth));
    }

    @Test
    public void daysCountAcrossMonthsAndYears() {
        // Any 366-day span passes a January 1st, so both helpers must agree on the yyyyMMdd text
        // across a year boundary.
        assertEquals(DateUtil.getAfterDate(366, "yyyyMMdd"), DateUtil.getAfterDayReturnCalendarStr(366));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        assertTrue(DateUtil.isYesterday(yesterday.getTimeInMillis()));
        // The same calendar day a year earlier is not yesterday, so the check cannot rest on day
        // and month alone.
        yesterday.add(Calendar.YEAR, -1);
        assertFalse(DateUtil.isYesterday(yesterday.getTimeInMillis()));
    }

    @Test
    public void itemsWithoutAValueSortFirst() {
        // Each lambda implements ICompare through getCompareField; the middle one gives null.
        List<ICompare> items = new ArrayList<>(Arrays.asList(() -> 3, () -> null, () -> 1));
        // With these arguments the null value is ordered before 1 and 3.
        CCompareUtil.sort(items, true, int.class);
        assertEquals(Arrays.asList(null, 1, 3), Arrays.asList(items.get(0).getCompareField(),
                items.get(1).getCompareField(), items.get(2).getCompareField()));
    }
}
