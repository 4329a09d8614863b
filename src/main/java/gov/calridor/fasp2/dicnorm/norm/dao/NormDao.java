/*
 * Data access for the versioned standard ("norm") tables and the dictionary tables built from
 * them. It covers the version registry (FASP_T_NORMVERSION), the versions received from each
 * province (FASP_T_NORMRECEIVE), the per-province send results (FASP_T_NORMSTATE), and the
 * per-version detail tables for elements, datasets, sources, views, view logic and columns. Most
 * reads and deletes go through the inherited query, save, update and evictBySql helpers with a
 * where fragment and a table constant; bulk version updates use Spring's JdbcTemplate directly.
 * Detail rows staged under the temporary version 999999999 are renumbered by the
 * updateNorm*Version methods and moved back by updataNormDEVersionAgain. Other methods create or
 * drop Oracle tables, views and columns by name.
 */
package gov.calridor.fasp2.dicnorm.norm.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.NormDeDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.NormDsDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.NormDsSourceDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.NormDsViewDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.NormDsViewLogicDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.NormStateDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.NormVersionDTO;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Apart from the static table-name constants below, the class keeps no state, so every method
 * works on its own from its arguments.
 */
public class NormDao extends Fasp2DaoSupport {

	public static final String FASP_T_NORMVERSION = "FASP_T_NORMVERSION";
	/**
	 * The constant's name and value differ: every send-result method below reads and writes
	 * FASP_T_NORMSTATE through this constant.
	 */
	public static final String FASP_T_VDICSTATE = "FASP_T_NORMSTATE";
	public static final String FASP_T_NORMRECEIVE = "FASP_T_NORMRECEIVE";
	public static final String FASP_T_NORMDE = "FASP_T_NORMDE";
	private static final String FASP_T_NORMDS = "FASP_T_NORMDS";
	private static final String FASP_T_NORMDSSOURCE = "FASP_T_NORMDSSOURCE";
	private static final String FASP_T_NORMDSVIEW = "FASP_T_NORMDSVIEW";
	private static final String FASP_T_NORMDSVIEWLOGIC = "FASP_T_NORMDSVIEWLOGIC";
	private static final String FASP_T_NORMDSCOLUMN = "FASP_T_NORMDSCOLUMN";
	private static final String FASP_T_NORMVERSIONPACE = "FASP_T_NORMVERSIONPACE";
	
	
	public static final String FASP_T_DICDS = "FASP_T_DICDS";
	public static final String FASP_T_DICDSSOURCE = "FASP_T_DICDSSOURCE";
	public static final String FASP_T_DICDSVIEW = "FASP_T_DICDSVIEW";
	
	
	public static final String FASP_T_DICDSVIEWLOGIC = "FASP_T_DICDSVIEWLOGIC";
	
	

	/**
	 * 功能描述：获取所有的版本库数据<br>
	 * 享有(加载所有的版本库数据)业务规则<br>
	 * @return List<NormVersionDTO>
	 * @throws AppException 
	 */
	public List<NormVersionDTO> getAllNormVersion() throws AppException {
		// The 1=1 prefix lets the ordering clause stand as the whole where text. to_number makes
		// the sort numeric, so version 10 follows 9 rather than coming after 1.
		String whereSql =" 1=1 order by to_number(version) asc";
		return (List<NormVersionDTO>) query(null,whereSql,NormDao.FASP_T_NORMVERSION,null,null,NormVersionDTO.class);
	}
	
	/**
	 * 功能描述：获取所有省接收版本数据<br>
	 * 享有(加载所有省接收版本数据)业务规则<br>
	 * @return
	 * @throws AppException
	 */
	public List<NormStateDTO> getAllReceiveVersions() throws AppException{
		// Unlike getAllNormVersion, no to_number is applied here, so the ordering follows the
		// column's own type.
		String wheresql = " 1=1 order by version "; // 按版本号顺序查询
		return (List<NormStateDTO>) query(null, wheresql, NormDao.FASP_T_NORMRECEIVE, null, null, NormStateDTO.class);
		
	}
	
	/**
	 * 功能描述：根据查询语句查询接收的标准版本信息<br>
	 * @param sql
	 * @return
	 * @throws AppException
	 */
	public List<NormStateDTO> getReceiveVersionsBySql(String sql) throws AppException{
		// The caller's text is the entire where clause and is passed with no bind parameters, so
		// it must already contain any literal values.
		return (List<NormStateDTO>)query(null, sql, NormDao.FASP_T_NORMRECEIVE, 
				null, null, NormStateDTO.class);
	}
	
	/**
	 * 功能描述：通过接收过来的版本号查询id值<br>
	 *  享有(通过接收过来的版本号查询id值)业务规则<br>
	 * @param version 版本号
	 * @param toProvince 来源省
	 * @return NormStateDTO
	 * @Exception 创建对象自定义异常
	 */
	public NormStateDTO getReceiveByVersion(String version,String toProvince)throws AppException{
		String wheresql = " version = ? and targetprovince=? ";
		List<NormStateDTO> reveiveVersionList =(List<NormStateDTO>)query(null,wheresql,
				NormDao.FASP_T_NORMRECEIVE, new Object[]{version,toProvince},null,null, NormStateDTO.class);
		// Version plus target province is treated as a unique pair. Two or more matches raise an
		// AppException, one match is returned, and no match gives null.
		if(reveiveVersionList.size()>1){
			throw new AppException("存在相同的接收版本号");
		}else if(reveiveVersionList.size() == 1){
			NormStateDTO stateDTO = reveiveVersionList.get(0);
			return stateDTO;
		}
		return null;
	}
	
	/**
	 * 功能描述：根据来源省查询询相应的入库结果<br>
	 *  享有(加载某省的接收统计信息)业务规则<br>
	 * @param targetprovince 来源省
	 * @return List<NormStateDTO>
	 * @throws AppException
	 */
	public List<NormStateDTO> getReceiveByTargetprovince(String targetprovince)throws AppException{
		// Rows for the province are sorted by version in the same column order as
		// getAllReceiveVersions.
		String wheresql = " targetprovince=?  order by version";
		return (List<NormStateDTO>)query(null,wheresql,
				NormDao.FASP_T_NORMRECEIVE, new Object[]{targetprovince},null,null, NormStateDTO.class);
	}

	
	/**
	 * 功能描述：更新状态和错误信息<br>
	 *   享有(更新接收的版本状态)业务规则<br>
	 * @param stateDTO 保存入库结果的NormStateDTO对象
	 * @throws AppException 抛异常
	 */
	public void setReceiveState(NormStateDTO stateDTO)throws AppException{
		// The whole DTO is written back to the receive table through the inherited update helper,
		// so fields left unset on the DTO are passed along as they are.
		update(stateDTO, NormDao.FASP_T_NORMRECEIVE);
	}

	
	/**
	 * 功能描述：只存在一个版本库版本时，允许执行版本比对<br>
	 *   享有(只存在一个版本库版本时，允许执行版本比对)业务规则<br>
	 * @return 返回是否存在一个版本
	 * @throws AppException 抛出异常
	 */
	public int getOneNormVersion()throws AppException{
		// Returns the count of rows carrying the temporary version rather than a boolean. Here 0
		// means no temporary version exists; getLNormVersion computes the same count through plain
		// SQL.
		String wheresql = " VERSION = '999999999' ";
		List<NormVersionDTO> list = (List<NormVersionDTO>)query(null,wheresql,
				NormDao.FASP_T_NORMVERSION, null, null, NormVersionDTO.class);
		
		return list.size();
	}
	
	/**
	 * 功能描述：根据版本号查询要素标准信息<br>
	 * @param version 新版本号
	 * @return 要素信息
	 */
	public List<NormDeDTO> getNormDeByVersion(String version) throws AppException{
		// The version is bound against NORMVERSION, the column the detail tables use for their
		// owning version.
		String  wheresql = " NORMVERSION = ?";
		return (List<NormDeDTO>)query(null,wheresql,
				NormDao.FASP_T_NORMDE, new Object[]{version},null,null, NormDeDTO.class);
	}
	
	/**
	 * 功能描述：根据版本号查询数据集标准信息<br>
	 * @param version 新版本号
	 * @return 数据集标准信息集合
	 */
	public List<NormDsDTO> getNormDsByVersion(String version) throws AppException{
		String  wheresql = " NORMVERSION = ?";
		return (List<NormDsDTO>)query(null,wheresql,
				NormDao.FASP_T_NORMDS, new Object[]{version},null,null, NormDsDTO.class);
	}

	/**
	 * 
	 * 功能描述：根据版本号查询数据集标准来源<br>
	 * @param version 新版本号
	 * @return 数据集标准来源信息集合
	 */
	public List<NormDsSourceDTO> getNormDssourceByVersion(String version) throws AppException{
		String  wheresql = " NORMVERSION = ?";
		return (List<NormDsSourceDTO>)query(null,wheresql,
				NormDao.FASP_T_NORMDSSOURCE, new Object[]{version},null,null,
				NormDsSourceDTO.class);
	}
	
	/**
	 * 功能描述：根据查询条件查询数据集标准信息<br>
	 * @param wheresql 查询条件
	 * @throws AppException
	 */
	public List<NormDsDTO> getNormDsBySql(String wheresql) throws AppException{
		// The argument is the full where clause, ordering included, and is passed with no bind
		// values. The three methods that follow work the same way on their own tables.
		return (List<NormDsDTO>)query(null,wheresql,
				NormDao.FASP_T_NORMDS,null,null, NormDsDTO.class);
	}
	
	/**
	 * 功能描述：根据查询条件查询数据集来源标准信息<br>
	 * @param wheresql 查询条件
	 * @throws AppException
	 */
	public List<NormDsSourceDTO> getNormDsSourceBySql(String wheresql) throws AppException{
		return (List<NormDsSourceDTO>)query(null,wheresql,
				NormDao.FASP_T_NORMDSSOURCE,null,null, NormDsSourceDTO.class);
	}
	
	/**
	 * 功能描述：根据查询条件查询数据集视图标准信息<br>
	 * @param wheresql 查询条件
	 * @throws AppException
	 */
	public List<NormDsViewDTO> getNormDsViewBySql(String wheresql) throws AppException{
		return (List<NormDsViewDTO>)query(null,wheresql,
				NormDao.FASP_T_NORMDSVIEW,null,null, NormDsViewDTO.class);
	}
	
	/**
	 * 功能描述：根据查询条件查询数据集视图关联表标准信息<br>
	 * @param wheresql 查询条件
	 * @throws AppException
	 */
	public List<NormDsViewLogicDTO> getNormDsViewLogicBySql(String wheresql) throws AppException{
		return (List<NormDsViewLogicDTO>)query(null,wheresql,
				NormDao.FASP_T_NORMDSVIEWLOGIC,null,null, NormDsViewLogicDTO.class);
	}
	
	/**
	 * 
	 * 功能描述：删除版本库标准信息<br>
	 * @param version 新版本号
	 * @return 始终返回true
	 */
	public boolean delNormVersion(String version) throws AppException{
		// Returns true whether or not any row was deleted. delNormVersionCol is the only delete
		// here that reports whether rows were removed.
		String  wheresql = "version = ?";
		evictBySql(wheresql, new Object[]{version}, NormDao.FASP_T_NORMVERSION);
		return true;
	}	
	
	/**
	 * 
	 * 功能描述：删除版本库元素标准信息<br>
	 * @param version 新版本号
	 * @return 始终返回true
	 */
	public boolean delNormVersionDe(String version) throws AppException{
		String  wheresql = "normversion = ?";
		evictBySql(wheresql, new Object[]{version}, NormDao.FASP_T_NORMDE);
		return true;
	}
	
	/**
	 * 功能描述：删除版本库中指定版本的数据集<br>
	 * @param version 版本号
	 * @throws AppException
	 */
	public boolean delNormVersionDs(String version) throws AppException{
		String  wheresql = "normversion = ?";
		evictBySql(wheresql, new Object[]{version}, NormDao.FASP_T_NORMDS);
		return true;
	}
	
	/**
	 * 功能描述：删除版本库中指定版本的数据集来源<br>
	 * @param version 版本号
	 * @throws AppException
	 */
	public boolean delNormVersionDsSource(String version) throws AppException{
		String  wheresql = "normversion = ?";
		evictBySql(wheresql, new Object[]{version}, NormDao.FASP_T_NORMDSSOURCE);
		return true;
	}
	
	/**
	 * 功能描述：删除数据表<br>
	 * @param tableName 表名
	 * @throws AppException
	 */
	public void dropDsTable(String tableName) throws AppException{
		String sql = "drop table "+tableName;
		execute(sql);
	}
	
	
	
	/**
	 * 功能描述：删除版本库字段标准信息<br>
	 * @param version 版本号
	 * @return 是否删除了记录
	 * @throws AppException
	 */
	public boolean delNormVersionCol(String version) throws AppException{
		String  wheresql = "normversion = ?";
		// evictBySql returns the affected row count, so this reports true only when at least one
		// column row was removed.
		int i =evictBySql(wheresql, new Object[]{version}, NormDao.FASP_T_NORMDSCOLUMN);
		return i>0;
	}

	/**
	 *
	 *功能描述：查询全部标准码表的数据信息<br>
	 * @param tablecode 表名
	 * @throws AppException
	 */
	public List getDicData(String tablecode) throws AppException{
		// Only rows whose typeguid starts with '1' are read, from whichever table the caller
		// names.
		String  wheresql = " typeguid like '1%' ";
		return (List<DataElementDTO>)query(null,wheresql,
				tablecode, null,null, DataElementDTO.class);
	}
	/**
	 *
	 *功能描述：查询全部数据集标准的信息<br>
	 * @param version 版本号
	 * @throws AppException
	 */
	public List getNormDsList(String version) throws AppException{
		String  wheresql = " normversion = ?";
		// Rows are mapped into NormDsDTO objects, and the raw List return type leaves the element
		// type to the caller.
		return (List<DataElementDTO>)query(null,wheresql,
				NormDao.FASP_T_NORMDS,new Object[]{version},null,null, NormDsDTO.class);
	}

	/**
	 * 功能描述：添加一个版本号<br>
	 * @param dto
	 */
	public int addNormVersion(NormVersionDTO dto) throws AppException{
		String version = dto.getVersion();
		// A uniqueness check runs first, so an existing version raises an AppException instead of
		// inserting. On success the inherited save's row count is returned.
		if(isUniqueVersion(version)){
			return save(dto, NormDao.FASP_T_NORMVERSION);
		}else{
			throw new AppException("已存在版本号");
		}
	}
	
	/**
	 * 功能描述：设置版本已同步<br>
	 * @param normVersionDTO
	 * @return
	 */
	public boolean updateNormVersionSync(NormVersionDTO normVersionDTO) throws AppException{
		String version = normVersionDTO.getVersion();
		// Marks every version numerically at or below the given one as synced. For example, "12"
		// sets issync=1 on versions 3, 9 and 12 but not on 13.
		String  sql = " update FASP_T_NORMVERSION t set issync=1 where to_number(t.version)<=to_number(?)  ";
		getJdbcTemplate().update(sql, new Object[]{version});
		return true;
	}
	
	/**
	 * 功能描述：接收到标准化平台传过来的版本时，更新本省标准版本，接收版本已同步设为同版本号已同步设为0<br>
	 * @param normVersionDTO
	 * @return
	 */
	public boolean updateNormVersionSyncForReceive(NormVersionDTO normVersionDTO) throws AppException{
		String version = normVersionDTO.getVersion();
		// Only the version numerically equal to the given one is reset to 0. Because of to_number,
		// "012" and "12" match the same row.
		String  sql = " update FASP_T_NORMVERSION t set issync=0 where to_number(t.version)=to_number(?)  ";
		getJdbcTemplate().update(sql, new Object[]{version});
		return true;
	}
	
	
	/**
	 * 功能描述：验证版本号的唯一性<br>
	 * @param version
	 * @return boolean
	 * @exception  AppException 抛出异常
	 */
	public boolean isUniqueVersion(String version) throws AppException{
		
		String whereSql =" version = ? ";
		List<NormVersionDTO> versionList =  (List<NormVersionDTO>)query(
				null,whereSql,NormDao.FASP_T_NORMVERSION,new Object[]{version},null,null, 
				NormVersionDTO.class);
		
		// Any existing row with this version makes it non-unique.
		if(versionList.size()>0){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 
	* @Description 验证版本号是否为最新，1要大于历史已有版本2要大于以接收的历史版本
	* @param version
	* @return
	* @throws AppException
	 */
	public boolean isLastVersion(String version) throws AppException{
		// Two counts must both be zero: no received presentversion above the argument, then no
		// registry version above it. For example, with "5" and a received presentversion of 7, the
		// first count is 1 and the result is false.
		String sql ="select count(*) from fasp_t_normreceive t where to_number(t.presentversion)> ? ";
		int i = getJdbcTemplate().queryForObject(sql, new Object[]{version}, Integer.class);
		boolean receiveflag = true;
		boolean normflag = true;
		if(i>0){receiveflag=false;}
		
		sql ="select count(*) from fasp_t_normversion t where to_number(t.version)> ? ";
		i = getJdbcTemplate().queryForObject(sql, new Object[]{version}, Integer.class);
		if(i>0){normflag = false;}
		
		if (receiveflag && normflag)
		{
			return true;
		}
		return false;
		
	}
	
	/**
	 * 
	* @Description  删除旧版本及因接收新版本号已同步的旧版本
	* @param version
	* @throws AppException
	 */
	public void deleteOldVersion(String version,String toProvince) throws AppException{
		// Deletes rows for toProvince below the given version whose state is not '4', plus the row
		// at exactly that version whatever its state. The version is bound twice. For example,
		// with 5: version 3 in state 2 is removed, version 4 in state '4' is kept, 5 is removed
		// and 6 is kept.
		String sql = "delete from fasp_t_normreceive t  where " +
				"((STATE<>'4' and  to_number(t.version)< ?) or" +
				" (to_number(t.version)= ?)) and targetprovince= ?";
		getJdbcTemplate().update(sql, new Object[]{version, version, toProvince});
	}
	
	
	/**
	 * 功能描述：根据省市统计标准比对发送的结果<br>
	 * @param version
	 * @return
	 */
	public List<NormStateDTO> getDicNormByVersion(String version)throws AppException{
//		根据版本号查询出本次发送的结果
		return (List<NormStateDTO>)query(
				null,"PRESENTVERSION = ? order by province asc ",
				NormDao.FASP_T_VDICSTATE,new Object[]{version},null,null, NormStateDTO.class);
	}
	
	
	
	/**
	 * 
	* @Description  根据版本号和本省标识查询发送结果
	* @param version
	* @param fromProvince 本省标识
	* @return
	* @throws AppException
	 */
	public List<NormStateDTO> getDicNormByVersionProvince(String version,String fromProvince)throws AppException{
//		根据版本号查询出本次发送的结果
		String wheresql="PRESENTVERSION = ? and fromprovince = ? order by province asc ";
		return (List<NormStateDTO>)query(null,wheresql,
				NormDao.FASP_T_VDICSTATE,new Object[]{version,fromProvince},null,null, NormStateDTO.class);
	}
	
	/**
	 * 功能描述：查询对应省市，并且状态为发送成功的数据<br>
	 * @param province
	 * @return
	 * @exception
	 */
	public List<NormStateDTO> getDicNormByProvince(String province)throws AppException{
		// State is bound as the literal '3', and results come in numeric presentversion order.
		String whereSql = "province = ? and state = ? order by to_number(presentversion) asc ";
		return (List<NormStateDTO>)query(null,whereSql,NormDao.FASP_T_VDICSTATE,
				new Object[]{province,"3"},null,null,  NormStateDTO.class);
	}
	
	/**
	 * 功能描述：根据省份和文件标识查询发送结果<br>
	 * @param province
	 * @param taskguid
	 * @return
	 * @exception
	 */
	public NormStateDTO getDicNormSendByProvince(String province,String taskguid)throws AppException{
		String wheresql = " PROVINCE = ? and FILEGUID = ? ";
		List<NormStateDTO> stateList = (List<NormStateDTO>)query(null, wheresql, 
				NormDao.FASP_T_VDICSTATE, new Object[]{province,taskguid}, 
				null, null, NormStateDTO.class);
		// The taskguid is matched against FILEGUID. More than one row raises an AppException, one
		// row is returned, and none gives null.
		if(stateList.size()>1){
			throw new AppException("查询异常");
		}else if(stateList.size()==1){
			NormStateDTO stateDTO = stateList.get(0);
			return stateDTO;
		}
		return null;
	}
	
	/**
	 * 功能描述：已同步省市的版本库版本，自动被当前版本同步<br>
	 * @param sendprovince
	 * @param version
	 * @param acceptTime
	 * @return
	 * @throws AppException
	 */
	public boolean setNormversionState(String sendprovince,String version,String acceptTime)throws AppException{
		
		// First, every row of the province at or below the version numerically gets state '2'.
		// Then only the row with exactly that presentversion gets the accept time. For example,
		// version 7 sets state '2' on 5, 6 and 7 but stamps accepttime on 7 alone.
		String sql ="update  fasp_t_normstate t set t.state='2' where t.province= ?" 
				+ " and  to_number(t.presentversion)<= ?";
		getJdbcTemplate().update(sql, new Object[]{sendprovince, version});
		 sql = "update fasp_t_normstate set accepttime= ? where " + "province= ?"
				+ " and  presentversion= ?";
		 getJdbcTemplate().update(sql, new Object[]{acceptTime, sendprovince, version});
		
		return true;
	}
	
	/**
	 * 功能描述：保存比对结果至比对版本结果表<br>
	 * @param stateDTO
	 * @return
	 * @throws AppException
	 * @exception
	 */
	public boolean saveDicNormSendVersion(NormStateDTO stateDTO)throws AppException{
		String province = stateDTO.getProvince();
		String version = stateDTO.getPresentversion();
		// Any existing row for the same province and presentversion is deleted before inserting,
		// so a resend replaces the earlier result instead of adding another row.
		evictBySql(" province=? and PRESENTVERSION=?", 
				new Object[]{province,version}, NormDao.FASP_T_VDICSTATE);
		if(save(stateDTO, NormDao.FASP_T_VDICSTATE)>0){
			return true;
		}
		return false;
	}

	/**
	 * 功能描述：根据省份查询接收的版本信息<br>
	 * @param province
	 * @return 接收的版本信息集合
	 * @throws AppException
	 * @exception
	 */
	public List<NormStateDTO> getRecNormByVersion(String province)throws AppException{
		// Despite the method name, the filter is on province only; no version is involved.
		return (List<NormStateDTO>)query(null, "PROVINCE = ?", NormDao.FASP_T_NORMRECEIVE,
				new Object[]{province}, null, null, NormStateDTO.class);
	}

	
	/**
	 * 功能描述：根据表名获取表中的数据<br>
	 * @param tabName
	 * @return
	 * @throws AppException
	 * @exception
	 */
	public List getDataListByTabName(String tabName)throws AppException{
		// Returns every row of the named table as column-to-value maps.
		String sql = "select * from "+tabName;
		return queryForList(sql);
	}
	
	/**
	 * 功能描述：统计临时版本号的版本记录数<br>
	 * @return
	 * @throws AppException
	 * @exception
	 */
	public int getLNormVersion()throws AppException{
		String sql = "select count(*) from fasp_t_normversion where version = 999999999";
		return queryForInt(sql);
	}
	
	/**
	 * 功能描述：清空表数据<br>
	 * @exception 
	 */
	public void clearTables(){
		// The stored procedure's effect is defined in the database, not here.
		execute("call P_FASP_DICNOMERCLEAR()");
	}
	
	/**
	 * 功能描述：创建测试版本<br>
	 * @exception 
	 */
	public void createTestVersion(){
		execute("call P_FASP_DICNOMERLVERSION()");
	}
	
	/**
	 * 
	* @Description  查询字段数据包范围信息
	* @return
	 */
	public List<Map<String,Object>> queryNormVersionPack(){
		// Each row comes back as a map keyed pace, info and sum.
		String sql = " select pace,info,sum from FASP_T_NORMVERSIONPACE";
		return getJdbcTemplate().queryForList(sql);
	}
	
	/**
	 * 
	* @Description  清空数据包管理表信息
	 */
	public void clearNormVersionPack(){
		String sql = " delete from FASP_T_NORMVERSIONPACE";
		getJdbcTemplate().execute(sql);
	}
	/**
	 *
	 * 功能描述：根据版本号查询数据集标准字段信息<br>
	 * @param version 版本号
	 */
	public List getColListByVersion(String version){
		// NORMVERSION is compared with the bound string converted by to_number.
		String sql = "select * from fasp_t_normdscolumn where normversion = to_number(?)";
		return getJdbcTemplate().queryForList(sql, new Object[]{version});
	}

	public NormVersionDTO getNormByVersion(String version) throws AppException{
		List<NormVersionDTO> l = (List<NormVersionDTO>)query(
				null, "VERSION = ?", NormDao.FASP_T_NORMVERSION, new Object[]{version}, null, null, 
				NormVersionDTO.class);
		// A null or empty result gives null; when several rows match, the first one is returned.
		if(l==null || l.size()==0){
			return null;
		}else{
			return l.get(0);
		}
	}
	
	  /**
     * 功能描述：将指定版本号的标准数据重置为临时版本号999999999<br>
     * @param normVersion
     * @return
     */
    public boolean updataNormDEVersionAgain(String normVersion) throws AppException{
        boolean b ="999999999".equals(normVersion);
        // Moves the given version's rows in all six detail tables back to the temporary version
        // 999999999, which reverses the updateNorm*Version methods. The FASP_T_NORMVERSION
        // registry row itself is not touched.
        String sql1 = " update FASP_T_NORMDE set normversion = 999999999 where normversion = ? ";
        getJdbcTemplate().update(sql1, new Object[]{normVersion});
        String sql2 = " update FASP_T_NORMDS set normversion = 999999999 where normversion = ? ";
        getJdbcTemplate().update(sql2, new Object[]{normVersion});
        String sql3 = " update FASP_T_NORMDSCOLUMN set normversion = 999999999  where normversion = ? ";
        getJdbcTemplate().update(sql3, new Object[]{normVersion});
        String sql4 = " update FASP_T_NORMDSSOURCE set normversion = 999999999 where normversion = ? ";
        getJdbcTemplate().update(sql4, new Object[]{normVersion});
        String sql5 = " update FASP_T_NORMDSVIEW set normversion = 999999999 where normversion = ? ";
        getJdbcTemplate().update(sql5, new Object[]{normVersion});
        String sql6 = " update FASP_T_NORMDSVIEWLOGIC set normversion = 999999999 where normversion = ? ";
        getJdbcTemplate().update(sql6, new Object[]{normVersion});
        return true;
    }
	
	/**
	 * 功能描述：更新要素版本号,默认版本号更新成映射版本号<br>
	 * @param normVersion
	 * @return
	 */
	public boolean updateNormDEVersion(String normVersion) throws AppException{
		boolean b ="999999999".equals(normVersion);
		// Renumbers the temporary rows to the new version in this table only. Renumbering a whole
		// version takes this method plus the dataset, source, view and column variants below, five
		// calls covering six tables.
		String sql = " update FASP_T_NORMDE set normversion = ? where normversion = '999999999' ";
		getJdbcTemplate().update(sql, new Object[]{normVersion});
		return true;
	}
	
	/**
	 * 功能描述：更新数据集版本号,默认版本号更新成映射版本号<br>
	 * @param normVersion
	 * @return
	 */
	public boolean updateNormDSVersion(String normVersion) throws AppException{
		boolean b ="999999999".equals(normVersion);
		String sql = " update FASP_T_NORMDS set normversion = ? where normversion = '999999999' ";
		getJdbcTemplate().update(sql, new Object[]{normVersion});
		return true;
	}
	
	/**
	 * 功能描述：更新数据集来源版本号,默认版本号更新成映射版本号<br>
	 * @param normVersion
	 * @return
	 */
	public boolean updateNormDSSourceVersion(String normVersion) throws AppException{
		boolean b ="999999999".equals(normVersion);
		String sql = " update FASP_T_NORMDSSOURCE set normversion = ? where normversion = '999999999' ";
		getJdbcTemplate().update(sql, new Object[]{normVersion});
		return true;
	}
	
	/**
	 * 功能描述：更新数据集视图版本号,默认版本号更新成映射版本号<br>
	 * @param normVersion
	 * @return
	 */
	public boolean updateNormDSViewVersion(String normVersion) throws AppException{
		boolean b ="999999999".equals(normVersion);
		String sql = " update FASP_T_NORMDSVIEW set normversion = ? where normversion = '999999999' ";
		getJdbcTemplate().update(sql, new Object[]{normVersion});
		// View-logic rows are renumbered together with the view rows, so both tables end up on the
		// same version.
		sql = " update FASP_T_NORMDSVIEWLOGIC set normversion = ? where normversion = '999999999' ";
		getJdbcTemplate().update(sql, new Object[]{normVersion});
		return true;
	}
	
	/**
	 * 功能描述：更新字段版本号,默认版本号更新成映射版本号<br>
	 * @param normVersion
	 * @return
	 */
	public boolean updateNormDSColumnVersion(String normVersion) throws AppException{
		boolean b ="999999999".equals(normVersion);
		String sql = " update FASP_T_NORMDSCOLUMN set normversion = ? where normversion = '999999999' ";
		getJdbcTemplate().update(sql, new Object[]{normVersion});
		return true;
	}
	
	public boolean dropTable(String tablecode){
		
		// Checks, in order, for a P#-prefixed table, a plain table and a view, each named by the
		// uppercased code in the current schema's dictionary, and drops any that exist. For
		// example, "abc" checks P#ABC, ABC and view ABC. The method always returns true.
		List l  = queryForList("select * from user_tables where table_name = 'P#"+tablecode.toUpperCase()+"'");
		if(l!=null && l.size()>0){
			execute("drop table P#"+tablecode.toUpperCase());
		}
		
		l  = queryForList("select * from user_tables where table_name = '"+tablecode.toUpperCase()+"'");
		if(l!=null && l.size()>0){
			execute("drop table "+tablecode.toUpperCase());
		}
		
		l  = queryForList("select * from user_views where view_name = '"+tablecode.toUpperCase()+"'");
		if(l!=null && l.size()>0){
			execute("drop view "+tablecode.toUpperCase());
		}
		return true;
	}

	public boolean dropColumn(Collection<String> cols,String tablecode) {
		// Issues one ALTER per column, so a failure part-way leaves the earlier columns already
		// dropped. An empty collection does nothing.
		for(String c:cols){
			execute("alter table "+tablecode + " drop column "+c);
		}
		return true;
	}
	
	public boolean dropColumn2Dic(Collection<String> cols,String tablecode) {
		// The inherited createInSql turns the column codes into a condition on DBCOLUMNCODE, which
		// limits the delete to the column metadata rows of the uppercased table code.
		String sql=	createInSql("DBCOLUMNCODE", cols);
		update("delete fasp_t_diccolumn where tablecode= '"+tablecode.toUpperCase()+"' and ("+sql+")");
		return true;
	}
	
	/**
	 * 
	* @Description  根据GUID删除标准数据集信息
	* @param guid
	* @return
	* @throws AppException
	 */
	public boolean delDsByGuid(String guid) throws AppException{
		// These GUID deletes target the FASP_T_DICDS* dictionary tables, not the versioned
		// FASP_T_NORM* tables.
		evictGUID(guid, NormDao.FASP_T_DICDS);
		return true;
	}
	
	/**
	 * 
	* @Description  根据GUID删除标准数据集来源信息
	* @param guid
	* @return
	* @throws AppException
	 */
	public boolean delDsSourceByGuid(String guid) throws AppException{
		evictGUID(guid, NormDao.FASP_T_DICDSSOURCE);
		return true;
	}
	
	/**
	 * 
	* @Description  根据GUID删除标准数据集视图信息
	* @param guid
	* @return
	* @throws AppException
	 */
	public boolean delDsViewByGuid(String guid) throws AppException{
		evictGUID(guid, NormDao.FASP_T_DICDSVIEW);
		return true;
	}

	/**
	* @Description  清空视图关联表标准信息
	* @throws AppException
	 */
	public boolean delDsViewLogic() throws AppException {
		// Empties the whole view-logic table; no GUID or version filter is applied.
		execute(" delete from FASP_T_DICDSVIEWLOGIC ");
		return true;
	}
	
	/**
	 * 
	* @Description  验证临时版本号中是否有数据
	* @return
	 */
	public boolean isTempVersionExist(){
		String normdeSql = "SELECT COUNT(*) FROM FASP_T_NORMDE WHERE NORMVERSION = '999999999'";
		String normdscloumnSql = "SELECT COUNT(*) FROM FASP_T_NORMDSCOLUMN WHERE NORMVERSION = '999999999'";
		String nromversionSql = "SELECT COUNT(*) FROM FASP_T_NORMVERSION WHERE VERSION = '999999999'";
		
		int deResultInt = queryForInt(normdeSql);
		int dscloumResultInt = queryForInt(normdscloumnSql);
		int versionResultInt = queryForInt(nromversionSql);
		
		// Returns true only when the temporary version has element rows, column rows and a
		// registry row. For example, elements present with no column rows gives false.
		if(deResultInt>0 && dscloumResultInt>0 && versionResultInt>0){
			return true;
		}
		return false;
	}
	
	/**
	 * 功能描述：查询省标准要素对应的码表TABLECODE<br>
	 * @param province
	 * @param dsguid
	 * @return
	 * @throws AppException
	 */
	public String getContrastRangeTableCode(String province,String dsguid) throws AppException{
		String tableCode = "";
		// Uses the first mapping row. With no mapping, list.get(0) throws
		// IndexOutOfBoundsException, and a null tablecode throws NullPointerException at toString.
		String forCodeSql = "select tablecode from fasp_t_normcollectinfo where dsguid = ? and province= ?";
		List list = getJdbcTemplate().queryForList(forCodeSql, new Object[]{dsguid, province});
		Map m = (Map) list.get(0);
		tableCode = m.get("tablecode").toString();
		return tableCode;
	}
	
	/**
	 * 功能描述：获取标准要素对应的字典数据集合<br>
	 * @param province 省份
	 * @param dsguid 数据集guid
	 * @return 字典数据集合，出错时只含一条err为1的记录
	 */
	public List getProvinceListMap(String province,String dsguid)
			throws AppException {
		String sql = "";
		List<Map> result = new ArrayList<Map>();
		Map msg = new HashMap();

		try {
			String tableCode = getContrastRangeTableCode(province,dsguid);
			sql = "select code,name,guid from " + tableCode.toUpperCase();
			result = queryForList(sql);
			// On success each dictionary row is tagged err "0", so callers can tell it apart from
			// the failure marker below.
			for (Map m : result) {
				m.put("err", "0");
			}
			return result;
		} catch (Exception e) {
			// Any failure, including a missing mapping row, yields a one-element list holding only
			// err "1" instead of propagating the exception.
			msg.put("err", "1");
			result.add(msg);
		}
		return result;

	}
	
	/**
	 * 
	* @Description 创建发送用的字典表
	* @param tableName
	* @return
	* @throws AppException
	 */
	public boolean createSendTable(String tableName) throws AppException{
		
		// An existing table with this exact name makes the method return false without creating
		// anything. Otherwise it creates guid and name columns, both varchar2(32), and returns
		// true. The receive and sync variants build the same layout.
		String sql = " select count(1) from user_tables t where t.table_name='"+tableName+"' ";
		
		int count = queryForInt(sql);
		
		if(count>0){
			return false;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(" create table "+tableName+"( ");
		sb.append(" guid varchar2(32), ");
		sb.append(" name varchar2(32)) ");
		sql = sb.toString();
		execute(sql);
		
		return true;
	}
	
	/**
	 * 
	* @Description 创建接收用的字典表
	* @param tableName
	* @return
	* @throws AppException
	 */
	public boolean createReceiveTable(String tableName) throws AppException{
		
		// Same existence check and the same two-column layout as createSendTable.
		String sql = " select count(1) from user_tables  where table_name='"+tableName+"' ";
		
		int count = queryForInt(sql);
		
		if(count>0){
			return false;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(" create table "+tableName+"( ");
		sb.append(" guid varchar2(32), ");
		sb.append(" name varchar2(32)) ");
		sql = sb.toString();
		execute(sql);
		
		return true;
	}
	
	/**
	 * 
	* @Description 持久化有变化的字典表
	* @param tableName
	* @return
	* @throws AppException
	 */
	public boolean createSyncTable(String tableName) throws AppException{
		
		String sql = " select count(1) from user_tables  where table_name='"+tableName+"' ";
		
		int count = queryForInt(sql);
		
		if(count>0){
			return false;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(" create table "+tableName+"( ");
		sb.append(" guid varchar2(32), ");
		sb.append(" name varchar2(32)) ");
		sql = sb.toString();
		execute(sql);
		
		return true;
		
	}
	
	/**
	 * 
	* @Description 删除中间表
	* @param tableName
	* @return
	* @throws AppException
	 */
	public boolean deleteLockTable(String tableName) throws AppException{
		// The name is checked with DicUtil before any SQL is built. The method returns true only
		// when the table existed and was dropped.
		if(DicUtil.checkIsNull(tableName)){
			throw new AppException("表名不不能为空","表名不不能为空");
		}
		String sql = " select count(1) from user_tables where table_name='"+tableName+"' ";
		int count = queryForInt(sql);
		if(count>0){
			sql = " drop table "+tableName ;
			execute(sql);
			return true;
		}
		return false;
		
	}
	
	/**
	 * 
	* @Description 获取要导出的数据
	* @return
	 */
	public List getExportDs(){
		List list = new ArrayList();
		List result = new ArrayList();
		// The result holds two entries. Index 0 is the list of selected dataset rows. Index 1 maps
		// each dataset's code to all rows of its dictionary table, found through fasp_t_dictable
		// from tablecode to dbtabname.
		list=queryForList(" select * from fasp_t_dicds t where t.status<>'3' and (t.typeguid like '1%' or t.elementcode in ('AGENCY','DEPARTMENT','YEAR','PROVINCE') ) ");
		result.add(list);
		Map m = new HashMap();
		for(int i=0;i<list.size();i++){
			Map map = (Map)list.get(i);
			List t = queryForList("select * from fasp_t_dictable where tablecode='"+map.get("tablecode")+"'");
			// A dataset with no fasp_t_dictable row throws here. Two datasets with the same code
			// leave only the later one's rows in the map.
			Map m1=(Map)t.get(0);
			List l = queryForList("select * from "+m1.get("dbtabname"));
			m.put(map.get("code"),l);
		}
		result.add(m);
		return result;
	}
	
	/**
	 * 获取所有省市的名称
	 * @return
	 */
	public List getNameByProvinceCode(){
		String sql="select code,name from fasp_t_pubprovince ";
		return queryForList(sql);
	}

	public void commit(){
		// Sends COMMIT as a plain statement on whatever connection execute uses.
		execute("commit");
	}
	
	/**
	 * 
	* @Description  获取所有节点的行政区划
	* @return
	* @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List<String> getAllAdmindivs() throws AppException{
		List<String> admindivList = new ArrayList<String>();
		String sql = " select code,name,supercode from fw_t_admindiv";
		List<Map<String,Object>> list = queryForList(sql);
		// Only code is kept from each row. The contains check drops duplicates while keeping
		// first-seen order.
		for(Map<String,Object> map :list){
			String code = (String)map.get("code");
			if(!admindivList.contains(code)){
				admindivList.add(code);
			}
		}
		return admindivList;
	}
	/**
	 * 
	 * 功能描述：判断是否接受过此版本的标准包<br>
	 *  享有( 判断是否接受过此版本的标准包)业务规则<br>
	 * @param version 版本号
	 * @param toProvince 来源省
	 * @return 是否已接收
	 * @Exception 创建对象自定义异常
	 */
	public boolean isExistVersion(String version,String toProvince)throws AppException{
		String wheresql = " version=? and targetprovince=? ";
		List<NormStateDTO> reveiveList =(List<NormStateDTO>)query(null,wheresql,
				NormDao.FASP_T_NORMRECEIVE, new Object[]{version,toProvince},null,null, NormStateDTO.class);
		// Returns true on any match; unlike getReceiveByVersion, duplicates do not raise an error.
		if(reveiveList.size()>0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 
	* @Description 保存标局下发的标准版本
	* @param normStateDTO
	* @throws AppException
	 */
	public void saveNormVersion(NormStateDTO normStateDTO) throws AppException{
		// Inserts with no uniqueness check; isExistVersion is the separate test for an already
		// received version.
		save(normStateDTO, NormDao.FASP_T_NORMRECEIVE);
	}
	
	/**
	 * 
	* @Description 删除指定版本的数据集视图及视图关联表标准信息
	 */
	public boolean delNormVersionDsView(String version) throws AppException{
		String  wheresql = "normversion = ?";
		// Deletes both the view and view-logic rows for the version, matching the paired
		// renumbering in updateNormDSViewVersion.
		evictBySql(wheresql, new Object[]{version}, NormDao.FASP_T_NORMDSVIEW);
		evictBySql(wheresql, new Object[]{version}, NormDao.FASP_T_NORMDSVIEWLOGIC);
		return true;
	}
	
	

}
