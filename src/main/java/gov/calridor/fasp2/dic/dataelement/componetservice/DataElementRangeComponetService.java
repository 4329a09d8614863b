/*
 * Prepares the detail page for one data element and adds lists of where that element is already
 * used: child elements that extend it, and table columns that reference it. Both lists are flat,
 * with three strings per use. Each goes into the config only when non-empty, so the page finds no
 * key when nothing uses the element. getDicTableUsedDetail finds the columns through the fasp2.dao
 * bean and the named SQL statement dictable.deid.
 */
package gov.calridor.fasp2.dic.dataelement.componetservice;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataelement.typeservice.IDataElementTypeService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

@PageComponent(serviceid="fasp2.dic.dataelementrangecomponetservice", viewid="dataelementrangecomponetview",
jsLib="/fasp/dic/dataelement/dataelementindex.js",
jsObjectName="Ext.lt.dicde.rangeinfo")
public class DataElementRangeComponetService extends AbstractComponentService {

	private Logger logger = Logger.getLogger(DataElementBrowserComponetService.class);
	private IDataElementTypeService detService = (IDataElementTypeService) ServiceFactory.getBean("fasp2.dic.dataelement.type.service");
	private IDataElementService deService=(IDataElementService) ServiceFactory.getBean("fasp2.dic.dataelement.service");
	
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		String guid = request.getParameter("guid");
		String typeguid = request.getParameter("typeguid");
		String doupdate = request.getParameter("doupdate");
		// A missing or empty doupdate is replaced by a fixed default, so the config always carries
		// the key.
		if(doupdate==null||"".equals(doupdate)){
			doupdate = "fasle";
		}
		config.put("doupdate", doupdate);
		List<String> usedDeList = new ArrayList<String>();
		List<String> usedDictableList = new ArrayList<String>();
		if (!DicUtil.checkIsNull(typeguid)){
			config.put("supertypedto", detService.getDataElementTypeByGuid(typeguid));
		}
		if (!DicUtil.checkIsNull(guid)){
			config.put("de", deService.getDataElementByGuid(guid));
			List<DataElementDTO> childDeList = deService.getChildDataElementsByExtendguid(guid);			
			if(childDeList.size()>0){
				for(DataElementDTO dedto : childDeList){
					// A child is listed only when its code, name and elementcode are all
					// non-empty, and then as three consecutive entries in that order, e.g. code1,
					// name1, elementcode1, code2, name2, elementcode2.
					if(!DicUtil.checkIsNull(dedto.getCode())&&
							!DicUtil.checkIsNull(dedto.getName())&&
							!DicUtil.checkIsNull(dedto.getElementcode())){
						usedDeList.add(dedto.getCode());
						usedDeList.add(dedto.getName());
						usedDeList.add(dedto.getElementcode());
					}					
				}
			}
			DataElementDTO dedto = deService.getDataElementByGuid(guid);
			usedDictableList = getDicTableUsedDetail(dedto);
			
		}
		config.put("currentuser", SecureUtil.getCurrentUser());
		config.put("selectprovince", SecureUtil.getUserSelectProvince());
		if(usedDeList.size()>0){
			config.put("useddelist", usedDeList);
		}
		if(usedDictableList.size()>0){
			config.put("useddictablelist", usedDictableList);
		}
		return config;		
	}	
	/**
	 * Runs the dictable.deid query with the element's guid and returns tablecode, table name and
	 * columncode as three consecutive entries per row. A row is skipped when the table name lookup
	 * throws or any of the three values is empty, and the list is empty when the query finds
	 * nothing.
	 */
	public List<String> getDicTableUsedDetail(DataElementDTO dedto) throws AppException{
		String deid = dedto.getGuid();		
		List<String> dictableUsedList = new ArrayList<String>();
	    Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		List<Map<String, String>> colList = dao.queryForList(SqlFactory.getSQL("fasp", "dictable.deid"),deid);
		if(colList.size()>0){
			for (Map<String, String> map : colList) {
				String tablecode = map.get("tablecode");
				String tableName = null;
				// A failing getTableName drops only that row, so one unknown table code does not
				// abort the whole list.
				try{
					tableName = dao.getTableName(tablecode);
				}catch(Exception e){
					continue;
				}			
				String columncode = map.get("columncode");
				if(!DicUtil.checkIsNull(tablecode)&&!DicUtil.checkIsNull(tableName)&&!DicUtil.checkIsNull(columncode)){
					dictableUsedList.add(tablecode);
					dictableUsedList.add(tableName);
					dictableUsedList.add(columncode);
				}
				
			}
			return dictableUsedList;
		}else{
			return dictableUsedList;
		}		
	}		
}
