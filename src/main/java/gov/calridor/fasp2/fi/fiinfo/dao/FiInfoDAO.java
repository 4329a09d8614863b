/*
 * Data access for contrast detail rows in table FASP_T_FIINFO, built on the inherited save,
 * saveAll, update and query helpers. Each write reports success as an affected count above zero.
 * Each method that takes an argument checks it before any SQL runs, throwing FiInfoAppexception,
 * or FIJoinAppexception for a blank join guid. Rows are read into FiInfoDTO objects through the
 * inherited row mapper.
 */
package gov.calridor.fasp2.fi.fiinfo.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fi.fiinfo.appexception.FiInfoAppexception;
import gov.calridor.fasp2.fi.fiinfo.dto.FiInfoDTO;
import gov.calridor.fasp2.fi.fijoin.appexception.FIJoinAppexception;
import gov.calridor.fasp2.fi.util.FiUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;

/**
 * 对照详情数据对象
 *
 */ 
public class FiInfoDAO extends Fasp2DaoSupport
{
	/**
	 * 对照详情表名
	 */
	public static final String TABLENAME = "FASP_T_FIINFO";
	
	/**
	 * 保存对照详情
	 * @param fiInfoDTO
	 * @return
	 * @throws AppException
	 */
	public boolean saveFiInfo(FiInfoDTO fiInfoDTO) throws AppException
	{
		// A null record is rejected with C10064000 before anything is saved.
		if(fiInfoDTO == null)
			throw new FiInfoAppexception(FiInfoAppexception.C10064000,FiInfoAppexception.M10064000);
		
		//保存
		if(save(fiInfoDTO,TABLENAME) > 0)
			return true;
		
		// False means the save reported no affected rows.
		return false;
	}
	
	/**
	 * 保存所有对照详情
	 * @param list
	 * @return
	 * @throws AppException
	 */
	public boolean saveAll(List<FiInfoDTO> list) throws AppException
	{
		// An empty list is rejected with C10064002 before the batch save.
		if(list.size() == 0)
			throw new FiInfoAppexception(FiInfoAppexception.C10064002,FiInfoAppexception.M10064002);
		
		//保存所有
		if(saveAll(list,TABLENAME) > 0)
			return true;
		// The inherited saveAll with the table name performs the batch; false means it reported a
		// count of zero.
		return false;
	}
	
	/**
	 * 修改对照详情
	 * @param fiInfoDTO
	 * @return
	 * @throws AppException
	 */
	public boolean updateFiInfo(FiInfoDTO fiInfoDTO) throws AppException
	{
		if(fiInfoDTO == null)
			throw new FiInfoAppexception(FiInfoAppexception.C10064000,FiInfoAppexception.M10064000);
		
		// Only isfinish is written, matched on guid; the other columns are left unchanged.
		String sql = " update " + TABLENAME + " set isfinish = ? where guid = ?";
		Object [] arg = new Object[2];
		arg[0] = fiInfoDTO.isfinish();
		arg[1] = fiInfoDTO.getGuid();
		
		if(update(sql,arg) > 0)
			return true;
		return false;
	}
	
	/**
	 * 删除对照详情
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	public boolean deleteFiInfo(String guid) throws AppException
	{
		// A guid that FiUtil.checkIsNull treats as null or blank is rejected with C10064001.
		if(FiUtil.checkIsNull(guid))
			throw new FiInfoAppexception(FiInfoAppexception.C10064001,FiInfoAppexception.M10064001);
		
		String sql = " delete from " + TABLENAME + " where guid = ? ";
		if(update(sql,guid) > 0)
			return true;
		// False when no row has the given guid.
		return false;
	}
	
	/**
	 * 查询所有对照详情
	 * @return
	 * @throws AppException
	 */
	public List<FiInfoDTO> getAllFiInfos() throws AppException
	{
		String sql = " select guid,contrastfunction,joinguid,isfinish from " + TABLENAME;
		
		// Reads every row in the table, with no filter.
		return query(sql, getRowMapper(FiInfoDTO.class, null));
	}
	
	/**
	 * 根据对接guid查找所有对照详情
	 * @param joinguid
	 * @return
	 * @throws AppException
	 */
	public List<FiInfoDTO> getFiInfosByJoinGuid(String joinguid) throws AppException
	{
		// This guard throws the join module's exception with code 10061000, not a
		// FiInfoAppexception.
		if(FiUtil.checkIsNull(joinguid))
			throw new FIJoinAppexception("10061000","对接平台guid为NULL或空字符串");
		
		String sql = " select guid,contrastfunction,joinguid,isfinish from " 
		            + TABLENAME + " where joinguid = ? ";
		return query(sql,joinguid, getRowMapper(FiInfoDTO.class, null));
	}
	
	/**
	 * 查询表中是否已经存在某个对照详情（根据对照类型和对接guid）
	 * @param fiInfoDTO
	 * @return
	 * @throws AppException
	 */
	public boolean isRepateFiInfo(FiInfoDTO fiInfoDTO) throws AppException
	{
		if(fiInfoDTO == null)
			throw new FiInfoAppexception(FiInfoAppexception.C10064000,FiInfoAppexception.M10064000);
		
		String sql = " select guid,contrastfunction,joinguid,isfinish from "
		           + " " + TABLENAME + " where contrastfunction = ? and joinguid=? ";
		Object []args = new Object[2];
		// The DTO's contrast type fills the contrastfunction placeholder, and it is paired with
		// the join guid.
		args[0] = fiInfoDTO.getContrastType();
		args[1] = fiInfoDTO.getJoinGuid();
		
		List<FiInfoDTO> list = query(sql,args,getRowMapper(FiInfoDTO.class, null));
		
		// Any matching row, one or many, counts as a duplicate.
		if(list.size() != 0 && !list.isEmpty())
			return true;
		return false;
	}
	

	
}
