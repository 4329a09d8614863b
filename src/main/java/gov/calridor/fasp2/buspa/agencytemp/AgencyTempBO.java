/*
 * Manages temporary agency records in FASP_T_PUBAGENCYTEMP and hands all reads and writes to an
 * injected DAO. saveAgency fills the fixed tree fields and context values, then inserts.
 * deleteAgencyByGuids first looks up the accounting tables and runs checkData; it deletes only
 * when that check returns an empty message. getVodSql builds the datatable query from the optional
 * filter values.
 */
package gov.calridor.fasp2.buspa.agencytemp;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.busfw.ui.datatable.AbstractDatatableQueryData;
import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.gl.acctsysset.IAcctSysSetService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
  * The Business Entity Agency
  */
public class AgencyTempBO extends AbstractDatatableQueryData implements Serializable {

    /**
     * The DAO is injected by name, and every data access in this class goes through it.
     */
    @Resource(name = "buspa.agencytemp.AgencyTempDAO")
	private AgencyTempDAO agencyTempDAO;
	
	/**
	 * 获取机构信息列表
	 * @param finintorgGuid
	 * @return
	 * @throws AppException
	 */
    public List getFinintorgItem(String finintorgGuid) throws AppException {
		return agencyTempDAO.getFinintorgItem(finintorgGuid);
	}
    
	/**
	 * 保存导入单位数据
	 * @param editDataMap
	 * @throws AppException 
	 */
	public void saveAgency(HashMap<String,Object> editDataMap) throws AppException {
		List agencyMapList = new ArrayList();
		// This writes into the caller's map, so the caller sees the new guid. Each record is saved
		// as a top-level leaf: superguid "-1", isleaf 1 and levelno 1.
		editDataMap.put("guid",StringUtil.createUUID());
		editDataMap.put("superguid","-1");
		editDataMap.put("isleaf",1);
		editDataMap.put("levelno",1);
		// These three values overwrite anything the caller put under the same keys.
		editDataMap.put("finintorg",BusPAUtils.getDivision());
		editDataMap.put("appid", SecureUtil.getApp());
		editDataMap.put("acctsystype", BusPAUtils.getAcctsystype());
		agencyMapList.add(editDataMap);
		
		// The DAO takes a list, so the single map is wrapped in a one-element list.
		agencyTempDAO.saveAgency(agencyMapList);
	}
	
	/**
	 * 根据条件查询一次性单位
	 * @param inDataMap
	 * @return
	 * @throws AppException 
	 */
	public List getAgencyForQuery(HashMap<String,Object> inDataMap) throws AppException {
		return agencyTempDAO.getAgencyForQuery(inDataMap);
	}
	
	/**
	 * 对应单位guid删除查询到的一次性单位信息
	 * @param guids，单位guid列表
	 * @return
	 * @throws AppException 
	 */
	public String deleteAgencyByGuids(List guids) throws AppException {
		IAcctSysSetService iAcctSysSetService = (IAcctSysSetService) ServiceFactory.getBean("fasp2.gl.acctsysset.AcctSysSetService");
    	// These accounting table names are what checkData inspects for references to the agencies
    	// being deleted.
    	List<Map<String, String>> tableList = iAcctSysSetService.getGlSysTablesByType(SecureUtil.getApp(), BusPAUtils.getAcctsystype(),1);//查询账务表名
		String msg = checkData(tableList,guids);
		
		// Any non-empty message means nothing is deleted, and the message is returned to the
		// caller.
		if(msg.equals("")){
			agencyTempDAO.deleteAgencyByGuids(guids);
		}
		return msg;
	}
	
	/**
	 * 检查单位信息是否可以删除
	 */
	public String checkData(List tableList,List agencyguidList) throws AppException {
		return agencyTempDAO.checkData(tableList,agencyguidList);
	}

	@Override
	public String getVodSql(Map sqlmap) throws AppException {
		// The filter values come from the "queryConfig" map inside sqlmap.
		Map inDataMap = (Map)sqlmap.get("queryConfig");//根据输入参数组合sql
    	// "where 1=1" lets each filter be appended with " and", whichever filters are present.
    	String condition = "where 1=1";
    	
		String code = (String)inDataMap.get("code");
		String name = (String)inDataMap.get("name");
		String bankno = (String)inDataMap.get("bankno");
		String bankname = (String)inDataMap.get("bankname");
		String bankaccount = (String)inDataMap.get("bankaccount");
		String bankaccountname = (String)inDataMap.get("bankaccountname");
		// 单引号转义，防止拼接的条件值破坏sql
		if(code!=null&&!code.equals(""))condition += " and t.code like'%"+code.replace("'", "''")+"%'";
		if(name!=null&&!name.equals(""))condition += " and t.name like'%"+name.replace("'", "''")+"%'";
		if(bankno!=null&&!bankno.equals(""))condition += " and t.bankno like'%"+bankno.replace("'", "''")+"%'";
		if(bankname!=null&&!bankname.equals(""))condition += " and t.bankname like'%"+bankname.replace("'", "''")+"%'";
		if(bankaccount!=null&&!bankaccount.equals(""))condition += " and t.bankaccount like'%"+bankaccount.replace("'", "''")+"%'";
		if(bankaccountname!=null&&!bankaccountname.equals(""))condition += " and t.bankaccountname like'%"+bankaccountname.replace("'", "''")+"%'";
		
		// All filters are ANDed, so a row must contain every given value as a substring of its
		// column.
		return "select t.GUID,t.CODE,t.NAME,t.SUPERGUID,t.ISLEAF,t.LEVELNO,t.PINYIN,t.bankno,t.BANKNAME,t.BANKACCOUNT,t.BANKACCOUNTNAME,t.FININTORG from FASP_T_PUBAGENCYTEMP t "+condition;
	}
}
