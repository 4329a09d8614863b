/*
 * Builds the agency-structure editing page. The annotated method gathers the columns of the AGENCY
 * data set's table and keeps those that are system columns or named in the base structure list. It
 * enriches each kept column with its data element and code set, then hands the columns to the
 * uidatatable component through request attributes. getDSStructureList supplies the base columns
 * plus a trailing map of their codes, which the method removes before use.
 */
package gov.calridor.fasp2.dic.agencystruct.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.util.DicUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 单位结构编辑
 */
public class AgencyStructBrowsePage extends AbstractPageService {

	/**
	 * The three services are fetched by bean id from the service factory when the page object is
	 * created.
	 */
	private final IDataSetService dsService = 
		(IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
	
	private final IDataElementService deService = 
		(IDataElementService)ServiceFactory.getBean("fasp2.dic.dataelement.service");
	
	private final IDicTableQueryService dscolService = (IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
	private static DicUtil dicutil = new DicUtil();
	/**
	 * Registers the page URL and mounts the browse script component and a data table, whose
	 * settings come from the tableinfo request attribute.
	 */
	@PageConsole(url = "/fasp/dic/agencystruct/agencystruct", 
			 supconsole = "/fasp/titlebtnedit", 
			 pageTempltate =  @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), 
			 appid = "fasp", 
			 config = "{main:uidatatable}",
			region = "maindiv", 
			component = { 
					  @PageComponent(serviceid = "fasp2.dic.agencystruct.browsecomponentservice",jsLib = "/fasp/dic/agencystruct/agencystructindex.js",jsObjectName = "Ext.lt.agencystruct.agencystructindex",id = "fasp2_dic_agencystruct_browsecomponentservice"),
					  @PageComponent(serviceid = "uidatatable",  id = "uidatatable",config = "{tableinfo:'tableinfo'}"),
					  }
	    )
	public Map<String,Object> dataSetAdd(HttpServletRequest request,HttpServletResponse response,Map<String,Object> config) throws Exception {
		request.setAttribute("fasp.title", "单位结构");
		
		//单位结构
		List<DicColumnDTO> dataSetList = new ArrayList<DicColumnDTO>();
		  List<Map<String, Object>> needcolumnList = getDSStructureList();
		List<String> regColList = new ArrayList<String>();
		 //去掉mapp
		Map<String, Object> needcolumn = needcolumnList.remove(needcolumnList.size() - 1);
		// This is the same list object later published as needcolumn, so the _VIEWWHERE codes
		// added below also reach the page.
		List<String> needColsList = (List<String>) needcolumn.get("needcolumn");
		
				//获取要素对应的数据集
			String guid = dsService.getDataSetByElementCode("AGENCY").getGuid();
			if (!DicUtil.checkIsNull(guid)) {
				DataSetDTO dsdto = dsService.getDataSetByGuid(guid);
				if (!DicUtil.checkIsNull(dsdto)) {
					String tablecode = DicUtil.generateTablecode(dsdto
							.getElementcode());
					DicTableDTO dctDTO = dscolService.getDicTable(tablecode);
					if (!DicUtil.checkIsNull(dctDTO)) {
						Collection<DicColumnDTO> dicColumnCollection = dctDTO
								.getListCol();
						//遍历数据表的列
						for (DicColumnDTO dicColumnDTO : dicColumnCollection) {
							// Every column, whether kept or not, is recorded in regcols.
							regColList.add(dicColumnDTO.getColumncode());
							//如果这个列是是代码表标识
							if (dicColumnDTO.getColumncode().endsWith(
									"_VIEWWHERE")) {
								needColsList.add(dicColumnDTO.getColumncode());
							}
							// counti stops at the first base entry that matches. A system column
							// matches the first entry; a non-system column matches only an entry
							// with the same code, ignoring case. No match leaves counti equal to
							// the list size, and the column is dropped.
							int counti = 0;
							//如果是系统字段、指标、其他过滤字段
							for (; counti < needcolumnList.size(); counti++) {
								Map<String, Object> needDto = needcolumnList
										.get(counti);
								String elemntcode = (String) needDto
										.get("columncode");
								boolean issys = dicColumnDTO.isSys();

								String issysStr = null;
								if (issys) {
									issysStr = "1";
								} else if (!issys) {
									issysStr = "0";
								}

								if ("1".equalsIgnoreCase(issysStr)
										|| ("0".equalsIgnoreCase(issysStr) && dicColumnDTO
												.getColumncode()
												.equalsIgnoreCase(elemntcode))) {
									//列名是系统字段或者(不是系统字段且和维表字段相同)就先获取该条记录的所有属性信息，再刷新界面
									break;
								}
							}// for
						
							//不属于系统字段和单位字段的剔除出去
							if (counti != needcolumnList.size()
									&& !DicUtil
											.checkIsNull(dicColumnDTO.getDeid())) {
								// Kept columns carry the element code and format joined by --, so
								// element X with format F gives X--F, plus the data type as text.
								DataElementDTO dto = deService
										.getDataElementByGuid(dicColumnDTO
												.getDeid());
								dicColumnDTO.put("deelementcode",dto.getElementcode()+"--"+dto.getFormat());
								dicColumnDTO.put("datatype",dto.getDatatype().toString());
								if (!DicUtil
										.checkIsNull(dicColumnDTO.getCsid())) {
									// A column tied to a code set is labelled DS: plus that set's
									// element code; other columns get null.
									DataSetDTO dto1 = dsService
											.getDataSetByGuid(dicColumnDTO
													.getCsid());
									dicColumnDTO
											.put("dselementcode","DS:"+dto1.getElementcode());
								} else {
									dicColumnDTO.put("dselementcode",null);
								}
								dataSetList.add(dicColumnDTO);
							}

						}
						
						
						
					}
				}
			}
			request.setAttribute("needcolumn", needcolumn.get("needcolumn"));
			request.setAttribute("regcols", regColList);
			request.setAttribute("datalist", dataSetList);
			request.setAttribute("infodatalength", dataSetList.size());
				// checkbox, edit and title configure the data table, which reads this map under
				// the name tableinfo given in its component config.
				Map<String,Object> tableInfoMap = new HashMap<String,Object>();
				tableInfoMap.put("checkbox", true);
				tableInfoMap.put("edit", true);
				tableInfoMap.put("title","结构定义");
	    request.setAttribute("tableinfo",tableInfoMap);
	    request.setAttribute("datasetdto", dsService
				.getDataSetByGuid(guid));
		return config;
	}

	/**
	 * 用于下拉中数据元素展示，不可动态修改列，即不可实际改变数据集结构
	 * 
	 * @return
	 * @throws AppException
	 */

	private List<Map<String, Object>> getDSStructureList() throws AppException {
		List<String> needDatasetColumn = new ArrayList<String>();
		List<Map<String, Object>> datalist = DicUtil.getDSStructureList();
		for (int i = 0; i < datalist.size(); i++) {
			Map<String, Object> map = datalist.get(i);
			String code = (String) map.get("columncode");

			DataElementDTO dto = deService
					.getDataElementByGuid((String) map.get("deguid"));
			if (dto == null) {
				throw new AppException("查询数据元异常","查询数据元异常"+map.get("deguid"));
			}

			if ("CODE".equals(code)||"NAME".equals(code)||"ADMDIV".equals(code)) {
				map.put("nullable", 1);//必填
			} else {
				map.put("nullable", 0);//不必填
			}

			needDatasetColumn.add(code);
			map.put("deid", map.get("deguid"));
			map.put("deelementcode",dto.getElementcode()+"--"+dto.getFormat());
			map.put("datatype",dto.getDatatype().toString());

		}

		// Sorts by nullable, highest first, so the three required columns lead. Collections.sort
		// is stable, so the base order is kept within each group. needDatasetColumn was filled
		// before the sort and keeps the unsorted order.
		Collections.sort(datalist, new Comparator<Map<String, Object>>() {

			public int compare(Map<String, Object> de1, Map<String, Object> de2) {
				// Values are only 0 or 1, so the subtraction cannot overflow.
				return ((Integer)de2.get("nullable"))-(Integer)de1.get("nullable");
			}
		});

		// Appended last so the caller can pop it off; it holds the column codes, not a column.
		Map<String, Object> mapp = new HashMap<String, Object>();
		mapp.put("needcolumn", needDatasetColumn);
		datalist.add(mapp);
		return datalist;
	}
}
