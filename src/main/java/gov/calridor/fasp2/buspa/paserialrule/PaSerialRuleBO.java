/*
 * Backs the serial-number rule definition screens with a fixed tree of rule kinds, rule
 * definitions with their serial definition rows, candidate columns from dictionary tables, the
 * division, and a department list. getPaRule attaches each main row's serial rows under subList,
 * the same key that savePaSerialRule reads back. savePaSerialRule turns the edited definitions
 * into three row lists (definition, main link and serial definition) and assigns UUIDs to new
 * entries. It then passes those lists and the deletion IDs to the DAO in a single call. Rule and
 * department data go through the injected PaSerialRuleDAO.
 */
package gov.calridor.fasp2.buspa.paserialrule;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class PaSerialRuleBO {

    /**
     * Injected by resource name; it serves every rule and department read and the save.
     */
    @Resource(name = "buspa.paserialrule.PaSerialRuleDAO")
    private PaSerialRuleDAO paSerialRuleDAO;
    
    /**
     * 根据应用构造规则定义树的节点（根节点、单号、文号）
     * @param  appid 应用值
     * @return List 树节点信息（list里存放的map信息），appid为空时返回空列表
     */
    public List<Map> getTreeDatas(String appid) {
    	
    	List treedatas = new ArrayList();
    	
    	if(appid==null || appid.equals("")){
    		return treedatas;
    	}
        
        // Root node guid 1 is the superguid of both leaves, giving a two-level tree. The root sits
        // at levelno 1, and the BILLCODE and BGTDOCNO leaves sit at levelno 2 with the requested
        // appid.
        Map tmap0 = new HashMap();
    	tmap0.put("guid","1");
    	tmap0.put("code","");
    	tmap0.put("name","规则定义");
    	tmap0.put("appid","0");
    	tmap0.put("superguid","0");
    	tmap0.put("isleaf",0);
    	tmap0.put("levelno",1);
    	treedatas.add(tmap0);
    	
    	Map tmap1 = new HashMap();
    	tmap1.put("guid","BILLCODE");
    	tmap1.put("code","BILLCODE");
    	tmap1.put("name","单号");
    	tmap1.put("appid",appid);
    	tmap1.put("superguid","1");
    	tmap1.put("isleaf",1);
    	tmap1.put("levelno",2);
    	treedatas.add(tmap1);
        
        Map tmap2 = new HashMap();
    	tmap2.put("guid","BGTDOCNO");
    	tmap2.put("code","BGTDOCNO");
    	tmap2.put("name","文号");
    	tmap2.put("appid",appid);
    	tmap2.put("superguid","1");
    	tmap2.put("isleaf",1);
    	tmap2.put("levelno",2);
    	treedatas.add(tmap2);
    	
    	return treedatas;
    }
    /**
     * Issues one getSubRule query per main row, so n rules cost n+1 queries. The main row maps are
     * changed in place and returned. Each row's serialruleid is cast to String before the lookup.
     */
    public List getPaRule(String appid,String columncode) {
    	//通过sql查询规则定义主表信息，结果按行存到mainDataList中；为了把子信息添加到主表的每行，需要通过主表中的serialruleid查询与之对应的子表信息
        List mainDataList =paSerialRuleDAO.getPaRule(appid,columncode);
        //通过for循环循环主表所有的行信息,主表信息按map格式存储
        for(int i=0;i<mainDataList.size();i++){
        	//把主表每行信息保存到mainMap中
        	Map mainMap = (Map)mainDataList.get(i);
        	//查询子表与主表serialruleid对应的多行数据，按行存到subList中
        	List subList = paSerialRuleDAO.getSubRule((String)mainMap.get("serialruleid"));
        	//把子表的所有行作为整体添加到对应主表行的信息中，key为subList
        	mainMap.put("subList",subList);
        }
        return mainDataList;
    }

	/**
	 * Collects every column with a non-empty csid across all tables linked to appid and
	 * acctsystype, each as a colcode/colname map; for BGTDOCNO only FININTORGGUID qualifies.
	 * columncodeList tracks codes already taken, so a column shared by several tables appears once
	 * and keeps the first table's name. Example: two tables that both have a csid-bearing
	 * FININTORGGUID column give a single entry for BGTDOCNO.
	 */
	public List getColumncode(String appid, String acctsystype,String columncode) throws AppException {
		List columncodeList = new ArrayList();
		List rscodeList = new ArrayList();
		//根据appid和规则分类acctsystype查找出相关的表
		List<Map> tablecodeList = paSerialRuleDAO.getTablecodeListByAppId(appid,acctsystype);
		
		DicTableQueryService dtqs = (DicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
		
		for(Map mouldMap : tablecodeList){
			//获取每个表对应的列（字段）
			DicTableDTO tableDTO = dtqs.getDicTable(mouldMap.get("tablecode").toString());
			// getDicTable must return a table for every tablecode, since its column list is read
			// without a check.
			Collection<DicColumnDTO> cols = tableDTO.getListCol(); 
			for (DicColumnDTO col : cols) {
				
                // A fresh map is made for each column but is added only when the column qualifies.
                Map temp = new HashMap();
                
                if("BGTDOCNO".equals(columncode)){
                    //文号只取csid不为空的FININTORGGUID列
                    if (col.getCsid() != null && !"".equals(col.getCsid())&& col.getDbcolumncode().equals("FININTORGGUID")) {                    
                    	//排除重复添加的相同列
                        if(!columncodeList.contains(col.getDbcolumncode())){
                            // Only the code goes into columncodeList, so contains compares plain
                            // strings.
                            columncodeList.add(col.getDbcolumncode());
                            temp.put("colcode", col.getDbcolumncode());//字段编号
                            temp.put("colname", col.getName());//字段名称
                            rscodeList.add(temp);
                        }                    
                    }
                }else{
                    //只取csid不为空的列
                    if (col.getCsid() != null && !"".equals(col.getCsid())) {                    
                        	//排除重复添加的相同列
                            if(!columncodeList.contains(col.getDbcolumncode())){
                                columncodeList.add(col.getDbcolumncode());
                                temp.put("colcode", col.getDbcolumncode());//字段编号
                                temp.put("colname", col.getName());//字段名称
                                rscodeList.add(temp);
                            }
                        }
                }                
            }
		}
		return rscodeList;
	}
	
	/**
	 * 查询到行政区划定义Division节点
	 * @return 行政区划guid
	 */
	public String getDivision(){
		// Wraps BusPAUtils.getDivision and adds no logic of its own.
		String divisionGuid = BusPAUtils.getDivision();
		
		return divisionGuid;
	}
	
	/**
	 * 保存规则定义数据
	 * <p>
	 * 通过传入的规则信息，构造必需的定义主表/子表数据，依次保存这些定义数据，
	 * 包括子表数据、主表数据、规则定义数据、删除不再用到的规则ID
	 * </p>
	 * @param inParamMap 参数，包含appid、columncode、acctsystype、datas11（界面传入的规则定义数据）、delRuleGuids（规则定义ID删除数组）
	 * @throws AppException 应用程序异常
	 */
	public void savePaSerialRule(HashMap<String,Object> inParamMap) throws AppException {
		
		// appid, columncode and acctsystype are copied unchanged into every built row, while
		// province and year come from BusPAUtils rather than from the request.
		String appid = (String)inParamMap.get("appid");
		String columncode = (String)inParamMap.get("columncode");
		String province = BusPAUtils.getProvince();
		String year = BusPAUtils.getYear();
		String acctsystype = (String)inParamMap.get("acctsystype");
		List datas11 = (List)inParamMap.get("datas11");
		List delRuleGuids = (List)inParamMap.get("delRuleGuids");
		// delRuleGuids must be non-null, because it is copied here. The copy gives the DAO a
		// separate list of serial rule IDs that starts with the same entries.
		List delSEQRuleGuids = new ArrayList();		// 待删除的流水号规则ID
		delSEQRuleGuids.addAll(delRuleGuids);
		
		List defineMapList = new ArrayList();		// 规则主表数据
		List mainMapList = new ArrayList();			// 业务关联表数据
		List subMapList = new ArrayList();			// 流水号定义数据
		
    	// datas11 must be non-null. Each of its rows yields one definition row and one main row,
    	// and the entries of its subList become serial rows. Nothing is written inside the loop,
    	// so an exception here means the DAO is never called.
    	for (int i = 0; i < datas11.size() ; i++) {
            Map dataMap = (Map) datas11.get(i);
            Map addDefineMap = new HashMap();
            Map addMainMap = new HashMap();
            if(dataMap.get("guid")!=null && !"".equals(dataMap.get("guid"))){	// 如果定义GUID存在，则获取所有属性值
            	// 将定义数据放入defineMapList中，等待统一操作
            	addDefineMap.put("guid", dataMap.get("guid"));
            	// An existing definition keeps its serialruleid. That value also becomes the main
            	// row guid and each serial row's serialruleid, which links the three lists.
            	addDefineMap.put("serialruleid", dataMap.get("serialruleid"));
            	addDefineMap.put("rulename", dataMap.get("rulename"));
            	addDefineMap.put("finintorgguid", dataMap.get("finintorgguid"));
            	addDefineMap.put("appid", appid);
            	addDefineMap.put("province", province);
            	addDefineMap.put("year", year);
                addDefineMap.put("acctsystype", acctsystype);
            	addDefineMap.put("isgui", dataMap.get("isgui"));
            	addDefineMap.put("iselseq", dataMap.get("iselseq"));
            	defineMapList.add(addDefineMap);
            	
            	// 将主表数据放入mainMapList中，等待统一操作
            	addMainMap.put("guid",dataMap.get("serialruleid"));//业务数据ID
            	// Every main row gets vchtypeid paDefineRule, whatever the columncode.
            	addMainMap.put("vchtypeid", "paDefineRule");//单据类型
            	addMainMap.put("columncode", columncode);//列编码
            	addMainMap.put("appid", appid);//应用代码
            	addMainMap.put("province", province);//省份代码
                addMainMap.put("year", year);//年度
                addMainMap.put("acctsystype", acctsystype);//规则分类
                mainMapList.add(addMainMap);
                
                // subList must be present for every definition, since size is called on it; an
                // empty list adds no serial rows.
                List dataSubList = (List) dataMap.get("subList");
                for (int j = 0; j < dataSubList.size(); j++) {
            		Map addSubMap = new HashMap();
            		Map subDataMap = (Map) dataSubList.get(j);
            		
                	if(subDataMap.get("guid")!=null && !"".equals(subDataMap.get("guid"))) { // 已有的流水号定义沿用原guid
                		// 流水号定义数据
                		addSubMap.put("guid", subDataMap.get("guid"));
                		addSubMap.put("serialruleid", dataMap.get("serialruleid"));
                		addSubMap.put("serialno", subDataMap.get("serialno"));
                		addSubMap.put("serialtype", subDataMap.get("serialtype"));
                		addSubMap.put("serialvalue", subDataMap.get("serialvalue"));
                		addSubMap.put("serialinitial", subDataMap.get("serialinitial"));
                		addSubMap.put("seriallength", subDataMap.get("seriallength"));
                		addSubMap.put("province", province);
                    	addSubMap.put("year", year);					
                        addSubMap.put("acctsystype", acctsystype);			
                    	
                    	subMapList.add(addSubMap);
                	}else{		// 新增的流水号定义生成新guid
                		// 流水号定义数据
                		addSubMap.put("guid", StringUtil.createUUID());
                		addSubMap.put("serialruleid", dataMap.get("serialruleid"));
                		addSubMap.put("serialno", subDataMap.get("serialno"));
                		addSubMap.put("serialtype", subDataMap.get("serialtype"));
                		addSubMap.put("serialvalue", subDataMap.get("serialvalue"));
                		addSubMap.put("serialinitial", subDataMap.get("serialinitial"));
                		addSubMap.put("seriallength", subDataMap.get("seriallength"));
                		addSubMap.put("province", province);
                    	addSubMap.put("year", year);
                        addSubMap.put("acctsystype", acctsystype);
                    	
                    	subMapList.add(addSubMap);
                	}
                }
            }else{	// 如果定义GUID不存在，也就是新增的数据，做新增的处理,构造定义表/主表数据
        		// A new definition gets two UUIDs. defineGuid is the definition row's guid, and
        		// mainGuid serves as its serialruleid, as the main row guid and as each serial
        		// row's serialruleid. Example: a new rule with three entries in subList yields one
        		// definition row, one main row and three serial rows, all tied together by
        		// mainGuid.
        		String defineGuid = StringUtil.createUUID();
        		String mainGuid = StringUtil.createUUID();
        		
            	// 将定义数据放入defineMapList中，等待统一操作
            	addDefineMap.put("guid", defineGuid);
            	addDefineMap.put("serialruleid", mainGuid);
            	addDefineMap.put("rulename", dataMap.get("rulename"));
            	addDefineMap.put("finintorgguid", dataMap.get("finintorgguid"));
            	addDefineMap.put("appid", appid);
            	addDefineMap.put("province", province);
            	addDefineMap.put("year", year);
                addDefineMap.put("acctsystype", acctsystype);
            	addDefineMap.put("isgui", dataMap.get("isgui"));
            	addDefineMap.put("iselseq", dataMap.get("iselseq"));
        		defineMapList.add(addDefineMap);
        		
        		// 将主表数据放入mainMapList中，等待统一操作
        		addMainMap.put("guid",mainGuid);//业务数据ID
        		addMainMap.put("vchtypeid", "paDefineRule");//单据类型
        		addMainMap.put("columncode", columncode);//列编码
        		addMainMap.put("appid", appid);//应用代码
        		addMainMap.put("province", province);//省份代码
        		addMainMap.put("year", year);//年度
                addMainMap.put("acctsystype", acctsystype);//规则分类
                mainMapList.add(addMainMap);
        		
        		List dataSubList = (List) dataMap.get("subList");
        		for (int j = 0; j < dataSubList.size(); j++) {
        		    Map addSubMap = new HashMap();
        			Map subDataMap = (Map) dataSubList.get(j);
                	// 流水号定义数据
        			addSubMap.put("guid", StringUtil.createUUID());
        			addSubMap.put("serialruleid", mainGuid);
        			addSubMap.put("serialno", subDataMap.get("serialno"));
        			addSubMap.put("serialtype", subDataMap.get("serialtype"));
        			addSubMap.put("serialvalue", subDataMap.get("serialvalue"));
        			addSubMap.put("serialinitial", subDataMap.get("serialinitial"));
        			addSubMap.put("seriallength", subDataMap.get("seriallength"));
        			addSubMap.put("province", province);
                	addSubMap.put("year", year);			
                    addSubMap.put("acctsystype", acctsystype);
                	
                	subMapList.add(addSubMap);
        		}
        	}
        }
    	// 依次保存这些定义数据
    	this.paSerialRuleDAO.savePaSerialRule(appid, columncode, defineMapList, mainMapList, 
    			subMapList, delRuleGuids, delSEQRuleGuids);
	}

	/**
	 * Passes the definition rule guid straight to the DAO and returns its count.
	 */
	public int getRuleLinkRows(String defRuleGuid) {
		return paSerialRuleDAO.getRuleLinkRows(defRuleGuid);
	}
	
	/**
	 * 获取部门信息
	 * @return 部门信息
	 */
	public List getDePartment(){
		
		// A synthetic common node is inserted first, ahead of every department row.
		List<Map> returnList = new ArrayList<Map>(); 
		
		List<Map> departmentList = paSerialRuleDAO.getDePartment();
		
		// The common node has a null supcode and stores isleaf and levelno as strings.
		Map m = new HashMap();
		m.put("guid", "common");
		m.put("supcode", null);
		m.put("name", "公用");
		m.put("code", "common");
		m.put("isleaf", "1");
		m.put("levelno", "1");
		returnList.add(0, m);
		
		//重新包装部门List中每个部门信息的key名称
		for (Map department : departmentList) {
			Map addMap = new HashMap();
			
			addMap.put("guid", department.get("guid"));
			addMap.put("supcode", department.get("superguid"));
			addMap.put("name", department.get("name"));
			addMap.put("code", department.get("code"));
			addMap.put("pinyin", department.get("pinyin"));
			addMap.put("isleaf", department.get("isleaf"));
			// superguid is exposed as supcode and levelno as level; pinyin is carried only for
			// department rows.
			addMap.put("level", department.get("levelno"));
			
			//将经过重新包装的的部门信息装载到returnList里
			returnList.add(addMap);
		}
		
		return returnList;
	}
}
