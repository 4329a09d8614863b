/*
 * Answers two XML web service calls. Each call parses the request XML into a list of strings read
 * by position, hands the lookup to the DAO, and wraps the result in a coded XML reply through
 * XMLTransUtil. isRepetitionUser returns the DAO's boolean. getUserInfo checks the user's status
 * and password, looks up the owning unit's code through CaUtil, and copies the result into
 * NewUserDTO. The DAO must be injected through its setter before either call.
 */
package gov.calridor.fasp2.ca.user.webservice;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.EncryptUtil;

import gov.calridor.fasp2.ca.user.dao.IUserWSDAO;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.dto.UserStatusEnum;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.ca.user.webservice.dto.NewUserDTO;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.fsb.util.MapTransUtil;
import gov.calridor.fasp2.fsb.util.XMLTransUtil;
import gov.calridor.fasp2.fw.parsexml.ParseXml;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * <P>[Description]: 用户服务的WS接口实现类 </P>
 * <P>[Analyze]: </P>
 */
public class UserWebService implements IUserWebService {

	private static Logger logger = Logger.getLogger(UserWebService.class);
	
	private IUserService userService;

	/**
	 * Both calls use this DAO; if it is not set before a call, that call throws a
	 * NullPointerException.
	 */
	private IUserWSDAO userWSDAO;
	

	public IUserWSDAO getUserWSDAO() {
		return userWSDAO;
	}

	public void setUserWSDAO(IUserWSDAO userWSDAO) {
		this.userWSDAO = userWSDAO;
	}
	
	public void setUserService(IUserService userService) {
		this.userService = userService;
	}
	
	public IUserService getUserService() {
		return this.userService;
	}
	
	/** {@inheritDoc}
	 * @see gov.calridor.fasp2.ca.user.webservice.IUserWebService#isRepetitionUser(java.lang.String)
	 */
	public String isRepetitionUser(String xml) throws AppException,IOException {
		
		StringBuilder rs = new StringBuilder();
		// The request parameters are read by position, and the list is cast to strings without a
		// check.
		List<String> params = (List) ParseXml.ReadXML(xml);
		
		// A null or empty list returns error code 10000005 before the DAO is called.
		if( params == null || params.size() <= 0 ){
			return XMLTransUtil.toXML("10000005", "参数为空");
		}

		
		UserDTO user = new UserDTO();
		
		// Position 0 holds the user code and position 1 the province.
		String code =  params.get(0);
		String province = params.get(1);
		user.setCode(code);
		user.setProvince(province);
		boolean flag = this.userWSDAO.isRepetitionUser(user);
		
		// The boolean is written as text, for example <rs>true</rs>, and returned with success
		// code 00000001.
		rs.append("<rs>").append(flag).append("</rs>");
		return XMLTransUtil.toXML("00000001", "调用成功", String.class, rs.toString());
	}
	
	/** {@inheritDoc}
	 * @see gov.calridor.fasp2.ca.user.webservice.IUserWebService#getUserInfo(java.lang.String)
	 */
	public String getUserInfo(String xml) throws AppException, IOException {
		
		// Positions 0, 1 and 2 hold the account, password and province.
		List<String> params = (List) ParseXml.ReadXML(xml);
		
		/*用户登录名*/
		String account = params.get(0); 
		/*用户登录密码*/
		String password = params.get(1); 
		/*所在省*/
		String province = params.get(2); 

		UserDTO userdto = this.userWSDAO.getUserInfo(account, password,province);
		
		CaUtil caUtil = CaUtil.getInstance();

		// The checks run in this order: missing user, abolished status, disabled status, then
		// password; the first check that fails returns its own code.
		if(userdto == null ){
			return XMLTransUtil.toXML("11010000", "无此用户!");
		}else {  
			
			if( userdto.getStatus() != null && userdto.getStatus() == UserStatusEnum.ABOLISH ) {
				return XMLTransUtil.toXML("11010001", "11010001");
			}
			
			if( userdto.getStatus() != null && userdto.getStatus() == UserStatusEnum.DISABLE ) {
				return XMLTransUtil.toXML("11010002", "用户被暂停使用!");
			}
			
			// If the stored password has 32 characters and the supplied one does not, the supplied
			// value is hashed so both sides are compared in the same form; a 32-character input is
			// compared as given.
			if( userdto.getPassword() != null  && userdto.getPassword().length() == 32 && (password != null && password.length() != 32) ) {
				
				password = EncryptUtil.hash(password);
			}
			
			// A match against the stored value, or against the hash of the stored value, is
			// accepted.
			if( !userdto.getPassword().equals(password) && !EncryptUtil.hash(userdto.getPassword()).equals(password) ) {

				return XMLTransUtil.toXML("11010003", "密码错误!");
			}
		}
		
		int usertype = userdto.getUsertype();
		
		DicRangeDTO upagencyDto = null;
		/*显示所属单位的名称              所属省*/
		if( 1 == usertype
			|| -1 == usertype
			|| -2 == usertype
			|| -3 == usertype
		){
			/*-1省级用户,1省财政厅用户,-2省级部门用户，-3省级机构用户*/
			upagencyDto = caUtil.getDrByGuid( caUtil.getProvinceElementCode(),userdto.getUpagencyid());

		} else if(usertype == 0
			   || 2 == usertype
		){
			/*0本级用户,2本级部门用户*/
			upagencyDto = caUtil.getDrByGuid( caUtil.getAgencyElementCode(),userdto.getUpagencyid());
		}

		// When no dictionary entry is found, upagencyCode is set to null.
		userdto.setUpagencyCode(upagencyDto == null ? null:upagencyDto.getCode());
   
		NewUserDTO nd = new NewUserDTO();
		
		// Matching fields are copied into NewUserDTO, the type that is written into the reply.
		MapTransUtil.parse2StandtarDTO( userdto, nd);
		
		return XMLTransUtil.toXML("00000001", "调用成功", NewUserDTO.class, nd);
	}
}
