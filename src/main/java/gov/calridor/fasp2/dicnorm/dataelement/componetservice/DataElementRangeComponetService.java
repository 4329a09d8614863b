/*
 * Page component for the data element range view. loadComponent copies request parameters into the
 * config map and adds the parent type, the data element and the code, name and elementcode of its
 * child elements, plus the current user. When no usable normversion is passed, both the element
 * and its children are read at the fixed version from getVersion. getDicTableUsedDetail separately
 * lists the dictionary table columns that reference a data element.
 */
package gov.calridor.fasp2.dicnorm.dataelement.componetservice;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dicnorm.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dicnorm.dataelement.typeservice.IDataElementTypeService;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

@PageComponent(serviceid = "fasp2.dicnorm.dataelementrangecomponetservice", viewid = "dataelementrangecomponetview", jsLib = "/fasp/dicnorm/dataelement/dataelementindex.js", jsObjectName = "Ext.lt.dicnormde.rangeinfo")
public class DataElementRangeComponetService extends AbstractComponentService {
	
	private Logger logger = Logger.getLogger(DataElementBrowserComponetService.class);
	private IDataElementTypeService detService = (IDataElementTypeService) ServiceFactory
	.getBean("fasp2.dicnorm.dataelement.type.service");
	private IDataElementService deService = (IDataElementService) ServiceFactory
	.getBean("fasp2.dicnorm.dataelement.service");

	/**
	 * 加载数据元
	 * 
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws Exception
	 */
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		String guid = request.getParameter("guid");
		String typeguid = request.getParameter("typeguid");//所属数据元类型guid
		String doupdate = request.getParameter("doupdate");//添加 修改 查询 类型的操作
		if(doupdate==null||"".equals(doupdate))doupdate="fasle";
		config.put("doupdate", doupdate);
		String version = request.getParameter("normversion");
		
		// normversion is put into config only when non-blank; otherwise config keeps whatever
		// value it already held.
		if(!DicUtil.checkIsNull(version)){
			//如果version有值,按输入的值来取版本
			config.put("normversion",version);
		}
		
		List<String> usedDeList = new ArrayList<String>();

		if (!DicUtil.checkIsNull(typeguid)) {
			config.put("supertypedto", detService
					.getDataElementTypeByGuid(typeguid));
		}
		
	
		if (!DicUtil.checkIsNull(guid)) {
			List<DataElementDTO> childDeList = new ArrayList<DataElementDTO>();
			
			// The literal "undefined" sent by the client is treated like a missing version, so it
			// falls back to getVersion.
			if(!DicUtil.checkIsNull(version)
					&&!"undefined".equalsIgnoreCase(version)){
				//可以按照版本号来编辑
				config.put("de", deService.getDataElementByGuid(guid, version));
				childDeList = deService.getChildDataElementsByExtendguid(guid,version);
				
			}else{
				config.put("de", deService.getDataElementByGuid(guid, this
					.getVersion()));
				childDeList = deService.getChildDataElementsByExtendguid(guid,
						getVersion());				
			}
			
			// usedDeList is a flat list of triples (code, name, elementcode) per child; a child
			// missing any of the three is left out, so two complete children give six entries.
			if (childDeList.size() > 0) {
				for (DataElementDTO dedto : childDeList) {
					if (!DicUtil.checkIsNull(dedto.getCode()) && !DicUtil.checkIsNull(dedto.getName())&& !DicUtil.checkIsNull(dedto.getElementcode())) {
						usedDeList.add(dedto.getCode());
						usedDeList.add(dedto.getName());
						usedDeList.add(dedto.getElementcode());
					}
				}
			}
		}
		UserDTO currentUser = SecureUtil.getCurrentUser();
		currentUser.setProvince(SecureUtil.getUserSelectProvince());
		config.put("currentuser", currentUser);
		// The key is added only when there is at least one triple, so the view sees it absent
		// rather than as an empty list.
		if (usedDeList.size() > 0) {
			config.put("useddelist", usedDeList);
		}

		return config;
	}


	/**
	 * 根据数据元，得到使用过该数据元集合的数据字典
	 * 
	 * @param dedto
	 * @return
	 * @throws AppException 
	 */
	public List<String> getDicTableUsedDetail(DataElementDTO dedto) throws AppException {
		String deid = dedto.getGuid();
		List<String> dictableUsedList = new ArrayList<String>();
		Fasp2DaoSupport dao =  (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		// Rows are looked up by the element's guid through the SQL registered as "dictable.deid";
		// each row supplies a tablecode and a columncode.
		List<Map<String, String>> colList = dao.queryForList(SqlFactory.getSQL("fasp","dictable.deid"),deid);
		if (colList.size() > 0) {
			for (Map<String, String> map : colList) {
				String tablecode = map.get("tablecode");
				String tableName = dao.getTableName(tablecode);
				String columncode = map.get("columncode");
				// The result is flat triples of tablecode, table name and columncode; a row with
				// any blank part is skipped, and no matching rows gives an empty list.
				if (!DicUtil.checkIsNull(tablecode) && !DicUtil.checkIsNull(tableName) && !DicUtil.checkIsNull(columncode)) {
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
	
	/**
	 * Fixed version string that loadComponent uses when the request has no usable normversion.
	 */
	public String getVersion() throws AppException {
		return "999999999";
	}


}
