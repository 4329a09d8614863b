package gov.calridor.fasp.client.mt.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.cmpservice.DaoUtil;
import gov.calridor.fasp.mt.data.IDataBPO;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class MtDataCmpService extends AbstractComponentService {

	private IDataBPO dataBPO;
	private DaoUtil daoUtil = null;
	
	/**
	 * 查主表数据
	 * @param pramasMap
	 * @return
	 * @throws AppException
	 */
	public Object findMainListSet(HashMap pramasMap) throws AppException {
		// The group maps are changed in place: billid mirrors groupid, and the chart file and
		// chart name are exposed as chartsid_code and chartsid_name.
		List groupList = dataBPO.getGroupDatas();
		Map tepMap = null;
		for(int i=0;i<groupList.size();i++){
			tepMap = (Map)groupList.get(i);
			tepMap.put("billid",tepMap.get("groupid"));
			tepMap.put("chartsid_code",tepMap.get("chartsfile"));
			tepMap.put("chartsid_name",tepMap.get("chartname"));
			
		}
		return new RecordSet(groupList);
	}

	//删除
	public Object delete(HashMap paramMap) throws AppException {
		String idsString=paramMap.get("billids").toString();
		// The same id string is used for both deletes: the groups first, then their data items.
		dataBPO.deleteGroupsBygroupId(idsString);
		
		dataBPO.deleteDatasBygroupId(idsString);
		return "success";
	}

	/**
	 * 保存平台数据信息
	 * @param paramMap
	 * @return
	 * @throws AppException
	 */
	public Object saveDatas(HashMap paramMap) throws AppException {
		// Only "domod" updates; any other value creates. A sign of "editData" selects the
		// data-item path, and anything else the group path; a missing sign throws
		// NullPointerException.
		String operate = paramMap.get("operate").toString();//取得操作类型
		Map saveMap = (Map)paramMap.get("maindata");//取得保存的map
		List returnList = new ArrayList();//声明一个返回List
		Map newMap = new HashMap();//声明一个保存返回的map
		if("domod".equals(operate)){//修改操作
			// On update the incoming map is returned unchanged as the result.
			newMap = saveMap;
			if(saveMap.get("sign").equals("editData")){/*数据组维护*/
				checkSelectSql((String)saveMap.get("sql"));
				dataBPO.updateMaindatas(saveMap);
			}else{/*图形分组维护*/
				dataBPO.updateGroups(saveMap);
			}
		}else{//新增操作
			if(saveMap.get("sign").equals("editData")){/*数据组维护*/
				checkSelectSql((String)saveMap.get("sql"));
				newMap = dataBPO.createMaindatas(saveMap);
				// A new item's billid is its ordernum, while a new group's billid is its groupid,
				// matching findDetailByGroupId and findMainListSet.
				newMap.put("billid", newMap.get("ordernum"));
			}else{/*图形分组维护*/
				newMap = dataBPO.createGroups(saveMap);
				newMap.put("billid", newMap.get("groupid"));
			}
		}
		returnList.add(newMap);
		return returnList;
	}

	/**
	 * 校验sql的查询结果是否为一个数字
	 * @param paramMap
	 * @return
	 * @throws AppException
	 */
	public Object checkedSql(HashMap paramMap) throws AppException {
		String sqlStr = paramMap.get("sql").toString();
		checkSelectSql(sqlStr);
		List countnum = new ArrayList();
		try {
			// Any database error is reported as a generic SQL syntax error.
			countnum = dataBPO.getqueryCountNum(sqlStr);
		} catch (Exception e) {
			throw new AppException("0", "sql语法错误");
		}
		// The query must return exactly one row with one column: "select count(*) from t" passes,
		// while "select a,b from t" or a query with two rows fails.
		if(countnum.size()==1&&((Map)countnum.get(0)).keySet().size()==1){
			return "success";
		}else{
			throw new AppException("0","必须保证sql查出的结果为一个数字");
		}
		
	}

	/**
	 * 配置的sql只能是一条查询语句（select或with开头，不含分号），空的sql照旧
	 * @param sql
	 * @throws AppException
	 */
	private static void checkSelectSql(String sql) throws AppException {
		// The trimmed SQL must start with the word select or with, case-insensitive, and contain
		// no semicolon. "select count(*) from t" passes, "selection x" fails at \b, and "select 1;
		// delete from t" fails. Null or blank SQL passes.
		if(sql!=null&&sql.trim().length()>0&&!sql.trim().matches("(?is)(select|with)\\b[^;]*")){
			throw new AppException("0","sql必须是一条查询语句(select)");
		}
	}

	/**
	 * 删除平台数据组
	 * @param paramMap
	 * @return
	 */
	public Object delDatasBydataId(HashMap paramMap) {
		String idsStr = paramMap.get("ids").toString();
		dataBPO.deleteDatasBydataId(idsStr);
		return "success";
	}

	/**
	 * 通过图形分组id查询
	 * @param paramMap
	 * @return
	 */
	public Object findDetailByGroupId(HashMap paramMap) {
		Map tepMap = null;
		// Both groupid and name must be present; name is copied into every item as groupid_name.
		String groupidString = paramMap.get("groupid").toString();
		List list = dataBPO.getMainDatas(groupidString);
		for(int i=0;i<list.size();i++){
			tepMap = (Map)list.get(i);
			tepMap.put("billid", tepMap.get("ordernum"));
			tepMap.put("groupid_code", tepMap.get("groupid"));
			tepMap.put("groupid_name", paramMap.get("name").toString());
		}
		return new RecordSet(list);
	}

	/**
	 * 获取图形种类树
	 * @param paramMap
	 * @return
	 */
	public Object getChartsTree(HashMap paramMap) {
		// The chartsid column is aliased as key and becomes each item's itemid.
		String sql = "select t.chartsid key,t.filename code,t.name name from t_sysdatacharts t order by t.chartsid";
		List elementitemsList = new LinkedList();
		Map tempMap = null;
		Map elementMap = daoUtil.queryElementBySQL(sql);
		// Items follow the iteration order of the map from queryElementBySQL; a null or empty map
		// gives an empty list.
		if (elementMap != null && elementMap.size() > 0) {
			String key = "";
			for (Iterator it = elementMap.keySet().iterator(); it.hasNext();) {
				key = (String) it.next();
				tempMap = new HashMap();
				tempMap.put("itemid", key);
				tempMap.put("name", "" + ((Map) elementMap.get(key)).get("name"));
				tempMap.put("code", "" + ((Map) elementMap.get(key)).get("code"));
				elementitemsList.add(tempMap);
			}
			return elementitemsList;
		} else {
			return elementitemsList;
		}
	}
	
	
	
	/**
	 * 拼接所有显示的平台数据组的html
	 * @return
	 */
	public Object getAllDataHTML() {
		StringBuffer strHTML = new StringBuffer();
		List<Map<String,String>> returnList = new ArrayList<Map<String,String>>();//返回的List
		List<Map> groupDataList = dataBPO.getGroupDatas();	//获取所有的平台数据组
		Map groupDataMap = null;
		// Counts only shown groups, so the chartdiv_ and textarea_ ids run 0, 1, 2… without gaps
		// even when hidden groups lie between.
		int shownGroupIndex = 0;
		for(int i=0;i<groupDataList.size();i++){
			groupDataMap = groupDataList.get(i);
			// Items are fetched for every group, hidden ones included; isshow must be non-null.
			List<Map<String,String>> mainList = dataBPO.getMainDatas(groupDataMap.get("groupid")+"");
			if(groupDataMap.get("isshow").toString().equals("1")){//判断该组是否显示
				StringBuffer dataTDname = new StringBuffer();
				StringBuffer dataTDcount = new StringBuffer();
				for(int k=0;k<mainList.size();k++){//循环每组中所有的数据并且执行sql获得数字，拼接成html
					Map map = mainList.get(k);
					dataTDname.append("<td scope='col' align='center'>&nbsp;&nbsp;"+escapeHtml(map.get("name"))+"&nbsp;&nbsp;</td>");//获取名字
					String sql = (String) map.get("countnum");
					if(sql!=null){
						// Only the first column of the first row is used, so the query must return
						// at least one row.
						List countNum = dataBPO.getqueryCountNum(sql);
						Set mapkey = ((Map) countNum.get(0)).keySet();
						Iterator iterator = mapkey.iterator();//map只有一个值
						if (iterator.hasNext()) {
							String key = iterator.next().toString();
							Object valueObject = ((Map) countNum.get(0)).get(key);
							if(valueObject==null||valueObject.equals("")){
								// The item's countnum is overwritten with the result, so the chart
								// XML later reads the number and not the SQL; a null or empty
								// result shows as 0.
								map.put("countnum","0");
								dataTDcount.append("<td scope='col' align='center'>&nbsp;&nbsp;0&nbsp;&nbsp;</td>");//获取执行SQL结果
							}else{
								map.put("countnum", valueObject.toString());
								dataTDcount.append("<td scope='col' align='center'>&nbsp;&nbsp;"+((Map) countNum.get(0)).get(key)+"&nbsp;&nbsp;</td>");//获取执行SQL结果
							}
						}
					}else{
						// An item with no SQL shows 0.
						map.put("countnum","0");
						dataTDcount.append("<td scope='col' align='center'>&nbsp;&nbsp;0&nbsp;&nbsp;</td>");//获取执行SQL结果
					}
				}
				// Must be set before getXMLString, which reads this "data" list.
				groupDataMap.put("data", mainList);
				// A missing chart file or chart file "0" gives the plain table; any other value
				// gives a custom chart.
				if(groupDataMap.get("chartsfile")==null||groupDataMap.get("chartsfile").equals("0")){//判断该图形来源
					groupDataMap.put("chartsSign", "0");
					strHTML.append("<div class='tab_title'><ul>");
					strHTML.append("<li class='cur_tab' layout='{w:{fit:true,min:700}}' style='font-size:18px'>"+escapeHtml(groupDataMap.get("name"))+"</li></ul></div>"+
								   "<div class='container listline1 auto_outer4' id='zidan' layout='{w:{fit:true,min:700}}'>");
					if(mainList.size()<=0){
						strHTML.append("<div style='position:absolute;top:50%;left:50%;'>No data to display .</div>");
					}else{
						strHTML.append("<table border='0' cellspacing='0' cellpadding='0' class='main_table_auto4'><tr>");
						strHTML.append(dataTDname);
						strHTML.append("</tr><tr>");
						strHTML.append(dataTDcount);
						strHTML.append("</tr></table>");
					}
					strHTML.append("</div>");
				}else{//自定义图形
					groupDataMap.put("chartsSign", "1");
					groupDataMap.put("xmlString", getXMLString(groupDataMap));
					strHTML.append("<div class='tab_title'><ul>");
					strHTML.append("<li class='cur_tab' layout='{w:{fit:true,min:700}}' style='font-size:18px'>"+escapeHtml(groupDataMap.get("name"))+"</li></ul></div>"+
					   "<div class='container listline10 auto_outer4' id='zidan' layout='{w:{fit:true,min:700}}'>");
					strHTML.append("<table border='0' cellspacing='0' cellpadding='0'><tr>");
					strHTML.append("<td><div id='chartdiv_"+shownGroupIndex+"'>");
					// The character range from \n to \r removes LF, vertical tab, form feed and
					// CR, so the XML sits on one line.
					strHTML.append("<textarea id='textarea_"+shownGroupIndex+"' style='display: none;'>"+groupDataMap.get("xmlString").toString().replaceAll("[\n-\r]","")+"</textarea>");
					strHTML.append("</div></td></tr></table></div>");
				}
				shownGroupIndex++;
				returnList.add(groupDataMap);
			}
		}
		Map mapHTMl = new HashMap();
		mapHTMl.put("functions", returnList);
		mapHTMl.put("strHTML", strHTML.toString());
		return mapHTMl;
	}
	
	/**
	 * null becomes the text "null". & is replaced first so the entities added later are not
	 * escaped twice: a<b becomes a&lt;b.
	 */
	private static String escapeHtml(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * 将分组数据转换为XML字符串
	 * @param map
	 * @return
	 */
	private String getXMLString(Map map) {
		StringWriter sw = new StringWriter();
		XMLWriter writer = null;
		// Compact output with GBK declared in the XML header; on IOException the trace is printed
		// and whatever was written so far is returned.
		OutputFormat format = OutputFormat.createCompactFormat();
		format.setEncoding("GBK");
		try {
			writer = new XMLWriter(format);
			writer.setWriter(sw);
			writer.write(getXmlDocument(map));
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sw.toString();
	}
	
	/**
	 * 拼接xml数据
	 * @return
	 */
	private Document getXmlDocument(Map groupMap) {
		Map<String,String> map = null;
		Document document = DocumentHelper.createDocument();
		Element graph = document.addElement("graph");
		
		//设置自定义属性的值
		if(groupMap.get("caption") != null)
		graph.addAttribute("caption", groupMap.get("caption")+"");
		if(groupMap.get("ydataunit") != null)
		graph.addAttribute("subCaption", groupMap.get("ydataunit")+"");
		if(groupMap.get("xaxisname") != null)
		graph.addAttribute("xaxisname", groupMap.get("xaxisname")+"");
		if(groupMap.get("yaxisname") != null)
		graph.addAttribute("yaxisname", groupMap.get("yaxisname")+"");
		if(groupMap.get("numberprefix") != null)
		graph.addAttribute("numberPrefix", groupMap.get("numberprefix")+"");
		if(groupMap.get("numbersuffix") != null)
		graph.addAttribute("numberSuffix", groupMap.get("numbersuffix")+"");
		graph.addAttribute("formatNumberScale", groupMap.get("formatnumberscale")+"");
		
		//以下属性请不要改动
		graph.addAttribute("baseFontSize", "12");
		graph.addAttribute("yAxisMaxValue", "150");
		graph.addAttribute("numdivlines", "15");
		graph.addAttribute("decimalPrecision", "0");
		
		
		List<Map<String,String>> mainList = (List<Map<String,String>>)groupMap.get("data");
		// Each item becomes a set element whose value is the number stored by getAllDataHTML and
		// whose color comes from colourid.
		for(int i=0;i<mainList.size();i++){
			map = mainList.get(i);
			Element set = graph.addElement("set");
			set.addAttribute("label", map.get("name"));
			set.addAttribute("value", map.get("countnum"));
			set.addAttribute("color", map.get("colourid"));
		}
		return document;
	}
	
	public IDataBPO getDataBPO() {
		return dataBPO;
	}

	public void setDataBPO(IDataBPO dataBPO) {
		this.dataBPO = dataBPO;
	}

	public DaoUtil getDaoUtil() {
		return daoUtil;
	}

	public void setDaoUtil(DaoUtil daoUtil) {
		this.daoUtil = daoUtil;
	}

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// This component renders no view; the methods above return its data.
		return null;
	}
	
	
	
	
}
