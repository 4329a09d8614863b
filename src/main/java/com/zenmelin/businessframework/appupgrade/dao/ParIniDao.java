/*
 * Reads and writes system parameter rows in FW_T_SYSTEMSET and the file server setting in
 * fw_t_fudsproperties through query and update helpers inherited from Fasp2DaoSupport. The two
 * read methods return raw row maps, and saveAllParam takes edited values back as one code-to-data
 * map. Saving runs in a fixed order: per-code updates, the file server path, a delete and reinsert
 * of the ministry number and name rows, then a copy of the fuds host and port from fw_t_sysdomain
 * into two parameter rows.
 */
package com.zenmelin.businessframework.appupgrade.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 参数设置
 */
public class ParIniDao extends Fasp2DaoSupport
{
    /**
     * Used only to build the ministry delete and insert statements in saveAllParam; the other
     * statements name the table directly.
     */
    private static final String TABLENAME = "FW_T_SYSTEMSET";// 系统参数表

    /**
     * 取得所有的参数
     */
    public List<Map> getAllParam()
    {

        List<Map> list = new ArrayList<Map>();
        Map map = new HashMap<String, String>();

        // No filter, so the result has one map per row of the table, holding only the code and
        // data columns.
        String sql = "select paramcode" + ",paramdata from fw_t_systemset";

        list = queryForList(sql);

        return list;
    }

    /**
     * 取文件服务器设置的内容
     * 
     */
    public List<Map> getFileServer()
    {
        List<Map> list = new ArrayList<Map>();
        Map map = new HashMap<String, String>();

        String sql = "select guid,fileserver from fw_t_fudsproperties";
        list = queryForList(sql);

        return list;
    }

    /**
     * 保存参数
     *
     * @param configureData
     * @throws AppException
     */
    public void saveAllParam(HashMap<String, String> configureData) throws AppException
    {

        // 保存参数设置
        List<String> params = new ArrayList<String>();
        // This is an UPDATE only, so a key in configureData with no matching PARAMCODE row changes
        // nothing and no row is created for it.
        String sql = "update fw_t_systemset set PARAMDATA = ? where PARAMCODE = ?";
        String code;
        Set<String> key = configureData.keySet();
        for (Iterator it = key.iterator(); it.hasNext();)
        {
            code = (String) it.next();
            // A fresh list per key keeps earlier values out of the binds; the value goes first to
            // fill PARAMDATA, and the code second to fill PARAMCODE.
            params = new ArrayList<String>();
            params.add(configureData.get(code));
            params.add(code);
            update(sql, params);
        }
        
        //保存文件服务器
        String fudssql = "update fw_t_fudsproperties set FILESERVER = ? where GUID = '123'";
        List<String> fudsparams = new ArrayList<String>();
        // HashMap.get returns null when FUDS_PATH is absent, and that null is passed as the bound
        // value.
        fudsparams.add(configureData.get("FUDS_PATH"));
        update(fudssql, fudsparams);
        
        // 部委名称于部委编号
        params = new ArrayList<String>();
        // Deleting both codes first means the two inserts below leave exactly one row each,
        // whether or not the rows existed before.
        String delete = "delete from " + TABLENAME
                + " where PARAMCODE in ('MINISTRIES_NAME','MINISTRIES_NUM')";
        String mininum = "insert into " + TABLENAME
                + "(PARAMCODE,PARAMNAME,PARAMOPTION,PARAMDATA,REMARK,ISUSED,DATATYPE,"
                + "DISPENSABLE,EDITABLE,DATALENGTH,EDITMASK,SYSTEMTYPE,EDITTYPE,ELEMENTCODE,APPID) "
                + "values('MINISTRIES_NUM','\u90e8\u59d4\u7f16\u53f7','',?"
                + ",'\u90e8\u59d4\u7f16\u53f7',1,'',1,1,null,'',null,1,'','fasp')";
        String mininame = "insert into "
                + TABLENAME
                + "(PARAMCODE,PARAMNAME,PARAMOPTION,PARAMDATA,REMARK,ISUSED,DATATYPE,DISPENSABLE,EDITABLE,DATALENGTH,EDITMASK,SYSTEMTYPE,EDITTYPE,ELEMENTCODE,APPID) "
                + "values('MINISTRIES_NAME','\u90e8\u59d4\u540d\u79f0','',?"
                + ",'\u90e8\u59d4\u540d\u79f0',1,'',1,1,null,'',null,1,'','fasp')";
        execute(delete);
        // String.valueOf on a missing key gives the text "null", so that string is stored rather
        // than an SQL NULL.
        update(mininum, new Object[] { String.valueOf(configureData.get("MINISTRIES_NUM")) });
        update(mininame, new Object[] { String.valueOf(configureData.get("MINISTRIES_NAME")) });

        //保存文件服务器最新ip和port
        update("update FW_T_SYSTEMSET set paramdata=(select domainip     from fw_t_sysdomain t where appid='fuds' ) where paramcode='FUDSSERVERHTTPIP'");
        // Each scalar subquery takes the single fw_t_sysdomain row with appid 'fuds'; with no such
        // row the parameter becomes NULL, and with more than one Oracle raises an error.
        update("update FW_T_SYSTEMSET set paramdata=(select domainport from fw_t_sysdomain t where appid='fuds' ) where paramcode='FUDSSERVERHTTPPORT'");

    }

}
