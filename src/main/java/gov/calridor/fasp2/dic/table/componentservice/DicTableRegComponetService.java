/*
 * Serves a page component that registers physical tables or views in the data dictionary and edits
 * existing registrations. loadComponent builds the page configuration. For an existing table code
 * it loads the column list, the external expression settings, the sync mode and the partition
 * code. On every request it adds trees of unregistered objects, expression tables, data elements
 * and data sets. savereg and updatereg take the map posted back by the page, turn it into
 * DicTableDTO and DicColumnDTO objects and pass them to the dictionary table service. Several
 * codes are converted between stored and page values, such as sync flag 0/1 to "1"/"2" and
 * partition "0".."3" to "1".."4".
 */
package gov.calridor.fasp2.dic.table.componentservice;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataelement.typeservice.DataElementTypeService;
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
import gov.calridor.fasp2.dic.table.server.reg.IDicTableRegService;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.jdbc.core.RowMapper;

@PageComponent(serviceid="fasp2.dic.table.regservice",
		id="fasp_dic_table_regservice",
		viewid="fasp_dic_table_regservice",
		jsLib="/fasp/dic/table/reg.js",
		jsObjectName="Ext.lt.dictable.reg"
		)
public class DicTableRegComponetService extends AbstractComponentService{
	/**
	 * Each collaborator is looked up from ServiceFactory when an instance is created, so these
	 * beans must already be registered before the component is built.
	 */
	private IDicTableRegService regservice=(IDicTableRegService)ServiceFactory.getBean("fasp2.dictable.REGService");
	private IDicTableService tableService = (IDicTableService)ServiceFactory.getBean("fasp2.dic.dictableService");
	private IDicTableQueryService dtqs = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
	private EditDicTabService editDicTabService=(EditDicTabService) ServiceFactory.getBean("uidatatableds");
	private IDataElementService deService = (IDataElementService)ServiceFactory.getBean("fasp2.dic.dataelement.service");
	private IDataSetService dsService = (IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
	private final IDataElementTypeService dataElementTypeService = (IDataElementTypeService) ServiceFactory.getBean("fasp2.dic.dataelement.type.service");
	private final IDataSetTypeService dstypeService = (IDataSetTypeService)ServiceFactory.getBean("fasp2.dic.dataset.type.service");
    /**
     * Edit mode depends on whether the tablecode parameter is present. With it, the stored table
     * and its columns go into config and issave is "edit". Without it, only the shared trees are
     * added and issave is "save". typeguid is stored in config as received and uppercased only for
     * the unregistered-object query.
     */
    @Override
    public Map loadComponent(HttpServletRequest request,
            HttpServletResponse response, Map config) throws Exception {
        String tabcode=request.getParameter("tablecode");
        String typeguid=request.getParameter("typeguid");
        config.put("typeguid", typeguid);
        DicTableDTO dicTableDTO = null;
        if (tabcode != null) {
        	RecordSet colrs=new RecordSet();
        	colrs=getTableDatasByCode(tabcode);//表的字段列表
        	config.put("colrs", colrs);
        	dicTableDTO = dtqs.getDicTable(tabcode);
        	// The extra keys expname, datasync and tablepart below are put on this cloned DTO, not
        	// on the one the query service returned.
        	dicTableDTO=(DicTableDTO)dicTableDTO.clone();
        	String exp=dicTableDTO.getExp();//获取外部表达式编号
        	String expname=getNameByExp(exp);//通过外部表达式表编码获取表达式名称
        	dicTableDTO.put("expname", expname);
        	
        	RecordSet colexprs=new RecordSet();
        	// getColsByExp returns an empty set when exp is null, so colexprs is always present in
        	// edit mode.
        	colexprs=getColsByExp(exp);//通过表达式编号获取列集合
        	config.put("colexprs", colexprs);
        	
        	String datasync=getDataSync(dicTableDTO);//获取原有的数据同步方式
        	dicTableDTO.put("datasync", datasync);
        	
        	String tablepart=getTablePart(dicTableDTO);//获取原有的表分割编码
        	dicTableDTO.put("tablepart", tablepart);
        	//判断表达式表中的列rs
        	String exptablecode=null;
        	// A table with no expression number has no expression table, so exptablecode stays
        	// null and exprs is left out of config.
        	if(!DicUtil.checkIsNull(dicTableDTO.getExp())){
        		exptablecode=getExpTableCode(dicTableDTO.getExp());
        	}
        	if(exptablecode!=null&&exptablecode.trim().length()!=0){
        		// Copies the expression table's column definitions. Each column then gets a value
        		// key holding this table's entry, read from the matching row of the expression
        		// table's data.
        		List<DicColumnDTO> columnList=new ArrayList<DicColumnDTO>(dtqs.getDicTable(exptablecode).getListCol());
        		List l=getExpTableValue(exptablecode);
        		// If no row's tablecode equals tabcode, count stays -1 and no values are filled
        		// in. If several rows match, the last one wins.
        		int count=-1;
        		for(int i=0;i<l.size();i++){
        			Map map=(Map) l.get(i);
        			String tablecode=(String) map.get("tablecode");
        			if(tablecode.equals(tabcode)){
        				count=i;
        			}
        		}
        		// With no matching row an empty map is used, so every value comes out null.
        		Map map=count>=0?(Map)l.get(count):new HashMap();
        		// The value is set before the check. After the tablecode column is removed, i is
        		// stepped back so the column that slid into index i is not skipped. For example,
        		// with columns [a, tablecode, b], removing index 1 moves b to index 1, and i--
        		// makes the loop visit index 1 again.
        		for(int i=0;i<columnList.size();i++){
        			DicColumnDTO dcdto=columnList.get(i);
        			dcdto.put("value", map.get(dcdto.getColumncode()));
        			if("tablecode".equals(dcdto.getColumncode())){
        				columnList.remove(i);
        				i--;
        			}
        		}
        		RecordSet exprs=new RecordSet();
        		exprs.addAll(columnList);//包含columnid
        		config.put("exprs", exprs);
        	}
        	// issys is only put in edit mode; a new registration leaves it unset.
        	config.put("issys", dicTableDTO.isSys());
        }
        
        // tableinfo goes on the request rather than into config, with edit enabled in both modes.
        Map m=new HashMap();
        m.put("edit", true);
        m.put("checkox", "true");
    	request.setAttribute("tableinfo", m);
        if (tabcode != null) {
    		config.put("tabledto", dicTableDTO);
    		config.put("issave", "edit");
    	} else {
    		config.put("issave", "save");
    	}
        
        if (!DicUtil.checkIsNull(typeguid)) {
			typeguid = typeguid.toUpperCase();
		}
        // A blank typeguid loads every unregistered object; otherwise only those of that
        // application type are loaded.
        config.put("objrs", getRegTables(typeguid));//获取指定应用类型下面的所有未登记物理表
        
        
        config.put("objexp", getExpTable());//获取已经登记的表达式表集合
        
        config.put("dedatas", getAllDataElement());//获取所有数据元类型，以及其下当前用户有权限的数据元
		
        config.put("dsdatas", getDataSetSource());//获取所有字典对象类型，以及所有字典对象
        return config;
    }
    
    /**
     * 根据表名获取物理表列定义集合
     * @param tablecode
     * @return
     */
    public RecordSet getTableDatasByCode(String tablecode) throws AppException{
    	// Decorates each column of the registered table in place. It adds deformat
    	// ("elementcode--format") and deelementcode when the data element resolves, and
    	// dselementcode when the data set resolves. It then adds one lowercased key per external
    	// expression attribute. The table is fetched twice, once for the columns and once for the
    	// exp code.
    	RecordSet rs=new RecordSet();
    	
    	//datalistds是列的集合
    	List<DicColumnDTO> datalistds=new ArrayList<DicColumnDTO>(dtqs.getDicTable(tablecode).getListCol());
    	DicTableDTO dicTableDTO=dtqs.getDicTable(tablecode);
    	for(DicColumnDTO columnDTO:datalistds){
    		//存在deid，则设置dedto,顺便put备注属性
    		if(!DicUtil.checkIsNull(columnDTO.getDeid())){
    			if(!DicUtil.checkIsNull(deService.getDataElementByGuid(columnDTO.getDeid()))){
    				DataElementDTO deDTO=deService.getDataElementByGuid(columnDTO.getDeid());
    				columnDTO.put("deformat", deDTO.getElementcode()+"--"+deDTO.getFormat());
    				columnDTO.put("deelementcode", deDTO.getElementcode());
    				}
    			}
    		if(!DicUtil.checkIsNull(columnDTO.getCsid())){
    			  if(!DicUtil.checkIsNull(dsService.getDataSetByGuid(columnDTO.getCsid()))){
    				  String dsElementcode=dsService.getDataSetByGuid(columnDTO.getCsid()).getElementcode();
    				  columnDTO.put("dselementcode", dsElementcode);
    			 
    			  }
    		}
    	}
    	
    	String exp=dicTableDTO.getExp();
    	// Every column gets a value for each attribute other than COLUMNID. getColValue re-reads
    	// the whole expression column table on each call, so 3 attributes and 10 columns mean 30
    	// queries.
    	if(exp!=null){
    		List colnameList=getExpColNames(exp);//获取外部表达式配置表的配置属性集合，过滤其中的columnid
    		for(int i=0;i<colnameList.size();i++){
    			Map map=(Map) colnameList.get(i);
    			if(!"COLUMNID".equals(map.get("column_name"))){
    				for(DicColumnDTO dicColumnDTO:datalistds){
        				String colvalue=getColValue(exp,dicColumnDTO.getColumnid(),(String)map.get("column_name"));
        				dicColumnDTO.put(((String)map.get("column_name")).toLowerCase(), colvalue);
        			}
    			}
    		}
    	}
    	
    	rs.setCycleCol(true);
    	rs.addAll(datalistds);
    
    	return rs;
    }
    /**
     * 根据外部表达式表名，获取外部表中的列属性值
     * @param exp
     * @param columnid
     * @param key
     * @return
     */
    public String getColValue(String exp,String columnid,String key){
    	// Scans the rows of FASP_T_DICCOLUMNEXP_<exp> for the one whose columnid matches. The last
    	// matching row wins, and null is returned when no row matches or the key is absent.
    	List expcolList=getExpColValue(exp);//获取外部表达式列值表集合，从外部表达式表中获取列
    	String colValue=null;
    	for(int i=0;i<expcolList.size();i++){
    		Map map=(Map) expcolList.get(i);
    		String vcolumnid=(String) map.get("columnid");
    		if(vcolumnid.equals(columnid)){
    			colValue=(String) map.get(key);
    		}
    	}
    	return colValue;
    }
    /**
     * 根据外部表达式表名在外部表达式配置表中，获取外部列属性集合
     * @param exp
     * @return
     */
    public List getExpColNames(String exp){
    	Fasp2DaoSupport dao=(Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
    	String tablename=null;
    	// A blank exp leaves tablename null, and that null is what the named query receives.
    	if(!DicUtil.checkIsNull(exp)){
    		tablename="FASP_T_DICCOLUMNEXP_"+exp.toUpperCase();
    	}
    	
    	return dao.queryForList(SqlFactory.getSQL("fasp", "dictable.expcolnames"),tablename);
    }
    /**
     * 根据外部表达式表名在外部列值中获取外部列
     * @param exp
     * @return
     */
    public List getExpColValue(String exp){
    	Fasp2DaoSupport dao=(Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
    	// Here the name is concatenated into the SQL text, so it goes through checkTableName
    	// first. exp is uppercased, so "abc" gives FASP_T_DICCOLUMNEXP_ABC.
    	String tablename="FASP_T_DICCOLUMNEXP_"+exp.toUpperCase();
    	return dao.queryForList("select * from "+checkTableName(tablename));
    }
    /**
     * 校验表名只包含合法的标识符字符
     * @param tablename
     * @return
     */
    private static String checkTableName(String tablename){
    	// Accepts only word characters, $ and #. A name with a space, dot or quote, or a null
    	// name, throws IllegalArgumentException before any SQL runs.
    	if(tablename==null||!tablename.matches("[\\w$#]+")){
    		throw new IllegalArgumentException("非法的表名: "+tablename);
    	}
    	return tablename;
    }
    /**
     * 根据表达式表code获取表中的数据列表
     * @return
     */
    public List getExpTableValue(String exptablecode)throws AppException{
    	new ArrayList<DicColumnDTO>(dtqs.getDicTable(exptablecode).getListCol());
    	Fasp2DaoSupport dao=(Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
    	// The code is lowercased and used directly as the table name, without the prefixes used
    	// elsewhere, after passing checkTableName.
    	return dao.queryForList("select * from "+checkTableName(exptablecode.toLowerCase()));
    }
    /**
     * 获取数据同步方式
     * @param tableDTO
     * @return
     */
    public String getDataSync(DicTableDTO tableDTO){
    	String datasync=null;
    	// Maps the stored flag to the page value: 0 becomes "1", 1 becomes "2", and anything else
    	// gives null. savereg and updatereg map "2" back to 1 and everything else to 0.
    	int syncflag=tableDTO.getDataSync();
    	if(syncflag==0){
    		datasync="1";
    	}else if(syncflag==1){
    		datasync="2";
    	}
    	return datasync;
    }
    /**
     * 获取外部表达式表tablecode
     * @param tablecode
     * @return
     */
    public String getExpTableCode(String tablecode){
    	String exptable=null;
    	// The expression number becomes the registered expression table code by adding the
    	// FASP_T_DICTABLEEXP_ prefix, with the case unchanged. The first result row's tablecode is
    	// returned, or null when there are no rows.
    	tablecode="FASP_T_DICTABLEEXP_"+tablecode;
    	Fasp2DaoSupport dao=(Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		List l=dao.queryForList(SqlFactory.getSQL("fasp", "dictable.exptablecode"),tablecode);
		if(l.size()>0){
			exptable=((Map)l.get(0)).get("tablecode").toString();
		}
		return exptable;
    }
    /**
     * 获取表的主键
     * @param tabname
     * @return
     */
    public String getTableKey(String tabname){
    	String tablekey=null;
    	Fasp2DaoSupport dao=(Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		// tabname is uppercased for the query, and only the first row's tablepk is used; null is
		// returned when there is no row.
		List l=dao.queryForList(SqlFactory.getSQL("fasp", "dictable.tablekey"),tabname.toUpperCase());
		if(l.size()>0){
			tablekey=(String) ((Map)l.get(0)).get("tablepk");
		}
		return tablekey;
    }
    /**
     * 获取tree节点集合
     * @param typeguid
     * @return
     */
    public RecordSet getRegTables(String typeguid){
    	// Both branches build identical flat tree nodes, one per row, all under superitemid "0",
    	// with code, itemid and pinyin set to the object name. The mapper returns null and
    	// collects into l, so rows reach rs only after the query finishes.
    	final RecordSet rs=new RecordSet();
		Fasp2DaoSupport dao=(Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		final List<Map<String,Object>> l = new ArrayList<Map<String,Object>>();
		if(DicUtil.checkIsNull(typeguid)){
        	dao.query(SqlFactory.getSQL("fasp", "dictable.regloadalltable"),new RowMapper() {
				@Override
				public Object mapRow(ResultSet rs, int arg1) throws SQLException {
					Map<String,Object> tableMap=new HashMap<String,Object>();
					tableMap.put("_locationposition", 0);
					tableMap.put("code", rs.getString("objectname"));
					tableMap.put("l", "1");
					tableMap.put("superitemid", "0");
					tableMap.put("isleaf",0);
					tableMap.put("itemid", rs.getString("objectname"));
					// The display name is the uppercased appid, or a placeholder label when appid
					// is null.
					if(rs.getString("appid")!=null){
						tableMap.put("name", rs.getString("appid").toUpperCase());
					}else{
						tableMap.put("name", "未定义");
					}
					tableMap.put("pinyin", rs.getString("objectname"));
					tableMap.put("_sortid", 0);
					l.add(tableMap);
					return null;
				}
			});
        }else{
        	// typeguid is uppercased again here, so lowercase input from any caller reaches the
        	// query in upper case.
        	dao.query(SqlFactory.getSQL("fasp", "dictable.regloadtable"),typeguid.toUpperCase(),new RowMapper() {
				@Override
				public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
					Map<String,Object> inmap=new HashMap<String,Object>();
					inmap.put("_locationposition", 0);
					inmap.put("code", rs.getString("objectname"));
					inmap.put("l", "1");
					inmap.put("superitemid", "0");
					inmap.put("isleaf",0);
					inmap.put("itemid", rs.getString("objectname"));
					if(rs.getString("appid")!=null){
						inmap.put("name", rs.getString("appid").toUpperCase());
					}else{
						inmap.put("name", "未定义");
					}
					inmap.put("pinyin", rs.getString("objectname"));
					inmap.put("_sortid", 0);
					l.add(inmap);
					return null;
				}
			});
        }
		rs.addAll(l);
		return rs;
    }
    
    /**
     * 根据表的标志获取分割编码
     * @param tableDTO
     * @return
     */
    public String getTablePart(DicTableDTO tableDTO){
    	String tablepart=null;
    	// Partition enum text "0".."3" maps to page codes "1".."4", so "2" gives "3". A null enum
    	// or any other text gives null.
    	TablePartEnum tablePartEnum=tableDTO.getTablepart();
    	String partStr = null;
    	if(tablePartEnum!=null){
    		partStr = tablePartEnum.toString();
    		if("0".equals(partStr)){
    			tablepart = "1";
    		}else if ("1".equals(partStr)) {
				tablepart = "2";
			}else if ("2".equals(partStr)) {
				tablepart = "3";
			}else if ("3".equals(partStr)) {
				tablepart = "4";
			}
    	}
    	else{
    		tablepart = null;
    	}
    	return tablepart;
    }
    /**
     * 根据外部表达式表名获取名称
     * @param exp
     * @return
     */
    public String getNameByExp(String exp){
    	String expname=null;
		// Uses the same prefixing as getExpTableCode. Only the first row's name is returned, or
		// null when there is no row.
		exp="FASP_T_DICTABLEEXP_"+exp;
		Fasp2DaoSupport dao=(Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		List l=dao.queryForList(SqlFactory.getSQL("fasp", "getexpname"),exp);
		if(l.size()>0){
			expname=(String) ((Map)l.get(0)).get("name");
		}
    	return expname;
    }
    /**
     * 根据表名称获取表的类型
     * @param tabname
     * @return
     */
    public int getObjType(String tabname){
    	Fasp2DaoSupport dao=(Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
    	// Returns the single integer the regtabtype query yields for the given name, passed as
    	// given.
    	return dao.queryForInt(SqlFactory.getSQL("fasp", "dictable.regtabtype"),tabname);
    }
    
    /**
   	 * 根据表名获取登记的appid
   	 * @param tabname
   	 * @return
   	 */
    public String getAppid(String tabname){
		String appid=null;
		Fasp2DaoSupport dao=(Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		// Returns the first row's appid as text, or null when the table has no row.
		List l=dao.queryForList(SqlFactory.getSQL("fasp", "dictable.regappid"),tabname);
		if(l.size()>0){
		appid=((Map)l.get(0)).get("appid").toString();
		
		}
		return appid;
    }
    
    /**
     * 获取某一物理表下面未登记的字段
     * @param tabname
     * @return
     */
    public RecordSet getRegColumns(String tabname){
    	final RecordSet rs=new RecordSet();
    	Fasp2DaoSupport dao=(Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		final List<Map> l = new ArrayList<Map>();
		// columncode and dbcolumncode both take the physical column name, so a column offered for
		// registration starts with matching codes.
		dao.query(SqlFactory.getSQL("fasp", "dictable.regloadcol"),tabname,new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map inmap=new HashMap();
				inmap.put("tablecode", rs.getString("objectname"));
				inmap.put("columncode", rs.getString("objectcolumn"));
				inmap.put("dbcolumncode", rs.getString("objectcolumn"));
				inmap.put("datatype", rs.getString("columntype"));
				l.add(inmap);
				return null;
			}
		});
		rs.addAll(l);
		return rs;
    }
    /**
     * Runs the same regloadcol query as getRegColumns but returns an n×2 array, with the column
     * name in slot 0 and the table name in slot 1. Two rows give a 2×2 array; no rows give a 0×2
     * array.
     */
    public String[][] getNeedRegColumns(String tablecode){
    	Fasp2DaoSupport dao=(Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
    	List<Map> colList=dao.queryForList(SqlFactory.getSQL("fasp", "dictable.regloadcol"),tablecode);
    	String[][] colDatas=new String[colList.size()][2];
    	for(int i=0;i<colList.size();i++){
    		Map map=colList.get(i);
    		colDatas[i][0]=(String) map.get("objectcolumn");
    		colDatas[i][1]=(String) map.get("objectname");
    	}
    	return colDatas;
    }
    /**
     * 获取某一物理表下面的用户字段
     * @param tabname
     * @return
     */
    public RecordSet getUserColumns(String tabname){
    	final RecordSet rs=new RecordSet();
    	Fasp2DaoSupport dao=(Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		final List<Map> l = new ArrayList<Map>();
		// The table name is uppercased before the query, whereas getRegColumns passes it as given.
		dao.query(SqlFactory.getSQL("fasp", "dictable.userregcols"),tabname.toUpperCase(),new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map inmap=new HashMap();
				inmap.put("tablecode", rs.getString("table_name"));
				inmap.put("columncode", rs.getString("column_name"));
				inmap.put("datatype", rs.getString("data_type"));
				inmap.put("datalength", rs.getString("data_length"));
				l.add(inmap);
				return null;
			}
		});
		rs.addAll(l);
		return rs;
    }
    /**
     * 获取所有外部表达式表
     * @return
     */
	public RecordSet getExpTable(){
		final RecordSet rs=new RecordSet();
		Fasp2DaoSupport dao=(Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
    	final List<Map<String,Object>> l = new ArrayList<Map<String,Object>>();
    	dao.query(SqlFactory.getSQL("fasp", "dictable.exptable"),new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map<String,Object> inmap=new HashMap<String,Object>();
				inmap.put("_locationposition", 0);
				
				// Codes longer than the 19-character prefix lose their first 19 characters, so
				// FASP_T_DICTABLEEXP_ABC becomes ABC. Codes of 19 characters or fewer are kept
				// whole. pinyin always keeps the full code.
				if(rs.getString("tablecode").length()>"FASP_T_DICTABLEEXP_".length()){
					inmap.put("code", rs.getString("tablecode").substring("FASP_T_DICTABLEEXP_".length()));
				}else{
					inmap.put("code", rs.getString("tablecode"));
				}
				inmap.put("l", "1");
				inmap.put("superitemid", "0");
				inmap.put("isleaf",0);
				if(rs.getString("tablecode").length()>"FASP_T_DICTABLEEXP_".length()){
					inmap.put("itemid", rs.getString("tablecode").substring("FASP_T_DICTABLEEXP_".length()));
				}else{
					inmap.put("itemid", rs.getString("tablecode"));
				}
				
				if(rs.getString("name")!=null){
					inmap.put("name", rs.getString("name"));
				}else{
					inmap.put("name", "未定义");
				}
				inmap.put("pinyin", rs.getString("tablecode"));
				inmap.put("_sortid", 0);
				l.add(inmap);
				return null;
			}
		});
    	rs.addAll(l);
		return rs;
	}
	
	/**
     * 获取指定表达式下面的所有列
     * @param tablecode
     * @return
     */
	public RecordSet getColsByExp(String tablecode){
		final RecordSet rs=new RecordSet();
		// A null expression number gives an empty set. Otherwise the columns come from the syscol
		// query for FASP_T_DICCOLUMNEXP_<uppercased number>.
		if(tablecode!=null){
			String exptablecode="FASP_T_DICCOLUMNEXP_"+tablecode.toUpperCase();
			
			Fasp2DaoSupport dao=(Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
	    	final List<Map<String,Object>> l = new ArrayList<Map<String,Object>>();
	    	dao.query(SqlFactory.getSQL("fasp", "dictable.syscol"),exptablecode,new RowMapper() {
				@Override
				public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
					Map<String,Object> inmap=new HashMap<String,Object>();
					inmap.put("_locationposition", 0);
					
					inmap.put("code", rs.getString("columncode"));
					inmap.put("l", "1");
					inmap.put("superitemid", "0");
					inmap.put("isleaf",0);
					inmap.put("itemid", rs.getString("columncode"));
					
					if(rs.getString("name")!=null){
						inmap.put("name", rs.getString("name"));
					}else{
						inmap.put("name", "未定义");
					}
					inmap.put("pinyin", rs.getString("columncode"));
					inmap.put("_sortid", 0);
					l.add(inmap);
					return null;
				}
			});
	    	rs.addAll(l);
		}
		return rs;
	}
	
    /**
     * 获取外部表达式表中除tablecode外的字段，并清空其值
     * @param tablecode 外部表达式编号
     * @return
     */
    public RecordSet getExpColumns(String tablecode)throws AppException{
    	RecordSet rs=new RecordSet();
    	String exptablecode="FASP_T_DICTABLEEXP_"+tablecode;
    	// Returns the columns of FASP_T_DICTABLEEXP_<number> except tablecode. Any non-blank value
    	// is reset to null on the returned DTOs themselves, so the page shows empty inputs.
    	List<DicColumnDTO> columnList=dtqs.getDicColumnByTablecode(exptablecode);
    	List<DicColumnDTO> list=new ArrayList<DicColumnDTO>();
    	for(DicColumnDTO col:columnList){
    		String columncode=col.getColumncode();
    		if(!"tablecode".equals(columncode)){
    			String value=(String) col.get("value");
    			if(value!=null&&value.trim().length()> 0){
    				col.put("value", null);
    			}
    			list.add(col);
    		}
    	}
    	rs.addAll(list);
    	return rs;
    }
    /**
     * 删除注册的表或者视图，当前直接返回true
     * @param columnid
     * @return
     * @throws AppException
     */
    public boolean deleteReg(String columnid)throws AppException{
    	return true;
    }
    /**
     * 保存注册的表或者视图
     * @param map
     * @return 如果为true则保存成功
     * @throws AppException
     */
    public boolean savereg(HashMap map)throws AppException{
    	// Expects the posted keys dictable, columns, exptable, objecttype, appid, tableexp and
    	// expcolname. columns must be present, and expcolname is read as soon as there is at least
    	// one column.
    	boolean b =false;
    	List<Map> columns=(List<Map>) map.get("columns");
    	List<Map> exptable=(List<Map>) map.get("exptable");
    	Map m=(Map) map.get("dictable");
    	// String concatenation turns a missing value into the text "null" rather than a null
    	// reference, so a missing appid is stored as "null".
    	String objecttype=""+map.get("objecttype");
    	String appid=""+map.get("appid");
    	String tableexp=""+map.get("tableexp");//表达式表的tablecode
    	List<String> expcolname=(List<String>) map.get("expcolname");//Exp表达式表列名称集合
    	DicTableDTO dto =new DicTableDTO();
    	dto.setAppid(appid.toLowerCase());
    	dto.setTablecode(m.get("tablecode").toString().toUpperCase());
    	String name=(String) m.get("name");
    	if(name!=null&&name.trim().length()>0){
    		dto.setName(name);
    	}
    	String remark=(String) m.get("remark");
    	if(remark!=null&&remark.trim().length()>0){
    		dto.setRemark(remark);
    	}
    	String datasync=(String) m.get("datasync");
    	// Page code "2" means flag 1; any other value, including null, means 0.
    	if("2".equals(datasync)){
    		dto.setDataSync(1);
    	}else{
    		dto.setDataSync(0);
    	}	
    	String s=(String) m.get("tablepart");
    	// objecttype "1" registers a table by its physical name and "2" registers a view. Any
    	// other value sets neither the type nor the name.
    	if("1".equals(objecttype)){
    		dto.setTabletype(TableTypeEnum.TABLETYPE_TABLE);
    		dto.setDbtabname(m.get("code").toString());
    	}else if("2".equals(objecttype)){
    		dto.setTabletype(TableTypeEnum.TABLETYPE_DVIEW);
    		dto.setViewtablename(m.get("code").toString());
    	}
    	// Expression values are stored on the table DTO under the uppercased dbcolumncode, with
    	// uppercased values, next to a TABLECODE key. Entries whose value is null are skipped.
    	if(exptable!=null&&exptable.size()>0){
    		dto.setExp(tableexp);
    		dto.put("tablecode".toUpperCase(), m.get("tablecode").toString().toUpperCase());
    		for(Map ma:exptable){
    			if((String) ma.get("value")!=null){
    				dto.put(ma.get("dbcolumncode").toString().toUpperCase(),ma.get("value").toString().toUpperCase());
    			}
    		}
    	}
    	if(columns.size()>0){
    		for(Map h:columns){
    			DicColumnDTO cdto=new DicColumnDTO();
    			// columncode and deid are required. A blank one throws DicTableAppException with
    			// code 11001034 or 11001068, and nothing is saved because saving happens only
    			// after the loop.
    			if(DicUtil.checkIsNull(h.get("columncode").toString())){
    				throw new DicTableAppException("11001034","columnCode为空或null");
    			}else{
    				cdto.setColumncode(h.get("columncode").toString());
    				cdto.setDbcolumncode((String) h.get("columncode"));
    			}
    			if(DicUtil.checkIsNull(h.get("deid").toString())){
    				throw new DicTableAppException("11001068","表字段引用的数据元字段为空或者空字符串");
    			}else{
    				String deid=(String) h.get("deid");
    				cdto.setDeid(deid);
    			}
    			if(!DicUtil.checkIsNull((String) h.get("csid"))){
    				String csid=(String) h.get("csid");
    				cdto.setCsid(csid);
    			}
    			if(!DicUtil.checkIsNull((String) h.get("name"))){
    				cdto.setName(h.get("name").toString());
    			}
    			if(!DicUtil.checkIsNull((String) h.get("defaultvalue"))){
    				cdto.setDefaultvalue(h.get("defaultvalue").toString());
    			}
    			// For each expression attribute, the row's non-blank value is copied onto the
    			// column under the same key. exp is set to the uppercased tableexp on every pass.
    			if(expcolname.size()>0){
    				for(int i=0;i<expcolname.size();i++){
    					String exp=tableexp.toUpperCase();
    					cdto.setExp(exp);
    					if(!DicUtil.checkIsNull((String) h.get(expcolname.get(i)))){
    						cdto.put(expcolname.get(i),(String) h.get(expcolname.get(i)));
    					}
    				}
    			}
    			
    			dto.addCol(cdto);
    		}
    	}
    	// A false result becomes an AppException naming the table code, so the method either
    	// returns true or throws.
    	b=tableService.saveDicTab(dto);
    	if(!b){
    		throw new AppException("", dto.getTablecode()+"保存失败！", dto.getTablecode()+"保存失败！");
    	}
    	return true;
    }
    /**
     * 编辑registable保存
     * @param map
     * @return
     * @throws AppException
     */
    public boolean updatereg(HashMap map)throws AppException{
    	// Applies three kinds of column change in order. New columns are saved one by one through
    	// saveDicCol. Deleted columns are removed by code through deleteDicCol. Edited columns are
    	// attached to the table DTO, which updateDicTab then saves together with the header fields
    	// and expression values. The first two kinds are sent to the service before updateDicTab
    	// runs.
    	boolean b=false;
    	List<Map> editcolumns=(List<Map>) map.get("editcolumns");
    	List<Map> newaddCols=(List<Map>) map.get("newaddcols");
    	List<Map> delcols=(List<Map>) map.get("delcols");
    	List<Map> exptable=(List<Map>) map.get("exptable");
    	Map m=(Map) map.get("dictable");
    	
    	List<String> expcolname=(List<String>) map.get("expcolname");//Exp表达式表列名称集合
		
    	String tableexp=null;
		// tableexp stays null when absent, so it must be supplied whenever expcolname is non-empty
		// and any column list has entries.
		if((String) map.get("tableexp")!=null){
			tableexp=""+map.get("tableexp");//表达式表的tablecode
		}
    	DicTableDTO dto =new DicTableDTO();
    	dto.setTablecode(m.get("tablecode").toString().toUpperCase());
    	// Unlike savereg, a blank name or remark is still copied here; only null is skipped.
    	if((String) m.get("name")!=null){
    		dto.setName(m.get("name").toString());
    	}
    	if((String) m.get("remark")!=null){
    		dto.setRemark(m.get("remark").toString());
    	}
    	String datasync=(String) m.get("datasync");
    	if("2".equals(datasync)){
    		dto.setDataSync(1);
    	}else{
    		dto.setDataSync(0);
    	}

    	if(exptable!=null&&exptable.size()>0){

    		dto.put("tableexp", tableexp);
    		dto.put("tablecode".toUpperCase(), m.get("tablecode").toString().toUpperCase());
    		for(Map ma:exptable){
    			// Each expression entry carries its current values under nowData.
    			Map updateCols=(Map)ma.get("nowData");
    			if((String)updateCols.get("value")!=null){
    				dto.put(updateCols.get("dbcolumncode").toString().toUpperCase(),updateCols.get("value").toString().toUpperCase());
    			}
    		}
    	}
    	//原始保存的信息
    	DicTableDTO oldDicTableDTO=dtqs.getDicTable(dto.getTablecode());
    	//新添加的带输入字段
    	if(newaddCols!=null&&newaddCols.size()>0){
    		List<DicColumnDTO> lcd=new ArrayList<DicColumnDTO>();
    		for(Map h:newaddCols){
    			DicColumnDTO cdto=new DicColumnDTO();
    			if(DicUtil.checkIsNull((String) h.get("columncode"))){
    				throw new DicTableAppException("11001034","columnCode为空或null");
    			}else{
    				cdto.setColumncode(h.get("columncode").toString());
    				cdto.setDbcolumncode(h.get("columncode").toString());
    			}
    			if(DicUtil.checkIsNull(h.get("deid").toString())){
    				throw new DicTableAppException("11001068","表字段引用的数据元字段为空或者空字符串");
    			}else{
    				// New columns send a data element code, which is converted to its guid here.
    				// Edited columns send the guid directly.
    				String deid=getDeIdByElementcode((String) h.get("deid"));//根据数据元编码获取数据元id
    				cdto.setDeid(deid);
    			}
    			if(!DicUtil.checkIsNull((String) h.get("csid"))){
    				String csid=(String) h.get("csid");
    				cdto.setCsid(csid);
    			}
    			if(!DicUtil.checkIsNull((String) h.get("name"))){
    				cdto.setName(h.get("name").toString());
    			}
    			if(!DicUtil.checkIsNull((String) h.get("defaultvalue"))){
    				cdto.setDefaultvalue(h.get("defaultvalue").toString());
    			}
    			// add_col here, and del_col for deletions, mark the kind of change on the column
    			// DTO.
    			cdto.put("add_col","true");
    			if(expcolname.size()>0){
    				for(int i=0;i<expcolname.size();i++){
    					String exp=tableexp.toUpperCase();
    					cdto.setExp(exp);
    					if(!DicUtil.checkIsNull((String) h.get(expcolname.get(i)))){
    						cdto.put(expcolname.get(i),(String) h.get(expcolname.get(i)));
    					}
    				}
    			}
    			// Each new column is saved at once under the new DTO's uppercased table code.
    			tableService.saveDicCol(dto.getTablecode(), cdto);
    		}
    	}
    	//删除
    	if(delcols!=null&&delcols.size()>0){
    		List<DicColumnDTO> dcolumnlist=new ArrayList<DicColumnDTO>();
    		List<String> colcodeList=new ArrayList<String>();
    		for(Map dm:delcols){
    			DicColumnDTO colDto=new DicColumnDTO();
    			colDto.setColumnid((String) dm.get("columnid"));
    			if(DicUtil.checkIsNull((String) dm.get("columncode"))){
    				throw new DicTableAppException("11001034","columnCode为空或null");
    			}else{
    				colDto.setColumncode((String) dm.get("columncode"));
    			}
    			colDto.put("del_col","true");
    			if(expcolname.size()>0){
    				for(int i=0;i<expcolname.size();i++){
    					String exp=tableexp.toUpperCase();
    					colDto.setExp(exp);
    					if(!DicUtil.checkIsNull((String) dm.get(expcolname.get(i)))){
    						colDto.put(expcolname.get(i),(String) dm.get(expcolname.get(i)));
    					}
    				}
    			}
    			colcodeList.add(colDto.getColumncode());
    		}
    		// Only the collected column codes are passed on, under the stored table's code. A
    		// missing columncode throws inside the loop, before anything is deleted.
    		tableService.deleteDicCol(oldDicTableDTO.getTablecode(), colcodeList);//colcode集合
    	}
    	//修改
    	if(editcolumns!=null&&editcolumns.size()>0){
    		for(Map h:editcolumns){
    			// Edited values are read from nowData. columnid and tablecode are required there
    			// as well as columncode and deid.
    			Map cols=(Map) h.get("nowData");
    			DicColumnDTO cdto=new DicColumnDTO();
    			if(DicUtil.checkIsNull(cols.get("columncode").toString())){
    				throw new DicTableAppException("11001034","columnCode为空或null");
    			}else{
    				cdto.setColumncode(cols.get("columncode").toString());
    				cdto.setDbcolumncode(cols.get("columncode").toString());
    			}
    			if(DicUtil.checkIsNull(cols.get("deid").toString())){
    				throw new DicTableAppException("11001068","表字段引用的数据元字段为空或者空字符串");
    			}else{
    				String deid=(String) cols.get("deid");
    				cdto.setDeid(deid);
    			}
    			if(!DicUtil.checkIsNull((String) cols.get("csid"))){
    				String csid=(String) cols.get("csid");
    				cdto.setCsid(csid);
    			}
    			
    			if(!DicUtil.checkIsNull((String) cols.get("defaultvalue"))){
    				cdto.setDefaultvalue(cols.get("defaultvalue").toString());
    			}
    			if(!DicUtil.checkIsNull((String) cols.get("name"))){
    				cdto.setName(cols.get("name").toString());
    			}
    			cdto.setColumnid(cols.get("columnid").toString());
    			cdto.setTablecode(cols.get("tablecode").toString());
    			if(expcolname.size()>0){
    				for(int i=0;i<expcolname.size();i++){
    					String exp=tableexp.toUpperCase();
    					cdto.setExp(exp);
    					if(!DicUtil.checkIsNull((String) cols.get(expcolname.get(i)))){
    						cdto.put(expcolname.get(i),(String) cols.get(expcolname.get(i)));
    					}
    				}
    			}
    			dto.addCol(cdto);
    		}
    	}
    	// As in savereg, a false result becomes an AppException, so true is the only value ever
    	// returned.
    	b=tableService.updateDicTab(dto);
    	if(!b){
    		throw new AppException("", dto.getTablecode()+"保存失败", dto.getTablecode()+"保存失败");
    	}
    	return true;
    }
    
    /**
     * Resolves a data element code to its guid through the data element service.
     */
    private String getDeIdByElementcode(String elementcode) throws AppException{
    	
    	DataElementDTO deDto = deService.getDataElementByElementCode(elementcode);
    	return deDto.getGuid();
    }
    /**
     * A blank code gives null without a service call; otherwise the data set's guid is returned.
     */
    private String getDsIdByElementcode(String elementcode) throws AppException{
    	if(elementcode!=null&&elementcode.trim().length()>0){
    		DataSetDTO dsDto = dsService.getDataSetByElementCode(elementcode);
    		return dsDto.getGuid();
    	}else{
    		return null;
    	}
    	
    }
    
    //验证表英文标识是否已存在
    public String checkTablecode(String tablecode) throws AppException{
    		// The code is uppercased before the lookup. An existing table gives a message for the
    		// page, and a free code gives "0".
    		DicTableDTO dicTableDTO = dtqs.getDicTableWithNoException(tablecode.toUpperCase());
    		if (dicTableDTO != null) {
    			return "英文标识已经存在";
    		} else {
    			return "0";
    		}
	}
    
  //查找所有数据元类型及其下有权限的数据元的树型结构
  	public List<List<String>> getAllDataElement()throws AppException{
  		// Builds a flat tree of four-string rows. Each type row is [guid, name, parent, guid],
  		// with a "root" parent (any case) turned into "0", and it is followed by its element rows
  		// [code, name, type guid, element code]. Elements are narrowed to those the current user
  		// may see, and stopped elements are dropped.
  		List<DataElementTypeDTO> deTypeList = dataElementTypeService.getAllDataElementType();
  		List<List<String>> ndetList = new ArrayList<List<String>>();
  		for(int i=0;i<deTypeList.size();i++){
  			DataElementTypeDTO detDTO = deTypeList.get(i);
  				List<String> detList = new ArrayList<String>();
  				detList.add(detDTO.getGuid());
  				detList.add(detDTO.getName());
  		  		if("root".equalsIgnoreCase(detDTO.getSuperguid())){
  		  			detList.add("0");
  		  		}else{
  		  			detList.add(detDTO.getSuperguid());
  		  		}
  		  		detList.add(detDTO.getGuid());
  		  		ndetList.add(detList);
  		  		// The cast to DataElementTypeService gives access to
  		  		// getSimpleDataElementsByDeTypeGuid, so the bean must be that class.
  		  		List<DataElementDTO> deList = ((DataElementTypeService)dataElementTypeService).getSimpleDataElementsByDeTypeGuid(detDTO.getGuid());
  		  		deList = DicUtil.FilterDataByUser(deList,false);//有权限的数据元集合
      			for(int j=0;j<deList.size();j++){
      				DataElementDTO deDTO = deList.get(j);
      				if(deDTO.getStatus()!=DicEnum.DIC_STOP){
      					List<String> dicdeList = new ArrayList<String>();
      					dicdeList.add(deDTO.getCode());
      					dicdeList.add(deDTO.getName());
          				dicdeList.add(detDTO.getGuid());
          				dicdeList.add(deDTO.getElementcode());
          				ndetList.add(dicdeList);
      				}
      			}
  		}
  		return ndetList;
  	}
  	/*
  	 * 查找所有字典对象类型及字典对象的树型结构
  	 */
  	public List<List<String>> getDataSetSource() throws AppException{
      	// Uses the same row layout as getAllDataElement. All type rows come first, then one row
      	// per data set [code, name, type guid, element code], with no user filter and no status
      	// check.
      	List<List<String>> datasetTypeList=new ArrayList<List<String>>();
  		List<DataSetTypeDTO> dstList=dstypeService.getAllDataSetTypes(); 
    	for(int i=0;i<dstList.size();i++){
    		DataSetTypeDTO dataSetTypeDTO=dstList.get(i);
  				List<String> nodeList=new ArrayList<String>();
  				nodeList.add(dataSetTypeDTO.getGuid());
  				nodeList.add(dataSetTypeDTO.getName());
  		  		if("root".equalsIgnoreCase(dataSetTypeDTO.getSuperguid())){
  		  			nodeList.add("0");
  		  		}else{
  		  			nodeList.add(dataSetTypeDTO.getSuperguid());
  		  		}
  		  		nodeList.add(dataSetTypeDTO.getGuid());
  		  		datasetTypeList.add(nodeList);
    	}
    	List<DataSetDTO> dsList=dsService.getAllDataSet();  			
     	for(int j=0;j<dsList.size();j++){
     		DataSetDTO dataSetDTO=dsList.get(j);
     			List<String> nodeDSList=new ArrayList<String>();
     			nodeDSList.add(dataSetDTO.getCode());
     			nodeDSList.add(dataSetDTO.getName());
     			nodeDSList.add(dataSetDTO.getTypeguid());
     			nodeDSList.add(dataSetDTO.getElementcode());
     			datasetTypeList.add(nodeDSList);
      	}
    	return datasetTypeList;
  	}
}
