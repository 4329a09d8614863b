/*
 * Page component that serves dataset range records to a client script. Query methods read through
 * an injected DAO or through a service fetched by bean id, and wrap results in a RecordSet. The
 * add method builds a DTO from request values, and loadComponent adds nothing to the component
 * configuration.
 */
package gov.calridor.fasp2.dic.dataset.rangeservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataset.dao.DataSetRangeDao;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.framework.util.SQLUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "fasp2.dic.dataset.datasetrangepageservice",viewid = "fasp2.dic.dataset.datasetrangepageservice",id = "datasetrangepage",jsLib = "/fasp/dic/dataset/datasetrange.js",jsObjectName = "Ext.lt.ca.datasetrange")
public class DataSetRangePageService extends AbstractComponentService{

	/**
	 * The service is fetched by bean id on every call instead of being held in a field.
	 */
	private DataSetRangeService getDataSetRangeService(){
		return (DataSetRangeService) ServiceFactory.getBean("fasp2.dic.dataset.range.service");
	}
	/**
	 * Stays null until the setter runs, so the DAO-backed methods fail with a NullPointerException
	 * if nothing is injected.
	 */
	private DataSetRangeDao dataSetRangeDao = null;
	/**
	 * @return the dataSetRangeDao
	 */
	public DataSetRangeDao getDataSetRangeDao() {
		return dataSetRangeDao;
	}
	/**
	 * @param dataSetRangeDao the dataSetRangeDao to set
	 */
	public void setDataSetRangeDao(DataSetRangeDao dataSetRangeDao) {
		this.dataSetRangeDao = dataSetRangeDao;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return config;
	}
	public List<Map> getAllDataSetRanges() throws AppException{
		return getDataSetRangeDao().getAllDataSetRanges();
		
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<Map> getDataSetRangeBySql(HashMap hm) throws AppException{
		// The caller's "wheresql" entry goes through SQLUtil.checkCondition before the DAO sees
		// it.
		String wheresql =SQLUtil.checkCondition((String)hm.get("wheresql"));
		List datalist = getDataSetRangeDao().getDataSetRangeBySql(wheresql);
		RecordSet rs = new RecordSet();
		// A null or empty DAO result gives an empty RecordSet, not null.
		if(datalist != null && datalist.size()>0){
			
			rs.addAll(datalist);
		}
		return rs;
		
	}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List getDataSetRangeByGUID(HashMap hm) throws AppException{
		// The "guid" entry becomes the first service argument and "dsguid" the second.
		String datasetguid = (String)hm.get("guid");
		String datasetrangeid = (String)hm.get("dsguid");
		
		DataSetRangeDTO dataSetRangeDTO= getDataSetRangeService().getDataSetRangeByGuid(datasetguid,datasetrangeid);
	
		RecordSet rs = new RecordSet();
		// The result is a one-element RecordSet when found and null otherwise, so callers must
		// check for null.
		if(dataSetRangeDTO != null){
			rs.add(dataSetRangeDTO);
			return rs;	
		}else
			return null;
	}
	
	/*
	 * 新增值域
	 */
	public void addDataSetRange(HashMap hm) throws AppException{
		
		DataSetRangeDTO dataSetRangeDTO = new DataSetRangeDTO();
		// Request entries are copied first, so the setters below override any client-supplied
		// guid, dsguid, status, isleaf or levelno.
		dataSetRangeDTO.putAll(hm);
		// A fresh UUID per call keeps repeated submissions distinct.
		dataSetRangeDTO.setGuid(StringUtil.createUUID());
		dataSetRangeDTO.setDsguid("E10F7C4780BA696102D8F517910B791D");
		dataSetRangeDTO.put("status", DicEnum.DIC_WORK.toString());
		// A new range starts as a leaf at level 1.
		dataSetRangeDTO.setIsleaf("1");
		SimpleDateFormat sdf =new SimpleDateFormat("yyyyMMddHHmmss");
		sdf.format(new Date());
		dataSetRangeDTO.setLevelno("1");
	}
}
