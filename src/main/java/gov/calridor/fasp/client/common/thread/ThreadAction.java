/*
 * Base class for a unit of work run by ThreadManager's worker threads. Its status moves from
 * WAITING through ACTIVATION and RUNNING to ACCOMPLISH, and running() wraps the subclass's run()
 * with timing and error logging. Workers hand out only actions in ACTIVATION, so calling
 * activation() is what makes an action eligible to run.
 */
package gov.calridor.fasp.client.common.thread;

import org.apache.log4j.Logger;

/**
 * 进程行为，即被线程处理的行为
 */
public abstract class ThreadAction {
    private static Logger logger = Logger.getLogger(ThreadAction.class);

    /**
     * 线程的进行状态 0 等待，1 已启动，2 正在执行，3 执行完成
     */
    private int status = 0;

    /**
     * Elapsed milliseconds of the last run, set in the finally block of running(); starttime holds
     * the wall-clock start of that run.
     */
    private long runtime = 0;
    private long starttime = 0;

    public final static int WAITING = 0;
    public final static int ACTIVATION = 1;
    public final static int RUNNING = 2;
    public final static int ACCOMPLISH = 3;
    private ThreadManager manager = null;

    /**
     * 整个线程的最大等待时间，默认情况下为1个小时
     */
    protected long overtime = 1000 * 60 * 60;

    public boolean isWaiting() {
        if (this.status == ThreadAction.WAITING)
            return true;
        else
            return false;
    }

    public boolean isActivation() {
        if (ThreadAction.ACTIVATION == this.status)
            return true;
        else
            return false;
    }

    public boolean isRunning() {
        if (ThreadAction.RUNNING == this.status)
            return true;
        else
            return false;
    }

    public boolean isAccomplish() {
        if (ThreadAction.ACCOMPLISH == this.status)
            return true;
        else
            return false;
    }

    public void setThreadManager(ThreadManager manager) {
        this.manager = manager;
    }

    public void waiting() {
        this.status = ThreadAction.WAITING;
    }

    /**
     * A RuntimeException from run() is logged and swallowed, so the action still ends as
     * ACCOMPLISH. runtime is recorded in finally even when an Error escapes; in that case status
     * stays RUNNING.
     */
    protected void running() {
        this.starttime = System.currentTimeMillis();
        this.status = ThreadAction.RUNNING;
        try {
            run();
        } catch (RuntimeException e) {
            logger.error("执行任务时出错", e);
        } finally {
            this.runtime = System.currentTimeMillis() - this.starttime;
        }
        this.status = ThreadAction.ACCOMPLISH;
    }

    public void activation() {
        // Only a WAITING action can be activated, so a running or finished action is never made
        // eligible again.
        if (status == ThreadAction.WAITING)
            this.status = ThreadAction.ACTIVATION;
    }

    public long getRuntime() {
        return this.runtime;
    }

    /**
     * 线程行为内容
     */
    public abstract void run();
}
