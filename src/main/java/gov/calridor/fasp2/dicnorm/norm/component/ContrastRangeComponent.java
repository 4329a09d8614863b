/*
 * Builds a page that compares the value ranges of one dataset across provinces. loadComponent
 * fills config with the versions up to the requested one and with the level-2 province ranges, and
 * sets the left dataset tree, the buttons and the query form as request attributes. The public
 * contrastRange turns the client's map into a list of province codes and passes it to the private
 * overload. That overload starts from the dataset's own ranges for the version, then joins each
 * province's entries onto those rows by guid, with one column per province.
 */
package gov.calridor.fasp2.dicnorm.norm.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetTypeDTO;
import gov.calridor.fasp2.dicnorm.dataset.typeservice.IDataSetTypeService;
import gov.calridor.fasp2.dicnorm.norm.dto.NormVersionDTO;
import gov.calridor.fasp2.dicnorm.norm.service.INormVersionService;
import gov.calridor.fasp2.dicnorm.norm.service.NormVersionService;
import gov.calridor.fasp2.dicnorm.util.DicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 版本号对比相关功能
 * 
 */

@PageComponent(serviceid = "fasp2.dicnorm.contrastrangeservice", viewid = "contrastrangeservice", id = "contrastrange", jsLib = "/fasp/dicnorm/norm/index_contrastrange.js", jsObjectName = "Ext.lt.dicnorm.contrastrange")
public class ContrastRangeComponent extends AbstractComponentService {

	/**
	 * Beans are looked up once when the component is built, and every method uses the same
	 * instances.
	 */
	private final IDataSetTypeService dstService = (IDataSetTypeService) ServiceFactory.getBean("fasp2.dicnorm.dataset.type.service");
	private final INormVersionService verService = (INormVersionService) ServiceFactory.getBean("fasp2.dicnorm.dicnormc.service");
	private final IDataSetService dsService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");

	/**
	 * 
	 * 主界面加载
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {

		String version = getRequest().getParameter("version");

		List<NormVersionDTO> list = verService.getAllNormVersion();

		// A missing or blank version becomes 999999999, so the filter below keeps every version.
		if (version == null || version.trim().length() == 0) {
			version = "999999999";
		}

		RecordSet versions = new RecordSet();
		// Versions are compared as numbers, not strings. For "10", versions "9" and "10" are kept
		// and "11" is dropped. A non-numeric value here or in any DTO throws
		// NumberFormatException.
		double v = Double.parseDouble(version);
		for (NormVersionDTO dto : list) {
			if (Double.parseDouble(dto.getVersion()) <= v) {
				Map m = new HashMap();
				m.put("code", dto.getVersion());
				m.put("itemid", dto.getVersion());
				m.put("name", dto.getName());
				m.put("superitemid", "0");
				versions.add(m);
			}
		}
		config.put("versions", versions);
		config.put("verison", version);

		// The element code comes from PROVINCEELEMENTCODE, with "PROVINCE" as the default. The
		// level-2 ranges of that element are the provinces offered in the query form.
		String elementcode = GlobalConfig.getConfigData("PROVINCEELEMENTCODE", "PROVINCE");
		List<DicRangeDTO> range = dsService.getRangesByLevelno(elementcode, 2);
		RecordSet rs = new RecordSet();

		rs.setPerjson(true);
		for (DicRangeDTO dto : range) {
			Map m = new HashMap();
			m.put("code", dto.getCode());
			m.put("itemid", dto.getCode());
			m.put("superitemid", "0");
			m.put("pinyin", dto.getPinyin());
			m.put("name", dto.getName());
			rs.add(m);
		}
		config.put("province", rs);

		// The left tree is built for the same version, so it shows only the datasets returned for
		// that version.
		request.setAttribute("leftconfig", getLeftTree(version));

		// The button list and the query-form fields go out as request attributes under these keys,
		// not through config.
		String uif = "cache.ui.uifunction";
		Map querybtn = new HashMap();
		querybtn.put("title", "查询");
		querybtn.put("name", "查询");
		querybtn.put("ordernum", "1");
		querybtn.put("action", "Ext.lt.dicnorm.contrastrange.query");

		Map retbtn = new HashMap();
		retbtn.put("title", "返回");
		retbtn.put("name", "返回");
		retbtn.put("ordernum", "1");
		retbtn.put("action", "Ext.lt.dicnorm.contrastrange.query");

		List lbtns = new ArrayList();
		lbtns.add(querybtn);
		lbtns.add(retbtn);

		request.setAttribute(uif, lbtns);

		String uqf = "cache.ui.uiqueryform";
		Map qvs = new HashMap();
		qvs.put("colcode", "versions");
		qvs.put("isedit", 1);
		qvs.put("ordernum", 1);
		qvs.put("type", "tree");
		qvs.put("isvisiable", 1);
		qvs.put("name", "版本号");
		// The version field is a single-select list that shows each entry as code-name and has no
		// clear button.
		qvs.put("config", "{viewmodel:'list',format:'#code-#name',multi:false,clearbtn:false}");
		List lqfs = new ArrayList();
		lqfs.add(qvs);

		Map qps = new HashMap();
		qps.put("colcode", "provinces");
		qps.put("isedit", 1);
		qps.put("ordernum", 1);
		qps.put("type", "tree");
		qps.put("isvisiable", 1);
		qps.put("name", "财政 ");

		lqfs.add(qps);

		request.setAttribute(uqf, lqfs);
		return config;
	}

	/**
	 * 查询实际数据
	 * 
	 * @param map
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public RecordSet contrastRange(HashMap map) throws DataSetAppException, AppException {

		// The map is read by these keys: version, dsguid and pro. pro is comma-separated, so
		// "11,12" gives ["11","12"]. When pro is blank or missing, every level-2 province is
		// compared.
		String version = (String) map.get("version");
		String dsguid = (String) map.get("dsguid");
		String provinces = (String) map.get("pro");

		List<String> ps = new ArrayList<String>();
		if (provinces != null && provinces.trim().length() != 0) {
			// split keeps inner empty items, so "11,,12" yields "", and the overload skips any
			// blank code.
			String[] psstr = provinces.split(",");
			for (String s : psstr) {
				ps.add(s);
			}
		} else {

			String elementcode = GlobalConfig.getConfigData("PROVINCEELEMENTCODE", "PROVINCE");
			List<DicRangeDTO> range = dsService.getRangesByLevelno(elementcode, 2);

			for (DicRangeDTO dto : range) {
				ps.add(dto.getCode());
			}
		}
		return contrastRange(version, dsguid, ps);

	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private RecordSet contrastRange(String version, String dsguid, List<String> ps) throws AppException {

		// The base rows are the dataset's own ranges for the version. Each row has guid, code and
		// a "p87" cell holding code-name.
		List<gov.calridor.fasp2.dicnorm.dto.DicRangeDTO> list = ((gov.calridor.fasp2.dicnorm.dataset.service.IDataSetService) ServiceFactory.getBean("fasp2.dicnorm.dataset.service")).getRangesByDsGuid(dsguid, version);

		// m indexes the same row maps that rs holds, so putting a province cell through m also
		// updates the returned record set.
		Map<String, Map<String, String>> m = new HashMap<>();
		RecordSet rs = new RecordSet();

		rs.setCycleCol(true);
		rs.setPerjson(true);
		for (gov.calridor.fasp2.dicnorm.dto.DicRangeDTO d : list) {
			Map<String, String> v = new HashMap<>();
			v.put("guid", d.getGuid());
			v.put("code", d.getCode());
			v.put("p87", d.getCode() + "-" + d.getName());
			rs.add(v);
			m.put(d.getGuid(), v);
		}

		for (String p : ps) {
			// Each province gets its own column named "p" plus its code, so "11" becomes "p11".
			String pname = "p" + p;
			List<Map> l = new ArrayList<>();
			if (p != null && !p.trim().equals("")) {
				// verService is cast to the concrete NormVersionService because getProvinceListMap
				// is called on that type.
				l = ((NormVersionService) verService).getProvinceListMap(p, dsguid);
			}
			for (Map ms : l) {
				// Only entries whose err is "0" are merged, so every entry must carry an err
				// value.
				if (ms.get("err").equals("0")) {
					// If the guid already has a row, the province cell is added to it. Otherwise a
					// new row is appended holding guid, code and only this province's cell.
					if (m.get(ms.get("guid")) != null) {
						m.get(ms.get("guid")).put(pname, ms.get("code") + "-" + ms.get("name"));
					} else {
						Map<String, String> v = new HashMap<>();
						v.put("guid", (String) ms.get("guid"));
						v.put("code", (String) ms.get("code"));
						v.put(pname, ms.get("code") + "-" + ms.get("name"));
						rs.add(v);
						m.put((String) ms.get("guid"), v);
					}
				}
			}
		}

		return rs;

	}

	/**
	 * Returns a flat node list inside a one-tab wrapper. Each qualifying type node (mark "t") is
	 * followed by its datasets (mark "d"), with the datasets filtered to the current user's
	 * permissions.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getLeftTree(String version) throws AppException {
		Map<String, Object> leftconfig = new HashMap<String, Object>();
		List<Object> listAll = new ArrayList<Object>();
		List<DataSetTypeDTO> datasettypelist = dstService.getAllDataSetTypes();

		for (DataSetTypeDTO type : datasettypelist) {
			// The mark is set on every type, including those filtered out just below.
			type.put("mark", "t");
			// Only types whose guid starts with "1" are kept, and "100000" is excluded.
			if (type.getGuid().startsWith("1") && !"100000".equals(type.getGuid())) {
				listAll.add(type);
				List<DataSetDTO> datasetList = dstService.getDataSetsByDsTypeGuid(type.getGuid(), version);
				// 过滤dataset数据 （只保留当前登录用户具备的权限类型的dataset，如导入、维护、查询。）
				datasetList = DicUtil.FilterDataByUser(datasetList, false);

				for (DataSetDTO dataSet : datasetList) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("mark", "d");
					map.put("guid", dataSet.getGuid());
					// superguid, code and name are set only when checkIsNull holds for the
					// dataset's dsguid. Otherwise the node carries just mark and guid.
					if (DicUtil.checkIsNull(dataSet.get("dsguid"))) {
						map.put("superguid", dataSet.getTypeguid());
						map.put("code", dataSet.getCode());
						map.put("name", dataSet.getName());
					}
					listAll.add(map);
				}

			}
		}

		// The root node is hidden, search is on, and expandlevel is 0.
		leftconfig.put("showRootNode", Boolean.FALSE);
		leftconfig.put("dosearch", Boolean.TRUE);
		leftconfig.put("datas", listAll);
		leftconfig.put("expandlevel", (new Integer(0)));

		// The tree is wrapped as the single tab, named 业务要素.
		Map m = new HashMap();
		m.put("onlydata", Boolean.TRUE);
		m.put("activeTab", 1);

		Map f2 = new HashMap();
		f2.put("treeinfo", leftconfig);
		f2.put("name", "业务要素");

		m.put("tabs", new Object[] { f2 });
		return m;

	}
}
