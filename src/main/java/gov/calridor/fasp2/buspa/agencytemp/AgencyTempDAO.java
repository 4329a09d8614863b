/*
 * Reads, writes and deletes one-off agency rows in FASP_T_PUBAGENCYTEMP and checks whether
 * agencies are referenced elsewhere. Queries go through getFasp2DaoSupport, which picks a local or
 * remote query bean. Inserts use the inherited saveAll. The delete and the reference check both
 * build an IN condition from GUIDs whose single quotes are doubled by escapeQuotes.
 */
package gov.calridor.fasp2.buspa.agencytemp;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.IFasp2QueryDaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgencyTempDAO extends Fasp2DaoSupport {
	
	/**
	 * When the running app id contains "buspa", the local "fasp2.dao" bean is used. Otherwise the
	 * remote query bean registered for "buspa" is used, so reads reach the same data from another
	 * app.
	 */
	private IFasp2QueryDaoSupport getFasp2DaoSupport(){
		String appid = "buspa";
		if (LoadAppidFactory.newInstance().getAppid().contains(appid)){
			return (IFasp2QueryDaoSupport) ServiceFactory.getBean("fasp2.dao");
		}
		else{
			return (IFasp2QueryDaoSupport) ServiceFactory.getBean("fasp2.client.querydao",appid);
		}
	}
	
	
	/**
	 * 获取机构信息列表
	 * @param finintorgGuid
	 * @return
	 * @throws AppException
	 */
    public List getFinintorgItem(String finintorgGuid) throws AppException {
		String sql = "select t.GUID,t.CODE,t.NAME,t.SUPERGUID,t.ISLEAF,t.LEVELNO,t.PINYIN,t.BANKNO,t.BANKNAME,t.BANKACCOUNT,t.BANKACCOUNTNAME,t.FININTORG from FASP_T_PUBAGENCYTEMP t where t.FININTORG=?";
		return this.getFasp2DaoSupport().query(sql,new String[]{finintorgGuid},new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 保存导入单位数据
	 * @param agencyMapList
	 * @throws AppException 
	 */
	public void saveAgency(List agencyMapList) throws AppException {
		// An empty list skips the insert entirely.
		if(!agencyMapList.isEmpty()){
            this.saveAll(agencyMapList,"FASP_T_PUBAGENCYTEMP");
		}
	}
	
	/**
	 * 根据条件查询一次性单位
	 * @param inDataMap
	 * @return
	 * @throws AppException 
	 */
	public List getAgencyForQuery(HashMap<String,Object> inDataMap) throws AppException {
		String code = (String)inDataMap.get("code");
		String name = (String)inDataMap.get("name");
		String bankno = (String)inDataMap.get("bankno");
		String bankname = (String)inDataMap.get("bankname");
		String bankaccount = (String)inDataMap.get("bankaccount");
		String bankaccountname = (String)inDataMap.get("bankaccountname");
		String condition = "where 1=1";
		List<String> params = new ArrayList<String>();
		
		// Each non-empty field adds one placeholder and one bound value in the same order, so
		// placeholders and parameters stay aligned. For example, code "01" binds "%01%".
		if(code!=null&&!code.equals("")){condition += " and t.code like ?";params.add("%"+code+"%");}
		if(name!=null&&!name.equals("")){condition += " and t.name like ?";params.add("%"+name+"%");}
		if(bankno!=null&&!bankno.equals("")){condition += " and t.BANKNO like ?";params.add("%"+bankno+"%");}
		if(bankname!=null&&!bankname.equals("")){condition += " and t.bankname like ?";params.add("%"+bankname+"%");}
		if(bankaccount!=null&&!bankaccount.equals("")){condition += " and t.bankaccount like ?";params.add("%"+bankaccount+"%");}
		if(bankaccountname!=null&&!bankaccountname.equals("")){condition += " and t.bankaccountname like ?";params.add("%"+bankaccountname+"%");}
		
		String sql = "select t.GUID,t.CODE,t.NAME,t.SUPERGUID,t.ISLEAF,t.LEVELNO,t.PINYIN,t.BANKNO,t.BANKNAME,t.BANKACCOUNT,t.BANKACCOUNTNAME,t.FININTORG from FASP_T_PUBAGENCYTEMP t "+condition;
		return this.getFasp2DaoSupport().query(sql,params.toArray(new String[0]),new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 对应单位guid删除查询到的一次性单位信息
	 * @param guids，单位guid列表
	 * @throws AppException 
	 */
	public void deleteAgencyByGuids(List guids) throws AppException {
		// GUIDs have their quotes doubled before being turned into the IN condition, because the
		// statement is executed as literal SQL without bound parameters.
		String inSql = createInSql("t.GUID",escapeQuotes(guids));
		String deleteSql = "delete from FASP_T_PUBAGENCYTEMP t where "+inSql;
		this.getFasp2DaoSupport().execute(deleteSql);
	}
	
	/**
	 * 检查单位信息是否可以删除
	 */
	public String checkData(List tableList,List agencyguidList) throws AppException {
		// The dictionary count tells whether a table declares an AGENCYGUID column. The column
		// code is matched in either upper or lower case.
		String isDicSql = "select count(*) from fasp_t_diccolumn t where t.tablecode=? and (t.columncode='AGENCYGUID' or t.columncode='agencyguid')";
		String tablecode = "";
		// The AGENCYGUID IN condition is built once and reused for every table.
		String checkInSql = createInSql("t.AGENCYGUID",escapeQuotes(agencyguidList));
		// Business-table counts go through the query bean of the current app, whose id is
		// lower-cased. The dictionary lookup instead uses getFasp2DaoSupport.
		IFasp2QueryDaoSupport ywDao = (IFasp2QueryDaoSupport) ServiceFactory.getBean("fasp2.client.querydao",SecureUtil.getApp().toLowerCase());
		
		for(int i=0; i<tableList.size(); i++){
			Map tableMap = (Map)tableList.get(i);
			tablecode = (String)tableMap.get("tablecode");
			int agencyguidSum = this.getFasp2DaoSupport().queryForInt(isDicSql,tablecode);
			
			// Only tables whose dictionary entry has an AGENCYGUID column are counted, so tables
			// without that column are never queried for it.
			if (agencyguidSum != 0){
				String checkDataSql = "select count(*) from " + tablecode + " t where " + checkInSql;
				int isUseAgencySum = ywDao.queryForInt(checkDataSql);
				if (isUseAgencySum != 0){
					// The scan stops at the first table holding any of the GUIDs, and this message
					// blocks the delete.
					return "删除的数据中含有业务已使用的一次性单位，不能删除！";
				}
			}
		}
		
		// An empty string means no listed table references the GUIDs. This includes an empty table
		// list, which lets the delete proceed.
		return "";
		
	}
	
	/**
	 * 单引号转义，防止拼接的条件值破坏sql
	 */
	private List escapeQuotes(List values) {
		// A null list is passed through as null. Non-String elements are copied unchanged.
		if (values == null) {
			return null;
		}
		List<Object> result = new ArrayList<Object>();
		for (Object value : values) {
			result.add(value instanceof String ? ((String) value).replace("'", "''") : value);
		}
		return result;
	}
}
