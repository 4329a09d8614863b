/*
 * Builds and runs the SQL for the partition rebuild. getData lists the configured rows from the
 * default connection. getDataConfig uses faspdao to pick the query DAO for an appid, calls the
 * BUILDPARTITION database function through it, and turns a status text not ending in "1" into an
 * AppException.
 */
package gov.calridor.fasp2.buspa.systemset;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.IFasp2QueryDaoSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *  业务应用DAO
 * </pre>
 * 
 * 
 */
public class SystemSetDAO extends Fasp2DaoSupport {
    public List getData() {
        StringBuffer sql = new StringBuffer("select * from FASP_T_REPARTITIONS_INDI");
        return queryForList(sql.toString());
    }

    /**
     * A null, empty or "gl" appid maps to the shared fasp2.dao bean. Any other appid, for example
     * "buspa", gets the fasp2.client.querydao bean registered under that appid.
     */
    public IFasp2QueryDaoSupport faspdao(String appid) {
        IFasp2QueryDaoSupport faspdao = null;
        if (null != appid && !"".equals(appid) && !"gl".equals(appid)) {
            faspdao = (IFasp2QueryDaoSupport) ServiceFactory.getBean("fasp2.client.querydao", appid);
        } else {
            faspdao = (IFasp2QueryDaoSupport) ServiceFactory.getBean("fasp2.dao");
        }
        return faspdao;
    }

    public List<Map> getDataConfig(String appid, String tablename) throws AppException {
        String mark = "";
        List<Map> returnData = new ArrayList<Map>();
        IFasp2QueryDaoSupport querryData = this.faspdao(appid);
        StringBuffer sql = new StringBuffer();
        // The PL/SQL block travels as a quoted SQL string, so its inner quotes are doubled. A
        // table named ABC produces brushpartition(''ABC'').
        sql.append("select BUILDPARTITION('begin  PKG_BRUSHPARTITION.brushpartition(''");
        sql.append(tablename);
        sql.append("'') ; end; ') as curbal from dual");
        returnData = querryData.queryForList(sql.toString());
        // mark keeps the curbal value of the last returned row. With no rows it stays "".
        for (Map remark : returnData) {
            mark = (String) remark.get("curbal");
        }
        // An empty result also throws, because "" does not end with "1". The status text follows
        // indi_010: in the exception message.
        if (!mark.endsWith("1")) {
            throw new AppException("indi_010:" + mark);
        }
        return returnData;
    }

}
