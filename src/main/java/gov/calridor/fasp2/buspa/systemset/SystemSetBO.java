/*
 * Runs the partition rebuild for every table listed in FASP_T_REPARTITIONS_INDI. It reads all rows
 * through SystemSetDAO. For each row it asks the DAO to rebuild that row's table in the database
 * of that row's appid. The returned rows come from whichever table was processed last.
 */
package gov.calridor.fasp2.buspa.systemset;

import com.zenmelin.framework.exception.AppException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 
 * <pre>
 * 构建系统业务操作
 * </pre>
 *
 */
public class SystemSetBO {
    @Resource(name = "buspa.systemset.SystemSetDAO")
    private SystemSetDAO systemsetDAO;

    public SystemSetDAO getSystemSetDAO() {
        return systemsetDAO;
    }

    public void setSystemSetDAO(SystemSetDAO systemsetDAO) {
        this.systemsetDAO = systemsetDAO;
    }

    /**
     * Each row must carry string appid and tablename values, and a null tablename throws
     * NullPointerException. Each iteration replaces querryData, so only the last table's result
     * survives, and no rows gives an empty list. An AppException from any rebuild ends the loop
     * there.
     */
    public List getInidPaSetFieldList() throws AppException {
        List<Map> listData = systemsetDAO.getData();
        Iterator<Map> it = listData.iterator();
        List<Map> querryData = new ArrayList<Map>();
        while (it.hasNext()) {
            Map data = it.next();
            String appid = (String) data.get("appid");
            String tablename = (String) data.get("tablename");
            tablename = tablename.toUpperCase();
            querryData = systemsetDAO.getDataConfig(appid, tablename);
        }
        return querryData;
    }
}
