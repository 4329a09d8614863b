/*
 * Reads and writes budget-unit rows in P#FASP_T_PUBAGENCY, plus related dictionary, settings, user
 * and version tables, through the inherited Fasp2DaoSupport query, update and batch helpers. Many
 * reads skip rows whose status is 3, which is the value delAgencyInfoByGuid writes as a logical
 * delete. Many also scope by the current user's selected province or year, taken from SecureUtil.
 * Several methods paste a caller-built where fragment straight into the SQL, so the caller owns
 * its syntax. Insert and update statements are built column by column from a column list, so bound
 * values must follow that same order. The only mutable state is the lazily loaded province map.
 */
package gov.calridor.fasp2.dic.agency.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeVersionDTO;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.enumclass.OperationEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class AgencyViewDao extends Fasp2DaoSupport {
         /**
          * Lowercase column keys. UNIQUE_GUID is the one column editRanges and editCancelRanges
          * leave out of the SET list, and checkguid filters on it.
          */
         private static final String UNIQUE_CODE = "code";

         private static final String UNIQUE_NAME = "name";

         private static final String UNIQUE_GUID = "guid";

         private static final String UNIQUE_SUPERGUID = "superguid";
         
         private static final String UNIQUE_PINYIN = "pinyin";
         
         /**
          * 行政区划
          */
         private Map provinceMap;
         
         /**
          * On the first call this loads the map from DicUtil and keeps it in the field; later
          * calls return the same map. checkcode and getAgencysByWhereSql look it up by province
          * code and paste the value inside a "province in (...)" list.
          */
         public Map getProvinceMap() {
             if(provinceMap == null) {
                 provinceMap = DicUtil.getProvinceMap();
             }
             return provinceMap;
         }
    /**
     * 取预算单位字段
     *
     * @return
     */
         public List getAgencyColumns() {
             // Returns dictionary column rows for the agency table code, excluding every column
             // code that also appears in fasp_t_dicdsstructure, ordered by column code.
             String sql = "select t.* from fasp_t_diccolumn t where t.tablecode='FASP_T_PUBAGENCY'  and t.columncode not in (select f.columncode from fasp_t_dicdsstructure f )  order by t.columncode";
             return this.queryForList(sql);
         }
         
         /**
          * 取数据（树）
          *
          * @return
          */
         public List<FaspDTO> getAllDataTree() {
             // Leaves out the guid '0' row and logically deleted rows (status 3). Rows are ordered
             // by code so callers can build the tree in code order.
             String sql = "SELECT * FROM P#FASP_T_PUBAGENCY where  guid <> '0' and status<>3 order by code";
             return queryForList(sql);
         }

         /**
          * 取行政区划下 数据（树）
          *
          * @param province
          * @return
          */
         public List<FaspDTO> getAllDataTree(String province) {
             // Same filter as the no-argument version, but only rows whose province equals the
             // bound argument.
             String sql = "SELECT * FROM P#FASP_T_PUBAGENCY where  guid <> '0' and status<>3 and province=? order by code";
             return queryForList(sql, new Object[] { province });
         }
         
         /**
          * <li>方法名：getAgencysByWhereSql
          * <li>功能：处理行政区类型
          * <li>参数：@param whereSql
          * <li>参数：@return
          * <li>返回类型：List<DicRangeDTO>
          * <li>说明：
          */
         public List<DicRangeDTO> getAgencysByWhereSql(String whereSql) {
             // The selected year is appended unquoted, and whereSql follows " and " verbatim. The
             // fragment must therefore be one complete condition without its own order by. This
             // method reads P#FASP_T_PUPAGENCY.
             String sql = new StringBuilder("SELECT * FROM P#FASP_T_PUPAGENCY where  year=")
                     .append(SecureUtil.getUserSelectYear())
                     .append(" and ").append(whereSql)
                     .append(" order by code").toString();
             return queryForList(sql);
         }
         
         /**
          * <li>方法名：getAgencysByUserAg
          * <li>功能：预算单位树查询
          * <li>参数：@param whereSql
          * <li>参数：@param guid
          * <li>参数：@return
          * <li>返回类型：List<DicRangeDTO>
          * <li>说明：
          */
         public List<DicRangeDTO> getAgencysByUserAg(String whereSql,String guid) {
             String sql = new StringBuilder("SELECT * FROM P#FASP_T_PUPAGENCY where  year=")
                     .append(SecureUtil.getUserSelectYear())
                     .append(" and ").append(whereSql)
                     .append(" order by code").toString();
             // Oracle hierarchical query over a filtered, code-ordered inline view. START WITH
             // picks the row with the bound guid, and CONNECT BY PRIOR guid=superguid walks
             // downward. Example: A, B with superguid A, and C with superguid B gives A, B, C. If
             // whereSql filters out the start row, the result is empty.
             String subtreeSql = new StringBuilder(" SELECT * FROM  (SELECT  *  FROM P#FASP_T_PUPAGENCY where year=")
            		 .append(SecureUtil.getUserSelectYear())
            		 .append(" and ").append(whereSql)
            		 .append(" order by code) START WITH guid=?")
            		 .append("  CONNECT BY PRIOR guid=superguid").toString();
             return queryForList(subtreeSql, new Object[] { guid });
         }
         
         /**
          * 取入账单位数据（树）
          *
          * @param whereSql
          * @return
          */
         public List<FaspDTO> getAllDataTreeByWhereSql(String whereSql) {
             // Tree query for undeleted rows other than guid '0', narrowed by the caller's
             // condition, which is inserted after " and ".
             String sql = new StringBuilder("SELECT * FROM P#FASP_T_PUBAGENCY where  guid <> '0' and status<>3 and ")
                     .append(whereSql)
                     .append(" order by code").toString();
             return queryForList(sql);
         }

         /**
          * 更新预算单位上级节点是否是末级属性
          *
          * @param guid
          * @param isleaf
          */
         public void updateSuperIsLeaf(String guid, int isleaf) {
             // Writes the flag on the one row with this guid whatever its status. Rows with other
             // guids, including the siblings, are not touched.
             String sql = "update  P#FASP_T_PUBAGENCY  t set t.isleaf=?  where t.guid=?";
             update(sql, new Object[] { isleaf, guid });
         }

         /**
          * 取所有预算单位数据
          *
          * @return
          */
         public List queryAgencyDatas() {
             List dataList = new ArrayList();
             String sql = "select * from  P#FASP_T_PUBAGENCY t where t.status<>3 and province=? order by code";
             // Every undeleted row in the user's selected province, in code order; the initial
             // empty list is replaced by the query result.
             dataList = queryForList(sql, new Object[] { SecureUtil.getUserSelectProvince() });
             return dataList;
         }

         /**
          * 按条件查询预算单位数据
          *
          * @param guid
          * @return
          */
         public List getDataInfoByGuid(String guid) {
             List list = new ArrayList();
             // Direct children only: undeleted rows whose superguid equals guid in the selected
             // province. Grandchildren are not returned.
             String sql = "select t.* from P#FASP_T_PUBAGENCY t where t.status<>3 and t.superguid=? and province=? order by code";
             list = queryForList(sql, new Object[] { guid, SecureUtil.getUserSelectProvince() });
             return list;
         }

         /**
          * 按条件查询预算单位数据 whereSql
          *
          * @param whereSql
          * @return
          */
         public List getDataInfoByGuidWS(String whereSql) {
             List list = new ArrayList();
             // whereSql goes in verbatim after "status<>3 and", so it must be a complete condition
             // and must not add its own order by.
             String sql = new StringBuilder("select * from P#FASP_T_PUBAGENCY  where status<>3 and ").append(whereSql).append(" order by code").toString();
             list = queryForList(sql);
             return list;
         }

         /**
          * 逻辑删除选择的预算单位数据
          *
          * @param guid
          */
         public void delAgencyInfoByGuid(String guid) {
             // Logical delete: the row stays, with status 3, which the status<>3 reads then skip.
             // Children of the unit keep their own status.
             String sql = "update  P#FASP_T_PUBAGENCY  t set t.status=3 where t.guid=?";
             update(sql, new Object[] { guid });
         }

         /**
          * 按条件查询预算单位数据
          *
          * @param guid
          * @return
          */
         public List getAgencyInfoByGuid(String guid) {
             List list = new ArrayList();
             // Returns zero or one row per guid, whatever the province; getDataTree reads only the
             // first.
             String sql = "select t.* from P#FASP_T_PUBAGENCY t where t.status<>3 and t.guid=?";
             list = queryForList(sql, new Object[] { guid });
             return list;
         }

         /**
          * 按条件查询预算单位code
          *
          * @param code
          * @return
          */
         public List getDataInfobyCode(String code) {
             List list = new ArrayList();
             // Empty result means no undeleted row with this exact code in the selected province.
             String sql = "select t.* from   P#FASP_T_PUBAGENCY  t  where t.status<>3 and t.code=? and province=?";
             list = queryForList(sql, new Object[] { code, SecureUtil.getUserSelectProvince() });
             return list;
         }

         /**
          * 按条件查询预算单位类型所对应数据
          *
          * @param colName
          * @return
          */
         public List getAllType(String colName) {
             // The table name is "fasp_t_pub" plus the trimmed, lowercased argument, so "
             // Agencytype " reads fasp_t_pubagencytype. Only guid and name are selected. A null
             // colName throws.
             String tabName = new StringBuilder("fasp_t_pub").append(colName.toLowerCase().trim()).toString();
             String sql = new StringBuilder("select t.guid,t.name from ").append(tabName).append("  t").toString();
             List list = new ArrayList();
             list = queryForList(sql);
             return list;
         }

         /**
          * <li>方法名：addRanges
          * <li>功能：新增预算单位
          * <li>参数：@param dtos
          * <li>参数：@return
          * <li>参数：@throws DataSetAppException
          * <li>参数：@throws AppException
          * <li>返回类型：boolean
          * <li>说明：
          */
         public boolean addRanges(Collection<DataSetRangeDTO> dtos) throws DataSetAppException,
         AppException {
             String table = "FASP_T_PUBAGENCY";
             StringBuilder vchsql = new StringBuilder();
             StringBuilder valuesql = new StringBuilder();
             vchsql.append("insert into P#FASP_T_PUBAGENCY (");
             List<List<Object>> list = new ArrayList<List<Object>>();
             // The cached dictionary column list fixes both the column names in the statement and
             // the order of values in each parameter row.
             List<DicColumnDTO> cols = Fasp2DaoCacheUtil.getDtqs().getDicColumnByTablecode(table);
             for (DicColumnDTO d : cols) {
                 // dbcolumncode gives the SQL column name, and each column gets one "?" in the
                 // values list.
                 vchsql.append(d.getDbcolumncode()).append(",");
                 valuesql.append("").append("?").append(",");
             }
             // Removes the trailing comma left by the loop.
             vchsql.delete(vchsql.length() - 1, vchsql.length());
             vchsql.append(")values(");
             vchsql.append(valuesql.delete(valuesql.length() - 1, valuesql.length()));
             vchsql.append(")");
             for (DataSetRangeDTO id : dtos) {
                 List<Object> listDto = new ArrayList<Object>();
                 for (DicColumnDTO d : cols) {
                     // Values are read from each DTO by the lowercased columncode, not
                     // dbcolumncode. Enum values are bound as their toString text so the driver
                     // receives a string.
                     Object o = id.get(d.getColumncode().toLowerCase());
                     if (o instanceof Enum) {
                         listDto.add(o.toString());
                     } else {
                         listDto.add(o);
                     }
                 }
                 list.add(listDto);
             }
             // One batch run with one parameter row per DTO. The method returns true whenever this
             // call returns.
             super.batchSingnalUpdate(vchsql.toString(), list);
             return true;
         }

         /**
          * 取版本号
          *
          * @return
          */
         public Long getVersion() {
             // Next version is the table's highest version plus one, counting deleted rows too. An
             // empty table gives nvl(null,0)+1 = 1, and a maximum of 7 gives 8.
             List<Map> l = this.queryForList("select nvl(max(version),0) + 1 as V from P#FASP_T_PUBAGENCY");
             if (l != null && l.size() != 0) {
                 return Long.valueOf(l.get(0).get("V").toString());
             }
             // Used only when the query returns no row at all.
             return 1l;
         }

         /**
          * <li>方法名：checkcode
          * <li>功能：检查type模式下编码是否已存在在原始表中
          * <li>参数：@param dto
          * <li>参数：@param codes
          * <li>参数：@return
          * <li>参数：@throws AppException
          * <li>返回类型：Map<String,Boolean>
          * <li>说明：
          */
         public Map<String, Boolean> checkcode(DataSetDTO dto, Collection<String> codes) throws AppException {
             // The inherited createInSql supplies the CODE condition for the given codes; the
             // branches below may add a province restriction.
             String where = this.createInSql("CODE", codes);
             String province = SecureUtil.getUserSelectProvince();
             DataSetEnum isPublic = dto.getPublic();
             String apply = dto.getApply();
             // Private dataset: restrict to the user's own province. Public dataset whose apply
             // value equals DIC_APPLY_0's text, ignoring case: restrict to the province list from
             // the map. Any other combination adds no province filter. isPublic must not be null.
             if(isPublic.equals(DataSetEnum.DIC_ISPUBLIC_NO)) {
                 // 私有
                 where = new StringBuilder(String.valueOf(where)).append(" and province='").append(province).append("' ").toString();
             } else if(apply.equalsIgnoreCase(DataSetEnum.DIC_APPLY_0.toString())) {
                 // 公共，专用
                 String s = (String) getProvinceMap().get(province);
                 // The stored map value has its last ten characters dropped before being pasted
                 // into the IN list. A value shorter than ten characters throws.
                 String temp = s.substring(0, s.length() - 10);
                 where = new StringBuilder(String.valueOf(where)).append(" and province in(").append(temp).append(")").toString();
             }
             final Map<String, Boolean> ret = new HashMap<String, Boolean>();
             // Counts matches among rows with status 1 or 2 only. The single count row sets
             // "noexist" to true when nothing matched. The mapper returns null because only the
             // map side effect is used, and ret is final so the anonymous class can capture it.
             this.query("select count(CODE) as CODE from P#FASP_T_PUBAGENCY where (status=1 or status=2) and " + where, new RowMapper() {
                 @Override
                 public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                     int count = rs.getInt("CODE");
                     ret.put("noexist", count == 0);
                     return null;
                 }
             });
             return ret;
         }

         /**
          * <li>方法名：checkguid
          * <li>功能：检查code模式下编码是否已存在在原始表中
          * <li>参数：@param dto
          * <li>参数：@param guids
          * <li>参数：@return
          * <li>参数：@throws AppException
          * <li>返回类型：Map<String,Boolean>
          * <li>说明：
          */
         public Map<String, Boolean> checkguid(DataSetDTO dto, final Collection<String> guids) throws AppException {
             // Matches guids in any status, deleted rows included.
             String where = this.createInSql(UNIQUE_GUID, guids);
             final Map<String, Boolean> ret = new HashMap<String, Boolean>();
             this.query("select count(guid) as guid from P#FASP_T_PUBAGENCY where " + where, new RowMapper() {
                 @Override
                 public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                     int count = rs.getInt("guid");
                     ret.put("noexist", count == 0);
                     // "exist" is true only when every supplied guid was found. With 3 guids and 2
                     // matches, noexist is false and exist is false. Duplicate guids raise size
                     // above count, so exist is false then too.
                     ret.put("exist", guids.size() == count);
                     return null;
                 }
             });
             return ret;
         }

         /**
          * <li>方法名：saveDataSetRangeVersion
          * <li>功能：保存版本数据
          * <li>参数：@param dsrvdto
          * <li>参数：@param option
          * <li>返回类型：void
          * <li>说明：
          */
         public void saveDataSetRangeVersion(DataSetRangeVersionDTO dsrvdto, OperationEnum option) {
             // getStatus is read before the DELETE check, so it must be non-null even when the
             // status is then forced to "3".
             String status = dsrvdto.getStatus().toString();
             if(OperationEnum.DELETE.equals(option)) {
                 status = "3";
             }
             // updatetime comes from the database clock as yyyymmddhh24missff3 text (millisecond
             // precision). The 15 placeholders line up with args in order, and a null version
             // throws on toString.
             String sql = "insert into FASP_T_DICDSRANGEVERSION (guid,dsguid,rangeguid,code,name,levelno,isleaf,status,starttime,endtime,alias,version,province,superguid,pinyin,updatetime) " + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,to_char(systimestamp,'yyyymmddhh24missff3'))";
             Object[] args = { dsrvdto.getGuid(), dsrvdto.getDsguid(), dsrvdto.getRangeguid(), dsrvdto.getCode(), dsrvdto.getName(), dsrvdto.getLevelno(), dsrvdto.getIsleaf(), status, dsrvdto.getStarttime(), dsrvdto.getEndtime(), dsrvdto.getAlias(), dsrvdto.getVersion().toString(), dsrvdto.getProvince(), dsrvdto.getSuperguid(), dsrvdto.getPinyin() };
             this.update(sql, args);
         }

         /**
          * <li>方法名：saveDataSetRangeVersions
          * <li>功能：保存版本数据
          * <li>参数：@param dsrvdtos
          * <li>参数：@param option
          * <li>返回类型：void
          * <li>说明：
          */
         public void saveDataSetRangeVersions(List<DataSetRangeVersionDTO> dsrvdtos, OperationEnum option) {
             // Unlike the single-row method, updatetime sits before pinyin here, so pinyin is the
             // last placeholder. The args array keeps that order.
             String sql = "insert into FASP_T_DICDSRANGEVERSION (guid,dsguid,rangeguid,code,name,levelno,isleaf,status,starttime,endtime,alias,version,province,superguid,updatetime,pinyin) " + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,to_char(systimestamp,'yyyymmddhh24missff3'),?)";
             for (DataSetRangeVersionDTO dsrvdto : dsrvdtos) {
                 // Status is read from the DTO only when the operation is not DELETE.
                 // String.valueOf turns a null version into the text "null" instead of throwing.
                 String status;
                 if(OperationEnum.DELETE.equals(option)) {
                     status = "3";
                 } else {
                     status = dsrvdto.getStatus().toString();
                 }
                 Object[] args = { dsrvdto.getGuid(), dsrvdto.getDsguid(), dsrvdto.getRangeguid(), dsrvdto.getCode(), dsrvdto.getName(), dsrvdto.getLevelno(), dsrvdto.getIsleaf(), status, dsrvdto.getStarttime(), dsrvdto.getEndtime(), dsrvdto.getAlias(), String.valueOf(dsrvdto.getVersion()), dsrvdto.getProvince(), dsrvdto.getSuperguid(), dsrvdto.getPinyin() };
                 // One insert statement per DTO, run in list order, not as a batch.
                 this.update(sql, args);
             }
         }

         /**
          * <li>方法名：editRanges
          * <li>功能：修改选中的域值
          * <li>参数：@param dtos
          * <li>参数：@return
          * <li>参数：@throws DataSetAppException
          * <li>参数：@throws AppException
          * <li>返回类型：boolean
          * <li>说明：
          */
         public boolean editRanges(Collection<DataSetRangeDTO> dtos) throws DataSetAppException,
         AppException {
             String table = "FASP_T_PUBAGENCY";
             List<DicColumnDTO> cols = Fasp2DaoCacheUtil.getDtqs().getDicColumnByTablecode(table);
             String dbTableName = Fasp2DaoCacheUtil.getTableName(table);
             StringBuilder sb = new StringBuilder("update ");
             sb.append(dbTableName);
             List<List<Object>> arr = new ArrayList<List<Object>>();
             int index = 0;
             sb.append(" set ");
             // Builds the SET list and the parameter rows in one pass. The outer loop goes over
             // columns, the inner loop over DTOs, and index restarts at 0 for each column, so
             // arr[i] collects DTO i's values in column order. Example: with columns CODE, NAME,
             // GUID and two DTOs, the SET list is CODE=?,NAME=?, arr[0] is [code0,name0] and
             // arr[1] is [code1,name1].
             for (DicColumnDTO d : cols) {
                 if (!UNIQUE_GUID.equalsIgnoreCase(d.getDbcolumncode().toLowerCase())) {
                     sb.append(" ").append(d.getDbcolumncode()).append("=?,");
                     index = 0;
                     for (DataSetRangeDTO m : dtos) {
                         if (arr.size() == index) {
                             arr.add(new ArrayList<Object>());
                         }
                         List<Object> l = arr.get(index);
                         // Looks up the DTO by columncode as stored, without lowercasing, unlike
                         // addRanges.
                         Object o = m.get(d.getColumncode());
                         if (o instanceof Enum) {
                             l.add(o.toString());
                         } else {
                             l.add(o);
                         }
                         index++;
                     }
                 }
             }
             sb.delete(sb.length() - 1, sb.length());
             // Rows already logically deleted are left unchanged by the batch.
             sb.append(" where guid=? and status <> 3 ");
             index = 0;
             // Appends each DTO's guid for the where clause. This relies on dtos iterating in the
             // same order as the column pass, giving for example [code0,name0,guid0].
             for (DataSetRangeDTO dsrDto : dtos) {
                 List<Object> l = arr.get(index++);
                 l.add(dsrDto.getGuid());
             }
             this.batchSingnalUpdate(sb.toString(), arr);
             return true;
         }

         /**
          * <li>方法名：editCancelRanges
          * <li>功能：修改一下注销数据
          * <li>参数：@param dtos
          * <li>参数：@return
          * <li>参数：@throws DataSetAppException
          * <li>参数：@throws AppException
          * <li>返回类型：boolean
          * <li>说明：
          */
         public boolean editCancelRanges(Collection<DataSetRangeDTO> dtos) throws DataSetAppException,
         AppException {
             String table = "FASP_T_PUBAGENCY";
             List<DicColumnDTO> cols = Fasp2DaoCacheUtil.getDtqs().getDicColumnByTablecode(table);
             String dbTableName = Fasp2DaoCacheUtil.getTableName(table);
             StringBuilder sb = new StringBuilder("update ");
             sb.append(dbTableName);
             List<List<Object>> arr = new ArrayList<List<Object>>();
             int index = 0;
             sb.append(" set ");
             for (DicColumnDTO d : cols) {
                 if (!UNIQUE_GUID.equalsIgnoreCase(d.getDbcolumncode().toLowerCase())) {
                     // Same column-major build as editRanges: one parameter row per DTO, values in
                     // column order, with guid excluded from the SET list.
                     sb.append(" ").append(d.getDbcolumncode()).append("=?,");
                     index = 0;
                     for (DataSetRangeDTO m : dtos) {
                         if (arr.size() == index) {
                             arr.add(new ArrayList<Object>());
                         }
                         List<Object> l = arr.get(index);
                         Object o = m.get(d.getColumncode());
                         if (o instanceof Enum) {
                             l.add(o.toString());
                         } else {
                             l.add(o);
                         }
                         index++;
                     }
                 }
             }
             sb.delete(sb.length() - 1, sb.length());
             // Only touches rows that are already cancelled (status 3) and whose canceltime is
             // after the selected year Y, and whose year is at most Y. Y is appended unquoted.
             sb.append(new StringBuilder(" where guid=? and status=3 and canceltime>").append(SecureUtil.getUserSelectYear()).append(" and year<=").append(SecureUtil.getUserSelectYear()).toString());
             index = 0;
             for (DataSetRangeDTO dsrDto : dtos) {
                 List<Object> l = arr.get(index++);
                 l.add(dsrDto.getGuid());
             }
             this.batchSingnalUpdate(sb.toString(), arr);
             return true;
         }

         /**
          * <li>方法名：isTabNameExist
          * <li>功能：检查表名存在
          * <li>参数：@param tableName
          * <li>参数：@return
          * <li>返回类型：boolean
          * <li>说明：true 存在 false 不存在
          */
         public boolean isTabNameExist(String tableName) {
             // A null or empty name returns false without a query.
             if(tableName == null || tableName.equals("")) {
                 return false;
             }
             // user_tables lists only the current schema's tables. The name is uppercased to match
             // how Oracle stores unquoted identifiers.
             String sql = "select table_name from user_tables where table_name= ?";
             List list = this.queryForList(sql, new Object[] { tableName.toUpperCase() });
             if(list == null || list.isEmpty()) {
                 return false;
             } else {
                 return true;
             }
         }

         /**
          * <li>方法名：isColunmExist
          * <li>功能：检查列存在
          * <li>参数：@param columnCode 列名
          * <li>参数：@param tableName 表名
          * <li>参数：@return
          * <li>返回类型：boolean
          * <li>说明：true 存在 ，false 不存在
          */
         public boolean isColunmExist(String columnCode, String tableName) {
             // Returns true without looking up the column when the table is not found or the
             // column code is null or empty.
             if(!isTabNameExist(tableName) || columnCode == null || columnCode.equals("")) {
                 return true;
             }
             String sql = "select column_name from user_tab_columns where table_name= ? and column_name= ?";
             List list = this.queryForList(sql, new Object[] { tableName.toUpperCase(), columnCode.toUpperCase() });
             if(list == null || list.isEmpty()) {
                 return false;
             } else {
                 return true;
             }
         }

         /**
          * <li>方法名：getTableNameByTableCode
          * <li>功能：更具表编码取表名
          * <li>参数：@param tablecode
          * <li>参数：@return
          * <li>返回类型：String
          * <li>说明：
          */
         public String getTableNameByTableCode(String tablecode) {
             if(tablecode == null || tablecode.equals("")) {
                 return null;
             }
             // Joins the dataset and table dictionaries on tablecode and returns the dbtabname of
             // the first match. Returns null when there is no match or the input is empty.
             String sql = "select t.dbtabname from fasp_t_dicds d,fasp_t_dictable t where d.tablecode=t.tablecode and d.tablecode=?";
             List resultList = this.queryForList(sql, new Object[] { tablecode });
             if(resultList.size() > 0 && resultList != null) {
                 Map m = (Map) resultList.get(0);
                 return m.get("dbtabname").toString();
             } else {
                 return null;
             }
         }

         /**
          * 取编码模式
          */
         public List getCodemodeInfo() {
             List list = new ArrayList();
             // Reads the single settings row keyed 'agencymode'.
             String sql = "select t.* from FASP_T_DICAGENCYDEPARTMENTSET t where t.guid='agencymode' ";
             list = queryForList(sql);
             return list;
         }

         /**
          * 取编码模式
          */
         public String getCodemode() {
             List list = new ArrayList();
             String sql = "select t.codemode from FASP_T_DICAGENCYDEPARTMENTSET t where t.guid='agencymode'";
             list = queryForList(sql);
             // Needs that 'agencymode' row to exist with a non-null codemode; otherwise get(0) or
             // toString throws.
             Map<String, Object> map = (Map<String, Object>) list.get(0);
             return map.get("codemode").toString();
         }

         /**
          * 取预算单位数据
          *
          * @param whereSql
          * @return
          */
         public List<Map> getDatasByWhereSql(String whereSql) {
             List dataList = new ArrayList();
             // whereSql follows "t.status<>3 and" verbatim, and no ordering is applied.
             String sql = new StringBuilder("select * from  P#FASP_T_PUBAGENCY t where t.status<>3 and ").append(whereSql).toString();
             dataList = queryForList(sql);
             return dataList;
         }

         public List getTabCols() {
             List list = new ArrayList();
             // Lists the table's real column names from the schema, not from the dictionary.
             // Callers read each name under the key "column_name".
             String sql = "select t.COLUMN_NAME from user_tab_columns t where t.TABLE_NAME='P#FASP_T_PUBAGENCY'";
             list = queryForList(sql);
             return list;
         }

         /**
          * 新增预算单位
          */
         public void addRangeValue(Map<String, Object> map) {
             List<Map> list = this.getTabCols();
             StringBuilder sql = new StringBuilder();
             sql.append("insert into ").append("P#FASP_T_PUBAGENCY  ").append("(");
             StringBuilder vsql = new StringBuilder("values(");
             String column;
             int size = list.size();
             // Every database column is inserted, in schema order. A column whose lowercase name
             // is missing from the map is bound as null. Example: columns GUID, CODE, NAME with
             // map {guid:g, code:c} bind g, c, null.
             Object[] values = new Object[size];
             for (int i = 0; i < size; i++) {
                 column = list.get(i).get("column_name").toString().toLowerCase();
                 sql.append(column);
                 vsql.append("?");
                 if(map.containsKey(column)) {
                     values[i] = map.get(column);
                 } else {
                     values[i] = null;
                 }
                 // Adds a comma after every column except the last; the break at the last index
                 // ends the loop just as the loop test would.
                 if(i < size - 1) {
                     sql.append(",");
                     vsql.append(",");
                 } else {
                     break;
                 }
             }

             sql.append(") ").append(vsql).append(")");
             this.update(sql.toString(), values);
         }

         /**
          * 按GUID修改预算单位的信息
          *
          * @param map
          */
         public void updateAgencyInfoByGuid(Map map) {
             List<Map> list = this.getTabCols();
             StringBuilder sql = new StringBuilder();
             sql.append("update ").append("P#FASP_T_PUBAGENCY set ");
             List<Object> values = new ArrayList<Object>();
             String column;
             for (int i = 0, size = list.size(); i < size; i++) {
                 column = list.get(i).get("column_name").toString().toLowerCase();
                 // Only columns whose lowercase name is a key in the map are set. A key mapped to
                 // null sets that column to null.
                 if(map.containsKey(column)) {
                     // The values list doubles as the first-item flag for comma placement.
                     if(!values.isEmpty()) {
                         sql.append(",");
                     }
                     sql.append(column).append("=?");
                     values.add(map.get(column));
                 }
             }
             sql.append(" where guid=?");
             // The map must contain "guid", or toString throws. If guid is also a key it appears
             // in the SET list as well, e.g. {guid:g, name:n} may bind g, n, g.
             values.add(map.get("guid").toString());
             this.update(sql.toString(), values.toArray());
         }

         /**
          * <li>方法名：getAgencysByWhereSql
          * <li>功能：按条件查询业务要素的取值域
          * <li>参数：@param tablecode 表编码
          * <li>参数：@param whereSql 查询条件
          * <li>参数：@param isPublic 是否公共
          * <li>参数：@param c 类型
          * <li>参数：@return
          * <li>参数：@throws AppException
          * <li>返回类型：List
          * <li>说明：
          */
         public List getAgencysByWhereSql(String tablecode, String whereSql, DataSetEnum isPublic, Class c) throws AppException {
             // 当前用户所属省份
             String province = SecureUtil.getUserSelectProvince();

             // A Class's toString is never blank, so this test reduces to c not being null.
             if(null != c && c.toString().trim().length() != 0) {
                 String provinceSql = "";
                 // Private: adds only the undeleted-status filter. Public: adds the province IN
                 // list from the map when a province is selected, then the status filter. Any
                 // other isPublic value leaves whereSql as passed.
                 if(isPublic == DataSetEnum.DIC_ISPUBLIC_NO) {
                     if(whereSql == null || "".equals(whereSql.trim())) {
                         whereSql = "status != '3'";
                     } else {
                         whereSql = new StringBuilder("status != '3' and ").append(whereSql).toString();
                     }
                 } else if(isPublic == DataSetEnum.DIC_ISPUBLIC_YES) {
                     if(province != null && province.trim().length() > 0) {
                         String temp = (String) this.getProvinceMap().get(province);
                         provinceSql = new StringBuilder("(province in (").append(temp).append(") ) and ").toString();
                     }
                     if(whereSql == null || "".equals(whereSql.trim())) {
                         whereSql = new StringBuilder(provinceSql).append("status != '").append("3").append("'").toString();
                     } else {
                         whereSql = new StringBuilder(provinceSql).append("status != '").append("3").append("' and ").append(whereSql).toString();
                     }
                 }
             } else {
                 logger.error("按条件查询业务要素值域，类型参数(第四个)传递为空");
             }

             // Any occurrence of "order" in the condition, even inside a name, stops the default
             // code ordering from being added.
             if(whereSql.indexOf("order") < 0) {
                 whereSql = new StringBuilder(whereSql).append(" order by code").toString();
             }

             Collection<String> columns = new ArrayList<String>();
             columns.add(UNIQUE_CODE);
             columns.add(UNIQUE_NAME);
             columns.add(UNIQUE_GUID);
             columns.add(UNIQUE_SUPERGUID);
             columns.add(UNIQUE_PINYIN);

             // Runs through the three-argument query below against P#FASP_T_PUBAGENCY, mapping
             // rows to c.
             return query("P#FASP_T_PUBAGENCY", whereSql, c);
         }

         /**
          * <li>方法名：getAgencysByWhereSql
          * <li>功能：按照模式获取预算单位数据(type校验用)
          * <li>参数：@param whereSql
          * <li>参数：@param c
          * <li>参数：@return
          * <li>参数：@throws AppException
          * <li>返回类型：List
          * <li>说明：
          */
         public List getAgencysByWhereSql(String whereSql, Class c) throws AppException {
             // Same null check on c as above. When c is null the error is only logged and whereSql
             // is used without the status filter.
             if(null != c && c.toString().trim().length() != 0) {
                 if(whereSql == null || "".equals(whereSql.trim())) {
                     whereSql = "status != '3'";
                 } else {
                     whereSql = new StringBuilder("status != '3' and ").append(whereSql).toString();
                 }
             } else {
                 logger.error("按条件查询业务要素值域，类型参数(第二个)传递为空");
             }

             // Hands the condition and table code to the inherited seven-argument query, with c as
             // the row type.
             return query(null, whereSql, "FASP_T_PUBAGENCY", null, null, null, c);
         }

         /**
          * <li>方法名：getAllAgencysByWhereSql
          * <li>功能：按码表模式获取所有预算单位(已注销)
          * <li>参数：@param whereSql
          * <li>参数：@param c
          * <li>参数：@return
          * <li>参数：@throws AppException
          * <li>返回类型：List
          * <li>说明：
          */
         public List getAllAgencysByWhereSql(String whereSql, Class c) throws AppException {
             // No status filter is added, so cancelled and deleted rows are returned too; "1=1"
             // only gives the caller's condition a place to follow "and".
             if(null != c && c.toString().trim().length() != 0) {
                 if(whereSql == null || "".equals(whereSql.trim())) {
                     whereSql = " 1=1 ";
                 } else {
                     whereSql = new StringBuilder(" 1=1 and ").append(whereSql).toString();
                 }
             } else {
                 logger.error("按条件查询业务要素值域，类型参数(第二个)传递为空");
             }
             return this.query("P#FASP_T_PUBAGENCY", whereSql, c);
         }

         /**
          * <li>方法名：query
          * <li>功能：按照模式获取业务值域数据(table用)
          * <li>参数：@param tabName
          * <li>参数：@param whereSql
          * <li>参数：@param c
          * <li>参数：@return
          * <li>参数：@throws AppException
          * <li>返回类型：List
          * <li>说明：
          */
         public List query(String tabName, String whereSql, Class c) throws AppException {
             List list = new ArrayList();
             // Both tabName and whereSql are pasted in; rows are mapped into instances of c by the
             // inherited getRowMapper(c, null).
             String sql = new StringBuilder(" select * from  ").append(tabName).append(" where 1=1 and ").append(whereSql).toString();
             list = this.query(sql, this.getRowMapper(c, null));
             return list;
         }

         /**
          * <li>方法名：setAgencyRangeStauts
          * <li>功能：改变单个域值的状态
          * <li>参数：@param tablecode
          * <li>参数：@param dto
          * <li>参数：@param status
          * <li>参数：@throws AppException
          * <li>返回类型：boolean
          * <li>说明：
          */
         public boolean setAgencyRangeStauts(String tablecode, final DataSetRangeDTO dto, DicEnum status) throws AppException {
             // Delegates to the inherited update(dto, tablecode) and returns true only when
             // exactly one row changed; zero or several give false.
             if(this.update(dto, tablecode) == 1) {
                 return true;
             } else {
                 return false;
             }
         }
         
         /**
          * <li>方法名：getInfoByWhereSql
          * <li>功能：
          * <li>参数：@param whereSql
          * <li>参数：@return
          * <li>返回类型：List
          * <li>说明：
          */
         public List getInfoByWhereSql(String whereSql){
         	List list=new ArrayList();
         	// Undeleted rows matching the caller's condition, with no ordering.
         	String sql = new StringBuilder("select * from p#fasp_t_pubagency where status <> '3' and ").append(whereSql).toString();
         	list =this.queryForList(sql);
         	return list;
         }
         
         
         
         /**
          * <li>方法名：getRangeByCode
          * <li>功能：按条件查询预算单位数据
          * <li>参数：@param code
          * <li>参数：@return
          * <li>返回类型：List
          * <li>说明：
          */
         public List getRangeByCode(String code) {
             List list = new ArrayList();
             String sql = "select * from   p#fasp_t_pubagency   where status<>3 and code like ? and province=? order by code";
             // Prefix match on code after trimming: "01" becomes "01%", matching 01, 0101, 0102
             // and so on in the selected province. A null code throws.
             list = queryForList(sql, new Object[] { code.trim() + "%", SecureUtil.getUserSelectProvince() });
             return list;
         }

         /**
          * <li>方法名：getDataTree
          * <li>功能：按条件查询预算单位数据
          * <li>参数：@param guid
          * <li>参数：@return
          * <li>返回类型：List
          * <li>说明：
          */
         public List getDataTree(String guid) {
             // Finds the unit by guid in any province, then returns the undeleted rows in the
             // selected province whose code starts with that unit's code, the unit included.
             // Returns an empty list when the guid has no undeleted row.
             List<Map> list = getAgencyInfoByGuid(guid);
             if(list.size() == 0) {
                 return new ArrayList();
             }
             String code = list.get(0).get("code").toString();
             return getRangeByCode(code);
         }

         /**
          * <li>方法名：findUsersByAgId
          * <li>功能：按预算单位guid查询用户信息
          * <li>参数：@param guid
          * <li>参数：@return
          * <li>返回类型：List
          * <li>说明：
          */
         public List findUsersByAgId(String guid) {
             List list = new ArrayList();
             // Users from fasp_t_causer whose agency column equals the guid, excluding status '3'.
             String sql = "select * from fasp_t_causer where status<>'3' and agency=?";
             list = queryForList(sql, new Object[] { guid });
             return list;
         }

         /**
          * <li>方法名：getAgencys
          * <li>功能：查询所有未删除的预算单位
          * <li>参数：@return
          * <li>返回类型：List<Map<String,Object>>
          * <li>说明：
          */
         public List<Map<String, Object>> getAgencys() {
             List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
             // Every undeleted row across all provinces, unordered.
             String sql = "select * from p#fasp_t_pubagency where status <> '3'";
             list = this.queryForList(sql);
             return list;
         }

         /**
          * <li>方法名：getAgencyByWhereSql
          * <li>功能：
          * <li>参数：@param whereSql
          * <li>参数：@return
          * <li>参数：@throws AppException
          * <li>返回类型：DataSetRangeDTO
          * <li>说明：
          */
         public DataSetRangeDTO getAgencyByWhereSql(String whereSql) throws AppException {
             String sql = new StringBuilder(" select * from  ").append("P#FASP_T_PUBAGENCY").append(" where 1=1 and ").append(whereSql).toString();
             // Maps the matching row into a DataSetRangeDTO using the inherited getRowMapper;
             // whereSql is pasted in after "1=1 and".
             return (DataSetRangeDTO) queryForObject(sql, this.getRowMapper(DataSetRangeDTO.class, null));
         }
}
