/*
 * Turns rows of the inbound and outbound registration tables into display maps for the 导盘 grid.
 * queryDataIn and queryDataOut fetch every row through the dao, while queryData builds filtered
 * SQL for both tables. All three pass the rows through getMap2 (inbound) or getMap (outbound).
 * Those converters collapse the flag columns into three semicolon-separated text fields for
 * counterpart units, frequency and data format, and tag each row with its direction.
 */
package gov.calridor.fasp2.dic.dicquery.daopan.service;

import gov.calridor.fasp2.dic.dicquery.daopan.dao.DaoPanShuRuDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaoPanShuRuService {
	 private DaoPanShuRuDao dao;

	public DaoPanShuRuDao getDao() {
		return dao;
	}

	public void setDao(DaoPanShuRuDao dao) {
		this.dao = dao;
	}
	/**
	 * Returns a new list holding one converted map per inbound row, or an empty list when the
	 * table has no rows.
	 */
	public List queryDataIn() {
		List<Map> maps=new ArrayList<Map>();
		List<Map> list=dao.queryDataIn();
		maps=getMap2(maps,list);
		return maps;
	}
	// 处理List的数据
	public  List getMap2(List<Map> maps,List<Map> list){
		Map map=null;
		StringBuffer buffer=null;
		StringBuffer buffer1=null;
		StringBuffer buffer2=null;
		if(!list.isEmpty()){
			for(Map m:list) {
				map=new HashMap();
				buffer=new StringBuffer();
				buffer1=new StringBuffer();
				buffer2=new StringBuffer();
				// name and oppositesystem are left out of the map when their column is null,
				// whereas describe below is put even when null.
				if(m.get("IMPORTDATANAME")!=null)
				map.put("name", m.get("IMPORTDATANAME"));
				if(m.get("OPPOSITESYSTEM")!=null)
					map.put("oppositesystem", m.get("OPPOSITESYSTEM"));	
				if(m.get("ISFINANCEMINISTRY")!=null)
					if(m.get("ISFINANCEMINISTRY").equals("1")){
						buffer.append("财政部; ");
					}
				if(m.get("ISPEOPLEBANK")!=null)
					if(m.get("ISPEOPLEBANK").equals("1")){
						buffer.append("人民银行; ");
					}
				if(m.get("ISAGENCYBANK")!=null)
					if(m.get("ISAGENCYBANK").equals("1")){
						buffer.append("代理银行; ");
					}
					// This check is a separate statement, not part of the ISAGENCYBANK branch, so
					// otherunit is set on every row, as an empty string when no unit flag is "1".
					if(buffer.toString().equals("")||buffer.toString()==null){
						map.put("otherunit", "");
					}else{
						String str_buffer = buffer.toString();
						// Cutting at the last ';' drops the trailing separator: "财政部; 代理银行; "
						// becomes "财政部; 代理银行".
						map.put("otherunit", str_buffer.substring(0,(str_buffer.lastIndexOf(";"))));
					}
				if(m.get("ISHOUR")!=null)
					if(m.get("ISHOUR").equals("1")){
						buffer1.append("按时; ");
					}
				if(m.get("ISDAY")!=null)
					if(m.get("ISDAY").equals("1")){
						buffer1.append("按日; ");
					}	
				if(m.get("ISWEEK")!=null)
					if(m.get("ISWEEK").equals("1")){
						buffer1.append("按周; ");
					}	
				if(m.get("ISXUN")!=null)
					if(m.get("ISXUN").equals("1")){
						buffer1.append("按旬; ");
					}
				if(m.get("ISMONTH")!=null)
					if(m.get("ISMONTH").equals("1")){
						buffer1.append("按月; ");
					}	
				if(m.get("ISYEAR")!=null)
					if(m.get("ISYEAR").equals("1")){
						buffer1.append("按年; ");
					}
					// Same trimming for frequency: with ISDAY and ISMONTH set, "按日; 按月; " becomes
					// "按日; 按月".
					if(buffer1.toString().equals("")|| buffer1.toString()==null){
						map.put("frequency", "");
					}else{
						String str_buffer = buffer1.toString();
						map.put("frequency", str_buffer.substring(0,(str_buffer.lastIndexOf(";"))));
					}
				if(m.get("ISMESSAGE")!=null)
					if(m.get("ISMESSAGE").equals("1")){
						buffer2.append("报文;");
					}
				if(m.get("ISEXCEL")!=null)
					if(m.get("ISEXCEL").equals("1")){
						buffer2.append("EXCEL;");
					}
				if(m.get("ISREPORT")!=null)
					if(m.get("ISREPORT").equals("1")){
						buffer2.append("专用报表;");
					}
				if(m.get("ISFILE")!=null)
					if(m.get("ISFILE").equals("1")){
						buffer2.append("文件;");
					}
					// Format labels are joined without a space, so with ISEXCEL and ISFILE set,
					// "EXCEL;文件;" is trimmed to "EXCEL;文件".
					if(buffer2.toString().equals("")|| buffer2.toString()==null){
						map.put("otherdataformat", "");
					}else {
						String str_buffer = buffer2.toString();
						map.put("otherdataformat", str_buffer.substring(0,(str_buffer.lastIndexOf(";"))));
					}
				map.put("describe", m.get("IMPORTDATADESCRIBE"));
				// The direction marker lets the merged grid tell inbound rows from outbound ones;
				// getMap writes 输出方向 instead.
				map.put("fangxiang", "输入方向");
				maps.add(map);
			}
	        return maps;
		}else{
	        return maps;
		}
	}

	public List queryDataOut() {
		List<Map> maps=new ArrayList<Map>();
		List<Map> list=dao.queryDataOut();
		 maps=getMap(maps,list);
		return maps;
	}
	// 处理List的数据
	public  List getMap(List<Map> maps,List<Map> list){
		Map map=null;
		StringBuffer buffer=null;
		StringBuffer buffer1=null;
		StringBuffer buffer2=null;
		if(!list.isEmpty()){
			for(Map m:list) {
				map=new HashMap();
				buffer=new StringBuffer();
				buffer1=new StringBuffer();
				buffer2=new StringBuffer();
				
				if(m.get("EXPORTDATANAME")!=null)
				map.put("name", m.get("EXPORTDATANAME"));
				if(m.get("OPPOSITESYSTEM")!=null)
				map.put("oppositesystem", m.get("OPPOSITESYSTEM"));	
				if(m.get("ISFINANCEMINISTRY")!=null)
					if(m.get("ISFINANCEMINISTRY").equals("1")){
						buffer.append("财政部; ");
					}
				if(m.get("ISPEOPLEBANK")!=null)
					if(m.get("ISPEOPLEBANK").equals("1")){
						buffer.append("人民银行; ");
					}	
				if(m.get("ISAGENCYBANK")!=null)
					if(m.get("ISAGENCYBANK").equals("1")){
						buffer.append("代理银行; ");
					}	
				if(buffer.toString().equals("")||buffer.toString()==null){
					map.put("otherunit", "");
				}else{
					String str_buffer = buffer.toString();
					map.put("otherunit", str_buffer.substring(0,(str_buffer.lastIndexOf(";"))));
				}		
				if(m.get("ISHOUR")!=null)
					if(m.get("ISHOUR").equals("1")){
						buffer1.append("按时; ");
					}
				if(m.get("ISDAY")!=null)
					if(m.get("ISDAY").equals("1")){
						buffer1.append("按日; ");
					}	
				if(m.get("ISWEEK")!=null)
					if(m.get("ISWEEK").equals("1")){
						buffer1.append("按周; ");
					}
				if(m.get("ISXUN")!=null)
					if(m.get("ISXUN").equals("1")){
						buffer1.append("按旬; ");
					}	
				if(m.get("ISMONTH")!=null)
					if(m.get("ISMONTH").equals("1")){
						buffer1.append("按月; ");
					}	
				if(m.get("ISYEAR")!=null)
					if(m.get("ISYEAR").equals("1")){
						buffer1.append("按年; ");
					}
					if(buffer1.toString().equals("")|| buffer1.toString()==null){
						map.put("frequency", "");
					}else{
						String str_buffer = buffer1.toString();
						map.put("frequency", str_buffer.substring(0,(str_buffer.lastIndexOf(";"))));
					}
				if(m.get("ISMESSAGE")!=null)
					if(m.get("ISMESSAGE").equals("1")){
						buffer2.append("报文;");
					}
				if(m.get("ISEXCEL")!=null)
					if(m.get("ISEXCEL").equals("1")){
						buffer2.append("EXCEL;");
					}
				if(m.get("ISREPORT")!=null)
					if(m.get("ISREPORT").equals("1")){
						buffer2.append("专用报表;");
					}
				if(m.get("ISFILE")!=null)
					if(m.get("ISFILE").equals("1")){
						buffer2.append("文件;");
					}
					if(buffer2.toString().equals("")|| buffer2.toString()==null){
						map.put("otherdataformat", "");
					}else {
						String str_buffer = buffer2.toString();
						map.put("otherdataformat", str_buffer.substring(0,(str_buffer.lastIndexOf(";"))));
					}
				map.put("describe", m.get("EXPORTDATADESCRIBE"));
				map.put("fangxiang", "输出方向");
				maps.add(map);
			}
	        return maps;
		}else{
	        return maps;
		}
	}
	/**
	 * Runs one filtered query per table and returns inbound matches followed by outbound matches.
	 * A null or empty name or system adds no condition, so with both empty the result matches
	 * queryDataIn followed by queryDataOut.
	 */
	public List queryData(String name,String system) {
		List<Map> maps=new ArrayList<Map>();
		List<Map> maps2=new ArrayList<Map>();
		List<Map> maps3=new ArrayList<Map>();
		// The constant "where 1=1" lets each optional condition be appended uniformly as " and
		// ...".
		String sql=" SELECT * FROM FASP_T_TABLEINGODETREGIST   T  where 1=1 ";
		// 单引号转义，防止拼接SQL被注入
		if(name!=null&&!"".equals(name)){
			// Each single quote is doubled so the value stays inside the SQL literal, so a'b
			// becomes like '%a''b%'; % and _ in the value still act as LIKE wildcards.
			sql+=" and T.IMPORTDATANAME  like '%"+name.replace("'", "''")+"%'";
		}
		if(system!=null&&!"".equals(system)){
			sql+=" and T.OPPOSITESYSTEM  like '%"+system.replace("'", "''")+"%'";
		}
		List l2=dao.queryData(sql);
		maps2=getMap2(maps2,l2);
		
		String sql2=" SELECT * FROM FASP_T_TABLEOUTGODETREGIST   T  where 1=1 ";
		if(name!=null&&!"".equals(name)){
			// Outbound rows are matched on EXPORTDATANAME, the outbound counterpart of
			// IMPORTDATANAME.
			sql2+=" and T.EXPORTDATANAME  like '%"+name.replace("'", "''")+"%'";
		}
		if(system!=null&&!"".equals(system)){
			sql2+=" and T.OPPOSITESYSTEM  like '%"+system.replace("'", "''")+"%'";
		}
		List l3=dao.queryData(sql2);
		maps3=getMap(maps3,l3);
		// Inbound results come before outbound ones in the returned list.
		maps.addAll(maps2);
		maps.addAll(maps3);
		return maps;
	}

}
