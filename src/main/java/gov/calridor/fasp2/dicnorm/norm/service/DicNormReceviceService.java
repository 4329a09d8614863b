/*
 * Serves the receive side of norm versions by handing version queries, table creation and
 * deletion, and commits to the injected NormDao. It also resolves administrative-division codes
 * against the "ADMDIV" dataset through a data-set service. The division helpers drop a trailing
 * "00" from each code before the lookup, then select codes by their level number. Where-clauses
 * built from caller input pass through escapeSql before they are concatenated.
 */
package gov.calridor.fasp2.dicnorm.norm.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dicnorm.norm.appexception.NormAppException;
import gov.calridor.fasp2.dicnorm.norm.dao.NormDao;
import gov.calridor.fasp2.dicnorm.norm.dto.NormStateDTO;
import gov.calridor.fasp2.dicnorm.util.DicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DicNormReceviceService implements IDicNormReceviceService{
	private NormDao dao;
	/**
	 * Looked up from ServiceFactory when the instance is constructed, not injected like dao, so
	 * the bean must already be registered at that time.
	 */
	IDataSetService dataSetService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");

	public NormDao getDao() {
		return dao;
	}

	public void setDao(NormDao dao) {
		this.dao = dao;
	}

	public List getRecNormByVersion(String province)
			throws NormAppException, AppException {
		return dao.getRecNormByVersion(province);
	}

	public List<NormStateDTO> getAllReceiveVersions() throws AppException{
		return dao.getAllReceiveVersions();
	}
	
	public List<NormStateDTO> getReceiveVersionsBySql(String whereSql)throws AppException{
		return dao.getReceiveVersionsBySql(whereSql);
	}
	public boolean createCeiveTable(String tableName) throws AppException{
		return dao.createReceiveTable(tableName);
	}
	public boolean deleteLockTable(String tableName) throws AppException{
		return dao.deleteLockTable(tableName);
	}
	
	/**
	 * Deletes the version's rows in the order column, element, dataset, then the version record,
	 * and calls clearTables last.
	 */
	public void deleteVersion(String version)throws AppException{
		dao.delNormVersionCol(version);
		dao.delNormVersionDe(version);
		dao.delNormVersionDs(version);
		dao.delNormVersion(version);
		dao.clearTables();
	}
	
	public List<String> getAllAdmindivs() throws AppException {
		return dao.getAllAdmindivs();
	}
		
	/**
	 * Keeps the smallest level number seen, starting from a ceiling of 10, together with the
	 * shortened code that produced it. Because the comparison is strict, the first code at a given
	 * level wins a tie. Example: levels 3, 2, 2 give "levelno"="2" and the code of the first
	 * level-2 entry. If no level is below 10, the map holds only "levelno"="10" and has no
	 * "admindiv" key.
	 */
	public Map<String,String> getHighestLevelWithAdmindiv() throws AppException{
		List<String> admindivList=getAllAdmindivs();
		Map<String,String> admindivMap = new HashMap<String,String>();
		Integer maxLevel = 10;
		for(String admindiv:admindivList){
			// A trailing "00" is cut before the lookup, e.g. "330100" becomes "3301", and the
			// shortened form is what gets stored.
			if(admindiv.endsWith("00"))
				admindiv = admindiv.substring(0,admindiv.length()-2);
			DicRangeDTO rangeDTO=dataSetService.getRangeByElementcode("ADMDIV", admindiv);
			String levelno=rangeDTO.getLevelno();
			if(Integer.parseInt(levelno)<maxLevel){
				maxLevel = Integer.parseInt(levelno);
				admindivMap.put("admindiv", admindiv);
			}
		}
		admindivMap.put("levelno",maxLevel+"");
		return admindivMap;
		
	}

	/**
	 * Collects the shortened codes whose level is exactly the string "3"; a level stored as "03"
	 * would not match.
	 */
	public List<String> getMunicipalAdmindivs()throws AppException{
		List<String> admindivList=getAllAdmindivs();
		List<String> municipalList = new ArrayList<String>();
		for(String admindiv:admindivList){
			if(admindiv.endsWith("00"))
				admindiv = admindiv.substring(0,admindiv.length()-2);
			DicRangeDTO rangeDTO=dataSetService.getRangeByElementcode("ADMDIV", admindiv);
			String levelno=rangeDTO.getLevelno();
			if("3".equals(levelno)){
				municipalList.add(admindiv);
			}
		}
		return municipalList;
	}
	
	/**
	 * The child level is derived from the parent's own level. Example: supercode "33" at level 2
	 * gives code like '33%', levelno='3' and code <> '3300'.
	 */
	public List<DicRangeDTO> getProvinceBysupercode(String supercode)throws AppException{
		DicRangeDTO rangeDTO = dataSetService.getRangeByElementcode("ADMDIV", supercode);
		String levelno = rangeDTO.getLevelno();
		Integer subLeve = Integer.parseInt(levelno)+1;
		String code = escapeSql(supercode);
		String wheresql = " code like '"+code+"%' and levelno='"+subLeve+"' and code <> '"+code+"00' ";
		return dataSetService.getRangesByWhereSql("ADMDIV", wheresql);
	}
	
	/**
	 * Same filter as getProvinceBysupercode, but with level 3 fixed, so the supercode's own level
	 * is never looked up.
	 */
	public List<DicRangeDTO> getMunicipalProvince(String supercode) throws AppException{
		String code = escapeSql(supercode);
		String wheresql = " code like '"+code+"%' and levelno = 3 and code <> '"+code+"00' ";
		return dataSetService.getRangesByWhereSql("ADMDIV", wheresql);
	}
		
	public NormStateDTO getReveiveByVersionProvince(String version,String toProvince)throws AppException{
		return dao.getReceiveByVersion(version, toProvince);
	}
	
	public void commit()throws AppException{
		dao.commit();
	}
	
	public List<NormStateDTO>  getReceiveVersionsByTargetprovince(String targetprovince) throws AppException{
		// Fails before any query when DicUtil.checkIsNull reports the code as empty.
		if(DicUtil.checkIsNull(targetprovince)){
			throw new AppException("所选财政编码为空", "所选财政编码为空");
		}else{
			return dao.getReceiveByTargetprovince(targetprovince);
		}
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value){
		// A null value passes through unchanged; for example, a'b becomes a''b.
		return value == null ? null : value.replace("'", "''");
	}
}
