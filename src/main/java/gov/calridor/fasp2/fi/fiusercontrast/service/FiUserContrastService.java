/*
 * Validates and stores mappings between local platform users and the users of a connected
 * platform, passing storage to an injected DAO, and starts the rebuild of the user view for one
 * join. Single and batch saves run the same required-field checks and a duplicate lookup before
 * writing. The batch save checks every entry before the DAO writes any of them. Failures are
 * raised as FiUserContrastAppexception with numeric codes. The DAO must be set through the setter
 * first, since every method except updatePubmenu reaches it.
 */
package gov.calridor.fasp2.fi.fiusercontrast.service;

import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.fi.fijoin.dto.FIJoinDTO;
import gov.calridor.fasp2.fi.fiusercontrast.appexception.FiUserContrastAppexception;
import gov.calridor.fasp2.fi.fiusercontrast.dao.FiUserContrastDAO;
import gov.calridor.fasp2.fi.fiusercontrast.dto.FiUserContrastDTO;
import gov.calridor.fasp2.fi.util.FiUtil;

import java.util.ArrayList;
import java.util.List;

public class FiUserContrastService implements IFiUserContrastService
{
	/**
	 * Stays null until setFiUserContrastDao is called; no method here checks it before use.
	 */
	private FiUserContrastDAO fiUserContrastDao = null;

	public void setFiUserContrastDao(FiUserContrastDAO fiUserContrastDao)
	{
		this.fiUserContrastDao = fiUserContrastDao;
	}
	
	@Override
	public List<FiUserContrastDTO> getFiUserContrasts() throws AppException
	{
		return fiUserContrastDao.getFiUserContrasts();
	}
	
	/**
	 * 通过用户对接主键查询对象
	 * 
	 * @param guid
	 *            用户对接对象主键
	 */
	@Override
	public FiUserContrastDTO getFiUserContrastByGuid(String guid)
			throws AppException{
		// The value is trimmed first, so a whitespace-only guid such as "  " is rejected the same
		// as an empty one.
		if(guid == null || "".equals(guid.trim())){
			throw new FiUserContrastAppexception("10062000","用户对接主键为空或者空字符串");
		}
		return fiUserContrastDao.getFiUserContrastByGuid(guid);
	}
	
	/**
	 * 保存用户对接
	 * 
	 * @param fiUserContrastDTO
	 *            用户对接dto对象
	 */
	@Override
	public boolean saveFiUserContrast(FiUserContrastDTO fiUserContrastDTO)
			throws AppException{
		if(fiUserContrastDTO==null){
			throw new FiUserContrastAppexception("10062001","用户对接对象为空对象");
		}
		// A missing guid is generated before the other fields are checked, so a DTO rejected by a
		// later check still carries the new guid.
		if(FiUtil.checkIsNull(fiUserContrastDTO.getGuid())){
			fiUserContrastDTO.setGuid(fiUserContrastDTO.loadSysGuid8());
		}
		if(FiUtil.checkIsNull(fiUserContrastDTO.getLocaluserguid())){
			throw new FiUserContrastAppexception("10062009","新平台用户主键为空或者空字符串");
		}
		if(FiUtil.checkIsNull(fiUserContrastDTO.getJoinguid())){
			throw new FiUserContrastAppexception("10062010","平台连接对象主键为空或者空字符串");
		}
		if(FiUtil.checkIsNull(fiUserContrastDTO.getJoinuseritemid())){
			throw new FiUserContrastAppexception("10062011","对接平台用户主键为空或者空字符串");
		}
		// The initial true is never returned as it stands: it is either replaced by the DAO result
		// or the else branch throws.
		boolean flag = true;
		// isRepatContrastUser repeats the three field checks and then asks the DAO whether a
		// matching mapping is already stored.
		if(!this.isRepatContrastUser(fiUserContrastDTO)){
			flag =fiUserContrastDao.saveFiUserContrast(fiUserContrastDTO);
		}
		else{
			throw new FiUserContrastAppexception("10062002","存在重复的用户对接对象");
		}	
		return flag;
	}
	
	/**
	 * 更新用户对接
	 * 
	 * @param fiUserContrastDTO
	 *            用户对接dto对象
	 */
	@Override
	public boolean updateFiUserContrast(FiUserContrastDTO fiUserContrastDTO)
			throws AppException{
		// No checks run here; the DTO, including null or missing fields, goes straight to the DAO.
		return fiUserContrastDao.updateFiUserContrast(fiUserContrastDTO);
	}
	
	/**
	 * 删除用户对接对象
	 * 
	 * @param guid
	 *            用户对接对象主键
	 */
	@Override
	public boolean deleteFiUserContrast(String guid) throws AppException{
		if(FiUtil.checkIsNull(guid)){
			throw new FiUserContrastAppexception("10062000","用户对接主键为空或者空字符串");
		}
		return fiUserContrastDao.deleteFiUserContraxt(guid);
	}
	
	/**
	 * 用户对接集合批量保存
	 * @param fiusercontrastList
	 * @return
	 * @throws AppException
	 */
	@Override
	public boolean saveFiUsercontrast(List<FiUserContrastDTO> fiusercontrastList)throws AppException{
		// A null or empty list is rejected before any duplicate lookup or write.
		if(fiusercontrastList==null||fiusercontrastList.size()==0||fiusercontrastList.isEmpty()){
			throw new FiUserContrastAppexception("10062003","用户对接对象集合为空对象或者空");
		}
		List<FiUserContrastDTO> contrastUserList = new ArrayList<FiUserContrastDTO>();
		for(FiUserContrastDTO fiUserContrastDTO:fiusercontrastList){
			 // The first entry that is a duplicate or lacks a required field stops the whole
			 // batch, and nothing is written. Guids already assigned to earlier entries stay on
			 // those DTOs.
			 if(this.isRepatContrastUser(fiUserContrastDTO)){
				 throw new FiUserContrastAppexception("10062002","存在重复的用户对接对象");
			 }
			 else{
				 if(FiUtil.checkIsNull(fiUserContrastDTO.getGuid())){
						fiUserContrastDTO.setGuid(fiUserContrastDTO.loadSysGuid8());
					}
					if(FiUtil.checkIsNull(fiUserContrastDTO.getLocaluserguid())){
						throw new FiUserContrastAppexception("10062009","新平台用户主键为空或者空字符串");
					}
					if(FiUtil.checkIsNull(fiUserContrastDTO.getJoinguid())){
						throw new FiUserContrastAppexception("10062010","平台连接对象主键为空或者空字符串");
					}
					if(FiUtil.checkIsNull(fiUserContrastDTO.getJoinuseritemid())){
						throw new FiUserContrastAppexception("10062011","对接平台用户主键为空或者空字符串");
					}
					 contrastUserList.add(fiUserContrastDTO);
			 }
		}
		// Reached only when every entry passed. The list holds the caller's DTO objects in input
		// order.
		return fiUserContrastDao.saveAll(contrastUserList);
	}
	
	/**
	 * 是否存在重复的用户对照对象
	 * 
	 * @param fiUserContrastDTO
	 *            用户对接dto对象
	 */
	@Override
	public boolean isRepatContrastUser(FiUserContrastDTO fiUserContrastDTO)
			throws AppException{
		// Missing fields cause an exception rather than a false result, so callers cannot use this
		// method to test incomplete DTOs.
		if(fiUserContrastDTO==null){
			throw new FiUserContrastAppexception("10062001","用户对接对象为空对象");
		}
		if(FiUtil.checkIsNull(fiUserContrastDTO.getLocaluserguid())){
			throw new FiUserContrastAppexception("10062009","新平台用户主键为空或者空字符串");
		}
		if(FiUtil.checkIsNull(fiUserContrastDTO.getJoinguid())){
			throw new FiUserContrastAppexception("10062010","平台连接对象主键为空或者空字符串");
		}
		if(FiUtil.checkIsNull(fiUserContrastDTO.getJoinuseritemid())){
			throw new FiUserContrastAppexception("10062011","对接平台用户主键为空或者空字符串");
		}
		return fiUserContrastDao.isRepatContrastUser(fiUserContrastDTO);
	}
	
	@Override
	public List<FiUserContrastDTO> getFiUserContrastByJoinguid(String joinguid)throws AppException
	{
		// The join guid is checked before the DAO query. syncPlateUsers relies on this to stop an
		// empty join guid before any view change.
		if(FiUtil.checkIsNull(joinguid)){
			throw new FiUserContrastAppexception("10062004","平台对接对象的主键为空对象或者空字符串");
		}
		return fiUserContrastDao.getContrastUsersByJoinguid(joinguid);
	}
	
	/**
	 * 通过对照对象信息定义同步用户信息
	 * @param fiJoinDTO
	 * @return
	 * @throws AppException
	 */
	@Override
	public boolean syncPlateUsers(FIJoinDTO fiJoinDTO)
			throws AppException{
		//查询新平台下用户的用户信息
		IUserService userService = (IUserService)ServiceFactory.getBean("fasp2.ca.user.service");
		String sql = " usertype in (0,1,2,3)  and status='1' ";
		userService.queryUsersBySql(sql);
		//获取新平台用户对照对象
		getFiUserContrastByJoinguid(fiJoinDTO.getGuid());
		//通过产品标识获取当前平台的属性信息对象
		String appid="fasp1";
		// Platform properties are loaded for the fixed app id "fasp1". Their islocal value decides
		// which DDL service bean does the sync.
		CommonDTO faspDTO = LoadAppidFactory.newInstance().getDTOByAppid(appid);
		if(faspDTO == null){
			throw new FiUserContrastAppexception("10062007","查询产品所在域返回的对象为空");
		}
		// Only null is rejected here; any value other than "1", including an empty string, takes
		// the client branch.
		if(faspDTO.getString("islocal")==null){
			throw new FiUserContrastAppexception("10062008","实体对象的islocal属性为空或者空字符串");
		}
		//调用分发接口分别执行语句
		if("1".equals(faspDTO.getString("islocal"))){//判断是否为管理平台
			// When islocal is "1" the bean fasp2.fi.fiuserddlservice is used, otherwise
			// fasp2.fi.fiuserddlclientservice; both get the same join guid.
			IFiUserDDLService fiUserDDLService = (IFiUserDDLService)ServiceFactory.getBean("fasp2.fi.fiuserddlservice");
			fiUserDDLService.syncPlatFormUsers(fiJoinDTO.getGuid());
		}
		else{
			IFiUserDDLService fiUserDDLService = (IFiUserDDLService)ServiceFactory.getBean("fasp2.fi.fiuserddlclientservice");
			fiUserDDLService.syncPlatFormUsers(fiJoinDTO.getGuid());
		}
		// Returns true whenever the chosen DDL call completes without throwing.
		return true;
	}

	public boolean updatePubmenu()throws AppException{
		return false;
	}
}
