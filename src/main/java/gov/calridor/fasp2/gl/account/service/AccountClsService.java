/*
 * Exposes account class operations as a page service and forwards each one to the injected
 * AccountClsBO. Most operations come in pairs: the overload that takes acctsystype and userId
 * first calls GLUtil.getAndSetGlobalYearAndProvince, then runs the same body as the shorter
 * overload. Adding a class also checks the code length against the account code mode of the
 * account system type, which is read through AcctsystypeBO. On a mismatch it returns a message map
 * and never reaches the BO. loadComponent places the admdiv value into the page config.
 */
package gov.calridor.fasp2.gl.account.service;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.gl.account.bo.AccountClsBO;
import gov.calridor.fasp2.gl.account.dto.AccountClsDTO;
import gov.calridor.fasp2.gl.acctsystype.AcctsystypeBO;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "gl.accountcls.accountclsservice", viewid = "gl.accountcls.accountclsservice", jsLib = "/gl/accountcls/accountclsservice.js", jsObjectName = "Ext.lt.gl.accountclsservice")
public class AccountClsService extends AbstractPageService implements IAccountClsService{
	private AccountClsBO accountClsBO;
	
	public AccountClsBO getAccountClsBO() {
		return accountClsBO;
	}
	
	@Resource(name = "fasp2.gl.accountcls.AccountClsBO")
	public void setAccountClsBO(AccountClsBO accountClsBO) {
		this.accountClsBO = accountClsBO;
	}

	/**
	 * 增加科目类型
	 * @param dto:科目类型DTO
	 * @param acctsystype:账套类型
	 * @exception AppException
	 */
	@Override
	public Map<String, Object> addAccountClss(HashMap<String, Object> dto, String acctsystype) throws AppException {
		// The account system type BO is fetched from ServiceFactory on each call rather than
		// injected.
		AcctsystypeBO acctsystypeBo = ((AcctsystypeBO)ServiceFactory.getBean("fasp2.gl.acctsystype.AcctsystypeBO"));
		// Builds a guid filter and doubles any single quotes in acctsystype so the value stays
		// inside one SQL literal; a null acctsystype becomes the text null through String.valueOf.
		String condition = new StringBuilder().append("guid = '").append(String.valueOf(acctsystype).replace("'", "''")).append("' ").toString();
		// Only the first returned row is used, so acctsystype must match an existing type; an
		// empty result makes get(0) throw.
		List list = acctsystypeBo.queryAcctsystype(condition);
		Map map = (Map)list.get(0);
		String accountcodemode = (String)map.get("accountcodemode");
		// The first hyphen-separated segment of the code mode is the required code length. For a
		// mode of 4-2-2, split gives 4, so code 1001 passes and code 101 is rejected. A
		// non-numeric first segment makes parseInt throw NumberFormatException.
		int len = Integer.parseInt(accountcodemode.split("-")[0]);
		String code = (String)dto.get("code");
		// On a length mismatch the caller gets a map holding the code mode and a message naming
		// the required digit count, instead of the BO result.
		if(code.length() != len){
			Map temp = new HashMap();
			temp.put("accountcodemode", accountcodemode);
			temp.put("message", new StringBuilder().append("编码由").append(len).append("位数字组成！").toString());
			return temp;
		}
		// Only a code of the required length reaches the BO, and the BO produces the returned map.
		return this.accountClsBO.addAccountClss(dto, acctsystype);
	}
	
	/**
	 * 增加科目类型
	 * @param dto:科目类型DTO
	 * @param acctsystype:账套类型
	 * @param userId:用户id
	 * @exception AppException
	 */
	@Override
	public Map<String, Object> addAccountClss(HashMap<String, Object> dto, String acctsystype,String userId) throws AppException {
		/**
		 * 设置数据库所属年与省份
		 */
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		
		// Same lookup and length check as the two-argument overload, run after the context call
		// above.
		AcctsystypeBO acctsystypeBo = ((AcctsystypeBO)ServiceFactory.getBean("fasp2.gl.acctsystype.AcctsystypeBO"));
		String condition = new StringBuilder().append("guid = '").append(String.valueOf(acctsystype).replace("'", "''")).append("' ").toString();
		List list = acctsystypeBo.queryAcctsystype(condition);
		Map map = (Map)list.get(0);
		String accountcodemode = (String)map.get("accountcodemode");
		int len = Integer.parseInt(accountcodemode.split("-")[0]);
		String code = (String)dto.get("code");
		if(code.length() != len){
			Map temp = new HashMap();
			temp.put("accountcodemode", accountcodemode);
			temp.put("message", new StringBuilder().append("编码由").append(len).append("位数字组成！").toString());
			return temp;
		}
		return this.accountClsBO.addAccountClss(dto, acctsystype);
	}

	/**
	 * 删除科目类型
	 * @param dtos:科目类型DTO
	 * @return boolean
	 */
	@Override
	public boolean deleteAccountClss(HashMap<String, Object> dtos)throws AppException {
		return this.accountClsBO.deleteAccountClss(dtos);
	}
	
	/**
	 * 删除科目类型
	 * @param dtos:科目类型DTO
	 * @param acctsystype:账套类型
	 * @param userId:用户id
	 * @return boolean
	 */
	@Override
	public boolean deleteAccountClss(HashMap<String, Object> dtos, String acctsystype, String userId)throws AppException {
		/**
		 * 设置数据库所属年与省份
		 */
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		// acctsystype is used only for the context call; the delete itself receives just dtos.
		return this.accountClsBO.deleteAccountClss(dtos);
	}

	/**
	 * 修改科目类型
	 * @param dtos:修改科目类型DTO列表
	 * @param acctsystype:账套类型
	 * @return Map
	 */
	@Override
	public Map<String, Object> editAccountClss(ArrayList<HashMap<String, Object>> dtos, String acctsystype) throws AppException {
		return accountClsBO.editAccountClss(dtos, acctsystype);
	}
	
	/**
	 * 修改科目类型
	 * @param dtos:修改科目类型DTO列表
	 * @param acctsystype:账套类型
	 * @param userId:用户id
	 * @return Map
	 */
	@Override
	public Map<String, Object> editAccountClss(ArrayList<HashMap<String, Object>> dtos, String acctsystype,String userId) throws AppException {
		/**
		 * 设置数据库所属年与省份
		 */
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		// acctsystype and userId feed the context call first; the BO then gets the same arguments
		// as in the shorter overload.
		return accountClsBO.editAccountClss(dtos, acctsystype);
	}

	/**
	 * 根据科目类型编码查询科目类型记录
	 * @param code:科目类型编码
	 * @exception AppException
	 */
	@Override
	public AccountClsDTO getAccountClsByCode(String code)throws AppException {
		return this.accountClsBO.getAccountClsByCode(code);
	}
	
	/**
	 * 根据科目类型编码查询科目类型记录
	 * @param code:科目类型编码
	 * @param acctsystype:账套类型
	 * @param userId:用户id
	 * @exception AppException
	 */
	@Override
	public AccountClsDTO getAccountClsByCode(String code,String acctsystype,String userId)throws AppException {
		/**
		 * 设置数据库所属年与省份
		 */
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		// The code lookup passes only code to the BO; acctsystype and userId serve only the
		// preceding context call.
		return this.accountClsBO.getAccountClsByCode(code);
	}

	/**根据科目类型的guid获得科目类型的记录*/
	@Override
	public AccountClsDTO getAccountClsByGuid(String guid)throws AppException {
		return this.accountClsBO.getAccountClsByGuid(guid);
	}
	
	/**根据科目类型的guid获得科目类型的记录*/
	@Override
	public AccountClsDTO getAccountClsByGuid(String guid,String acctsystype,String userId)throws AppException {
		/**
		 * 设置数据库所属年与省份
		 */
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		return this.accountClsBO.getAccountClsByGuid(guid);
	}

	@Override
	/**
	 * 根据账套类型查询科目类型列表
	 * @param acctsystype:账套类型
	 * @exception AppException
	 */
	public List<AccountClsDTO> getAccountClsByAcctsystype(String acctsystype) throws AppException {
		return accountClsBO.getAccountClsByAcctsystype(acctsystype);
	}
	
	@Override
	/**
	 * 根据账套类型查询科目类型列表
	 * @param acctsystype:账套类型
	 * @param userId:用户id 
	 * @exception AppException
	 */
	public List<AccountClsDTO> getAccountClsByAcctsystype(String acctsystype,String userId) throws AppException {
		/**
		 * 设置数据库所属年与省份
		 */
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		
		// acctsystype is used twice: once for the context call and once as the BO query argument.
		return accountClsBO.getAccountClsByAcctsystype(acctsystype);
	}

	/**根据条件查询科目类型列表*/
	@Override
	public List<AccountClsDTO> getAccountClssByWhereSql(String wheresql)throws AppException {
		return accountClsBO.getAccountClssByWhereSql(wheresql);
	}
	
	/**根据条件查询科目类型列表*/
	@Override
	public List<AccountClsDTO> getAccountClssByWhereSql(String acctsystype,String userId,String wheresql)throws AppException {
		/**
		 * 设置数据库所属年与省份
		 */
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		
		// In this overload acctsystype and userId come before wheresql, and wheresql is passed to
		// the BO as given.
		return accountClsBO.getAccountClssByWhereSql(wheresql);
	}

	/**根据value查询科目类型*/
	public List<AccountClsDTO> searchAccountClss(String value,String acctsystype)throws AppException {
		// Unlike most operations, search has no userId overload and makes no context call.
		return accountClsBO.searchAccountClss(value,acctsystype);
	}

	/**修改科目类型状态*/
	@Override
	public boolean setAccountClsStauts(String dsrguid, DicEnum status)throws AppException {
		// dsrguid and the DicEnum status pass to the BO unchanged, and its boolean result is
		// returned as is.
		return accountClsBO.setAccountClsStauts(dsrguid, status);
	}
	
	/**修改科目类型状态*/
	@Override
	public boolean setAccountClsStauts(String dsrguid, DicEnum status, String acctsystype,String userId)throws AppException {
		/**
		 * 设置数据库所属年与省份
		 */
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		return accountClsBO.setAccountClsStauts(dsrguid, status);
	}
	/**
	 * 获得初始化数据
	 * @return Map
	 */
	public Map getInitData() throws AppException{
		// Initial data comes straight from the BO, with no context call.
		return this.accountClsBO.getInitData();
	}
	/**
	 * 获取行政区划并放入配置
	 */
	@SuppressWarnings("rawtypes")
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,Map config) throws Exception {
		// Puts the admdiv value from GLUtil into the framework config and returns that same map.
		String admdiv = GLUtil.getAdmdiv();
		
		config.put("admdiv",admdiv);

		return config;
	}
	
}
