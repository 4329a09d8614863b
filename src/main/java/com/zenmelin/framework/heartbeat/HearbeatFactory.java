/*
 * Hands out one shared HearbeatManager, created when the class loads, typed as IHearbeatManager.
 */
package com.zenmelin.framework.heartbeat;

import com.zenmelin.framework.heartbeat.server.HearbeatManager;

public class HearbeatFactory {
    private static HearbeatManager HM = new HearbeatManager();
    public static IHearbeatManager getManager(){
        return HM;
    }
}
