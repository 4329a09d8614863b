/*
 * Immutable, serializable pair of a counter reading and the time it was taken, as returned by the
 * sampled counter's sample methods.
 */
package gov.calridor.fasp2.mu.org.quartz.utils.counter.sampled;

import java.io.Serializable;

public class TimeStampedCounterValue
    implements Serializable
{
    private final long counterValue;
    private final long timestamp;

    /**
     * The timestamp comes first and the value second, the reverse of the field order, so swapped
     * arguments compile but mix the two up.
     */
    public TimeStampedCounterValue(long timestamp, long value) {
        this.timestamp = timestamp;
        this.counterValue = value;
    }

    public long getCounterValue() {
        return this.counterValue;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Renders value 5 at timestamp 1000 as "value: 5, timestamp: 1000".
     */
    public String toString() {
        return new StringBuilder().
                append("value: ").
                append(this.counterValue).append(", timestamp: ").
                append(this.timestamp).toString();
    }
}
