/*
 * Reads and writes the dictionary's data sets (FASP_T_DICDS), their types, rules, views, view
 * logic and expressions, plus the per-data-set range tables, whose physical names come from
 * Fasp2DaoCacheUtil or fasp_t_dictable. Many reads pass a where fragment to the inherited query
 * helpers. Before that they prepend status != '3' to drop deleted rows and, for shared data, a
 * province in(...) list. getProvinceString builds that list from the lazily cached provinceMap or
 * from the code-length pattern stored on data set CS021. Data set and view saves and updates first
 * check uniqueness with isUnique. Range rows are soft-deleted by setting status 3 with a version
 * from getVersion, and range inserts and updates are built column by column from dictionary
 * metadata for batch execution. Another group runs stored procedures and the per-application
 * install services to push changes out, and refreshtable reports progress from a background thread
 * while a procedure runs.
 */
package gov.calridor.fasp2.dic.dataset.dao;

import com.zenmelin.businessframework.appupgrade.update.InstallServiceFactory;
import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.GlobalConfig;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetExpDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRuleDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetTypeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewLogicDTO;
import gov.calridor.fasp2.dic.dto.DicDTO;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.IFasp2UpdateDaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.RowMapper;

/**
 * All database work goes through inherited helpers such as query, save, update, evictBySql,
 * queryForList, execute and batchSingnalUpdate; the methods here only assemble table names, where
 * fragments and argument lists for them.
 */
public class DataSetDaoSupport extends Fasp2DaoSupport {
    
    public static final String FASP_T_DICDS          = "FASP_T_DICDS";
    
    public static final String FASP_T_DICDSTYPE      = "FASP_T_DICDSTYPE";
    
    public static final String FASP_T_DICDSRULE      = "FASP_T_DICDSRULE";
    
    public static final String FASP_T_DICDSRULETYPE  = "FASP_T_DICDSRULETYPE";
    
    public static final String FASP_T_DICDSVIEW      = "FASP_T_DICDSVIEW";
    
    public static final String FASP_T_DICDSVIEWLOGIC = "FASP_T_DICDSVIEWLOGIC";
    
    /**
     * Column names handed to isUnique; each is compared against other non-deleted rows of the same
     * table.
     */
    private static final String UNIQUE_CODE           = "code";
    
    private static final String UNIQUE_ELEMENTCODE    = "elementcode"; // 业务要素中的英文名称
    
    private static final String UNIQUE_NAME           = "name";        // 业务要素中的中文名称
    
    /**
     * Type guid used as the map key for data sets whose type guid is null in
     * getAllDataSetsAndTypes, so those sets still land under one key.
     */
    private static final String DATASETWITHOUTTYPE    = "root";
    
    public static final String FASP_T_DICDSEXP       = "FASP_T_DICDSEXP";
    
    public static final String DSTABLEHIS_POSTFIX     = "_HIS"; // 历史表后缀                                                       
    
    
    /**
     * Holds per-instance province in-list strings; values are appended straight into "province
     * in(...)" fragments, so each must already be a comma-separated list of quoted codes.
     */
    private Map provinceMap; //省编码缓存
    
    /**
     * Filled on first use only; if DicUtil returns null the lookup is repeated on the next call.
     */
    public Map getProvinceMap() {
        if (provinceMap == null) {
             provinceMap = DicUtil.getProvinceMap();
        }
        return provinceMap;
    }
    
    /**
     * 清除省编码缓存
     */
    public void clearProvinceMap(){
        // The next getProvinceMap call reloads the map from DicUtil.
        provinceMap = null;
    }
    
    /**
     * 查询所有业务要素类型
     * @return
     * @throws AppException
     */
    public List getAllDataSetType() throws AppException {
        // The always-true condition fills the where slot so the ORDER BY can follow it in the same
        // fragment.
        return query(null, " 1= 1 order by guid ", FASP_T_DICDSTYPE, (Object[]) null,
            null, null, DataSetTypeDTO.class);
    }
    
    /**
     * 根据业务要素类型GUID查询业务要素对象
     * @param typeGuid :业务要素类型GUID
     * @return
     * @throws AppException
     */
    public List getDataSetsByTypeGuid(String typeGuid) throws AppException {
        // Status "3" is the deleted state listed under getDataSetsByStatus, so deleted data sets
        // are left out.
        return query(null, "typeguid = ? and status != ?", FASP_T_DICDS,
            new Object[] { typeGuid, "3" }, null, null, DataSetDTO.class);
    }
    
    /**
     * 根据业务要素对象GUID查询数据对象（返回唯一对象）
     * @param guid :业务要素对象GUID
     * @return 数据字典对象
     * @throws AppException
     */
    public DataSetDTO getDataSetByGuid(String guid) throws AppException {
        List list = query(null, "guid = ? and status != ?", FASP_T_DICDS, 
        		new Object[] { guid, "3" }, null, null, DataSetDTO.class);
        // Together with the isEmpty check this means exactly one row; if two non-deleted rows
        // share the guid the method returns null rather than choosing one.
        if (list != null && !list.isEmpty() && list.size() <= 1) {
            return (DataSetDTO) list.get(0);
        }
        return null;
    }
    
    /**
     * 根据业务要素对象的elementcode查询数据对象（返回唯一对象）
     * @param elementcode :业务要素对象的elementcode
     * @return 数据字典对象
     * @throws AppException
     */
    public DataSetDTO getDataSetByElementCode(String elementcode) throws AppException {
        List list = query(null, "elementcode = ? and status != ?", FASP_T_DICDS,
        		new Object[] { elementcode, "3" }, null, null, DataSetDTO.class);
        // Same exactly-one rule as getDataSetByGuid: zero or several matches on elementcode give
        // null.
        if (list != null && !list.isEmpty() && list.size() <= 1) {
            return (DataSetDTO) list.get(0);
        }
        return null;
    }
    
    /**
     * 根据数据字典对象的状态，获取数据字典对象：
     * 已维护[0]，已启用[1]，已停用[2],已删除[3]。
     * @param status 状态
     * @return
     */
    public List getDataSetsByStatus(int status) throws AppException {
        // No deleted-row filter here, so passing 3 returns the deleted data sets.
        return query(null, "status = ?", FASP_T_DICDS, new Object[] { status },
                null, null, DataSetDTO.class);
    }
    
    /**
     * 按条件查询当前省份下未删除的业务要素对象
     * @param whereSql 条件语句，不含where
     * @throws AppException
     */
    public List getDataSetsByWhereSql(String whereSql) throws AppException {
        // The province in-list is only added when the session has a non-blank province; otherwise
        // every province's rows can match.
        String province = SecureUtil.getUserSelectProvince(); //户省代码
        String provinceSql= "";
        if(province!=null&&province.trim().length()>0){
            provinceSql = new StringBuilder(" province in(").append(getProvinceString(province)).append(") and ").toString();
        }
        // The caller's fragment is joined after the status filter with "and", so it must be a bare
        // condition without a leading "where" or "and".
        if (whereSql == null || whereSql.length() == 0) {
            whereSql = 
            	provinceSql +
                "status != '3'";
        } else {
            whereSql = 
            	provinceSql+
                "status != '3' and " + whereSql;
        }
        return query(null, whereSql, "FASP_T_DICDS", (Object[]) null, null, null, DataSetDTO.class);
    }
    
    /**
     * Overload without a province filter.
     */
    public List getDataSetRangesByWhereSql(String tablecode, String whereSql, Class c)
            throws AppException {
        // When c is missing only an error is logged; whereSql is then sent unchanged, without the
        // status filter, and the query still runs.
        if (c == null || c.toString().trim().length() == 0) {
            logger.error("按条件查询业务要素值域，类型参数(第四个)传递为空");
        } else {
            if (whereSql == null || "".equals(whereSql.trim())) {
                whereSql = "status != '3'";
            } else {
                whereSql = "status != '3' and " + whereSql;
            }
        }
        return query(null, whereSql, tablecode, (Object[]) null, null, null, c);
    }
    
    /**
     * Picks between the current-year overload and a query for an explicit year.
     */
    public List getDataSetRangesByWhereSql(String year, String code, String tablecode,
            String whereSql, DataSetEnum isPublic, Class c) throws AppException {
    	List resultList = null;
    	// A blank year falls through to the overload that uses the session's selected year and the
    	// isPublic rule.
    	if(year==null||year.trim().length()==0){
    		resultList =  getDataSetRangesByWhereSql(tablecode,whereSql,isPublic,c);
    		 
    	}else{
    		 // In the explicit-year branch isPublic is not consulted: the province in-list is
    		 // applied whenever the session has a province, and no status filter is added.
    		 String province = SecureUtil.getUserSelectProvince(); //户省代码
    	        if (c == null || c.toString().trim().length() == 0) {
    	            logger.error("按条件查询业务要素值域，类型参数(第四个)传递为空");
    	        } else {
    	            String provinceSql = "" ;
    	            if(province!=null&&province.trim().length()>0){
    	            	provinceSql = new StringBuilder("province in(").append(getProvinceString(province)).append(") and ").toString();
    	            }
    	            if (whereSql == null || "".equals(whereSql.trim())) {
    	                // The always-true " 1=1 " keeps the fragment valid after an
    	                // "and"-terminated province prefix when the caller gave no condition.
    	                whereSql = provinceSql +" 1=1 ";
    	            } else {
    	                whereSql =  provinceSql + whereSql ;
    	            }
    	        }
    	     // Sorting casts each row to DicRangeDTO and calls getCode, so c must yield
    	     // DicRangeDTO rows with non-null codes.
    	     Comparator comparator = new Comparator<DicRangeDTO>() {
    	            @Override
    	            public int compare(DicRangeDTO rangDTO1, DicRangeDTO rangDTO2) {
    	                return rangDTO1.getCode().compareTo(rangDTO2.getCode());
    	            }
    	        };
    	        // Integer.valueOf throws NumberFormatException for a non-numeric year; the parsed
    	        // year and the session province go to query4MultiYear.
    	        resultList =  query4MultiYear(null, whereSql, tablecode, (Object[]) null,Integer.valueOf(year), province 
    	                ,c);
    	        Collections.sort(resultList, comparator);
    	}
    	return resultList;
    	
    }
    /**
     * 根据条件和类型取得业务要素值域，默认状态为未删除的，
     * @param tablecode 值域表编码
     * @param whereSql 条件语句，不含where
     * @param c 返回类型
     * @return 值域对象列表
     * @throws AppException
     */
    public List getDataSetRangesByWhereSql(String tablecode, String whereSql, DataSetEnum isPublic,
            Class c) throws AppException {
        // Overload that takes year and province from the session.
        String province = SecureUtil.getUserSelectProvince(); //户省代码
        if (c == null || c.toString().trim().length() == 0) {
            logger.error("按条件查询业务要素值域，类型参数(第四个)传递为空");
        } else {
            String provinceSql = "";
            // Non-public data sets get only the status filter; public ones also get the province
            // in-list; any other isPublic value, including null, leaves whereSql unchanged.
            if (isPublic == DataSetEnum.DIC_ISPUBLIC_NO) {//非公共业务要素
                if (whereSql == null || "".equals(whereSql.trim())) {
                    whereSql = "status != '3'";
                } else {
                    whereSql = "status != '3' and " + whereSql;
                }
            } else if (isPublic == DataSetEnum.DIC_ISPUBLIC_YES) {// 公共业务要素
                // Example: with province P and getProvinceString(P) returning L, a caller fragment
                // "levelno=1" becomes "province in(L) and status != '3' and levelno=1".
                if(province!=null&&province.trim().length()>0){
                    provinceSql = new StringBuilder("province in(").append(getProvinceString(province)).append(") and " ).toString();
                }
                if (whereSql == null || "".equals(whereSql.trim())) {
                    whereSql = 
                    	provinceSql+
                    	"status != '3'";
                } else {
                    whereSql = 
                    	provinceSql+
                       "status != '3' and " + whereSql;
                }
            }
        }
        
        Comparator comparator = new Comparator<DicRangeDTO>() {
            @Override
            public int compare(DicRangeDTO rangDTO1, DicRangeDTO rangDTO2) {
                return rangDTO1.getCode().compareTo(rangDTO2.getCode());
            }
        };
        
        // Both the session year and province are passed to the framework query along with the
        // built fragment.
        List<DicRangeDTO> ls = query(null, whereSql, tablecode, (Object[]) null,
                SecureUtil.getUserSelectYear(), province ,c);
        // Rows come back in code order regardless of how the query sorted them.
        Collections.sort(ls, comparator);
        return ls;
    }
    
    /**
     * @param tablecode 值域表编码
     * @param whereSql 条件语句，不含where
     * @param c 返回类型
     * @return 值域对象列表
     * @throws AppException
     */
    public List getAllDataSetRangesByWhereSql(String tablecode, String whereSql, DataSetEnum isPublic,
            Class c) throws AppException {
        // Variant of the previous method that returns deleted rows too: no status filter is added
        // in any branch.
        String province = SecureUtil.getUserSelectProvince(); //户省代码
        if (c == null || c.toString().trim().length() == 0) {
            logger.error("按条件查询业务要素值域，类型参数(第四个)传递为空");
        } else {
            String provinceSql = "" ;
            if (isPublic == DataSetEnum.DIC_ISPUBLIC_NO) {//非公共业务要素
                if (whereSql == null || "".equals(whereSql.trim())) {
                    // For non-public sets provinceSql is still empty here, so the fragment is just
                    // " 1=1 " or " 1=1 and " plus the caller's condition.
                    whereSql = provinceSql+" 1=1 ";
                } else {
                    whereSql =  provinceSql+" 1=1 and " + whereSql;
                }
            } else if (isPublic == DataSetEnum.DIC_ISPUBLIC_YES) {// 公共业务要素
                if(province!=null&&province.trim().length()>0){
                	provinceSql = new StringBuilder("province in(").append(getProvinceString(province)).append(") and ").toString();
                }
                if (whereSql == null || "".equals(whereSql.trim())) {
                    whereSql = provinceSql + " 1=1 ";
                } else {
                    whereSql = provinceSql + whereSql;
                }
            }
        }
        
        Comparator comparator = new Comparator<DicRangeDTO>() {
            @Override
            public int compare(DicRangeDTO rangDTO1, DicRangeDTO rangDTO2) {
                return rangDTO1.getCode().compareTo(rangDTO2.getCode());
            }
        };
        
        List<DicRangeDTO> ls = query(null, whereSql, tablecode, (Object[]) null,
                SecureUtil.getUserSelectYear(), province ,c);
        Collections.sort(ls, comparator);
        return ls;
    }
    
    /**
     * A cache hit returns the stored string; a miss computes the list with getAllProvincesString
     * each time without storing it.
     */
    public String getProvinceString(String province){
    	String provincemap;
    	  if(getProvinceMap().get(province)!=null){
          	provincemap=  getProvinceMap().get(province).toString();
          }else{
          	provincemap= getAllProvincesString(province);
          }
    	  return provincemap;
    }
    
    /**
     * 根据节点递归查询其所有上级字典对象--公共值域
     * @param guid :节点GUID
     * @param tablecode :值域表编码
     * @return 数据字典对象列表
     * @throws AppException
     */
    public List getTreeDataSetRangesByGuid(String guid, String tablecode) throws AppException {
        // Oracle CONNECT BY walks from the given node up through superguid links, so the result
        // holds the node and all of its ancestors, with no status filter, ordered by levelno then
        // code.
        String whereSql =
                " guid in (select guid from " + tablecode
                        + " u start with u.guid = ?"
                        + " connect by prior superguid  = guid " + ") order by levelno,code ";
        return query(null, whereSql, tablecode, new Object[] { guid }, null, null, DicRangeDTO.class);
    }
    
    /**
     * 根据节点递归查询指定年度下其所有上级字典对象--专用值域
     * @param year :年度
     * @param guid :节点GUID
     * @param tablecode :值域表编码
     * @return 数据字典对象列表
     * @throws AppException
     */
    public List getTreeDataSetRangesByGuid(String year, String guid, String tablecode)
            throws AppException {
        // Yearly range data is read from the view whose name swaps "_T_" for "_V_", e.g. ABC_T_XYZ
        // becomes ABC_V_XYZ; the year is bound both inside the hierarchy and on the outer rows.
        String whereSql =
                " guid in (select guid from " + tablecode.replace("_T_", "_V_")
                        + " u where u.year = ? start with u.guid = ?"
                + " connect by prior superguid  = guid ) and year = ?  order by levelno,code ";
        
        // Argument order year, guid, year matches the three placeholders as they appear in the
        // fragment.
        return query(null, whereSql, "", tablecode, new Object[] { year, guid, year }, null, null, DicRangeDTO.class);
    }
    
    /**
     * 根据父节点递归查询所有未删除的字典对象--公共值域
     * @param guid :父节点GUID
     * @param tablecode :值域表编码
     * @return 数据字典对象列表
     * @throws AppException
     */
    public List getSubTreeDataSetRangesByGuid(String guid, String tablecode) throws AppException {
        // Walks from the node down through children; the status filter applies only to the outer
        // selection, so non-deleted descendants of a deleted node are still returned.
        String whereSql =
        	" guid in (select guid from "
                + tablecode
                + " u start with u.guid = ?"
                + " connect by prior guid  =  superguid) and status != '3' order by levelno,code ";
        return query(null, whereSql, tablecode, new Object[] { guid }, null, null, DicRangeDTO.class);
    }
    
    /**
     * 根据父节点递归查询指定年度下所有未删除的字典对象--专用值域
     * @param year :年度
     * @param guid :父节点GUID
     * @param tablecode :值域表编码
     * @return 数据字典对象列表
     * @throws AppException
     */
    public List getSubTreeDataSetRangesByGuid(String year, String guid, String tablecode)
            throws AppException {
        // The literal is split across "status != '3" and "' and year = ?", which join to "status
        // != '3' and year = ?".
        String whereSql =
                " guid in (select guid from " + tablecode.replace("_T_", "_V_")
                        + " u where u.year = ?  start with u.guid = ?"
                        + " connect by prior guid  =  superguid) and status != '3"
                        + "' and year = ?"
                        + " order by levelno,code ";
        return query(null, whereSql, "", tablecode, new Object[] { year, guid, year }, null, null, DicRangeDTO.class);
    }
    
    /**
     * 根据条件查询业务要素对象的规则表：
     * @param whereSql 条件语句，不含where
     * @return
     */
    public List getDataSetRulesByWhereSql(String whereSql) throws AppException {
        // The rule table is read with an explicit column list; whereSql is appended directly after
        // "t where", so it must be a non-empty condition.
        StringBuffer sql = new StringBuffer(
                "select GUID ,DSGUID,DSRULETYPEGUID ,DSRANGEGUID, CREATETIME,INDEXNUM,YEAR,PROVINCE,DBVERSION,STATUS from ");
        sql.append(FASP_T_DICDSRULE + " t where ").append(whereSql);
        return query(sql.toString(), getRowMapper(DataSetRuleDTO.class, null));
    }
    
    /**
     * 设置数据字典对象状态
     * @param dto :要设置状态的数据字典对象
     * @return 成功：true 失败：false
     */
    public boolean setDataSetStatus(DataSetDTO dto, DicEnum status) throws AppException {
        // The update writes whatever the dto already holds; it proceeds only when no other
        // non-deleted data set uses the same code, and succeeds only when exactly one row changes.
        if (isUnique(UNIQUE_CODE, FASP_T_DICDS, (Integer)null, (String)null, dto.getCode(), dto.getGuid())) {
            if (update(dto, FASP_T_DICDS) == 1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
    
    /**
     * 业务要素对象保存操作
     * @param dto 与数据字典对象匹配的DTO
     * @return 保存是否成功
     */
    public boolean saveDataSet(DataSetDTO dto) throws AppException {
        // Both code and elementcode must be free among other non-deleted data sets before saving;
        // the save result itself is not checked, so true means the checks passed.
        if (isUnique(UNIQUE_CODE, FASP_T_DICDS, (Integer)null, (String)null, dto.getCode(), dto.getGuid()) &&
            isUnique(UNIQUE_ELEMENTCODE, FASP_T_DICDS, (Integer)null, (String)null, dto.getElementcode(), dto.getGuid())) {
			save(dto, FASP_T_DICDS);
			return true;
        }
        return false;
    }
    
    /**
     * 业务要素对象保存操作，额外校验GUID不重复
     * @param dto 与数据字典对象匹配的DTO
     * @return 保存是否成功
     */
    public boolean saveDataSetType3(DataSetDTO dto) throws AppException {
        // Adds a third check that no non-deleted row already carries this guid; a deleted row with
        // the same guid does not block the insert.
        if (isUnique(UNIQUE_CODE, FASP_T_DICDS, (Integer)null, (String)null, dto.getCode(), dto.getGuid()) &&
            isUnique(UNIQUE_ELEMENTCODE, FASP_T_DICDS, (Integer)null, (String)null, dto.getElementcode(), dto.getGuid()) &&
            isUniqueGUID("GUID", FASP_T_DICDS, (Integer)null, (String)null, dto.getGuid(), dto.getGuid())) {
			save(dto, FASP_T_DICDS);
			return true;
        }
        return false;
    }
    
    /**
     * 修改业务要素对象保存操作
     * @param dto 与数据字典对象匹配的DTO
     * @return 更新是否成功
     */
    public boolean updateDataSet(DataSetDTO dto) throws AppException {
        // 判断编码是否重复
        if (isUnique(UNIQUE_CODE, FASP_T_DICDS, (Integer)null, (String)null, dto.getCode(), dto.getGuid())) {
            if (update(dto, FASP_T_DICDS) == 1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
    
    /**
     * 业务要素值域保存操作
     * @param tablecode 值域表编码
     * @param dto 与数据字典值域对象匹配的DTO
     * @return
     */
    public boolean saveDataSetRange(String tablecode, DataSetRangeDTO dto) throws AppException {
        // True only when the generated insert reports exactly one row.
        if (saveRange(dto, tablecode) == 1) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 业务要素值域保存操作
     * @param dto 与数据字典值域对象匹配的DTO
     * @param tabcode 值域表编码
     * @return
     */
    public int  saveRange(Map dto,String tabcode) throws AppException{
       // A null tablecode or an empty or null dto raises AppException before any SQL is built.
       if(tabcode==null){
           throw new AppException("11000200", "tablecode不存在");
       }
       String tablename = Fasp2DaoCacheUtil.getTableName(tabcode);
       
       if(dto==null||dto.size()==0){
           throw new AppException("11000202", "数据库表不存在");
       }else{
           StringBuilder vchsql = new StringBuilder();
           StringBuilder valuesql = new StringBuilder();
           vchsql.append("insert into ")
                 .append(tablename)
                 .append("(");
           List list = new ArrayList();
           // Columns come from the cached metadata for tabcode, and one "?" is added per column
           // kept, so placeholders and values always line up.
           Collection<String> tableColumn = Fasp2DaoCacheUtil.getTableColumn(tabcode);
           Iterator<String> it = tableColumn.iterator();
           while(it.hasNext()){
               String key = it.next();
               // isleaf is never written by this insert.
               if("isleaf".equalsIgnoreCase(key)){
                  continue; 
               }
               // The argument list doubles as a first-column flag: once a value has been added, a
               // comma precedes each later column.
               if(!list.isEmpty()){
                 vchsql.append(",");
                 valuesql.append(",");
               }
               vchsql.append(key);
               // Values are looked up by the lowercased column name; a missing key binds null, and
               // enum values are bound as their toString text.
               Object o = dto.get(key.toLowerCase());
               if(o instanceof Enum){
                   list.add(o.toString());
               }else{
                   list.add(o);
               }
               valuesql.append("?");
           }
           vchsql.append(")values(");
           vchsql.append(valuesql);
           vchsql.append(")");
           return super.update(vchsql.toString(), list);
       }
       
    }
    /**
     * 业务要素值域新增时更新上级标识
     * @param dto
     * @param tabcode
     * @return
     * @throws AppException
     */
    public int updateDataSetRange(Map dto, String tabcode) throws AppException{
        // Called when a child range is added: it marks the parent named by dto's superguid as
        // non-leaf (isleaf = 0).
        if(tabcode==null){
            throw new AppException("11000200", "tablecode不存在");
        }
        String tablename = Fasp2DaoCacheUtil.getTableName(tabcode);
        
        if(dto==null||dto.size()==0){
            throw new AppException("11000202", "数据库表不存在");
        }else{
            StringBuilder sql = new StringBuilder(" update ")
                  .append(tablename)
                  .append(" set isleaf = 0 where guid = ? ");
            // A null superguid binds null to "guid = ?", which matches no row, so a top-level
            // range changes nothing.
            Object[] args = new Object[] { dto.get("superguid") };
            return super.update(sql.toString(), args);
        }
    }
    /**
     * 判断表中指定列的值是否重复
     * @param column:比较的键
     * @param tablecode : 值域表名或者业务要素业务表名
     * @param data : 比较的值
     * @return 成功:true, 失败:false
     */
    @Override
    public boolean isUnique(String column, String tablecode, Integer year, String province,
            Object data, String guid) throws AppException {
        // "guid>? or guid<?" leaves out the row being edited, and rownum<2 stops at the first
        // clash; true means no other non-deleted row has this value in the column. With a null
        // guid both comparisons are unknown in SQL, no row matches, and the result is true.
        final String sql = "select " + column + " from " + getTableName(tablecode, year, province)
                + " where " + column + "=? and " + "rownum<2 and ( guid>? or guid<?) and (status <> '3'" + ")";
        List<?> l = super.queryForList(sql, new Object[] { data, guid, guid });
        if (l == null) {
            return true;
        } else if (l.size() == 0) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 判断表中指定列的值(guid)是否已存在
     * @param column:比较的键
     * @param tablecode : 值域表名 
     * @param data : 比较的值
     * @return 成功:true, 失败:false
     */
    public boolean isUniqueGUID(String column, String tablecode, Integer year, String province,
            Object data, String guid) throws AppException {
        // Unlike isUnique, the guid argument is not used: any non-deleted row whose column equals
        // data makes the result false.
        final String sql = "select " + column + " from " + getTableName(tablecode, year, province)
                + " where " + column + "= ? and (status <> '3'" + ")";
        List<?> l = super.queryForList(sql, new Object[] { data });
        if (l == null) {
            return true;
        } else if (l.size() == 0) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 编辑单个数据字典值域对象保存操作
     * @param tablecode 值域表名
     * @param dto 与数据字典值域对象匹配的DTO
     * @return
     */
    public boolean updateDataSetRange(String tablecode, DataSetRangeDTO dto) throws AppException {
        // True only when the dto-driven update changes exactly one row.
        if (update(dto, tablecode) == 1) {
            return true;
        } else {
            return false;
        }
    }
    
    // 值域：
    /**
     * 设置数据字典值域对象的状态
     * @param tablecode 值域表名
     * @param dto 与数据字典值域对象匹配的DTO
     * @param status :值域对象的状态
     * @return
     * @throws AppException
     */
    public boolean setDataSetRangeStauts(String tablecode, DataSetRangeDTO dto, DicEnum status)
            throws AppException {
        // Writes the dto as given; the new status must already be set on it.
        if (update(dto, tablecode) == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除单个业务要素对象值域（将状态置为已删除）
     * @param tablecode 值域表名
     * @param dto 与数据字典值域对象匹配的DTO
     * @return
     * @throws AppException
     */
    public boolean deleteDataSetRange(String tablecode, DataSetRangeDTO dto) throws AppException {
        // The version comes first because the CRC is computed from the dto, so it then covers the
        // new version; getVersion returns the table's current maximum plus one.
        dto.setVersion(getVersion(tablecode));
        dto.setCrc(DicUtil.generateCRC(dto));
        String tablename = Fasp2DaoCacheUtil.getTableName(tablecode);
        // Soft delete: the row stays in place with status 3 and its new version and CRC.
        int updateRecord =
            update("update " + tablename + " set status = ?, version = ?, crc = ? " + " where guid = ? ",
                new Object[] { "3", dto.getVersion(), dto.getCrc(), dto.getGuid() });
        if( updateRecord ==1 ){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * Soft-deletes a batch of ranges and then marks their parents as leaves when no live children
     * remain.
     */
    public void deleteDataSetRanges(String tablecode, List<DataSetRangeDTO> dtos)throws AppException {
    	String currentProvince = SecureUtil.getUserSelectProvince();
    	//取该表的版本号，逐条递增
		Long version =  this.getVersion(tablecode);
		String tablename = Fasp2DaoCacheUtil.getTableName(tablecode);
		List<List<Object>> statusArgs = new ArrayList<List<Object>>();
		List<List<Object>> leafArgs = new ArrayList<List<Object>>();
		for(DataSetRangeDTO range :dtos){
			//删除，确认省份保持一致
			if(!currentProvince.equals(range.getProvince())){
				throw new DataSetAppException("11003619", "当前登录财政区划与值域对象财政区划不一致");
			}
			String dsrGuid = range.getGuid();
			List<Object> statusArg = new ArrayList<Object>();
			statusArg.add(version++);
			statusArg.add(dsrGuid);
			statusArgs.add(statusArg);
			List<Object> leafArg = new ArrayList<Object>();
			// The leaf arguments are province, parent guid (for the row to update) and parent guid
			// again (for the child count).
			leafArg.add(currentProvince);
			leafArg.add(range.getSuperguid());
			leafArg.add(range.getSuperguid());
			leafArgs.add(leafArg);
		}
		// An empty list issues no SQL.
		if(!statusArgs.isEmpty()){
			this.batchSingnalUpdate("update "+tablename+" set status = '3', version = ? where guid = ?", statusArgs);
			// Runs after the status batch so the just-deleted children already count as deleted:
			// deleting both children of P leaves a count of 0 and sets P's isleaf to '1'; deleting
			// only one leaves P unchanged.
			this.batchSingnalUpdate("update "+tablename+" set isleaf = '1' where province = ? and guid = ? and "
                    +"(select count(1) from "+tablename+" where superguid = ? and status !='3')=0", leafArgs);
		}
    }

    /**
     * 取消一个业务要素值域
     * @param tablecode 值域表名
     * @param dsrguid 业务要素值域对象
     * @return 成功:true, 失败:false
     */
    public boolean evictDataSetRange(String tablecode, String dsrguid) throws AppException {
        // True only when evictBySql reports exactly one affected row.
        if (evictBySql(dsrguid, tablecode) == 1) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 保存一个业务要素对象下的规则对象
     * @param dto
     * @return 成功：true 失败：false
     */
    public boolean saveDataSetRule(DataSetRuleDTO dto) throws AppException {
        if (save(dto, FASP_T_DICDSRULE) > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean deleteDataSetRule(String dsguid, String dsrguid, int rule) throws AppException {
        // True only when exactly one rule row matched the data set, range and rule values.
        if (evictBySql("dsguid =? and dsrguid= ? and rule = ?", new Object[] { dsguid, dsrguid, rule },
            FASP_T_DICDSRULE) == 1) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean deleteDataSetRuleByGuid(String guid) throws AppException {
        if (evictBySql("guid =?", new Object[] { guid }, FASP_T_DICDSRULE) == 1) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean deleteDataSetRuleByDsGuid(String dsGuid,String province) throws AppException {
        // True only when exactly one row was removed; a data set with several rules in the
        // province has them all removed and still yields false.
        if (evictBySql("dsguid =? and province = ?", new Object[] { dsGuid,province }, FASP_T_DICDSRULE) == 1) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 根据查询条件查询业务要素视图对象：
     * @param whereSql
     * @return
     * @throws AppException
     */
    public List getDataSetViewsByWhereSql(String whereSql) throws AppException {
        // whereSql is used as given, with no status filter on the view table.
        List views = query(null, whereSql, FASP_T_DICDSVIEW, (Object[]) null, null, null, DataSetViewDTO.class);
        List<DataSetViewDTO> list = new ArrayList<DataSetViewDTO>();
        for (Iterator<DataSetViewDTO> it = views.iterator(); it.hasNext();) {
            DataSetViewDTO view = it.next();
            String dsGuid = view.getDsguid();
            // One extra query per view to load its data set; views whose set is missing, deleted
            // or only maintained (neither DIC_WORK nor DIC_STOP) are dropped.
            DataSetDTO ds = getDataSetByGuid(dsGuid);
            if (ds != null && (ds.getStatus() == DicEnum.DIC_WORK || ds.getStatus() == DicEnum.DIC_STOP)) {
                DataSetViewDTO newView = (DataSetViewDTO) view.clone();
                // The data set's fields go in first and the view's second, so where both have the
                // same key (for example guid or code) the view's value wins.
                newView.putAll(ds);
                newView.putAll(view);
                list.add(newView);
            }
        }
        return list;
    }
    
    /**
     * 根据条件查询业务要素对象，此对象包含自己的视图信息
     * @param whereSql
     * @return
     * @throws AppException
     */
    public List getDataSetsByViewWhereSql(String whereSql) throws AppException {
        // Same filtering as getDataSetViewsByWhereSql, but each result is a copy of the data set.
        List views = query(null, whereSql, FASP_T_DICDSVIEW, (Object[]) null, null, null, DataSetViewDTO.class);
        List<DataSetDTO> list = new ArrayList<DataSetDTO>();
        for (Iterator<DataSetViewDTO> it = views.iterator(); it.hasNext();) {
            DataSetViewDTO view = it.next();
            String dsGuid = view.getDsguid();
            DataSetDTO ds = getDataSetByGuid(dsGuid);
            if (ds != null && (ds.getStatus() == DicEnum.DIC_WORK || ds.getStatus() == DicEnum.DIC_STOP)) {
                DataSetDTO newDs = (DataSetDTO) ds.clone();
                // The view's fields are laid over the data set copy, so keys present in both, such
                // as guid, end up with the view's values.
                newDs.putAll(ds);
                newDs.putAll(view);
                list.add(newDs);
            }
        }
        return list;
    }

    /**
     * 保存业务要素对象视图，进行唯一认证
     * @param dto
     * @return
     * @throws AppException
     */
    public boolean saveDataSetView(DataSetViewDTO dto) throws AppException {
        // Code, elementcode and name are checked in that order; the first duplicate throws
        // DataSetAppException and nothing is saved.
        if (!isUnique(UNIQUE_CODE, FASP_T_DICDSVIEW, (Integer)null, (String)null, dto.getCode(), dto.getGuid())) {
            throw new DataSetAppException("11003426", "业务要素视图对象的视图编码重复");

        } else if (!isUnique(UNIQUE_ELEMENTCODE, FASP_T_DICDSVIEW, (Integer)null, (String)null, dto
                .getElementcode(), dto.getGuid())) {
            throw new DataSetAppException("11003223", "业务要素对象的elementcode重复");
        } else if (!isUnique(UNIQUE_NAME, FASP_T_DICDSVIEW, (Integer)null, (String)null, dto.getName(), dto
                .getGuid())) {
            throw new DataSetAppException(
                "11003427", "业务要素视图对象的中文名称重复");
        } else {
            if (save(dto, FASP_T_DICDSVIEW) == 1) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    /**
     * 修改时业务要素对象视图，进行唯一认证
     * @param dto
     * @return
     * @throws AppException
     */
    public boolean updateDataSetView(DataSetViewDTO dto) throws AppException {
        // Same three checks as saveDataSetView, with the view's own guid excluded so an unchanged
        // row does not clash with itself.
        if (!isUnique(UNIQUE_CODE, FASP_T_DICDSVIEW, (Integer)null, (String)null, dto.getCode(), dto.getGuid())) {
            throw new DataSetAppException("11003426", "业务要素视图对象的视图编码重复");

        } else if (!isUnique(UNIQUE_ELEMENTCODE, FASP_T_DICDSVIEW, (Integer)null, (String)null, dto
                .getElementcode(), dto.getGuid())) {
            throw new DataSetAppException("11003223", "业务要素对象的elementcode重复");

        } else if (!isUnique(UNIQUE_NAME, FASP_T_DICDSVIEW, (Integer)null, (String)null, dto.getName(), dto
                .getGuid())) {
            throw new DataSetAppException("11003427", "业务要素视图对象的中文名称重复");
        } else {
            if (update(dto, FASP_T_DICDSVIEW) == 1) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    /**
     * 根据业务要素视图对象的GUID查询业务要素视图对象
     * @param dsvGuid 业务要素视图对象GUID
     * @return
     * @throws AppException
     */
    public DataSetViewDTO getDataSetViewByGuid(String dsvGuid) throws AppException {
        List<DataSetViewDTO> result = query(null, "guid = ? and status != '3'",
                FASP_T_DICDSVIEW, new Object[] { dsvGuid }, null, null, DataSetViewDTO.class);
        // Null when no non-deleted view has the guid, and also when more than one does.
        if (result != null && result.size() == 1) {
            return result.get(0);
        }
        return null;
    }
    /**
     * 根据业务要素视图对象的GUID查询已删除的业务要素视图对象 
     * @param dsvGuid 业务要素视图对象GUID
     * @return
     * @throws AppException
     */
    public DataSetViewDTO getDelDataSetViewByGuid(String dsvGuid) throws AppException {
        // Mirror of getDataSetViewByGuid that only matches views in the deleted state.
        List<DataSetViewDTO> result = query(null, "guid = ? and status = '3'",
                FASP_T_DICDSVIEW, new Object[] { dsvGuid }, null, null, DataSetViewDTO.class);
        if (result != null && result.size() == 1) {
            return result.get(0);
        }
        return null;
    }
    
    /**
     * 按业务要素视图guid查询业务要素的视图逻辑对象列表
     * @param viewGuid 业务要素视图对象guid
     * @return 业务要素的视图逻辑对象列表 
     */
    public List<DataSetViewLogicDTO> getDataSetViewLogicsByDSVGuid(String viewGuid) throws AppException{
        // Callers get an empty list instead of null when the query returns nothing.
        List<DataSetViewLogicDTO> rs = query(null,"dsvguid = ?",FASP_T_DICDSVIEWLOGIC,new Object[] { viewGuid },null, null, DataSetViewLogicDTO.class);
        if( rs == null ){
            return new ArrayList<DataSetViewLogicDTO>();
        }else{
            return rs;
        }
    }
    
    public DataSetViewLogicDTO getDataSetViewLogicByGuid(String dataSetViewLogicGUID) throws AppException {
       List result =  query(null,"guid = ?",FASP_T_DICDSVIEWLOGIC,new Object[] { dataSetViewLogicGUID },null, null, DataSetViewLogicDTO.class);
       
       // Returns the first row if several share the guid; no status filter is applied.
       if(result != null && result.size() > 0 )
       {
           return (DataSetViewLogicDTO) result.get(0);
       }else{
           return null;
       }
    }
    /**
     * 查询所有业务要素视图对象
     * @return
     * @throws AppException
     */
    public List<DataSetViewDTO> getAllDataSetView() throws AppException {
    	String wheresql = "status != '3'";
        String province = SecureUtil.getUserSelectProvince(); //户省代码
        if(province!=null&&province.trim().length()>0){
            // The province in-list is added only when the session has a province.
            wheresql = wheresql + " and province in(" + getProvinceString(province)+") ";
        }
        List<DataSetViewDTO> result = query(null, wheresql, FASP_T_DICDSVIEW, (Object[]) null,
                null, null, DataSetViewDTO.class);
        if (result != null && result.size() > 0) {
        	 // Every returned view is tagged dstype "2" in memory only; nothing is written back.
        	 for (Iterator<DataSetViewDTO> it = result.iterator() ;it.hasNext(); ){
        		 DataSetViewDTO dto = it.next();
        		//dstype 2:公共业务要素 1:专用业务要素
        		dto.setDstype("2");
        	 }
            return result;
        } else {
            return new ArrayList<DataSetViewDTO>();
        }
    }
    
    /**
     * 新增或修改时，保存视图逻辑对象
     * @param dto
     * @return
     * @throws AppException
     */
    public boolean saveDataSetViewLogic(DataSetViewLogicDTO dto) throws AppException {
       // True only when exactly one row is saved.
       if (save(dto, FASP_T_DICDSVIEWLOGIC) == 1) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean updateDataSetViewLogic(DataSetViewLogicDTO dto) throws AppException {
        // The version is reset to 1 before the CRC so the checksum covers it.
        dto.setVersion(1L);
        dto.setCrc(DicUtil.generateCRC(dto));
        if (update(dto, FASP_T_DICDSVIEWLOGIC) == 1) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 删除指定业务要素视图对象
     * @param dsvGuid 业务要素视图对象guid
     * @return
     * @throws AppException
     */
    public void evictDataSetView(String dsvGuid) throws AppException {
        evictBySql("guid = ?", new Object[] { dsvGuid }, FASP_T_DICDSVIEW);
    }
    
    /**
     * 删除指定业务要素视图逻辑对象
     * @param dsvlGuid 业务要素视图逻辑对象guid
     * @return
     * @throws AppException
     */
    public void evictDataSetViewLogic(String dsvlGuid) throws AppException { 
        evictBySql("guid = ?", new Object[] { dsvlGuid }, FASP_T_DICDSVIEWLOGIC);
    }
    
    /**
     * 通过dsvguid删除视图逻辑
     * @param dsvGuid 业务要素视图guid
     * @return
     * @throws AppException
     */
    public void evictDataSetViewLogicByDSVGuid(String dsvGuid) throws AppException { 
        evictBySql("dsvguid = ?", new Object[] { dsvGuid }, FASP_T_DICDSVIEWLOGIC);
    }
    
    public List queryAllDataSetExpByStatus(int status) throws AppException {
        // Rows are selected by the given numeric status only; no province or deleted-row filter.
        return query(null,"status=?",FASP_T_DICDSEXP,new Object[]{status},null,null,DataSetExpDTO.class);
    }
    
    /**
     * 删除指定业务要素
     * @param dataSetGUID 业务要素guid
     * @return
     * @throws AppException
     */
    public boolean evictDataSet(String dataSetGUID) throws AppException { 
        // Any non-negative count counts as success, so deleting a guid that matches nothing still
        // returns true.
        if( evictBySql("guid = ?", new Object[] { dataSetGUID }, FASP_T_DICDS) >= 0 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * 修改平台库业务要素同时同步到其他应用库
     */
    
    public void refreshSyn(){
        // Each registered application is synced in turn except four fixed app ids.
        Map<String, CommonDTO> dtos = LoadAppidFactory.newInstance().getAllApp();
        Collection<CommonDTO> set = dtos.values();  
        //逐个应用同步
        for(CommonDTO dto:set){
            String appid = dto.get("appid").toString();
        	if( "common".equals(dto.get("appid")) ||"portal".equals(dto.get("appid")) ||"xch".equals(dto.get("appid")) ||"fuds".equals(dto.get("appid")) ){
            	continue;
            }
            // Component loading comes first, then a one-second pause before sync; a failure for
            // one application is printed and the loop moves on, so one bad application does not
            // stop the rest.
            try {
                //先加载组件，之后在等待系统加载组件
                InstallServiceFactory.instance(appid).loadComponent(appid);
                // The pause makes the whole call take at least one second per application that is
                // synced.
                Thread.sleep(1000);
                InstallServiceFactory.instance(appid).sync(appid);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 修改平台库业务要素值域同时同步到其他业务系统库
     */
    public void refreshRangeSyn(String isSyn,String dsGuid){
        Map<String, CommonDTO> dtos = LoadAppidFactory.newInstance().getAllApp();
        Collection<CommonDTO> set = dtos.values();  
        //同步给其他业务系统
        for(CommonDTO dto:set){
            String appid = dto.get("appid").toString();
            // Unlike refreshSyn, only two named applications receive range changes, each with the
            // same load, pause and sync sequence.
            if("bgt".equals(appid)||"hqoa".equals(appid)){
            	try {
                    //先加载组件，之后在等待系统加载组件
                    InstallServiceFactory.instance(appid).loadComponent(appid);
                    Thread.sleep(1000);
                    // isSyn and dsGuid are passed through to the install service unchanged.
                    InstallServiceFactory.instance(appid).syncRange(appid,isSyn,dsGuid);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 将删除同步到各个应用库的视图中
     * @param viewName
     */
    
    public void refreshSynDel(String viewName){
        Map<String, CommonDTO> dtos = LoadAppidFactory.newInstance().getAllApp();
        Collection<CommonDTO> set = dtos.values();  
        //启动任务
        for(CommonDTO dto:set){
            String appid = dto.get("appid").toString();
        	// Uses the same skip list as refreshSyn.
        	if( "common".equals(dto.get("appid")) ||"portal".equals(dto.get("appid")) ||"xch".equals(dto.get("appid")) ||"fuds".equals(dto.get("appid")) ){
            	continue;
            }
            try {
                //先加载组件，之后在等待系统加载组件
                InstallServiceFactory.instance(appid).loadComponent(appid);
                Thread.sleep(1000);
                // viewName is handed to each application's syncDel after its component is loaded.
                InstallServiceFactory.instance(appid).syncDel(appid,viewName);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 维护界面执行同义词刷新过程
     * @param dao
     */
    public void executeSynRefresh(IFasp2UpdateDaoSupport dao){
    	//dblink,从系统参数中读取
		String dblink =  GlobalConfig.getConfigData("FASP2DBLINK");	
		// Checks, in order, that the dblink setting is present, that procedure P_FASP_SYNC exists
		// in the current schema, and that its status is VALID, before calling it with the link
		// name.
		try {
			//验证dblink
			if(DicUtil.checkIsNull(dblink)) {
				throw new DataSetAppException("11003744", "请先配置与平台库的dblink");
			}
			//验证p_fasp_sync是否存在且有效
            String proSql = " select * from user_objects t where t.object_type='PROCEDURE' AND t.object_name='P_FASP_SYNC' ";
            // Uses the dao passed in, not this instance, so the check and the call run against
            // that dao's connection.
            List<Map<String,Object>> proList = dao.queryForList(proSql);
            if(proList==null||proList.size()<=0){
            	throw new DataSetAppException("11003745", "业务系统创建平台库同义词的的存储过程不存在");
            }
            Map<String,Object> map = proList.get(0);
            String status = (String)map.get("STATUS");
            if(!"VALID".equalsIgnoreCase(status)){
            	throw new DataSetAppException("11003746", "业务系统创建平台库同义词的存储过程处于无效状态");
            }
        	String sql = new StringBuilder(" call P_FASP_SYNC('")
	        	.append(dblink).append("') ").toString();
	        dao.execute(sql);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);
		}
    }
	/**
     * 修改平台库业务要素同时刷新业务系统同义词
     */
    public void refreshtableForSyn()
    {
    	try
        {
    		// refreshSyn runs only if this procedure block succeeds, since both share one try; any
    		// failure is printed and swallowed.
    		execute(new StringBuilder("begin DSR_SYN_PUB_TO_P#PUP_TYPE1; end;").toString());
    		//刷新同义词
    		refreshSyn();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 对FASP_T_DICUSERSNAME中登记的每个数据库用户重新执行授权过程P_FASP_GRANT
     */
    public void grantuser(){
    	String sql = "select * from FASP_T_DICUSERSNAME";
    	// One grant call per registered user, with the id uppercased; there is no try block, so an
    	// exception from one user stops the rest.
    	List<Map> list =  this.queryForList(sql);
    	for(Map m : list){
    		String dbuserid = m.get("DBUSERID").toString().toUpperCase();
    		execute(new StringBuilder("begin P_FASP_GRANT('")
    			.append(dbuserid).append("')")
    			.append("; end;").toString());
    	}
    }
    
    /**
     * 调用数据库存储过程刷新视图，带进度条
     */
    public void refreshtable(RCPConsole console){
    	 // The number of enabled data sets whose type guid starts with 1 or 2 is the denominator
    	 // for the progress ratio.
    	 String sql = " select count(*) from fasp_t_dicds t where t.status = '1' and (t.typeguid like '1%' or t.typeguid like '2%') ";
         int i =  queryForInt(sql);
         // The progress thread is started before the procedure so it can report while the
         // procedure runs.
         Refreshtable r = new Refreshtable(console,i);
         r.start();
        try
        {
        	execute(new StringBuilder("begin DSR_PARTITION_P#PUP_ENTRANCE; end;").toString());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }finally{
        	// The finally block stops the progress thread whether the procedure succeeds or fails.
        	r.dostop();
        }
    }
         
    /**
     * 刷新视图进度条
     */
    class Refreshtable extends Thread{
		
		/**
		 * Loop flag read by run and cleared by dostop.
		 */
		boolean running = true;

		 RCPConsole console = null;
		
		 int sum = 0;

		public Refreshtable(RCPConsole console,int sum) {
			this.console = console;
			this.sum =sum;
		}

		@Override
		public void run() {
			// Every half second it prints a message and sets progress to the row count of
			// FASP_T_REFRESHPROCESS divided by sum, e.g. 30 rows out of 120 gives 0.25.
			while (running) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					
				}
				console.println("刷新视图中...");
				// Reads through a separate framework DAO instance rather than the outer class.
				int i = CommonJdbcDaoSupport.instanceDao().queryForInt(" select count(*) from FASP_T_REFRESHPROCESS ");
				console.setProcess((double)i /(double)sum);
			}
		}
		
		/**
		 * Ends the loop after its current pass, so one more message may be printed after the call.
		 */
		public void dostop() {
			running = false;
		}
	}
    
    /**
     * 删除指定业务要素的所有表达式
     * @param dataSetGUID 业务要素guid
     * @return
     * @throws AppException
     */
    public boolean evictAllDataSetExp(String dataSetGUID) throws AppException {
        // As with evictDataSet, a count of zero still returns true.
        if (evictBySql("dsguid=?", new Object[]{dataSetGUID}, FASP_T_DICDSEXP) >= 0) {
            return true;
        }else{
            return false;
        }
    }
    
    public List queryDataSetByGuid(String guid) throws AppException {
        // No status filter, so deleted data sets are included.
        return query(null, " guid = ?", FASP_T_DICDS, new Object[]{guid}, null, null, DataSetDTO.class);
    }
    
    public List queryDataSetByCode(String code) throws AppException {
    	return query(null, " code = ?", FASP_T_DICDS, new Object[]{code}, null, null, DataSetDTO.class);
    }
    
    
    /**
     * 根据代码类型GUID查询代码对象
     *@param guid: 代码类型GUID
     *@return
     *@throws AppException
     */
    public List getDataSetsByDsTypeGuid(String guid) throws AppException {
		// No status filter, so deleted data sets of the type are included.
		return query(null, " typeguid = ?", FASP_T_DICDS,
				new Object[] { guid }, null, null, DataSetDTO.class);
    }
    
    public DataSetTypeDTO getDataSetTypeByName(String name) throws AppException {
        // Returns the first type with this name if several match.
        List list = query(null, "name=?", FASP_T_DICDSTYPE, new Object[]{name}, null, null, DataSetTypeDTO.class);
        if(list!=null&&list.size()>0){
            return (DataSetTypeDTO)list.get(0);
        }else{
            return null;
        }
    }
    
    public List getDataSetByType(String name, String admindivcode, int year) throws AppException {
        // The where fragment is read from SqlFactory by key; year and admindivcode are passed to
        // the framework query.
        String sql = SqlFactory.getSQL("fasp", "dataset.getdatasethgggbytype");
        return query(null, sql, FASP_T_DICDS, new Object[]{name},year,admindivcode, DataSetDTO.class);
    }
    
    public List getDataSetByType(String name, int status) throws AppException {
        // The full statement comes from SqlFactory and takes the name and the status as its two
        // arguments.
        return query(SqlFactory.getSQL("fasp", "dataset.getdatasetbytypestatus"), new Object[]{name, status},new FaspDTORowMapper(DataSetDTO.class));
    }
    /**
     * 取到所有数据字典对象
     * @return
     */
    public List getAllDataSet() throws AppException {
    	String wheresql = " status<>? ";
        return query(null, wheresql, FASP_T_DICDS, new Object[]{"3"}, null, null, DataSetDTO.class);
    }
    
    /**
     * 取所有类型及相关的数据字典对象，并制作成HM，给数据字典树用
     * @return
     * @throws AppException 
     */
    public Map getAllDataSetsAndTypes() throws AppException{
        // The result maps each type DTO to the list of its data element DTOs; typehm maps a type
        // guid to its DTO so each type is built once.
        Map hm = new HashMap();
        final Map typehm = new HashMap();
        // The list that query returns is ignored; the maps are filled as a side effect of mapRow.
        query(SqlFactory.getSQL("fasp", "dataset.alldsandtypes"), new RowMapper(){
            

            @Override
            public Object mapRow(ResultSet rs, int num) throws SQLException {
                String typeguid = rs.getString("b_guid");
                // HashMap allows a null key, so rows without a type are also tracked under a
                // single entry here.
                if(typehm.get(typeguid)==null){
                    // Type columns are read with the "b_" prefix; a null b_guid becomes "root" in
                    // convert, so untyped sets get a type keyed "root".
                    DataElementTypeDTO dey = (DataElementTypeDTO)convert(DataElementTypeDTO.class,"FASP_T_DICDSTYPE",rs,"b_");
                    hm.put(dey, new ArrayList());
                    typehm.put(typeguid, dey);
                }
                DataElementTypeDTO tdto = new DataElementTypeDTO();
                // A throwaway key holding only the guid is used to find the list stored under the
                // fully built type, so the lookup depends on DataElementTypeDTO equality matching
                // on guid.
                tdto.setGuid(null==typeguid?DATASETWITHOUTTYPE:typeguid);
                List delist = (List)hm.get(tdto);
                DataElementDTO de = (DataElementDTO)convert(DataElementDTO.class,"FASP_T_DICDS",rs,null);
                delist.add(de);
                // Putting under an equal key keeps the original type object as the map key and
                // only replaces the list.
                hm.put(tdto, delist);

                return hm;
                
            }
            
            // Builds a DTO by reading every cached column of the table from the row, prefixed by
            // pre; an AppException from the column cache is rethrown as SQLException.
            public DicDTO convert(Class cls,String table,ResultSet rs,String pre) throws SQLException{
                if(pre==null) pre ="";
                DicDTO dto = null;
                try{
                    Collection<String> columns = Fasp2DaoCacheUtil.getTableColumn(table);
                    try {
                        // cls needs a public no-argument constructor and must be a DicDTO;
                        // otherwise a ClassCastException is thrown.
                        dto = (DicDTO) cls.newInstance();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        throw new ClassCastException(cls.getName() + "无法转换成FaspDTO");
                    }
                    for (String col : columns) {
                        Object value = rs.getObject(pre+ col);                            
                        if("b_guid".equals(pre+col)&&value==null){
                            value = DATASETWITHOUTTYPE;
                        }
                        dto.put(col, value);
                    }
                }catch(AppException e){
                    throw new SQLException(e);
                }
                
                return dto;
            }
        });

        return hm;
    }
    
    public List queryAllDataSetRanges(String tablecode, DicEnum status) throws AppException {
        // Selects by status only; deleted rows are returned when the status asks for them.
        return query(null, " status = ?", tablecode, new Object[]{status}, null, null, DataSetRangeDTO.class);
    }
    
    public List queryRangesBySuperguid(String tablecode, String superguid) throws AppException {
        // Direct, non-deleted children of one parent; deeper descendants are not included.
        return query(null, " superguid = ? and status<>?", tablecode, new Object[]{superguid,"3"}, null, null, DataSetRangeDTO.class);
    }
    
    /**
     * 得到动态表的最大创建版本号
     * @param tablecode
     * @return
     * @throws AppException
     */
    public long getMaxDataSetRangeVersion(String tablecode)throws AppException{
    	// An empty table gives a null maximum, so the method returns 0 in that case too.
    	List l =queryForList("select max(createversion) as cv from [" + tablecode + "]");
        if(l==null||0==l.size()){
            return 0;
        }else{
        	if(l.get(0)!=null && ((Map)l.get(0)).get("cv")!=null)
        		return Long.valueOf(((Map)l.get(0)).get("cv").toString());
        	else
        		return 0;
        }
    }
    /**
     * 查询多省市的值域表
     * @param tablecode
     * @param province
     * @return
     * @throws AppException
     */
    public List queryAllDataSetRanges(String tablecode, List<String> province) throws AppException{
    	return queryAllDataSetRanges(null, tablecode, province);
    }
    public List queryAllDataSetRanges(String viewsql, String tablecode, List<String> province) throws AppException {
        String wheresql= "";
        // Codes are joined without quotes, e.g. ["11","12"] gives " province in (11,12)" once the
        // trailing comma is cut.
        if(province!=null&&province.size()>0){
        	wheresql = " province in (";
        	String code = null;
        	for(Iterator i = province.iterator();i.hasNext();){
        		code = (String)i.next();
        		wheresql = wheresql + code +",";
        	}
        	wheresql = wheresql.substring(0,wheresql.length()-1);
        	wheresql = wheresql + ")";
        }
    	// viewsql is joined with "and" only when a province part exists, then the status filter is
    	// always added last.
    	if(viewsql!= null && viewsql.length()>0){
        	if(wheresql.length()>0){
        		wheresql = wheresql + " and " + viewsql;
        	}else{
        		wheresql = wheresql+viewsql;
        	}
        }
    	if(wheresql.length()>0){
    		wheresql = wheresql + " and " + "status != '3'";
    	}else{
    		wheresql = wheresql+"status != '3'";
    	}
        // With neither provinces nor viewsql the fragment is just "status != '3'".
        return query(null, wheresql, tablecode, null, null, DataSetRangeDTO.class);
    }
    
    /**
     * A null or empty value is reported as not unique, and any exception from the check is printed
     * and also reported as not unique.
     */
    private boolean isUnique(String column, String tablecode, int year, String admindiv,
            String data, String guid) throws AppException {
        if (data == null || data.length() == 0) {
            return false;
        }
        try {
            return isUnique(column, tablecode, Integer.valueOf(year), admindiv, data, guid);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Resolves the physical table through fasp_t_dictable, then returns the maximum version plus
     * one; nvl makes an empty table start at 1, and a maximum of 41 gives 42.
     */
    public Long getVersion(String tabcode) {
        String tablename="";
        List tabList = queryForList("select dbtabname from fasp_t_dictable where tablecode = ?", new Object[] { tabcode });
        if(tabList!=null&&tabList.size()!=0){
        	tablename = ((Map) tabList.get(0)).get("dbtabname").toString();
        }
        List<Map> l = queryForList("select nvl(max(version),0) + 1 as V from " + tablename);
        if(l==null||0==l.size()){
            return 1L;
        }else{
            return Long.valueOf((l.get(0).get("V").toString()));
        }
    }
    
    public Map<String, Boolean> checkcode(DataSetDTO dto, Collection<String> codes) throws AppException {
        // Counts live rows (status 1 or 2) whose code is among codes, with a province rule that
        // depends on whether the data set is public.
        String where = createInSql("CODE", codes);
        String province = SecureUtil.getUserSelectProvince();//户省代码
        DataSetEnum isPublic = dto.getPublic();
        String apply = dto.getApply();
        // Non-public sets match only the session province; public sets with the DIC_APPLY_0 apply
        // value match the province in-list; other public sets get no province filter.
        if(isPublic.equals(DataSetEnum.DIC_ISPUBLIC_NO)){
            where =  where + " and province='" + province + "' ";
        }else{
        	if(apply.equalsIgnoreCase(DataSetEnum.DIC_APPLY_0.toString())){
        		String s = getProvinceString(province);
        		// The last ten characters are removed; for a list built by getAllProvincesString
        		// with at least one prefix, that is the comma and the two fixed literals appended
        		// at its end.
        		String temp = s.substring(0,s.length()-10);
        		where =  where + " and province in("+temp+")";
        	}
        }
        // Type guids starting with "2" are also restricted to the session's selected year.
        if (dto.getTypeguid().startsWith("2")) {
            where = where + " and year=" + SecureUtil.getUserSelectYear();
        }
        final Map<String, Boolean> ret = new HashMap<String, Boolean>();
        String tablecode = dto.getTablecode();
        String tablename = getTableName(tablecode);
        query("select count(CODE) as CODE from " + tablename + " where (status=1 or status=2) and " + where, new RowMapper(){

            @Override
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                int count = rs.getInt("CODE");
                // The map holds one entry: noexist is true only when none of the codes are in use.
                ret.put("noexist", count == 0);
                return null;
            }
        });
        return ret;
    }
    /**
     * 验证guid重复性
     * @param dto
     * @param guids
     * @return
     * @throws AppException
     */
    public Map<String, Boolean> checkguid(DataSetDTO dto, Collection<String> guids) throws AppException {
        // noexist is true when no guid in the list is present; exist is true when the row count
        // equals guids.size(), so a repeated guid in the collection makes it false.
        String where = createInSql("guid", guids);
        final Map<String, Boolean> ret = new HashMap<String, Boolean>();
        String tableName = Fasp2DaoCacheUtil.getTableName(dto.getTablecode());
        query("select count(guid) as guid from " + tableName + " where " + where, new RowMapper(){
            @Override
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                int count = rs.getInt("guid");
                ret.put("noexist", count == 0);
                ret.put("exist",guids.size()==count);
                return null;
            }
        });
        return ret;
    }
    /**
     * 添加值域内容
     * @param dto
     * @param dtos
     * @return
     * @throws DataSetAppException
     */
    public boolean addRanges(DataSetDTO dto,Collection<DataSetRangeDTO> dtos)throws DataSetAppException,AppException{
        // Builds one insert statement with every dictionary column of the range table, quoted by
        // its physical name, then binds one argument list per range and runs them as a batch.
        String table=dto.getTablecode();
        String dbTableName = Fasp2DaoCacheUtil.getTableName(table);
        StringBuilder vchsql = new StringBuilder();
        StringBuilder valuesql = new StringBuilder();
        vchsql.append("insert into ")
              .append(dbTableName)
              .append("(");
        List<List<Object>> list = new ArrayList<List<Object>>();
        List<DicColumnDTO> cols = Fasp2DaoCacheUtil.getDtqs().getDicColumnByTablecode(table);
        for(DicColumnDTO d :cols){
            vchsql.append("\""+d.getDbcolumncode()+"\"").append(",");
            valuesql.append("?,");
        }
        // Removes the trailing comma left after the last column and the last placeholder.
        vchsql.delete(vchsql.length()-1,vchsql.length());
        vchsql.append(")values(");
        vchsql.append(valuesql.delete(valuesql.length()-1,valuesql.length()));
        vchsql.append(")");
        for(DataSetRangeDTO id :dtos){
            List<Object> listDto = new ArrayList<Object>();
            for(DicColumnDTO d :cols){
                // Values are looked up by the lowercased logical columncode, while the statement
                // uses the physical dbcolumncode; enums are bound as text.
                Object o = id.get(d.getColumncode().toLowerCase());
                if(o instanceof Enum){
                    listDto.add(o.toString());
                }else{
                    listDto.add(o);
                }
            }
            list.add(listDto);
        }
        super.batchSingnalUpdate(vchsql.toString(),list);
        // Always true; failures come back as exceptions from the batch.
        return true;   
        
    }
    /**
     * 编辑值域统一批量处理
     * @param dto 业务要素对象
     * @param dtos 要更新的值域对象
     */
    public boolean editRanges(DataSetDTO dto,Collection<DataSetRangeDTO> dtos)throws DataSetAppException,AppException{
        // Builds a single UPDATE whose SET list covers every column except guid, then collects one
        // argument list per range, column by column, so each list's order matches the
        // placeholders.
        String table=dto.getTablecode();
        List<DicColumnDTO> cols = Fasp2DaoCacheUtil.getDtqs().getDicColumnByTablecode(table);
        String dbTableName = Fasp2DaoCacheUtil.getTableName(table);
        StringBuilder sb = new StringBuilder("update ");
        sb.append(dbTableName);
        List<List<Object>> arr = new ArrayList<List<Object>>();
        int index = 0;

        sb.append(" set ");
        for(DicColumnDTO d :cols){
            if(!"guid".equalsIgnoreCase(d.getDbcolumncode().toLowerCase())){
                if ("DBVERSION".equals(d.getColumncode())) {
                    // DBVERSION is set to systimestamp in the SQL itself, so it takes no
                    // placeholder and no value.
                    sb.append(" ").append("\"" + d.getDbcolumncode() + "\"").append("=systimestamp ,");
                } else {
                    sb.append(" ").append("\"" + d.getDbcolumncode() + "\"").append("=?,");
                }
                // index restarts for each column so the value for the n-th range always goes into
                // the n-th argument list.
                index = 0;
                for(DataSetRangeDTO m :dtos){
                    if(arr.size()==index){
                        arr.add(new ArrayList<Object>());
                    }
                    List<Object> l = arr.get(index);
                    if (!"DBVERSION".equals(d.getColumncode())) {
                        // Values are read by columncode as stored, without lowercasing, unlike
                        // addRanges.
                        Object o = m.get(d.getColumncode());
                        if(o instanceof Enum){
                            l.add(o.toString());
                        }else{
                            l.add(o);
                        }
                        index++;
                    }
                }
            }
        }
        sb.delete(sb.length()-1, sb.length());
        // Example: columns guid, code, name, DBVERSION and ranges A and B give ... "CODE"=?,
        // "NAME"=?, "DBVERSION"=systimestamp where guid=? and status<>3 with arguments [codeA,
        // nameA, guidA] and [codeB, nameB, guidB].
        sb.append(" where guid=? and status<>3");
        
        index = 0;
        // The guid is appended last in each list to fill the where placeholder; ranges already
        // deleted are not matched.
        for(DataSetRangeDTO dsrDto :dtos){
            List<Object> l = arr.get(index++);
            l.add(dsrDto.getGuid());
        }
        
        batchSingnalUpdate(sb.toString(),arr);
        return true;  
    }
    
    /**
     * 撤销值域统一批量处理
     * @param dto 业务要素对象
     * @param dtos 要恢复的值域对象
     */
    public boolean editCancelRanges(DataSetDTO dto,Collection<DataSetRangeDTO> dtos)throws DataSetAppException,AppException{
        String table=dto.getTablecode();
        // Each range gets a consecutive new version before the column loop reads the ranges.
        Long version =  this.getVersion(dto.getTablecode());
        for(DataSetRangeDTO dsrDto :dtos){
            dsrDto.setVersion(version++);
        }
        List<DicColumnDTO> cols = Fasp2DaoCacheUtil.getDtqs().getDicColumnByTablecode(table);
        String dbTableName = Fasp2DaoCacheUtil.getTableName(table);
        StringBuilder sb = new StringBuilder("update ");
        sb.append(dbTableName);
        List<List<Object>> arr = new ArrayList<List<Object>>();
        int index = 0;

        sb.append(" set ");
        for(DicColumnDTO d :cols){
            if(!"guid".equalsIgnoreCase(d.getDbcolumncode().toLowerCase())){
                if ("DBVERSION".equals(d.getColumncode())) {
                    sb.append(" ").append("\"" + d.getDbcolumncode() + "\"").append("=systimestamp,");
                } else {
                    sb.append(" ").append("\"" + d.getDbcolumncode() + "\"").append("=?,");
                }
                index = 0;
                for(DataSetRangeDTO m :dtos){
                    if(arr.size()==index){
                        arr.add(new ArrayList<Object>());
                    }
                    List<Object> l = arr.get(index);
                    if (!"DBVERSION".equals(d.getColumncode())) {
                        Object o = m.get(d.getColumncode());
                        if(o instanceof Enum){
                            l.add(o.toString());
                        }else{
                            l.add(o);
                        }
                        index++;
                    }
                }
            }
        }
        sb.delete(sb.length()-1, sb.length());
        // Only deleted rows whose canceltime is after the selected year and whose year is not
        // later than it are restored; the year is concatenated directly into the SQL.
        sb.append(" where guid=? and status=3 and canceltime>"+SecureUtil.getUserSelectYear()+" and year<="+SecureUtil.getUserSelectYear());
        
        index = 0;
        for(DataSetRangeDTO dsrDto :dtos){
            List<Object> l = arr.get(index++);
            l.add(dsrDto.getGuid());
        }
        
        batchSingnalUpdate(sb.toString(),arr);
        //将平台库已撤销值域同步到各业务系统
        String sql = " begin DSR_SYN_PUB_TO_P#PUP(?); end; ";
        // After the batch, a procedure is called with the data set guid to propagate the restored
        // ranges.
        update(sql, new Object[] { dto.getGuid() });
        return true;  
    }
    
    /**
     * 验证数据字典表名是否存在
     */
    public boolean isTabNameExist(String tableName){
    	// A null or empty name short-circuits to false without querying.
    	if(tableName==null||tableName.equals(""))
    	return false;
    	String sql = "select table_name from user_tables where table_name= ?";
    	// Looks only in the current schema's user_tables, comparing the uppercased name.
    	List list = queryForList(sql, new Object[] { tableName.toUpperCase() });
    	if(list==null||list.isEmpty())
    		return false;
    	else
    		return true;
    }
    
    /**
     * 验证数据字典视图名是否存在
     * @param viewName
     * @return
     */
    public boolean isViewNameExist(String viewName){
    	if(viewName==null||viewName.equals(""))
        	return false;
        	// Same check against the current schema's views, with the name uppercased.
        	String sql = "select VIEW_NAME from USER_VIEWS where VIEW_NAME= ?";
        	List list = queryForList(sql, new Object[] { viewName.toUpperCase() });
        	if(list==null||list.isEmpty())
        		return false;
        	else
        		return true;
    }
    
    /**
     * 验证数据字典表是否存在字段
     */
    public boolean isColunmExist(String columnCode,String tableName){
    	// A missing table or a blank column code gives true; only an existing table without that
    	// column gives false.
    	if(!isTabNameExist(tableName))
    		return true;
    	if(columnCode==null||columnCode.equals(""))
    		return true;
    	String sql = "select column_name from user_tab_columns where table_name= ? and column_name= ?";
    	
    	List list = queryForList(sql, new Object[] { tableName.toUpperCase(), columnCode.toUpperCase() });
    	if(list==null||list.isEmpty())
    		return false;
    	else
    		return true;
    }
    
    /**
     * 通过数据字典编码查询数据入库表名称
     * @param tablecode
     * @return
     */
    public String getTableNameByTableCode(String tablecode){
    	if(tablecode==null||tablecode.equals(""))
    		return null;
    	// The physical name is taken from fasp_t_dictable, and only for tablecodes that some data
    	// set uses; the first match wins.
    	String sql = "select t.dbtabname from fasp_t_dicds d,fasp_t_dictable t where d.tablecode=t.tablecode and d.tablecode= ?";
    	List resultList = queryForList(sql, new Object[] { tablecode });
    	if(resultList.size()>0 && resultList != null){
    		Map m = (Map) resultList.get(0);
    		return m.get("dbtabname").toString();
    	}
    	else
    		return null;
    }
    
    /**
     * Builds a quoted in-list of prefixes of the given code using the segment lengths in the
     * codemode of data set CS021, then appends two fixed codes.
     */
    public String getAllProvincesString(String provinces){
    	 StringBuffer sbf = new StringBuffer();
    	 String sql = "select * from fasp_t_dicds  t where t.code='CS021'";
         List<Map> list = queryForList(sql);
         if(!DicUtil.checkIsNull(list)){
        	 Map m = list.get(0);
        	 String codemode = (String)m.get("codemode");
        	 //获取codemode中每个码的长度
        	 String[] length =  codemode.split("-");
        	 int mode_length = length.length;
        	 int endInt = 0;
        	 int pro_length = provinces.length();
        	 for(int i=0;i<mode_length;i++){
        		 if(endInt<pro_length){
        		 int par = (Integer.valueOf(length[i])).intValue();
        		 endInt += par;
        		 // If a segment length runs past the end of the code, substring throws and the
        		 // loop stops, e.g. "2-3" with "1101" yields only '11'.
        		 try{
        		 sbf.append("'"+ provinces.substring(0,endInt) +"',");
        		 }catch(Exception e){
        			 break;
        		 }
        		 
        		 }else{
        			break; 
        		 }
        	 }
         
         }
         String  s = sbf.toString();
         // Even when no CS021 row exists, the two fixed codes are returned on their own.
         s += "'00','87'";
         return s;
    }
    
    /**
     * Builds a map from each known province code to its in-list from getAllProvincesString,
     * choosing the source of the codes from the schema.
     */
    public Map getAllProvincesMap(){
    	Map datas = new HashMap();
    	String sql = " select count(*) from user_tab_columns t where t.table_name='FW_T_YEAR' and t.COLUMN_NAME='ISBGT' ";
    	int resultCount = queryForInt(sql);
    	// Without an ISBGT column on FW_T_YEAR, or when FASP_T_PUBPROVINCE is not a view, codes
    	// come from fasp_t_pubprovince; otherwise they come from P#FASP_T_PUPCS021 for the year
    	// flagged isbgt = 1.
    	if(resultCount==0){
    		sql = "select distinct code from fasp_t_pubprovince ";
    	}else{
    		String provinceViewSql = " select count(*) from user_views where VIEW_NAME ='FASP_T_PUBPROVINCE' ";
    		if(queryForInt(provinceViewSql)==0){
        		sql = " select distinct code from fasp_t_pubprovince ";
        	}else{
        		sql = " select distinct code from P#FASP_T_PUPCS021 t where t.year = " +
        				"(select year from fw_t_year tt where tt.isbgt = 1) ";
        	}
    		
    	}
    	
    	List<Map> codeList = queryForList(sql);
    	if(!DicUtil.checkIsNull(codeList)){
    		for(Map m:codeList){
    			String province = (String)m.get("code");
    			// One getAllProvincesString call, and so one query, per code.
    			datas.put(province, getAllProvincesString(province));
    		}
    	}
    	return datas;
    }
    /**
     * Prints the cached in-list for a fixed key and the same string with its last ten characters
     * removed, the trimming checkcode applies.
     */
    public void test(){
    	System.out.println("test********************************");
    	String s = (String)getProvinceMap().get("11");
    	System.out.println("s="+s);
    	String temp = s.substring(0,s.length()-10);
    	System.out.println("temp="+temp);
    }
    
    public int getCountByTablecodeFords(String tablecode){
    	// The tablecode is uppercased before being bound.
    	String tab = tablecode.toUpperCase();
    	String sql = "SELECT count(*) FROM (select d.dbtabname from fasp_t_dicds t "  
					 +" inner join fasp_t_dictable d " 
					 +" on t.tablecode=d.tablecode " 
					 +" where  t.tablecode= ?"
					 +" )";
    	List l = queryForList(sql, new Object[] { tab });
    	// Reads the single count value from the first row whatever its column is named.
    	return ((Number) ((Map) l.get(0)).values().iterator().next()).intValue();
    }
    
    /**
     * Counts rows in the view's data set table that satisfy the view's stored logicsql; the view
     * guid must exist, since the first row of each lookup is read directly.
     */
    public int getCountByTablecodeFordsview(String guid){
    	String tabSql =  "SELECT t.tablecode FROM fasp_t_dicds t inner join  fasp_t_dicdsview d " 
    		+" on t.guid=d.dsguid " 
			+" where d.guid= ? ";
    	List l = queryForList(tabSql, new Object[] { guid });
    	String dstable = (String)((Map)l.get(0)).get("tablecode");
    	String logicSql = "select n.logicsql from fasp_t_dicdsview n where n.guid = ?";
    	List l2 = queryForList(logicSql, new Object[] { guid });
    	String logicsql = (String)((Map)l2.get(0)).get("logicsql");
    	// The data set's tablecode is used directly as the table name, and logicsql is inserted as
    	// the where condition.
    	String sql = "SELECT count(*) FROM  "+ dstable+" where "+logicsql ;
    	return queryForInt(sql);
    }
    
    public int getCountFordssource(String querySql){
    	// Any select can be passed; it is wrapped as a subquery and its rows are counted.
    	String sql = "SELECT count(*) FROM  ("+ querySql + " ) ";
    	return queryForInt(sql);
    }
    
    public String getVersionByCode(String province,String year) {
        // An aggregate always returns one row; nvl turns "no matching rows" into 1, so the result
        // is at least "1" for the given province, the fixed '87' rows, and the year.
        List l = queryForList("select nvl(max(version),1) as V from P#fasp_t_pubaccountcls where (province = '87' or province= ?) and year= ?", new Object[] { province, year });
        if(l==null||0==l.size()){
            return "1";
        }else{
            return ((Map) l.get(0)).get("V").toString();
        }
    }
    public String getInsertTimeBytableName(String tableName,String province,String year) {
        // nvl returns 1 when the province and year have no rows; the value is returned as text.
        List l = queryForList("select nvl(max(inserttime),1) as V from " + tableName  + " where  province= ? and year= ?", new Object[] { province, year });
        if(l==null||0==l.size()){
            return "";
        }else{
            return ((Map) l.get(0)).get("V").toString();
        }
    }
    /**
     * 从平台库P#表中查询最大版本号
     * @param dto
     * @param province
     * @param year
     * @return
     */
    public String getVersionByCode(DataSetDTO dto, String province,String year) {
        // Reads the maximum version of the data set's P#FASP_T_PUP table, named by appending the
        // data set code.
        String code = dto.getCode();
        DataSetEnum isPublic = dto.getPublic();
        String whereSql = "";
        // Only public data sets are limited to the province in-list; the year condition is bound
        // only when a year is given.
        if(isPublic==DataSetEnum.DIC_ISPUBLIC_YES && province!=null &&province.trim().length()>0){
            whereSql = " and province in(" + getProvinceString(province)+") ";
        }
        List<Object> args = new ArrayList<Object>();
        if(year!=null && year.trim().length()>0){
        	whereSql = whereSql + " and year = ? ";
        	args.add(year);
        }
        List l = queryForList("select nvl(max(version),1) as V from P#FASP_T_PUP" + code+" where 1=1 "+whereSql, args.toArray());
        if(l==null||0==l.size()){
            return "1";
        }else{
            return ((Map) l.get(0)).get("V").toString();
        }
    }

    /**
     * 专用值域 自定义查询
     * @param sql
     * @return
     */
    public List getDataSetRangesBySql(String sql) {
    	// Runs the caller's SQL as given and returns the raw row maps.
    	return  this.queryForList(sql);
    }
    
    public List getDataSetRangesByWhereSql(DataSetDTO dto, String province, String year,String whereSql) {
        String code = dto.getCode();
        DataSetEnum isPublic = dto.getPublic();
        String provinceSql = "";
        // A blank condition becomes " 1=1 " so the year and province parts can be appended with
        // "and".
        if(StringUtils.isEmpty(whereSql))whereSql=" 1=1 ";
        if(isPublic==DataSetEnum.DIC_ISPUBLIC_YES && province!=null && province.trim().length()>0){
            provinceSql = " and province in(" + getProvinceString(province)+") ";
        }
        List<Object> args = new ArrayList<Object>();
        if(year!=null&&year.trim().length()>0){
        	whereSql=whereSql+" and year = ? ";
        	args.add(year);
        }
        // Example: blank whereSql, year y and a public set with in-list L give select * from
        // P#FASP_T_PUP<code> where 1=1 and year = ? and province in(L), with y bound.
        return  this.queryForList("select * from P#FASP_T_PUP" + code + " where "  +whereSql + provinceSql, args.toArray());
    }
    
    /**
     * @function 根据行政区划国标码获取行政区划代码 
     * @param gbCode
     * @return
     */
    public String getCodeByGbCode(String gbCode){
        // Falls back to returning the input when no division has this national code or its code is
        // null.
        List list = this.queryForList("select code  from fasp_t_pubadmdiv t where t.admdivgbcode= ?", new Object[] { gbCode });
        if (null != list && list.size() > 0) {
            Object obj = ((Map) list.get(0)).get("code");

            if (null != obj) {
                return (String) obj;
            }
        }
        return gbCode;
    }
    
    
    public Object getGbCodeByCode(Object code){
    	Object gbCode = null;
        // Reverse lookup; the input code is returned when no row matches or the national code is
        // null.
        List list = this.queryForList("select t.admdivgbcode  from fasp_t_pubadmdiv t where t.code= ?", new Object[] { code });
        if (null != list && list.size() > 0) {
        	gbCode = ((Map) list.get(0)).get("admdivgbcode");

            if (null != gbCode) {
                return gbCode;
            }
        }
        return code;
    	
    }
    
    
    
    
}
