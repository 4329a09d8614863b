/*
 * Serves the issuing side of norm packages by passing calls to the injected NormDao. It queries
 * issued state records for a version, lists the version strings of every stored norm version,
 * creates the send table, and removes lock tables. The collaborators are injected through setters,
 * and none of the methods keeps state between calls.
 */
package gov.calridor.fasp2.dicnorm.norm.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dicnorm.dataset.rule.impl.DataSetRuleService;
import gov.calridor.fasp2.dicnorm.dataset.service.impl.DataSetService;
import gov.calridor.fasp2.dicnorm.dataset.service.impl.StructureService;
import gov.calridor.fasp2.dicnorm.norm.appexception.NormAppException;
import gov.calridor.fasp2.dicnorm.norm.dao.NormDao;
import gov.calridor.fasp2.dicnorm.norm.dto.NormStateDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.NormVersionDTO;

import java.util.ArrayList;
import java.util.List;

public class DicnormXiaFaService implements IDicnormXiaFaService{
	private NormDao dao;
	private DataSetService dsService;
	private IDicTableQueryService tablequery;
	private StructureService stuService;
	private DataSetRuleService dsrule;
	private static final String L_NORM_VERSION = "999999999";
	private static final String NORM_DE_TABLECODE="FASP_T_NORMDE";//规范数据元表
	private static final String NORM_DE_TABLECODS="FASP_T_NORMDS";//规范数据集表

	public NormDao getDao() {
		return dao;
	}

	public void setDao(NormDao dao) {
		this.dao = dao;
	}

	public DataSetService getDsService() {
		return dsService;
	}



	public void setDsService(DataSetService dsService) {
		this.dsService = dsService;
	}



	public IDicTableQueryService getTablequery() {
		return tablequery;
	}



	public void setTablequery(IDicTableQueryService tablequery) {
		this.tablequery = tablequery;
	}



	public StructureService getStuService() {
		return stuService;
	}



	public void setStuService(StructureService stuService) {
		this.stuService = stuService;
	}



	public DataSetRuleService getDsrule() {
		return dsrule;
	}



	public void setDsrule(DataSetRuleService dsrule) {
		this.dsrule = dsrule;
	}



	public List<NormStateDTO> getDicNormByVersion(String version)throws NormAppException, AppException{
		return dao.getDicNormByVersion(version);
	}

	/**
	 * Copies each NormVersionDTO's version string into a new raw list in DAO order, keeping
	 * duplicates. When the DAO returns an empty list, the result is a new empty list, not null.
	 */
	public List getNormVersionList()throws NormAppException, AppException{
		List list = new ArrayList();
		List<NormVersionDTO> nvList = dao.getAllNormVersion();
		if (nvList.size()>0){
			for (NormVersionDTO vnDTO :nvList){
				list.add(vnDTO.getVersion());
			}
			return list;
		} 
		return list;
	}


	/**
	 * Returns the DAO's boolean unchanged, so the meaning of false is set by
	 * NormDao.createSendTable.
	 */
	public boolean createSendTable(String tableName)throws AppException{
		return dao.createSendTable(tableName);
	}
		
	
	/**
	 * Takes the table name as given and returns the DAO's result.
	 */
	public boolean deleteLockTable(String tableName)throws AppException{
		return dao.deleteLockTable(tableName);
	}
	
}
