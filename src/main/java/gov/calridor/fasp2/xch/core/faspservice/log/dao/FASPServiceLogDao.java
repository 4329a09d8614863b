/*
 * Writes service-call audit rows through Spring's JdbcTemplate into three tables: a call log, a
 * request log, and an extension table that holds serialized arguments and results as BLOBs.
 * saveCall and saveRequest each generate a fresh GUID, compute the elapsed seconds, insert one row
 * and return that GUID. saveExtend takes that GUID as its LOGGUID, which links the BLOB row to its
 * call row. The LobHandler must be injected through setLobHandler before saveExtend runs, because
 * the statement callback is built from it.
 */
package gov.calridor.fasp2.xch.core.faspservice.log.dao;

import com.zenmelin.framework.util.RandomGUID;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.xch.core.util.XCHUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;

public class FASPServiceLogDao extends Fasp2DaoSupport{

    /**
     * Used only by saveExtend to create the BLOB parameters; it stays null until setLobHandler is
     * called.
     */
    private LobHandler lobHandler;
    private static final String TABLENAME_CALLLOG ="FASP_T_XCHFASPSERVICECALLLOG";
    private static final String TABLENAME_CALL_EXTEND_LOG ="FASP_T_XCHSERVICEEXTEND";
    private static final String TABLENAME_REQUESTLOG="FASP_T_XCHSERVICEREQUESTLOG";
    /**
     * Placeholders are bound by position, so the column order here must match the argument array
     * in saveCall, where the app id comes before the year and the finance code.
     */
    private String SAVE_CALL_LOG = "INSERT INTO "+TABLENAME_CALLLOG+"(GUID,KEY,REQUESTAPPID,REQUESTYEAR,REQUESTFINANCE,REQUESTTIME,RESPTIME,USETIME,ROUTE,INTERFACE,METHODNAME) VALUES(?,?,?,?,?,?,?,?,?,?,?)";
    private String SAVE_CALL_EXTEND = "INSERT INTO "+TABLENAME_CALL_EXTEND_LOG+"(GUID,LOGGUID,REQUESTOBJ,RETURNOBJ) values(?,?,?,?)";
    private String SAVE_REQUEST_LOG="INSERT INTO "+TABLENAME_REQUESTLOG+"(GUID,KEY,FASP2GUID,REQUESTAPPID,REQUESTYEAR,REQUESTFINANCE,REQUESTTIME,RESPTIME,USETIME,INTERFACE,METHODNAME) VALUES(?,?,?,?,?,?,?,?,?,?,?)";

    public String saveCall(String key,List<String> route,String requestFinanceCode,String requestAppid,int requestYear,Date requestTime,Date responseTime
            ,String interfacename,String methodname){
        String guid = new RandomGUID().createGUID();
        long usetime = 0L;
        // Elapsed time is whole seconds, truncated by integer division: 10:00:00.000 to
        // 10:00:02.900 is 2900 ms and is stored as 2. If either time is null, the value stays 0.
        if(requestTime!=null&&responseTime!=null )
            usetime = (responseTime.getTime()-requestTime.getTime())/1000;
        // The route list is stored in its toString form, such as "[a, b]", or as SQL NULL when no
        // route is given.
        getJdbcTemplate().update(SAVE_CALL_LOG,new Object[]{guid,key,requestAppid,requestYear,requestFinanceCode,XCHUtil.getTimeStr(requestTime),XCHUtil.getTimeStr(responseTime),
                usetime,route==null?null:route.toString(),interfacename,methodname });
        return guid;
    }

    public String saveRequest(String key,String fasp2guid,String requestFinanceCode,String requestAppid,int requestYear,Date requestTime,Date responseTime
            ,String interfacename,String methodname){
        String guid = new RandomGUID().createGUID();
        long usetime = 0L;
        if(requestTime!=null&&responseTime!=null )
            usetime = (responseTime.getTime()-requestTime.getTime())/1000;
        getJdbcTemplate().update(SAVE_REQUEST_LOG,new Object[]{guid,key,fasp2guid,requestAppid,requestYear,requestFinanceCode,XCHUtil.getTimeStr(requestTime),XCHUtil.getTimeStr(responseTime),
                usetime,interfacename,methodname });
        return guid;
    }

    public String saveExtend(final String logguid,final Object[] calls,final Object result){
        final String guid = new RandomGUID().createGUID();
        // Spring's callback gets a LobCreator from the LobHandler and closes it after the
        // statement runs, so the byte streams bound below only need to live for this execute.
        getJdbcTemplate().execute(SAVE_CALL_EXTEND, new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
            @Override
            protected void setValues(PreparedStatement ps,LobCreator lobCreator) throws SQLException {
                ps.setString(1, guid);
				ps.setString(2, logguid);
                byte[] callbytes = getObjectBytes(calls);
                lobCreator.setBlobAsBinaryStream(ps, 3, new ByteArrayInputStream(callbytes),callbytes.length);
                byte[] resultbytes = getObjectBytes(result);
                lobCreator.setBlobAsBinaryStream(ps, 4, new ByteArrayInputStream(resultbytes),resultbytes.length);
            }
        });
        return guid;
    }
    /**
     * Serializes an object with standard Java serialization, so the object and everything it
     * references must be Serializable. A null object yields an empty array, which is stored as a
     * zero-length BLOB.
     */
    private byte[] getObjectBytes(Object obj){
        if(obj == null){
            return new byte[]{};
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] bytes  = (byte[])null;
        try
        {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.flush();
            bytes = bos.toByteArray();
            oos.close();
            bos.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        return bytes;
    }


    public LobHandler getLobHandler() {
        return lobHandler;
    }

    public void setLobHandler(LobHandler lobHandler) {
        this.lobHandler = lobHandler;
    }

}
