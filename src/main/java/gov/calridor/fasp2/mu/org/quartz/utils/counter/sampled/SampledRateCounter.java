/*
 * Adds two-part values, n and d, to the sampled counter. Both can be incremented, decremented or
 * set together, or either one can be set alone.
 */
package gov.calridor.fasp2.mu.org.quartz.utils.counter.sampled;

/**
 * 采样 比例计数器 接口
 */
public abstract interface SampledRateCounter extends SampledCounter
{
    public abstract void increment(long n, long d);

    public abstract void decrement(long n, long d);

    public abstract void setValue(long n, long d);

    public abstract void setNumeratorValue(long n);

    public abstract void setDenominatorValue(long d);
}
