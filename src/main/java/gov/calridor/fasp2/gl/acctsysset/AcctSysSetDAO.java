/*
 * Keeps the general-ledger metadata tables in step with the physical account-set tables they
 * describe. It reads and writes the table and column registries (FASP_T_GLMDTABLE,
 * FASP_T_GLMDCOLUMN), the mapping tables (FASP_T_GLSYSTABLES, FASP_T_GLSYSCOLUMNS) and the
 * random-number table FASP_T_GLTABLENUM, and it issues create, alter and drop DDL for the physical
 * tables. Registry reads and writes use the inherited Fasp2DaoSupport methods. Most DDL and
 * dictionary checks go through faspdao(appid), which picks a query DAO bean from the application
 * id. Column DDL is built from element maps whose isnull, datatype and format keys become "code
 * TYPE(len) not null" fragments, and format2datalength writes datalength back into each map.
 * Several methods change the maps their callers pass in.
 */
package gov.calridor.fasp2.gl.acctsysset;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import edu.emory.mathcs.backport.java.util.Arrays;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService4MultiYear;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.IFasp2QueryDaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * Unqualified query, update, save, saveAll, execute, queryForInt, queryForList and createInSql are
 * inherited from Fasp2DaoSupport and run on its own data source, while calls made through
 * faspdao(appid) run on whichever bean that method returns.
 */
public class AcctSysSetDAO extends Fasp2DaoSupport {
	/**
	 * Prefix joined to a statement id to fetch named SQL from SqlFactory under the "GL" group,
	 * e.g. SQL_PreSTR + "queryAllMdTables" gives "fasp2.gl.acctsysset.queryAllMdTables".
	 */
	private String SQL_PreSTR = "fasp2.gl.acctsysset.";
	/**
	 * Target of saveInSysTables and saveSysTable; the column constant below is the target of
	 * saveInMDColumn, saveReceiveInMDColumn, saveSysColumn and modifySysColumn.
	 */
	private String TableName_SYSTable = "FASP_T_GLSYSTABLES";//fasp从表
	private String TableName_SYSColumn = "FASP_T_GLSYSCOLUMNS";//fasp从列
	
	/**
	 * Resolves the DAO for an application id and looks the bean up again on every call. If the
	 * value from LoadAppidFactory contains appid, the shared "fasp2.dao" bean is returned.
	 * Otherwise "gl" gets "fasp2.fasp.querydao" bound to that appid, and every other id gets
	 * "fasp2.client.querydao" bound to the id.
	 */
	public IFasp2QueryDaoSupport faspdao(String appid){
		if(LoadAppidFactory.newInstance().getAppid().contains(appid)){
			return (IFasp2QueryDaoSupport) ServiceFactory.getBean("fasp2.dao");
		}
		else if("gl".equals(appid))
		{
			return (IFasp2QueryDaoSupport)ServiceFactory.getBean("fasp2.fasp.querydao",appid);
		}
		return (IFasp2QueryDaoSupport)ServiceFactory.getBean("fasp2.client.querydao",appid);
		
	}
	
	/**
	 * 按系统编码查询业务表（type = 0, tabletype1 = 1）
	 */
	public List getTableList(String appid){
		// Only the appid is bound; type = 0 and tabletype1 = 1 are fixed filters.
		String sql = "select * from [FASP_T_GLMDTABLE] t where appid = ? and type = 0 and tabletype1 = 1";
		return query(sql, new Object[]{appid}, new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	public List getTableList(List<String> appids){
		// The appid condition is spliced in as text by createInSql, so the query runs with no
		// bound parameters.
		String sql = "select * from [FASP_T_GLMDTABLE] t where type = 0 and tabletype1 = 1 and "+createInSql("appid", appids);
		return query(sql, new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 
	 * 描    述：查询 FASP_T_GLMDTABLE 表中的数据，appid 可为逗号分隔的多个系统编码
	 * @param acctsystype  账套类型
	 * @param appid
	 * @return
	 * @throws 异常
	 */
	public List getTableList(String acctsystype ,String appid){
		
		// The SQL and its parameter list grow together, so every "?" added below has a matching
		// params entry.
		String sql = "select * from [FASP_T_GLMDTABLE] t ";
		List<Object> params = new ArrayList<Object>();
		// A null or empty appid adds no where clause, and every registered table is returned.
		if(appid!=null && !"".equals(appid)){
			// indexOf > 0 requires a comma after the first character. "a,b" becomes an IN
			// condition over ["a","b"], while ",a" returns 0 and falls through to the equality
			// branch, which binds ",a" as the value.
			if(appid.indexOf(",")>0){
				sql += " where "+createInSql("appid", Arrays.asList(appid.split(",")));
			}else{
				sql += " where appid = ?";
				params.add(appid);
			}
		}
		return query(sql, params.toArray(), new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 
	 * 描    述：获取编码以传入值开头、长度多6位的账套表数据
	 * 输    入：tablecode：账套表编码前缀
	 * 输    出：List
	 * @throws 异常
	 */
	public List getTableCode(String tablecode,String acctsystype ){
		// Limits results to codes exactly six characters longer than the prefix. A 3-character
		// prefix gives "length(tablecode) = 9". This matches saveInSysTables, which strips six
		// characters to get mdtablecode. tablecode must be non-null because its length is read
		// before any query runs.
		String sql = new StringBuilder("select t.tablecode , t.admdiv from [FASP_T_GLSYSTABLES] t where tablecode like ?")
				.append(" and length(tablecode) = ").append(tablecode.length()+6)
				.append("  and acctsystype = ?").toString();
		// The prefix is bound as "prefix%", so any "_" or "%" inside the prefix also acts as a
		// LIKE wildcard.
		return query(sql, new Object[]{tablecode+"%", acctsystype}, new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 
	 * 描    述：顺序查询 Fasp_t_Glmdcolumn 表中指定表的业务要素
	 * @param tablecode
	 * @return
	 * @throws 异常
	 */
	public List getMDElementList(String tablecode){
		
		// The left join keeps element rows whose deid has no dictionary entry, with the t1 columns
		// null. to_number makes "10" sort after "9", and a non-numeric ordernum makes the database
		// raise an error.
		String sql = new StringBuilder("select * from [Fasp_t_Glmdcolumn] t ").append(
				"left join  fasp_T_dicde t1 on t.deid= t1.guid  ").append(
				"where t.tablecode = ? and t.type in(3,4) ").append(
				"order by to_number(t.ordernum)").toString();
		return query(sql, new Object[]{tablecode}, new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 
	 * 描    述：顺序查询  FASP_T_GLSYSCOLUMNS 表中 不同表名的数据
	 * 输    入：glTableCode：账套表编码
	 * 输    出：List
	 * @throws 异常
	 */
	public List getElementList(String glTableCode){
		// Same numeric ordering as getMDElementList but on the mapping columns and without the
		// dictionary join.
		String sql = new StringBuilder("select * from [Fasp_t_Glsyscolumns] t1 where t1.tablecode = ?")
				.append(" and t1.type in(3,4) order by to_number(t1.ordernum)").toString();
		return query(sql, new Object[]{glTableCode}, new FaspDTORowMapper(FaspDTO.class,null));
	}

	/**
	 * 
	 * 描    述：创建全局临时表
	 * 输    入：saveTableCode：物理表编码
	 *		    glElementList：     手工报入的业务要素信息
	 *		   appid ：   系统编码
	 * 输    出：无
	 * @throws 异常
	 */
	public void createTempTable(String saveTableCode ,List<Map> glElementList ,String province,String appid) throws AppException{
		
		// Any existing physical table is dropped first. dropTable checks isExist, so a missing
		// table is skipped without error. The drop and the create run on the same faspdao(appid)
		// bean.
		dropTable(saveTableCode,appid); //先drop
		
		// Opening "create global temporary table CODE (" is closed at the end once every column
		// fragment has been added.
		StringBuffer createTableSql = new StringBuffer(
				new StringBuilder("create global temporary table ").append(
				saveTableCode).append(" (").toString());
		StringBuffer colssql = new StringBuffer();
		// Keyed by columncode, so the first map for a code wins and later duplicates are skipped,
		// and the DDL never names the same column twice.
		Map colmap = new HashMap();   //防止重名字段，产生错误异常
		for(int i=0;i<glElementList.size();i++){
			Map map = glElementList.get(i);
			// isnull mapping: "1" becomes "not null", "0" or a missing key becomes empty, and any
			// other value is copied verbatim into the DDL.
			String isnull = map.get("isnull")==null ? "" : map.get("isnull").toString();
			if("0".equals(isnull)){
				isnull = "";
			}
			if("1".equals(isnull)){
				isnull = "not null";
			}
			String s = (String)map.get("format");
			String dtype = map.get("datatype").toString();
	    	
	    	// Must run before datalength is read. It overwrites the map's "datalength" key in the
	    	// caller's map, and it does so for duplicate codes too.
	    	format2datalength(map);
			// An empty datalength here selects the fragment form without parentheses.
			String datalength = map.get("datalength")+"";
			
			String columncode = (String)map.get("columncode");
			if(colmap.get(columncode)==null){
				colmap.put(columncode, map);
				String datatype = DataTypeUtil.getDataType(dtype);
				// A non-empty buffer means a column is already written, so a comma separator comes
				// first. After "AMT TYPE(18,2) not null" the next column is appended as ",CODE
				// TYPE(20) ".
				if(colssql.length()>1){
					colssql.append(",");
					
					if(datalength.length()>0){
						colssql.append(new StringBuilder(String.valueOf(columncode)).append(" ").append(datatype)
								.append("(").append(datalength).append(") ").append(isnull).toString());
					}else{
						colssql.append(new StringBuilder(String.valueOf(columncode)).append(" ").append(datatype)
								.append(" ").append(isnull).toString());
					}
				}else{
					if(datalength.length()>0){
				colssql.append(new StringBuilder(String.valueOf(columncode)).append(" ").append(datatype)
						.append("(").append(datalength).append(") ").append(isnull).toString());
					}else{
				colssql.append(new StringBuilder(String.valueOf(columncode)).append(" ").append(datatype)
						.append(" ").append(isnull).toString());
					}
				}
			}
		}
		// An empty element list produces "create global temporary table X ()" with no columns.
		createTableSql.append(colssql).append(")");
		faspdao(appid).execute(createTableSql.toString());
	}
	
	/**
	 * Sets "datalength" from "format". S, H and N types take the first run of digits in the
	 * format, D takes an empty value, and an exact format of "d18,2" is then forced to "18,2"
	 * whatever the type. For type N with "d18,2", numbers[0] is "18" and the override gives
	 * "18,2". A null format or any other type stores "". datatype must be non-null.
	 */
	private void format2datalength(Map map){
		String format = (String)map.get("format");
		String dtype = map.get("datatype").toString();
		String datalength = "";
		if( format != null ){
			String[] numbers  = numberOfFormat(format);
			if( dtype.equalsIgnoreCase("S") ){
	            datalength = numbers[0].toString();
	        } else if( dtype.equalsIgnoreCase("H") ){
	            datalength= numbers[0].toString();
	        } else if( dtype.equalsIgnoreCase("N") ){
	            datalength = numbers[0].toString();
	        } 
	        else if(dtype.equalsIgnoreCase("D"))
	        {
	        	datalength = "";
	        }
	        // Exact, case-sensitive match, so "D18,2" keeps the single-number length.
	        if(format.equals("d18,2")){
	            datalength = "18,2";
	        }
		}
		map.put("datalength", datalength);
	}
	
	 //获取字段长度
    private String[] numberOfFormat(String format){
        // Collects digits from the start of the format and stops at the first non-digit after at
        // least one digit, so "s20" gives "20" and "d18,2" gives "18". Each outer pass starts
        // again at index 0, and format2datalength reads only slot 0. A format with no digits
        // yields "".
        String strs[] = new String[2];
        int j = 0;
        for(int i=0;i<strs.length;i++){
            String s = "";
            for(j=0;j<format.length();j++){
                if(format.charAt(j)>='0'&&format.charAt(j)<='9'){
                    s=s+format.charAt(j);
                }else{
                    if(s.length()>=1){
                      j=j+1;  
                      break;
                    }
                }
            }
            strs[i]=s;
        }
        return strs;
    }
	
	/**
	 * 
	 * 描    述：生成的账套表信息登记进 sysTables 表中
	 * 输    入：saveTableCode：账套表编码
	 * 		  appid ： 系统编码
	 * 		  acctsystype ：账套类型
	 * 		  province ： 省份
	 * 		  year ：年度
	 * 输    出：无
	 * @throws 异常
	 */
	public void saveInSysTables(String saveTableCode,String province , String appid,
				String acctsystype, String admdiv,String year,String guid) throws AppException{
		try{
			// Builds one mapping row for the physical table; the caller supplies the guid.
			Map map = new HashMap();
			map.put("guid", guid);
			map.put("tablecode", saveTableCode);
			// mdtablecode drops the last six characters, so "ABC123456" gives "ABC". A code
			// shorter than six characters throws StringIndexOutOfBoundsException, which this catch
			// does not handle because it only catches AppException.
			map.put("mdtablecode", saveTableCode.substring(0, saveTableCode.length()-6));
			map.put("appid", appid);
			map.put("acctsystype", acctsystype);
			map.put("admdiv", admdiv);
			map.put("province", province);
			map.put("year", null);
			save(map, TableName_SYSTable);
		}catch(AppException e){
			e.printStackTrace();
			throw new AppException("物理登记失败！");
		}
	}
	
	/**
	 * 
	 * 描    述：生成的账套表信息登记进 sysColumns 表中
	 * 输    入：saveTableCode：账套表编码
	 *		    glElementList：手工报入的业务要素信息
	 * 输    出：无
	 * @throws 异常
	 */
	public void saveInMDColumn(String saveTableCode ,List<Map> glElementList ,String province) throws AppException{
		// Builds one FASP_T_GLSYSCOLUMNS row per distinct columncode, then replaces all rows held
		// for saveTableCode.
		List<Map> list = new ArrayList();
		// Starts from the session admdiv. An element's own admdiv replaces it, and the replacement
		// carries over to later elements that lack one, because the variable is never reset inside
		// the loop.
		String admdiv = GLUtil.getAdmdiv();
		HashMap locmap = new HashMap();
		for(int i=0;i<glElementList.size();i++){
			// A missing ordernum counts as 0, and a non-numeric value throws
			// NumberFormatException. A 0 becomes the registry maximum + 1 + i, so with a maximum
			// of 7 the element at index 2 gets 10. The registry is queried once for each such
			// element.
			int ordernum=Integer.valueOf(glElementList.get(i).get("ordernum")==null ? "0" : glElementList.get(i).get("ordernum").toString());
			if(ordernum==0){
				ordernum = this.getMaxOrderNumByCode(saveTableCode)+1+i;
			}
			
			String columncode = (String)glElementList.get(i).get("columncode");
			// The order number is worked out before this duplicate check, so skipped duplicates
			// still advance the index used above.
			if(locmap.get(columncode)==null){
				locmap.put(columncode, columncode);
				String name = (String) glElementList.get(i).get("name");
				String deid = (String) glElementList.get(i).get("deid");
				String csid = (String)glElementList.get(i).get("csid");
				// A missing isnull is stored as "1" here, whereas the DDL builders treat a missing
				// isnull as a nullable column.
				String isnull = glElementList.get(i).get("isnull")==null ? "1" : glElementList.get(i).get("isnull").toString();
				Integer isctrl = Integer.valueOf(glElementList.get(i).get("isctrl")==null? "0" : glElementList.get(i).get("isctrl").toString());
				Integer isrecord = Integer.valueOf(glElementList.get(i).get("isrecord")==null? "0" : glElementList.get(i).get("isrecord").toString());
				String remark = (String) glElementList.get(i).get("remark");
				// type is required; a missing key throws NullPointerException.
				Integer type  = Integer.valueOf(glElementList.get(i).get("type").toString());
				
				if(glElementList.get(i).get("admdiv") != null){
					admdiv = (String)glElementList.get(i).get("admdiv");
				}
				Map map = new HashMap();
				map.put("guid", StringUtil.createUUID());
				map.put("tablecode", saveTableCode);
				map.put("columncode", columncode);
				map.put("name", name);
				map.put("deid", deid);
				map.put("csid", csid);
				map.put("type", type);
				map.put("isctrl", isctrl);
				map.put("isrecord", isrecord);
				map.put("remark", remark);
				map.put("isnull", isnull);
				map.put("ispk", 0);
				map.put("ordernum", ordernum);
				map.put("admdiv", admdiv);
				list.add(map);
			}
		}
		
		try {
			// The existing rows are deleted before the new list is saved, so the result replaces
			// the earlier rows and does not add to them. A save failure is rethrown with a fixed
			// message.
			this.deleteInSysColumns(saveTableCode);
			this.saveAll(list,TableName_SYSColumn);
		} catch (AppException e) {
			e.printStackTrace();
			throw new AppException("业务要素注册失败！");
		}
	}
	
	/**
	 * Reads the highest ordernum from the column registry for a table code. An aggregate without
	 * GROUP BY always returns one row, so get(0) has a row even for an unknown table, and a null
	 * maximum yields 0.
	 */
	private int getMaxOrderNumByCode(String saveTableCode){
		String sql = new StringBuilder("select max(ordernum) ordernum from [Fasp_t_Glmdcolumn] ")
			.append("where tablecode = ?").toString();
		Map map = (Map) query(sql, new Object[]{saveTableCode}, new FaspDTORowMapper(FaspDTO.class,null)).get(0);
		if(map.get("ordernum")==null){
			return 0;
		}
		return Integer.parseInt(map.get("ordernum").toString());
	}
	
	/**
	 * 将表信息加入到Fasp_t_Glmdtable表中
	 * 
	 * @param saveTableCode
	 * @param map
	 * @throws AppException
	 */
	public void saveInMDTable(String saveTableCode ,  Map map ) throws AppException{
		// Writes tablecode into the caller's map before saving, so the passed map is changed.
		try{
			map.put("tablecode", saveTableCode);
			save(map, "FASP_T_GLMDTABLE");
		}catch(AppException e){
			e.printStackTrace();
			throw new AppException("表注册失败！");
		}
	}
	
	/**
	 * 
	 * 描    述：获取账套物理表中的数据
	 * 输    入：gltablecode：账套表编码
	 * 		  tableappid ：系统编码
	 * 输    出：List
	 * @throws 异常
	 */
	public List getGlTableData(String gltablecode, String tableappid)throws DataAccessException, AppException {
		// The code is concatenated as an identifier because identifiers cannot be bound. Every row
		// is read through the DAO for tableappid.
		String sql = new StringBuilder("select * from ").append(gltablecode).toString();
		return faspdao(tableappid).query( sql,new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * update in business table
	 * 
	 * 描    述：向物理表中添加字段
	 * 输    入：gltablecode:物理表编码
	 *		    addDataList：增加的业务要素信息
	 * 输    出：更新后的物理表
	 * @throws 异常
	 */
	public void saveInBusinessTable(String glTableCode,List<Map> addDataList) {
    	// Builds "alter table X add(c1 ... , c2 ... )" and runs it through the inherited execute
    	// rather than faspdao. Columns are added without checking whether they already exist. An
    	// empty list leaves the statement as "alter table X add(" with no closing parenthesis.
    	StringBuffer addTableSql = new StringBuffer(
				new StringBuilder("alter table ").append(glTableCode).append(
				" add(").toString());
		//拼装出要加入的字段
		for(int i=0;i<addDataList.size();i++){
			Map map = addDataList.get(i);
			String isnull = map.get("isnull")==null ? "" : map.get("isnull").toString();
			if("0".equals(isnull)){
				isnull = "";
			}
			if("1".equals(isnull)){
				isnull = "not null";
			}
			String columncode = (String)map.get("columncode");
			String datatype = DataTypeUtil.getDataType(map.get("datatype").toString());
			
	    	// Overwrites the caller map's datalength from its format before the fragment is built.
	    	format2datalength(map);
			String datalength = map.get("datalength")+"";
			
			// Compares the converted SQL type name case-insensitively and drops any length for
			// date columns, even one derived from the format.
			if(datatype.equalsIgnoreCase("DATE"))
			{
				datalength = "";
			}
			
			// The last element closes the parenthesis; every earlier element ends with " ,".
			if(i==addDataList.size()-1){
				if(datalength.length() > 0){
					addTableSql.append(new StringBuilder(String.valueOf(columncode)).append(" ").append(
							datatype).append("(").append(datalength).append(") ").append(
							isnull).append(" )").toString());
				}else{
					addTableSql.append(new StringBuilder(String.valueOf(columncode)).append(" ").append(
							datatype).append(" ").append(
							isnull).append(" )").toString());
				}
				
			}else{
				if(datalength.length() > 0){
					addTableSql.append(new StringBuilder(String.valueOf(columncode)).append(" ").append(
						datatype).append("(").append(datalength).append(") ").append(
						isnull).append(" ,").toString());
				}else{
					addTableSql.append(new StringBuilder(String.valueOf(columncode)).append(" ").append(
							datatype).append(" ").append(
							isnull).append(" ,").toString());
					}
				}
		}
		execute(addTableSql.toString());
	}
	
	/**
	 * 更新物理表时，增加字段
	 * @param appid 
	 * @throws AppException 
	 */
	public void addColumn(List tables, String appid)throws AppException{
		// Each entry needs tablecode, appid and columns keys. Each table is altered on the DAO for
		// its own appid entry, because the argument value is replaced on every iteration.
		for(int j = 0; j < tables.size(); j++){
			Map tab = (Map) tables.get(j);
			String tablecode = tab.get("tablecode").toString();
			appid = (String) tab.get("appid");
			
			// Column names come from the database dictionary, and the contains check below
			// compares them case-sensitively with each columncode.
			List existscols = this.hsExistCols(tablecode, appid);
			List columns = (List) tab.get("columns");
			
			StringBuffer addTableSql = new StringBuffer(
					new StringBuilder("alter table ").append(tablecode).append(" add(").toString());
			StringBuffer columnsbf = new StringBuffer();
			for(int i = 0; i < columns.size(); i++)
			{
				Map map = (Map)columns.get(i);
				String columncode = (String)map.get("columncode");
				if(!existscols.contains(columncode)){	//不存在则添加
					String isnull = map.get("isnull")==null ? "" : map.get("isnull").toString();
					if("0".equals(isnull)){
						isnull = "";
					}
					if("1".equals(isnull)){
						isnull = "not null";
					}
					
					String datatype = DataTypeUtil.getDataType(map.get("datatype").toString());
					
					format2datalength(map);
					String datalength = map.get("datalength")+"";
					
					if(datatype.equalsIgnoreCase("DATE"))
					{
						datalength = "";
					}
					
					// The first fragment has no separator, and later ones are prefixed with " , ".
					// A length is written as "(len) " first and as " (len) " later, e.g. "A
					// TYPE(20) , B TYPE (18,2) not null".
					if(columnsbf.length() == 0){
						columnsbf.append(new StringBuilder(String.valueOf(columncode)).append(" ").append(
								datatype).append(datalength.length() > 0 ? "(" + datalength + ") " : " ").append(
										isnull).toString());
					}else{
						columnsbf.append(" , ").append(new StringBuilder(String.valueOf(columncode)).append(" ").append(
						datatype).append(datalength.length() > 0 ? " (" + datalength + ") " : " ").append(
						isnull).toString());
					}
						
						
				}
			}
			// When every listed column already exists, no statement is issued for that table.
			if(columnsbf.length() > 0){
				addTableSql.append(columnsbf).append(")");
				faspdao(appid).execute(addTableSql.toString());
			}
		}
	}
	
	/**
	 * 更新物理表时，删除字段
	 * @param appid 
	 * @throws AppException 
	 */
	public void dropcolumns(List tables, String appid)throws AppException{
		// Unlike addColumn, every table is altered on the DAO for the appid argument. Entries with
		// null or empty columns are skipped before any DDL is built.
		for(int j = 0; j < tables.size(); j++){
			Map tab = (Map) tables.get(j);
			String tablecode = tab.get("tablecode").toString();
			List existscols = this.hsExistCols(tablecode, appid);
			List columns = (List) tab.get("columns");
			if(columns==null || columns.isEmpty()){
				continue;
			}
			StringBuffer removeTableSql = new StringBuffer(
					new StringBuilder("alter table ").append(
					tablecode).append(" drop(").toString());
			StringBuffer columnsbf = new StringBuffer();
			//拼装出要删除的字段
			for(int i=0;i<columns.size();i++){
				Map map = (Map)columns.get(i);
				String columncode = (String)map.get("columncode");
				//表中不存在则跳过，存在则删除
				if(!existscols.contains(columncode)){
					continue;
				}
					if(columnsbf.length() == 0){
						columnsbf.append(columncode);
					}else{
						columnsbf.append(",").append(columncode);
					}
			}
			// The statement is closed even when no column matched, but it only runs when at least
			// one column name was collected.
			removeTableSql.append(columnsbf).append(")");
			if(columnsbf.length() > 0){
				faspdao(appid).execute(removeTableSql.toString());
			}
		}
	}
	
	/**
	 * 更新元数据表的信息
	 *
	 * @param gltablecode
	 * @param deid
	 * @param oldColumnCode
	 * @param columncode
	 * @param isctrl
	 * @param isrecord 
	 * @param csid 
	 * @throws AppException 
	 */
	public void modifyInMDColumn(String gltablecode,String deid ,String oldColumnCode,String columncode,
			String isctrl ,String isrecord, String csid) throws AppException{
		// Moves the registry row from oldColumnCode to columncode and updates deid, csid, isctrl
		// and isrecord in the same statement. The bound values follow the placeholder order.
		String sql = new StringBuilder("update FASP_T_GLMDCOLUMN set columncode = ?")
				.append(",deid = ?,csid = ?,isctrl = ?,  isrecord =?")
				.append("  where  columncode = ? and tablecode = ?").toString();	 
		
		update(sql, Arrays.asList(new Object[]{columncode, deid, csid, isctrl, isrecord, oldColumnCode, gltablecode}));
	}
	
	/**
	 * 按原字段编码更新对照表中的字段信息
	 * @param tablecodes
	 * @param oldcolumncode
	 * @throws AppException
	 */
	public void modifySysColumn(List tablecodes, String oldcolumncode)throws AppException{
		// Every entry must carry a tablecode, because toString on a missing one throws
		// NullPointerException. Column lists from all entries are merged into one list.
		List columns = new ArrayList();
		for(int i = 0; i < tablecodes.size(); i++){
			Map tab = (Map) tablecodes.get(i);
			tab.get("tablecode").toString();
			if(tab.get("columns") == null || ((List) tab.get("columns")).isEmpty()){
				continue;
			}
			columns.addAll((List) tab.get("columns"));
		}
		if(columns.isEmpty()){
			return;
		}
		// tablecode and columncode form the key. updateByPK leaves key columns out of SET, so the
		// matching rows keep their codes and only the other columns take values from the map.
		List<String> pklist = new ArrayList<String>();
		pklist.add("tablecode");
		pklist.add("columncode");
		
		for(int i = 0; i < columns.size(); i++){
			Map col = (Map)columns.get(i);
			if(col.get("columncode").equals(oldcolumncode)){
				// Only column maps whose columncode equals oldcolumncode are written. A map
				// without a columncode throws NullPointerException.
				updateByPK(Fasp2DaoCacheUtil.getTableColumn(TableName_SYSColumn), col, pklist, TableName_SYSColumn, oldcolumncode);
			}
		}
	}
	
	/**
	 * 按主键更新表记录，主键中的 columncode 使用原字段编码匹配
	 *
	 * @param columns        要更新的列
	 * @param dto            值集合
	 * @param pkcolumns      主键列
	 * @param tabcode        表名
	 * @param oldcolumncode  原字段编码
	 * @return
	 * @throws AppException
	 */
	public int updateByPK(Collection<String> columns, Map dto, List<String> pkcolumns, String tabcode,String oldcolumncode) throws AppException {
		// A null table code fails before any SQL is built.
		if(tabcode == null){
			throw new AppException("11000200","tablecode不存在");
		}
		StringBuilder sb = new StringBuilder("update ");
		// Codes starting with FASP_T_PUB are resolved through Fasp2DaoCacheUtil; all others use
		// the inherited getTableName.
		if (tabcode.toUpperCase().startsWith("FASP_T_PUB")) {
			sb.append(Fasp2DaoCacheUtil.getTableName(tabcode));
		} else {
			sb.append(getTableName(tabcode));
		}
		sb.append("  set ");
		List arr = new ArrayList();
		// Each non-key column becomes "c=?", and its value is read from dto under the lower-cased
		// column name. A key missing from dto binds null, and an enum binds its toString value.
		for (String c : columns) {
			if (!pkcolumns.contains(c)) {
				sb.append(" ").append(c).append("=").append("?,");
				Object o = dto.get(c.toLowerCase());
				if(o instanceof Enum){
					arr.add(o.toString());
				}else{
					arr.add(o);
				}
			}
		}
		// Removes the trailing comma of the last "c=?," entry.
		sb.delete(sb.length() - 1, sb.length());
		sb.append(" where ");
		// An empty key list is rejected only after the SET part has been built.
		if (pkcolumns.isEmpty()) {
			throw new AppException("主键不能为空!");
		} else {
			for (String pkcolumn : pkcolumns) {
				sb.append(pkcolumn+" =?").append(" and ");
				// The key named columncode binds oldcolumncode, and other keys bind dto values
				// under their exact names. Keys [tablecode, columncode] give "where tablecode =?
				// and columncode =?" with (dto.tablecode, oldcolumncode).
				if(pkcolumn == "columncode"){
					arr.add(oldcolumncode);
				}else{
					arr.add(dto.get(pkcolumn));
				}
			}
			
			// Removes the trailing " and " (five characters).
			sb.delete(sb.length() - 5, sb.length());
		}
		return super.update(sb.toString(),arr);
	}
	
	/**
	 * 修改物理表字段时，更新引用业务数据
	 *
	 * @param glTableCode   业务表编码
	 * @param updatelist    字段信息list
	 * @param appid 
	 */
	public void modifyBusinessTable(String glTableCode,
			List<Map> updatelist, String appid) throws AppException{
		// Renaming is done as a drop of each oldcolumncode followed by an add of each columncode,
		// so the data in the old columns is lost and the new columns start empty.
		StringBuffer dropTableSql = new StringBuffer(
				new StringBuilder("alter table ").append(
				glTableCode).append(" drop (").toString());
		StringBuffer addSql = new StringBuffer(
				new StringBuilder("alter table ").append(
				glTableCode).append(" add (").toString());
		
		for(int i=0;i<updatelist.size();i++){
			Map map = updatelist.get(i);
			String isnull = map.get("isnull")==null? "" : map.get("isnull").toString();
			if("0".equals(isnull)){
				isnull = "";
			}
			if("1".equals(isnull)){
				isnull = "not null";
			}
			String oldcolumncode = (String)map.get("oldcolumncode");
			String columncode = (String) map.get("columncode");
			String datatype = DataTypeUtil.getDataType(map.get("datatype").toString());
			
			// Unlike the other builders this does not call format2datalength, so the map's own
			// datalength is used as given.
			String datalength = map.get("datalength")+"";
			
			if(datatype.equalsIgnoreCase("DATE"))
			{
				datalength = "";
			}
			
			// The last element closes both statements; every earlier element appends "," to the
			// drop list and " , " to the add list.
			if(i==updatelist.size()-1){
				dropTableSql.append(new StringBuilder(String.valueOf(oldcolumncode)).append(")").toString());
				if(datalength.length() > 0){
					addSql.append(new StringBuilder(String.valueOf(columncode)).append(" ").append(
							datatype).append("(").append(datalength).append(") ").append(
							isnull).append("  )").toString());
				}else{
					addSql.append(new StringBuilder(String.valueOf(columncode)).append(" ").append(
							datatype).append(" ").append(
							isnull).append(" )").toString());
				}
			}else{
				dropTableSql.append(new StringBuilder(String.valueOf(oldcolumncode)).append(",").toString());
				if(datalength.length() > 0){
					addSql.append(new StringBuilder(String.valueOf(columncode)).append(" ").append(
								datatype).append("(").append(datalength).append(") ").append(
								isnull).append(" , ").toString());
				}else{
					addSql.append(new StringBuilder(String.valueOf(columncode)).append(" ").append(
								datatype).append(" ").append(
								isnull).append(" , ").toString());
				}
			}
		}
		// The drop runs before the add on the same DAO. If the add fails, the drop has already
		// executed.
		faspdao(appid).execute(dropTableSql.toString());
		faspdao(appid).execute(addSql.toString());
	}
	
	/**
	 * 
	 * 描    述：删除业务要素表的字段
	 * 输    入：glTableCode：账套表编码
	 *			removeDataList：删除字段
	 * 输    出：无
	 * @throws 异常
	 */
	public void removeInMDColumn(String glTableCode,List<Map> removeDataList){
	
		// Binds the table code first, then one "?" per column code in list order, so two codes
		// give "in (?,?)". An empty list produces "in ()".
		StringBuffer insql = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		params.add(glTableCode);
		for(int i=0;i<removeDataList.size();i++){
			String columncode = (String)removeDataList.get(i).get("columncode");
			params.add(columncode);
			if(i==removeDataList.size()-1){
				insql.append("?");
			}else{
				insql.append("?,");
			}
		}
		String wheresql=insql.toString();
		
		String sql = new StringBuilder("delete from FASP_T_GLMDCOLUMN where tablecode = ?")
			.append(" and columncode in (").append(wheresql).append(")").toString();
		
		update(sql, params);
	}
	
	/**
	 * 
	 * 描    述:删除业务要素字段
	 * 返回类型：void 
	 *
	 * @param tables
	 */
	public void delSysColumn(List tables){
		// For each entry with a non-empty columns list, its listed codes are deleted from the
		// mapping columns. The table code is bound, and the codes are spliced in by createInSql.
		for(int j = 0; j < tables.size(); j++){
			Map tab = (Map) tables.get(j);
			String tablecode = tab.get("tablecode").toString();
			List<String> columncodes = new ArrayList<String>();
			List columns = (List) tab.get("columns");
			if(columns==null || columns.isEmpty()){
				continue;
			}
			for(int i = 0; i < columns.size(); i++){
				Map col = (Map)columns.get(i);
				String columncode = (String) col.get("columncode");
				columncodes.add(columncode);
			}
			if(!columncodes.isEmpty()){
				String sql = new StringBuilder("delete from fasp_t_glsyscolumns where tablecode = ?")
						.append(" and ").append(this.createInSql("columncode", columncodes))
						.toString();
				update(sql, Arrays.asList(new Object[]{tablecode}));
			}
		}
	}
	
	/**
	 * 从物理表中删除字段
	 *
	 * @param glTableCode
	 * @param removeDataList
	 * @param appid 
	 */
	public void deleteBusinessTable(String glTableCode, List<Map> removeDataList, String appid) throws AppException{
		// Builds "alter table X drop(a,b)" with no existence check, unlike dropcolumns, so a
		// column absent from the table makes the whole statement fail.
		StringBuffer removeTableSql = new StringBuffer(
				new StringBuilder("alter table ").append(
				glTableCode).append(" drop(").toString());
		//拼装出要删除的字段
		for(int i=0;i<removeDataList.size();i++){
			Map map = removeDataList.get(i);
			String columncode = (String)map.get("columncode");
			if(i==removeDataList.size()-1){
				removeTableSql.append(new StringBuilder(String.valueOf(columncode)).append(")").toString());
			}else{
				removeTableSql.append(new StringBuilder(String.valueOf(columncode)).append(",").toString());
			}
		}
		faspdao(appid).execute(removeTableSql.toString());
	}
	
	/**
	 * 
	 * 
	 * 描    述：删除账套顺序表中的表信息
	 * 输    入：tablecode：账套表编码
	 * 输    出：无
	 * @throws 异常
	 */
	public void deleteInSysTables(String tablecode){
		// Removes only the mapping row; the physical table is not touched.
		String sql = new StringBuilder("delete from FASP_T_GLSYSTABLES where tablecode = ?").toString();
		update(sql, Arrays.asList(new Object[]{tablecode}));
	}
	
	/**
	 * 
	 * 
	 * 描    述：删除账套顺序表中的字段信息
	 * 输    入：tablecode：账套表编码
	 * 输    出：无
	 * @throws 异常
	 */
	public void deleteInSysColumns(String tablecode){
		// Removes every mapping column row for the code; deleteInSysTables does not do this.
		String sql = new StringBuilder("delete from FASP_T_GLSYSCOLUMNS where tablecode = ?").toString();
		update(sql, Arrays.asList(new Object[]{tablecode}));
	}
	
	
	/**
	 * 
	 * 描    述：删除业务要素顺序表中的表信息
	 * 输    入：tablecode：账套表编码
	 * 输    出：无
	 * @throws 异常
	 */
	public void deleteInMDTable(String tablecode){
		// Removes only the registry row; its column rows are removed separately by deleteMDColumn.
		String sql = new StringBuilder("delete from FASP_T_GLMDTABLE where tablecode = ?").toString();
		update(sql, Arrays.asList(new Object[]{tablecode}));
	}
	
	/**
	 * 
	 * 描    述：删除业务要素顺序表中的字段信息
	 * 输    入：tablecode：账套表编码
	 * 输    出：无
	 * @throws 异常
	 */
	public void deleteMDColumn(String tablecode){
		// Removes every registry column row for the table code.
		String sql = new StringBuilder("delete from FASP_T_GLMDCOLUMN where tablecode = ?").toString();
		update(sql, Arrays.asList(new Object[]{tablecode}));
	}
	
	/**
	 * 
	 * 描    述：删除物理表 
	 * 输    入：tablecode：账套表编码
	 * 输    出：无
	 * @throws 异常
	 * @throws AppException 
	 */
	public void dropTable(String tablecode, String appid) throws AppException{
		
		
		// The existence check makes dropping a missing table a no-op. The name must match the
		// dictionary's stored form exactly.
		if(this.isExist(tablecode, appid)){
			String sql = new StringBuilder("drop table ").append(tablecode).toString();
			faspdao(appid).execute(sql);
		}
	}
	
	/**
	 * 
	 * 描    述：查询主从表中的从表
	 * 输    入：tablecode：账套表编码
	 * 输    出：List
	 * @throws 异常
	 */
	public List queryChildTable(String tablecode, String comsptablecode, String appid){
		// Binding order matters: the first "?" takes comsptablecode for tabletype1 2, 3, 4, the
		// second takes tablecode for 1 and 5, and appid applies to both branches.
		String sql = new StringBuilder(
			"select * from [FASP_T_GLMDTABLE] where ((sptablecode = ?").append(
			" and tabletype1 in (2, 3, 4)) or ").append(
			"( sptablecode = ? and tabletype1 in (1, 5)))")
						.append(" and appid = ?  order by ordernum")
						.toString();
		return query(sql, new Object[]{comsptablecode, tablecode, appid}, new FaspDTORowMapper(FaspDTO.class,null));
	} 
	
	
	/**
	 * 获取全部对照表列表
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getSysTableList(){
		// Reads every mapping table row with no filter.
		String sql = new StringBuilder("select * from [FASP_T_GLSYSTABLES]").toString();
		return query(sql, new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 
	 * 描    述：获取账套对照表数据
	 * @param acctsystype 账套类型
	 * @return 账套对照表数据List<map>
	 */
	public List<Map<String, Object>> getSysTableList(String acctsystype){
		// A null or empty type adds no where clause, so all rows are returned.
		String sql = new StringBuilder("select * from [FASP_T_GLSYSTABLES]").toString();
		List<Object> params = new ArrayList<Object>();
		if(acctsystype!= null && !"".equals(acctsystype)){
			sql += " where acctsystype = ?";
			params.add(acctsystype);
		}
		return query(sql, params.toArray(), new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 
	 * 描    述：删除账套FaspTable表数据
	 * @throws 异常
	 */
	public void deleteSysTable(){
		// Unconditional delete through execute; every mapping table row is removed.
		String sql = "delete from FASP_T_GLSYSTABLES";
		execute(sql);
	}
	
	/**
	 * 描    述：删除账套FaspTable表数据（不按账套类型过滤，删除全部）
	 * @param acctsystype 账套类型
	 */
	public void deleteSysTable(String acctsystype)   {
		String sql = "delete from FASP_T_GLSYSTABLES";
		execute(sql);

	}
	
	/**
	 * 
	 * 描    述：获取账套MdTable表数据
	 * @param 无
	 * @throws 异常
	 */
	public List<Map<String, Object>> getTableList(){
		// Every registry table row, unfiltered.
		String sql = new StringBuilder("select * from [FASP_T_GLMDTABLE]").toString();
		return query(sql, new FaspDTORowMapper(FaspDTO.class,null));
	}

	
	/**
	 * 
	 * 描    述：删除账套MdTable表数据
	 *
	 * @throws 异常
	 */
	public void deleteTable(){
		// Unconditional delete of every registry table row.
		String sql = "delete from FASP_T_GLMDTABLE";
		execute(sql);
	}
	
	/**
	 * 描    述：删除账套MdTable表数据（不按账套类型过滤，删除全部）
	 * @param acctsystype  账套类型
	 */
	public void deleteTable(String acctsystype){
		String sql = "delete from FASP_T_GLMDTABLE ";
		execute(sql);
	}
	
	/**
	 * 
	 * 描    述：删除账套MdTable表数据
	 * @param tables 所删除表的集合
	 * @throws 异常
	 */
	public void deleteTable(List tables){
		// An empty list adds no where clause, so every registry table row is deleted.
		String sql = "delete from FASP_T_GLMDTABLE ";
		if(!tables.isEmpty()){
			sql += " where "+this.createInSql("tablecode", tables);
		}
		execute(sql);
	}
	
	/**
	 * 
	 * 描    述：获取账套MdColumn表数据
	 * @param 无
	 * @throws 异常
	 */
	public List<Map<String, Object>> getColumnList(){
		// Every registry column row, unfiltered.
		String sql = new StringBuilder("select * from [FASP_T_GLMDCOLUMN]").toString();
		return query(sql, new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 
	 * 描    述：获取账套MdColumn表数据
	 * @param tables 表编码集合
	 * @throws 异常
	 */
	public List<Map<String, Object>> getColumnList(List tables){
		String sql = new StringBuilder("select * from [FASP_T_GLMDCOLUMN] ").toString();
		// An empty list returns every registry column row.
		if(!tables.isEmpty()){
			sql += " where "+this.createInSql("tablecode", tables);
		}
		return query(sql, new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 
	 * 描    述：获取账套对照表字段数据
	 * @param tables 表编码集合
	 * @throws 异常
	 */
	public List<Map<String, Object>> getSysColumnList(List tables){
		String sql = new StringBuilder("select * from [fasp_t_glsyscolumns] ").toString();
		// An empty list returns every mapping column row.
		if(!tables.isEmpty()){
			sql += " where "+this.createInSql("tablecode", tables);
		}
		return query(sql, new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 
	 * 描    述：删除账套MdColumn表数据
	 * @param 无
	 * @throws 异常
	 */
	public void deleteColumn(){
		// Unconditional delete of every registry column row.
		String sql = "delete from FASP_T_GLMDCOLUMN";
		execute(sql);
	}
	
	/**
	 * 
	 * 描    述：删除账套MdColumn表数据
	 * @param tables 所删除表的集合
	 * @throws 异常
	 */
	public void deleteColumn(List tables){
		String sql = "delete from FASP_T_GLMDCOLUMN ";
		// An empty list adds no where clause, so every registry column row is deleted.
		if(!tables.isEmpty()){
			sql += " where "+this.createInSql("tablecode", tables);
		}
		execute(sql);
	}
	
	/**
	 * 
	 * 描    述：按条件删除账套MdColumn表数据，表集合为空时不删除
	 * @param tables 所删除表的集合
	 * @param condition  条件
	 * @throws 异常
	 */
	public void deleteColumn(List tables, String condition) throws DataSetAppException, AppException{
		String sql = "delete from FASP_T_GLMDCOLUMN ";
		// Unlike the overload above, an empty list deletes nothing. A non-empty condition is ANDed
		// in as raw SQL text.
		if(!tables.isEmpty()){
			sql += " where "+this.createInSql("tablecode", tables);
			if(condition != null && !"".equals(condition)){
				sql += " and "+condition;
			}
			execute(sql);
		}
	}
	
	/**
	 * 
	 * 描    述：获取所有可添加的业务要素,包括类型为（1：个性要素,2：基础要素）的数据  
	 * 输    入：tablecode：帐套表
	 * 输    出：List
	 * @throws 异常
	 */
	public List<Map> getSysAndBascList(String tablecode){
		// Left join keeps elements without a dictionary entry. Rows are ordered by ordernum as
		// stored, without the to_number used in getMDElementList.
		String sql = new StringBuilder("select *from [Fasp_t_Glmdcolumn] t left join ")
			.append("fasp_T_dicde t1 on t.deid = t1.guid where t.tablecode = ?")
			.append(" and t.type in (1, 2) order by t.ordernum").toString();
		return query(sql, new Object[]{tablecode}, new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 获取指定条件的表列表
	 * @param tablecode
	 * @return
	 */
	public List<Map> getTableColumn(String tablecode){
		// Returns registry table rows (not columns) for the given code.
		String sql = new StringBuilder("select * from [Fasp_t_Glmdtable] where tablecode = ?").toString();
		return query(sql, new Object[]{tablecode}, new FaspDTORowMapper(FaspDTO.class,null));
	}

	/**
	 * @param glTableCode
	 * @param oldColumnCode
	 * @return
	 */
	public List<Map> getOldColumn(String glTableCode, String oldColumnCode) {
		// Returns the registry column rows for one table and code pair, or an empty list when none
		// match.
		String sql = new StringBuilder("select * from [Fasp_t_Glmdcolumn] ")
		.append("where tablecode = ? and columnCode = ?").toString();
		return query(sql, new Object[]{glTableCode, oldColumnCode}, new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 根据条件获取账套表
	 * @param whereSql
	 * @return
	 * @throws AppException
	 */
	public List<Map<String, String>> getGlSysTablesByWheresql(String whereSql) throws AppException {
		// Wrapping the join in a subquery lets whereSql use the plain column names from a.* and
		// the selected b columns without aliases. The left join keeps mapping rows with no
		// registry match.
		String sql = "select * from (select a.*,b.tabletype1,b.tabletype2,b.tabletype3,b.partype,b.sptablecode,b.type,b.code from fasp_t_glsystables a "+ 
					" left join fasp_t_glmdtable b on a.mdtablecode = b.tablecode)";
		
		if (whereSql != null && !"".equals(whereSql)) {
			// whereSql is inserted verbatim inside parentheses, so an OR in it cannot escape this
			// filter.
			sql = sql + " where (" + whereSql + ")";
		}
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	/**
	 * 根据条件获取账套的业务表
	 * @param whereSql
	 * @return
	 * @throws AppException
	 */
	public List<Map<String, String>> getGlMdTablesByWheresql(String whereSql) throws AppException {
		// whereSql may refer to the alias t.
		String sql = "select * from fasp_t_glmdtable t ";
		
		if (whereSql != null && !"".equals(whereSql)) {
			sql = sql + " where (" + whereSql + ")";
		}
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * @param columnid
	 * @return
	 */
	public List<Map> queryOldDataByCID(String columnid) {
		// Looks up a column code by column id in the dictionary column table.
		String sql = new StringBuilder("select  t.columncode from fasp_t_diccolumn t")
						.append(" where t.columnid = ?").toString();
		return query(sql, new Object[]{columnid}, new FaspDTORowMapper(FaspDTO.class,null));
	}

	/**
	 * @param oldColumnCode
	 * @param glTableCode
	 * @return
	 */
	public List<Map> getcolumnId(String oldColumnCode, String glTableCode) {
		// The table code is bound before the column code to match the placeholder order, which is
		// the reverse of the parameter order.
		String sql = new StringBuilder("select  t.columnid from fasp_t_diccolumn t")
										.append(" where t.tablecode = ?")
										.append(" and t.columncode = ?").toString();
		return query(sql, new Object[]{glTableCode, oldColumnCode}, new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 快速查询随机码 ，查询字典指标关系信息
	 * @param appid        系统编码
	 * @param acctsystype  账套类型
	 * @param province     省份
	 * @return             随机码List<map>
	 */
	public List<Map> getRandomNumber(String appid,String acctsystype, String province ){
		// Filters on appid and acctsystype only.
		String sql = new StringBuilder("select t.RANDOMNUM from [FASP_T_GLTABLENUM] t ")
				.append("where t.appid = ?")
				.append(" and t.acctsystype = ?").toString();
		return query(sql, new Object[]{appid, acctsystype}, new FaspDTORowMapper(FaspDTO.class,null));
	}
    
	//描    述：快速查询随机码 ，查询字典指标关系信息  
	public List<Map> getRandomNumber(String acctsystype, String province ){
		// Filters on acctsystype alone, so codes from every appid come back.
		String sql = new StringBuilder("select t.RANDOMNUM from [FASP_T_GLTABLENUM] t ")
				.append("where  t.acctsystype = ?").toString();
		return query(sql, new Object[]{acctsystype}, new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 保存随机码 ，保存字典指标关系信息
	 * @param tablecode    表编码
	 * @param acctsystype  账套类型
	 * @param province     省份
	 * @param rndStr       随机数
	 * @param appid        系统编码
	 * @throws AppException 
	 */
	public void saveRandomNumber(String tablecode ,String acctsystype,
			String province,String rndStr ,String appid) throws AppException{
		
		// A new guid is generated on each call, so repeated calls insert more rows instead of
		// updating one. admdiv comes from the session.
		Map dto = new HashMap();
		dto.put("guid", StringUtil.createUUID());
		dto.put("tablecode", tablecode);
		dto.put("acctsystype", acctsystype);
		dto.put("province",province);
		dto.put("randomnum",rndStr);
		dto.put("year", null);
		dto.put("appid", appid);
		dto.put("admdiv", GLUtil.getAdmdiv());
		
		this.save(dto,"FASP_T_GLTABLENUM");
		
	}
	
	/**
	 * 保存随机码 ，保存字典指标关系信息
	 * @param map    Map信息
	 * @throws AppException 
	 */
	public void saveRandomNumber(Map map) throws AppException{
		
		// Copies the caller's map, so the caller's map is unchanged. The guid, province, year and
		// admdiv written here replace any values the caller supplied.
		Map dto = new HashMap();
		dto.putAll(map);
		dto.put("guid", StringUtil.createUUID());
		dto.put("province", GLUtil.getProvince());
		dto.put("year", null);
		dto.put("admdiv", GLUtil.getAdmdiv());
		
		this.save(dto,"FASP_T_GLTABLENUM");
		
	}
	
	/**
	 * 根据 应用系统ID 和账套类型查找 系统对照表信息
	 * @param appid
	 * @param acctsystype
	 * @return
	 */
	public List<Map> getTablesByIdAndType(String appid, String acctsystype) {
		// Mapping table rows for one appid and type pair.
		String sql = new StringBuilder("select * from [fasp_t_glsystables] where appid = ?")
	  		.append(" and acctsystype = ?")
	  		.toString();
		return query(sql, new Object[]{appid, acctsystype}, new FaspDTORowMapper(FaspDTO.class,null));
	}

	/**
	 * 根据 业务表编码 获取主从表信息
	 * @param busTableCode
	 * @return
	 */
	public List<Map> getSpTableCodeList(String busTableCode) {
		// All child registry rows of a parent code, whatever their tabletype1.
		String sql = new StringBuilder("select * from [fasp_t_glmdtable] t where ")
						.append("t.sptablecode = ?")
						.append(" order by t.ordernum").toString();
		return query(sql, new Object[]{busTableCode}, new FaspDTORowMapper(FaspDTO.class,null));
	}

	/**
	 * @param tablecode
	 * @return
	 */
	public List<Map> queryChildTable(String tablecode) {
		// Same as the tabletype1 1 and 5 branch of the three-argument queryChildTable, but without
		// the appid filter.
		String sql = new StringBuilder("select * from [fasp_t_glmdtable] t where t.sptablecode = ?")
							.append(" and t.tabletype1 in (1,5) order by t.ordernum").toString();
		return query(sql, new Object[]{tablecode}, new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 根据表编码获取表要素
	 *
	 * @param tablecode
	 * @return
	 */
	public List<Map> getColumnListByCode(String tablecode){
		// Mapping columns of types 3 and 4, ordered by ordernum as stored.
		String sql = new StringBuilder("select t.* from [fasp_t_glsyscolumns] t where t.tablecode = ?")
								.append(" and t.type in (3,4) order by t.ordernum").toString();
		return query(sql, new Object[]{tablecode}, new FaspDTORowMapper(FaspDTO.class,null));
	}

	/**
	 * @param guids
	 * @return
	 */
	public List<Map> getColumnListByGuid(List<String> guids) {
		// The guids are spliced in by createInSql, and the query has no bound parameters.
		String sql = new StringBuilder("select t.* from [fasp_t_glsyscolumns] t where ")
				.append(this.createInSql("guid", guids)).toString();
		
		return query(sql, new FaspDTORowMapper(FaspDTO.class,null));
	}

	/**
	 * 根据账套类型查找账套表
	 * @param acctsystype
	 * @return
	 */
	public List<Map> queryGlTable(String acctsystype, String appid) {
		// Joins on the mapping row's own tablecode; getBusTableList joins on mdtablecode instead.
		// Only mapping rows with a matching registry row are returned.
		String sql = new StringBuilder("select t1.* ")
					.append("from [fasp_t_glsystables] t, [fasp_t_glmdtable] t1  ")
					.append("where t.tablecode = t1.tablecode and t1.tabletype1 in (2,3,4) ")
					.append("and t1.type = 1  and t.acctsystype = ? ") 
					.append("and t.appid = ? order by t1.ordernum")  
					.toString();
		return query(sql, new Object[]{acctsystype, appid}, new FaspDTORowMapper(FaspDTO.class,null));
	}

	/**
	 * 根据appid和账套类型获取其业务表
	 *
	 * @param appid
	 * @param acctsystype
	 * @return
	 */
	public List<Map> getBusTableList(String appid, String acctsystype) {
		// Joins through mdtablecode. acctsystype is bound before appid, the reverse of the
		// parameter order.
		String sql = new StringBuilder("select t1.* ")
		.append("from [fasp_t_glsystables] t, [fasp_t_glmdtable] t1  ")
		.append("where t.mdtablecode = t1.tablecode and t1.tabletype1 =1  and ")
		.append(" t.acctsystype = ? ") 
		.append("and t.appid = ? order by t1.ordernum")  
		.toString();
		return query(sql, new Object[]{acctsystype, appid}, new FaspDTORowMapper(FaspDTO.class,null));
	}

	/**
	 * 根据账套类型获取业务表
	 *
	 * @param acctsystype
	 * @return
	 */
	public List<Map> getBusTableList(String acctsystype) {
		// Same join without the appid filter.
		String sql = new StringBuilder("select t1.* ")
		.append("from [fasp_t_glsystables] t, [fasp_t_glmdtable] t1  ")
		.append("where t.mdtablecode = t1.tablecode and t1.tabletype1 =1  and ")
		.append(" t.acctsystype = ? ") 
		.append(" order by t1.ordernum")  
		.toString();
		return query(sql, new Object[]{acctsystype}, new FaspDTORowMapper(FaspDTO.class,null));
	}

	/**
	 * 获取账套表编码
	 *
	 * @param tablecode
	 * @param acctsystype
	 * @return
	 */
	public List<Map> getGlTableCode(String tablecode, String acctsystype) {
		// Like getTableCode but without the length limit, so codes of any length that start with
		// the prefix match.
		String sql = new StringBuilder("select t.tablecode from [FASP_T_GLSYSTABLES] t where t.tablecode like ?")
		.append("  and acctsystype = ?").toString();
		return query(sql, new Object[]{tablecode+"%", acctsystype}, new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	private List<Map> getGlTableCodeUnused(String tablecode, String acctsystype) {
		String sql = new StringBuilder("")
		.append("  and acctsystype = '")
		.append(acctsystype).append("'").toString();
		return query(sql, new FaspDTORowMapper(FaspDTO.class,null));
	}

	/**
	 * @param acctsystype
	 * @return
	 */
	public List queryApp(String acctsystype) {
		// Returns the appid of the account-set type whose guid equals the acctsystype argument.
		String sql = new StringBuilder("select appid from Fasp_t_Pubacctsystype ")
		.append("where guid = ?")
		.toString();
		return queryForList(sql, new Object[]{acctsystype});
	}

	/**
	 * Doubles each single quote so the value can sit inside '...' in SQL, e.g. O'X becomes O''X.
	 * null is returned unchanged.
	 */
	private String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * @param table
	 * @return
	 */
	public List<Map> getColumnList(String table) {
		String sql = new StringBuilder("select * from [FASP_T_GLMDCOLUMN] ")
		.append("where tablecode = ?")
		.toString();
		return query(sql, new Object[]{table}, new FaspDTORowMapper(FaspDTO.class,null));
	}

	/**
	 * @param tablecode
	 * @return
	 * @throws AppException 
	 */
	public boolean isExist(String tablecode, String appid) throws AppException {
		// Counts the table in the current schema's dictionary view, with the code spliced into a
		// quoted literal. The method returns true only for a count of exactly 1.
		String sql = new StringBuilder("select count(*) from user_tables t where t.table_name = '")
						.append(tablecode).append("'").toString();
		
		int i = faspdao(appid).queryForInt(sql);
		if(i==1){
			return true;
		}
		return false;
	}
	/**
	 * 描	述: 查询表中已有字段
	 * 返回类型：List
	 * @param tablecode
	 * @param appid
	 * @return
	 * @throws AppException
	 */
	public List hsExistCols(String tablecode, String appid) throws AppException{
		// Lists the table's column names from the dictionary, reading each row's "column_name"
		// entry, for the existence checks in addColumn and dropcolumns.
		String sql = new StringBuilder("select column_name from user_tab_cols t where t.table_name = '").append(tablecode).append("'").toString();
		List relist = faspdao(appid).queryForList(sql);

		List list = new ArrayList();
		for(int i=0;i<relist.size();i++){
			Map m = (Map) relist.get(i);
			list.add(m.get("column_name").toString());
		}
		return list;
	}

	/**
	 * 检查指定系统下是否已注册二级表（tabletype1 为 2、3、4）
	 *
	 * @param appid
	 * @return
	 */
	public boolean checkTables(String appid) {
		// appid is spliced into a quoted literal. Any count above zero means at least one table
		// with tabletype1 2, 3 or 4 is registered.
		String sql = new StringBuilder("select count(*)")
						.append("from fasp_t_glmdtable ")
						.append("where appid = '").append(appid).append("' ")
						.append("and tabletype1 in(2,3,4)")
						.toString();
		int i = queryForInt(sql);
		if(i==0){
			return false;
		}
		return true;
	}

	/**
	 * 插入二级表
	 *
	 * @param appid
	 * @param acctsystype
	 * @param tablecode
	 */
	public void insertTables(String appid, String acctsystype,
			String tablecode) throws AppException {
		// DataTypeUtil supplies the row maps, which are saved together in a single saveAll call.
		List<Map> list = DataTypeUtil.getTableList(appid,tablecode);
			
		this.saveAll(list,"FASP_T_GLMDTABLE");
	}
	
	
	/**
	 * 增加业务表
	 *
	 * @param appid
	 * @param tablecode
	 * @param tablename
	 * @param code
	 */
	public void addBcombillTable(String appid, String tablecode, String tablename,String code) throws AppException{
		// Registers four registry rows by reusing one map, e.g. code ABC gives ABC, ABC_M, ABC_L
		// and ABC_T. Province and year come from the current user.
		Map map = new HashMap();
		map.put("tablecode", tablecode);
		map.put("tablename", tablename);
		map.put("appid", appid);
		map.put("guid", StringUtil.createUUID());
		map.put("type", "0");
		map.put("partype", "2");
		map.put("code", code);
		map.put("tabletype1", "1");
		map.put("tabletype2", "1");
		map.put("tabletype3", "2");
		map.put("province", SecureUtil.getCurrentUser().getProvince());
		map.put("year", SecureUtil.getCurrentUser().getYear());
		
		save(map, "FASP_T_GLMDTABLE");
		
		//主表
		map.put("guid",  StringUtil.createUUID());
		map.put("tablecode", tablecode+"_M");
		map.put("tablename", tablename+"主表");
		map.put("tabletype1", "5");
		map.put("tabletype3", "1");
		map.put("sptablecode", tablecode);
		save(map, "FASP_T_GLMDTABLE");
		
		//日志表
		map.put("guid",  StringUtil.createUUID());
		map.put("tabletype3", "2");
		map.put("tablecode", tablecode+"_L");
		map.put("tablename", tablename+"日志表");
		
		save(map, "FASP_T_GLMDTABLE");
		
		//临时表
		map.put("guid",  StringUtil.createUUID());
		map.put("partype", "1");
		map.put("tabletype2", "2");
		map.put("tablecode", tablecode+"_T");
		map.put("tablename", tablename+"临时表");
		
		save(map, "FASP_T_GLMDTABLE");
	}

	/**
	 * 获取指定表中类型为1、2的业务要素
	 *
	 * @param tablecode
	 * @return
	 */
	public List<Map> getSysColumnList(String tablecode) {
		// Registry columns of types 1 and 2 for one table, with no ordering.
		String sql = new StringBuilder("select * from Fasp_t_Glmdcolumn ")
						.append("where tablecode = ? ")
						.append("and type in (1,2)").toString();
		
		return query(sql, new Object[]{tablecode}, new FaspDTORowMapper(FaspDTO.class,null));
	}

	/**
	 * 向账套表加入列
	 *
	 * @param list
	 * @throws AppException 
	 */
	public void addBcombillTableColumn(List<Map> list) throws AppException {
		// Saves the maps exactly as given.
		this.saveAll(list, "FASP_T_GLMDCOLUMN");
	}

	/**
	 * 查看表是否已经存在
	 *
	 * @param appid
	 * @param tablecode
	 * @return
	 */
	public int checkTableExist(String appid, String tablecode) {
		// Returns the count of matching type 0 rows.
		String sql = new StringBuilder("select count(*) from Fasp_t_Glmdtable ")
		.append("where tablecode = ? and type = 0 ")
		.append("and appid = ?").toString();
		return queryForInt(sql, new Object[]{tablecode, appid});
	}
	
	
	
	/**
	 * 将表信息加入到Fasp_t_Glsyscolumns表中
	 * 
	 * @param savetablecode
	 * @param columnList
	 * @throws AppException 
	 */
	public void saveReceiveInMDColumn(String savetablecode,
			List<Map> columnList,String province) throws AppException {
		// Writes province and tablecode into each caller map, then saves them to the mapping
		// columns.
		for(Map map : columnList){
			map.put("province", province);
			map.put("tablecode", savetablecode);
		}
		this.saveAll(columnList,TableName_SYSColumn);
	}
	
	/**
	 * 
	 * 描述：接收物理表后生成业务表数据注册
	 * @param savetablecode
	 * @param list
	 * @param province
	 * @throws AppException 
	 */
	public void updateInMDColumn(String savetablecode,
			List<Map> list,String province) throws AppException {
		// Each caller map gets a new guid, the province and the table code. The table's existing
		// registry columns are deleted before the list is saved, so the list replaces them.
		Collection<String> cont = new ArrayList<String>();
		for(Map map : list){
			map.put("province", province);
			map.put("tablecode", savetablecode);
			map.put("guid", StringUtil.createUUID());
			cont.add(map.get("columncode")+"");
		}
		String deletesql = new StringBuilder("delete from FASP_T_GLMDCOLUMN where tablecode = ?").toString();
		this.update(deletesql, Arrays.asList(new Object[]{savetablecode}));
		this.saveAll(list,"FASP_T_GLMDCOLUMN");
	}
	
	/**
	 * 根据tablecode获取业务表、0表、1表、2表
	 * @param tablecode
	 * @return
	 */
	public List getMdTablesByTablecode(String appid, String tablecode){
		// The bound values must follow the placeholder order of the named statement: tablecode
		// twice, then appid, then "gl".
		return this.query(
				SqlFactory.getSQL("GL", SQL_PreSTR+"queryMdTablesByTablecode"), 
				new Object[]{tablecode,tablecode,appid,"gl"},
				new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 获取所有的业务表
	 * @return
	 */
	public List getAllMdTables(String appid){
		// Fetches the named statement and binds only appid.
		return this.query(
				SqlFactory.getSQL("GL", SQL_PreSTR+"queryAllMdTables"), 
				new Object[]{appid},
				new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 获取表补录审核时，表的随机的下标
	 * @return
	 */
	public String getRandomNumber(String acctsystype){
		// Returns null when nothing matches. Otherwise it returns the first row's randomnum, and a
		// null value there throws NullPointerException.
		List relist = this.query(
				SqlFactory.getSQL("GL", SQL_PreSTR+"queryRandomNum"), 
				new Object[]{acctsystype},
				new FaspDTORowMapper(FaspDTO.class,null));
		Map m = null;
		
		if(relist == null || relist.isEmpty())
			return null;
		
		m = (Map) relist.get(0);
		return m.get("randomnum").toString();
	}
	
	/**
	 * 
	 * 描    述：从系统表对照表中获取系统表
	 * @param tablecodes
	 * @return
	 */
	public List getMdTablesByTablecode(String acctsystype,List<String> tablecodes,String randomnum,String appid){
		// The named SQL is filled from the map: condition is a prebuilt IN over mdtablecode, and
		// the other keys are substituted by SqlFactory. Rows come back through queryForList.
		Map conditon = new HashMap();
		conditon.put("condition", this.createInSql("mdtablecode", tablecodes));
		conditon.put("randomnum", randomnum);
		conditon.put("appid", appid);
		conditon.put("acctsystype", acctsystype);
		return this.queryForList(
				SqlFactory.getSQL("GL", SQL_PreSTR+"querySysTablesByMDtabcode",conditon));
	}
	
	/**
	 * 
	 * 描述：1、从对照表中通过随机码去获取 系统表
	 * @param acctsystype
	 * @param tablecodes
	 * @param randomnum
	 * @param appid
	 * @return
	 */
	public List getMdRandomTablesByTablecode(String acctsystype,List<String> tablecodes,String randomnum,String appid){
		// Same map as getMdTablesByTablecode, but with the querySysRandomTablesByMDtabcode
		// statement.
		Map conditon = new HashMap();
		conditon.put("condition", this.createInSql("mdtablecode", tablecodes));
		conditon.put("randomnum", randomnum);
		conditon.put("appid", appid);
		conditon.put("acctsystype", acctsystype);
		return this.queryForList(
				SqlFactory.getSQL("GL", SQL_PreSTR+"querySysRandomTablesByMDtabcode",conditon));
	}
	
	/**
	 * 
	 * 描述：1、通过对照表去获取 GL表(指向系统的)
	 * @param acctsystype
	 * @param tablecodes
	 * @param randomnum
	 * @param appid
	 * @return
	 */
	public List getMdGLTablesByTablecode(String acctsystype,List<String> tablecodes,String randomnum,String appid){
		// Same map again, with the querySysGLTablesByMDtabcode statement.
		Map conditon = new HashMap();
		conditon.put("condition", this.createInSql("mdtablecode", tablecodes));
		conditon.put("randomnum", randomnum);
		conditon.put("appid", appid);
		conditon.put("acctsystype", acctsystype);
		return this.queryForList(
				SqlFactory.getSQL("GL", SQL_PreSTR+"querySysGLTablesByMDtabcode",conditon));
	}
	
	
	/**
	 * 获取业务表数据
	 * @return
	 */
	public List getDataFromSysTable(List<String> systablecodes,List<String> columncodes){
		// Returns null, not an empty list, when either list is empty. It selects the same columns
		// from each table and joins them with union all, so every table must have all the listed
		// columns.
		StringBuffer sql = new StringBuffer("");
		String headsql = "";
		if(columncodes.isEmpty() || systablecodes.isEmpty()){
			return null;
		}
		
		for(String s : columncodes){
			if(headsql.length()>1){
				headsql+=",";
			}
			headsql += s;
		}
		// Columns [CODE, NAME] and tables [T1, T2] give "select CODE,NAME from T1 union all select
		// CODE,NAME from T2".
		for(String tabcode:systablecodes){
			if(sql.length()>1){
				sql.append(" union all ");
			}
			sql.append("select ").append(headsql).append(" from ").append(tabcode);
		}

		return query(sql.toString(),new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 根据业务表表获取业务字典列表
	 * @param tablecodes
	 * @return
	 */
	public List getMdColumnsByTablecode(List<String> tablecodes){
		// Only the IN condition over tablecode is passed to the named statement.
		Map conditon = new HashMap();
		conditon.put("condition", this.createInSql("tablecode", tablecodes));
		
		return this.query(
				SqlFactory.getSQL("GL", SQL_PreSTR+"queryAllMdColmnsByTabcode",conditon), new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	
	/**
	 * 获取系统表
	 * @param tablecode
	 * @return
	 */
	public List getSysTablesByMdTablecode(String appid,String acctsystype,String randnum,String tablecode){
		// Quotes are escaped before splicing, so "ABC" gives " (md.tablecode='ABC' or
		// md.sptablecode='ABC')". This matches the table itself and its child tables, and it
		// reuses the querySysTablesByMDtabcode statement with a row mapper.
		Map conditon = new HashMap();
		conditon.put("condition", new StringBuilder(" (md.tablecode='").append(escapeSqlLiteral(tablecode)).append("' or md.sptablecode='").append(escapeSqlLiteral(tablecode)).append("')").toString());
		conditon.put("randomnum", randnum);
		conditon.put("appid", appid);
		conditon.put("acctsystype", acctsystype);
		
		return this.query(
				SqlFactory.getSQL("GL", SQL_PreSTR+"querySysTablesByMDtabcode",conditon),
				new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 获取当前系统下的所有系统字段信息
	 * 
	 * @param tablecodes 该系统所有的系统表
	 * @return
	 */
	public List getAllSysColumnsByTablecode(List<String> tablecodes){
		// The IN condition over tablecode fills the named statement for mapping columns.
		Map conditon = new HashMap();
		conditon.put("condition", this.createInSql("tablecode", tablecodes));
		
		return this.query(
				SqlFactory.getSQL("GL", SQL_PreSTR+"queryAllSysColmnsByTabcode",conditon), new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 批量添加系统字段
	 * 
	 * @param columnList
	 * @param province
	 * @throws AppException 
	 */
	public void saveSysColumn(List<Map> columnList,String province) throws AppException{
		// The dataset service is asked for the PROVINCE element range before anything is saved.
		IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear) ServiceFactory.getBean("fasp2.dic.dataset.4MultiYear.service");
		dataSetService.getRangeByElementcode(null, "PROVINCE", province);
		
		String admdiv = GLUtil.getAdmdiv();
		
		// The guid, admdiv and province written into each caller map replace any values it already
		// held.
		for(Map map : columnList){
			map.put("guid", GLUtil.createGUID());
			map.put("admdiv", admdiv);
			map.put("province", province);
		}
		this.saveAll(columnList,TableName_SYSColumn);
	}
	
	
	/**
	 * 批量生成对照表
	 * 
	 * @param columnList
	 * @param province
	 * @throws AppException 
	 */
	public void saveSysTable(List<Map> columnList,String province) throws AppException{
		// Same stamping as saveSysColumn, but rows go to the mapping tables.
		String admdiv = GLUtil.getAdmdiv();
		
		for(Map map : columnList){
			map.put("guid", GLUtil.createGUID());
			map.put("province", province);
			map.put("admdiv", admdiv);
		}
		this.saveAll(columnList,TableName_SYSTable);
	}
	
	

	/**
	 * 获取指定条件下的对照表列表
	 * 
	 * @param acctsystype
	 * @return
	 */
	public List<Map<String,Object>> getSysTableListByAcctsystype(String acctsystype){
		// Binds acctsystype into the named statement.
		return query(
				SqlFactory.getSQL("GL", SQL_PreSTR+"querySysTablesByAcctsystype"),
				new Object[]{acctsystype},
				new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 获取指定账套表的下的要素
	 * @param table
	 * @return
	 */
	public List<Map> getSysColumns(String table){
		// Binds the table code into the named statement.
		return query(
				SqlFactory.getSQL("GL", SQL_PreSTR+"querySysColmnsByTabcode"),
				new Object[]{table},
				new FaspDTORowMapper(FaspDTO.class,null));
	}
	
    /**
     * 同步控制要素和记录要素标识：先全部清零，再按传入的字段置1
     */
    public void syncCtrlAndRecordColumns(String tablecode, List ctrlcolumns, List recordcolumns) {
        // A null or empty table code does nothing.
        if(tablecode==null||"".equals(tablecode)){
            return;
        }
        try {
            // Every type 3 and 4 column is reset to '0' before the listed codes are set to '1', so
            // codes missing from a list end at '0'. Columns of other types are not touched.
            String sql = new StringBuilder("update fasp_t_glsyscolumns set isctrl='0',isrecord='0' ")
                .append("where tablecode =? ")
                .append(" and type in(3,4)").toString();
            this.update(sql, Arrays.asList(new Object[]{tablecode}));
            for(int i=0;i<ctrlcolumns.size();i++){
                 String realsql = new StringBuilder("update fasp_t_glsyscolumns set isctrl='1' ")
                    .append("where tablecode =? ")
                    .append(" and columncode=?")
                    .append(" and type in(3,4)").toString();
                 // One update per listed code. String.valueOf turns a null entry into the text
                 // "null".
                 this.update(realsql, Arrays.asList(new Object[]{tablecode, String.valueOf(ctrlcolumns.get(i))}));
            }
            for(int j=0;j<recordcolumns.size();j++){
                String realsql = new StringBuilder("update fasp_t_glsyscolumns set isrecord='1' ")
                   .append("where tablecode =? ")
                   .append(" and columncode=?")
                   .append(" and type in(3,4)").toString();
                this.update(realsql, Arrays.asList(new Object[]{tablecode, String.valueOf(recordcolumns.get(j))}));
            }
        } catch (Exception e) {
        
            // Any exception, including one from a null list, is printed and swallowed, so the
            // caller gets no signal. Updates issued before the failure are not reversed here.
            e.printStackTrace();
        }
    }
    
    public void deletecolumn(String tablecode, String columncode, String appid) throws AppException{
    	// Checks for the "P#" companion table using upper-cased table and column names, so
    	// "abc"/"amt" is looked up as P#ABC and AMT.
    	String sql = new StringBuilder("select count(*) from user_tab_cols t where t.TABLE_NAME = 'P#")
						.append(tablecode.toUpperCase()).append("'")
						.append(" and t.COLUMN_NAME = '").append(columncode.toUpperCase()).append("' ")
						.toString();
    	int i = faspdao(appid).queryForInt(sql);
    	if(i>0){
    		// Runs only when the column exists. The DDL uses the names as given, e.g. "alter table
    		// p#abc drop column amt", which works because unquoted identifiers are
    		// case-insensitive.
    		sql = new StringBuilder("alter table p#").append(tablecode).append("  drop column ").append(columncode).toString();
    		faspdao(appid).execute(sql);
    	}
    }
}
