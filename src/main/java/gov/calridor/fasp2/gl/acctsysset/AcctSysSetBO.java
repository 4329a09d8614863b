package gov.calridor.fasp2.gl.acctsysset;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService4MultiYear;
import gov.calridor.fasp2.dic.enumclass.TablePartEnum;
import gov.calridor.fasp2.dic.enumclass.TableTypeEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.gl.ctrlelement.service.ICtrlElementService;
import gov.calridor.fasp2.gl.recordelement.IRecordElementService;
import gov.calridor.fasp2.gl.sendreceive.service.ISendReceive;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Resource;

/** 
 *  描述     账套定义服务类
 */
public class AcctSysSetBO implements ISendReceive {
    
	
	@Resource(name = "fasp2.gl.acctsysset.AcctSysSetDAO")
	private AcctSysSetDAO acctSysSetDAO;
	
	@Resource(name = "fasp2.gl.acctsysset.AcctSysSetServiceBO")
	private AcctSysSetServiceBO acctSysSetServiceBO;
    
    public AcctSysSetDAO getAcctSysSetDAO(){
        return acctSysSetDAO;
    }

    public void setAcctSysSetDAO(AcctSysSetDAO acctSysSetDAO){
        this.acctSysSetDAO = acctSysSetDAO;
    }
    public AcctSysSetServiceBO getAcctSysSetServiceBO(){
        return acctSysSetServiceBO;
    }
    public IDicTableService getIDicTableService(){
        return (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");
    }
    public IDicTableQueryService getIDicQueryService(){
        return (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
    }
    public IDataElementService getDataElementService(){
        return (IDataElementService) ServiceFactory.getBean("fasp2.dic.dataelement.service");
    }
    

    public void setAcctSysSetServiceBO(AcctSysSetServiceBO acctSysSetServiceBO){
        this.acctSysSetServiceBO = acctSysSetServiceBO;
    }
    
    /**
     * Builds the six-character suffix that is appended to a business table code to name its
     * per-account-set copy. Callers strip exactly six characters to get the base code back, so the
     * suffix length matters.
     */
    private String getRndStr(){
    	Random rd = new Random();
    	// Negative values are negated so the string normally holds digits only.
    	int rnd = rd.nextInt();
        if (rnd<0)
        	rnd = 0-rnd;
    	String rndStr = String.valueOf(rnd);
    	// Keeps the leading six digits. For example, 1234567890 becomes "123456". A value with
    	// fewer digits is returned at its own length.
    	if (rndStr.length()>6){
    		rndStr = rndStr.substring(0, 6);
    	}   
    	return rndStr;
    }
    public List getTableList(String appid){
    	return acctSysSetDAO.getTableList(appid);
    }
    
    public List getTableList(List<String> appids){
    	return acctSysSetDAO.getTableList(appids);
    }

	public List getAllDataElement() throws AppException{
		IDataElementService dataElementService = (IDataElementService) ServiceFactory.getBean("fasp2.dic.dataelement.service");
		return  dataElementService.getAllDataElement();
	}
	
	public List getAllDataSet() throws AppException{
		IDataSetService iDataSetService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
		return iDataSetService.getAllDataSet();
	}
    
    /**
     * Returns the column list for one business table under one account-set type. Each row is
     * tagged with whether it may be unticked (ctrlissend, recordissend) and, where it applies,
     * with isctrl or isrecord.
     */
    public List getGlElementList(String acctsystype,String tablecode) throws AppException{   	
    	List<Map> glTableCodeList = acctSysSetDAO.getTableCode(tablecode, acctsystype);
    	
    	// No account-set copy exists yet, so the plain metadata columns are returned. Each row is
    	// stamped with the current admdiv and no control or record flags.
    	if(glTableCodeList.size() == 0){
    		List<Map> list = acctSysSetDAO.getMDElementList(tablecode);
    		for(Map map : list){
    			map.put("admdiv", GLUtil.getAdmdiv());
    		}
    		return list;
    	} else {
    		String glTableCode = "";
    		String strnum = "";
    		//如果一个账套多个表,抛出异常
    		if(glTableCodeList.size()>1){
    			throw new AppException("出现一个账套多个随机数表情况,请检查垃圾数据!acctsystype="+acctsystype);
    		}
    		for(int i=0;i<glTableCodeList.size();i++){
    			String tablecodename = glTableCodeList.get(i).get("tablecode")+"";
    			// Account-set table codes are the base code plus a six-character suffix. For
    			// example, "ABC123456" gives base "ABC" and suffix "123456". The suffix then names
    			// the matching control and record tables.
    			String subname = tablecodename.substring(0, tablecodename.length()-6);
    			if(subname.equals(tablecode)){
    				glTableCode = tablecodename;
    				strnum = glTableCode.substring(tablecodename.length()-6);
    			}
    		}

        	// glTableCode and strnum stay empty if no row's base code equals tablecode. The
        	// lookups below then run against the bare prefixes.
        	List<Map> list = acctSysSetDAO.getElementList(glTableCode);
        	// The control and record tables share the same suffix as the account-set table.
        	List<Map> ctrlList = acctSysSetDAO.getColumnListByCode("FASP_T_GLCTRL"+strnum);
        	List<Map> recordList = acctSysSetDAO.getColumnListByCode("FASP_T_GLRECORD"+strnum);
        	
        	//获取可以取消勾选的数据列表(没有别的表定义的数据可以取消勾选)
        	List<String> ctrlcodeList = getCodeList(list, ctrlList);
        	List<String> recordcodeList = getCodeList(list, recordList);
        	
        	Map<String,String> detailMap = new HashMap<String,String>();
        	
        	// 0 means the column may be unticked, and 1 means another admdiv's control or record
        	// table defines it, so it stays ticked.
        	for(int i=0;i<list.size();i++){
        		if(ctrlcodeList.contains(list.get(i).get("columncode"))){
        			list.get(i).put("ctrlissend", 0);
        		} else {
        			list.get(i).put("ctrlissend", 1);
        		}
        		if(recordcodeList.contains(list.get(i).get("columncode"))){
        			list.get(i).put("recordissend", 0);
        		} else {
        			list.get(i).put("recordissend", 1);
        		}
        	}
        	
        	// The returned list is filtered and flagged by syncCtrlAndRecord. That call also
        	// writes the control and record column sets back through the DAO.
        	return syncCtrlAndRecord(list,ctrlList,recordList);
    	}
    }
    
    /**
     * 功能描述：过滤要区分勾选主要显示字段
     * @param list
     * @param ctrlList
     * @return
     * @throws AppException 
     */
    private List<String> getCodeList(List<Map> list,List<Map> ctrlList) throws AppException{
    	String admdiv = GLUtil.getAdmdiv();
    	List<String> codeList = new ArrayList<String>(); 
    	List<String> ctrlcodeList = new ArrayList<String>();
    	for(Map map : ctrlList){
    		ctrlcodeList.add(map.get("columncode")+""); 
    	}
    	for(int i=0;i<list.size();i++){
    		
    		//如果当前列不在控制表中则说明可取消勾选
    		if(!ctrlcodeList.contains(list.get(i).get("columncode"))){
    			codeList.add(list.get(i).get("columncode")+"");
    		} 
    		for(int j=0;j<ctrlList.size();j++){
    			// Compares with equals on the raw value, so a row in list without a columncode
    			// throws here.
    			if(list.get(i).get("columncode").equals(ctrlList.get(j).get("columncode"))){
    				if(admdiv.equals(ctrlList.get(j).get("admdiv"))){
    					codeList.add(list.get(i).get("columncode")+"");
    				}
    			}
    		}
    	}
    	
    	return codeList;
    }
    
    
    /**
     * 功能描述：同步前选择根据控制表的数据进行显示控制
     * @param list
     * @param ctrlList
     * @param recordList
     * @return
     * @throws DataSetAppException
     * @throws AppException
     */
	private List syncCtrlAndRecord(List<Map> list,List<Map> ctrlList,List<Map> recordList) throws DataSetAppException, AppException {
		String admdiv = GLUtil.getAdmdiv();
		List codeList = new ArrayList<String>();
		List<String> ctrlcodeList = new ArrayList<String>();
		List<String> recordcodeList = new ArrayList<String>();
		List result = new ArrayList();
		List ctrlcolumns = new ArrayList();
		List recordcolumns = new ArrayList();
		String tablecode="";
		// An empty list leaves tablecode empty. The sync call at the end still runs with empty
		// column lists.
		if(list!=null&&list.size()>0){
			tablecode=(String) list.get(0).get("tablecode");
		}
		for(Map map : ctrlList){
    		ctrlcodeList.add(map.get("columncode")+""); 
    	}
    	for(int i=0;i<list.size();i++){
    		//如果当前列不在控制表中则显示出来
    		if(!ctrlcodeList.contains(list.get(i).get("columncode"))){
    			// Columns unknown to the control table pass through unchanged. Matched columns are
    			// added once per matching control row.
    			codeList.add(list.get(i));
    		} else {
    			for(int j=0;j<ctrlList.size();j++){
    				if(list.get(i).get("columncode").equals(ctrlList.get(j).get("columncode"))){
    					list.get(i).put("isctrl", ctrlList.get(j).get("isctrl")+"");
    					ctrlcolumns.add(ctrlList.get(j).get("columncode").toString());
    					codeList.add(list.get(i));
    				}
    			}
    		}
    	}
		for(Map map : recordList){
    		recordcodeList.add(map.get("columncode")+""); 
    	}
		for(int i=0;i<codeList.size();i++){
    		//如果当前列不在要素表中则显示出来
    		if(!recordcodeList.contains(((HashMap)codeList.get(i)).get("columncode"))){
    			result.add(codeList.get(i));
    		}
    		for(int j=0;j<recordList.size();j++){
    			if(((HashMap)codeList.get(i)).get("columncode").equals(recordList.get(j).get("columncode"))){
    				((HashMap)codeList.get(i)).put("isrecord", recordList.get(j).get("isrecord")+"");
					recordcolumns.add(recordList.get(j).get("columncode").toString());
					result.add(codeList.get(i));
				}
			}
		}
		// Persists which columns the control and record tables currently hold, under the
		// account-set table code.
		acctSysSetDAO.syncCtrlAndRecordColumns(tablecode,ctrlcolumns,recordcolumns);
		return result;
	}
    
    /**
     * 
     * 功能描述：保存前选择，判断账套表和业务表的关系，针对不同的情况处理账套表。
     * @param paramMap 参数
     *            appid                 appid                           string
     *            AcctSysType                                          string
     *            glElementList         账套数据要素集合              List<Map>
     *            ctrlElementList       账套控制要素集合               List<Map>
     *            addDataList           新增子项数据集合               List<Map>
     *            modifyDataList        修改子项数据集合               List<Map>
     *            removeDataList        删除子项数据集合               List<Map>
     *            newmodifyList         修改子项数据集合               List<Map>
     *            tablecode             表编码                        string
     *            tabletype1            
     * @return 
     */
    public String saveGlElementCommonOld(HashMap<String, Object> paramMap) throws AppException{
    	Map inparamMap = (Map) paramMap.get("inParam");
		String tablecode=(String) inparamMap .get("tablecode");
		String appid =(String) inparamMap.get("appid");
		String acctsystype =(String) inparamMap.get("acctsystype");
		List<Map> glTableCodeList = acctSysSetDAO.getTableCode(tablecode, acctsystype);
    	List <Map> addDataList=(List<Map>) inparamMap.get("addDataList");
    	List <Map> modifyDataList=(List<Map>) inparamMap.get("modifyDataList");
    	List <Map> removeDataList=(List<Map>) inparamMap.get("removeDataList");
    	String comsptablecode="";
    	List<Map> tables=acctSysSetDAO.getTablesByIdAndType(appid,acctsystype);
    	List<Map> businessTableList =  acctSysSetDAO.getTableList(appid);
    	// Only a table with more than three sptablecode rows sets comsptablecode. When several
    	// tables qualify, the last one scanned wins.
    	for(int i=0;i<businessTableList.size();i++){
    		String busTableCode =  businessTableList.get(i).get("tablecode")+"";
    		List<Map> sptablecodeList =  acctSysSetDAO.getSpTableCodeList(busTableCode);
    		if(sptablecodeList.size()>3){
    			comsptablecode  = sptablecodeList.get(0).get("sptablecode")+"";
    		}
    	}
    	inparamMap.put("comsptablecode", comsptablecode);
    	// Callees read "inParam". Changes to inparamMap still reach them because it is the same
    	// map object that "inParam" refers to.
    	paramMap.put("inparamMap", inparamMap);
    	
    	// A single business table or no existing account-set tables means there is nothing to
    	// reconcile, so the full save path is used.
    	if(businessTableList.size()==1){
    		return this.saveGlElement(paramMap);
    	}
    	if(tables.size() == 0){
    		return this.saveGlElement(paramMap);
    	}
    	else{
    		// No copy exists yet, so the tables are created first and then only additions are
    		// applied. Removal and modification lists are cleared so that later steps ignore them.
    		if(glTableCodeList.size() == 0){
				createTable(paramMap);	
				inparamMap.put("removeDataList", null);
				inparamMap.put("modifyDataList", null);
				paramMap.put("inparamMap", inparamMap);
				addGlElement(paramMap);
				
			} else {
				//新增子项，需要进行一个数据验证
				if(addDataList!=null&&addDataList.size()>0){
					inparamMap.put("modifyDataList", null);
					inparamMap.put("removeDataList", null);
					paramMap.put("inparamMap", inparamMap);
					addGlElement(paramMap);
				}
				if(removeDataList!=null&&removeDataList.size()>0){
					inparamMap.put("modifyDataList", null);
					inparamMap.put("addDataList", null);
					paramMap.put("inparamMap", inparamMap);
					deleteGlElement(paramMap);
				}
				if(modifyDataList!=null&&modifyDataList.size()>0){
					inparamMap.put("addDataList", null);
					inparamMap.put("removeDataList", null);
					paramMap.put("inparamMap", inparamMap);
					modifyGlElement(paramMap);			
					
					// After modifying, the modified columns are run through the add step. This
					// fills in columns that any account-set table does not have yet, because
					// addGlElement skips codes a table already holds.
					inparamMap.put("addDataList", modifyDataList);
					inparamMap.put("removeDataList", null);
					inparamMap.put("modifyDataList", null);
					paramMap.put("inparamMap", inparamMap);
					addGlElement(paramMap);
			     }
			}
    	}
    	return "success";
    }
	 
     /**
     * 功能描述：单独处理修改调整顺序的情况
     * @param paramMap
     * @throws AppException 
     */
    private void modifyGlElement(HashMap<String, Object> paramMap) throws AppException{
    	Map inparamMap = (Map) paramMap.get("inParam");
      	String acctsystype =(String) inparamMap.get("acctsystype");
		String tablecode=(String) inparamMap .get("tablecode");
		String province = SecureUtil.getUserSelectProvince();
		List<Map> glTableCodeList = acctSysSetDAO.getGlTableCode(tablecode, acctsystype);
		String appid=(String) inparamMap .get("appid");
		String glTableCode="";
		// With one match its code is used directly. Otherwise the match is chosen by the stripped
		// base code, and stays empty if nothing matches.
		if(glTableCodeList.size()!=1){
    		for(int i=0;i<glTableCodeList.size();i++){
    			String tablecodename = glTableCodeList.get(i).get("tablecode")+"";
    			String subname = tablecodename.substring(0, tablecodename.length()-6);
    			if(subname.equals(tablecode)){
    				glTableCode = tablecodename;
    			}
    		}
    	}else{
    		glTableCode=glTableCodeList.get(0).get("tablecode")+"";
    	}
		updateColumn(inparamMap,glTableCode,province,appid);
		List<Map> childTableList = new ArrayList<Map>();
	 	childTableList= acctSysSetDAO.queryChildTable(glTableCode);
	 	if(childTableList.size()>0){
	 		HashMap<String, Object> map =new HashMap<String, Object>();
	 		for(int i=0;i<childTableList.size();i++){
	 			inparamMap.put("tablecode", childTableList.get(i).get("tablecode")+"");
	 			map.put("inParam", inparamMap);
	 			this.modifyGlElement(map);
	 		}
	 		return;
	 	}
    }
    
    /**
     * 功能描述：单独处理删除的情况
     * @param paramMap
     * @throws AppException 
     */    
    private void deleteGlElement(HashMap<String, Object> paramMap) throws AppException{
    	Map inparamMap = (Map) paramMap.get("inParam");
      	String acctsystype =(String) inparamMap.get("acctsystype");
		String tablecode=(String) inparamMap .get("tablecode");
		String appid=(String) inparamMap .get("appid");
		String province = SecureUtil.getUserSelectProvince();
		List<Map> glTableCodeList = acctSysSetDAO.getTableCode(tablecode, acctsystype);
		String glTableCode="";
		if(glTableCodeList.size()!=1){
    		for(int i=0;i<glTableCodeList.size();i++){
    			String tablecodename = glTableCodeList.get(i).get("tablecode")+"";
    			String subname = tablecodename.substring(0, tablecodename.length()-6);
    			if(subname.equals(tablecode)){
    				glTableCode = tablecodename;
    			}
    		}
    	}else{
    		glTableCode=glTableCodeList.get(0).get("tablecode")+"";
    	}
		updateColumn(inparamMap,glTableCode,province,appid);
		List<Map> childTableList = new ArrayList<Map>();
	 	childTableList=acctSysSetDAO.queryChildTable(glTableCode);
	 	if(childTableList.size()>0){
	 		HashMap<String, Object> map =new HashMap<String, Object>();
	 		for(int i=0;i<childTableList.size();i++){
	 			inparamMap.put("tablecode", childTableList.get(i).get("tablecode")+"");
	 			map.put("inParam", inparamMap);
	 			this.deleteGlElement(map);
	 		}
	 		return;
	 	}
    }
  
    /**
     * 功能描述：单独处理新增的情况
     * @param paramMap
     * @throws AppException 
     */
    private void addGlElement(HashMap<String, Object> paramMap) throws AppException{
    	Map inparamMap = (Map) paramMap.get("inParam");
    	List<Map> oldColumnList = new ArrayList<Map>();
      	String appid =(String) inparamMap.get("appid");
      	String acctsystype =(String) inparamMap.get("acctsystype");          
   	    Integer tabletype3 = Integer.valueOf(inparamMap.get("tabletype3")+"");
		List<Map> addDataList=(List<Map>) inparamMap .get("addDataList");
	    List<Map> childTableList= acctSysSetDAO.queryGlTable(acctsystype,appid);
	    String province = SecureUtil.getUserSelectProvince();
	    for(int i=0;i<childTableList.size();i++){
	   	 List<Map> newAddDataList = new ArrayList<Map>();
		 String tablecode = childTableList.get(i).get("tablecode")+"";
		 //需要针对多个账套表过滤掉已有字段
		 oldColumnList= acctSysSetDAO.getColumnListByCode(tablecode);
		 List<String> columncodeList = new ArrayList<String>();
		 for(int j=0;j<oldColumnList.size();j++){
			 columncodeList.add(oldColumnList.get(j).get("columncode")+"");
		 }
		 for(int j=0;j<addDataList.size();j++){
			 String columncode = addDataList.get(j).get("columncode")+"";
			 if(!columncodeList.contains(columncode)){
				 newAddDataList.add(addDataList.get(j));
			 }
		 }
		 // addDataList and partype in the shared map are replaced per table, so after the loop
		 // they hold the last table's filtered list.
		 inparamMap.put("addDataList", newAddDataList);
		 inparamMap.put("partype", Integer.valueOf(childTableList.get(i).get("partype")+""));
		 //如果不是储存型数据要素类需要更新表结构和文件字段结构
		 if(tabletype3!=1)
			 try {
				updateColumn(inparamMap,tablecode, province,appid);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
    }
    
    /**
     * 
     * 功能描述：如果账套表不存在，需要往主库创建两个表(随机数表和账套表)
     * @param paramMap
     *            partype       表分区类型       int
     *            tablecode    账套表编码       string
     *            randomnum    随机数
     *            AcctSysType                  string
     *            createTabletype
     * @throws AppException 
     */
    private void  createTable(HashMap<String, Object> paramMap) throws AppException{
    	Map inparamMap = (Map) paramMap.get("inParam");
      	String acctsystype =(String) inparamMap.get("acctsystype");
      	Integer tabletype =  Integer.valueOf(inparamMap.get("tabletype")+"");
		String tablecode=(String) inparamMap .get("tablecode");
		String appid=(String) inparamMap .get("appid");
		String rndStr=(String) inparamMap.get("rndStr");;
		String province = SecureUtil.getUserSelectProvince();
		String admdiv = GLUtil.getAdmdiv();
    	String year = SecureUtil.getUserSelectYear().toString();
		String guid = StringUtil.createUUID();
		//如果传入的随机数表不存在时，需要取出随机数
		 if(rndStr==null){
			 List<Map> rndStrList = acctSysSetDAO.getRandomNumber(appid,acctsystype,province);
		     rndStr = rndStrList.get(0).get("randomnum")+"";
		 }
		 String saveTableCode=tablecode+rndStr;
		 saveColumn(inparamMap,saveTableCode,province,year,admdiv,guid);
		 List<Map> childTableList = new ArrayList<Map>();
		 String newsptablecode = "";
		 childTableList= acctSysSetDAO.queryChildTable(tablecode);
		 if(childTableList.size()>0){
			 HashMap<String, Object> map =new HashMap<String, Object>();
			 for(int i=0;i<childTableList.size();i++){
				 String childtablecode= (String) childTableList.get(i).get("tablecode");
				 // The child's suffixed split-table code is its sptablecode followed by the same
				 // suffix.
				 newsptablecode = childTableList.get(i).get("sptablecode")+rndStr;	    
				 Map inParam = new HashMap();
				 inParam.put("tabletype1", Integer.valueOf(childTableList.get(i).get("tabletype1").toString()));
				 inParam.put("tabletype2", Integer.valueOf(childTableList.get(i).get("tabletype2").toString()));
				 inParam.put("tabletype3", Integer.valueOf(childTableList.get(i).get("tabletype3").toString()));				 
				 inParam.put("partype", Integer.valueOf(childTableList.get(i).get("partype").toString()));
				 inParam.put("tablename", childTableList.get(i).get("tablename"));
				 inParam.put("tablecode", childtablecode);
				 inParam.put("sptablecode", newsptablecode);
				 inParam.put("appid",appid);
				 inParam.put("rndStr",rndStr);
				 inParam.put("isdeployment", Integer.valueOf(childTableList.get(i).get("isdeployment").toString()));
				 inParam.put("acctsystype", acctsystype);
				 inParam.put("tabletype", tabletype);
				 map.put("inParam", inParam);
				 this.createTable(map);
			 }
			 return;
		 }
	}
    
	/**
	 * 
	 * 功能描述：保存
	 * @param paramMap 参数
	 * Map inparamMap = (Map) paramMap.get("inParam");
     *            AcctSysType           账套类型         string
     *            appid                 appid           string
     *            acctsystype
     *            glElementList          新增账套要素、删除后账套要素    List<Map>
     *            addDataList           新增子项数据集合               List<Map>
     *            modifyDataList        修改子项数据集合               List<Map>
     *            removeDataList        删除子项数据集合               List<Map>
     *            newmodifyList         修改子项数据集合               List<Map>
     *            tablecode             表编码                        string
     *            tabletype1            主表、子表类型
	 * @return 
	 * @throws AppException 
	 */
	public String saveGlElement(HashMap<String, Object> paramMap) throws AppException{
		Map inparamMap = (Map) paramMap.get("inParam");
      	String acctsystype =(String) inparamMap.get("acctsystype");
      	Integer tabletype3 = Integer.valueOf(inparamMap.get("tabletype3")+"");
      	Integer tabletype =  Integer.valueOf(inparamMap.get("tabletype")+"");
      	Integer tabletype1 =  Integer.valueOf(inparamMap.get("tabletype1")+"");
		String tablecode=(String) inparamMap .get("tablecode");
		String appid=(String) inparamMap .get("appid");
		String comsptablecode =(String) inparamMap .get("comsptablecode");
		String rndStr=(String) inparamMap.get("rndStr");
		String province = SecureUtil.getUserSelectProvince();
		List<Map> glElementList=(List<Map>) inparamMap .get("glElementList");
		List<Map> glctrlList=(List<Map>) inparamMap .get("glctrlList");
		List <Map> modifyDataList=(List<Map>) inparamMap.get("modifyDataList");
		List <Map> newmodifyList=(List<Map>) inparamMap.get("newmodifyList");
		String admdiv = GLUtil.getAdmdiv();
    	String year = SecureUtil.getUserSelectYear().toString();
		String guid = StringUtil.createUUID();
		List<Map> glTableCodeList = acctSysSetDAO.getGlTableCode(tablecode, acctsystype);
		 //如果传入的随机数表不存在时，需要生成随机数表
		 if(rndStr==null){
			 List<Map> rndStrList = acctSysSetDAO.getRandomNumber(appid,acctsystype,province);
			 //需要进行判断：A.如果记录存在直接使用B.如果不存在需要随机创建一个
			 if(rndStrList.size()>0){
				 rndStr = rndStrList.get(0).get("randomnum")+"";
			 } else{
				 rndStr = getRndStr();
				 acctSysSetDAO.saveRandomNumber(tablecode,acctsystype,province,rndStr,appid);
			 }
		 }
		 
		 String glTableCode="";
		 if(glTableCodeList.size()!=1){
	    	for(int i=0;i<glTableCodeList.size();i++){
	    		String tablecodename = glTableCodeList.get(i).get("tablecode")+"";
	    		String subname = tablecodename.substring(0, tablecodename.length()-6);
	    	    if(subname.equals(tablecode)){
	    		   glTableCode = tablecodename;
	    		}
	    	}
	     }else{
    		glTableCode=glTableCodeList.get(0).get("tablecode")+"";
    	 }
		 String saveTableCode=tablecode+rndStr;
		 
		 //如果账套表存在并且修改对象不存在，需要重新组装一个列表，原因是扩展字段过滤掉的数据怎么更新文件字段结构
		 if(glTableCodeList.size()>0&&newmodifyList==null){
			 newmodifyList = getModifyList(modifyDataList);
		 }
		 
		 //账套表结构存在不需要创建表
		 if(glTableCodeList.size()<1){
			 saveColumn(inparamMap,saveTableCode,province,year,admdiv,guid);
		 } else {
			 //只有非储存型表才会更新表结构
			 if(tabletype3!=1){
				 String message = updateColumn(inparamMap,glTableCode,province,appid);
				 //对修改数据列表做判断
				 if(!"success".equals(message)){
					 return message;
				 }
			 }
		 }
		 
		 //查询子表
		 List<Map> childTableList = new ArrayList<Map>();
		 String newsptablecode = "";
		 if(glTableCodeList.size()>0){
			 childTableList = acctSysSetDAO.queryChildTable(glTableCode);
			 // For a main table (tabletype1 equal to 1), the children are narrowed by the shared
			 // sptablecode and appid instead of by parent code alone.
			 if(tabletype1==1){
				 childTableList = acctSysSetDAO.queryChildTable(glTableCode,comsptablecode,appid);
			 }
		 } else {
			 childTableList= acctSysSetDAO.queryChildTable(tablecode);
			 if(tabletype1==1){
				 childTableList = acctSysSetDAO.queryChildTable(tablecode,comsptablecode,appid);
			 }
		 }
		 if(childTableList.size()>0){
			 HashMap<String, Object> map =new HashMap<String, Object>();
			 for(int i=0;i<childTableList.size();i++){
				 String childtablecode= (String) childTableList.get(i).get("tablecode");
				 // Existing children already carry their suffixed sptablecode. New ones get the
				 // suffix appended here.
				 if(glTableCodeList.size()>0){
					 newsptablecode = childTableList.get(i).get("sptablecode")+"";
				 } else {
				     newsptablecode = childTableList.get(i).get("sptablecode")+rndStr;
				 }
				 Map inParam = new HashMap();
				 inParam.put("tabletype1", Integer.valueOf(childTableList.get(i).get("tabletype1").toString()));
				 inParam.put("tabletype2", Integer.valueOf(childTableList.get(i).get("tabletype2").toString()));
				 inParam.put("tabletype3", Integer.valueOf(childTableList.get(i).get("tabletype3").toString()));				 
				 inParam.put("partype", Integer.valueOf(childTableList.get(i).get("partype").toString()));
				 inParam.put("tablename", childTableList.get(i).get("tablename"));
				 inParam.put("tablecode", childtablecode);
				 inParam.put("sptablecode", newsptablecode);
				 inParam.put("appid",appid);
				 inParam.put("rndStr",rndStr);
				 inParam.put("isdeployment", Integer.valueOf(childTableList.get(i).get("isdeployment").toString()));
				 inParam.put("acctsystype", acctsystype);			 
				 inParam.put("comsptablecode", comsptablecode);
				 inParam.put("tabletype", tabletype);
				 inParam.put("glElementList", glElementList);
				 inParam.put("glctrlList", glctrlList);
				 inParam.put("addDataList", inparamMap.get("addDataList"));
				 inParam.put("modifyDataList", modifyDataList);
				 inParam.put("newmodifyList", newmodifyList);
				 inParam.put("removeDataList", inparamMap.get("removeDataList"));
				 map.put("inParam", inParam);
				 // Each child gets a fresh inParam map, but the column lists themselves are shared
				 // with the parent call.
				 this.saveGlElement(map);
			 }
			 return "success";
		 }
		 return "success";
	}
	

	/**
	 * 
	 * 功能描述：新增保存账套表 第一步往业务平台保存表的关系
	 * Map inparamMap = (Map) paramMap.get("inParam");
     *            AcctSysType           账套类型         string
     *            appid                 appid           string
     *            acctsystype
     *            glElementList          新增账套要素、删除后账套要素    List<Map>
     *            addDataList           新增子项数据集合               List<Map>
     *            modifyDataList        修改子项数据集合               List<Map>
     *            removeDataList        删除子项数据集合               List<Map>
     *            newmodifyList         修改子项数据集合               List<Map>
     *            tablecode             表编码                        string
     *            tabletype1            主表、子表类型
     * @throws AppException 
	 */
	private void saveColumn(Map inparamMap,String saveTableCode,String province,String year,String admdiv,String guid) throws AppException {
		List<Map> childTableList = new ArrayList<Map>();
		childTableList= acctSysSetDAO.queryChildTable(saveTableCode);
		String acctsystype = (String) inparamMap.get("acctsystype");
		Integer tabletype1 = Integer.valueOf(inparamMap.get("tabletype1")+"");
		Integer tabletype2 = Integer.valueOf(inparamMap.get("tabletype2")+"");
		Integer tabletype3 = Integer.valueOf(inparamMap.get("tabletype3")+"");
		Integer partype = Integer.valueOf(inparamMap.get("partype")+"");
		Integer tabletype = Integer.valueOf(inparamMap.get("tabletype")+"");
		String sptablecode = (String) inparamMap.get("sptablecode");
		String tablename = (String) inparamMap.get("tablename");
		String tablecode=(String) inparamMap .get("tablecode");
		String appid=(String) inparamMap .get("appid");
		String isdeployment = inparamMap.get("isdeployment")+"";
		// The base table's metadata row supplies ordernum and code. An unregistered base table
		// makes get(0) throw.
		List<Map> orderNumList = acctSysSetDAO.getTableColumn(tablecode);
		
		IDicTableService idicTableService = (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");
		IDicTableQueryService idicQueryService = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");

		List<Map> glElementList=(List<Map>) inparamMap .get("glElementList");
		List<Map> glctrlList=(List<Map>) inparamMap .get("glctrlList");
		List<Map> saveDataList = getSaveData(tablecode,glElementList,glctrlList);
		acctSysSetDAO.saveInSysTables(saveTableCode,province,appid,acctsystype,admdiv,year,guid);
		Map map = new HashMap();
		map.put("guid", StringUtil.createUUID());
		map.put("isdeployment", isdeployment);
		map.put("tablename", tablename);
		map.put("province", province);
		map.put("appid", appid);
		map.put("year",year);
		map.put("tabletype1",tabletype1);
		map.put("tabletype2",tabletype2);
		map.put("tabletype3",tabletype3);
		map.put("partype",partype);
		map.put("type",tabletype);
		map.put("ordernum", orderNumList.get(0).get("ordernum"));
		map.put("code", orderNumList.get(0).get("code"));
		map.put("sptablecode", sptablecode);
		map.put("admdiv", GLUtil.getAdmdiv());
		acctSysSetDAO.saveInMDTable(saveTableCode,map);
		for(Map savemap : saveDataList ){
			savemap.put("admdiv", GLUtil.getAdmdiv());
		}
		acctSysSetDAO.saveInMDColumn(saveTableCode,saveDataList,province);
		
		DicTableDTO tableDTO = new DicTableDTO();
    	tableDTO.setTablecode(saveTableCode);
        tableDTO.setViewtablename(saveTableCode);
        // The suffixed dictionary table is stored under the database name "P#" followed by the
        // table code.
        tableDTO.setDbtabname("P#"+saveTableCode);
        // partype 1 is a plain table, 2 an unview, and 3 a dview. Other values leave the type
        // unset.
        if(partype.intValue()==1){
        	  tableDTO.setTabletype(TableTypeEnum.TABLETYPE_TABLE);
        }else if(partype.intValue()==2){
        	  tableDTO.setTabletype(TableTypeEnum.TABLETYPE_UNVIEW);
        }else if(partype.intValue()==3){
        	  tableDTO.setTabletype(TableTypeEnum.TABLETYPE_DVIEW);
        }
        //双分区表
        if(isdeployment.equals("1")){
        	tableDTO.setTablepart(TablePartEnum.DOUBLEPATITION);
        }else{
        	tableDTO.setTablepart(TablePartEnum.YEARSINGLEPATITION);
        }
        tableDTO.setName(tablename);
        tableDTO.setAppid(appid);
        List<DicColumnDTO> dicColumnList = new ArrayList<DicColumnDTO>();
        DicColumnDTO columnDTO = new DicColumnDTO();
        for(int i=0;i<saveDataList.size();i++){
        	String columncode = (String) saveDataList.get(i).get("columncode");
        	String deid = (String) saveDataList.get(i).get("deid");
        	String csid = (String) saveDataList.get(i).get("csid");
        	String colname = (String) saveDataList.get(i).get("name");
        	String issys  = saveDataList.get(i).get("type")+"";
        	String isnull  = saveDataList.get(i).get("isnull")==null?"0":saveDataList.get(i).get("isnull")+"";
        	// Only a type of "1" marks a system column. Every other value, including null, becomes
        	// "0".
        	if(!"1".equals(issys)){
        		issys = "0";
        	}
        	
        	columnDTO = getDicColumnDTO(issys,"", columncode, colname, deid, csid, isnull, "", saveTableCode);
        	dicColumnList.add(columnDTO);
        }
        tableDTO.setListCol(dicColumnList);
        tableDTO.setHasTrigger(1);
        //保存数据字典表
    	if(tabletype2.intValue() == 1){
    		idicTableService.saveDicTab(tableDTO);
        }
    	//保存物理表
    	DicTableDTO dto = new DicTableDTO();
        // The second DTO describes the base (unsuffixed) table as a plain table.
        dto.setTabletype(TableTypeEnum.TABLETYPE_TABLE);
        dto.setTablecode(tablecode);
        dto.setDbtabname(tablecode);
        dto.setAppid(appid);
        dto.setName(tablename);
        
        List<DicColumnDTO> ndicColumnList = new ArrayList<DicColumnDTO>();
        for(DicColumnDTO columnDto : dicColumnList){
        	// The column DTOs are shared with the suffixed table's DTO, so new IDs are set here
        	// after that table was saved. This keeps the base table's columns from reusing those
        	// IDs.
        	columnDto.setColumnid(StringUtil.createUUID());
        	ndicColumnList.add(columnDto);
        }
        dto.setListCol(ndicColumnList);
        if(tabletype2.intValue() == 1){
        	DicTableDTO tabledto= idicQueryService.getDicTable(tablecode);
        	if(tabledto==null){
        		idicTableService.saveDicTab(dto);
        	}else{
        		Collection<DicColumnDTO> columnDTOList = tabledto.getListCol();
            	if(columnDTOList.size()<=0){
            		for(DicColumnDTO columnDto : columnDTOList){
                		idicTableService.saveDicCol(tablecode,columnDto);
                	}
            	}else{
            		// An existing base table receives only the column codes it does not yet have.
            		List<DicColumnDTO> newColumnList = getNewColumnList(ndicColumnList,columnDTOList);
                	if(newColumnList!=null&&newColumnList.size()>0){
   
                		for(int i=0;i<newColumnList.size();i++){
                			idicTableService.saveDicCol(tablecode,newColumnList.get(i));
                		}
                	}
            	}
        		
        	}
        }
        if(partype.intValue()!=2&&tabletype2.intValue() == 2){
        	acctSysSetDAO.createTempTable(saveTableCode, saveDataList, province, appid);
        }
	}

	 
    /**
     * 功能描述：把随机数表字段和物理表字段作比较，返回随机数表的字段列表有的是物理表没有的字段列表
     * @param ndicColumnList
     * @param columnDTOList
     * @return
     */
	private List<DicColumnDTO> getNewColumnList(List<DicColumnDTO> ndicColumnList,Collection<DicColumnDTO> columnDTOList) {
		List<DicColumnDTO> list = new ArrayList<DicColumnDTO>() ;
		List<String> nameList = new ArrayList<String>();
		String dicColumnName = "";
		for(DicColumnDTO columnDTO : columnDTOList){
			nameList.add(columnDTO.getColumncode());
		}
		for(int i=0;i<ndicColumnList.size();i++){
			dicColumnName = ndicColumnList.get(i).getColumncode();
			if(!nameList.contains(dicColumnName)){
				list.add(ndicColumnList.get(i));
			}
		}
		return list;
	}

	/**
     * 
     * 功能描述：更新账套表字段结构
	 * @param inparamMap
	 * @param glTableCode
	 * @param province
	 * @param appid
     * @return
     * @throws AppException 
	 */
	private String updateColumn(Map inparamMap,String glTableCode,String province,String appid) throws AppException {
		IDicTableService idicTableService = (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");
		IDicTableQueryService idicQueryService = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
		//基础数据和参数设置在同一个表
		Integer partype =  Integer.valueOf(inparamMap.get("partype").toString());
		//处理新增删除修改逻辑
		List <Map> addDataList=(List<Map>) inparamMap.get("addDataList");
		List <Map> modifyDataList=(List<Map>) inparamMap.get("modifyDataList");
		List <Map> removeDataList=(List<Map>) inparamMap.get("removeDataList");
		List <Map> newmodifyList=(List<Map>) inparamMap.get("newmodifyList");
		// The base table code is the account-set code without its six-character suffix.
		String tablecode=glTableCode.substring(0, glTableCode.length()-6);
		//如果前台没有组装修改对象修改列表则根据修改字段列表得出
        if(newmodifyList==null){
        	newmodifyList = getModifyList(modifyDataList);
    	}
    	List dataList = new ArrayList(); 
		//针对每个账套表都要进行校验是否有数据(针对删除/修改操作)
	    dataList= this.getGlTableData(glTableCode,appid);
    	// getList keeps every column for main tables. For control tables (2) it keeps only isctrl
    	// equal to 1, and for record tables (3) only isrecord equal to 1.
    	List<Map> addList = getList(glTableCode,addDataList); //过滤某列表字段
    	//这里需要针对新增和刚修改过来的做区分
        if(addList!=null&&addList.size()>0){
        	for(Map map : addList ){
    			map.put("admdiv", GLUtil.getAdmdiv());
    		}
        	acctSysSetDAO.saveInMDColumn(glTableCode,addList,province);
        	// For partype 2 the columns live in the dictionary. They are saved on the suffixed
        	// table and, when missing, on the base table. Other partypes alter the business table
        	// through the DAO.
        	if(partype.intValue()==2){
        		DicColumnDTO columnDTO = new DicColumnDTO();
        		for(int i=0;i<addList.size();i++){
                	String columncode = (String) addList.get(i).get("columncode");
                	String deid = (String) addList.get(i).get("deid");
                	String csid = (String) addList.get(i).get("csid");
                	String colname = (String) addList.get(i).get("name");
                	String issys  = addList.get(i).get("type")+"";
                	String isnull  = addList.get(i).get("isnull")==null?"0":addList.get(i).get("isnull")+"";
                	if(!"1".equals(issys)){
                		issys = "0";
                	}
                	columnDTO = getDicColumnDTO(issys,"", columncode, colname, deid, csid, isnull, "", glTableCode);
                	
                	idicTableService.saveDicCol(glTableCode, columnDTO);
                	
                    //保存数据字典拆分物理表
                	columnDTO.setColumnid(StringUtil.createUUID());
                	columnDTO.setTablecode(tablecode);
                	List<String> columncodeList = new ArrayList<String>();
			        DicTableDTO tabledto = idicQueryService.getDicTable(tablecode); 
				    Collection<DicColumnDTO> columnDTOList = tabledto.getListCol();
				    for(DicColumnDTO columnDto : columnDTOList){
				    	columncodeList.add(columnDto.getColumncode());
				    }
        		    if(!columncodeList.contains(columncode)){
        		    	 idicTableService.saveDicCol(tablecode, columnDTO);
        		    }
                }
        	}else{
        		acctSysSetDAO.saveInBusinessTable(glTableCode,addList);
        	}
    		
        }
        List<Map> newRemoveList = getList(glTableCode,removeDataList);
        if(newRemoveList!=null&&newRemoveList.size()>0){
        	//如果要删除的表字段里面有数据则不能删除,否则直接删除
			if(dataList.size()>0){
				return "false";
			}else{
				List<String> removeList = new ArrayList<String>();                     
				for(int i=0;i<newRemoveList.size();i++){
				    removeList.add(newRemoveList.get(i).get("columncode").toString());
                }
				acctSysSetDAO.removeInMDColumn(glTableCode,newRemoveList);
				if(partype.intValue()==2){
	           		 idicTableService.deleteDicCol(glTableCode, removeList);
	            }else{
	           		 acctSysSetDAO.deleteBusinessTable(glTableCode,newRemoveList,appid);
	            }
			}
        }
        if(newmodifyList!=null &&newmodifyList.size()>0){
        	if(dataList.size()>0){
	        		return "false";
			}else{
	        		//这里针对要素和控制表分别进行比较,同时针对修改的字段列表进行分类
	        		 List<Map> tablecolumn = acctSysSetDAO.getTableColumn(glTableCode);
	        		 Integer tabletype1 =  Integer.valueOf(tablecolumn.get(0).get("tabletype1").toString());
	        		 // Main tables (1 or 5) apply each modification to both the metadata and the
	        		 // dictionary. Control tables (2) and record tables (3) are re-sorted by their
	        		 // flag.
	        		 if( tabletype1.intValue() == 1 ||tabletype1.intValue() == 5){//主表(同时需要对要素和控制表的都进行比较)
	        		         DicColumnDTO columnDTO = new DicColumnDTO();
	    	        		 for(int i=0;i<newmodifyList.size();i++){
	    	                	 String columnid = (String) newmodifyList.get(i).get("columnid");
	    	                	 String columncode = (String) newmodifyList.get(i).get("columncode");
	    	                	 String isctrl = newmodifyList.get(i).get("isctrl").toString();//判断是否是控制表字段
	    	                	 String isrecord = newmodifyList.get(i).get("isrecord").toString();//判断是否是要素表字段
	    	                	 String oldColumnCode = (String) newmodifyList.get(i).get("oldcolumncode");//获得原先字段名称
	    	                	 List<String> columncodeList = new ArrayList<>();
	    	                	 if(oldColumnCode!=null){
	    	                		 columncodeList.add(oldColumnCode); 
	    	                	 }
	    	                	 String deid = (String) newmodifyList.get(i).get("deid");
	    	                	 String csid = (String) newmodifyList.get(i).get("csid");
	    	                	 //修改原始的数据字段结构信息
	    	                	 acctSysSetDAO.modifyInMDColumn(glTableCode,deid,oldColumnCode,columncode,isctrl,isrecord,csid);
	    	                	 String colname = (String) newmodifyList.get(i).get("name");
	    	                	 String issys  = newmodifyList.get(i).get("type")+"";
	    	                	 String isnull  = newmodifyList.get(i).get("isnull")==null?"0":newmodifyList.get(i).get("isnull")+"";
	    	                	 if(!"1".equals(issys)){
	    	                		 issys = "0";
	    	                	 }
	    	                	 columnDTO = getDicColumnDTO(issys,columnid, columncode, colname, deid, csid, isnull, "", glTableCode);
	    	                                    
	    	                	 // The old column is deleted and the new one added with a new ID,
	    	                	 // instead of being updated in place.
	    	                	 if(partype.intValue()==2){
	    	                		 //先删除后修改(修改字段名称创建索引引起主表重建,当主表被材料表引用时系统报错。)
	    	                		 idicTableService.deleteDicCol(glTableCode, columncodeList); 
	    	                		 columnDTO.setColumnid(StringUtil.createUUID());
	    	                		 idicTableService.saveDicCol(glTableCode, columnDTO);
	    	                		 
	    	                		 //更新数据字典拆分物理表
	    	                		 columnDTO.setColumnid(StringUtil.createUUID());
	    	                		 columnDTO.setTablecode(tablecode);
	    	                		 List<String> colcodeList = new ArrayList<String>();
	    	                		 DicTableDTO tabledto = idicQueryService.getDicTable(tablecode); 
	    	                		    Collection<DicColumnDTO> columnDTOList = tabledto.getListCol();
	    	                		    for(DicColumnDTO columnDto : columnDTOList){
	    	                		    	colcodeList.add(columnDto.getColumncode());
	    	                		    }
	    	                		    // On the base table the column is added if its new code is
	    	                		    // missing, or updated while keeping the base table's
	    	                		    // existing column ID.
	    	                		    if(!colcodeList.contains(columncode)){
	    	                		    	 idicTableService.saveDicCol(tablecode, columnDTO);
	    	                		    }else{
	    	                		    	 DicColumnDTO dicColumnDTO = idicQueryService.getDicColumnDTO(tablecode, columncode);
	    	                		    	 columnDTO.setColumnid(dicColumnDTO.getColumnid());
	    	                		    	 idicTableService.updateDicCol(tablecode, columnDTO);
	    	                		    }
	    	                	 }
	    	        		 }
	    	        		 //如果是基础数据和参数设置同表不需要更新
	    	        		 if(partype.intValue()!=2){
	    	        			 acctSysSetDAO.modifyBusinessTable(glTableCode,newmodifyList,appid);
	    	        		 }
	    	        		 return "success";
	        		 }else if(tabletype1.intValue() == 2){//账号表对账套要素表进行更新
	        			 updateGlTable(glTableCode,newmodifyList,province,partype,appid);
	        		 } else if(tabletype1.intValue() == 3){
	        			 updateRecordTable(glTableCode,newmodifyList,province,partype,appid);
	        		 }
	        }
        	return "success";
        }
		return "success";
    }

	/**
	 * Attaches each column's previous code under "oldcolumncode". Columns whose columnid has no
	 * stored record are dropped. It returns null for null input and an empty list when nothing
	 * matches.
	 */
	private List<Map> getModifyList(List<Map> modifyDataList) {
		List<Map> list = new ArrayList<Map>();
		if(modifyDataList!=null){
    		for(int i=0;i<modifyDataList.size();i++){
    			Map map = modifyDataList.get(i);
    			String columnid = (String) modifyDataList.get(i).get("columnid");
    			List<Map> oldColumnCodeList = acctSysSetDAO.queryOldDataByCID(columnid);
    			if(oldColumnCodeList.size()>0){
    				String oldColumnCode = (String) oldColumnCodeList.get(0).get("columncode");
    				map.put("oldcolumncode", oldColumnCode);//获得原先字段名称
        			list.add(map);
    			}
    		}
    		return list;
    	}
		return null;
	}
	
	/**
	 * 更新要素表
	 * @param glTableCode 账套要素表代码
	 * @param modifyDataList 修改数据列表
	 * @param province 省份代码
	 * @param partype 分区类型
	 * @throws AppException 
	 */
	private void updateRecordTable(String glTableCode,List<Map> modifyDataList,String province,Integer partype,String appid) throws AppException {
		
		IDicTableQueryService idicQueryService = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
		IDicTableService idicTableService = (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");
		List<Map> adddatalist = new ArrayList<Map>();
		List<Map> removedatalist = new ArrayList<Map>();
		List<Map> updatelist = new ArrayList<Map>();
		String tablecode = glTableCode.substring(0, glTableCode.length()-6);
		for(int i=0;i<modifyDataList.size();i++){
			String isrecord = modifyDataList.get(i).get("isrecord").toString();//判断是否是要素表字段
			String oldColumnCode = (String) modifyDataList.get(i).get("oldcolumncode");//获得原先字段名称
			List<Map> oldColumn = acctSysSetDAO.getOldColumn(glTableCode,oldColumnCode);
			if( oldColumn.size()==0 &&"1".equals(isrecord)){//判断是否是修改为主要字段
				adddatalist.add(modifyDataList.get(i));
			}
			if( oldColumn.size() != 0 && "0".equals(isrecord)){//判断是否是修改为主要字段
				removedatalist.add(modifyDataList.get(i));
			}
			if( oldColumn.size() != 0 && "1".equals(isrecord)){//判断是否是修改为主要字段
				updatelist.add(modifyDataList.get(i));
			}
		}
		if(adddatalist !=null && adddatalist.size()>0){
			for(Map map : adddatalist ){
    			map.put("admdiv", GLUtil.getAdmdiv());
    		}
			acctSysSetDAO.saveInMDColumn(glTableCode,adddatalist,province);
			if(partype.intValue()==2){
				DicColumnDTO columnDTO = new DicColumnDTO();
        		for(int i=0;i<adddatalist.size();i++){
                	String columncode = (String) adddatalist.get(i).get("columncode");
                	String deid = (String) adddatalist.get(i).get("deid");
                	String csid = (String) adddatalist.get(i).get("csid");
                	String colname = (String) adddatalist.get(i).get("name");
                	String issys  = adddatalist.get(i).get("type")+"";
                	String isnull  = adddatalist.get(i).get("isnull")==null?"0":adddatalist.get(i).get("isnull")+"";
                	if(!"1".equals(issys)){
                		issys = "0";
                	}
                	columnDTO = getDicColumnDTO(issys, "",columncode, colname, deid, csid, isnull, "", glTableCode);
                	idicTableService.saveDicCol(glTableCode, columnDTO);
                	
                	 //保存数据字典拆分物理表
                	columnDTO.setColumnid(StringUtil.createUUID());
                	columnDTO.setTablecode(tablecode);
                	List<String> columncodeList = new ArrayList<String>();
			        DicTableDTO tabledto = idicQueryService.getDicTable(tablecode); 
				    Collection<DicColumnDTO> columnDTOList = tabledto.getListCol();
				    for(DicColumnDTO columnDto : columnDTOList){
				    	columncodeList.add(columnDto.getColumncode());
				    }
        		    if(!columncodeList.contains(columncode)){
        		    	 idicTableService.saveDicCol(tablecode, columnDTO);
        		    }
        		}
			} else {
				acctSysSetDAO.saveInBusinessTable(glTableCode, adddatalist);
			}
		}
		if(removedatalist !=null && removedatalist.size()>0){
			List<String> removeList = new ArrayList<String>();                     
    		for(int i=0;i<removedatalist.size();i++){
			    removeList.add(removedatalist.get(i).get("columncode").toString());
            }
			acctSysSetDAO.removeInMDColumn(glTableCode,removedatalist);
			if(partype.intValue()==2){
        		 idicTableService.deleteDicCol(glTableCode, removeList);
            }else{
        		 acctSysSetDAO.deleteBusinessTable(glTableCode,removedatalist,appid);
            }
		}
		if(updatelist !=null && updatelist.size()>0){
			DicColumnDTO columnDTO = new DicColumnDTO();
			if(partype.intValue()==2){
				for(int i=0;i<updatelist.size();i++){
					String columncode = (String) updatelist.get(i).get("columncode");
					String isctrl = updatelist.get(i).get("isctrl").toString();
					String isrecord = updatelist.get(i).get("isrecord").toString();
					
					String  oldColumnCode =  (String) updatelist.get(i).get("oldcolumncode");
					//根据字段代码获取字段ID
					Map columnMap = acctSysSetDAO.getcolumnId(oldColumnCode, glTableCode).get(0);
					String columnid =  columnMap.get("columnid").toString();
					List<String> columncodeList = new ArrayList<>();
					columncodeList.add(oldColumnCode);
					
					String deid = (String) updatelist.get(i).get("deid");
					String csid = (String) updatelist.get(i).get("csid");
					
					acctSysSetDAO.modifyInMDColumn(glTableCode,deid,oldColumnCode,columncode,isctrl,isrecord,csid);
					
					String colname = (String) updatelist.get(i).get("name");
					String issys  = updatelist.get(i).get("type")+"";
					String isnull  = updatelist.get(i).get("isnull")==null?"0":updatelist.get(i).get("isnull")+"";
					if(!"1".equals(issys)){
						issys = "0";
					}
					
					columnDTO = getDicColumnDTO(issys, columnid, columncode, colname, deid, csid, isnull, "", glTableCode);
					idicTableService.deleteDicCol(glTableCode, columncodeList);
            		 	 columnDTO.setColumnid(StringUtil.createUUID());
            		 	 idicTableService.saveDicCol(glTableCode, columnDTO);
                	
                	 //更新数据字典拆分物理表
                	 columnDTO.setColumnid(StringUtil.createUUID());
                	 columnDTO.setTablecode(tablecode);
                	 List<String> colcodeList = new ArrayList<String>();
			         DicTableDTO tabledto = idicQueryService.getDicTable(tablecode); 
				     Collection<DicColumnDTO> columnDTOList = tabledto.getListCol();
				     for(DicColumnDTO columnDto : columnDTOList){
				    	colcodeList.add(columnDto.getColumncode());
				     }
        		     if(!colcodeList.contains(columncode)){
        		    	 idicTableService.saveDicCol(tablecode, columnDTO);
        		     }else{
        		    	 DicColumnDTO dicColumnDTO = idicQueryService.getDicColumnDTO(tablecode, columncode);
        		    	 columnDTO.setColumnid(dicColumnDTO.getColumnid());
        		    	 idicTableService.updateDicCol(tablecode, columnDTO);
        		     }
        		}
            }
			// Business-table updates run for every partype except 2, whose columns are handled
			// only through the dictionary above.
			if(partype.intValue()!=2){
				acctSysSetDAO.modifyBusinessTable(glTableCode,updatelist,appid);
			}
		}
	}
	
	/**
	 * 更新账套要素表
	 * @param glTableCode 账套要素表代码
	 * @param modifyDataList 修改数据列表
	 * @param province 省份代码
	 * @param partype 分区类型
	 * @throws AppException 
	 */
	
	private void updateGlTable(String glTableCode,List<Map> modifyDataList,String province,Integer partype,String appid) throws AppException {
		
		IDicTableQueryService idicQueryService = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
		IDicTableService idicTableService = (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");
		List<Map> adddatalist = new ArrayList<Map>();
		List<Map> removedatalist = new ArrayList<Map>();
		List<Map> updatelist = new ArrayList<Map>();
		String tablecode=glTableCode.substring(0, glTableCode.length()-6);
		for(int i=0;i<modifyDataList.size();i++){
			String isctrl = modifyDataList.get(i).get("isctrl").toString();//判断是否是控制表字段
			String oldColumnCode = (String) modifyDataList.get(i).get("oldcolumncode");//获得原先字段名称
			List<Map> oldColumn = acctSysSetDAO.getOldColumn(glTableCode,oldColumnCode);
			if( oldColumn.size()==0 &&"1".equals(isctrl)){//判断是否是修改为主要字段
				adddatalist.add(modifyDataList.get(i));
			}
			if( oldColumn.size() != 0 && "0".equals(isctrl)){//判断是否是修改为主要字段
				removedatalist.add(modifyDataList.get(i));
			}
			if( oldColumn.size() != 0 && "1".equals(isctrl)){//判断是否是修改为主要字段
				updatelist.add(modifyDataList.get(i));
			}
		}
		if(adddatalist !=null && adddatalist.size()>0){
			for(Map map : adddatalist ){
    			map.put("admdiv", GLUtil.getAdmdiv());
    		}
			acctSysSetDAO.saveInMDColumn(glTableCode,adddatalist,province);
			if(partype.intValue()==2){
				DicColumnDTO columnDTO = new DicColumnDTO();
        		for(int i=0;i<adddatalist.size();i++){
                	String columncode = (String) adddatalist.get(i).get("columncode");
                	String deid = (String) adddatalist.get(i).get("deid");
                	String csid = (String) adddatalist.get(i).get("csid");
                	String colname = (String) adddatalist.get(i).get("name");
                	String issys  = adddatalist.get(i).get("type")+"";
                	String isnull  = adddatalist.get(i).get("isnull")==null?"0":adddatalist.get(i).get("isnull")+"";
                	if(!"1".equals(issys)){
                		issys = "0";
                	}
                	columnDTO = getDicColumnDTO(issys, "",columncode, colname, deid, csid, isnull, "", glTableCode);
                	idicTableService.saveDicCol(glTableCode, columnDTO);
                	
                	 //保存数据字典拆分物理表
                	columnDTO.setColumnid(StringUtil.createUUID());
                	columnDTO.setTablecode(tablecode);
                	List<String> columncodeList = new ArrayList<String>();
			        DicTableDTO tabledto = idicQueryService.getDicTable(tablecode); 
				    Collection<DicColumnDTO> columnDTOList = tabledto.getListCol();
				    for(DicColumnDTO columnDto : columnDTOList){
				    	columncodeList.add(columnDto.getColumncode());
				    }
        		    if(!columncodeList.contains(columncode)){
        		    	 idicTableService.saveDicCol(tablecode, columnDTO);
        		    }
        		}
			} else {
				acctSysSetDAO.saveInBusinessTable(glTableCode, adddatalist);
			}
		}
		if(removedatalist !=null && removedatalist.size()>0){
			List<String> removeList = new ArrayList<String>();                     
    		for(int i=0;i<removedatalist.size();i++){
			    removeList.add(removedatalist.get(i).get("columncode").toString());
            }
			acctSysSetDAO.removeInMDColumn(glTableCode,removedatalist);
			if(partype.intValue()==2){
        		 idicTableService.deleteDicCol(glTableCode, removeList);
            }else{
        		 acctSysSetDAO.deleteBusinessTable(glTableCode,removedatalist,appid);
            }
		}
		if(updatelist !=null && updatelist.size()>0){
			DicColumnDTO columnDTO = new DicColumnDTO();
			if(partype.intValue()==2){
				for(int i=0;i<updatelist.size();i++){
					
					String columncode = (String) updatelist.get(i).get("columncode");
					String isctrl = updatelist.get(i).get("isctrl").toString();
					String isrecord =  updatelist.get(i).get("isrecord").toString();
					// Unlike the record-table variant, a missing old code throws here because
					// toString is called on it.
					String  oldColumnCode =  updatelist.get(i).get("oldcolumncode").toString();
					//根据字段代码获取字段ID
					Map columnMap = acctSysSetDAO.getcolumnId(oldColumnCode, glTableCode).get(0);
					String columnid =  columnMap.get("columnid").toString();
					List<String> columncodeList = new ArrayList<>();
					columncodeList.add(oldColumnCode);
					
					String deid = (String) updatelist.get(i).get("deid");
					String csid = (String) updatelist.get(i).get("csid");
					
					acctSysSetDAO.modifyInMDColumn(glTableCode,deid,oldColumnCode,columncode,isctrl,isrecord,csid);
					
					String colname = (String) updatelist.get(i).get("name");
					String issys  = updatelist.get(i).get("type")+"";
					String isnull  = updatelist.get(i).get("isnull")==null?"0":updatelist.get(i).get("isnull")+"";
					if(!"1".equals(issys)){
						issys = "0";
					}
					columnDTO = getDicColumnDTO(issys, columnid, columncode, colname, deid, csid, isnull, "", glTableCode);
					idicTableService.deleteDicCol(glTableCode, columncodeList);
            		 	 columnDTO.setColumnid(StringUtil.createUUID());
            		 	 idicTableService.saveDicCol(glTableCode, columnDTO);
                	
                	 //更新数据字典拆分物理表
                	 columnDTO.setColumnid(StringUtil.createUUID());
                	 columnDTO.setTablecode(tablecode);
                	 List<String> colcodeList = new ArrayList<String>();
			         DicTableDTO tabledto = idicQueryService.getDicTable(tablecode); 
				     Collection<DicColumnDTO> columnDTOList = tabledto.getListCol();
				     for(DicColumnDTO columnDto : columnDTOList){
				    	colcodeList.add(columnDto.getColumncode());
				     }
        		     if(!colcodeList.contains(columncode)){
        		    	 idicTableService.saveDicCol(tablecode, columnDTO);
        		     }else{
        		    	 DicColumnDTO dicColumnDTO = idicQueryService.getDicColumnDTO(tablecode, columncode);
        		    	 columnDTO.setColumnid(dicColumnDTO.getColumnid());
        		    	 idicTableService.updateDicCol(tablecode, columnDTO);
        		     }
        		}
            }
			if(partype.intValue()!=2){
				acctSysSetDAO.modifyBusinessTable(glTableCode,updatelist,appid);
			}
		}
	}
	 
	/**
	 * 功能描述：根据不同的账套表从主平台获取相应字段
	 * @param glTableCode
	 * @param dataList
	 * @return
	 */
	private List<Map> getList( String glTableCode,List<Map> dataList) {
		List<Map> newdataList = new ArrayList<Map>();
		List<Map> tablecolumn = acctSysSetDAO.getTableColumn(glTableCode);
		if(tablecolumn.size()>0){
			Integer tabletype1 =  Integer.valueOf(tablecolumn.get(0).get("tabletype1").toString());
			if(tabletype1.intValue() == 1||tabletype1.intValue() == 5){//主表
				return dataList;
			}else{
				if(dataList!=null&&dataList.size()>=1){
					for(int i=0;i<dataList.size();i++){
						// Missing flags count as "0", so an unflagged column is kept only by main
						// tables.
						String isctrl = dataList.get(i).get("isctrl")==null?"0":dataList.get(i).get("isctrl")+"";
						String isrecord = dataList.get(i).get("isrecord")==null?"0":dataList.get(i).get("isrecord")+"";
						//账套要素表数据获取
            			if(tabletype1.intValue() == 2&&"1".equals(isctrl)){
            				newdataList.add(dataList.get(i));
            			} else if(tabletype1.intValue() == 3&&"1".equals(isrecord)){//要素表数据获取
            				newdataList.add(dataList.get(i));
            			} 
					}
					return newdataList;
				} else {
					return null;
				}
			}
		}
		return newdataList;
	}

	/**
     * 功能描述：根据账套表的代码，从主平台获取相应的要素数据
     * @param tablecode
     * @param glElementList
     * @param glctrlList
     * @return
	 * @throws AppException 
     */
	private List<Map> getSaveData(String tablecode,List<Map> glElementList,List<Map> glctrlList) throws AppException {
		List<Map> sysAndBascList = acctSysSetDAO.getSysAndBascList(tablecode);
		List<Map> tablecolumn = acctSysSetDAO.getTableColumn(tablecode);
		Integer tabletype1 =  Integer.valueOf(tablecolumn.get(0).get("tabletype1").toString());
		Integer tabletype3 =  Integer.valueOf(tablecolumn.get(0).get("tabletype3").toString());
		//如果是储存型数据要素类保存表字段只存单表的数据，不需要保存账套表和控制(要素)表数据
		if(tabletype3.intValue() == 1){
			return sysAndBascList;
		}
		// Main tables (1 or 5) take all control and element columns, control columns first. A
		// column present in both lists appears twice.
		if(tabletype1.intValue() == 1||tabletype1.intValue() == 5){//主表
			if(glctrlList!=null &&glctrlList.size()>0){
				for(int i=0;i<glctrlList.size();i++){
					sysAndBascList.add(glctrlList.get(i));
            	}
            }
			if(glElementList!=null&&glElementList.size()>0){
				for(int i=0;i<glElementList.size();i++){
					sysAndBascList.add(glElementList.get(i));	
				}
				return sysAndBascList;
			}
			return sysAndBascList;
		}else{
			if(glctrlList!=null &&glctrlList.size()>0){
				for(int i=0;i<glctrlList.size();i++){
					String isctrl = glctrlList.get(i).get("isctrl")+"";
					String isrecord = glctrlList.get(i).get("isrecord")+"";
					//账套要素表数据获取
					if("1".equals(isctrl) && tabletype1.intValue() == 2){
            			sysAndBascList.add(glctrlList.get(i));
            		} else if("1".equals(isrecord) && tabletype1.intValue() == 3){//要素表数据获取
            			sysAndBascList.add(glctrlList.get(i));
            		} 
            	}
            }
			if(glElementList!=null&&glElementList.size()>0){
				for(int i=0;i<glElementList.size();i++){
					String isctrl = glElementList.get(i).get("isctrl")+"";
					String isrecord = glElementList.get(i).get("isrecord")+"";
					//账套要素表数据获取
					if("1".equals(isctrl) && tabletype1.intValue() == 2){
            			sysAndBascList.add(glElementList.get(i));
            		} else if("1".equals(isrecord) && tabletype1.intValue() == 3){//要素表数据获取
            			sysAndBascList.add(glElementList.get(i));
            		} 
				}
				return sysAndBascList;
			}else {
				return sysAndBascList;
			}
		}
	}
	
	/**
	 * 
	 * 功能描述：通过参数映射获取账套表数据
	 * @param gltablecode
	 * @param tableappid 
	 * @return 
	 * @throws AppException 
	 */
	public List getGlTableData(String gltablecode, String tableappid) throws AppException{
		return acctSysSetDAO.getGlTableData(gltablecode, tableappid);
	}

	
	/**
	 * 功能描述：在删除账套表之前检查当前账套的所有要素和账套表是否被使用，
	 * 如果没有被使用则删除账套表的字段结构表,如果被使用则给出提示,存在多个账套表需要全部查询验证
	 * @param paramMap
	 * @throws AppException 
	 */
	public String checkBeforeDelete(HashMap<String, Object> paramMap) throws AppException{
		Map inparamMap = (Map) paramMap.get("inParam");
      	String acctsystype =(String) inparamMap.get("acctsystype");
      	String appid=(String) inparamMap .get("appid");
		//判断如果是单表情况则直接删除其他数据直接删除				  
		List <Map> busTableList = acctSysSetDAO.getBusTableList(acctsystype);
		String flag ;
		if(busTableList.size()==1){
			flag = this.deleteAllTableByCode(paramMap);
		} else {
			flag = this.deleteTableByCode(paramMap);
		}
		return flag; 
	}
	
	/** 
     *  
	 * 功能描述:通过交换区的随机数找到对应同一个账套下相应的账套表并删除之
	 * @return 
	 * @throws AppException 
	 */
	private String deleteAllTableByCode(HashMap<String, Object> paramMap) throws AppException {
		Map inparamMap = (Map) paramMap.get("inParam");
      	String appid=(String) inparamMap .get("appid");
      	String province = SecureUtil.getUserSelectProvince();
   	    Integer partype = Integer.parseInt(inparamMap.get("partype")+"");
		String tablecode = (String)inparamMap.get("tablecode");
		String acctsystype = (String) inparamMap.get("acctsystype");
		Integer tabletype2 = Integer.parseInt(inparamMap.get("tabletype2")+"");
		
		//第一步：从主库中找到对应的随机数表
		List<Map> rndStrList = acctSysSetDAO.getRandomNumber(acctsystype,province);
		List<Map> glTableCodeList =  acctSysSetDAO.getGlTableCode(tablecode, acctsystype);
		String randnum = "";
		if(rndStrList.size() > 0){
			Map randmap =  rndStrList.get(0);
			randnum = randmap.get("randomnum").toString();
		}
		// No stored suffix means nothing was ever created, which counts as success.
		if(randnum.equals("")){
			return "success"; 
		}
		//第二步：查找出同添加/过渡表代码
		List <Map> mdTableList = acctSysSetDAO.getMdTablesByTablecode(appid,tablecode);
		String glTableCode1 = tablecode+randnum;
		IDicTableService idicTableService = (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");	
		String tableappid = "";
		// The data check uses the appid registered on the base table's own row. The match ignores
		// case.
		for(int i=0;i<mdTableList.size();i++){
			Map temp = mdTableList.get(i);
			if(temp.get("tablecode").toString().equalsIgnoreCase(tablecode)){
				tableappid = (String)temp.get("appid");
				break;
			}
		}
		List dataList = this.getGlTableData(glTableCode1,tableappid);
    	//账套表有数据则不能删除
    	if(dataList.size()>0){
    		return "false";
    	}
		//存在遍历生产的表并进行生产表的删除
		for(int i=0;i<mdTableList.size();i++){
			Map map = mdTableList.get(i);
			String mdtablecode = map.get("tablecode")+"";
			String mdtabletype2 = map.get("tabletype2")+"";
			Integer mdpartype =  Integer.valueOf(map.get("partype")+"");
			String systablecode = mdtablecode+randnum;
			//开始删除系统字典交换表记录
			acctSysSetDAO.deleteInSysTables(systablecode);
			acctSysSetDAO.deleteInSysColumns(systablecode);
			
			//判断是否为临时表,如果是则需要删除物理表
			if("2".equals(mdtabletype2)){//表示为临时表
				acctSysSetDAO.dropTable(systablecode,appid);
			}else{//表示为物理表不需要删除物理表,只需要删除数据字典
				idicTableService.deleteDicTab(systablecode);
			}
		}
		//调用要素和控制元素的删除
		ICtrlElementService iCtrlElementService = (ICtrlElementService) ServiceFactory.getBean("fasp2.gl.ctrlelement.service.CtrlElementService");
		IRecordElementService iRecordElementService = (IRecordElementService) ServiceFactory.getBean("fasp2.gl.recordelement.RecordElementService");
		iRecordElementService.deleteRecordElement(acctsystype);
		iCtrlElementService.deleteCtrlElement(acctsystype);
		return "success";
	}   
	
	/**
	 * 
	 * 功能描述：删除当前账套怡和财务主数据，如果存在其他账套表不能删除
	 * @param paramMap
	 * @return
	 * @throws AppException
	 */
	public String deleteTableByCode(HashMap<String, Object> paramMap) throws AppException {
		Map inparamMap = (Map) paramMap.get("inParam");
   	    Integer partype = Integer.parseInt(inparamMap.get("partype")+"");
		String tablecode = (String)inparamMap.get("tablecode");
		String appid = (String) inparamMap .get("appid");
		String acctsystype = (String) inparamMap.get("acctsystype");
		Integer tabletype2 = Integer.parseInt(inparamMap.get("tabletype2")+"");
		String province = SecureUtil.getUserSelectProvince();
		List<Map> glTableCodeList =  acctSysSetDAO.getGlTableCode(tablecode, acctsystype);
		//从主库中找到对应的随机数表，如果找不到则提示
		List<Map> rndStrList = acctSysSetDAO.getRandomNumber(acctsystype,province);
		String randnum = "";
		if(rndStrList.size() > 0){
			Map randmap =  rndStrList.get(0);
			randnum = randmap.get("randomnum").toString();
		} else {//提示未取得随机数表
			return "notexist";
		}
		if(randnum.equals("")) {
			return "notexist";
		}
		glTableCodeList = acctSysSetDAO.getSysTablesByMdTablecode(appid,acctsystype,randnum,tablecode);
		//对账套表和生产表系统字典交换表进行清除
		if(glTableCodeList.size()==0){
			return "notexist";
		}
		for(int i=0;i<glTableCodeList.size();i++){
			Map map = glTableCodeList.get(i);
			String systablecode = map.get("tablecode")+"";
			String mdtabletype2 = map.get("tabletype2")+"";
			Integer mdpartype =  Integer.valueOf(map.get("partype")+"");
			//开始删除系统字典交换表记录
			acctSysSetDAO.deleteInSysTables(systablecode);
			acctSysSetDAO.deleteInSysColumns(systablecode);
			
			//判断是否为临时表,如果是则需要删除物理表
			if("2".equals(mdtabletype2)){//表示为临时表
				acctSysSetDAO.dropTable(systablecode,appid);
			}else{//表示为物理表不需要删除物理表,只需要删除数据字典
				getIDicTableService().deleteDicTab(systablecode);
			}
		}
		return "success";
	}

	/**
	 * 功能描述：组装数据字典字段对象
	 */
	private DicColumnDTO getDicColumnDTO(String issys, String columnid,String columncode, String colname, String deid, String csid,
			String isnull, String defaultvalue,String acctSysTableCode) {
		DicColumnDTO columnDTO = new DicColumnDTO();
		//删除字段ID不存在,还是需要重新生成
		if(!columnid.equals("")){
			columnDTO.setColumnid(columnid);
		}else{
			columnDTO.setColumnid(StringUtil.createUUID());
		}
		columnDTO.setTablecode(acctSysTableCode);
		columnDTO.setName(colname);
		columnDTO.setColumncode(columncode);
		columnDTO.setDeid(deid);
		columnDTO.setCsid(csid);
		columnDTO.setDbcolumncode(columncode);
		columnDTO.setNullable(isnull);
		columnDTO.put("issys", issys);
		return columnDTO;
	}

	/**
	 * Packages the account-set definition for transfer. Table and column codes are sent without
	 * their six-character suffix, so the receiver can append its own.
	 */
	@Override
	public List<?> sendData(String acctsystype) throws AppException {
		String appid = "";
		IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear)ServiceFactory.getBean("fasp2.dic.dataset.4MultiYear.service");
		// Single quotes in the account-set type are doubled before it is placed in the SQL
		// literal.
		List dicranges = dataSetService.getRangesByWhereSql(null, "ACCTSYSTYPE", "guid='"+String.valueOf(acctsystype).replace("'", "''")+"'");
		// An account-set type unknown to the ACCTSYSTYPE range sends nothing.
		if(dicranges==null||dicranges.isEmpty()){
			return null;
		}
		Map dicrange = (Map) dicranges.get(0);
		appid = (String) dicrange.get("appid");
	    List<Map<String,Object>> sysTableList = acctSysSetDAO.getSysTableListByAcctsystype(acctsystype);
		
		// Codes are collected before the suffix is stripped below, so the column and dictionary
		// lookups use the suffixed codes.
		List tablecodes = new ArrayList();
		for(int i=0;i<sysTableList.size();i++){
			Map m = sysTableList.get(i);
			tablecodes.add(m.get("tablecode"));
		}
		
		// An empty province asks for the random numbers of every province.
		List<Map> randomNumberList = acctSysSetDAO.getRandomNumber(appid, acctsystype, "");
		
		for(Map m:sysTableList){
			String tablecode = (String) m.get("tablecode");
			m.put("tablecode", tablecode.substring(0, tablecode.length()-6));
		}
		
		List<Map<String,Object>> columnList = acctSysSetDAO.getAllSysColumnsByTablecode(tablecodes);
		List<Map<String,Object>> shareProvince = new ArrayList();

		IDicTableQueryService idicQueryService = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
		List <DicTableDTO> dictables = idicQueryService.getDicTablesBytablecodes(tablecodes);	
		List newdictable = new ArrayList();
		Collection<DicColumnDTO>newcolumnlist = new ArrayList();
		for(DicTableDTO tableDTO: dictables){
			if(tableDTO==null){
				continue;
			}
			DicTableDTO newtable = (DicTableDTO) tableDTO.clone();
			String tablecode = newtable.getTablecode();
			newtable.setTablecode(tablecode.substring(0, tablecode.length()-6));
			Collection<DicColumnDTO> cols = newtable.getListCol();
			
			List colslist = new ArrayList();
			for(DicColumnDTO columnDTO:cols){
				
				columnDTO.setTablecode(tablecode.substring(0, tablecode.length()-6));
				colslist.add(columnDTO);
				newcolumnlist.add(columnDTO);
			}
			newtable.setDbtabname(tablecode.substring(0, tablecode.length()-6));
			newtable.setTabletype(TableTypeEnum.TABLETYPE_TABLE);
			newtable.put("columns", new HashMap());
			newtable.put("cols", colslist);
			
			newdictable.add(newtable);
		}
		
		// Each column row is merged with the first dictionary column of the same stripped table
		// code and column code. The dictionary values overwrite the row's own keys.
		for(Map m:columnList){
			String tablecode = (String) m.get("tablecode");
			tablecode = tablecode.substring(0, tablecode.length()-6);
			m.put("tablecode", tablecode);
			//只取第一个匹配的数据字典字段
			for(DicColumnDTO columnDTO:newcolumnlist){
				if(!tablecode.equals(columnDTO.getTablecode())){
					continue;
				}
				if(!m.get("columncode").toString().equals(columnDTO.getColumncode())){
					continue;
				}
				m.putAll(columnDTO);
				break;
			}
		}
	
		List sendData = new ArrayList();
		Map sendmap = new HashMap();
		sendmap.put("acctsystype", acctsystype);
		sendmap.put("tableList", sysTableList);
		sendmap.put("columnList", columnList);
		sendmap.put("shareProvince", shareProvince);
		sendmap.put("dicTableList", newdictable);
		sendmap.put("randomNumberList", randomNumberList);
		sendData.add(sendmap);
		return sendData;
	}

	@Override
	public String receiveData(List<?> list, String province)
			throws AppException {
		Map acctmap = (Map) list.get(0);
		String acctsystype = acctmap.get("acctsystype").toString();
		
		List<Map> tableList = (List<Map>) acctmap.get("tableList");
		
		List dictables = (List) acctmap.get("dicTableList");
		
		List randomNumberList = (List) acctmap.get("randomNumberList");	
	
		List tablecodes = new ArrayList(); 
		String appid = "";
		// appid ends up as the appid of the last table row.
		for(int i=0;i<tableList.size();i++){
			Map m = tableList.get(i);
			appid = m.get("appid").toString();
			m.put("province", province);
			tablecodes.add(m.get("tablecode"));
		}
		
		List<Map> columnList = (List<Map>) acctmap.get("columnList");
		for(int i=0;i<columnList.size();i++){
			Map m = columnList.get(i);
			m.put("province", province);
		}
		List list1 = (List) acctmap.get("shareProvince");
		List gltable = new ArrayList();
		
		IDicTableService idicTableService = (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");	
		IDicTableQueryService idicQueryService = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");	
		
		for(int i=0;i<dictables.size();i++){
			Map m = (Map) dictables.get(i);
			DicTableDTO dictable = new DicTableDTO();
			dictable.putAll(m);
			dictable.setProvince(province);
			dictable.put("version", 0);
			DicTableDTO oldtabDTO = idicQueryService.getDicTable(dictable.getTablecode());
			
			List cols = (List) dictable.get("cols");
		
			for(int j=0;j<cols.size();j++){
				Map col = (Map) cols.get(j);
				DicColumnDTO colcto = new DicColumnDTO();
				colcto.putAll(col);
				colcto.setProvince(province);
				// A table that is not yet in the dictionary collects all its columns and is saved
				// once after the loop. An existing table gets only the columns it lacks, each with
				// a new ID.
				if(oldtabDTO==null){
					dictable.addCol(colcto);
				}else{
					DicColumnDTO oldcol = idicQueryService.getDicColumnDTO(colcto.getTablecode(), colcto.getColumncode());
					if(oldcol==null){
						colcto.setColumnid(GLUtil.createGUID());
						idicTableService.saveDicCol(colcto.getTablecode(), colcto);
					}
				}
			}
			if(oldtabDTO==null){
				idicTableService.saveDicTab(dictable);
			}
		}
		acctSysSetServiceBO.reciaveTables(randomNumberList,tableList,columnList,appid,acctsystype,province);
		return null;
	}
	public  void createGlTables(String tablecode,String acctsystype){
	}

	public List<Map<String, String>> getGlSysTablesByWheresql(String whereSql) throws AppException {		
		return acctSysSetDAO.getGlSysTablesByWheresql(whereSql);
	}
	
	public  List  queryApp(String acctsystype){
		return acctSysSetDAO.queryApp(acctsystype);
	}
	
	public List<Map<String, String>> getGlMdTablesByWheresql(String whereSql) throws AppException {		
		return acctSysSetDAO.getGlMdTablesByWheresql(whereSql);
	}
	/**
	 * 
	 * 功能描述：获取当前应用是否存在证照表
	 * @param appid
	 * @return
	 */
	public boolean checkTables(String appid){
		return acctSysSetDAO.checkTables(appid);
	}
	
	/**
	 * 
	 * 功能描述：新增证照表
	 * @param appid
	 * @param acctsystype
	 * @param tablecode
	 * @throws AppException
	 */
	public void insertTables(String appid,String acctsystype,String tablecode)throws AppException{
		acctSysSetDAO.insertTables(appid,acctsystype,tablecode);
	}
	
	/**
	 * 
	 * 功能描述：新增证照单据设置
	 * @param appid
	 * @param tablecode
	 * @param tablename
	 * @param code
	 * @return
	 * @throws AppException
	 */
	public String addBcombillTable(String appid,String tablecode,String tablename,String code)throws AppException{	
	    acctSysSetDAO.addBcombillTable(appid,tablecode,tablename,code);
		return "success";
	}
	
	 /**
     * 功能描述：增加单据相关字段
     * @param tablecode
     * @return
     * @throws AppException 
     */
	public String addBcombillTableColumn(String tablecode)throws AppException{
		List<Map> list = acctSysSetDAO.getSysColumnList("BCOM_T_BDGSUB");
		List<Map> Mlist = acctSysSetDAO.getSysColumnList("BCOM_T_BDGMAIN");
		List<Map> Llist = acctSysSetDAO.getSysColumnList("BCOM_T_BDGLINKLOG");
		for(Map map : list){
			map.put("tablecode", tablecode);
			map.put("guid", StringUtil.createUUID());
		}
		acctSysSetDAO.addBcombillTableColumn(list);
		
		for(Map map : list){
			map.put("tablecode", tablecode+"_T");
			map.put("guid", StringUtil.createUUID());
		}
		acctSysSetDAO.addBcombillTableColumn(list);
		
		for(Map map : Mlist){
			map.put("tablecode", tablecode+"_M");
			map.put("guid", StringUtil.createUUID());
		}
		acctSysSetDAO.addBcombillTableColumn(Mlist);
		
		for(Map map : Llist){
			map.put("tablecode", tablecode+"_L");
			map.put("guid", StringUtil.createUUID());
		}
		acctSysSetDAO.addBcombillTableColumn(Llist);
		return "success";
	}
	
	 /**
     * 功能描述：判断单据编码是否已经存在，
     * @param appid
     * @param tablecode
     * @return
     */
	public boolean checkTableExist(String appid,String tablecode){
		int i = acctSysSetDAO.checkTableExist(appid,tablecode);
		if(i==0)
			return true;
		return false;
	}
	public List checkissend(String tablecode,String acctsystype) throws DataSetAppException, AppException{
		List<Map> list = new ArrayList<Map>();
		String admdiv = GLUtil.getAdmdiv();
		List <Map> glTableCodeList = acctSysSetDAO.getTableCode(tablecode, acctsystype);
		Map map = new HashMap();
		// "notables" marks that no copy exists. "issendtable" marks that the copy belongs to
		// another admdiv, by comparing the first row only.
		if(glTableCodeList.size()==0){//没有单表
			map.put("notables", 1);
		}else{
			if(!admdiv.equals(glTableCodeList.get(0).get("admdiv"))){
				map.put("issendtable", 1);
			}
		}
		list.add(map);
		return list;
	}
	/**
	 * Newer save path. It reads its arguments from the top level of paramMap and returns null when
	 * there is no appid. It reuses or creates the suffix, then either creates all tables or
	 * applies column changes to the existing ones.
	 */
	public String saveGlElementCommon(HashMap<String, Object> paramMap)	throws AppException {
		String tablecode =(String) paramMap .get("tablecode");
		String appid =(String) paramMap .get("appid");
		String acctsystype =(String) paramMap .get("acctsystype");
		String province = GLUtil.getProvince();
		if(appid==null)
			return null;
		List tablecodelist = acctSysSetDAO.getMdTablesByTablecode(appid, tablecode);
		
		String randomnum = acctSysSetDAO.getRandomNumber(acctsystype);
		List tablecodes = new ArrayList();
		for(int i=0;i<tablecodelist.size();i++){
			Map m = (Map) tablecodelist.get(i);
			tablecodes.add(m.get("tablecode").toString());
		}
		if(randomnum==null||"".equals(randomnum)){
			randomnum = getRndStr();
			paramMap.put("randomnum", randomnum);
			acctSysSetDAO.saveRandomNumber(paramMap);
		}
		List randomtables = acctSysSetDAO.getMdRandomTablesByTablecode(acctsystype, tablecodes, randomnum, appid);
		List gltables = acctSysSetDAO.getMdGLTablesByTablecode(acctsystype, tablecodes, randomnum, appid);
		
		// No suffixed app tables exist, so they are created (type 1). Control (2) and record (3)
		// tables under "gl" are created only when none exist either.
		if(randomtables==null||randomtables.isEmpty()){
			initTables(paramMap,randomnum,tablecodelist,1,appid,province);
			if(gltables == null || gltables.isEmpty()){
				initTables(paramMap,randomnum,tablecodelist,2,"gl",province);
				initTables(paramMap,randomnum,tablecodelist,3,"gl",province);
			}
		}else{
			List systables = acctSysSetDAO.getMdTablesByTablecode(acctsystype, tablecodes, randomnum, appid);
			// Some tables are missing. The type of the first existing one decides which group to
			// create before the changes are applied. The value stored under "tabletype1" decides
			// the branch.
			if(systables.size()<tablecodelist.size()){
				Map systab = (Map) systables.get(0);
				if(systab.get("tabletype1") !=null&& ("1".equals(systab.get("tabletype1").toString())||"5".equals(systab.get("tabletype1").toString()))){
					initTables(paramMap,randomnum,tablecodelist,2,"gl",province);
					initTables(paramMap,randomnum,tablecodelist,3,"gl",province);
					unInitTables(paramMap,randomnum,systables,appid,province);
				}else{
					initTables(paramMap,randomnum,tablecodelist,1,appid,province);
					unInitTables(paramMap,randomnum,systables,appid,province);
				} 
			}else if(systables.size()==tablecodelist.size()){
				unInitTables(paramMap,randomnum,systables,appid,province);
			}
		}
		return "success";
	}
	
  /**
   * Applies deletions first, then modifications, then additions, so a column removed and re-added
   * in one save ends up added.
   */
  public void unInitTables(Map paramMap,String randomnum,List systables,String appid,String province) throws AppException{
	  Map commonmap = (Map) paramMap.get("commonData");
	  Map ctrlmap = (Map) paramMap.get("ctrlData");
	  Map recordmap = (Map) paramMap.get("recordData");
	  
	  List delcomcols = (List) commonmap.get("removeDataList");
	  List delctrlcols = (List) ctrlmap.get("delCtrlDataList");
	  List delrecordcols = (List) recordmap.get("delRecordDataList");
	  List dellist = packcolumn(delcomcols,delctrlcols,delrecordcols,systables);
	  delColumn(systables,dellist,randomnum,appid,province);
	  
	  List modcomcols = (List) commonmap.get("modifyDataList");
	  List modlist = packcolumn(modcomcols,null,null,systables);
	  modifyColumn(systables,modlist,randomnum,appid,province);
	  
	  List addcomcols = (List) commonmap.get("addDataList");
	  List addctrlcols = (List) ctrlmap.get("addCtrlDataList");
	  List addrecordcols = (List) recordmap.get("addRecordDataList");
	  List addlist = packcolumn(addcomcols,addctrlcols,addrecordcols,systables);
	  addColumns(systables,addlist,randomnum,appid,province);
  }
	  
	  /**
	   * 
	   * @description 描述 将三个表的字段插入到字段列表中
	   * @param comcolumns 公用字段列表
	   * @param ctrlcolumns 控制字段列表
	   * @param recordcolumns 要素字段列表
	   * @param systables 系统字典交换表列表(可能包括公用表,要素表,控制表)
	   * @return
	 * @throws DataElementAppException 
	   */
	  private List packcolumn(List comcolumns,List ctrlcolumns,List recordcolumns,List systables) throws DataElementAppException, AppException{
		  List<DataElementDTO> dataelements = getDataElementService().getAllDataElement();
		  Map demap = new HashMap();
		  for(DataElementDTO de : dataelements){
			  demap.put(de.getGuid(), de);
		  }
		  List relist = new ArrayList();
		  Map map = getSystables(systables,1);
		  List<String> extendtables = (List) map.get("extendtables");
		  
		  Map comap = getSystables(systables,2);
		  List<String> ctrlextendtables = (List) comap.get("extendtables");
		
		  Map remap =getSystables(systables,3);
		  List<String> recordextendtables = (List) remap.get("extendtables");
		  if(comcolumns!=null&&!comcolumns.isEmpty()){
			for(String extablecode : extendtables){
			  for(int i=0;i<comcolumns.size();i++){
				  Map colmap = new HashMap();
				  colmap.putAll((Map)comcolumns.get(i));
				  if(colmap.get("deid")!=null&&demap.get(colmap.get("deid").toString())!=null){
					  DataElementDTO de = (DataElementDTO) demap.get(colmap.get("deid").toString());
					  colmap.put("datatype", de.getDatatype());
					  colmap.put("format", de.getFormat());
					  colmap.put("name", de.getName());
				  }
				  colmap.put("tablecode",extablecode);
				  HashMap nmap = new HashMap();
				  nmap.putAll(colmap);
				  relist.add(nmap);
			  }
			}
		  }
		  
		  if(ctrlcolumns!=null&&!ctrlcolumns.isEmpty()){
			  for(String extablecode : ctrlextendtables){
				  for(int i=0;i<ctrlcolumns.size();i++){
					  Map colmap = new HashMap();
					  colmap.putAll((Map)ctrlcolumns.get(i));
					  if(colmap.get("deid")!=null&&demap.get(colmap.get("deid").toString())!=null){
						  DataElementDTO de = (DataElementDTO) demap.get(colmap.get("deid").toString());
						  colmap.put("datatype", de.getDatatype());
						  colmap.put("format", de.getFormat());
						  colmap.put("name", de.getName());
					  }
					  colmap.put("tablecode",extablecode);
					  HashMap nmap = new HashMap();
					  nmap.putAll(colmap);
					  relist.add(nmap);
				  }
			  }
		  }
		  if(recordcolumns!=null&&!recordcolumns.isEmpty()){
			  for(String extablecode : recordextendtables){
			        for(int i=0;i<recordcolumns.size();i++){
					  Map colmap = new HashMap();
					  colmap.putAll((Map)recordcolumns.get(i));
					  if(colmap.get("deid")!=null&&demap.get(colmap.get("deid").toString())!=null){
						  DataElementDTO de = (DataElementDTO) demap.get(colmap.get("deid").toString());
						  colmap.put("datatype", de.getDatatype());
						  colmap.put("format", de.getFormat());
						  colmap.put("name", de.getName());
					  }
					  colmap.put("tablecode",extablecode);
					  HashMap nmap = new HashMap();
					  nmap.putAll(colmap);
					  relist.add(nmap);
				  }
			  }
			  return relist;
		  }
		  return relist;
	  }
	  
	  /**
	   * Splits table rows by tabletype1 into group 1 (types 1 and 5), group 2 (types 2 and 4) and
	   * group 3 (type 3). It returns the rows, their codes, and the codes of extend tables. Any
	   * other type value returns empty lists.
	   */
	  private Map getSystables(List tablecodelist,int type){
		  List systables = new ArrayList();
		  List<String> tablecodes = new ArrayList<String>();
		  List<String> extendtables = new ArrayList<String>();
		  switch(type){
			 case 1: for(int i=0;i<tablecodelist.size();i++){
				  Map m = (Map) tablecodelist.get(i);
				  if(m.get("tabletype1")!=null&&("1".equals(m.get("tabletype1").toString())||"5".equals(m.get("tabletype1").toString()))){
					    if(m.get("tablecode")!=null){
				           tablecodes.add(m.get("tablecode").toString());
				           if(m.get("tabletype3")!=null&&"2".equals(m.get("tabletype3").toString())){
		    	             extendtables.add(m.get("tablecode").toString());
				           }
					    }
				        systables.add(m);
			      }
			 }
			 break;
			 case 2: for(int i=0;i<tablecodelist.size();i++){
			 	 Map m = (Map) tablecodelist.get(i);
				 if(m.get("tabletype1")!=null&&("2".equals(m.get("tabletype1").toString())||"4".equals(m.get("tabletype1").toString()))){
					  if(m.get("tablecode")!=null){
                         tablecodes.add(m.get("tablecode").toString());
                         if(m.get("tabletype3")!=null&&"2".equals(m.get("tabletype3").toString())){
	    	                extendtables.add(m.get("tablecode").toString());
                         }
					  }
				      systables.add(m);
			     }
			 }
			 break;
			 case 3: for(int i=0;i<tablecodelist.size();i++){
				 Map m = (Map) tablecodelist.get(i);
				 if(m.get("tabletype1")!=null&&"3".equals(m.get("tabletype1").toString())){
					  if(m.get("tablecode")!=null){
                          tablecodes.add(m.get("tablecode").toString());
                          if(m.get("tabletype3")!=null&&"2".equals(m.get("tabletype3").toString())){
	                        extendtables.add(m.get("tablecode").toString());
                          }
					  }
			          systables.add(m);
				 }
			  }
		  }
		  Map remap = new HashMap();
		  remap.put("systables", systables);
		  remap.put("tablecodes", tablecodes);
		  remap.put("extendtables", extendtables);
		  return remap;
	  }
	  
  /**
   * Creates the suffixed tables of one group. It copies the metadata columns, marks control and
   * record columns, and appends the added columns to each extend table when their code is not
   * already present.
   */
  public void initTables(Map paramMap,String randomnum,List tablecodelist,int type,String appid,String province) throws AppException {
	  List<DataElementDTO> dataelements = getDataElementService().getAllDataElement();
	  Map demap = new HashMap();
	  for(DataElementDTO de : dataelements){
		  demap.put(de.getGuid(), de);
	  }
	  String acctsystype = (String) paramMap.get("acctsystype");
	  List addlist = null;
	  List ctrllist =null;
	  List recordlist = null;
	  switch(type){
		  case 1:{
			  Map commonmap = (Map) paramMap.get("commonData");
			  Map ctrlmap1 = (Map) paramMap.get("ctrlData");
			  Map recordmap1 = (Map) paramMap.get("recordData");
			  addlist = (List) commonmap.get("addDataList");
			  ctrllist = (List) ctrlmap1.get("addCtrlDataList");
			  recordlist = (List) recordmap1.get("addRecordDataList");
			  }
			  break;
		  case 2:{
			  Map ctrlmap = (Map) paramMap.get("ctrlData");
		      addlist = (List) ctrlmap.get("addCtrlDataList");
			  };
		      break;
		  case 3:{
			  Map recordmap = (Map) paramMap.get("recordData");
		      addlist = (List) recordmap.get("addRecordDataList");
			  };
		      break;
		  default: break;
	  }
	  
	  Map tmaps =  getSystables(tablecodelist,type);
	  List systables = (List) tmaps.get("systables");
	  List<String> extendtables = (List) tmaps.get("extendtables");
	  List<String> tablecodes = (List) tmaps.get("tablecodes");
	
	  for(int i=0;i<systables.size();i++){
		Map sysmap = (Map) systables.get(i);
		// The rows are renamed in place. "mdtablecode" keeps the base code and "tablecode" gets
		// the suffix, for example "ABC" becomes "ABC123456".
		sysmap.put("acctsystype", acctsystype);
		sysmap.put("name", sysmap.get("tablename").toString());
		sysmap.put("mdtablecode", sysmap.get("tablecode").toString());
		sysmap.put("tablecode", sysmap.get("tablecode").toString()+randomnum);
	  }
	  List columns = acctSysSetDAO.getMdColumnsByTablecode(tablecodes);
	  Map extendcol = new HashMap();
	  for(int i=0;i<columns.size();i++){
		  Map colmap = (Map) columns.get(i);
		  if(colmap.get("deid")!=null&&demap.get(colmap.get("deid").toString())!=null){
			  DataElementDTO de = (DataElementDTO) demap.get(colmap.get("deid").toString());
			  colmap.put("datatype", de.getDatatype());
			  colmap.put("format", de.getFormat());
			  colmap.put("name", de.getName());
		  }
		  if(ctrllist!=null){
			  for(int m = 0;m<ctrllist.size();m++){
				  Map exmap = (Map) ctrllist.get(m);
				  if(exmap.get("columncode").toString().equals(colmap.get("columncode").toString())){
					  colmap.put("isctrl", "1");
				  }
			  }
		  }
		  
		  if(recordlist!=null){
			  for(int m = 0;m<recordlist.size();m++){
				  Map exmap = (Map) recordlist.get(m);
				  if(exmap.get("columncode").toString().equals(colmap.get("columncode").toString())){
					  colmap.put("isrecord", "1");
				  }
			  }
		  }
		  
		  // extendcol is keyed by column code alone across all tables of the group, so a code
		  // present in any table is not added to any extend table.
		  extendcol.put(colmap.get("columncode").toString(), colmap);
		  // The suffix is appended after the key is recorded. Columns match their suffixed tables
		  // in buildTable.
		  colmap.put("tablecode", colmap.get("tablecode").toString()+randomnum);
	  }
	  if(addlist!=null&&!addlist.isEmpty()){
		  for(String tcode : extendtables){
			  for(int i=0;i<addlist.size();i++){
				  Map colmap = (Map) addlist.get(i);
				  String columncode = colmap.get("columncode").toString();
				  if(extendcol.get(columncode)==null){
					  if(colmap.get("deid")!=null&&demap.get(colmap.get("deid").toString())!=null){
						  DataElementDTO de = (DataElementDTO) demap.get(colmap.get("deid").toString());
						  colmap.put("datatype", de.getDatatype());
						  colmap.put("format", de.getFormat());
						  colmap.put("name", de.getName());
					  }
					  colmap.put("tablecode", tcode+randomnum);
					  colmap.put("ispk", "0");
					  colmap.put("isnull", "0");
					  colmap.put("type", "3");
					  HashMap  nmap = new HashMap();
					  nmap.putAll(colmap);
					  columns.add(nmap);
				  }
			  }
		  }
	  }
	  buildTable(systables,columns,appid,province);
  
 }
  
	/**
  * 
	 * @description描述 创建表
	 * @param systables
	 * @param syscolumns
	 * @param appid
	 * @param province
	 * @throws AppException 
	 */
	public void buildTable(List systables,List syscolumns,String appid,String province) throws AppException{
		List createtables = new ArrayList();
		List instrdictables = new ArrayList();
		List allcolumns = new ArrayList();
		for(int i=0;i<systables.size();i++){
			Map tab = (Map) systables.get(i);
			List columns = new ArrayList();
			// Iterating backwards lets matched entries be removed without skipping the next one.
			for(int j=syscolumns.size()-1;j>=0;j--){
				Map col = (Map) syscolumns.get(j);
				if(tab.get("tablecode").toString().equals(col.get("tablecode").toString())){
					columns.add(col);
					syscolumns.remove(j);
				}
			}
			tab.put("columns", columns);
			if(tab.get("tabletype2")==null||! "2".equals(tab.get("tabletype2").toString())){
				instrdictables.add(tab);
			}else{
				createtables.add(tab);
			}
			allcolumns.addAll(columns);
		}
		createTable(createtables,appid,province);
		instrDicTable(instrdictables);
		acctSysSetDAO.saveSysColumn(allcolumns, province);
		acctSysSetDAO.saveSysTable(systables, province);
	}
	
	private void createTable(List tables,String appid,String province) throws AppException{
		if(tables==null||tables.isEmpty()){
			return;
		}
		for(int i=0;i<tables.size();i++){
			Map m =(Map) tables.get(i);
			String saveTableCode=m.get("tablecode").toString() ;
			List  glElementList = (List) m.get("columns");
			acctSysSetDAO.createTempTable(saveTableCode, glElementList, province, appid);
		}
	}
	

	private void instrDicTable(List tables) throws DicTableAppException, AppException{
		if(tables==null||tables.isEmpty()){
			return;
		}
		IDicTableService idicTableService = (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");	
		IDicTableQueryService idicQueryService = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");	
		for(int i=0;i<tables.size();i++){
			Map m = (Map) tables.get(i);
			DicTableDTO tabledto = idicQueryService.getDicTableWithNoException(m.get("tablecode").toString()); 
			if(tabledto==null){
				List cols = (List) m.get("columns");
				tabledto= getDicTableDTO(m);
				String tablepart = tabledto.getTablepart()+"";
				idicTableService.saveDicTab(tabledto);
				saveVirDicTable(tabledto,cols);
			}else{
				idicTableService.updateDicTab(getDicTableDTO(m));
			}
		}
	}
	
	/**
	 * @description描述  处理虚表
	 * @param tabledto
	 * @param columns
	 * @throws AppException 
	 */
	private void saveVirDicTable(DicTableDTO tabledto,List columns) throws AppException{
		DicTableDTO virtabledto = (DicTableDTO) tabledto.clone();
		String tablecode = virtabledto.getTablecode().substring(0, virtabledto.getTablecode().length()-6);
		DicTableDTO oldtabledto= this.getIDicQueryService().getDicTableWithNoException(tablecode); 
		if(oldtabledto==null){
			virtabledto.setGuid(GLUtil.createGUID());
			virtabledto.setTabletype(TableTypeEnum.TABLETYPE_TABLE);
			virtabledto.setTablecode(tablecode);
			virtabledto.setDbtabname(virtabledto.getDbtabname().substring(0, virtabledto.getDbtabname().length()-6));
			virtabledto.setTablepart(TablePartEnum.NOPATITION);
			List cols = new ArrayList();
			for(int i=0;i<columns.size();i++){
				DicColumnDTO diccolumn= this.getDicColumnDTO((Map) columns.get(i));
				diccolumn.setGuid(GLUtil.createGUID());
				diccolumn.setTablecode(tablecode);
				cols.add(diccolumn);
			}
			virtabledto.setListCol(cols);
			this.getIDicTableService().saveDicTab(virtabledto);
			return;
		}
		List <DicColumnDTO> oldcolumns = this.getIDicQueryService().getDicColumnByTablecode(tablecode);
		List updatetabcolumns = new ArrayList();
		List addtabcolumns = new ArrayList();
		for(int i=0;i<columns.size();i++){
			DicColumnDTO diccolumn= this.getDicColumnDTO((Map) columns.get(i));
			diccolumn.setTablecode(tablecode);
			// 2 means the code is new to the base table, 0 means it is unchanged, and 1 means
			// deid, csid or name differs and was updated.
			int b=2;
			for(DicColumnDTO oldcolumn : oldcolumns){
				if(oldcolumn.getColumncode().equals(diccolumn.getColumncode())){
					b = 0;
					if(!oldcolumn.getDeid().equals(diccolumn.getDeid())){
						b = 1;
						oldcolumn.setDeid(diccolumn.getDeid());
					}
					if(oldcolumn.getCsid()!=null&&diccolumn.getCsid()!=null&&!oldcolumn.getCsid().equals(diccolumn.getCsid())){
						b = 1;
						oldcolumn.setCsid(diccolumn.getCsid());
					}
					if(oldcolumn.getName()!=null&&oldcolumn.getName()!=null&&!oldcolumn.getName().equals(diccolumn.getName())){
						b = 1;
						oldcolumn.setName(diccolumn.getName());
					}
					if(b==1){
						this.getIDicTableService().updateDicCol(tablecode, oldcolumn);
						break;
					}
				}
			}
			if(b==2){
				DicTableDTO dto = this.getIDicQueryService().getDicTable(tablecode);
				acctSysSetDAO.deletecolumn(tablecode,diccolumn.getColumncode(), dto.getAppid());
				this.getIDicTableService().saveDicCol(tablecode, diccolumn);
			}
		}
	}
	
	/**
	 * For tables already in the dictionary, adds missing columns to the suffixed table and, with a
	 * new ID, to its unsuffixed base table.
	 */
	private void instrDicCol(List tables) throws DicTableAppException, AppException{
		if(tables==null||tables.isEmpty()){
			return;
		}
		IDicTableService idicTableService = (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");	
		IDicTableQueryService idicQueryService = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");	
		for(int i=0;i<tables.size();i++){
			Map m = (Map) tables.get(i);
			String tablecode = m.get("tablecode").toString(); 
			String virtablecode = tablecode.substring(0, tablecode.length()-6);
			DicTableDTO tabledto = idicQueryService.getDicTable(tablecode); 
			if(tabledto!=null){
				List columns = (List) m.get("columns");
				for(int j=0;j<columns.size();j++){
					Map colummap = (Map) columns.get(j);
					String columncode = colummap.get("columncode").toString();
					DicColumnDTO dicColumn = idicQueryService.getDicColumnDTO(tablecode, columncode);
					DicColumnDTO newcol = getDicColumnDTO(colummap);
					if(dicColumn==null){
						idicTableService.saveDicCol(tablecode, newcol);
					}
					
					DicColumnDTO virdicColumn = idicQueryService.getDicColumnDTO(virtablecode, columncode);
		    		DicColumnDTO newvircol = (DicColumnDTO) newcol.clone();
					if(virdicColumn==null){
						newvircol.setColumnid(GLUtil.createGUID());
						newvircol.setTablecode(virtablecode);
						idicTableService.saveDicCol(virtablecode, newvircol);
					}
				}
			}
		}
	}
	
	/**
	 * @description描述   处理领数据字典字段
	 * @param columns  字段列表(需要修改的)
	 * @throws DicTableAppException 
	 * @throws AppException 
	 */
	private void updateDicCol(List columns) throws DicTableAppException, AppException{
		IDicTableService idicTableService = (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");	
		IDicTableQueryService idicQueryService = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");	
		for(int j=0;j<columns.size();j++){
			Map colummap = (Map) columns.get(j);
			String columncode = colummap.get("columncode").toString();
			String tablecode = colummap.get("tablecode").toString();
			String virtablecode = tablecode.substring(0, tablecode.length()-6);
			DicColumnDTO dicColumn = idicQueryService.getDicColumnDTO(tablecode, columncode);
			DicColumnDTO newcol = getDicColumnDTO(colummap);
			if(dicColumn !=null){
				newcol.setColumnid(dicColumn.getColumnid());
				dicColumn.putAll(newcol);
				idicTableService.updateDicCol(tablecode, dicColumn);
			}
			DicColumnDTO virdicColumn = idicQueryService.getDicColumnDTO(virtablecode, columncode);
    		DicColumnDTO newvircol = (DicColumnDTO) newcol.clone();
			if(virdicColumn!=null){
				newvircol.setColumnid(virdicColumn.getColumnid());
				newvircol.setTablecode(virtablecode);
				virdicColumn.putAll(newvircol);
				idicTableService.updateDicCol(virtablecode, virdicColumn);
			}
		}
	}
	
	/**
	 * @description描述 处理数据字典字段
	 * @param columns 需要删除的字段列表
	 * @throws DicTableAppException 
	 * @throws AppException 
	 */
	private void delDicCol(List columns) throws DicTableAppException, AppException{
		IDicTableService idicTableService = (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");	
		IDicTableQueryService idicQueryService = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");	
		Map dicmap = new HashMap();
		for(int j=0;j<columns.size();j++){
			Collection<String> colnumids = new ArrayList<String>();
			Map colummap = (Map) columns.get(j);
			String columncode = colummap.get("columncode").toString();
			String tablecode = colummap.get("tablecode").toString();
			if(dicmap.get(tablecode)!=null){
				colnumids = (Collection<String>) dicmap.get(tablecode);
			}
			DicColumnDTO dicColumn = idicQueryService.getDicColumnDTO(tablecode, columncode);
			if(dicColumn!=null){
				colnumids.add(dicColumn.getColumncode());
			    idicTableService.deleteDicCol(tablecode,colnumids) ;
			}
		}
	}
	
	/**
	 * Groups added columns by table and adds them physically to temporary tables or to the
	 * dictionary otherwise. It then saves only the rows not yet in the system column table, so a
	 * repeated save does not duplicate them.
	 */
	public void addColumns(List systables,List syscolumns,String randomnum,String appid,String province) throws AppException{
		List tmpcolumns = new ArrayList();
		List diccolumns = new ArrayList();
		List columns = new ArrayList();
		if(syscolumns.isEmpty()){
			return;
		}
		List<String> tablecodes = new ArrayList<String>();
		for(int i=0;i<systables.size();i++){
			List cols = new ArrayList();
			Map tab = (Map) systables.get(i);
			tablecodes.add(tab.get("tablecode").toString());
			for(int j=syscolumns.size()-1;j>=0;j--){
				Map col = (Map) syscolumns.get(j);
				// Defaults are written onto every remaining column on every pass, including
				// columns that belong to other tables.
				col.put("ispk", "0");
				col.put("isnull", "0");
				col.put("type", "3");
				if(tab.get("tablecode").toString().equals(col.get("tablecode").toString())){
					
					columns.add(col);
					cols.add(col);
					syscolumns.remove(j);
				}
			}
			if(cols.isEmpty()){
			}else{
				tab.put("columns", cols);
			
				if(tab.get("tabletype2")!=null&&"2".equals(tab.get("tabletype2").toString())){
					tmpcolumns.add(tab);
				}else{
					diccolumns.add(tab);
				}
			}
		}
		addcolumn(tmpcolumns,appid);
		//处理数据字典表字段
		instrDicCol(diccolumns);
		List allsyscols = acctSysSetDAO.getAllSysColumnsByTablecode(tablecodes);
		for(int i=0;i<allsyscols.size();i++){
			Map locsyscol = (Map) allsyscols.get(i);
			for(int j=columns.size()-1;j>=0;j--){
				Map colmap=(Map) columns.get(j);
				if(locsyscol.get("tablecode").toString().equals(colmap.get("tablecode").toString())
						&&locsyscol.get("columncode").toString().equals(colmap.get("columncode").toString())){
					columns.remove(j);
				}
			}
		}
		acctSysSetDAO.saveSysColumn(columns, province);
	}
	
	private void addcolumn(List tables,String appid) throws AppException{
		if(tables.isEmpty()){
			return;
		}
		acctSysSetDAO.addColumn(tables,appid);
	}
	
	
	/**
	 * For each modified column, a change of deid drops the old column and adds it again. A changed
	 * csid or name updates the dictionary entry in place. Deleting comes before inserting and
	 * updating.
	 */
	public void modifyColumn(List systables,List syscolumns,String randomnum,String appid,String province) throws AppException{
		List addtmpcolumns = new ArrayList();
		List droptmpcolumns = new ArrayList();
		List deldiccolumns = new ArrayList();
		List adddiccolumns = new ArrayList();
		List diccolumns = new ArrayList();
		String oldcolumncode = "";
		if(syscolumns.isEmpty()){
			return;
		}
		List<String> guids = new ArrayList<String>();
		for(int j=syscolumns.size()-1;j>=0;j--){
			Map col = (Map) syscolumns.get(j);
			// Columns without a guid are skipped for the old-value lookup but still grouped. A
			// missing guid then throws at toString below.
			if(col.get("guid")!=null){
				guids.add(col.get("guid").toString());
			}
		}
		List oldsyscols = acctSysSetDAO.getColumnListByGuid(guids);
		Map oldcolmaps = new HashMap();
		for(int i=0;i<oldsyscols.size();i++){
			Map colmap = (Map) oldsyscols.get(i);
			oldcolmaps.put(colmap.get("guid").toString(), colmap);
		}
		IDicTableQueryService idicQueryService = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");	
		for(int i=0;i<systables.size();i++){
			List columns = new ArrayList();
			Map tab = (Map) systables.get(i);
			boolean inserdoc = false;
			for(int j=syscolumns.size()-1;j>=0;j--){
				Map col = (Map) syscolumns.get(j);
				String guid = col.get("guid").toString();
				if(tab.get("tablecode").toString().equals(col.get("tablecode").toString())){
					columns.add(col);
					if(oldcolmaps.get(guid)!=null){
						Map oldcolmap = (Map) oldcolmaps.get(guid);
						oldcolumncode = oldcolmap.get("columncode").toString();
						//同时修改对应的数据字典
						DicColumnDTO dicColumn = idicQueryService.getDicColumnDTO(tab.get("tablecode").toString(), oldcolmap.get("columncode").toString());
						boolean b=false;
						if(col.get("csid")!=null&&dicColumn!=null){
							dicColumn.setCsid(col.get("csid").toString());
							b = true;
						}
						if(col.get("name")!=null&&dicColumn!=null){
							dicColumn.setName(col.get("name").toString());
							if(oldcolmap.get("name")!=null&&!col.get("name").toString().equals(oldcolmap.get("name").toString())){
								b = true;
							}
								
						}
						if(col.get("deid")!=null && !col.get("deid").toString().equals(oldcolmap.get("deid").toString())){
							droptmpcolumns.add(oldcolmap);
							//需要进行数据字典的处理，删除原有的记录，添加新的，并且同时保存
							if(dicColumn!=null)
								deldiccolumns.add(dicColumn.clone());
							inserdoc = true;
							b=false;
						}
						if(b&&dicColumn!=null){
							diccolumns.add(dicColumn);
						}
					}
					syscolumns.remove(j);
				}
			}
			tab.put("columns", columns);
			if(inserdoc){
			
				if(tab.get("tabletype2")!=null&&"2".equals(tab.get("tabletype2").toString())){
					addtmpcolumns.add(tab);
				}else{
					adddiccolumns.add(tab);
				}
			}
		}
		//处理领数据里面的字段对象
		this.delDicCol(deldiccolumns);
		this.instrDicCol(adddiccolumns);
		this.updateDicCol(diccolumns);
		
		acctSysSetDAO.dropcolumns(droptmpcolumns,appid);
		acctSysSetDAO.addColumn(addtmpcolumns,appid);
		// oldcolumncode holds only the code of the last modified column that had a stored old
		// value.
		acctSysSetDAO.modifySysColumn(systables, oldcolumncode);
		return;
	}
	
	/**
	 * Drops removed columns from temporary tables physically and from the dictionary otherwise,
	 * then deletes their system rows.
	 */
	public void delColumn(List systables,List syscolumns,String randomnum,String appid,String province) throws AppException{
		List tmpcolumns = new ArrayList();
		List diccolumns = new ArrayList();
		if(syscolumns.isEmpty()){
			return;
		}
		for(int i=0;i<systables.size();i++){
			List columns = new ArrayList();
			Map tab = (Map) systables.get(i);
			for(int j=syscolumns.size()-1;j>=0;j--){
				Map col = (Map) syscolumns.get(j);
				if(tab.get("tablecode").toString().equals(col.get("tablecode").toString())){
					columns.add(col);
					syscolumns.remove(j);
				}
			}
			if(columns.isEmpty()){	
			}else{
				tab.put("columns", columns);
				if(tab.get("tabletype2")!=null&&"2".equals(tab.get("tabletype2").toString())){
					tmpcolumns.add(tab);
				}else{
					diccolumns.addAll(columns);
				}

			}
		}
		//处理领数据里面的字段对象
		this.delDicCol(diccolumns);
		
		acctSysSetDAO.dropcolumns(tmpcolumns,appid);
		acctSysSetDAO.delSysColumn(systables);
	}
	
	/**
	 * @description描述 组装数据字典表对象
	 * @param m
	 * @return
	 * @throws AppException 
	 */
	private DicTableDTO getDicTableDTO(Map m) throws AppException{
		DicTableDTO tableDTO = new DicTableDTO();
		tableDTO.putAll(m);
		tableDTO.remove("columns");
        tableDTO.setDbtabname(tableDTO.getTablecode());
        tableDTO.setViewtablename(tableDTO.getTablecode());
        int partype = Integer.parseInt(tableDTO.get("partype").toString());
        if(partype==1){
      	  tableDTO.setTabletype(TableTypeEnum.TABLETYPE_TABLE);
        }else if(partype==2){
      	  tableDTO.setTabletype(TableTypeEnum.TABLETYPE_UNVIEW);
      	  tableDTO.setDbtabname("P#"+tableDTO.getTablecode());
      	  tableDTO.setHasTrigger(1);
        }else if(partype==3){
      	  tableDTO.setTabletype(TableTypeEnum.TABLETYPE_DVIEW);
        }
        tableDTO.setTablepart(TablePartEnum.YEARSINGLEPATITION);
        if(tableDTO.get("isdeployment")!=null&&tableDTO.get("isdeployment").toString().equals("1")){
      	  tableDTO.setTablepart(TablePartEnum.DOUBLEPATITION);
        }
        if(m.get("columns")!=null){
        	List columns = (List) m.get("columns");
        	List diccolumns = new ArrayList();
        	List oldcolumns = this.getIDicQueryService().getDicTableWithNoException(tableDTO.getTablecode()) == null ? null : this.getIDicQueryService().getDicColumnByTablecode(tableDTO.getTablecode());
        	for(int i=0;i<columns.size();i++){
        		Map col =(Map) columns.get(i);
        		boolean b = true;
        		// PROVINCE and YEAR are left out of the column list.
        		if("PROVINCE".equals(col.get("columncode").toString())||"YEAR".equals(col.get("columncode").toString())){
        			continue;
        		}
        		if(oldcolumns !=null && !oldcolumns.isEmpty()){
        			for(int j=0;j<oldcolumns.size();j++){
        				DicColumnDTO oldcol = (DicColumnDTO) oldcolumns.get(j);
        				// Existing columns keep their stored fields, overlaid with the row's
        				// values. New columns are built fresh.
        				if(oldcol.getColumncode().equals(col.get("columncode").toString())){
        					b = false;
        					DicColumnDTO clonecol = (DicColumnDTO) oldcol.clone();
        					clonecol.putAll(col);
        					diccolumns.add(clonecol);
        				}
        			}
        		}
        		if(b){
        			diccolumns.add(getDicColumnDTO(col));
        		}
        	}
        	tableDTO.setListCol(diccolumns);
            return tableDTO;
        }
		return tableDTO;
	}
	
	/**
	 * @description描述 获得数据字典表字段对象
	 * @param m
	 * @return
	 */
	private DicColumnDTO getDicColumnDTO(Map m){
		DicColumnDTO columnDTO = new DicColumnDTO();
        columnDTO.putAll(m);
        columnDTO.setDbcolumncode(m.get("columncode").toString());
        String issys  = (m.get("type")==null)?"1":m.get("type").toString();
		String isnull = (m.get("isnull")==null)?"0":m.get("isnull").toString();
		if(!"1".equals(issys)){
			issys = "0";
        }
        columnDTO.setNullable(isnull);
        columnDTO.put("issys", issys);
        return columnDTO;
	}

	/**
	 * @description描述 检查应用中的要素是否存在单表中使用
	 * @param elementcodes
	 * @param type
	 * @param systables
	 * @return
	 */
	public boolean checkElementIsUse(List elementcodes,int type,List systables){
		List<String >columncodes = new ArrayList<String>();
		List<String >tablecodes = new ArrayList<String>();
		for(int i=0;i<elementcodes.size();i++){
			Map m = (Map) elementcodes.get(i);
			columncodes.add(m.get("columncode").toString());
		}
		for(int i=0;i<systables.size();i++){
			Map m = (Map) systables.get(i);
			boolean b =false;
			if(m.get("tabletype1")!=null&&(type+"").equals(m.get("tabletype1").toString())){
				b = true;
			}
			if(type == 1 &&m.get("tabletype1")!=null&&"5".equals(m.get("tabletype1").toString())){
				b = true;
			}
			if(b){
				if(m.get("tabletype2")!=null&&"1".equals(m.get("tabletype2").toString())&&m.get("tabletype3")!=null&&"2".equals(m.get("tabletype3").toString())){
					tablecodes.add(m.get("tablecode").toString());
				}
			}
		}
		List relist = acctSysSetDAO.getDataFromSysTable(tablecodes,columncodes);
		if(relist!=null&&!relist.isEmpty()){
			return true;
		}
		return false;
	}
}
