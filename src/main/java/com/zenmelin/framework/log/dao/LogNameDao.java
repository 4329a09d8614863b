/*
 * Keeps a registry of log names in fasp_t_logname_manager and records tables and their columns in
 * FASP_T_PUBOBJECTS and FASP_T_PUBOBJECTCOLUMNS. All of this runs as SQL text through the
 * inherited execute and queryForList methods. Each insert first asks isExistTable whether its
 * target table exists and does nothing if it does not. Every value spliced between single quotes
 * passes through literal first. Rows read back are turned into LogNameDTO objects by
 * transformList.
 */
package com.zenmelin.framework.log.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogNameService;
import com.zenmelin.framework.log.dto.LogNameDTO;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LogNameDao extends Fasp2DaoSupport implements ILogNameService{

  @Override
  public void save(LogNameDTO dto) throws AppException {
      // The table is looked up in the Oracle data dictionary first; if it is absent the method
      // returns without inserting and without raising an error.
      boolean flag = isExistTable("fasp_t_logname_manager");
      String sql = "";
      if (flag) {
          sql = "insert into fasp_t_logname_manager(guid,operateid,appid,month,orclname,mongoname,systemtime)values('"
                  + literal(dto.getGuid())
                  + "','"
                  + literal(dto.getOperateid())
                  + "','"
                  + literal(dto.getAppid())
                  + "','"
                  + literal(dto.getMonth())
                  + "','"
                  + literal(dto.getOrclname())
                  + "'"
                  + ",'"
                  + literal(dto.getMongoname()) + "','" + literal(dto.getSystemtime()) + "')";
          this.execute(sql);
      }
  }
  /**
   * Doubles each single quote so the text can sit inside a quoted SQL literal, for example it's
   * becomes it''s.
   */
  private static String literal(Object value) {
      return String.valueOf(value).replace("'", "''");
  }
  /**
   * 判断表是否存在
   * @param tableName 日志名称(表名)
   * @return 布尔值
   */
  @Override
  public boolean isExistTable(String tableName) {
    // user_tables lists only tables owned by the connected schema, and Oracle stores unquoted
    // names in upper case, hence the toUpperCase; any returned row means the table exists.
    String sql = "select 1 from user_tables t where t.table_name='" + literal(tableName.toUpperCase()) + "'";
    List rs = this.queryForList(sql);
    if (rs.size() > 0) {
        return true;
    }
    else {
        return false;
    }
}
  @Override
  public List<LogNameDTO> queryLogNames() {
      List<LogNameDTO> listAll = new ArrayList<LogNameDTO>();
      String sql = "select * from fasp_t_logname_manager";
      // Each row comes back as a column-to-value map and is converted by transformList, keeping
      // the query's order.
      List list  = super.queryForList(sql);
      for (int i = 0; i < list.size(); i++) {
          Map<String,Object> mapt = (Map<String, Object>)list.get(i);
          LogNameDTO log = transformList(mapt);
          listAll.add(log);
      }
      return listAll;
  }
  /**
   * 结果集转换
   * @param mapt 数据库查出的对象的map
   * @return logname 日志信息数据传输对象
   */
  public LogNameDTO transformList(Map<String, Object> mapt) {
      LogNameDTO log = null;
      // The map is read with lower-case keys; a key that is missing or maps to null leaves the
      // matching DTO field null, and every other value is stored as its toString text.
      String guid = mapt.get("guid") != null? mapt.get("guid").toString() : null;
      String appid = mapt.get("appid") != null? mapt.get("appid").toString() : null;
      String operateid =  mapt.get("operateid") != null? mapt.get("operateid").toString() : null;
      String orclname =  mapt.get("orclname") != null? mapt.get("orclname").toString() : null;
      String mongoname =  mapt.get("mongoname") != null? mapt.get("mongoname").toString() : null;
      String month =  mapt.get("month") != null? mapt.get("month").toString() : null;
      String systemtime =  mapt.get("systemtime") != null? mapt.get("systemtime").toString() : null;
      log = new LogNameDTO();
      log.setAppid(appid);
      log.setOperateid(operateid);
      log.setGuid(guid);
      log.setOrclname(orclname);
      log.setMongoname(mongoname);
      log.setMonth(month);
      log.setSystemtime(systemtime);
      return log;
  }
  /**
   * 获取不同的日志操作id值
   * @return keys 返回所有日志id的list
   */
  @Override
  public List<String> getAllLogIds() {
      List<String> keys = new ArrayList<String>();
      // Each operation id appears only once in the result; when there are no rows the empty list
      // is returned.
      String sql = "select distinct(operateid) from fasp_t_logname_manager";
      List list = this.queryForList(sql);
      if (list != null && list.size() > 0) {
          for (int i = 0; i < list.size(); i++) {
              Map map = (Map)list.get(i);
              keys.add(map.get("operateid").toString());
          }
      return keys;
      }
      return keys;
  }
  @SuppressWarnings({
      "rawtypes", "unchecked"
  })
  @Override
  public Map getMonthByLogId(String operateid){
      // Sorting by month in descending order puts first the appid and month with the greatest
      // month value for this operation id, and only that first row is returned.
      String sql = "select appid,month from fasp_t_logname_manager where operateid = '"+literal(operateid)+"'" +" order by month desc";
      List list = this.queryForList(sql);
      return (Map)list.get(0);
  }
  @Override
  public void registerObj(String tableName, String month, String logType) {
      String sql = "";
      boolean flag = isExistTable("FASP_T_PUBOBJECTS");
      if (flag) {
          // The object type, app id and table type are fixed values; the month goes into
          // CREATTIME, the log type into REMARK, and the three remaining remark columns get empty
          // strings.
          sql = "insert into FASP_T_PUBOBJECTS " +
          		  "(OBJECTNAME, OBJECTTYPE, APPID, TABLETYPE, CREATTIME, REMARK, REMARK1, REMARK2, REMARK3)"
                  + "values('"
                  + literal(tableName.toUpperCase())
                  + "','1','COMMON','1','"
                  + literal(month)
                  + "','"
                  + literal(logType)
                  + "','','','')";
          this.execute(sql);
      }
  }
  @Override
  public void registerObjCol(String tableName,Map<String, String> map) {
      boolean flag = isExistTable("FASP_T_PUBOBJECTCOLUMNS");
      if (flag) {
          // One row is inserted per map entry, with the key as the column name and the value as
          // the column type; an empty map inserts nothing.
          Set<String> cols= map.keySet();
          for(String col : cols){
          String sqlcol = "insert into FASP_T_PUBOBJECTCOLUMNS " +
                  "(OBJECTNAME, OBJECTCOLUMN, COLUMNTYPE, REMARK, REMARK1, REMARK2, REMARK3)"
                  + "values('"
                  + literal(tableName.toUpperCase())
                  + "','"+literal(col)+"','"+literal(map.get(col))+"','','','','')";
          this.execute(sqlcol);
          }
      }

  }
}
