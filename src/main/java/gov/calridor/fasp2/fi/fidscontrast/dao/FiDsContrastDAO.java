/*
 * Persists mappings between local business element codes and element codes on a joined platform in
 * FASP_T_FIDSCONTRAST, each row keyed by guid and tagged by joinguid and an isview flag.
 * Single-row lookups run a where clause through the inherited query helper and return the first
 * hit or null. Writes report success as a positive row count, and the duplicate check compares all
 * four mapping fields. Two further methods keep a per-year, per-province tablespace record in
 * fasp_t_dictablespacecompare.
 */
package gov.calridor.fasp2.fi.fidscontrast.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fi.fidscontrast.dto.FiDsContrastDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.List;
import java.util.Map;

/**
 * 业务要素和对接平台业务要素 DAO 数据访问层实现
 */
public class FiDsContrastDAO extends Fasp2DaoSupport {
	public static final String TABLENAME = "FASP_T_FIDSCONTRAST";
	/**
	 * 校验对接业务要素是否存在重复数据
	 * @param fiDsContrastDTO
	 * @return
	 * @throws AppException
	 */
	public boolean isRepateContrastDataset(FiDsContrastDTO fiDsContrastDTO)throws AppException {
		// A row counts as a duplicate only when all four fields match. guid is not compared, so an
		// existing row with the same four values counts even if it is the row being edited.
		String wheresql = " localelementcode = ? and joinelementcode = ? and joinguid = ? and isview = ? ";
		//当前用户操作的省份和年度
		String province = SecureUtil.getUserSelectProvince();
		// Year and province come from the current user's selection and are handed to the query
		// helper along with the where clause.
		Integer year = SecureUtil.getUserSelectYear();
		// The order of args matches the four placeholders, and isview is bound as the boolean from
		// isView().
		Object[] args = new Object[] {fiDsContrastDTO.getLocalelementcode(),fiDsContrastDTO.getJoinelementcode(),fiDsContrastDTO.getJoinguid(),fiDsContrastDTO.isView()};
		List<FiDsContrastDTO> list = query(null, wheresql, TABLENAME, args, year, province, FiDsContrastDTO.class);
		if(list.size() != 0 && !list.isEmpty() ) {
			return true;
		}
		return false;
	}
	/**
	 * 批量保存对接业务要素
	 * @param list
	 * @return
	 * @throws AppException
	 */
	public boolean saveAll(List<FiDsContrastDTO> list)throws AppException {		
		// The inherited batch save returns a row count: any count above zero gives true, and zero
		// gives false.
		int count=saveAll(list,TABLENAME);
		if(count>0){
			return true;
		}
		return false;
			
	}
	/**
	 * 查询所有的对接业务要素
	 * @return
	 * @throws AppException
	 */
	public List<FiDsContrastDTO> getFidsContrasts() throws AppException {
		String sql = " select guid,localelementcode,localname,joinelementcode,joinname,joinguid,isview" 
						+ " from " + TABLENAME
					+ " order by localelementcode";	//按照业务要素code排序
		// Rows map onto FiDsContrastDTO by column name, so localname and joinname come back only
		// if the table holds values for them; the insert below never writes these columns.
		return query(sql, getRowMapper(FiDsContrastDTO.class, null));
	}
	/**
	 * 根据主键查询对接业务要素
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	public FiDsContrastDTO getFiDsContrastDTOByGuid(String guid) throws AppException {
		String sql = " select guid,localelementcode,localname,joinelementcode,joinname,joinguid,isview" 
						+ " from " + TABLENAME 
					+ " where guid = ? ";
		// Returns the first row for the guid, or null when none matches.
		List<FiDsContrastDTO> list = query(sql,guid,getRowMapper(FiDsContrastDTO.class, null));
		if(list.size()>0) {
			return list.get(0);
		}
		return null;
	}
	/**
	 * 根据对接平台对象的主键和对接平台的ip地址查询一条对接业务要素
	 * @param joinelementcode
	 * @return
	 * @throws AppException
	 */
	public FiDsContrastDTO getFiDsContrastByJoinelementcode(String joinelementcode,String joinip)throws AppException {
		String where = " joinelementcode=? and joinguid=? ";
		// The joinip argument is bound to the joinguid column, and year and province are passed as
		// null here, unlike in the duplicate check.
		List<FiDsContrastDTO> list = query(null, where, TABLENAME, new Object[]{joinelementcode,joinip}, null, null, FiDsContrastDTO.class);
		if(list.size()>0) {
			return list.get(0);
		}
		return null;
	}
	/**
	 * 新增一条对接业务要素
	 * @param dsContrastDTO
	 * @return
	 * @throws AppException
	 */
	public boolean saveFiDsContrast(FiDsContrastDTO dsContrastDTO) throws AppException{
		// guid is taken from the DTO, so the caller must set it before saving; localname and
		// joinname are not written.
		String sql = " insert into " + TABLENAME
					+ " (guid,localelementcode,joinelementcode,joinguid,isview)"
					+ " values(?,?,?,?,?) ";
		Object[] args = new Object[] {dsContrastDTO.getGuid(),dsContrastDTO.getLocalelementcode(),
									dsContrastDTO.getJoinelementcode(),dsContrastDTO.getJoinguid(),dsContrastDTO.isView()};
		int updateNum =  update(sql,args);
		if(updateNum>0) {
			return true;
		}
		return false;
	}
	/**
	 * 更新对接业务要素
	 * @param dsContrastDTO
	 * @return
	 * @throws AppException
	 */
	public boolean updateFiDsContrast(FiDsContrastDTO dsContrastDTO) throws AppException{
		// Overwrites all four mapping fields of the row with the given guid; a result of false
		// means no row had that guid.
		String sql = " update " + TABLENAME
					+ " set localelementcode = ?,joinelementcode = ?,joinguid = ?,isview = ?"
					+ " where guid = ? ";
		Object[] args = new Object[] {dsContrastDTO.getLocalelementcode(),dsContrastDTO.getJoinelementcode(),
									dsContrastDTO.getJoinguid(),dsContrastDTO.isView(),dsContrastDTO.getGuid()};
		int updateNum = update(sql, args);
		if(updateNum>0) {
			return true;
		}
		return false;
	}
	/**
	 * 根据主键删除一条对接业务ID
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	public boolean deleteFiDsContrast(String guid) throws AppException{
		String sql = " delete from " + TABLENAME 
					+ " where guid = ? ";
		int updateNum = update(sql, guid);
		if(updateNum>0) {
			return true;
		}
		return false;
	}
	/**
	 * 根据对接ip地址查询所有的对接业务要素
	 * @param joinguid
	 * @return
	 * @throws AppException
	 */
	public List<FiDsContrastDTO> getFiDsContrastByJoinguid(String joinguid) throws AppException {
		String sql = " select  guid,localelementcode,localname,joinelementcode,joinname,joinguid,isview" 
						+ " from " + TABLENAME
					+ " where joinguid = ?" 
					+ " order by localelementcode";	//按照业务要素code排序
		return query(sql, joinguid, getRowMapper(FiDsContrastDTO.class, null));
	}
	/**
	 * 记录本地数据库的表空间信息
	 * @param year
	 * @param province
	 * @param tablespace
	 * @throws AppException
	 */
	public void createTableSpaceCompareInfo(String year, String province,String tablespace) throws AppException {
		//删除已存储的表空间信息
		update("delete from fasp_t_dictablespacecompare where year =? and province = ? and  tablespacename = ?",new Object[]{year,province,tablespace});
		//保存最新的表空间信息
		update("insert into fasp_t_dictablespacecompare(guid,year,province,tablespacename,remark) values(sys_guid(),?,?,?,null)",new Object[]{year,province,tablespace});
	}
	/**
	 * 获取本地数据库的表空间信息
	 * @param year
	 * @param province
	 * @return
	 * @throws AppException
	 */
	public Map queryTableSpaceCompareInfo(String year,String province) throws AppException{
		String sql = " select guid,year,province,tablespacename,remark" 
				    	+" from fasp_t_dictablespacecompare" 
				    	+" where year=? and province=?";
		// Rows come back as raw maps. Only the first is returned, or null when there are none,
		// even though the query can match several tablespace names.
		List<Map> list = queryForList(sql, new Object[] {year,province});
		Map map = null;
		if(list!=null && list.size()>0) {
			map = list.get(0);
		}
		return map;
	}
	/**
	 * 根据对接平台的业务要素ID查询本地业务要素ID
	 * @param joinElementcode 对接业务要素ID
	 * @param joinguid 对接平台的ip地址
	 * @return
	 * @throws AppException
	 */
	public FiDsContrastDTO getDsContrastByJoinElementcode(String joinElementcode,String joinguid,boolean isview) throws AppException {
		// Works like getFiDsContrastByJoinelementcode but also filters on isview, bound as a
		// boolean, and returns the first match or null.
		String wheresql = " joinelementcode=? and joinguid=? and isview=? ";
		List<FiDsContrastDTO> list = query(null, wheresql, TABLENAME, new Object[]{joinElementcode,joinguid,isview}, null, null, FiDsContrastDTO.class);
		if(list.size()>0) {
			return list.get(0);
		}
		return null;
	}
	/**
	 * 根据本地业务要素ID查询对接平台的业务要素ID
	 * @param localElementcode 本地要素ID
	 * @param joinguid 对接平台的ip地址
	 * @return
	 * @throws AppException
	 */
	public FiDsContrastDTO getDsContrastByLocalElementcode(String localElementcode,String joinguid) throws AppException {
		// isview is ignored here, so when a local code is mapped both as an element and as a view
		// for the same joinguid, the row the helper returns first wins.
		String wheresql = " localelementcode=? and joinguid=? ";
		List<FiDsContrastDTO> list = query(null, wheresql, TABLENAME, new Object[]{localElementcode,joinguid}, null, null, FiDsContrastDTO.class);
		if(list.size()>0) {
			return list.get(0);
		}
		return null;
	}

}
