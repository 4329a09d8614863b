/*
 * Declares a factory that builds counters from a CounterConfig and can shut down one counter or
 * all of them.
 */
package gov.calridor.fasp2.mu.org.quartz.utils.counter;

public abstract interface CounterManager
{
    public abstract Counter createCounter(CounterConfig config);

    public abstract void shutdown(boolean compute);

    /**
     * 关闭计数器
     * @param counter Counter
     */
    public void shutdownCounter(Counter counter);

}
