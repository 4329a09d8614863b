/*
 * Saves log rows sent from the page through the injected ILogService. saveLogData reads the
 * "addData" list and copies each known key onto a new LogDTO: text keys as strings, num0–num9
 * parsed as int, num10–num19 as Double, and "map" through strToMap. It then saves the whole batch
 * in one call. On success the returned map holds result "OK" and a new RecordSet. If saving fails,
 * the stack trace is printed and the returned map is empty. logservice must be set through its
 * setter before saveLogData is called.
 */
package gov.calridor.fasp2.fw.log.remains.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.dto.LogDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "fasp2.remains.log.save.component", viewid = "fasp.logsave.view", id = "fasp.logsave.index", jsLib = "/fasp/log/savelogpage.js", jsObjectName = "Ext.lt.portal.savelog")
public class RemainsLogSaveComponent extends AbstractComponentService {
	
	/**
	 * Receives the whole batch built by saveLogData in a single save call.
	 */
	private ILogService  logservice;

	public void setLogservice(ILogService logservice) {
		this.logservice = logservice;
	}
	
	public ILogService getLogservice() {
		return logservice;
	}

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// The config is returned unchanged, so no data is loaded for this page.
		return config;
	}
	
	public Map saveLogData(HashMap hm){
		List<LogDTO> collections = new ArrayList<LogDTO>();
		// Unchecked cast: "addData" must be a list of maps. If it is missing or empty, save is
		// still called, with an empty list.
		List<Map<String, Object>> addList = (List<Map<String, Object>>) hm.get("addData");
		if(addList != null && addList.size() >0){
			for(Map<String,Object> map : addList){
				LogDTO dto = new LogDTO();
				// A null row still produces a LogDTO with no fields set, because the add below is
				// outside this check.
				if(map != null)
				{
					// Only keys whose values are not null are copied, so absent keys leave the
					// LogDTO's defaults in place.
					if (map.get("function") != null) {
						String function = map.get("function").toString();
						dto.setFunction(function);
					}
					if(map.get("result") != null){
						String result = map.get("result").toString();
						dto.setResult(result);
					}
					if(map.get("createtime") != null){
						String createtime = map.get("createtime").toString();
						dto.setCreatetime(createtime);
					}
					if(map.get("operator") != null){
						String operator = map.get("operator").toString();
						dto.setOperator(operator);
					}
					if(map.get("map") != null){
						// The value's toString text is parsed back into a map by strToMap, so it
						// must look like "{k=v, k2=v2}".
						String mapv = map.get("map").toString();
						dto.setMap(strToMap(mapv));
					}
					if(map.get("num0") != null){
						// num0–num9 must be whole-number text. A value like "1.5" or "" throws
						// NumberFormatException, which is not caught here, so it escapes the
						// method before anything is saved.
						int num0 = Integer.valueOf(map.get("num0").toString());
						dto.setNum0(num0);
					}
					if(map.get("num1") != null){
						int num1 = Integer.valueOf(map.get("num1").toString());
						dto.setNum1(num1);
					}
					if(map.get("num2") != null){
						int num2 = Integer.valueOf(map.get("num2").toString());
						dto.setNum2(num2);
					}
					if(map.get("num3") != null){
						int num3 =  Integer.valueOf(map.get("num3").toString());
						dto.setNum3(num3);
					}
					if(map.get("num4") != null){
						int num4 = Integer.valueOf(map.get("num4").toString());
						dto.setNum4(num4);
					}
					if(map.get("num5") != null){
						int num5 = Integer.valueOf(map.get("num5").toString());
						dto.setNum5(num5);
					}
					if(map.get("num6") != null){
						int num6 = Integer.valueOf(map.get("num6").toString());
						dto.setNum6(num6);
					}
					if(map.get("num7") != null){
						int num7 = Integer.valueOf(map.get("num7").toString());
						dto.setNum7(num7);
					}
					if(map.get("num8") != null){
						int num8 = Integer.valueOf(map.get("num8").toString());
						dto.setNum8(num8);
					}
					if(map.get("num9") != null){
						int num9 = Integer.valueOf(map.get("num9").toString());
						dto.setNum9(num9);
					}
					if(map.get("num10") != null){
						// num10–num19 accept decimal text through Double.valueOf; bad text also
						// throws before the save.
						Double num10 = Double.valueOf(map.get("num10").toString());
						dto.setNum10(num10);
					}
					if(map.get("num11") != null){
						Double num11 = Double.valueOf(map.get("num11").toString());
						dto.setNum11(num11);
					}
					if(map.get("num12") != null){
						Double num12 = Double.valueOf(map.get("num12").toString());
						dto.setNum12(num12);
					}
					if(map.get("num13") != null){
						Double num13 = Double.valueOf(map.get("num13").toString());
						dto.setNum13(num13);
					}
					if(map.get("num14") != null){
						Double num14 = Double.valueOf(map.get("num14").toString());
						dto.setNum14(num14);
					}
					if(map.get("num15") != null){
						Double num15 = Double.valueOf(map.get("num15").toString());
						dto.setNum15(num15);
					}
					if(map.get("num16") != null){
						Double num16 = Double.valueOf(map.get("num16").toString());
						dto.setNum16(num16);
					}
					if(map.get("num17") != null){
						Double num17 = Double.valueOf(map.get("num17").toString());
						dto.setNum17(num17);
					}
					if(map.get("num18") != null){
						Double num18 = Double.valueOf(map.get("num18").toString());
						dto.setNum18(num18);
					}
					if(map.get("num19") != null){
						Double num19 =  Double.valueOf(map.get("num19").toString());
						dto.setNum19(num19);
					}
					// text0–text19 are copied as their toString value with no parsing or trimming.
					if(map.get("text0") != null){
						String text0 = map.get("text0").toString();
						dto.setText0(text0);
					}
					if(map.get("text1") != null){
						String text1 = map.get("text1").toString();
						dto.setText1(text1);
					}
					if(map.get("text2") != null){
						String text2 = map.get("text2").toString();
						dto.setText2(text2);
					}
					if(map.get("text3") != null){
						String text3 = map.get("text3").toString();
						dto.setText3(text3);
					}
					if(map.get("text4") != null){
						String text4 = map.get("text4").toString();
						dto.setText4(text4);
					}
					if(map.get("text5") != null){
						String text5 = map.get("text5").toString();
						dto.setText5(text5);
					}
					if(map.get("text6") != null){
						String text6 = map.get("text6").toString();
						dto.setText6(text6);
					}
					if(map.get("text7") != null){
						String text7 = map.get("text7").toString();
						dto.setText7(text7);
					}
					if(map.get("text8") != null){
						String text8 = map.get("text8").toString();
						dto.setText8(text8);
					}
					if(map.get("text9") != null){
						String text9 = map.get("text9").toString();
						dto.setText9(text9);
					}
					if(map.get("text10") != null){
						String text10 = map.get("text10").toString();
						dto.setText10(text10);
					}
					if(map.get("text11") != null){
						String text11 = map.get("text11").toString();
						dto.setText11(text11);
					}
					if(map.get("text12") != null){
						String text12 = map.get("text12").toString();
						dto.setText12(text12);
					}
					if(map.get("text13") != null){
						String text13 = map.get("text13").toString();
						dto.setText13(text13);
					}
					if(map.get("text14") != null){
						String text14 = map.get("text14").toString();
						dto.setText14(text14);
					}
					if(map.get("text15") != null){
						String text15 = map.get("text15").toString();
						dto.setText15(text15);
					}
					if(map.get("text16") != null){
						String text16 = map.get("text16").toString();
						dto.setText16(text16);
					}
					if(map.get("text17") != null){
						String text17 = map.get("text17").toString();
						dto.setText17(text17);
					}
					if(map.get("text18") != null){
						String text18 = map.get("text18").toString();
						dto.setText18(text18);
					}
					if(map.get("text19") != null){
						String text19 = map.get("text19").toString();
						dto.setText19(text19);
					}
				}
				collections.add(dto);
			}
		
		}
		Map map = new HashMap();
		try {
			// The batch is saved only after every row has converted; any exception from save
			// leaves the map empty, so callers should check for result "OK".
			logservice.save(collections);
			RecordSet rs = new RecordSet();
			map.put("result", "OK");
			map.put("rs", rs);
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return map;
	}
	
	/**
	 * Reverses Map.toString-style text. Braces and all spaces are removed, commas become '&', and
	 * each piece is split at its first '='. For example, "{a=1, b=x=y}" gives {a="1", b="x=y"}. A
	 * comma inside a value splits that value, and pieces with no '=' are dropped.
	 */
	public  Map strToMap(String str){
		str=str.replaceAll("\\{|\\}", "");
		str=str.replaceAll(" ", "");//去除空格
		str=str.replaceAll(",", "&");
		Map<String, String> map = null;
		// Text that is empty after the braces and spaces are removed yields null, not an empty
		// map.
		if(str == null || "".equals(str.trim())){
	        return map;
	    }
	  
	String[] resArray = str.split("&");
	if(resArray.length == 0){
	        return map;
	    }
	// Sized to the number of pieces; a duplicate key keeps its last value.
	map = new HashMap<String, String>(resArray.length);
	  
	for(String arrayStr : resArray){
	        if(arrayStr == null || "".equals(arrayStr.trim())){
	                continue;
	            }
	            
	            int index = arrayStr.indexOf("=");
	            if(-1 != index){
	                map.put(arrayStr.substring(0, index), arrayStr.substring(index + 1));
	            }
	    }
	  
	return map;
	}
}
