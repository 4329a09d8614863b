/*
 * Backs a page component that loads, creates and edits a dictionary table definition (信息集) with
 * its columns and extension attributes. loadComponent reads the request's tablecode and typeguid
 * and fills the config map for the client. In edit mode that includes the table's columns, the
 * extension values, and a clone of the table DTO carrying UI codes. In both modes it adds tree
 * data for app ids, extension models, data elements and data sets. saveddl and updateddl turn the
 * client's map back into a DicTableDTO and hand it to IDicTableService, mapping UI codes to enums
 * and flags. Extension data sits in tables whose names join the prefix FASP_T_DICTABLEEXP_ or
 * FASP_T_DICCOLUMNEXP_ with an extension name, read through the fasp2.dao bean.
 */
package gov.calridor.fasp2.dic.table.componentservice;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataelement.typeservice.IDataElementTypeService;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetTypeDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dataset.typeservice.IDataSetTypeService;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.enumclass.TablePartEnum;
import gov.calridor.fasp2.dic.enumclass.TableTypeEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.jdbc.core.RowMapper;

/**
 * 初始化加载组件
 * 
 */
@PageComponent(serviceid = "fasp2.dic.table.ddlservice", viewid = "fasp_dic_table_ddlservice",
		id = "fasp_dic_table_ddlservice", componentid = "fasp_dic_table_ddlservice",
		jsLib = "/fasp/dic/table/ddl.js", jsObjectName = "Ext.lt.dictable.ddl")
public class DicTableDDLComponetService extends AbstractComponentService {

	/**
	 * 信息集查询服务，用于查询信息集的信息
	 */
	private IDicTableQueryService dtqs = (IDicTableQueryService) ServiceFactory
			.getBean("fasp2.dictable.queryService");

	/**
	 * Performs every write in this class: saveDicTab for a new table, and saveDicCol, deleteDicCol
	 * and updateDicTab when editing.
	 */
	private IDicTableService dictabService = (IDicTableService) ServiceFactory
			.getBean("fasp2.dic.dictableService");
	private EditDicTabService editDicTabService = (EditDicTabService) ServiceFactory
			.getBean("uidatatableds");// 引用编辑信息集的服务

	/**
	 * Resolves data elements by guid, by element code or by where clause, and lists them all for
	 * the data element tree.
	 */
	private IDataElementService deService = (IDataElementService) ServiceFactory
			.getBean("fasp2.dic.dataelement.service");

	/**
	 * Resolves data sets by guid, code or where clause, and lists them all for the data set tree.
	 */
	private IDataSetService dsService = (IDataSetService) ServiceFactory
			.getBean("fasp2.dic.dataset.service");
	/**
	 * Supplies data element categories and the elements under each, so getAllDataElement can leave
	 * out categories with no elements.
	 */
	private final IDataElementTypeService dataElementTypeService = (IDataElementTypeService) ServiceFactory
			.getBean("fasp2.dic.dataelement.type.service");
	/**
	 * Supplies every data set category for the data set tree in getDataSetSource.
	 */
	private final IDataSetTypeService dstypeService = (IDataSetTypeService) ServiceFactory
			.getBean("fasp2.dic.dataset.type.service");
	/**
	 * 组件的加载方法
	 * 
	 * @return 返回传给客户端的值
	 * @throws Exception 服务器端异常
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {

		// The tablecode parameter picks the mode: present means editing an existing table, absent
		// means creating one, with "issave" set to "save".
		String tabcode = request.getParameter("tablecode");
		String typeguid = request.getParameter("typeguid");
		// typeguid is passed through to the client unchanged, in either mode.
		config.put("typeguid", typeguid);
		DicTableDTO dicTableDTO = null;
		if (tabcode != null) {
			RecordSet colrs = new RecordSet();
			colrs = getTableDatasByCode(tabcode);
			config.put("colrs",colrs);
			// "needcolumn" holds every registered column code, appid included, while colrs leaves
			// the appid column out.
			config.put("needcolumn", getRegColumns(tabcode));
			// The result is dereferenced at once and again further down, so any tabcode sent by
			// the client is expected to name a stored table.
			dicTableDTO = dtqs.getDicTable(tabcode);
			String exptablecode = null;
			// The extension table is looked up only when the table has an extension name;
			// otherwise exptablecode stays null and no "exprs" entry is added.
			if(!DicUtil.checkIsNull(dicTableDTO.getExp())){
				exptablecode = getExpTableCode(dicTableDTO.getExp());
			}
			if(exptablecode != null && exptablecode.trim().length() !=0){
			// The extension table's columns are copied into a new list, so removing the tablecode
			// column below changes only this list; the column DTOs themselves are shared and
			// receive a "value" entry.
			List<DicColumnDTO> columnList =  new ArrayList<DicColumnDTO>(dtqs.getDicTable(exptablecode).getListCol());
			// Every row of the extension table is read; the row whose tablecode equals tabcode
			// holds this table's extension values.
			List l =getExpTableValue(exptablecode);
			// count stays -1 when no row's tablecode matches tabcode, and then every extension
			// value is left empty.
			int count = -1;
			// Each match overwrites count, so when several rows match, the last one supplies the
			// values.
			for(int i=0;i<l.size();i++){
				Map map = (Map) l.get(i);
				String tablecode = (String)map.get("tablecode");
				if(tablecode.equals(tabcode)){
					count = i;
				}
			}
				
			// With no matching row an empty map is used, and every column's "value" becomes null.
			Map map = count >= 0 ? (Map) l.get(count) : new HashMap();
			for(int i=0;i<columnList.size();i++){
				DicColumnDTO dcdto = columnList.get(i);
				dcdto.put("value", map.get(dcdto.getColumncode()));
				// The tablecode column gets its value first and is then removed; the i-- keeps the
				// loop on the element that shifts into slot i. Example: for [tablecode, a, b], i=0
				// removes tablecode, i drops to -1 and then rises to 0, which now holds a.
				if("tablecode".equals(dcdto.getColumncode())){
					columnList.remove(i);
					i--;
				}
			}
			RecordSet exprs = new RecordSet();
			exprs.addAll(columnList);
			config.put("exprs", exprs);
		}
			// "issys" is set only in edit mode.
			config.put("issys", dicTableDTO.isSys());
			
		}
		// The request attribute tableinfo always carries edit=true, in create mode too.
		Map m = new HashMap();
		m.put("edit", true);
		request.setAttribute("tableinfo", m);
		// The four trees below are loaded in both modes, because the client's dropdowns need them
		// even for a new table.
		config.put("appidrs", getAppidRecordSet()); // 产品模型树数据
		config.put("objexp", getExpTable());
		config.put("dedatas", getAllDataElement()); // 数据元数据
		config.put("dsdatas", getDataSetSource()); // 数据结构集树形数据
		if (tabcode != null) {
			// The UI codes are derived from the DTO returned by the query service, before it is
			// cloned.
			String tablelocation = getTableLocation(dicTableDTO);
			String tablepart = getTablePart(dicTableDTO);
			String datasync = getDataSync(dicTableDTO);
			
			// The display-only keys (tablelocation, tablepart, datasync, appname, expname) are put
			// on the clone, not on the DTO the query service returned.
			dicTableDTO = (DicTableDTO) dicTableDTO.clone();
			dicTableDTO.put("tablelocation", tablelocation);
			dicTableDTO.put("tablepart", tablepart);
			dicTableDTO.put("datasync", datasync);
			
			String appid = dicTableDTO.getAppid();
			String appname = getNameByAppid(appid);
			dicTableDTO.put("appname" ,appname);
			
			String exp = dicTableDTO.getExp();
			String expName = getNameByExp(exp);
			dicTableDTO.put("expname", expName);
			config.put("tabledto", dicTableDTO);
			config.put("issave", "edit");
			
			RecordSet colexprs = new RecordSet();
			// colexprs stays an empty RecordSet when the table has no extension name.
			if(exp != null){
			colexprs = getColsByExp(exp);
			}
			config.put("colexprs", colexprs); // 扩展信息集下拉多选框的数据项
		} else {
			config.put("issave", "save");
		}
		return config;
	}

	public List getExpTableValue(String exptablecode) throws AppException{	
		List<DicColumnDTO> columnList =  new ArrayList<DicColumnDTO>(dtqs.getDicTable(exptablecode).getListCol());
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory
		.getBean("fasp2.dao");
		
		// The table name is joined into the SQL text, so exptablecode must be a plain table name;
		// each row comes back as a map keyed by column name.
		List l = dao.queryForList("select * from "+exptablecode);
		
		

		return l;

	}
	/**
	 * Returns column codes in the order getDicColumnByTablecode returns them, or an empty list if
	 * the table has no columns.
	 */
	public List<String> getRegColumns(String tablecode) throws AppException {
		List<String> columnList = new ArrayList<String>();
		List<DicColumnDTO> columndtoList = dtqs.getDicColumnByTablecode(tablecode);
		for (DicColumnDTO columnDTO : columndtoList) {
			String columncode = columnDTO.getColumncode();
			columnList.add(columncode);
		}

		return columnList;
	}

	/**
	 * 加载信息集下所有的列，封装成RecordSet返回。
	 * 
	 * @param tablecode 信息集编码
	 * @return 返回信息集下所有字段的属性的集合
	 * @throws AppException 抛出异常
	 */
	public RecordSet getTableDatasByCode(String tablecode) throws AppException {
		RecordSet rs = new RecordSet();
		@SuppressWarnings("unchecked")
		Collection<DicColumnDTO> datalistds = new ArrayList<DicColumnDTO>();
		@SuppressWarnings("unchecked")
		Collection<DicColumnDTO> dataCollection = dtqs.getDicTable(tablecode).getListCol();
		for (DicColumnDTO columnDTO : dataCollection) {
			// For a column that references a data element, "deformat" joins element code and
			// format with "--"; code E1 and format F1 give "E1--F1".
			if (!DicUtil.checkIsNull(columnDTO.getDeid())) {
				// 查询数据元信息
				if (!DicUtil.checkIsNull(deService.getDataElementByGuid(columnDTO.getDeid()))) {
					// The data element is fetched a second time after the null check; both calls
					// use the same guid.
					DataElementDTO deDTO = deService.getDataElementByGuid(columnDTO.getDeid());
					columnDTO.put("deformat", deDTO.getElementcode() + "--" + deDTO.getFormat());
					columnDTO.put("deelementcode", deDTO.getElementcode());
				}
			}
			if (!DicUtil.checkIsNull(columnDTO.getCsid())) {
				// 查询数据结构集信息
				if (!DicUtil.checkIsNull(dsService.getDataSetByGuid(columnDTO.getCsid()))) {
					// Only the data set's element code is copied, under the key "dselementcode".
					DataSetDTO dsDTO = dsService.getDataSetByGuid(columnDTO.getCsid());
					columnDTO.put("dselementcode", dsDTO.getElementcode());
				}
			}
			// 信息集中不展现appid字段
			if (!"appid".equals(columnDTO.getColumncode())) {
				// The appid column is left out of the result, though its DTO has already received
				// the lookups above.
				datalistds.add(columnDTO);
			}

		}
		// 信息集dto
		DicTableDTO dicTableDTO = dtqs.getDicTable(tablecode);
		String exp = dicTableDTO.getExp();
		if (exp != null) {
			// When the table has an extension, every column of the column extension table except
			// COLUMNID becomes an extra key on each listed column DTO.
			List colnameList = getExpColNames(exp);
			for (int i = 0; i < colnameList.size(); i++) {
				Map map = (Map) colnameList.get(i);
				// COLUMNID is skipped because getColValue matches rows on it; it is a key, not a
				// value to copy.
				if (!"COLUMNID".equals(map.get("column_name"))) {
					@SuppressWarnings("unchecked")
					Iterator<DicColumnDTO> dicID = datalistds.iterator();
					while (dicID.hasNext()) {
						DicColumnDTO dicColumnDTO = dicID.next();
						// getColValue re-reads the whole extension table on each call, so 10
						// columns and 3 extension columns mean 30 full reads.
						String colvalue = getColValue(exp,
								dicColumnDTO.getColumnid(), (String) map
										.get("column_name"));
						// The key is lowercased, so extension column REMARK is stored as "remark"
						// on the column DTO.
						dicColumnDTO.put(map.get("column_name")
								.toString().toLowerCase(), colvalue);
					}
				}
			}
		}
		rs.setCycleCol(true);
		rs.addAll(datalistds);
		return rs;
	}

	/**
	 * 查找扩展列的值
	 * 
	 * @param exp 扩展名称
	 * @param columnid 编号ID
	 * @param key 扩展列名称
	 * @return 返回扩展列的值
	 */
	@SuppressWarnings("unchecked")
	public String getColValue(String exp, String columnid, String key) {
		// Scans every row of the column extension table; when several rows share the columnid the
		// last one wins, and the result is null if none matches.
		List expcolList = getExpColValue(exp);
		String colValue = null;
		for (int i = 0; i < expcolList.size(); i++) {
			Map map = (Map) expcolList.get(i);
			String vcolumnid = (String) map.get("columnid");
			if (vcolumnid.equals(columnid)) {
				colValue = (String) map.get(key);
			}
		}
		return colValue;
	}

	/**
	 * 获取字段扩展表中的所有数据
	 * 
	 * @param exp 扩展名称
	 * @return 返回扩展列的列表信息
	 */
	@SuppressWarnings("unchecked")
	public List getExpColValue(String exp) {
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory
				.getBean("fasp2.dao");
		// The extension name is uppercased, so exp "abc" reads FASP_T_DICCOLUMNEXP_ABC.
		String tablename = "FASP_T_DICCOLUMNEXP_" + exp.toUpperCase();
		return dao.queryForList("select * from " + tablename);
	}

	/**
	 * 根据扩展名称查询字段扩展表里面的列
	 * 
	 * @param exp 扩展名称
	 * @return 返回扩展列表的列信息
	 */
	@SuppressWarnings("unchecked")
	public List getExpColNames(String exp) {
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory
				.getBean("fasp2.dao");
		String tablename = "FASP_T_DICCOLUMNEXP_" + exp.toUpperCase();
		// The table name here is a bind argument to the "dictable.expcolnames" statement, and each
		// result row carries a "column_name" entry.
		return dao.queryForList(SqlFactory.getSQL("fasp",
				"dictable.expcolnames"), tablename);
	}

	/**
	 * 根据扩展名称查询对应的扩展信息集编码
	 * 
	 * @param tablecode 扩展名称
	 * @return 返回符合的扩展信息集编码
	 */
	@SuppressWarnings("unchecked")
	public String getExpTableCode(String tablecode) {
		String exptable = null;
		// The parameter holds an extension name, and unlike the column extension tables it is not
		// uppercased: "abc" gives FASP_T_DICTABLEEXP_abc.
		tablecode = "FASP_T_DICTABLEEXP_" + tablecode;
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory
				.getBean("fasp2.dao");
		List l = dao.queryForList(
				SqlFactory.getSQL("fasp", "dictable.exptablecode"), tablecode);
		// Only the first row's tablecode is used; no rows gives null, which makes loadComponent
		// skip the extension values.
		if (l.size() > 0) {
			exptable = ((Map) l.get(0)).get("tablecode").toString();
		}
		return exptable;
	}

	/**
	 * 根据扩展名称查询字段扩展表里面的列
	 * 
	 * @param tablecode 扩展名称
	 * @return 返回查询到的扩展的所有码项及名称
	 */
	@SuppressWarnings("unchecked")
	public RecordSet getColsByExp(String tablecode) {
		RecordSet rs = new RecordSet();
		// Same uppercased naming as getExpColValue, so both read the same column extension table.
		String exptablecode = "FASP_T_DICCOLUMNEXP_" + tablecode.toUpperCase();
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory
				.getBean("fasp2.dao");
		// The row mapper returns null and instead appends each node to this list, which must be
		// final so the anonymous class can capture it.
		final List l = new ArrayList();
		dao.query(SqlFactory.getSQL("fasp", "dictable.syscol"), exptablecode,
				new org.springframework.jdbc.core.RowMapper() {
					// 将查询出的值封装成树节点
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						// Each row becomes a flat top-level node: level "1", parent "0", and
						// itemid and pinyin equal to the column code.
						Map inmap = new HashMap();
						inmap.put("_locationposition", new Integer(0));
						inmap.put("code", rs.getString("columncode"));
						inmap.put("l", "1");
						inmap.put("superitemid", "0");
						inmap.put("isleaf", 0);
						inmap.put("itemid", rs.getString("columncode"));
						if (rs.getString("name") != null){
							inmap.put("name", rs.getString("name"));
						}else{
							// A column with no name is shown as 未定义.
							inmap.put("name", "未定义");
						}
						inmap.put("pinyin", rs.getString("columncode"));
						inmap.put("_sortid", new Integer(0));
						l.add(inmap);
						return null;
					}
				});
		rs.addAll(l);
		return rs;
	}

	/**
	 * 获取appid实例
	 * 
	 * @return 查询到的符合条件的appid集
	 */
	@SuppressWarnings("unchecked")
	public RecordSet getAppidRecordSet() {
		RecordSet rs = new RecordSet();
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory
				.getBean("fasp2.dao");
		final List l = new ArrayList();
		// Builds one flat tree node per app id returned by the "loadapps" statement, with the app
		// name as label.
		dao.query(SqlFactory.getSQL("fasp", "loadapps"),
				new org.springframework.jdbc.core.RowMapper() {
					// 查询结果直接封装成树节点放入外部的列表
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						Map inmap = new HashMap();
						inmap.put("_locationposition", new Integer(0));
						inmap.put("code", rs.getString("appid"));
						inmap.put("l", "1");
						inmap.put("superitemid", "0");
						inmap.put("isleaf", 0);
						inmap.put("itemid", rs.getString("appid"));
						inmap.put("name", rs.getString("appname"));
						inmap.put("pinyin", rs.getString("appid"));
						inmap.put("_sortid", new Integer(0));
						l.add(inmap);
						return null;
					}
				});
		rs.addAll(l);
		return rs;
	}

	/**
	 * 获取表使用的扩展模型，为下拉树提供树型数据。
	 * 
	 * @return 返回查询到的表的扩展模型
	 */
	@SuppressWarnings("unchecked")
	public RecordSet getExpTable() {
		RecordSet rs = new RecordSet();
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory
				.getBean("fasp2.dao");
		final List l = new ArrayList();
		dao.query(SqlFactory.getSQL("fasp", "dictable.exptable"),
				new org.springframework.jdbc.core.RowMapper() {
					// 查询结果直接封装成树节点放入外部的列表
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						Map inmap = new HashMap();
						inmap.put("_locationposition", new Integer(0));
						// The prefix is cut off so that the node code equals the extension name
						// stored on tables: FASP_T_DICTABLEEXP_ABC gives ABC. A code no longer
						// than the prefix is kept whole.
						if (rs.getString("tablecode").length() > "FASP_T_DICTABLEEXP_".length()) {
							inmap.put("code", rs.getString("tablecode").substring("FASP_T_DICTABLEEXP_".length()));
						} else {
							inmap.put("code", rs.getString("tablecode"));
						}
						inmap.put("l", "1");
						inmap.put("superitemid", "0");
						inmap.put("isleaf", 0);
						if (rs.getString("tablecode").length() > "FASP_T_DICTABLEEXP_".length()) {
							inmap.put("itemid", rs.getString("tablecode").substring("FASP_T_DICTABLEEXP_".length()));
						} else {
							inmap.put("itemid", rs.getString("tablecode"));
						}
						if (rs.getString("name") != null){
							inmap.put("name", rs.getString("name"));
						}else{
							inmap.put("name", "未定义");
						}
						// pinyin keeps the full table code, prefix included.
						inmap.put("pinyin", rs.getString("tablecode"));
						inmap.put("_sortid", new Integer(0));
						l.add(inmap);
						return null;
					}
				});
		rs.addAll(l);
		return rs;
	}

	/**
	 * 获取表使用的扩展所有的列。
	 * 
	 * @param tablecode 编码
	 * @return 返回查询到的表的扩展模型
	 * @throws AppException 抛出异常
	 */
	@SuppressWarnings("unchecked")
	public RecordSet getExpColumns(String tablecode) throws AppException {
		RecordSet rs = new RecordSet();
		// Lists the extension table's columns for a blank entry form: the tablecode column is
		// skipped and any non-blank "value" is reset to null.
		String exptablecode = "FASP_T_DICTABLEEXP_" + tablecode;
		List<DicColumnDTO> columnList = dtqs.getDicColumnByTablecode(exptablecode);

		List<DicColumnDTO> list = new ArrayList<DicColumnDTO>();
		for (DicColumnDTO col : columnList) {

			String columncode = col.getColumncode();
			if (!"tablecode".equals(columncode)) {
				String value = (String) col.get("value");
				if (value != null && value.trim().length() > 0) {
					col.put("value", null);
				}
				list.add(col);
			}

		}

		rs.addAll(list);
		return rs;
	}

	/**
	 * 新增信息集
	 * 
	 * @param map 客户端传入的信息集数据
	 * @return 操作结果
	 * @throws AppException 抛出异常
	 */
	@SuppressWarnings("unchecked")
	public boolean saveddl(HashMap map) throws AppException {
		// The client map carries the columns, the extension values, the table fields under
		// "dictable", the extension name and the extension column names.
		List<Map> columns = (List) map.get("columns"); // 过滤后的列集合
		List<Map> exptable = (List) map.get("exptable"); // 过滤后的扩展集合
		Map m = (Map) map.get("dictable");
		String tableexp = map.get("tableexp") + "";
		List<String> expcolname = (List<String>) map.get("expcolname");
		DicTableDTO dto = new DicTableDTO();
		// The app id is stored lowercased and the table code uppercased, the same forms the update
		// path uses.
		dto.setAppid(m.get("appid").toString().toLowerCase());		
		dto.setTablecode(m.get("tablecode").toString().toUpperCase());
		if (((String) m.get("name")) != null) {
			dto.setName(m.get("name").toString());
		}
		// UI sync "1" maps to 0 and "2" to 1, the reverse of getDataSync; any other value leaves
		// the DTO's default.
		String datasync = (String) m.get("datasync");
		if ("1".equals(datasync)) {
			dto.setDataSync(0);
		} else if ("2".equals(datasync)) {
			dto.setDataSync(1);
		}
		// The product's domain flag sets isuses: 1 for a domain product, 0 otherwise. As
		// getTableLocation reads it back, both cases give location "1".
		CommonDTO faspDTO = LoadAppidFactory.newInstance().getDTOByAppid(m.get("appid").toString().toLowerCase());
		if(DicUtil.checkIsNull(faspDTO)){
			throw new DicTableAppException("11001070", "查询产品所在域返回的对象为空");
		}
		if ("true".equals(faspDTO.getString("isdomain"))) {
			dto.setBoolean("isuses", 1);
		} else {
			dto.setBoolean("isuses", 0);
		}
		// UI partition codes "1" to "4" map to the four TablePartEnum values; getTablePart maps
		// them back. The map must contain tablepart, since toString is called on it.
		String tablepart = m.get("tablepart").toString();
		if ("1".equals(tablepart)) {
			dto.setTablepart(TablePartEnum.NOPATITION);
		} else if ("2".equals(tablepart)) {
			dto.setTablepart(TablePartEnum.PROVINCESINGLEPATITION);
		} else if ("3".equals(tablepart)) {
			dto.setTablepart(TablePartEnum.YEARSINGLEPATITION);
		} else if ("4".equals(tablepart)){
			dto.setTablepart(TablePartEnum.DOUBLEPATITION);
		}
		// Tables saved here are always given the TABLETYPE_UNVIEW type.
		dto.setTabletype(TableTypeEnum.TABLETYPE_UNVIEW);
		// Extension values are put on the table DTO under the uppercased dbcolumncode, with the
		// value uppercased too, plus an uppercased TABLECODE entry; values that
		// DicUtil.checkIsNull rejects are skipped.
		if (exptable != null && exptable.size() > 0) {
			dto.setExp(tableexp);
			dto.put("tablecode".toUpperCase(), m.get("tablecode")
					.toString().toUpperCase());
			for (Map ma : exptable) {
				if(!DicUtil.checkIsNull((String)ma.get("value"))){
					dto.put(ma.get("dbcolumncode").toString().toUpperCase(), ma.get("value").toString().toUpperCase());
				}
			}
		}
		DicColumnDTO cdto;
		// Each column needs a columncode and a deid or the save is refused; the code also serves
		// as the database column name, so "amount" becomes AMOUNT for both.
		if (columns.size() > 0) {
			for (Map h : columns) {
				cdto = new DicColumnDTO();
				if (DicUtil.checkIsNull(h.get("columncode").toString())) {
					throw new DicTableAppException("11001034", "columnCode为空或null");
				}
				cdto.setColumncode(h.get("columncode").toString().toUpperCase());
				cdto.setDbcolumncode(h.get("columncode").toString().toUpperCase());
				if (DicUtil.checkIsNull(h.get("deid").toString())) {
					throw new DicTableAppException("11001068",
							"表字段引用的数据元字段为空或者空字符串");
				}
				String deid = (String) h.get("deid");
				cdto.setDeid(deid);
				if (!DicUtil.checkIsNull((String) h.get("csid"))) {
					String csid = (String) h.get("csid");
					cdto.setCsid(csid);
				}
				if (!DicUtil.checkIsNull((String) h.get("name"))) {
					cdto.setName(h.get("name").toString());
				}
				if (!DicUtil.checkIsNull((String) h.get("defaultvalue"))) {
					cdto.setDefaultvalue(h.get("defaultvalue").toString());
				}
				// Once any extension column names are sent, every column gets the uppercased
				// extension name, and each extension value present on the row is copied under its
				// own key.
				if (expcolname.size() > 0) {
					for (int i = 0; i < expcolname.size(); i++) {
						String exp = tableexp.toUpperCase();
						cdto.setExp(exp);
						if (!DicUtil.checkIsNull((String) h.get(expcolname
								.get(i)))) {
							cdto.put(expcolname.get(i), (String) h.get(expcolname.get(i)));
						}
					}
				}
				dto.addCol(cdto);
			}
		}
		// A false result becomes an AppException reading "<TABLECODE>保存失败", so the method only
		// ever returns true.
		boolean succ = dictabService.saveDicTab(dto);
		if (!succ) {
			throw new AppException("", dto.getTablecode() + "保存失败", dto
					.getTablecode()
					+ "保存失败");
		}
		return true;
	}

	/**
	 * 修改信息集
	 * 
	 * @param map 客户端传入的信息集数据
	 * @return 操作结果
	 * @throws AppException 抛出异常
	 */
	@SuppressWarnings("unchecked")
	public boolean updateddl(HashMap map) throws AppException {
		// Any of the four column lists may be absent, but expcolname is read inside each loop.
		List<Map> editcolumns = (List) map.get("editcolumns"); // 过滤后的列集合
		List<Map> newaddCols = (List) map.get("newaddcols");
		List<Map> delcols = (List) map.get("delcols"); // 被删除的列
		List<Map> exptable = (List) map.get("exptable"); // 过滤后的扩展集合
		Map m = (Map) map.get("dictable");
		String tableexp = null;
		// tableexp stays null when the client sends none.
		if((String)map.get("tableexp")!=null){
			tableexp = map.get("tableexp") + "";
		}
		List<String> expcolname = (List<String>) map.get("expcolname");

		DicTableDTO dto = new DicTableDTO();
		String tablecode = m.get("tablecode").toString().toUpperCase();
		dto.setAppid(m.get("appid").toString().toLowerCase());
		dto.setTablecode(tablecode);
		if (((String) m.get("name")) != null) {
			dto.setName(m.get("name").toString());
		}
		// Unlike saveddl, datasync must be present here, since toString is called on it.
		String datasync = m.get("datasync").toString();
		if ("1".equals(datasync)) {
			dto.setDataSync(0);
		} else if ("2".equals(datasync)) {
			dto.setDataSync(1);
		}
		CommonDTO faspDTO = LoadAppidFactory.newInstance().getDTOByAppid(m.get("appid").toString().toLowerCase());
		if(DicUtil.checkIsNull(faspDTO)){
			throw new DicTableAppException("11001070", "查询产品所在域返回的对象为空");
		}
		if ("true".equals(faspDTO.getString("isdomain"))) {
			dto.setBoolean("isuses", 1);
		} else {
			dto.setBoolean("isuses", 0);
		}
		String tablepart = m.get("tablepart").toString();
		if ("1".equals(tablepart)) {
			dto.setTablepart(TablePartEnum.NOPATITION);
		} else if ("2".equals(tablepart)) {
			dto.setTablepart(TablePartEnum.PROVINCESINGLEPATITION);
		} else if ("3".equals(tablepart)) {
			dto.setTablepart(TablePartEnum.YEARSINGLEPATITION);
		} else if ("4".equals(tablepart)){
			dto.setTablepart(TablePartEnum.DOUBLEPATITION);
		}
		dto.setTabletype(TableTypeEnum.TABLETYPE_UNVIEW);
		// Here each extension entry keeps its current value under "nowData", and the name goes
		// under the "tableexp" key rather than through setExp; only a null value is skipped.
		if (exptable != null && exptable.size() > 0) {		
			dto.put("tableexp", tableexp);
			dto.put("tablecode".toUpperCase(), m.get("tablecode")
					.toString().toUpperCase());
			for (Map ma : exptable) {	
				
					Map updateCols = (Map)ma.get("nowData");
					if((String)updateCols.get("value") != null){
						dto.put(updateCols.get("dbcolumncode").toString().toUpperCase(), updateCols.get("value").toString().toUpperCase());
					}
			}
		}

		boolean succ = true;
		DicColumnDTO cdto;
		// New columns are written one at a time through saveDicCol, marked add_col, before the
		// deletes and the final table update run.
		if (newaddCols != null && newaddCols.size() > 0) {
			for (Map h : newaddCols) {
				cdto = new DicColumnDTO();
				if (DicUtil.checkIsNull(h.get("columncode").toString())) {
					throw new DicTableAppException("11001034", "columnCode为空或null");
				}
				cdto.setColumncode(h.get("columncode").toString().toUpperCase());
				cdto.setDbcolumncode(h.get("columncode").toString().toUpperCase());
				if (DicUtil.checkIsNull(h.get("deid").toString())) {
					throw new DicTableAppException("11001068",
							"表字段引用的数据元字段为空或者空字符串");
				}
				String deid = (String) h.get("deid");
				cdto.setDeid(deid);
				if (!DicUtil.checkIsNull((String) h.get("csid"))) {
					String csid = (String) h.get("csid");
					cdto.setCsid(csid);
				}
				if (!DicUtil.checkIsNull((String) h.get("name"))) {
					cdto.setName(h.get("name").toString());
				}
				if (!DicUtil.checkIsNull((String) h.get("defaultvalue"))) {
					cdto.setDefaultvalue(h.get("defaultvalue").toString());
				}
				cdto.put("add_col", "true");		
				if (expcolname.size() > 0) {
					for (int i = 0; i < expcolname.size(); i++) {
						String exp = tableexp.toUpperCase();
						cdto.setExp(exp);
						if (!DicUtil.checkIsNull((String) h.get(expcolname
								.get(i)))) {
							cdto.put(expcolname.get(i), (String) h.get(expcolname.get(i)));
						}
					}
				}
				dictabService.saveDicCol(tablecode, cdto);
			}
		}
		// Deleted columns are removed in one deleteDicCol call that gets the collected uppercased
		// codes.
		if (delcols != null && delcols.size() > 0) {
			Collection<String> columncodes = new ArrayList<String>();
			for (Map dm : delcols) {
				DicColumnDTO colDto = new DicColumnDTO();
				colDto.setColumnid((String) dm.get("columnid"));
				if (DicUtil.checkIsNull((String) dm.get("columncode"))) {
					throw new DicTableAppException("11001034", "columnCode为空或null");
				}	
				String columncode = (String) dm.get("columncode");
				colDto.setColumncode(columncode.toUpperCase());  
				columncodes.add(columncode.toUpperCase());
				// For deleted columns, deid arrives as an element code and is resolved to a guid.
				// A missing data element leaves deid null.
				String deid =  getDeIdByElementcode((String) dm.get("deid"));
				colDto.setDeid(deid);
				colDto.put("del_col", "true");
				if (expcolname.size() > 0) {
					for (int i = 0; i < expcolname.size(); i++) {
						String exp = tableexp.toUpperCase();
						colDto.setExp(exp);
						if (!DicUtil.checkIsNull((String) dm.get(expcolname.get(i)))) {
							colDto.put(expcolname.get(i), (String) dm.get(expcolname.get(i)));
						}
					}
				}
				
			}
			dictabService.deleteDicCol(tablecode, columncodes);
		}

		// Edited columns come from each entry's "nowData"; columnid and tablecode must be present.
		if (editcolumns != null && editcolumns.size() > 0) {
			
			for (Map h : editcolumns) {	
				Map cols = (Map)h.get("nowData");
				cdto = new DicColumnDTO();
				if (DicUtil.checkIsNull(cols.get("columncode").toString())) {
					throw new DicTableAppException("11001034", "columnCode为空或null");
				}
				cdto.setColumncode(cols.get("columncode").toString().toUpperCase());
				if (DicUtil.checkIsNull(cols.get("deid").toString())) {
					throw new DicTableAppException("11001068",
							"表字段引用的数据元字段为空或者空字符串");
				}
				String deid = (String) cols.get("deid");
				cdto.setDeid(deid);
				if (!DicUtil.checkIsNull((String) cols.get("csid"))) {
					String csid = (String)cols.get("csid");
					cdto.setCsid(csid);
				}
				if (!DicUtil.checkIsNull((String) cols.get("defaultvalue"))) {
					cdto.setDefaultvalue(cols.get("defaultvalue").toString());
				}else{
					// A blank default is written as null, so clearing the default on the client
					// reaches the update.
					cdto.setDefaultvalue(null);
				}
				if (!DicUtil.checkIsNull((String) cols.get("name"))) {
					cdto.setName(cols.get("name").toString());
				}
				cdto.setColumnid(cols.get("columnid").toString());
				cdto.setTablecode(cols.get("tablecode").toString());
				if (expcolname.size() > 0) {
					for (int i = 0; i < expcolname.size(); i++) {
						String exp = tableexp.toUpperCase();
						cdto.setExp(exp);
						if (!DicUtil.checkIsNull((String) cols.get(expcolname
								.get(i)))) {
							cdto.put(expcolname.get(i), (String) cols.get(expcolname.get(i)));
						}
					}
				}
				dto.addCol(cdto);
			}			
		}
		// 修改的列全部放入dto之后再统一修改
		succ = dictabService.updateDicTab(dto);
		if (!succ) {
			throw new AppException("", dto.getTablecode() + "修改失败", dto
					.getTablecode()
					+ "修改失败");
		}
		return true;
	}

	/**
	 * 根据产品是否为域及信息集的isuses属性，判断信息集是公有(1)还是私有(2)
	 * 
	 * @param tableDTO 用户信息集
	 * @return 返回符合条件用户属性
	 */
	public String getTableLocation(DicTableDTO tableDTO) throws AppException {
		// The domain flag flips what isuses means. Domain product: isUses gives "1" (public), else
		// "2". Other products: isUses gives "2", else "1".
		String tablelocation = null;
		CommonDTO faspDTO = LoadAppidFactory.newInstance().getDTOByAppid(tableDTO.getAppid().toLowerCase());
		// A missing product record aborts the load with 查询域异常！.
		if (faspDTO == null) {
			throw new AppException("查询域异常！");
		}
		if ("true".equals(faspDTO.getString("isdomain"))) {
			if (tableDTO.isUses()) {
				tablelocation = "1";// 公有
			} else {
				tablelocation = "2";// 私有
			}
		} else {
			if (tableDTO.isUses()) {
				tablelocation = "2";// 私有
			} else {
				tablelocation = "1";// 公有
			}
		}

		return tablelocation;
	}

	/**
	 * 获取信息集的分区规则
	 * 
	 * @param tableDTO 信息集
	 * @return 查询到的信息集分区规则
	 */
	public String getTablePart(DicTableDTO tableDTO) {
		String tablepart = null;
		// The enum's string form "0" to "3" becomes UI code "1" to "4"; a null enum or any other
		// string gives null.
		TablePartEnum tablePartEnum = tableDTO.getTablepart();
		String partStr = null;
		if (tablePartEnum != null) {
			partStr = tablePartEnum.toString();
			if("0".equals(partStr)){
				tablepart = "1";
			}else if("1".equals(partStr)){
				tablepart = "2";
			}else if("2".equals(partStr)){
				tablepart = "3";
			}else if("3".equals(partStr)){
				tablepart = "4";
			}
		} else {
			tablepart = null;
		}
		return tablepart;
	}

	/**
	 * 获取信息集的数据同步属性
	 * 
	 * @param tableDTO 信息集
	 * @return 返回查询到的信息集的同步属性
	 */
	public String getDataSync(DicTableDTO tableDTO) {
		String datasync = null;
		// Sync flag 0 gives "1" and 1 gives "2"; any other flag gives null.
		int syncflag = tableDTO.getDataSync();
		if (syncflag == 0) {
			datasync = "1";
		} else if (syncflag == 1) {
			datasync = "2";
		}
		return datasync;
	}

	/**
	 * 根据扩展名称查询扩展信息集的名称
	 * 
	 * @param exp 扩展名称
	 * @return 返回对应的名称
	 */
	@SuppressWarnings("unchecked")
	public String getNameByExp(String exp) {
		String expname = null;
		// Uses the same un-uppercased prefix as getExpTableCode; the first row's name is returned,
		// or null when nothing matches.
		String exptable = "FASP_T_DICTABLEEXP_" + exp;
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory
				.getBean("fasp2.dao");
		List l = dao.queryForList(SqlFactory.getSQL("fasp", "getexpname"),
				exptable);
		if (l.size() > 0) {
			expname = (String) ((Map) l.get(0)).get("name");
		}
		return expname;
	}

	/**
	 * 根据appid编码查询appid的名称
	 * 
	 * @param appid appid编码
	 * @return 返回查询到的appid名称
	 */
	@SuppressWarnings("unchecked")
	public String getNameByAppid(String appid) {
		String appname = null;
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory
				.getBean("fasp2.dao");
		// The app id is lowercased to match the form saveddl and updateddl store.
		List l = dao.queryForList(SqlFactory.getSQL("fasp", "getappname"),
				appid.toLowerCase());
		if (l.size() > 0) {
			appname = (String) ((Map) l.get(0)).get("appname");
		}
		return appname;
	}
	
	/**
	 * 通过数据元的编码获取数据元的guid
	 * 
	 * @param elementcode 数据元的编码
	 * @return 返回数据元的guid
	 * @throws AppException 抛出异常
	 */
	private String getDeIdByElementcode(String elementcode) throws AppException {
		// Returns null when no data element has that code or its guid is blank, which leaves a
		// deleted column's deid null.
		DataElementDTO deDto = deService.getDataElementByElementCode(elementcode);
		if (deDto != null && !DicUtil.checkIsNull(deDto.getGuid())) {
			return deDto.getGuid();
		}
		return null;
	}

	/**
	 * 通过数据结构集的编码获取数据结构集的guid
	 * 
	 * @param elementcode 数据结构集的编码
	 * @return 返回数据结构集的guid
	 * @throws AppException 抛出异常
	 */
	@SuppressWarnings("unused")
	private String getDsIdByElementcode(String elementcode) throws AppException {
		DataSetDTO dsDto = dsService.getDataSetByElementCode(elementcode);
		// Returns the data set's guid when it is not blank, else null.
		if (!DicUtil.checkIsNull(dsDto.getGuid())) {
			return dsDto.getGuid();
		}
		return null;
	}

	/**
	 * 获取当前加载的对象，以判断输入的编码是否存在对应的信息字典
	 * 
	 * @throws AppException 抛出异常
	 */
	public String checkTablecode(String tablecode) throws AppException {
		// The code is uppercased, as it is on save; an existing table gives the message 英文标识已经存在,
		// otherwise "0".
		DicTableDTO dicTableDTO = dtqs.getDicTableWithNoException(tablecode.toUpperCase());
		if (dicTableDTO != null){
			return "英文标识已经存在";
		}
		return "0";
	}

	/**
	 * 获取所有的数据元到树
	 * 
	 * @return 数据元分类及数据元的树节点列表
	 * @throws AppException 抛出异常
	 */
	@SuppressWarnings("unchecked")
	public List<List<String>> getAllDataElement() throws AppException {		
		// Each node is four strings: id, name, parent id and code.
		List<DataElementTypeDTO> deTypeList=dataElementTypeService.getAllDataElementType();		
		List<List<String>> ndetList=new ArrayList<List<String>>();
		for(int i=0;i<deTypeList.size();i++){
			//数据元分类信息
			DataElementTypeDTO detDTO=deTypeList.get(i);
			//分类下的数据元列表
			List<DataElementDTO> dataElementList = dataElementTypeService.getDataElementsByDeTypeGuid(detDTO.getGuid());
			// A category with no data elements is left out, though its child categories still name
			// its guid as their parent.
			if(dataElementList != null && dataElementList.size()>0){
				List<String> detList=new ArrayList<String>();
				detList.add(detDTO.getGuid());
				detList.add(detDTO.getName());
				// A superguid of "root", in any case, becomes parent "0", the tree's top level.
				if("root".equalsIgnoreCase(detDTO.getSuperguid())){
					detList.add("0");
				}else{
					detList.add(detDTO.getSuperguid());
				}
				detList.add(detDTO.getGuid());
				ndetList.add(detList);
			}
		}
		//再添加数据元
		List<DataElementDTO> deList = deService.getAllDataElement();
		if(deList !=null && deList.size()>0){
			for(int j=0;j<deList.size();j++){
				DataElementDTO deDTO=deList.get(j);
				// Elements with status DIC_STOP are left out; the rest use their code as id and
				// their type guid as parent.
				if(deDTO.getStatus() != DicEnum.DIC_STOP){
					List<String> dicdeList = new ArrayList<String>();
					dicdeList.add(deDTO.getCode());
					dicdeList.add(deDTO.getName());
					dicdeList.add(deDTO.getTypeguid());
					dicdeList.add(deDTO.getElementcode());
					ndetList.add(dicdeList);
				}
			}
			return ndetList;
		}
		return ndetList;
	}

	/**
	 * 获取当前加载的对象，以判断输入的编码是否存在对应的数据元
	 * 
	 * @param code 编码
	 * @return 找到的数据元，未找到时返回null
	 * @throws AppException 抛出异常
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	public Map<String, Object> findDataElement(String code) throws AppException {
		// 数据库中查找有没有该数据元
		Map<String, Object> map = new HashMap<String, Object>();
		// Single quotes are doubled so the value can sit inside the quoted literals: O'K becomes
		// O''K.
		String safeCode = code == null ? null : code.replace("'", "''");
		String whereSql = " (code='" + safeCode + "' or elementcode='" + safeCode + "') ";
		// The where clause matches either code or elementcode, and the first match is returned
		// under "de".
		List<DataElementDTO> deList = deService.getDataElementsByWhereSql(whereSql);
		if (deList.size() > 0) {
			DataElementDTO deDTO = deList.get(0);
			map.put("de", deDTO);
		} else {
			return null;
		}
		return map;
	}

	/**
	 * 通过dscode查询
	 * 
	 * @param param 含dscode的参数
	 * @return 找到的数据结构集，未找到时返回null
	 * @throws AppException 抛出异常
	 */
	@SuppressWarnings("unchecked")
	public Map getDatasetinfByDscode(HashMap param) throws AppException {
		String dscode = (String) param.get("dscode");
		// A blank dscode returns null before any query runs.
		if (DicUtil.checkIsNull(dscode)) {
			return null;
		}
		// Quotes are doubled as in findDataElement, and the first data set with that code is
		// returned.
		String wheresql = " code='" + dscode.replace("'", "''") + "'";
		// 数据库中查找有没有该数据结构集
		List<DataSetDTO> dsList = dsService.getDataSetsByWhereSql(wheresql);
		if (dsList.size() > 0) {
			DataSetDTO dsdto = dsList.get(0);
			return dsdto;
		} else {
			return null;
		}
	}

	/**
	 * 为树提供数据
	 * 
	 * @return 数据结构集分类及数据结构集的树节点列表
	 * @throws AppException 抛出异常
	 */
	@SuppressWarnings({ "unchecked" })
	public List<List<String>> getDataSetSource() throws AppException {
		List<List<String>> datasetTypeList = new ArrayList<List<String>>();
		// 获取所有数据结构集分类信息
		List<DataSetTypeDTO> dstList = dstypeService.getAllDataSetTypes();
		// Unlike getAllDataElement, every category is kept, even one with no data sets.
		for (int i = 0; i < dstList.size(); i++) {
			DataSetTypeDTO dataSetTypeDTO = dstList.get(i);
			List<String> nodeList = new ArrayList<String>();
			nodeList.add(dataSetTypeDTO.getGuid());
			nodeList.add(dataSetTypeDTO.getName());
			if ("root".equalsIgnoreCase(dataSetTypeDTO.getSuperguid())) {
				nodeList.add("0");
			} else {
				nodeList.add(dataSetTypeDTO.getSuperguid());
			}
			nodeList.add(dataSetTypeDTO.getGuid());
			datasetTypeList.add(nodeList);
		}
		// 再添加数据结构集
		List<DataSetDTO> dsList = dsService.getAllDataSet();
		// Every data set is added, with no status filter, as code, name, type guid and element
		// code.
		for (int j = 0; j < dsList.size(); j++) {
			DataSetDTO dataSetDTO = dsList.get(j);
			List<String> nodeDSList = new ArrayList<String>();
			nodeDSList.add(dataSetDTO.getCode());
			nodeDSList.add(dataSetDTO.getName());
			nodeDSList.add(dataSetDTO.getTypeguid());
			nodeDSList.add(dataSetDTO.getElementcode());
			datasetTypeList.add(nodeDSList);
		}
		return datasetTypeList;
	}

}
