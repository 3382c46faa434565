package junit;

import com.cyleren.callstats.AggregatedCalls;

import org.junit.Assert;
import org.junit.Test;

public class AggregatedCallsTest {

    @Test
    public void testAddCall() {

    }

    @Test
    public void testGetDurationFormatted1() {
        // Leading zero units are omitted.
        Assert.assertEquals("10 sec", new AggregatedCalls().getDurationFormatted(10));
    }

    @Test
    public void testGetDurationFormatted2() {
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
