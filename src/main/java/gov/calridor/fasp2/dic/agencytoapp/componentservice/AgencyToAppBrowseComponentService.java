/*
 * Backs a page that marks which agencies take part in each system application type, where each
 * type is a "…TYPEFLAG" column on the agency table holding '1' or '0'. loadComponent builds the
 * agency tree and page config, getSysAppType supplies the type list, and getDataInfo and
 * getAgencyDataInfoBySAT list the children of a chosen agency with a derived status and a check
 * flag. saveAgencyAppid compares the panel's ticks with the stored flags, widens the changes to
 * descendants and ancestors, and passes them to the agency browse service's saveDataRange before
 * re-reading the children through getDataInfo. Province and year come from SecureUtil on each
 * call, so every query is scoped to the user's current selection. refreshBSMView rebuilds the
 * agency-based materialized views and then syncs the AGENCY range.
 */
package gov.calridor.fasp2.dic.agencytoapp.componentservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dic.agency.componentservice.AgencyBrowseComponentService;
import gov.calridor.fasp2.dic.agency.dao.AgencyViewDao;
import gov.calridor.fasp2.dic.agencytoapp.dao.AgencyToAppDao;
import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The listed scripts and JS object drive the page on the client side, and the public methods below
 * are the ones the page calls with a HashMap of parameters.
 */
@PageComponent(serviceid = "fasp2.dic.agencytoapp.agencytoappbrowsecomponentservice", id = "dic_agencytoapp_agencytoappbrowsecomponentservice", viewid = "dic_agencytoapp_agencytoappbrowsecomponentservice", jsLib = "/fasp/dic/agencytoapp/agencytoappindex.js,/fasp/dic/agency/checkbyformat.js", jsObjectName = "Ext.lt.agencytoapp.agencytoappindex")
public class AgencyToAppBrowseComponentService extends AbstractComponentService {
	/**
	 * DAO and service beans are resolved by name once, when the instance is built.
	 */
	private AgencyViewDao agencyViewDao = (AgencyViewDao) ServiceFactory.getBean("fasp2.agency.agencyViewDao");
	private AgencyToAppDao agencyToAppDao = (AgencyToAppDao) ServiceFactory.getBean("fasp2.agencytoapp.agencytoappDao");
	private final IDicTableQueryService dicTableQueryService = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
	private static DicUtil dicutil = new DicUtil();
	private IDataElementService deService = (IDataElementService) ServiceFactory.getBean("fasp2.dic.dataelement.service");
	private final IDataSetService dataSetService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");

	/**
	 * Looked up on every call instead of being held in a field, so each save uses whatever bean
	 * the factory returns at that moment.
	 */
	private AgencyBrowseComponentService getAgencyBrowseComponentService() {
		return (AgencyBrowseComponentService) ServiceFactory.getBean("fasp2.dic.agency.agencybrowsecomponentservice");
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal, for example
	 * O'Neil becomes O''Neil; a null value becomes the text "null".
	 */
	private static String sqlLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Compares the name case-insensitively against every typecode in fw_t_sysapptype. Callers use
	 * it to vet a column name that is about to be concatenated into SQL unquoted.
	 */
	private boolean isSysAppTypeCode(String typecode) {
		List<Map<String, Object>> types = agencyViewDao.queryForList("select typecode from fw_t_sysapptype");
		for (Map<String, Object> t : types) {
			Object code = t.get("typecode");
			if (code != null && code.toString().equalsIgnoreCase(typecode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills config with column definitions, the AGENCY data set, the code mode, the user's agency
	 * guid and the application types, and puts the left tree's config on the request as
	 * "leftconfig". isAgencyUser stays false here.
	 */
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		/** 获取单位数据集 **/
		DataSetDTO dsDTO = dataSetService.getDataSetByElementCode("AGENCY");
		// 获取单位表结构
		config.put("columns", addformat(dicTableQueryService.getDicColumnByTablecode("FASP_T_PUBAGENCY")));
		config.put("ds", dsDTO);
		// 代码模式
		String codemode = agencyViewDao.getCodemode();
		config.put("codemode", codemode);
		boolean isAgencyUser = false;
		UserDTO userDTO = SecureUtil.getCurrentUser();
		List<FaspDTO> list = new ArrayList<FaspDTO>();
		String province = SecureUtil.getUserSelectProvince();
		Integer year = SecureUtil.getUserSelectYear();
		// AND binds tighter than OR, so the province filter is repeated inside the second branch.
		// That branch keeps cancelled agencies (status 3) whose canceltime is later than the
		// selected year.
		list = agencyViewDao.getAllDataTreeByWhereSql(new StringBuilder(" province='").append(province).append("' and year <=").append(year).append(" and status <> 3 or (status=3 and year<=").append(SecureUtil.getUserSelectYear()).append(" and canceltime>").append(SecureUtil.getUserSelectYear())
				.append(" and province='").append(province).append("')").toString());

		List<Object> listAll = new ArrayList();
		Map<String, Object> treeData = new HashMap<String, Object>();
		for (Map dataMap : list) {
			treeData = new HashMap<String, Object>();
			treeData.put("guid", dataMap.get("guid"));
			treeData.put("code", dataMap.get("code"));
			treeData.put("name", dataMap.get("name"));
			treeData.put("superguid", dataMap.get("superguid"));
			treeData.put("creattime", dataMap.get("creattime"));
			treeData.put("levelno", dataMap.get("levelno"));
			treeData.put("creatuser", dataMap.get("creatuser"));
			Object status = dataMap.get("status");
			Object canceltime = dataMap.get("canceltime");

			// Only rows with status 3 and a canceltime that is null or after the year get a tree
			// status: 2 when endtime is set, otherwise 1. Other rows carry no status key at all,
			// because the raw status is never copied into treeData.
			if (canceltime == null || Integer.parseInt(canceltime.toString()) > year) {
				if ("3".equals(status.toString())) {
					if (dataMap.get("endtime") != null) {// 已撤销单位
						treeData.put("status", 2);
					} else {
						treeData.put("status", 1);
					}
				}
			}
			listAll.add(treeData);

		}
		// The tree shows a synthetic root with guid "0", named 全部, collapsed to level 0.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("datas", listAll);
		map.put("expandlevel", 0);
		map.put("showRootNode", true);
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("guid", "0");
		m.put("code", "");
		m.put("name", "全部");
		m.put("createuser", "admin");
		m.put("levelno", 0);
		map.put("rootNode", m);

		request.setAttribute("leftconfig", map);

		config.put("isAgencyUser", isAgencyUser);

		config.put("agencyguid", userDTO.getAgency());

		config.put("bsdatas", getSysAppType());

		return config;
	}

	/**
	 * For each column that has a data element id, looks up the element and stores its format on
	 * the column under "format". The list is changed in place and the same list is returned.
	 */
	public List<DicColumnDTO> addformat(List<DicColumnDTO> list) throws DataElementAppException, AppException {
		// 添加format
		for (int i = 0; i < list.size(); i++) {
			DicColumnDTO dto = list.get(i);
			String deid = dto.getDeid();
			if (!DicUtil.checkIsNull(deid)) {
				DataElementDTO dedto = deService.getDataElementByGuid(deid);
				if (!DicUtil.checkIsNull(dedto)) {
					dto.put("format", dedto.getFormat());
				}
			}
		}
		return list;
	}

	/**
	 * Rows with typeflag '2' become flat tree items hung under superitemid "0". Both code and
	 * itemid drop the "TYPEFLAG" suffix, so a typecode of ABCTYPEFLAG becomes ABC, and the save
	 * methods rebuild the column name by appending the suffix again.
	 */
	public RecordSet getSysAppType() {

		RecordSet rs = new RecordSet();
		List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
		// 取出系统应用类型的列表
		list1 = agencyViewDao.queryForList("select typename,typecode from fw_t_sysapptype where typeflag='2' order by typecode ");
		// code与itemid取typecode去掉TYPEFLAG后的部分
		for (Map<String, Object> m : list1) {
			m.put("_locationposition", 0);
			m.put("l", "1");
			m.put("superitemid", "0");
			m.put("isleaf", 0);
			m.put("pinyin", "");
			m.put("_sortid", 0);
			String code = (String) m.get("typecode");
			m.put("code", code.replace("TYPEFLAG", ""));
			m.put("itemid", code.replace("TYPEFLAG", ""));
			m.put("name", m.get("typename"));
		}
		rs.addAll(list1);
		return rs;
	}

	/**
	 * 获取某一单位属性的子级单位信息
	 * 
	 * @param map
	 * @return
	 */
	public RecordSet getAgencyDataInfoBySAT(HashMap map) {
		RecordSet rs = new RecordSet();
		String sysapptypecode = (String) map.get("sysapptypecode");
		// The client sends the bare prefix; the suffix turns it into the agency column name. The
		// column is checked against the known type codes before it is placed unquoted in the WHERE
		// clause.
		sysapptypecode = sysapptypecode + "TYPEFLAG";
		if (!isSysAppTypeCode(sysapptypecode)) {
			return rs;
		}
		Map<String, Object> selectNode = (Map<String, Object>) map.get("selectNode");
		// 取出当前年份
		Integer year = SecureUtil.getUserSelectYear();
		String province = SecureUtil.getUserSelectProvince();
		// 取出上级单位的guid
		String guid = (String) selectNode.get("guid");
		int supcodelength = 0;
		// 查询上级单位的code，便于截取子级单位code
		List<Map> superList = agencyViewDao.getAgencyInfoByGuid(guid);
		if (superList.size() != 0) {
			// The parent's code length lets each child code be shown relative to it: with parent
			// 001, child 001002 is shown as 002. With no parent row, codes are left whole.
			supcodelength = superList.get(0).get("code").toString().length();
		}
		List<Map> list = new ArrayList<Map>();
		// 取出相应的当前上级单位下的应用类型的单位信息

		list = agencyViewDao.getDataInfoByGuidWS(new StringBuilder(" province='").append(province).append("' and superguid='").append(sqlLiteral(guid)).append("' and year <= ").append(year).append(" and status <> 3  and ").append(sysapptypecode).append("='1' ")
				.append(" or (superguid='").append(sqlLiteral(guid)).append("' and ").append(" status=3 and year<=").append(year).append(" and canceltime>").append(year).append(" and ").append(" province='").append(province).append("' and ").append(sysapptypecode).append("='1' )")
				.toString());

		List<Map> l = new ArrayList<Map>();
		for (Map m : list) {
			String str = m.get("code").toString();
			m.put("code", str.substring(supcodelength, str.length()));

			Object status = m.get("status");
			Object canceltime = m.get("canceltime");

			if (canceltime == null || Integer.parseInt(canceltime.toString()) > year) {
				if ("3".equals(status.toString())) {
					if (m.get("endtime") != null) {// 已撤销单位
						m.put("status", 2);
					} else {
						m.put("status", 1);
					}
				}
			}
			// Every row is ticked, because the query only returns agencies whose flag is '1'.
			m.put("check", 1);
			l.add(m);
		}
		rs.addAll(l);
		return rs;
	}

	/**
	 * 保存使用的系统应用类型
	 * @param map 
	 * @return
	 * @throws DataSetAppException 
	 * @throws AppException 
	 */
	public RecordSet saveAgencyAppid(HashMap map) throws DataSetAppException, AppException {
		// The save proceeds in this order: read the stored children, split them into already-set
		// and to-clear, drop the already-set ones from the selection, expand both sides to
		// descendants (and ancestors for setting), skip rows already at the target value, and
		// submit one batch.
		DataSetDTO dsDTO = dataSetService.getDataSetByElementCode("AGENCY");
		RecordSet rs = new RecordSet();
		HashMap<String, Object> param = new HashMap<String, Object>();
		// 取出当前年份
		String province = SecureUtil.getUserSelectProvince();
		Integer year = SecureUtil.getUserSelectYear();
		
		Map<String, Object> selectedNode = (Map<String, Object>) map.get("selectNode");//面板选中单位
		List<Map<String, Object>> agencySelected = (List<Map<String, Object>>) map.get("agencySelected");//db数据选中单位
		String bstype = (String) map.get("_bstype");
		// bstype is split at its first hyphen, so "ABC-x" gives column ABCTYPEFLAG. A value with
		// no hyphen makes substring throw.
		String bstypeappid = bstype.substring(0, bstype.indexOf("-")) + "TYPEFLAG";
		List<String> cols = new ArrayList<String>();
		// saveDataRange is told through cols that only this lower-cased flag column changes.
		cols.add(bstypeappid.toLowerCase());
		
		
		String superGuid = (String) selectedNode.get("guid");
		
		// The stored children of the panel's node, with all flag columns, form the baseline that
		// the ticks are compared against.
		String sql = new StringBuilder("select * from P#FASP_T_PUBAGENCY  where (superguid='")
				.append(sqlLiteral(superGuid)).append("' and province='")
				.append(province).append("' and year<=")
				.append(year).append(") and ((status<>3 ) or (status=3 and canceltime>")
				.append(year).append("))")
				.toString();
		List<Map<String, Object>> agencyOrcl = agencyViewDao.queryForList(sql);
		List<Map<String, Object>> unCheckAgency = new ArrayList<Map<String,Object>>();//db中有应用标志但面板未勾选的单位
		Map<String, Map<String, Object>> mapAgencySelected = new HashMap<String, Map<String,Object>>();//用于判断在循环中面板是否勾选
		List<String> guidList = new ArrayList<String>();
		if(agencySelected != null && agencySelected.size()>0){
			for(Map<String, Object> m : agencySelected){
				mapAgencySelected.put((String) m.get("guid"), m);
			}
		}
		// m4 is the same map object that sits in agencySelected, so writing code into it also
		// updates the list entry. A child stored with '1' is either already ticked (no change,
		// goes to guidList) or unticked (goes to unCheckAgency to be cleared).
		for(Map<String, Object> m3 : agencyOrcl){
			Map<String, Object> m4 = new HashMap<String, Object>();
			if(mapAgencySelected != null && mapAgencySelected.size()>0){
				m4 = mapAgencySelected.get(m3.get("guid"));
			}
			if(m4 != null && m4.size()>0){
				m4.put("code", m3.get("code"));
				mapAgencySelected.put((String) m3.get("guid"), m4);
			}
			//db里  有过应用标志 并且 面板没有勾选   ---- 只影响 1=>0
			if(m3.get(bstypeappid) != null && "1".equals(m3.get(bstypeappid))){
				//面板勾选  则记入guidList，稍后从agencySelected中剔除
				if(m4 != null && m4.size()>0){
					guidList.add((String) m4.get("guid"));
					continue;
				}else{
					unCheckAgency.add(m3);
				}
			}
		}
		// Removes from the caller's agencySelected list every entry that already holds '1',
		// leaving only agencies that must switch from 0 to 1.
		if(agencySelected != null && agencySelected.size()>0){
			for(String str : guidList){
				Iterator t = agencySelected.iterator();
				while(t.hasNext()){
					Map<String, Object> mmm = (Map<String, Object>) t.next();
					String g = (String) mmm.get("guid");
					if(g.equals(str)){
						t.remove();
					}
				}
			}
		}

		//取出下级单位不应存在的  1=>0
		List<Map<String, Object>> allUnCheckedChildren = new ArrayList<Map<String,Object>>();
		// Descendants of each agency being cleared are gathered recursively so they are cleared
		// too.
		getAllChildAgency(unCheckAgency, allUnCheckedChildren);
		
		//取出下级单位应存在的 0=>1
		List<Map<String, Object>> allCheckedChildren = new ArrayList<Map<String,Object>>();
		//取出上级单位应存在的 0=>1
		List<Map<String, Object>> allCheckedParents = new ArrayList<Map<String,Object>>();
		
		// Ancestors are climbed from the first remaining selection only, through its superguid, so
		// the parent chain is fetched once.
		if(agencySelected != null && agencySelected.size()>0){
			getAllChildAgency(agencySelected, allCheckedChildren);
			getAllParentAgency(agencySelected.get(0), allCheckedParents);//只需要传第一个选中单位
		}
		
		//更新为1应用的全部数据源
		List<Map<String, Object>> updateAppidTo1 = new ArrayList<Map<String,Object>>();
		// The same agency can arrive by more than one route. Rows whose stored flag, read under
		// the upper-case key, is already '1' are removed and not sent.
		updateAppidTo1.addAll(allCheckedChildren);
		updateAppidTo1.addAll(allCheckedParents);
		if(agencySelected != null){
			updateAppidTo1.addAll(agencySelected);
		}
		List<Map<String, Object>> updateData = new ArrayList<Map<String,Object>>();
		if(updateAppidTo1 != null && updateAppidTo1.size()>0){
			for(Iterator it = updateAppidTo1.iterator();it.hasNext();){
				Map<String, Object> m1 = (Map<String, Object>) it.next();
				Map<String, Object> mm = new HashMap<String, Object>();
				//注意点一：如果oracle中bstypeappid列大小写有区分，则查出来是大写；反之，则是小写
				String appidValue = (String) m1.get(bstypeappid);
				//如果是1的话，不需要重新更新
				if("1".equals(appidValue)){
					it.remove();
					continue;
				}
				// The new value is written under the lower-case key that cols names, so nowData
				// carries the target value for that column.
				m1.put(bstypeappid.toLowerCase(), "1");
				mm.put("nowData", m1);
				mm.put("cols", cols);
				updateData.add(mm);
			}
		}
		//更新为0应用的全部数据源
		List<Map<String, Object>> updateAppidTo0 = new ArrayList<Map<String,Object>>();
		// Mirrors the set-to-1 pass: rows already at '0' are removed, and the rest get '0' under
		// the lower-case key.
		updateAppidTo0.addAll(allUnCheckedChildren);
		updateAppidTo0.addAll(unCheckAgency);
		if(updateAppidTo0 != null && updateAppidTo0.size()>0){
			for(Iterator itt = updateAppidTo0.iterator();itt.hasNext();){
				Map<String, Object> m2 = (Map<String, Object>) itt.next();
				Map<String, Object> mm = new HashMap<String, Object>();
				//注意点一：如果oracle中bstypeappid列大小写有区分，则查出来是大写；反之，则是小写
				String appidValue = (String) m2.get(bstypeappid);
				//如果是0的话，不需要重新更新
				if("0".equals(appidValue)){
					itt.remove();
					continue;
				}
				m2.put(bstypeappid.toLowerCase(), "0");
				mm.put("nowData", m2);
				mm.put("cols", cols);
				updateData.add(mm);
			}
		}
		//更改生效数据状态集
		HashMap<String, Object> m3 = new HashMap<String, Object>();
		// Each updateData entry pairs the full row (nowData) with the changed column list, and all
		// of them go to saveDataRange in one call together with the AGENCY data set.
		m3.put("updateData", updateData);
		m3.put("ds", dsDTO);
		m3.put("bsccolssign", "true");
		//字段更改
		getAgencyBrowseComponentService().saveDataRange(m3);
		// 重新取数
		param.put("guid", selectedNode.get("guid"));
		param.put("bstypevalue", bstype);
		rs = getDataInfo(param);
		return rs;
	}
	
	/**
	 * 取出传进单位的所有下级单位
	 * @param list1
	 * @param list
	 * @return
	 */
	public List<Map<String, Object>> getAllChildAgency(List<Map<String, Object>> list1,List<Map<String, Object>> list){
		// Depth-first walk: each call appends one level of children to the shared accumulator list
		// and recurses on that level, stopping where a level is empty. The returned list is the
		// accumulator itself.
		List<Map<String, Object>> listChildren = new ArrayList<Map<String,Object>>();
		for(Map<String, Object> m1 : list1){
			listChildren = getChildAgency(m1, list);
			if(listChildren!=null && listChildren.size()>0){
				getAllChildAgency(listChildren,list);
			}
		}
		
		return list;
	}
	/**
	 * 取出传进单位的所有一级下级单位
	 * @param map
	 * @param children
	 * @return
	 */
	public List<Map<String, Object>> getChildAgency(Map<String, Object> map,List<Map<String, Object>> children){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// 取出当前年份
		Integer year = SecureUtil.getUserSelectYear();
		String province = SecureUtil.getUserSelectProvince();
		// Fetches direct children by superguid in the same province and year window, keeping
		// cancelled ones only while their canceltime is later than the year.
		String sql = new StringBuilder("select * from P#FASP_T_PUBAGENCY where (status<>3 and province='").append(province).append("' and year<=").append(year).append(" and superguid='")
				.append(sqlLiteral(map.get("guid"))).append("') or (status=3 and province='")
				.append(province).append("' and year<=")
				.append(year).append(" and superguid='")
				.append(sqlLiteral(map.get("guid"))).append("' and canceltime>")
				.append(year).append(")").toString();
        list = agencyViewDao.queryForList(sql);
        if(list!=null && list.size()>0){
        	// The shared list grows in place; the returned list holds only this level's rows.
        	children.addAll(list);
        }
		return list;
	}
	
	/**
	 * 取出当前单位的所有上级单位
	 * @param agencySelectedOne 选中的单位
	 * @param allParents
	 * @return
	 */
	public List<Map<String, Object>> getAllParentAgency(Map<String, Object> agencySelectedOne,List<Map<String, Object>> allParents){
		// Climbs one superguid per query, adding each parent found to allParents, and stops when a
		// lookup returns no row, which leaves parent as an empty map.
		Map<String, Object> parentMap = new HashMap<String,Object>();
		parentMap = getParentAgency(agencySelectedOne,allParents);
		if(parentMap!=null&&parentMap.size()>0){
			getAllParentAgency(parentMap, allParents);
		}
		return allParents;
	}
	/**
	 * 取出当前单位的上级单位
	 * @param map
	 * @return
	 */
	public Map<String,Object> getParentAgency(Map<String, Object> map,List<Map<String, Object>> parents){
		Map<String,Object> parent = new HashMap<String,Object>();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// 取出当前年份
		Integer year = SecureUtil.getUserSelectYear();
		String province = SecureUtil.getUserSelectProvince();
		String sql = new StringBuilder("select * from P#FASP_T_PUBAGENCY where (guid='").append(sqlLiteral(map.get("superguid"))).append("' and status<>3 and province='").append(province).append("' and year<=").append(year).append(") or (status=3 and province='")
				.append(province).append("' and year<=")
				.append(year).append(" and guid='")
				.append(sqlLiteral(map.get("superguid"))).append("' and canceltime>")
				.append(year).append(")").toString();
        list = agencyViewDao.queryForList(sql);
        if(list != null && list.size()>0){
        	// Only the first matching row is used as the parent.
        	parent = list.get(0);
        	parents.add(parent);
        }
		return parent;
	}
	public void updateAgencySelect(Map<String, Object> node){
		Integer year = SecureUtil.getUserSelectYear();
		String province = SecureUtil.getUserSelectProvince();
		String sql = new StringBuilder("select * from P#FASP_T_PUBAGENCY where (guid='").append(sqlLiteral(node.get("guid"))).append("' and province='").append(province).append("' and year<=").append(year).append(") and ((status<>3) or (status=3 and canceltime>").append(year).append("))").toString();
		agencyViewDao.queryForList(sql);

	}

	/**
	 * 取出指定单位的下级单位信息，并按应用类型标记勾选状态
	 * @param param
	 * @return
	 */
	public RecordSet getDataInfo(HashMap param) {
		// Lists the live children of guid ordered by code, with codes shown relative to the
		// parent, the status derived as in loadComponent, and a check flag for the chosen type.
		String guid = (String) param.get("guid");
		String bstypevalue = (String) param.get("bstypevalue");
		RecordSet rs = new RecordSet();
		int supcodelength = 0;
		List<Map> superList = agencyViewDao.getAgencyInfoByGuid(guid);
		if (superList.size() != 0) {
			supcodelength = superList.get(0).get("code").toString().length();
		}
		List<Map> list = new ArrayList<Map>();
		// 取出当前年份
		Integer year = SecureUtil.getUserSelectYear();
		String province = SecureUtil.getUserSelectProvince();
		list = agencyViewDao.queryForList(new StringBuilder("select * from P#FASP_T_PUBAGENCY  where (province='").append(province).append("' and superguid='").append(sqlLiteral(guid)).append("' and  year <= ").append(year).append(" ) and ((status <> 3) or (status = 3 and canceltime>").append(year).append(")) order by code").toString());
		List<Map> l = new ArrayList<Map>();
		for (Map m : list) {
			String str = m.get("code").toString();
			m.put("code", str.substring(supcodelength, str.length()));
			Object status = m.get("status");
			Object canceltime = m.get("canceltime");
			if (canceltime == null || Integer.parseInt(canceltime.toString()) > year) {
				if ("3".equals(status.toString())) {
					if (m.get("endtime") != null) {// 已撤销单位
						m.put("status", 2);
					} else {
						m.put("status", 1);
					}
				}
			}
			// With no type value the rows carry no check key. Otherwise the flag is read under the
			// upper-case column name, as it comes back from the query: '1' gives check 1, and
			// anything else, including null, gives check 0.
			if (bstypevalue != null && bstypevalue.length() > 0) {
				String k1=bstypevalue.substring(0, bstypevalue.indexOf("-"))+"TYPEFLAG";
				if("1".equals(m.get(k1))){
					m.put("check", 1);
				}else{
					m.put("check", 0);
				}
			}
			l.add(m);
		}
		rs.addAll(l);
		return rs;
	}

	/**
	 * 获取用户指定或指定性质的单位列信息
	 * 
	 * @return
	 */
	public List<Map> getCols() {
		// Type rows are indexed by typecode so that agency columns that are really type flags can
		// be recognised.
		List<Map<String,Object>> l1 = agencyViewDao.queryForList("select * from fw_t_sysapptype");
		Map<String,Map<String,Object>> map = new HashMap<String,Map<String,Object>>();
		for(Map<String,Object> m1 :l1){
			map.put((String)m1.get("typecode"), m1);
		}
		List<Map> list = agencyViewDao.getAgencyColumns();
		List<Map> l = new ArrayList<Map>();
		Iterator it = list.iterator();
		while(it.hasNext()){
			Map m = (Map) it.next();
			String columnCode = (String)m.get("COLUMNCODE");
			Map<String,Object> m2 = map.get(columnCode);
			// A column whose code matches a typecode is dropped, so only ordinary agency
			// attributes become column models.
			if(m2 != null && m2.size()>0){
				it.remove();
			}else{
				l.add(createMap(m.get("COLUMNCODE").toString().toLowerCase(), m.get("NAME").toString(), m.get("DATATYPE").toString(), m.get("csid")));
			
			}
		}
		return l;
	}

	/**
	 * 组织用户指定单位 列模型Map
	 * @param code
	 * @param name
	 * @param datatype
	 * @param csid
	 * @return
	 */
	private Map createMap(String code, String name, String datatype, Object csid) {
		// Both code and name hold the lower-cased column code, while alias holds the display name.
		Map m = new HashMap();
		m.put("alias", name);
		m.put("code", code);
		m.put("name", code);
		m.put("datatype", datatype);
		m.put("csid", csid);
		return m;
	}

	/**
	 * Reports progress to the RCP console, rebuilds the agency materialized views, then calls
	 * refreshRangeSyn for AGENCY, and returns a completion message.
	 */
	public Map<String, Object> refreshBSMView() {
		Map<String, Object> map = new HashMap<String, Object>();
		RCPConsole console = getConsole();

		List<Map<String, Object>> mviewNames = new ArrayList<Map<String, Object>>();
		// The block is closed and executed only when at least one view is found; otherwise the
		// opening "begin " is never run.
		StringBuilder sb = new StringBuilder("begin ");
		console.setProcess(0.5);
		console.println("刷新基于单位的物化视图");

		mviewNames = agencyViewDao.queryForList("select mview_name from user_mviews t where t.MVIEW_NAME like 'FASP_V_%AGENCY%' ");
		if (mviewNames != null && mviewNames.size() > 0) {
			for (Map<String, Object> mm : mviewNames) {
				// Each matching view gets a complete refresh ('C'), and all refreshes run inside
				// one anonymous PL/SQL block.
				sb.append(new StringBuilder("DBMS_MVIEW.REFRESH('").append(mm.get("mview_name")).append("','C'); ").toString());
			}
			sb.append(" end;");
			agencyViewDao.execute(sb.toString());
		}
		console.println("刷新业务系统物化视图");

		
		// The range sync for AGENCY runs whether or not any view was refreshed.
		DataSetService dataElementTypeService = (DataSetService) ServiceFactory.getBean("fasp2.dic.datasetmanagerange.service");
		dataElementTypeService.refreshRangeSyn("0", "AGENCY");
		
		map.put("msg", "同步完成");
		return map;
	}

}
