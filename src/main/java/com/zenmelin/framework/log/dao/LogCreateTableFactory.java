/*
 * Picks a fresh log service for a log type and, when run as a timer task, asks each configured log
 * to create its tables. execute delegates to excuteTimers. excuteTimers reads the name-to-type map
 * and the label lists from the VerifySysLogService singleton. For each log name whose type is a
 * known enum, it calls timerCreateTables on a new service from getInstance. A failure for one log
 * is swallowed, so the remaining logs are still processed.
 */
package com.zenmelin.framework.log.dao;

import com.zenmelin.framework.log.VerifySysLogService;
import com.zenmelin.framework.log.enums.LogServiceEnum;
import com.zenmelin.framework.log.service.AbstractLogService;

import gov.calridor.fasp2.fw.log.audit.service.AuditLogService;
import gov.calridor.fasp2.fw.log.logsql.service.SqlLogService;
import gov.calridor.fasp2.fw.log.remains.service.RemainsLogService;
import gov.calridor.fasp2.fw.log.server.service.ServerLogService;
import gov.calridor.fasp2.fw.log.user.service.impl.UserAuthImpl;
import gov.calridor.fasp2.fw.log.user.service.impl.UserLoginImpl;
import gov.calridor.fasp2.fw.log.user.service.impl.UserManageImpl;
import gov.calridor.fasp2.fw.log.user.service.impl.UserOperateImpl;
import gov.calridor.fasp2.fw.timer.ITimerExecute;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 根据日志类型创建不同的日志表
 */
public class LogCreateTableFactory implements ITimerExecute{

  /**
   * 根据日志类型枚举，获取日志工厂实例
   * @param type 日志类型枚举
   * @return
   */
    public static AbstractLogService getInstance(LogServiceEnum type){
        // Matching uses the enum's toString text, so a constant whose toString differs from these
        // literals falls through to RemainsLogService. A null type throws NullPointerException
        // here.
        String logtype = type.toString();
    if ("AUDIT".equals(logtype)) {
        return new AuditLogService();
    }
    else if ("SQL".equals(logtype)) {
        return new SqlLogService();
    }
    else if ("USERMANAGE".equals(logtype)) {
        return new UserManageImpl();
    }
    else if ("USEROPERATE".equals(logtype)) {
        return new UserOperateImpl();
    }
    else if ("USERAUTH".equals(logtype)) {
        return new UserAuthImpl();
    }
    else if ("USERLOGIN".equals(logtype)) {
        return new UserLoginImpl();
    }
    else if ("SERVER".equals(logtype)) {
        return new ServerLogService();
    }
    // Default for every type text not listed above.
    return new RemainsLogService();
    }



public void excuteTimers() {
    Map<String,LogServiceEnum> map = VerifySysLogService.getInstance().getLogType();
    if (map != null && map.size() > 0) {
        Collection<String> appids = VerifySysLogService.getInstance().getAppids();
         // The label map is looked up with the string form of the whole appid collection, not a
         // single appid. For example, two appids a and b give the key "[a, b]".
         List<String>  lognames = (List) VerifySysLogService.getInstance().getLogLable().get(appids.toString());
         for(String logname : lognames){
             // Log names with no type in the map are skipped.
             if (map.get(logname) != null) {
                 String logenum = map.get(logname).toString();
                 // Checks the type text against every enum constant before a service is built.
                 if (isLogEnum(logenum)) {
                     try {
                         // Each run builds a new service instance; nothing is cached between timer
                         // runs.
                         getInstance(map.get(logname)).timerCreateTables(logname);
                     }
                     catch (Exception e) {
                         // 单个日志建表失败时继续处理其余日志
                     }
                 }

             }
         }
    }

}
/**
 * Case-insensitive scan over all constants, so for example "audit" matches AUDIT.
 */
public boolean isLogEnum(String logenum) {
    LogServiceEnum[] ls = LogServiceEnum.values();
    for (LogServiceEnum em : ls) {
        if (logenum.equalsIgnoreCase(em.toString())) {
            return true;
        }
    }
       return false;

}
@Override
public void execute(String guid) {
    // Timer entry point; the guid argument is not used.
    excuteTimers();

}



}
