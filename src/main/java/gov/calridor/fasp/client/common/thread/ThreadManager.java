/*
 * Runs queued ThreadAction objects on a pool of worker threads (Angel) that poll one shared list.
 * getInstance checks a type and a start mode and returns either the one shared asynchronous
 * auto-start manager or a new manager, and each manager starts ten workers as it is built. A
 * worker takes actions round-robin through nextAction and marks them in dispatched. It runs them,
 * removes them from both lists through accomplishedAction, and ends once the list is empty;
 * startAngel replaces ended workers when addThreadAction queues work in auto mode or when start()
 * runs. In manual mode actions wait until start() activates them, and for the synchronized type
 * start() blocks until the list is empty.
 */
package gov.calridor.fasp.client.common.thread;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 线程管理类
 */

@SuppressWarnings( { "unused", "unchecked" })
public class ThreadManager {
    private static Logger logger = Logger.getLogger(ThreadManager.class);

    /** 自动执行线程 */
    public final static int ACTION_AUTOSTART = 0;
    /** 手动执行线程 */
    public final static int ACTION_MANUALSTART = 1;
    /** 异步执行线程 */
    public final static int ASYNCHRONISM = 0;

    /** 同步执行线程(等待全部线程执行结束后返回) */
    public final static int SYNCHRONIZED = 1;

    /** 进程执行列表 */
    private Vector actionList = new Vector(100);
    /** 已分配给线程的行为 */
    private Vector dispatched = new Vector();
    /** 处理行为的线程 */
    private Vector Angels = new Vector();

    // Created on the first asynchronous auto-start request and returned for every later one, so
    // all such callers share its workers and its action list.
    private static ThreadManager AsynAutoThreadManager = null;

    /** 线程管理类型 */
    private int type = 0;

    /** 线程开始模式 */
    private int mode = 0;
    
    /** 是否已经开始运行 */
    private boolean running = false;
    
    /** 当前第几个线程 */
    private int cursor = 0;
    
    /** 暂停标志 */
    private boolean pause_tag = false;
    
    /** 暂停判断锁 */
    private Object pause_lock = new Object();

    // Starts ten workers at once; with no actions queued each one ends on its first finishIfIdle
    // check, and startAngel replaces it when work arrives.
    private ThreadManager() {
        this(10);
    }

    private ThreadManager(int threadcoutn) {
        setAngelCount(threadcoutn);
    }

    public int getAngelCount() {
        return Angels.size();
    }

    /**
     * 为线程配置进程，并指定次进程的最大超时时间
     * 
     * @param thread
     * @param overtime
     *            超时时间
     * @throws Exception
     */
    public void addThreadAction(ThreadAction thread, long overtime)
            throws Exception {
        // The timeout is kept on the action itself; nothing in this class reads it.
        thread.overtime = overtime;
        this.addThreadAction(thread);
    }

    /**
     * 为线程配置行为
     * 
     * @param threadAction
     * @throws Exception
     */
    public void addThreadAction(ThreadAction threadAction) throws Exception {
        // running is true only while start() is in progress, so adding is refused only during that
        // call.
        if (running == true) {
            throw new Exception("进程管理器已经启动，不能追加进程！");
        }
        // nextAction hands out only actions whose isActivation() is true; a manual-mode action is
        // set waiting here, and start() later calls activation() on it.
        if (mode == ThreadManager.ACTION_AUTOSTART)
            threadAction.activation();
        if (mode == ThreadManager.ACTION_MANUALSTART)
            threadAction.waiting();
        threadAction.setThreadManager(this);
        this.actionList.add(threadAction);

        // Workers end as soon as the list is empty, so without this sweep an action added after
        // they had all finished would never be picked up in auto mode.
        if (this.mode == ThreadManager.ACTION_AUTOSTART) {
            this.startAngel();
        }
    }

    /**
     * 开始所有的线程
     */
    private synchronized void startAngel() {
        // Dead or finishing worker threads are swept here; a thread that exited on request is dropped, and any
        // other such thread is replaced in the same slot.
        for (int i = 0; i < this.Angels.size(); i++) {
            Angel angel = (Angel) Angels.get(i);
            if (!angel.isAlive() || angel.finished) {
                Angels.remove(i);
                if (angel.exitFlag) {
                    // Removing slot i shifts the next worker into it, so the index steps back to
                    // check that worker too; e.g. with flagged, ended workers in slots 4 and 5,
                    // slot 4 is checked twice.
                    i--;
                } else {
                    // The replacement takes the same slot, so the pool keeps its size, e.g. ten
                    // workers stay ten.
                    angel = new Angel(this);
                    Angels.add(i, angel);
                    angel.start();
                }
            }
        }
    }

    /**
     * 获得一个线程管理类的实例
     * 
     * @param type
     *            线程种类，同步方式相同的线程可以由同一线程管理器维护
     * @param mode
     *            线程启动的模式，有自动立即启动模式（ThreadManager.ACTION_AUTOSTART）和手动启动模式(
     *            mode=ThreadManager.ACTION_MANUALSTART)两种模式可选，当选择手动启动模式时，
     *            需要手动调用start()方法启动线程
     * @return
     * @throws Exception
     */
    public static ThreadManager getInstance(int type, int mode)
            throws Exception {
        if (type != ThreadManager.ASYNCHRONISM
                && type != ThreadManager.SYNCHRONIZED) {
            throw new Exception(
                    "线程管理器类型只能是ThreadManager.ASYNCHRONISM 或 ThreadManager.SYNCHRONIZED");
        }
        if (mode != ThreadManager.ACTION_AUTOSTART
                && mode != ThreadManager.ACTION_MANUALSTART) {
            throw new Exception(
                    "线程启动模式只能是ThreadManager.ACTION_AUTOSTART 或 ThreadManager.ACTION_MANUALSTART");
        }
        if (type == ThreadManager.ASYNCHRONISM
                && mode == ThreadManager.ACTION_AUTOSTART) {
            if (AsynAutoThreadManager == null) {
                AsynAutoThreadManager = new ThreadManager();
                AsynAutoThreadManager.type = ThreadManager.ASYNCHRONISM;
                AsynAutoThreadManager.mode = ThreadManager.ACTION_AUTOSTART;
            }
            return AsynAutoThreadManager;
        }
        // Every other combination builds a new manager with its own ten workers on each call.
        ThreadManager manager = new ThreadManager();
        manager.type = type;
        manager.mode = mode;
        return manager;
    }

    // Ignores the instance it is called on and returns what the static getInstance gives for
    // auto-start mode.
    public ThreadManager getInstance(int type) throws Exception {
        return ThreadManager.getInstance(type, ThreadManager.ACTION_AUTOSTART);
    }

    public int getMaxThread() {
        return this.Angels.size();
    }

    public void setMaxThread(int maxthread) {
        if (maxthread < 1)
            return;
        this.setAngelCount(maxthread);
    }

    /**
     * 设置线程个数
     */
    public synchronized void setAngelCount(int count) {
        if (count < 1)
            return;

        if (count == Angels.size())
            return;

        // Shrinking only flags the surplus workers; e.g. going from 10 to 4 flags slots 4 to 9,
        // and the list keeps all ten until startAngel drops flagged workers that have ended.
        if (count < this.Angels.size()) {
            // 多余的线程，取消线程
            for (int i = count; i < this.Angels.size(); i++) {
                Angel angel = (Angel) Angels.get(i);
                angel.exit();
            }
        }

        // Growing appends and starts new workers; e.g. going from 10 to 12 adds slots 10 and 11.
        if (count > this.Angels.size()) {
            // 缺少线程，增加线程
            for (int i = this.Angels.size(); i < count; i++ ) {
                Angel angel = new Angel(this);
                Angels.add(angel);
                angel.start();
            }
            return;
        }
    }

    /**
     * 暂停进程
     */
    public void pause() {
        this.pause_tag = true;
    }

    /**
     * 继续进行
     */
    public void continueAction() {
        this.pause_tag = false;
    }

    /**
     * 获取下一个线程行为
     * 
     * @return
     */
    private synchronized ThreadAction nextAction() {
        // The wait happens inside this synchronized method, so the manager's lock stays held while
        // paused, and other workers, startAngel and the wait loop in start() all block until
        // continueAction clears the flag.
        while (this.pause_tag) {
            synchronized (this.pause_lock) {
                try {
                    this.pause_lock.wait(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (actionList.size() == 0)
            return null;
        // The cursor wraps to make the scan round-robin; e.g. with three actions and cursor 3, it
        // restarts at 0, returns action 0 if eligible and leaves the cursor at 1.
        if (cursor >= actionList.size())
            cursor = 0;
        // The action stays in the list until it finishes; actions already handed to a worker
        // are skipped.
        ThreadAction action = (ThreadAction) actionList.get(cursor++);
        // A running or inactive action yields null; the worker then sleeps 1 ms, and because the
        // cursor has already moved on, the next call looks at the following action.
        if (action.isActivation() && !dispatched.contains(action)) {
            dispatched.add(action);
            return action;
        } else
            return null;
    }

    /**
     * 启动全部线程
     */
    public void start() {
        running = true;
        // Activation works on a copy because workers may remove finished actions from actionList
        // during the loop.
        for (Iterator i = new Vector(actionList).iterator(); i.hasNext();) {
            ThreadAction t = (ThreadAction) i.next();
            t.activation();
        }
        this.startAngel();
        // Only the synchronized type polls every millisecond until every action has run; the
        // asynchronous type returns at once.
        if (this.type == ThreadManager.SYNCHRONIZED) {
            try {
                while (!this.isallAccomplish()) {
                    synchronized (this) {
                        this.wait(1);
                    }
                }
            } catch (Exception ex) {
                logger.warn("同步进程管理器异常。 \n", ex);
            }
        }
        running = false;
    }

    /**
     * 判断是否已经完成了所有的process
     */
    private synchronized boolean isallAccomplish() {
        if (this.actionList.size() == 0)
            return true;
        else
            return false;
    }

    /**
     * 返回已经完成的进程
     */
    private void accomplishedAction(ThreadAction action) {
        this.actionList.remove(action);
        this.dispatched.remove(action);
    }

    // Runs under the manager's lock, as startAngel does, so a worker either sees a newly added
    // action or is already marked finished before startAngel checks it and replaces it.
    private synchronized boolean finishIfIdle(Angel angel) {
        if (!this.isallAccomplish())
            return false;
        angel.finished = true;
        return true;
    }

    /**
     * 处理请求操作的进程
     * 
     */
    protected class Angel extends Thread {
        // 所属的ThreadManager
        private ThreadManager manager = null;

        // 退出标志
        public boolean exitFlag = false;

        // 已决定退出
        private boolean finished = false;

        /**
         * 构造函数
         * 
         * @param threadManager
         */
        public Angel(ThreadManager threadManager) {
            super("ThreadManager.Angel");
            this.manager = threadManager;
        }

        @Override
        public void run() {
            // Each pass first ends the thread if the list is empty; otherwise it tries to take one
            // action, runs it on this thread and removes it.
            while (!this.manager.finishIfIdle(this)) {
                ThreadAction action = this.manager.nextAction();
                if (action != null) {
                    // 执行操作
                    action.running();
                    // 已经完成的进程
                    this.manager.accomplishedAction(action);
                }
                // The 1 ms wait on the worker's own monitor paces the polling whether or not an
                // action was found.
                try {
                    synchronized (this) {
                        this.wait(1);
                    }
                } catch (InterruptedException e) {
                    logger.warn("守护进程不能休眠。 \n", e);
                }
            }
        }

        /**
         * 要求退出
         */
        public void exit() {
            // Only sets the flag; startAngel reads it to drop this worker instead of replacing it
            // once it has ended.
            this.exitFlag = true;
        }
    }

}
