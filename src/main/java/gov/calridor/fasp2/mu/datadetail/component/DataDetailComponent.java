/*
 * Backs the data-detail page component, which edits the column definitions belonging to one
 * data-info record chosen by the request parameter guid. loadComponent reads that guid, keeps it
 * in a field and puts the record's code and name into the config. getDataDetail and savaDetail
 * then act on the kept guid, so loadComponent has to run first on the same instance.
 * getAllDataElement builds a flat type/element list from the dictionary service, and checkCols
 * passes a column guid to the DAO's reference check.
 */
package gov.calridor.fasp2.mu.datadetail.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.dic.dataelement.typeservice.IDataElementTypeService;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.mu.datadetail.dao.DataDetailDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The serviceid here is the same one DataDetailPage declares for its second component, which is
 * how that page reaches these methods.
 */
@PageComponent(serviceid = "mu.dataDetail.DataDetailService", viewid = "fasp2.mu.dataDetail.DataDetailService", 
	   jsLib = "/fasp/mu/dataDetail/dataDetail.js",
	   jsObjectName = "Ext.lt.mu.DataDetailService")
public class DataDetailComponent extends AbstractComponentService{

	private IDataElementTypeService dataElementTypeService = 
		(IDataElementTypeService)ServiceFactory.getBean("fasp2.dic.dataelement.type.service");
	private DataDetailDao dataDetailDao = (DataDetailDao)ServiceFactory.getBean("mu.dataDetail.DataDetailDao");
	/**
	 * Null until loadComponent runs; each later load overwrites it, and getDataDetail and
	 * savaDetail read it as the info guid.
	 */
	private String guid = null;
	
	@SuppressWarnings("unchecked")
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		
		request.setAttribute("tilte", "数据存储标准定义");
		guid = this.getRequest().getParameter("guid");
		// Rows carry code and name from FASP_T_MUDATAINFO; an unknown guid yields an empty list.
		List dataInfo = dataDetailDao.getDataInfoByGuid(guid);
		config.put("dataInfo", dataInfo);
		return config;
	}
	
	/**
	 * Returns one flat list where a type row is [guid, name, parent, guid] and is followed
	 * directly by its element rows [code, name, type guid, elementcode, format]; only types whose
	 * guid starts with "1" or "3" are used.
	 */
	public List<List<String>> getAllDataElement() throws AppException{
		
        List<DataElementTypeDTO> deTypeList = dataElementTypeService.getAllDataElementType();
        List<List<String>> ndetList = new ArrayList<List<String>>();
        for (int i = 0; i < deTypeList.size(); i++) {
        	DataElementTypeDTO detDTO = deTypeList.get(i);
            if(detDTO.getGuid().startsWith("1")||detDTO.getGuid().startsWith("3")){ 
            	List<String> detList = new ArrayList<String>();
	            detList.add(detDTO.getGuid());
	            detList.add(detDTO.getName());
	            // A top-level type gets parent "0" instead of the literal root value.
	            if ("root".equalsIgnoreCase(detDTO.getSuperguid())) {
	                detList.add("0");
	            } else {
	                detList.add(detDTO.getSuperguid());
	            }
	            detList.add(detDTO.getGuid());
	            ndetList.add(detList);
	            // Root types contribute only their own row; elements are read only for non-root
	            // types.
	            if (!"root".equalsIgnoreCase(detDTO.getSuperguid())) {
	                List<DataElementDTO> deList = dataElementTypeService.getDataElementsByDeTypeGuid(detDTO.getGuid());
	                for (int j = 0; j < deList.size(); j++) {
	                    DataElementDTO deDTO = deList.get(j);
	                    // Elements whose status is DIC_STOP are left out.
	                    if (deDTO.getStatus() != DicEnum.DIC_STOP) {
	                        List<String> dicdeList = new ArrayList<String>();
	                        dicdeList.add(deDTO.getCode());
	                        dicdeList.add(deDTO.getName());
	                        dicdeList.add(detDTO.getGuid());
	                        dicdeList.add(deDTO.getElementcode());
	                        dicdeList.add(deDTO.getFormat());
	                        ndetList.add(dicdeList);
	                    }
	                }
	            }
            }
        }
		return ndetList;	 
	}
	
	/**
	 * Loads the detail rows of the kept guid and rewrites islastversion for display: "0" becomes
	 * "是", "1" becomes "否", and any other value is left as it is.
	 */
	public RecordSet getDataDetail(){
		
		RecordSet recordset = new RecordSet();
		List<Map> dataDetail = dataDetailDao.getDataDetailByGuid(guid);
		for (Map m : dataDetail){
			String islastversion = m.get("islastversion").toString(); 
			if (islastversion == "0" || islastversion.equals("0")){
				m.put("islastversion", "是");
			}else if (islastversion == "1" || islastversion.equals("1")) {
				m.put("islastversion", "否");
			}
		}
		recordset.addAll(dataDetail);
		return recordset;
	};
	
	@SuppressWarnings("unchecked")
	public void savaDetail(HashMap map) throws AppException{
		
		// The "data" entry is the full submitted column list; the DAO inserts rows without guid,
		// updates rows with one, and deletes stored rows that are absent.
		List<Map> datas = (List<Map>)map.get("data");
		dataDetailDao.savaDataDetail(datas,guid);
	}
	
	/**
	 * 检查字段引用
	 * @param map
	 * @return
	 */
	public boolean checkCols(HashMap map){
		// With no guid in the map there is nothing to check, so true is returned.
		if(map.get("guid")!=null){
			String guid = map.get("guid").toString();
			return dataDetailDao.checkCols(guid);
		}else{
			return true;
		}
		
	}
}
