/*
 * Carries one SQL statement with its typed parameters and provides static writers for audit rows
 * in fw_t_gtxsqllog, fw_t_gtxparamlog and fw_t_gtxlog. Each writer returns at once unless the
 * static flag saveLog is true. Each writes through the GTXBo's own connection, so the rows share
 * that connection's transaction. saveLog finds the thread's transaction through GTXHolder, saveGTX
 * inserts the start row for a transaction, and updateGTX later marks its rows as ended.
 */
package com.zenmelin.framework.gtx.bo;

import com.zenmelin.framework.gtx.util.GTXHolder;
import com.zenmelin.framework.gtx.util.GTXUtil;
import com.zenmelin.framework.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SQLLogBo {
    private String sql;
    /**
     * Starts empty, so getParam and the size checks below work for a statement with no parameters.
     */
    private List<SQLParamBo> param = new ArrayList<>();

    private static final String SQL_INSERT_SQLLOG = "insert into fw_t_gtxsqllog(guid,gtxid,sql,ocourtime) values(?,?,?,?)";
    private static final String SQL_INSERT_PARAMLOG = "insert into fw_t_gtxparamlog(guid,gtxid,sqlguid,paramtype,param) values(?,?,?,?,?)";

    public SQLLogBo() {

    }

    public void addParam(int type, String value) {
        param.add(new SQLParamBo(type, value));
    }

    public void addParam(SQLParamBo bo) {
        param.add(bo);
    }

    public List<SQLParamBo> getParam() {
        return param;
    }

    public void setParam(List<SQLParamBo> param) {
        this.param = param;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    /**
     * Parameters are numbered from 1 in list order, each followed by its type and value; an empty
     * list leaves only the SQL text.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("sqllog中的sql语句为");
        sb.append(sql);
        if (param.size() > 0) {
            sb.append(",传入参数为：");
            for (int i = 0; i < param.size(); i++) {
                sb.append("参数" + (i + 1));
                sb.append(":");
                sb.append(new StringBuilder("参数类型").append(param.get(i).getType()).toString());
                sb.append(new StringBuilder("，参数值为").append(param.get(i).getValue()).toString());
                sb.append(";");
            }
        }
        return sb.toString();
    }

    private static boolean saveLog = false;

    /**
     * 存入日志
     *
     * @param bo
     * @throws Exception
     */
    public static void saveLog(SQLLogBo bo) throws Exception {

        if (!saveLog) {
            return;
        }

        // Needs the current thread to have a local gtx id registered in GTXHolder whose
        // transaction already has a connection.
        GTXBo gtx = (GTXBo) GTXHolder.getGtxHolder().getGtx(GTXHolder.getGtxHolder().getLocalGtxId());
        Connection con = gtx.getConnection();
        //写入sql日志
        PreparedStatement sqlps = con.prepareStatement(SQL_INSERT_SQLLOG);
        // This guid is reused as sqlguid in every parameter row, which links the parameters to
        // their statement.
        String sqllogguid = StringUtil.createUUID();
        sqlps.setString(1, sqllogguid);
        sqlps.setString(2, gtx.getGtxId());
        sqlps.setString(3, bo.getSql());
        sqlps.setString(4, GTXUtil.df.format(new Date()));
        sqlps.execute();
        sqlps.close();
        //写入参数日志
        if (bo.getParam().size() > 0) {
            for (int i = 0; i < bo.getParam().size(); i++) {
                // One insert per parameter, in list order, each with its own guid; the type is
                // stored as the int taken from SQLParamBo.
                PreparedStatement paramps = con.prepareStatement(SQL_INSERT_PARAMLOG);
                paramps.setString(1, StringUtil.createUUID());
                paramps.setString(2, gtx.getGtxId());
                paramps.setString(3, sqllogguid);
                paramps.setInt(4, bo.getParam().get(i).getType());
                paramps.setString(5, bo.getParam().get(i).getValue());
                paramps.execute();
                paramps.close();
            }
        }
    }

    private static final String SQL_INSERT_GTXLOG = "insert into fw_t_gtxlog(guid,gtxid,starttime,sourcetx,status,domain) values(?,?,?,?,?,?)";

    /**
     * Sets status to '1', equal to GTXBo.STATUS_END, and endtime to the current time on every row
     * with this gtxid.
     */
    private static final String SQL_UPDATE_GTXLOG = "update fw_t_gtxlog set status='1',endtime=? where gtxid=?";

    public static void saveGTX(GTXBo gtx) throws Exception {

        if (!saveLog) {
            return;
        }

        Connection con = gtx.getConnection();
        //写入全局事务日志
        PreparedStatement sqlps = con.prepareStatement(SQL_INSERT_GTXLOG);
        String guid = StringUtil.createUUID();
        sqlps.setString(1, guid);
        sqlps.setString(2, gtx.getGtxId());
        sqlps.setString(3, gtx.getStarttime());
        // The boolean role is stored as 1 for the source transaction and 0 otherwise.
        sqlps.setInt(4, gtx.isSourceTx() ? 1 : 0);
        sqlps.setInt(5, GTXBo.STATUS_START);
        sqlps.setString(6, gtx.getDomain());
        sqlps.execute();
        sqlps.close();
    }

    public static void updateGTX(GTXBo gtx) throws SQLException {
        if (!saveLog) {
            return;
        }

        Connection con = gtx.getConnection();
        //更新全局事务日志为结束状态
        PreparedStatement sqlps = con.prepareStatement(SQL_UPDATE_GTXLOG);
        sqlps.setString(1, GTXUtil.df.format(new Date()));
        sqlps.setString(2, gtx.getGtxId());
        sqlps.execute();
        sqlps.close();
    }
}
