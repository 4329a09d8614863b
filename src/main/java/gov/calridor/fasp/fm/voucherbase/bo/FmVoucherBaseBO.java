/*
 * Manages voucher classes and voucher digests as dictionary element codes through an injected
 * IDictionaryService; the two element codes, the table name and the service must be set through
 * the setters before any call. Creation gives each item a fresh GUID. For classes, creation
 * rejects a code already stored, or repeated earlier in the same batch, for the same
 * account-system type. Class updates check each submitted class against its stored copy and refuse
 * the whole batch if a referenced class had its code changed. Digest update and delete turn
 * service failures into fixed error codes.
 */
package gov.calridor.fasp.fm.voucherbase.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.voucherbase.dto.FmDigestDTO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FmVoucherBaseBO {
	/**
	 * Element codes choose which dictionary element every service call reads or writes; the digest
	 * and class methods differ only in which of these two they pass.
	 */
	private String mydigestElementCode;		//摘要字段映射
	private String myVoucherTypeElementCode;//凭证类别字段映射
	/**
	 * Table name that updateVoucherCls passes to existRefData when it checks whether a class is
	 * referenced.
	 */
	private String strVchTableName;
	//数据字典的接口服务
	private IDictionaryService theIDictionaryService;

	/**
	 * 查询凭证类别信息
	 * @param vchclsid 凭证类别的ID
	 * @return 凭证类别信息的对象DTO
	 * @throws AppException 系统框架异常
	 */
	public FmVoucherClsDTO findVoucherClsByID(int vchclsid) throws AppException {
		FmVoucherClsDTO vchcls = null;
		// The id is joined into the filter as a number; the first match is returned, or null when
		// nothing matches.
		List list = theIDictionaryService.findElementCodeByElement(myVoucherTypeElementCode, FmVoucherClsDTO.class, "vchclsid = " + vchclsid);
		if(list.size()>0){
			vchcls = (FmVoucherClsDTO)list.get(0);
		}
		return vchcls;
	}
	
	/**
	 * 查询凭证类别信息
	 * @return 查询的集合
	 * @throws AppException 系统框架异常
	 */
	public List findAllVoucherCls() throws AppException {
		return theIDictionaryService.findElementCodeByElement(myVoucherTypeElementCode, FmVoucherClsDTO.class, "");
	}
	
	/**
	 * 保存新增的凭证类别信息
	 * @param list	凭证类别集合
	 * @return	凭证类别集合
	 * @throws AppException 系统框架异常
	 */
	public List createVoucherCls(List list) throws AppException{
		for(int i =0;i<list.size();i++){
			FmVoucherClsDTO vchCls =(FmVoucherClsDTO)list.get(i);
			boolean isExist = findFmVoucherClsIsExist(vchCls.getAcctsystypeid(), vchCls.getVchclscode(), 0);
			// Also compares with earlier items in the same list, so two new classes with the same
			// type and code fail together. For example, items 0 and 2 both with type 1 and code
			// "01" make item 2 throw. Two null codes count as equal.
			for(int j = 0; j < i && !isExist; j++){
				FmVoucherClsDTO prevCls = (FmVoucherClsDTO)list.get(j);
				if(prevCls.getAcctsystypeid().intValue() == vchCls.getAcctsystypeid().intValue()
						&& (vchCls.getVchclscode() == null ? prevCls.getVchclscode() == null : vchCls.getVchclscode().equals(prevCls.getVchclscode()))){
					isExist = true;
				}
			}
			if(isExist){
				throw new AppException("0","该凭证类别已存在，请刷新缓存或与管理员联系！","");
			}
			// A GUID is set only after the item passes its check. A later failure leaves earlier
			// items with GUIDs, but nothing is created, because createElementCode runs after the
			// loop.
			String guid = GUIDGenerator.generateGUID();
			vchCls.setGuid(guid);
		}
		return theIDictionaryService.createElementCode(myVoucherTypeElementCode, list);
	}
	
	/**
	 * 修改凭证类别信息
	 * @param list	凭证类别集合
	 * @throws AppException 系统框架异常
	 */
	public void updateVoucherCls(List list) throws AppException {
		// Becomes true once any class whose code changed is found to be referenced.
		boolean b = false;
		StringBuffer strReturnInfo = new StringBuffer();
		for(Iterator iter = list.iterator();iter.hasNext();){
			FmVoucherClsDTO element = (FmVoucherClsDTO) iter.next();
			// A missing stored class is reported as already deleted before its code is compared.
			FmVoucherClsDTO sourceelement = findVoucherClsByID(element.getVchclsid());
			if(sourceelement == null){
				throw new AppException("0","该凭证类别已删除,请刷新缓存或与管理员联系！","");
			}
			// Only a changed code triggers the reference check; a change of name alone skips it.
			if(!element.getVchclscode().equals(sourceelement.getVchclscode())){
				// This header is appended for every changed class, but a name is added only for
				// referenced ones.
				strReturnInfo.append("以下凭证类别信息: " + "\n");
				if (theIDictionaryService.existRefData(strVchTableName, element.getVchclsid()).size() > 0) {
					strReturnInfo.append("凭证类别名称: ").append(sourceelement.getVchclsname()).append("\n");
					b = true;
				}
			}
			// Type 1 looks the class up by id within the submitted account-system type, so a class
			// whose type differs from the stored one also fails here.
			boolean isExist = findFmVoucherClsIsExist(element.getAcctsystypeid(), String.valueOf(element.getVchclsid()), 1);
			if(!isExist){
				throw new AppException("0","该凭证类别已删除,请刷新缓存或与管理员联系！","");
			}
		}
		// The trailer is always appended, but the message is used only when b is set.
		strReturnInfo.append("已经被引用，不允许被修改");
		if(b){
			HashMap hmErr = new HashMap();
			hmErr.put("<error>",strReturnInfo.toString());
			// The full message goes under the "<error>" key, and nothing is written for any item
			// in the list.
			throw new AppException("61022",hmErr,"");
		}
		theIDictionaryService.updateElementCode(myVoucherTypeElementCode, list);
	}
	
	/**
	 * 删除凭证类别信息
	 * @param list	凭证类别集合
	 * @throws AppException 系统框架异常
	 */
	public void deleteVoucherCls(List list) throws AppException {
		theIDictionaryService.deleteElementCode(myVoucherTypeElementCode, list);
	}

	/**
	 * 查询摘要信息
	 * @return 查询摘要的集合
	 * @throws AppException 系统框架异常
	 */
	public List findAllVoucherDigest() throws AppException {
		return theIDictionaryService.findElementCodeByElement(mydigestElementCode, FmDigestDTO.class, "");
	}
	
	/**
	 * 保存新增的摘要信息
	 * @param list	摘要集合
	 * @return	摘要的集合
	 * @throws AppException 系统框架异常
	 */
	public List createVoucherDigest(List list) throws AppException{
		for(int i =0;i<list.size();i++){
			FmDigestDTO digest =(FmDigestDTO)list.get(i);
			// Digests get new GUIDs with no duplicate check.
			String guid = GUIDGenerator.generateGUID();
			digest.setGuid(guid);
		}
		return theIDictionaryService.createElementCode(mydigestElementCode, list);
	}
	
	/**
	 * 保存修改的摘要信息
	 * @param list	摘要的集合
	 * @throws AppException 系统框架异常
	 */
	public void updateVoucherDigest(List list) throws AppException {
		try {
			theIDictionaryService.updateElementCode(mydigestElementCode, list);
		} catch (AppException e) {
			throw new AppException("60401");
		}catch (NullPointerException e){
			throw new AppException("60401");
		}
	}
	
	/**
	 * 删除摘要信息
	 * @param list	 摘要集合
	 * @throws AppException	系统框架异常
	 */
	public void deleteVoucherDigest(List list) throws AppException {
		try {
			theIDictionaryService.deleteElementCode(mydigestElementCode, list);
		} catch (AppException e) {
			// Only AppException is mapped here, and the original exception is not kept.
			throw new AppException("60402");
		}
	}
	//根据账套类型查询凭证摘要
	public List findVoucherDigestByAcctSysTypeID( int acctsystype) throws AppException {
		return theIDictionaryService.findElementCodeByElement(mydigestElementCode, FmDigestDTO.class, " acctsystypeid = "+acctsystype);
	}
	/**
	 * 查询摘要字段映射
	 * @return	摘要字段映射
	 */
	public String getMydigestElementCode() {
		return mydigestElementCode;
	}

	/**
	 * 修改摘要字段映射
	 * @param mydigestElementCode	 摘要字段映射
	 */
	public void setMydigestElementCode(String mydigestElementCode) {
		this.mydigestElementCode = mydigestElementCode;
	}

	/**
	 * 查询凭证类别映射信息
	 * @return 凭证类别映射信息
	 */
	public String getMyVoucherTypeElementCode() {
		return myVoucherTypeElementCode;
	}

	/**
	 * 修改凭证类别映射信息
	 * @param myVoucherTypeElementCode	凭证类别映射信息
	 */
	public void setMyVoucherTypeElementCode(String myVoucherTypeElementCode) {
		this.myVoucherTypeElementCode = myVoucherTypeElementCode;
	}

	/**
	 * 查询数据字典接口服务
	 * @return	数据字典接口服务
	 */
	public IDictionaryService getTheIDictionaryService() {
		return theIDictionaryService;
	}

	/**
	 * 保存数据字典接口服务
	 * @param theIDictionaryService	数据字典接口服务
	 */
	public void setTheIDictionaryService(IDictionaryService theIDictionaryService) {
		this.theIDictionaryService = theIDictionaryService;
	}
	
	/**
	 * 判断该凭证类别是否存在
	 * @param acctSysTypeId	账套类型ID
	 * @throws AppException	系统框架异常
	 * @return	有此凭证信息返回true 否则返回false
	 */
	@SuppressWarnings("rawtypes")
	private boolean findFmVoucherClsIsExist(int acctSysTypeId,String columnValue,int type) throws AppException{
		// For type 0, account type 3 and code A'B, the filter becomes: acctsystypeid=3 AND
		// vchclscode='A''B'.
		StringBuffer filter = new StringBuffer(200);
		filter.append("acctsystypeid=" + acctSysTypeId);
		filter.append(" AND ");
		if(type==0){
			//转义单引号，防止拼接的过滤条件被篡改
			filter.append(" vchclscode='"+(columnValue == null ? null : columnValue.replace("'", "''"))+"'");
		}else{
			filter.append(" vchclsid="+columnValue);
		}
		// Only whether any row comes back matters, so no DTO class is passed.
		List fmVoucherDTOs = theIDictionaryService.findElementCodeByElement(myVoucherTypeElementCode,filter.toString());
		if(fmVoucherDTOs==null||(fmVoucherDTOs!=null&&fmVoucherDTOs.isEmpty())){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 根据账套类型Id查询凭证类别
	 * @param acctsystypeid	账套类型Id
	 * @return	凭证类别集合
	 * @throws AppException 系统框架异常
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List findFmVoucherClss(int acctsystypeid) throws AppException{
		// Loads every class and filters in memory by account-system type. The result is an empty
		// list, not null, when nothing is loaded or nothing matches.
		List allVchclss = findAllVoucherCls();
		List vchclss = new ArrayList();
		if(ValidateFmVoucherUtil.isNullOrEmpty(allVchclss)){
			return vchclss;
		}else{
			for(Iterator it = allVchclss.iterator();it.hasNext();){
				FmVoucherClsDTO vchcls=(FmVoucherClsDTO)it.next();
				if(vchcls.getAcctsystypeid().intValue()==acctsystypeid){
					vchclss.add(vchcls);
				}
			}
		}
		return vchclss;
	}

	public String getStrVchTableName() {
		return strVchTableName;
	}

	public void setStrVchTableName(String strVchTableName) {
		this.strVchTableName = strVchTableName;
	}
	
}
