/*
 * Maps a log type enum to one of eight DAO beans. All eight are fetched from ServiceFactory once,
 * when the class loads, so every call hands out the same shared instances. getDao compares the
 * argument against seven types and falls back to the OrclLogDao bean for any other value,
 * including null.
 */
package com.zenmelin.framework.log.dao;

import com.zenmelin.framework.log.dao.audit.AuditLogDao;
import com.zenmelin.framework.log.dao.server.ServerLogDao;
import com.zenmelin.framework.log.dao.sql.SqlLogDao;
import com.zenmelin.framework.log.dao.user.AuthLogDao;
import com.zenmelin.framework.log.dao.user.LoginLogDao;
import com.zenmelin.framework.log.dao.user.ManageLogDao;
import com.zenmelin.framework.log.dao.user.OperateLogDao;
import com.zenmelin.framework.log.enums.LogServiceEnum;
import com.zenmelin.framework.log.service.ILogDaoService;
import com.zenmelin.framework.util.ServiceFactory;

/**
 * Dao数据库操作工厂类,可以根据类型获取日志Dao操作对象
 */
public class DaoFatory {

   /**
    * getDao returns this DAO for any type not matched below. The cast assumes the bean under this
    * name is an OrclLogDao; if it is not, the static initializer throws and the class fails to
    * initialize.
    */
   private static OrclLogDao logdao = (OrclLogDao)ServiceFactory.getBean("fasp2.dao.orclDao");

   private static OperateLogDao operatelogdao = (OperateLogDao)ServiceFactory.getBean("fasp2.user.operate.dao");

   private static ManageLogDao managelogdao = (ManageLogDao)ServiceFactory.getBean("fasp2.user.manage.dao");

   private static LoginLogDao loginlogdao = (LoginLogDao)ServiceFactory.getBean("fasp2.user.login.dao");

   private static AuthLogDao authlogdao = (AuthLogDao)ServiceFactory.getBean("fasp2.user.auth.dao");

   private static AuditLogDao auditlogdao = (AuditLogDao)ServiceFactory.getBean("fasp2.audti.dao");

   private static ServerLogDao serverlogdao = (ServerLogDao)ServiceFactory.getBean("fasp2.server.dao");

   private static SqlLogDao sqllogdao = (SqlLogDao)ServiceFactory.getBean("fasp2.sql.dao");


  /**
  * 根据日志类型，获取日志操作对象
  * @param serviceenum 日志类型枚举
  * @return
  */
    public static ILogDaoService getDao(LogServiceEnum serviceenum){
        // Comparing with == works because enum constants are singletons. A null argument matches
        // none of the branches and ends at the fallback.
        if (LogServiceEnum.USEROPERATE == serviceenum) {
            return operatelogdao;
        }
        else if (LogServiceEnum.USERMANAGE == serviceenum) {
            return managelogdao;
        }
        else if (LogServiceEnum.USERLOGIN == serviceenum) {
            return loginlogdao;
        }
        else if (LogServiceEnum.USERAUTH == serviceenum) {
            return authlogdao;
        }
        else if (LogServiceEnum.AUDIT == serviceenum) {
            return auditlogdao;
        }
        else if (LogServiceEnum.SERVER == serviceenum) {
            return serverlogdao;
        }

        else if (LogServiceEnum.SQL == serviceenum) {
            return sqllogdao;
        }
        // Reached for null and for any enum constant other than the seven checked above.
        return logdao;
    }



}
