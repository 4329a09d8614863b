/*
 * Stores and loads the no-paper settings of one appid: a main row whose isallagency and isallbank
 * flags say whether every agency or bank applies, plus sub rows naming the chosen ones. save
 * writes the main row first so its guid exists, deletes the appid's old sub rows, then inserts new
 * ones only for a category flagged "0". getNowSet reads them back, splitting sub rows by
 * elementcode into the databank and dataagency lists.
 */
package gov.calridor.fasp2.buspa.nopapermanage.nopaper;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * <pre>
 * 无纸化管理业务类
 * </pre>
 */
public class NoPaperBO {
	//无纸化管理持久化类
	private NoPaperDAO dao=null;
	@Resource(name="pa.nopapermanage.NoPaperDAO")
	public void setDao(NoPaperDAO dao) {
		this.dao = dao;
	}
	


	/**
	 * <pre>
	 * 获取单位树（当前返回空列表）
	 * </pre>
	 * 
	 * @param 无
	 * @return
	 */
	public List getUnitTree () throws Exception {
		List treedatas = new ArrayList();
		return treedatas;  
	}

	/**
	 * <pre>
	 * 保存业务信息
	 * </pre>
	 * @param datamap 配置数据
	 * @return 
	 */
	public HashMap save(HashMap<String,Object> datamap) throws AppException {
		// appid, isallagency and isallbank must be present, or toString throws.
		String appid=datamap.get("appid").toString();
		String isAllBank = "0";
		String isAllAgency = "0";

		isAllAgency = datamap.get("isallagency").toString();
		isAllBank = datamap.get("isallbank").toString();

		Map map = new HashMap();
		map.put("isallagency", isAllAgency);
		map.put("isallbank", isAllBank);
		map.put("appid", appid);
		map=addCommKey(map);
		// saveNopaperMain inserts when appid has no main row and updates by appid otherwise, and
		// in both cases puts the main guid into map for the sub rows.
		dao.saveNopaperMain(map);
		//子表先删除再保存
		dao.deleteByAppid(appid);
		// Any flag other than "0" skips the insert, so that category keeps no sub rows after the
		// delete.
		if(map.get("isallagency").equals("0")){
			// Agency entries are maps carrying itemid and are enriched in place.
			List list=(List)datamap.get("dataagency");
			for(int i=0;i<list.size();i++){
				Map data=(Map)list.get(i);
				data.put("mainguid", map.get("guid"));
				data.put("elementvalue", data.get("itemid"));
				data.put("elementcode", "AGENCY");
				data.put("guid", createGUID());
				data.put("appid", appid);
				data=addCommKey(data);
				list.set(i, data);
			}
			dao.saveNopaperSub(list);
		}
		if(map.get("isallbank").equals("0")){
			List list=(List)datamap.get("databank");
			for(int i=0;i<list.size();i++){
				// Bank entries are plain values wrapped in new maps: ["B1","B2"] becomes two BANK
				// rows with elementvalue B1 and B2, distinct guids and one shared mainguid.
				Map data=new HashMap();
				data.put("mainguid", map.get("guid"));
				data.put("elementvalue", list.get(i));
				data.put("elementcode", "BANK");
				data.put("guid", createGUID());
				data.put("appid", appid);
				data=addCommKey(data);
				list.set(i, data);
			}
			dao.saveNopaperSub(list);
		}
		
		return null;
	}
	
	/**
	 * 为map数据增加通用属性
	 * @param map
	 * @return
	 */
	private Map addCommKey(Map map){
		// Each saved row gets the creator and the session province, year and account type.
		// createtime keeps the first eight characters of the database date and timestamp keeps the
		// whole string. The +"" turns a null property into the text "null".
		map.put("creater", SecureUtil.getCurrentUser().getGuid()+"");
		map.put("createtime",StringUtil.getSysDBDate().substring(0, 8));
		map.put("timestamp", StringUtil.getSysDBDate()+"");
		map.put("province", SecureUtil.getProperty("PROVINCE")+"");
		map.put("year", SecureUtil.getProperty("YEAR")+"");
		map.put("acctsystype", SecureUtil.getProperty("ACCTSYSTYPE")+"");
		return map;
	}
	
	/**
	 * <pre>
	 * 获取预算单位列表
	 * </pre>
	 * 
	 * @param appid
	 * @return
	 */
	public List getAgencyDatas(String appid)throws AppException {
		IDataSetService dsService = (IDataSetService) ServiceFactory
				.getBean("fasp2.dic.dataset.service");
		
		List list = dsService.getRangesByElementcode("agency");
		
		
		// 只取前一千条
		List sourceList = list;
		list = new ArrayList();
		for (int i = 0; i < 1000 && i < sourceList.size(); i++) {
			list.add(sourceList.get(i));
		}
		
		for (int i = 0; i < list.size(); i++) {
			Map map = (Map) list.get(i);
			map.put("level", map.get("levelno"));
			map.put("superitemid", map.get("superguid"));
			map.put("itemid", map.get("guid"));
			list.set(i, map);
		}
		return list;
	}

	/**
	 * <pre>
	 * 获取当前appid业务对应节点信息
	 * </pre>
	 * @param appid 业务编号
	 * @return
	 */
	public Map getNowSet(String appid) {
		Map nowSet=new HashMap();
		// maindata is null when queryMain finds no row.
		nowSet.put("maindata", dao.queryMain(appid));
		List list  =dao.querySub(appid);
		List listBank=new ArrayList();
		List listAgency=new ArrayList();
		for(int i=0;i<list.size();i++){
			Map map=(Map)list.get(i);
			String code=map.get("elementcode").toString();
			code.trim();
			if((code==null)){
				code="";
			}
			// Prefix matching routes codes starting with BANK or AGENCY; other codes are dropped.
			if(code.startsWith("BANK")){
				listBank.add(map.get("elementvalue"));
			}else if(code.startsWith("AGENCY")){
				listAgency.add(map.get("elementvalue"));
			}
		}
		nowSet.put("databank", listBank);
		nowSet.put("dataagency", listAgency);
		return nowSet;
	}



	/**
	 * <pre>
	 * 生成GUID
	 * </pre>
	 * 
	 * @return java.lang.String
	 */
	public String createGUID() {
		return StringUtil.createUUID();
	}
}
