/*
 * Declares a counter holding a long value. Callers can step it up or down by one or by an amount,
 * read it, set it directly, or swap it via getAndSet.
 */
package gov.calridor.fasp2.mu.org.quartz.utils.counter;

public abstract interface Counter
{
    public abstract long increment();

    public abstract long decrement();

    public abstract long getAndSet(long newValue);

    public abstract long getValue();

    public abstract long increment(long amount);

    public abstract long decrement(long amount);

    public abstract void setValue(long newValue);
}
