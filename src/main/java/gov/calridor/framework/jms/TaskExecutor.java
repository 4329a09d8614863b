package gov.calridor.framework.jms;

/**
 * Minimal task-running abstraction; each implementation decides whether tasks run inline, in a
 * pool or on a new thread.
 */
public interface TaskExecutor {

    /**
     * 执行给定的任务享有，根据这个执行策略实现
     * @param task the Runnable to execute (never <code>null</code>)
     */
    void execute(Runnable task);

}
