/*
 * Reads and writes the system parameter table FW_T_SYSTEMSET and the file server table
 * fw_t_fudsproperties. The two getters return raw column maps. saveAllParam writes each map
 * entry's value into PARAMDATA, matched by PARAMCODE. It then writes FUDS_PATH into the file
 * server row whose GUID is '123' and recreates the MINISTRIES_NUM and MINISTRIES_NAME rows. Last,
 * it copies the fuds domain IP and port from fw_t_sysdomain into their parameters.
 */
package gov.calridor.fasp2.fw.system.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SystemSetParamDAO extends Fasp2DaoSupport {

    private static final String TABLENAME = "FW_T_SYSTEMSET";

    public List<Map> getAllParam() {
        List<Map> list = new ArrayList();
        Map map = new HashMap();
        StringBuffer sql = new StringBuffer();
        sql.append("select " + "paramcode,paramdata from fw_t_systemset");
        list = this.queryForList(sql.toString());

        return list;
    }


    public List<Map> getFileServer() {
        List<Map> list = new ArrayList();
        Map map = new HashMap();
        StringBuffer sql = new StringBuffer();
        sql.append("select " + "guid,fileserver from fw_t_fudsproperties");
        list = this.queryForList(sql.toString());

        return list;
    }

    public void saveAllParam(HashMap<String, String> map) throws AppException {

        List<Map> list = new ArrayList();
        StringBuffer sql = new StringBuffer();
        sql.append("update " + "fw_t_systemset" + " set PARAMDATA = ? where PARAMCODE = ?");
        Set<String> key = map.keySet();
        Iterator it = key.iterator();
        // Each key must match an existing PARAMCODE; a key with no such row updates nothing and
        // adds no row.
        while (it.hasNext()) {
            //封装
            String paramCode = (String) it.next();
            List<String> argList = new ArrayList();
            argList.add(map.get(paramCode));
            argList.add(paramCode);
            update(sql.toString(), argList);
        }
        StringBuffer fudssql = new StringBuffer();
        fudssql.append("update " + "fw_t_fudsproperties" + " set FILESERVER = ? where GUID = '123'");
        List<String> argList = new ArrayList();
        // If FUDS_PATH is absent, null is bound as FILESERVER.
        argList.add(map.get("FUDS_PATH"));
        update(fudssql.toString(), argList);

        //部委插入
        List<String> fospselectList = new ArrayList<>();
        String mininum = "insert into FW_T_SYSTEMSET(PARAMCODE,PARAMNAME,PARAMOPTION,PARAMDATA,REMARK," +
                "ISUSED,DATATYPE,DISPENSABLE,EDITABLE,DATALENGTH,EDITMASK,SYSTEMTYPE,EDITTYPE,ELEMENTCODE,APPID) values" +
                "('MINISTRIES_NUM','部委编号','',?" +
                ",'部委编号',1,'',1,1,null,'',null,1,'','fasp')";
        String mininame = "insert into FW_T_SYSTEMSET(PARAMCODE,PARAMNAME,PARAMOPTION,PARAMDATA,REMARK," +
                "ISUSED,DATATYPE,DISPENSABLE,EDITABLE,DATALENGTH,EDITMASK,SYSTEMTYPE,EDITTYPE,ELEMENTCODE,APPID) values" +
                "('MINISTRIES_NAME','部委名称','',?" +
                ",'部委名称',1,'',1,1,null,'',null,1,'','fasp')";
        List<String> numArgs = new ArrayList();
        // String.valueOf turns a missing key into the text "null", which is then stored as the
        // parameter value.
        numArgs.add(String.valueOf(map.get("MINISTRIES_NUM")));
        List<String> nameArgs = new ArrayList();
        nameArgs.add(String.valueOf(map.get("MINISTRIES_NAME")));
        //先删除再插入
        String delete = "delete from FW_T_SYSTEMSET where PARAMCODE in ('MINISTRIES_NAME','MINISTRIES_NUM')";
        // Deleting both codes first keeps the two inserts from adding duplicate rows each time the
        // save runs.
        this.execute(delete);
        this.update(mininum, numArgs);
        this.update(mininame, nameArgs);

        //绑定fuds域名端口信息
        this.update("update FW_T_SYSTEMSET set paramdata=(select domainip from fw_t_sysdomain t where appid='fuds' ) where paramcode='FUDSSERVERHTTPIP'");
        // Like the IP update above, copies the port of the fw_t_sysdomain row with appid fuds.
        // With no such row, the scalar subquery yields NULL; with more than one row, the statement
        // fails.
        this.update("update FW_T_SYSTEMSET set paramdata=(select domainport from fw_t_sysdomain t where appid='fuds' ) where paramcode='FUDSSERVERHTTPPORT'");
    }

}
