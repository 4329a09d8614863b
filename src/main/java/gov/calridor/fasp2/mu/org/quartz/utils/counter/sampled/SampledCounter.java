/*
 * Extends the counter contract with timestamped samples, which can be read as the latest one or as
 * the full set, plus reset-on-read and shutdown.
 */
package gov.calridor.fasp2.mu.org.quartz.utils.counter.sampled;

import gov.calridor.fasp2.mu.org.quartz.utils.counter.Counter;

public abstract interface SampledCounter extends Counter
{
    public abstract void shutdown();

    public abstract TimeStampedCounterValue getMostRecentSample();

    public abstract TimeStampedCounterValue[] getAllSampleValues();

    public abstract long getAndReset();
}
