/*
 * Runs a service call that arrives through the exchange. It unpacks a FASPServiceCallBo, finds a
 * matching public method on the named interface by reflection, fetches the bean from
 * ServiceFactory, and invokes it either on the calling thread or on a worker thread with a
 * timeout. Static tables shared by every instance hold a per-service count of running calls and
 * the results posted by worker threads; a background thread started at class load purges stale
 * results. After a call, the request, and optionally its arguments and result, are recorded
 * through the injected FASPServiceLogService.
 */
package gov.calridor.fasp2.xch.core.faspservice.handler;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.xch.core.bo.XCHRecieve;
import gov.calridor.fasp2.xch.core.faspservice.bo.FASPServiceCallBo;
import gov.calridor.fasp2.xch.core.faspservice.log.FASPServiceLogService;
import gov.calridor.fasp2.xch.core.faspservice.service.FASPServiceThreadObjManager;
import gov.calridor.fasp2.xch.core.handler.IXCHDataHandler;
import gov.calridor.fasp2.xch.core.statics.XCHExceptionStatics;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ClassUtils;
import org.apache.log4j.Logger;

/**
 * 提供给接收方调用FASPService接口的处理handler。<br/>
 */
public class CallFASPServiceHandler implements IXCHDataHandler{
    /** 日志工具 */
    private static final Logger logger = Logger
            .getLogger(CallFASPServiceHandler.class);

    /** 用来标识空返回值的对象 */
    private static final Object nullObj = new Object();

    /** 用来统计某个fasp服务的并发调用数 */
    private static final Hashtable<String, Integer> calling = new Hashtable<String, Integer>();

    /** 用来存储当前所有的处理结果 */
    private static final Hashtable<Date, Object> waitingResult = new Hashtable<Date, Object>();

    /**
     * Injected through setLogservice; handlerData uses it after every completed invocation, so it
     * must be set before the first call.
     */
    private FASPServiceLogService logservice;

    /**
     * 结果返回缓存清理线程
     * 由于该存储使用Hashtable<Date,Object>来存储返回值，如果Date做key的我们需要进行检查
     * 处理超过10分钟的返回值需要进行删除，因为已经没意义了
     */
    private static class ReturnObjRemover implements Runnable{
        /**
         * Loops for the life of the process; an interrupt only cuts one sleep short and the sweep
         * still runs.
         */
        public void run() {
            while (true) {
                try {
                    //每10分钟进行一次检查清理
                    Thread.currentThread().sleep(10*60*1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Keys are gathered first and removed in a second loop, so the table is not
                // changed while its key iterator is in use.
                List<Date> removeKeys = new ArrayList<Date>();
                //取当前系统时间
                long now = Calendar.getInstance().getTimeInMillis();
                // A key's time is the moment invoke created it, so an entry made one minute after
                // a sweep is nine minutes old at the next sweep and survives until the one after,
                // about 19 minutes in all.
                for (Iterator<Date> iter = waitingResult.keySet().iterator(); iter.hasNext();) {
                    Date starttime = iter.next();
                    //10分钟以前的需要删除
                    if(now-starttime.getTime()>10*60*1000){
                        removeKeys.add(starttime);
                    }
                }
                for (Iterator<Date> iter = removeKeys.iterator(); iter.hasNext();) {
                    logger.debug("移除faspservice等待返回的数据");
                    waitingResult.remove(iter.next());
                }
            }
        }
    }

    /**
     * 启动缓存清理线程
     */
    static{
        logger.debug("启动faspservice服务returnobj清理线程");
        // Runs once when the class is loaded, so a single sweeper serves all instances.
        new Thread(new ReturnObjRemover()).start();
    }

    /**
     * Order matters here: the method is resolved and the concurrency slot is taken before the bean
     * is fetched, and only a taken slot is released in the finally block.
     */
    public Serializable handlerData(XCHRecieve data) throws Exception {
        FASPServiceCallBo callbo = (FASPServiceCallBo) data.getObject();

        String beanid = callbo.getServiceBO().getBeanid();
        String interfacename = callbo.getServiceBO().getInterfacename();
        Class clazz = Class.forName(interfacename);
        Object[] args = callbo.getArgs();
        Class[] params = null;
        if (callbo.getArgs() != null) {
            params = new Class[callbo.getArgs().length];
            for (int i = 0; i < callbo.getArgs().length; i++) {
                // A null argument gives no runtime type, so its slot stays null and is matched by
                // ClassUtils rather than by an exact type.
                params[i] = callbo.getArgs()[i] == null ? null : callbo.getArgs()[i].getClass();
            }
        }
        Method method = null;
        try {
            // Methods are compared by name ignoring case, then by parameter count, then by
            // assignability of each argument type.
            if (params != null && params.length > 0) {
                Method[] methods = clazz.getMethods();
                for (Method one : methods) {
                    if (one.getName().equalsIgnoreCase(callbo.getMethodName())) {
                        if(one.getParameterTypes().length==params.length){
                            boolean match = true;
                            for(int paramIndex=0;paramIndex<params.length;paramIndex++){
                                // Autoboxing is enabled, so an Integer argument matches an int
                                // parameter.
                                if(!ClassUtils.isAssignable(params[paramIndex], one.getParameterTypes()[paramIndex], true)) {
                                    match = false;
                                    break;
                                }

                            }
                            if (match) {
                                // The loop does not stop here, so when several overloads match,
                                // the last one returned by getMethods is used.
                                method = one;
                            }
                        }
                    }
                }
            } else {
                // With no arguments an exact no-argument lookup is done; a NoSuchMethodException
                // lands in the catch below and becomes the NOMETHOD error.
                method = clazz.getMethod(callbo.getMethodName());
            }
        } catch (Exception e) {
            logger.debug(interfacename+"中请求方法"+callbo.getMethodName()+"未找到");
            throw new AppException(XCHExceptionStatics.XCH_FASPSERVICE_SERVICE_NOMETHOD.getCode(),
                    XCHExceptionStatics.XCH_FASPSERVICE_SERVICE_NOMETHOD.getMessage());

        }

        //并发检查
        int maxConcurrent = callbo.getServiceBO().getMaxconcurrent();
        String serviceguid = callbo.getServiceBO().getKey();
        // Counts are kept per service key; with maxConcurrent 2 and two calls running, a third is
        // rejected, and a maxConcurrent of 0 rejects every call.
        synchronized (calling) {
            if (!calling.containsKey(serviceguid)) {
                calling.put(serviceguid, new Integer(0));
            }
            int callingnum = calling.get(serviceguid);
            if (callingnum >= maxConcurrent) {
                logger.debug("beanid为" + beanid + "的请求当前请求为" + callingnum + "个,最大并发请求数为"
                        + maxConcurrent + "个，不允许此次处理");
                throw new AppException(XCHExceptionStatics.XCH_FASPSERVICE_SERVICE_MAXCONCURRENT.getCode(),
                        XCHExceptionStatics.XCH_FASPSERVICE_SERVICE_MAXCONCURRENT.getMessage());
            }
            //执行加1
            callingnum++;
            calling.put(serviceguid, new Integer(callingnum));
        }

        // Everything from here on runs with the slot held, so the finally block gives it back
        // whether the call succeeds or throws.
        try {
            // 查找被调用bean
            Object bean = ServiceFactory.getBean(beanid);
            if (bean == null) {
                logger.debug("没找到beanid为" + beanid + "的bean");
                throw new AppException(XCHExceptionStatics.XCH_FASPSERVICE_CURRENT_BEAN_NOFOUND.getCode(),
                        XCHExceptionStatics.XCH_FASPSERVICE_CURRENT_BEAN_NOFOUND.getMessage());
            }
            //开始执行，对于执行时间的处理
            Date requestTime = new Date();
            int timeout = callbo.getServiceBO().getTimeout();
            Object result = null;
            logger.debug("开始调用bean："+beanid+"的方法"+method.getName());
            Serializable threadObj = callbo.getThreadObj();
            // Timeout is in seconds; a positive value moves the call to a worker thread, while
            // zero or less runs it on this thread with no limit.
            if (timeout > 0) {
                result = invoke(method, bean, args, timeout,threadObj);
            } else {
                //线程变量存储
                FASPServiceThreadObjManager.getInstance().set(threadObj);
                // A failure inside the bean comes out as an InvocationTargetException and
                // propagates straight to the caller.
                result = method.invoke(bean, args);
                //线程变量移除
                FASPServiceThreadObjManager.getInstance().remove();
            }
            logger.debug("结束调用bean："+beanid+"的方法"+method.getName());
            Date responseTime = new Date();
            String key = callbo.getServiceBO().getKey();
            String fasp2guid = callbo.getServiceBO().getRequestFasp2guid();
            String requestFinanceCode = callbo.getServiceBO().getFinanceCode();
            String requestAppid = callbo.getServiceBO().getFromAppid();
            int requestYear = callbo.getServiceBO().getYear();
            String methodname = callbo.getMethodName();
            //保存调用请求
            try{
                // Logging failures are printed and swallowed, so a result that was already
                // computed is still returned.
                String logguid = logservice.saveRequest(key,fasp2guid,requestFinanceCode,requestAppid,requestYear,requestTime,responseTime,interfacename,methodname);
                if(callbo.getServiceBO().isSaveObj()){
                    logservice.saveExtend(logguid,callbo,result);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return (Serializable) result;
        } finally {
            //执行减1
            synchronized (calling) {
                // Reads and writes under the same lock as the increment, so concurrent calls to
                // one service cannot lose an update.
                calling.put(serviceguid, new Integer(calling.get(serviceguid) - 1));
            }
        }

    }


    /**
     * 调用并发执行
     * @param method  被调用方法
     * @param bean   被调用bean
     * @param args   被调用参数
     * @param timeout    超时时间
     * @param threadObj 线程变量
     * @return   结果
     * @throws Exception  异常
     */
    private Object invoke(Method method, Object bean, Object[] args, int timeout,Serializable threadObj)
            throws Exception {
        // Identity equality and hash make each call's key unique, whereas two plain Dates made in
        // the same millisecond would be equal and collide in waitingResult.
        Date lock = new Date() {
            public boolean equals(Object obj) {
                return this == obj;
            }

            public int hashCode() {
                return System.identityHashCode(this);
            }
        };
        RunService service = new RunService(method, bean, args, lock,threadObj);
        new Thread(service).start();
        long start = Calendar.getInstance().getTimeInMillis();
        long current = start;
        //如果未超时，检查是否结束
        while (current - start < timeout * 1000) {
            //当前方法已加入等待结果清单，证明方法已经被执行
            if (waitingResult.get(lock) != null) {
                // The entry is removed as soon as it is read, so the sweeper only ever sees
                // results nobody collected.
                Object returns = waitingResult.remove(lock);
                if (returns instanceof Exception) {
                    // The worker stores a thrown failure as the result, and it is rethrown here on
                    // the caller's thread.
                    throw (Exception) returns;
                } else {
                    if (returns == nullObj) {
                        returns = null;
                    }
                    return returns;
                }
            } else {
                //同步等待一秒
                synchronized (lock) {
                    // The worker notifies on this same object, so the wait usually ends as soon as
                    // the result is posted instead of running the full second.
                    lock.wait(1000);
                }
            }
            current = Calendar.getInstance().getTimeInMillis();
        }
        // Reached after at least timeout seconds; the worker thread is not stopped, and any result
        // it posts later is left for ReturnObjRemover.
        throw new AppException(XCHExceptionStatics.XCH_FASPSERVICE_SERVICE_MAXTIMEOUT.getCode(),
                                XCHExceptionStatics.XCH_FASPSERVICE_SERVICE_MAXTIMEOUT.getMessage());

    }

    /**
     * Runs one invocation on its own thread and hands the outcome back to invoke through
     * waitingResult, keyed by the lock object it shares with the waiting caller.
     */
    class RunService implements Runnable {
        //被调用方法
        private Method method;
        //被调用bean
        private Object bean;
        //入参
        private Object[] args;
        //锁
        private Date lock;

        //线程变量
        private Serializable threadObj;

        public RunService(Method method, Object bean, Object[] args, Date lock,Serializable threadObj) {
            this.method = method;
            this.bean = bean;
            this.args = args;
            this.lock = lock;
            this.threadObj = threadObj;
        }

        public void run() {
            Object result = null;

            //线程变量存储
            FASPServiceThreadObjManager.getInstance().set(threadObj);

            try {
                // Catching Throwable means the worker thread always posts something, so the
                // waiting caller never sees a missing result because of a failure.
                result = method.invoke(bean, args);
            } catch (Throwable e) {
                //捕获异常的处理，异常将被返回到调用端
                result = e;
            }
            //线程变量移除
            FASPServiceThreadObjManager.getInstance().remove();
            //加入结果队列
            if (result == null) {
                // Hashtable rejects null values, so a null return is stored as the nullObj marker,
                // which invoke turns back into null.
                result = nullObj;
            }
            // The result is stored before notify, so a waiter woken by the notify finds it on its
            // next check.
            waitingResult.put(lock, result);
            //同步标识设置
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    public FASPServiceLogService getLogservice() {
        return logservice;
    }

    public void setLogservice(FASPServiceLogService logservice) {
        this.logservice = logservice;
    }
}
