/*
 * Robolectric tests check that AggregatedCalls merges calls sharing a first argument into one
 * CallData, summing count and duration while keeping the first call's number and name, and that
 * durations in seconds format as hours, minutes and seconds.
 */
package junit;

import com.cyleren.callstats.AggregatedCalls;
import com.cyleren.callstats.CallData;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Robolectric supplies the Android application that getCallDataList takes.
 */
@RunWith(RobolectricTestRunner.class)
public class AggregatedCallsTest {

    @Test
    public void testAddCall() {
        AggregatedCalls calls = new AggregatedCalls();
        calls.addCall("1234567", "+491234567", "Anna", 10);
        calls.addCall("7654321", "7654321", null, 5);
        // Same key as the first call, so the test expects count 2, duration 10 + 20 = 30, and the
        // first call's number and name kept over this one's.
        calls.addCall("1234567", "01234567", "", 20);
        List<CallData> list = calls.getCallDataList(RuntimeEnvironment.getApplication());
        Assert.assertEquals(2, list.size());
        // The merged entry is expected first.
        CallData anna = list.get(0);
        Assert.assertEquals("+491234567", anna.number);
        Assert.assertEquals("Anna", anna.name);
        Assert.assertEquals(2, anna.noOfCalls);
        Assert.assertEquals(30, anna.duration);
        Assert.assertEquals(1, list.get(1).noOfCalls);
    }

    @Test
    public void testGetDurationFormatted1() {
        // Leading zero units are omitted.
        Assert.assertEquals("10 sec", new AggregatedCalls().getDurationFormatted(10));
    }

    @Test
    public void testGetDurationFormatted2() {
        // 62 seconds splits into 1 minute and 2 seconds.
        Assert.assertEquals("1 min 2 sec", new AggregatedCalls().getDurationFormatted(62));
    }

    @Test
    public void testGetDurationFormatted3() {
        // 7400 = 7200 (2 h) + 180 (3 min) + 20.
        Assert.assertEquals("2 h 3 min 20 sec", new AggregatedCalls().getDurationFormatted(7400));
    }

    @Test
    public void testGetDurationFormatted4() {
        // Hours do not roll into days; zero minutes and seconds after the hours are still printed.
        Assert.assertEquals("100 h 0 min 0 sec", new AggregatedCalls().getDurationFormatted(360000 ));
    }

}
