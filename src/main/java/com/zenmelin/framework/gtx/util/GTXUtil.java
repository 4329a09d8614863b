/*
 * Collects static helpers for global transactions: whether the current thread is bound to an open
 * transaction, whether the feature is switched on, and which service interface names are excluded.
 * The on/off flag is read lazily from the ENABLE_GTX row of FW_T_SYSTEMSET on the first enableGTX
 * call and then cached, unless setGTX has already fixed it.
 */
package com.zenmelin.framework.gtx.util;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.util.FUDSClusterUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class GTXUtil {
    /**
     * 默认的时间格式化，精确到毫秒
     */
    public final static SimpleDateFormat df              = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    /** 表示本地服务的群组  */
    public final static String           localgroup       = FUDSClusterUtil
                                                               .getClusterName();
    /**
     * 配置全局事务开关的配置项名称
     */
    public static final String GLOBAL_CONFIG_GTX_ENABLE = "ENABLE_GTX";

    private static final String GTX_QUERY_SQL    = "SELECT * FROM FW_T_SYSTEMSET WHERE PARAMCODE='ENABLE_GTX'";

    /**
     * GTX_INITED and GTX_ENABLE are shared static state; enableGTX reads and writes them under the
     * class lock, while setGTX writes them without it.
     */
    private static boolean GTX_INITED = false;
    private static boolean GTX_ENABLE = false;
    private static final boolean GTX_ENABLE_DEFAULT = false;

    /**
     * 判断当前线程是否在全局事务控制之内
     * 
     * @return true 在全局事务控制之内 ;false 不是
     */
    public static boolean isInGTX() {
        // Delegates to GTXHolder, so a thread whose bound id has already been released counts as
        // outside any transaction.
        if (GTXHolder.getGtxHolder().getLocalGtxId() != null) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 
     * 判断总控是否开启 
     *
     * @return
     */
    public synchronized static boolean enableGTX(){
    	// Loaded only once: after the first attempt, whether it succeeded or failed, later calls
    	// return the cached flag.
    	if(!GTX_INITED){
    		try {
				//未加载过，加载一次
				CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
				List<String> value = dao.query(GTX_QUERY_SQL, new RowMapper() {
					@Override
					public String mapRow(ResultSet rs, int arg1) throws SQLException {
						return rs.getString("PARAMDATA");
					}
					
				});
				// Only the first row counts, compared with true ignoring case: TRUE enables, while
				// yes or 1 leave it off. No row gives the default false.
				if(value != null && value.size() > 0){
					GTX_ENABLE = "true".equalsIgnoreCase(value.get(0).toString());
				}else{
					GTX_ENABLE = GTX_ENABLE_DEFAULT;
				}
			} catch (Exception e) {
				// On any failure, including a null PARAMDATA reaching toString, GTX_ENABLE stays
				// false. Because GTX_INITED is still set below, the database is not asked again.
				e.printStackTrace();
			}
    		GTX_INITED = true;
    	}
		return GTX_ENABLE;
    }
    
    
    /**
     * Overrides the flag and marks it as loaded, so a later enableGTX never queries the database.
     */
    public static void setGTX(boolean enable){
        GTX_INITED = true;
    	GTX_ENABLE = enable;
    }


    /**
     * Fully qualified interface names, matched exactly as strings by inFilter.
     */
    private static List<String> filter = new ArrayList<String>();
    static {
        //系统配置复制排除
        filter.add("com.zenmelin.framework.gtx.service.IGTXRemoteService");
        //用户同步排除
        filter.add("gov.calridor.fasp2.sec.syncuserinfo.manager.IUserSyncManager");
        //XCH排除
        filter.add("gov.calridor.fasp2.xch.core.service.IXCHRemoteService");
        filter.add("gov.calridor.fasp2.xch.core.service.IXCHDataService");
        //元数据复制排除
        filter.add("com.zenmelin.businessframework.common.fudsclient.service.IFUDSRemoteService");

    }
    /**
     * 判断当前的class是否在配置过滤文件中
     * @param className
     * @return true在，false不在
     */
    public static boolean inFilter(String className){
        return filter.contains(className);
    };


}
