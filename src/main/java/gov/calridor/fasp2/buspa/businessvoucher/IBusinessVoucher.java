package gov.calridor.fasp2.buspa.businessvoucher;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.bc.dto.BCTypeDTO;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;

import java.util.List;
import java.util.Map;

public interface IBusinessVoucher {
	public List<BusinessVoucherDTO> getBusinessVoucherByAppid(String appid)
			throws AppException;

	public List<BusinessVoucherDTO> getBusinessVoucherByGuid(String guid)
			throws AppException;

	/**
	 * 根据单据定义的GUID获单据数据
	 * 
	 * @param guid
	 * @param mouldid 模板类型：1。实体表式2.自由表式
	 * @return
	 * @throws AppException
	 */
	public List<BusinessVoucherDTO> getBusinessVoucherByGuid(String guid,String mouldid)
			throws AppException;

	/**
	 * 根据单据定义的编号获单据数据
	 * 
	 * @param vchtypeid
	 * @return
	 * @throws AppException
	 */
	public BusinessVoucherDTO getBusinessVoucherByVchtypeid(String vchtypeid)
			throws AppException;

	public List<BusinessVoucherDTO> getBusinessVoucherBySql(String sql)
			throws AppException;

	public List<DicColumnDTO> getBusinessVoucherColumnByGuid(String guid)
			throws AppException;

	public String getBusinessVoucherTablecodeByGuid(String guid)
			throws AppException;

	public List<Map> getBusinessVoucherTree() throws Exception;

	public List<Map> getBusinessVoucherTreeByAppid(String appid)
			throws Exception;

	public List<Map> getBusinessVoucherTreeByMouldids(List mouldids, String appid)
			throws Exception;

	public String getMouldidByVchtypeid(String appid)
			throws Exception;

	public String getMenuUrlByVchtypeid(String vchtypeid, String mouldid)
			throws AppException;

	public BCTypeDTO getBCTypeByGuid(String guid) throws AppException;

	public BCTypeDTO getBCTypeByBCGuid(String bcGuid) throws AppException;

	public BCTypeDTO getBCTypeByGuid(String appid,int bc_flag) throws AppException;

	public List getBCTypeList(String appid) throws AppException;

	public int getBgtDocnotypeByGuid(String bcGuid) throws AppException;
	
	
	/**
	 * 根据业务凭证定义GUID获取单据卡片类型
	 * 
	 * @param appid
	 * @param guid 业务凭证定义GUID
	 * @param mouldid 1 实体表式；2 自由表式；3 制度发文公文
	 * @return
	 * @throws AppException
	 */
	public Map<String,String> getMappingRuleMainelementcode(String appid,String guid,String mouldid)  throws AppException ;
	
	/**
	 * 生成范围规则
	 * 
	 * @param appid
	 * @param guid
	 * @param mouldid
	 * @return
	 * @throws AppException
	 */
	public String getScopeRuleWhereSql(String appid,String guid,String mouldid) throws AppException ;
	
	/**
	 * 获取匹配规则
	 * 
	 * @param appid
	 * @param guid
	 * @param mouldid
	 * @return
	 * @throws AppException
	 */
	public String getMappingRuleWhereSql(String appid,String guid,String mouldid,Map<String,List> matchingdata,String matchingscope) throws AppException ;
	
	/**
	 * 获取查询规则
	 * 
	 * @param appid
	 * @param guid
	 * @param mouldid
	 * @return
	 * @throws AppException
	 */
	public String getRuleWhereSql(String appid,String guid,String mouldid,Map<String,List> matchingdata,String querymatchingrule) throws AppException ;
	
	/**
	 * 根据当前单据的vchtypeid查出来对应的数据维护的模板id
	 * @param vchtypeid
	 * @return
	 * @throws AppException
	 */
	public String getMouldidForShowTableNumber(String vchtypeid, int flag) throws AppException ;
	
	public List getBCTypeList(String appid,String bcType) throws AppException;
	
}
