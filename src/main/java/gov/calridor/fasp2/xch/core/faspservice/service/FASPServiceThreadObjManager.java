/*
 * Keeps one Serializable value per thread, so a caller can stage it before a service call.
 * FASPService copies the value into the call object and then removes it.
 */
package gov.calridor.fasp2.xch.core.faspservice.service;

import java.io.Serializable;

/**
 * 存放线程变量，临时存放传递到BO中
 */
public class FASPServiceThreadObjManager {

    /**
     * 单例模式
     */
    private static FASPServiceThreadObjManager single = null;
    /**
     * Lazily creates the single shared instance; the method is synchronized so that concurrent
     * first calls cannot create two instances.
     */
    public static synchronized FASPServiceThreadObjManager getInstance(){
        if(single == null) {
            single = new FASPServiceThreadObjManager();
        }
        return single;
    }
    private ThreadLocal<Serializable> threadObjs = new ThreadLocal<Serializable>();
    public void set(Serializable threadObj){
        this.threadObjs.set(threadObj);
    }
    public Serializable get(){
        return this.threadObjs.get();
    }
    public void remove(){
        threadObjs.remove();
    }
}
