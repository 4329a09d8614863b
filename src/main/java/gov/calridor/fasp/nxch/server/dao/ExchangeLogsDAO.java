/*
 * Reads exchange log rows from T_XCHLOGS with native SQL through the inherited executeQuery, and
 * each row comes back as a map keyed by column name or alias. Every method appends the caller's
 * filter text directly after the FROM clause. The filter must therefore begin with a space and
 * carry its own WHERE or ORDER BY. The count and page methods pair up for paged display.
 */
package gov.calridor.fasp.nxch.server.dao;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 交换现场的数据交换查询
 */
public class ExchangeLogsDAO extends CommonHibernateDAOSupport implements IExchangeLogsDAO
{
    /**
     * 查询所有交换日志
     */
    public List<Map<String, String>> queryAllLogs(String filter)
    {
        // Each area code is selected twice, once under the aliases fromareaname and toareaname, so
        // those name columns start out holding the codes.
        String SQL = "SELECT T.MESSAGETYPE, T.MESSAGEMODE, T.MESSAGEID, T.CORRELATIONMESSAGEID, T.TIMETOLIVE, " +
            "T.FROMAREACODE fromareaname, T.FROMAREACODE, T.FROMAPPCODE, T.TOAREACODE toareaname, T.TOAREACODE," +
            "T.INSERTTIME FROM T_XCHLOGS T";
        SQL += filter;                
        List<Map<String, String>> ret = this.executeQuery(SQL, null);
        return ret;
    }
    
    public int queryRecodrNumber(String filter)
    {
        // The table has no alias T here. A filter shared with the listing methods must not qualify
        // its columns with T.
        String SQL = "SELECT COUNT(*) nub FROM T_XCHLOGS";
        SQL += filter;                
        List<Map<String, String>> ret = this.executeQuery(SQL, null);
        Map<String, String> map = ret.get(0);
        // Reads the count through its SQL alias nub, so the alias and this key must stay
        // identical.
        int nub = Integer.valueOf(map.get("nub"));
        return nub;
    }
    
    public List<Map<?, ?>> getPagingLog(int currpage, int rows, String filter)
    {
        String SQL = "SELECT T.MESSAGETYPE, T.MESSAGEMODE, T.MESSAGEID, T.CORRELATIONMESSAGEID, T.TIMETOLIVE, " +
            "T.FROMAREACODE fromareaname, T.FROMAREACODE, T.FROMAPPCODE, T.TOAREACODE toareaname, T.TOAREACODE," +
            "TO_CHAR(T.INSERTTIME,'yyyy-mm-dd hh24:mi:ss') INSERTTIME FROM T_XCHLOGS T";
        SQL += filter;
        // Uses Oracle ROWNUM paging with a 1-based currpage. For currpage 3 and rows 10, the query
        // keeps ROWNUM <= 30 and then rn > 20, which returns rows 21 to 30.
        SQL = 
            "SELECT T2.* FROM (SELECT ROWNUM rn,T.* FROM(" + SQL + ") T WHERE ROWNUM <= ? )" +
            " T2 WHERE T2.rn > ?";
        
        // The upper bound is added first and the lower bound second, matching the order of the two
        // ? placeholders.
        List<Integer> params = new ArrayList<Integer>();
        params.add(currpage*rows);
        params.add((currpage-1)*rows);
                
        List<Map<?, ?>> ret = this.executeQuery(SQL, params);
        return ret;
    }
}
