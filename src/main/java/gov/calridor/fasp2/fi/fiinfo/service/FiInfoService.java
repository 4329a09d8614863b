/*
 * Checks the input for the mapping-detail records (对照详情) and passes each operation on to the
 * injected FiInfoDAO. Bad input raises FiInfoAppexception with a numeric code: null DTO, blank
 * key, empty list or duplicate data. Both save paths fill a blank guid with the DTO's own
 * loadSysGuid8 and ask the DAO's isRepateFiInfo before any write. Each method uses fiInfoDAO, so
 * the setter must run first.
 */
package gov.calridor.fasp2.fi.fiinfo.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fi.fiinfo.appexception.FiInfoAppexception;
import gov.calridor.fasp2.fi.fiinfo.dao.FiInfoDAO;
import gov.calridor.fasp2.fi.fiinfo.dto.FiInfoDTO;
import gov.calridor.fasp2.fi.fijoin.appexception.FIJoinAppexception;
import gov.calridor.fasp2.fi.util.FiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: 对照详情数据访问对象业务处理实现类</p>
 * <p>Description: 对照详情数据访问对象接口实现类,实现数据增加,删除,修改,查看</p>
 */
public class FiInfoService implements IFiInfoService {
	/**
	 * 获取FI模块对照详情数据访问对象(FiInfoDAO)
	 */
	private FiInfoDAO fiInfoDAO = null;
	  
	/**
	 * Setter injection: the field starts null, so calling any other method before this one throws
	 * NullPointerException.
	 */
	public void setFiInfoDAO(FiInfoDAO fiInfoDAO)
	{
		this.fiInfoDAO = fiInfoDAO;
	}
	
	/**
	 * @param fiInfoDTO  对照详情信息对象(用于插入到MOF_FI_FIINFO(FIINFO对照详情表)表数据)(参看属性文件信息)
	 * @throws 当fiInfoDTO参数为NULL(对照详情信息对象)时,抛出FiInfoAppexception10064000异常对象
	 * @throws 当FiInfo对照详情信息数据重复时候，不允许增加数据，抛出FiInfoAppexception10064003异常对象。
	 */
	@Override
	public boolean saveFiInfo(FiInfoDTO fiInfoDTO) throws AppException
	{
		boolean flag = false;
		if(fiInfoDTO == null)
		{
			throw new FiInfoAppexception("10064000","对照详情对象为空对象");
		}
		
		// The guid is filled before the duplicate check, so the DAO checks the record with the key
		// it will store.
		if(FiUtil.checkIsNull(fiInfoDTO.getGuid()))
	    {
	        fiInfoDTO.setGuid(fiInfoDTO.loadSysGuid8());
	    }
		
	    // If this returns true, the method throws and nothing is written.
	    if (fiInfoDAO.isRepateFiInfo(fiInfoDTO))
	    {
			
			throw new FiInfoAppexception("10064003","重复的对照详情数据");
	    }		
		// The DAO's boolean is returned unchanged.
		flag = fiInfoDAO.saveFiInfo(fiInfoDTO);
		return flag;
	}
	
	/**
	 * @param fiInfoDTO  对照详情信息对象(用于更新MOF_FI_FIINFO(FIINFO对照详情表)表数据)(参看属性文件信息)
	 * @throws 当fiInfoDTO参数为NULL(对照详情信息对象)时,抛出FiInfoAppexception10064000异常对象
	 */
	@Override	
	public boolean updateFiInfo(FiInfoDTO fiInfoDTO) throws AppException
	{
		boolean flag = false;
		if(fiInfoDTO == null)
		{
			throw new FiInfoAppexception("10064000","对照详情对象为空对象");
		}
		// Unlike save, there is no guid fill and no duplicate check here.
		flag = fiInfoDAO.updateFiInfo(fiInfoDTO);
		return flag;
	}
	
	/**
	 * @param guid  对照详情信息guid对象(删除MOF_FI_FIINFO(FIINFO对照详情表)表主键数据)
	 * @throws 当guid参数为NULL或者空字符串时,抛出FiInfoAppexception10064001异常对象
	 */
	@Override	
	public boolean deleteFiInfo(String guid) throws AppException
	{
		boolean flag = false;
		// A null or empty guid is rejected with 10064001 before the DAO is reached.
		if(FiUtil.checkIsNull(guid))
		{
			throw new FiInfoAppexception("10064001","对照详情对象主键为空或者空字符串");
		}
		flag = fiInfoDAO.deleteFiInfo(guid);
		return flag;
	}
	
	/**
	 * @return  返回对照详情集合对象(查看MOF_FI_FIINFO(FIINFO对照详情表)表所有数据) 
	 * fiInfoDAO.getAllFiInfos()
	 */
	@Override	
	public List<FiInfoDTO> getAllFiInfo() throws AppException
	{
		return fiInfoDAO.getAllFiInfos();
	} 
	
	/**
	 *  @param 对接平台guid(查看MOF_FI_FIINFO(FIINFO对照详情表)表joinguid字段主键数据)
	 *  @throws 当对接平台guid为NULL或者空字符串时,包FIJoinAppexception异常包含的FIJoinAppexception10061000
	 *  @return 返回对照详情集合对象(查看MOF_FI_FIINFO(FIINFO对照详情表)表joinguid字段主键数据)
	 *  fiInfoDAO.getFiInfosByJoinGuid(joinguid)
	 */	
	@Override	
	public List<FiInfoDTO> getFiInfosByJoinGuid(String joinguid) throws AppException
	{
		// A blank join guid raises the join module's exception code, not a FiInfo code.
		if(FiUtil.checkIsNull(joinguid))
		{
			throw new FIJoinAppexception(FIJoinAppexception.C10061000,FIJoinAppexception.M10061000);
		}
		return fiInfoDAO.getFiInfosByJoinGuid(joinguid);
	} 
	
	/**
	 *  @param 对照详情信息对象集合
	 *  @throws 当对照详情信息对象集合对象为空时,抛出FiInfoAppexception10064002内运行时异常
	 *  @param 对照详情信息对象集合
	 *  1,集合为空,FiInfoAppexception10064002运行异常包含
	 *  2,如果对照详情信息数据集合中存在重复的对照详情数据,则抛出FiInfoAppexception10064003异常对象.
	 *  fiInfoDAO.saveAll(fiInfoList)
	 */
	@Override 
	public boolean saveAll(List<FiInfoDTO> fiInfoList) throws AppException
	{
		// The list must not be null, since isEmpty is called on it directly. Both tests reject the
		// same empty-list case.
		if(fiInfoList.isEmpty() || fiInfoList.size() == 0)
		{
			throw new FiInfoAppexception("10064002","对照详情对象集合为空对象");
		}
		
		List<FiInfoDTO> tempList = new ArrayList<FiInfoDTO>();
		for(int i=0;i<fiInfoList.size();i++)
		{			
			FiInfoDTO tempFiInfoDTO = fiInfoList.get(i);
		    // Elements are checked one by one through the DAO. The first duplicate aborts the
		    // batch before saveAll runs, so no element of the list is written. Here the check runs
		    // before a blank guid is filled, the reverse of saveFiInfo's order.
		    if (fiInfoDAO.isRepateFiInfo(tempFiInfoDTO))
		    {
				
				throw new FiInfoAppexception("10064003","重复的对照详情数据");
		    }		
			
			// This changes the caller's DTOs in place, because tempList holds the same objects in
			// the same order.
			if(FiUtil.checkIsNull(tempFiInfoDTO.getGuid()))
		       tempFiInfoDTO.setGuid(tempFiInfoDTO.loadSysGuid8());
			tempList.add(tempFiInfoDTO);
		}
		return fiInfoDAO.saveAll(tempList);	
	}
}
