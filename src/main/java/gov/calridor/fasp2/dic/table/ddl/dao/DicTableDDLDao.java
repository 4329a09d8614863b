/*
 * Builds Oracle DDL statements as strings from table and column descriptors and runs them through
 * the execute and query helpers inherited from the DAO base class. createTable assembles the
 * column clauses and appends fixed status, year and province columns. It then adds optional
 * partition and tablespace clauses, while createTrigger, createNormView and the index methods add
 * objects around a table. The three conversion methods share one sequence: read the source
 * columns, create the target, move indexes and the primary key with moveIndex and setPrimaryKey,
 * copy the rows, drop the source, and add a trigger or view. copyDictable, copyDicColumn and
 * prepareColumn make backup copies and log each one in FASP_T_DICTABLESTORE, and
 * deleteDicTableStore later removes both the copy and its log row.
 */
package gov.calridor.fasp2.dic.table.ddl.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.enumclass.TablePartEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicTableStoreDTO;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 表定义数据定义语言操作实现
 *
 */
public class DicTableDDLDao extends Fasp2DaoSupport implements IDicTableDDLDao {

	/**
	 * Receives the generated statement text of most create, drop and partition operations just
	 * before execution, so the log shows the exact SQL sent.
	 */
	private static Log logger = LogFactory.getLog(DicTableDDLDao.class);

	private DicUtil dicUtil = new DicUtil();

	private boolean isdefview = true;

	/**
	 *根据表定义生成对应的数据库表
	 *表名由dbtabname生成
	 *字段由dbcolumncode生成
	 *数据库字段类型与datatype的映射
	 *      字符(数据库字段类型为VARCHAR2)
	 *      定长字符(数据库字段类型为CHAR)
	 *      大文本(数据库字段类型为CLOB)
	 *      数值(数据库字段类型为NUMBER)
	 *      日期(数据库字段类型为VARCHAR2(17))
	 */
	@SuppressWarnings("unchecked")
	public boolean createTable(DicTableDTO tableDTO, Collection<DicColumnDTO> columndtoList) throws AppException {

		// Tablespace rows are read for the table's year and province before any validation. Only
		// the first row's tablespacename is used, appended after the column list and any partition
		// clause; an empty result leaves the tablespace clause out.
		TableSpaceCompare tablespace = new TableSpaceCompare();
		List<Map> tablespaceList = tablespace.getTableSpaceCompare(String.valueOf(tableDTO.getYear()), String.valueOf(tableDTO.getProvince()));
		String tableName = tableDTO.getDbtabname();
		int dataSync = tableDTO.getDataSync();
		if(DicUtil.checkIsNull(tableName)){
			throw new AppException("11001029","tableName为null或空字符串");
		}
		// With at most 27 characters, the trigger that createTrigger names TR_ plus the table name
		// is at most 30 characters long.
		if(tableName.length() > 27) {
			//ORACLE表名不能超过30
			throw  new AppException("11001031", "tableName长度超过27" + tableName);
		}
		// Any nonzero count stops the method before any DDL is built or run.
		String sql = "select count(1) from user_tables t where t.table_name ='"+tableName+"'";
		int tableresult = super.queryForInt(sql);
		if(tableresult!=0){
			throw new DicTableAppException("11001012",tableName+"该表在数据库中已存在");
		}
		StringBuffer sb = new StringBuffer();
		sb.append("create table ");
		sb.append(tableName);
		sb.append("(");
		// The fixed columns are appended only inside this branch. An empty collection therefore
		// leaves the parentheses empty, while a collection holding only reserved names still gets
		// status, year and province.
		if(columndtoList.size() > 0){
			// Each kept column contributes its name, type, optional default and optional not null,
			// in that order, followed by a comma.
			for (DicColumnDTO cdto : columndtoList) {
				//如果在生成的列中有固有字段则不在生成，因为生成固有字段字段会报错
				if("status".equals(cdto.getDbcolumncode().toString().toLowerCase())
						|| "year".equals(cdto.getDbcolumncode().toString().toLowerCase())
						|| "province".equals(cdto.getDbcolumncode().toString().toLowerCase())
						|| "dbversion".equals(cdto.getDbcolumncode().toString().toLowerCase()))
				    continue;
				//add不能单独作为列名
				if("add".equals(cdto.getDbcolumncode().toString().toLowerCase()) || "date".equals(cdto.getDbcolumncode().toString().toLowerCase())) {
					// Double quotes make Oracle treat the name as an exact-case identifier, so a
					// column given as date is stored in lower case and must be quoted the same way
					// in later SQL.
					sb.append(" \""+cdto.getDbcolumncode() + "\" ");
				} else {
					sb.append(cdto.getDbcolumncode()+" ");
				}
				// This check has to run before the length check below, which calls toString on the
				// datatype.
				if(null==(cdto.getDatatype())){
					 throw new  DicTableAppException("11001009",cdto.getDbcolumncode() + "datatype为null或空字符串");
				}
				// Only the date type may have length 0, because it always maps to VARCHAR2(17) and
				// never reads the length; every other type needs a nonzero length, CLOB included.
				if(cdto.getDatalength()==0&&!DataElementEnum.DE_DATATYPE_DATE.toString().equals(cdto.getDatatype().toString())){
					 throw new  DicTableAppException("11001075","datalength长度为0");
				}
				String datatype = cdto.getDatatype().toString();
				String tabletype = "";
				if(DataElementEnum.DE_DATATYPE_CHAR.toString().equals(datatype)){
					tabletype = "VARCHAR2";
					sb.append(tabletype+"("+cdto.getDatalength()+") ");
				}else if(DataElementEnum.DE_DATATYPE_HCHAR.toString().equals(datatype)){
					tabletype = "CHAR";
					sb.append(tabletype+"("+cdto.getDatalength()+")");
				}
				else if(DataElementEnum.DE_DATATYPE_CLOB.toString().equals(datatype)){
					tabletype = "CLOB";
					sb.append(tabletype);
				}else if(DataElementEnum.DE_DATATYPE_NUM.toString().equals(datatype)){
					tabletype = "NUMBER";
					// Scale is added only when positive: length 18 with scale 2 gives
					// NUMBER(18,2), while scale 0 gives NUMBER(18).
					String dataLength = String.valueOf(cdto.getDatalength());
					if(cdto.getScale() > 0){
						dataLength = dataLength + "," + cdto.getScale();
					}
					sb.append(tabletype+"("+dataLength+")");
				}else if(DataElementEnum.DE_DATATYPE_DATE.toString().equals(datatype)){
					// Dates are stored as 17-character strings whatever datalength says.
					tabletype = "VARCHAR2";
					sb.append(tabletype+"(17)");
				}
				// Defaults are quoted for the S, C, H and D type codes and written bare otherwise.
				// For example, abc on an S column becomes default 'abc', while 0 on a numeric
				// column becomes default 0.
				if(!DicUtil.checkIsNull(cdto.getDefaultvalue())){
					sb.append(" default ");
					if(cdto.getDatatype().toString().equals("S") ||
							cdto.getDatatype().toString().equals("C")||
							cdto.getDatatype().toString().equals("H") ||
							cdto.getDatatype().toString().equals("D")){
						sb.append("'"+cdto.getDefaultvalue() + "'");
					}else{
						//数值
						sb.append(cdto.getDefaultvalue()+ "");
					}
				}
				if(!DicUtil.checkIsNull(cdto.getNullable())){
					// Only the value 1 produces NOT NULL; any other non-empty value leaves the
					// column nullable.
					if("1".equals(cdto.getNullable())){
						sb.append(" not null ");
					}
				}
				// Every column ends with a comma, so the fixed columns after the loop need no
				// leading separator, and province, appended last, closes the list without one.
				sb.append(",");
			}
			//如果同步，增加dbversion字段
			if(dataSync == 1) {
				// dataSync 1 adds dbversion here. createTrigger and createNormView check the same
				// flag to stamp this column and to hide rows whose status is 3.
				sb.append("dbversion TIMESTAMP(6),");
			}

			// These are the fixed columns createTrigger looks up later to default year and
			// province and to guard deletes on status.
			sb.append("status CHAR(1) default '1',");
			sb.append("year CHAR(4),");
			sb.append("province VARCHAR2(9)");
		}
		sb.append(")");
		// The partition text from createPartitioning goes right after the closing parenthesis; for
		// tablepart 0 it is an empty string, which leaves the statement unchanged.
		if(tableDTO.getTablepart() != null && !"".equals(tableDTO.getTablepart())){
			//分区，生成分区语句
			sb.append(createPartitioning(tableDTO));
		}
		if(tablespaceList.size() > 0){
			sb.append(" tablespace ");
			sb.append(tablespaceList.get(0).get("tablespacename"));
		}
		String dataSql =sb.toString();
		logger.info("建表语句："+dataSql);
		// The statement runs once at the end, so nothing is created when any validation above
		// throws.
		super.execute(dataSql);
		return true;
	}

	/**
	 * 将字段设为主键
	 */
	public boolean addPrimaryKey(DicTableDTO dicTableDTO,
			DicColumnDTO columnDTO) throws AppException {

		// Returns false without any change when the table already has a primary-key constraint.
		// Otherwise it adds one, named PK_ plus the table name, on the single given column.
		if(DicUtil.checkIsNull(dicTableDTO)){
			throw new DicTableAppException("11001001","DicTableDTO对象为null");
		}
		if(DicUtil.checkIsNull(columnDTO)){
			throw new DicTableAppException("11001004","DicColumnDTO对象为null");
		}

	  	String dbTabName = dicTableDTO.getDbtabname();
	  	String dbColumnCode = columnDTO.getDbcolumncode();
	  	// The table name is compared exactly as given. Any returned row counts as an existing key;
	  	// the key's columns are not examined.
	  	String sql = "SELECT A.COLUMN_NAME AS TABLEPK FROM ALL_CONS_COLUMNS A," +
		  	" ALL_CONSTRAINTS B WHERE A.CONSTRAINT_NAME = B.CONSTRAINT_NAME " +
		  	"and b.table_name = '"+dbTabName +"' "+
		  	"and constraint_type = 'P'";

	  	List<Map> tablekeyList = super.queryForList(sql);

	  	if(tablekeyList.size() > 0){
	  		return false;
	  	}
	  	// For table T_A and column ID this yields alter table T_A add constraint PK_T_A primary
	  	// key(ID).
	  	sql = " alter table " +dbTabName+" add constraint PK_"+dbTabName +" primary key(" +dbColumnCode+")";


	  	super.execute(sql);
		return true;
	}

	/**
	*根据表定义生成对应的数据库分区语句，分区表按year与province字段分区
	*/
	public String createPartitioning(DicTableDTO tableDTO) throws AppException {
		//创建分区语句
		TableSpaceCompare tablespace = new TableSpaceCompare();
		// The partition factory builds province partitions from the getAdmdiv list, year
		// partitions from the getFiscalYear list, and both for value 3.
		List<Map> yearList = tablespace.getFiscalYear();
		List<Map> admdivList = tablespace.getAdmdiv();
		String tablePart = tableDTO.getTablepart().toString();
		StringBuffer sb = new StringBuffer();
		// The opening parenthesis is written here and the factory output follows it directly. Any
		// tablepart value outside 0 to 3 raises 11001033.
		if("0".equals(tablePart)){
			//不分区
			return sb.toString(); //返回空，不分区
		}else if("1".equals(tablePart)){
			//省级分区
			sb.append(" partition by list(province) (");
			sb.append(LoadAppidFactory.getPartitionFactory().createSinglePartition(admdivList, "province")) ;
		}else if("2".equals(tablePart)){
			//年分区
			sb.append(" partition by list(year) (");
			sb.append(LoadAppidFactory.getPartitionFactory().createSinglePartition(yearList, "year"));
		}else if("3".equals(tablePart)){
			//省级和年双分区
			sb.append(" partition by list(province)");
			sb.append(" subpartition by list(year) (");
			sb.append(LoadAppidFactory.getPartitionFactory().createDoublePartition(admdivList, yearList));
		}else{
			throw new AppException("11001033","tablepart参数有误");
		}
		return sb.toString();
	}
	/**
	*创建触发器
	*/
	public boolean createTrigger(DicTableDTO tableDTO) throws AppException{
		String tableName = tableDTO.getDbtabname();
		String triggerName = "TR_"+tableName;
		if(DicUtil.checkIsNull(tableName)){
			throw new AppException("11001007","dbtablename为null或空字符串");
		}
		int dataSync = tableDTO.getDataSync();
		int hasTrigger = tableDTO.getHasTrigger();
		// hasTrigger 0 returns true with no DDL. Only 1 builds the trigger; any other value also
		// returns true without doing anything.
		if(hasTrigger==0){
			return true;
		}else if(hasTrigger==1){
			StringBuilder sb = new StringBuilder();
			sb.append("create or replace trigger ");
			sb.append(triggerName);
			sb.append(" before insert or update or delete ON  ");
			sb.append(tableName);
			sb.append(" for each row ");
			sb.append(" begin ");
			sb.append("  if inserting then   ");
			// The four fixed columns are searched in upper case, the form user_tab_columns uses
			// for unquoted names. isContain lower-cases each result before comparing.
			String sql = "select COLUMN_NAME from user_tab_columns where table_name=UPPER('"+tableName+"') and COLUMN_NAME in ('PROVINCE','YEAR','DBVERSION','STATUS')";
			List<Map> fieldList = super.queryForList(sql);
			// On insert, missing year and province values are filled from global_multyear_cz
			// package variables through nvl, so a value given in the row is kept. Each column is
			// handled only if the table actually has it.
			if(isContain(fieldList, "province")&&isContain(fieldList, "year")){
				sb.append("    :new.province:=nvl(:new.province,global_multyear_cz.v_pmdivid);");
				sb.append("    :new.year:=nvl(:new.year,global_multyear_cz.v_pmYear);");
			}else if(isContain(fieldList, "province")){
				sb.append("    :new.province:=nvl(:new.province,global_multyear_cz.v_pmdivid);");
			}else if(isContain(fieldList, "year")){
				sb.append("    :new.year:=nvl(:new.year,global_multyear_cz.v_pmYear);");
			}
			// dbversion is stamped with sysdate on insert, and again on update below, only for
			// tables with dataSync 1.
			if(isContain(fieldList, "dbversion") && 1 == dataSync) {
				sb.append("    :new.dbversion:=sysdate;");
			}
			sb.append("  end if;  ");
			if(isContain(fieldList, "dbversion") && 1 == dataSync){
				sb.append("  if updating then   ");
				sb.append("    :new.dbversion:=sysdate; ");
				sb.append("  end if;  ");
			}

			// With dataSync 1, a physical delete raises error -20001; rows are meant to get status
			// 3 instead, which createNormView hides for the same tables.
			if(isContain(fieldList, "status") && 1 == dataSync){
				sb.append("  if deleting then   ");
				sb.append("    raise_application_error('-20001', '不能直接删除该表的数据，删除该表数据时，请直接将status字段值更新为3');  ");
				sb.append("  end if;  ");
			}
			// The whole body is built on one line with no newlines. The label after end repeats
			// the trigger name.
			sb.append(" end "+triggerName+";");
			logger.info("创建触发器语句："+sb.toString());
			// create or replace overwrites an existing trigger of the same name instead of
			// failing.
			super.execute(sb.toString());
		}
		return true;
	}

	public boolean isContain(List<Map> list,String field){
		// The field argument must be lower case because each COLUMN_NAME is lower-cased before the
		// equals test: the row PROVINCE matches province but never PROVINCE.
		for(int i = 0;i<list.size();i++){
			Map m = list.get(i);
			String str = (String)m.get("COLUMN_NAME");
			String cs = str.toLowerCase();
			if(field.equals(cs)){
				return true;
			}
		}
		return false;
	}
	/**
	*根据触发器名删除对应的数据库触发器
	*/
	public boolean deleteTrigger(String triggerName) throws AppException {
		StringBuffer sb = new StringBuffer();
		// The name is used exactly as passed and existence is not checked here; copyDictable and
		// prepareColumn call hasTrigger first.
		sb.append(" drop trigger ");
		sb.append(triggerName);
		String dataSql =sb.toString();
		logger.info("删除触发器语句："+dataSql);
		super.execute(dataSql);
		return true;
	}
	/**
	 *根据表定义的表名删除对应的数据库表
	 *
	 */
	public boolean deleteTable(DicTableDTO tableDTO) throws AppException {
		StringBuffer sb = new StringBuffer();
		// Only the table named by dbtabname is dropped; the conversion methods point this field at
		// the old table just before calling here.
		sb.append(" drop table ");
		sb.append(tableDTO.getDbtabname());
		//在此不用处理级联
		String dataSql =sb.toString();
		logger.info("删表语句："+dataSql);
		super.execute(dataSql);
		return true;
	}

	/**
	 * 增加字段
	 */
	public boolean addColumn(DicTableDTO tabdto, DicColumnDTO coldto) throws AppException {
		StringBuilder sb = new StringBuilder();
		sb.append("alter table ");
		sb.append(tabdto.getDbtabname());
		sb.append(" add ");
		// Unlike createTable, the name comes from getColumncode and is always double-quoted, so
		// its case is kept exactly. No NOT NULL clause is produced here.
		sb.append(" \""+coldto.getColumncode()+"\" ");
		String datatype = coldto.getDatatype().toString();
		if(DataElementEnum.DE_DATATYPE_CHAR.toString().equals(datatype)){
			sb.append("VARCHAR2" + "(" + coldto.getDatalength() + ")");
		}else if(DataElementEnum.DE_DATATYPE_HCHAR.toString().equals(datatype)){
			sb.append("CHAR" + "(" + coldto.getDatalength() + ")");
		}else if(DataElementEnum.DE_DATATYPE_CLOB.toString().equals(datatype)){
			sb.append("CLOB");
		}else if(DataElementEnum.DE_DATATYPE_NUM.toString().equals(datatype)){
			// As in createTable, scale is appended only when positive: length 10 with scale 3
			// gives NUMBER(10,3).
			String dataLength = String.valueOf(coldto.getDatalength());
			if(coldto.getScale() > 0){
				dataLength = dataLength + "," + coldto.getScale();
			}
			sb.append("NUMBER" + "(" + dataLength + ")");
		}else if(DataElementEnum.DE_DATATYPE_DATE.toString().equals(datatype)){
			sb.append("VARCHAR2(17)");
		}

		// Defaults are quoted for S, D, H and C and written as-is for N.
		if(!DicUtil.checkIsNull(coldto.getDefaultvalue())){
			sb.append(" default ");
			if(coldto.getDatatype().toString().equals("S")||
					coldto.getDatatype().toString().equals("D")||
					coldto.getDatatype().toString().equals("H")
					||coldto.getDatatype().toString().equals("C")
					){
				sb.append(" '"+coldto.getDefaultvalue() + "'");
			}else if(coldto.getDatatype().toString().equals("N")){
				sb.append(coldto.getDefaultvalue());
			}
		}

		String dataSql =sb.toString();
		super.execute(dataSql);

		return true;
	}

	/**
	 * 批量增加字段
	 */
	public boolean addColunms(DicTableDTO tabdto, List<DicColumnDTO> list) throws AppException {
		// Each column is added by its own ALTER TABLE. Because Oracle commits every DDL statement,
		// columns added before a failure stay in the table.
		for (DicColumnDTO coldto : list) {
			StringBuilder sb = new StringBuilder();
			sb.append("alter table ");
			sb.append(tabdto.getDbtabname());
			sb.append(" add ");
			sb.append(coldto.getDbcolumncode()+" ");
			// Only S and D map to varchar2 and N to number, and the length always goes in
			// parentheses with no scale: N with length 10 and default 0 gives add AMT number(10)
			// default 0.
			if(coldto.getDatatype().toString().equals("S")||
					coldto.getDatatype().toString().equals("D"))
			{
				sb.append("varchar2");
			}
			else if(coldto.getDatatype().toString().equals("N"))
			{
				sb.append("number");
			}
			sb.append("(");
			sb.append(coldto.getDatalength());
			sb.append(") ");
			// Any non-null default is added, quoted unless the type is N, so an empty string still
			// produces default ''.
			if(null!=coldto.getDefaultvalue())
			sb.append(" default "+(coldto.getDatatype().toString().equals("N")?coldto.getDefaultvalue():"'"+coldto.getDefaultvalue()+"'"));

			String dataSql =sb.toString();
			super.execute(dataSql);
		}
		return true;
	}


	/**
	 * 删除字段
	 */
	public boolean delColunm(DicTableDTO tabdto, DicColumnDTO coldto) throws AppException {
		StringBuilder sb = new StringBuilder();
		sb.append("alter table ");
		sb.append(tabdto.getDbtabname());
		sb.append(" drop column  ");
		// The quoted name must match the stored case exactly, so a column created unquoted by
		// createTable needs its upper-case name here.
		sb.append("\"" + coldto.getDbcolumncode() + "\"");

		String dataSql =sb.toString();
		super.execute(dataSql);
		return true;
	}



	/**
	 * 更新字段名称
	 */
	public boolean updataColumnName(DicTableDTO tabdto,
			DicColumnDTO oldcoldto, DicColumnDTO newcoldto)
			throws AppException {
		// All three objects and both column codes are validated before any SQL is built, so a
		// failure throws without touching the table.
		if(tabdto==null)
		{
			throw new  DicTableAppException("11001001","DicTableDTO对象为null",tabdto);
		}
		if(newcoldto==null)
		{
			throw new  DicTableAppException("11001004","DicColumnDTO对象为null",newcoldto);
		}
		if(oldcoldto==null)
		{
			throw new  DicTableAppException("11001004","DicColumnDTO对象为null",oldcoldto);
		}
		if(newcoldto.getDbcolumncode()==null || oldcoldto.getDbcolumncode()==null || "".equals(newcoldto.getDbcolumncode().trim()) || "".equals(oldcoldto.getDbcolumncode().trim()))
		{
			throw new  DicTableAppException("11001042","dbcolumncode为null或者为空字符串");
		}
		if(tabdto.getDbtabname()==null || "".equals(tabdto.getDbtabname().trim())){
			throw new  DicTableAppException("11001007","dbtablename为null或空字符串");
		}
		StringBuilder sb = new StringBuilder();
		sb.append("alter table ");
		sb.append(tabdto.getDbtabname());
		sb.append(" rename  column ");
		// Both names are quoted, so the new name keeps its exact case: renaming AMT to amt yields
		// a lower-case column.
		sb.append("\"" + oldcoldto.getDbcolumncode() + "\"");
		sb.append(" to ");
		sb.append("\"" + newcoldto.getDbcolumncode() + "\"");
		String dataSql =sb.toString();
		super.execute(dataSql);
		return true;
	}



	/**
	 * 更新字段长度
	 */
	public boolean updataColumnLen(DicTableDTO tabdto,
			DicColumnDTO coldto)
			throws AppException {
		if(tabdto==null)
			{
			throw new  DicTableAppException("11001001","DicTableDTO对象为null",tabdto);
			}
		if(coldto==null)
		{
			throw new  DicTableAppException("11001004","DicColumnDTO对象为null",coldto);
		}
		if(coldto.getDbcolumncode()==null || "".equals(coldto.getDbcolumncode().trim()))
		{
			throw new  DicTableAppException("11001042","dbcolumncode为null或者为空字符串");
		}
		if(tabdto.getDbtabname()==null || "".equals(tabdto.getDbtabname().trim())){
			throw new  DicTableAppException("11001007","dbtablename为null或空字符串");
		}
		StringBuilder sb = new StringBuilder();
		sb.append("alter table ");
		sb.append(tabdto.getDbtabname());
		sb.append(" modify ");
		sb.append("(");
		sb.append("\"" + coldto.getDbcolumncode() + "\"");
		sb.append(" ");
		// Only varchar2, number and char get a type keyword; any other type emits just the length
		// in parentheses.
		if(DataElementEnum.DE_DATATYPE_CHAR.equals(coldto.getDatatype())){
			sb.append(" varchar2");
		}else if(DataElementEnum.DE_DATATYPE_NUM.equals(coldto.getDatatype())){
			sb.append(" number");
		}else if(DataElementEnum.DE_DATATYPE_HCHAR.equals(coldto.getDatatype())){
			sb.append(" char");
		}
		sb.append("("+coldto.getDatalength());

		// Number columns always get a scale, even zero: length 12 with scale 0 gives modify ("AMT"
		// number(12 ,0)).
		if(DataElementEnum.DE_DATATYPE_NUM.equals(coldto.getDatatype())){
			sb.append(" ,"+coldto.getScale());
		}
		sb.append("))");
		String dataSql =sb.toString();
		super.execute(dataSql);

		return true;
	}

	/**
	 * 更新字段默认值
	 */
	public boolean updateColumnDv(DicTableDTO tabdto, DicColumnDTO coldto)
			throws AppException {
		// A column with no default returns false before any validation, even when tabdto is null.
		// A null coldto skips this test and fails the check below.
		if(coldto!=null && coldto.getDefaultvalue()==null)
			return false;
		if(tabdto==null)
		{
			throw new  DicTableAppException("11001001","DicTableDTO对象为null",tabdto);
		}
		if(coldto==null)
		{
			throw new  DicTableAppException("11001004","DicColumnDTO对象为null",coldto);
		}
		if(coldto.getDbcolumncode()==null || "".equals(coldto.getDbcolumncode().trim()))
		{
			throw new  DicTableAppException("11001042","dbcolumncode为null或者为空字符串");
		}
		if(tabdto.getDbtabname()==null || "".equals(tabdto.getDbtabname().trim())){
			throw new  DicTableAppException("11001007","dbtablename为null或空字符串");
		}
		StringBuilder sb = new StringBuilder();
		sb.append("alter table ");
		sb.append(tabdto.getDbtabname());
		sb.append(" modify ");
		// The column name is not quoted here, unlike in updataColumnLen, so Oracle upper-cases it.
		sb.append(coldto.getDbcolumncode());
		sb.append(" default ");
		// Defaults are quoted for S, D, H and C and written bare for N.
		if(coldto.getDatatype().toString().equals("S")||
			coldto.getDatatype().toString().equals("D")||
			coldto.getDatatype().toString().equals("H")||
			coldto.getDatatype().toString().equals("C")){
			sb.append(" '"+coldto.getDefaultvalue()+"'");
		}else if(coldto.getDatatype().toString().equals("N")){
			sb.append(coldto.getDefaultvalue());
		}

		String dataSql =sb.toString();
		super.execute(dataSql);
		return true;
	}

	/**
	 * 修改字段类型
	 */
	public boolean updateColType(DicTableDTO tabdto, DicColumnDTO coldto)
			throws AppException {
		if(tabdto==null)
		{
			throw new  DicTableAppException("11001001","DicTableDTO对象为null",tabdto);
		}
		if(coldto==null)
		{
			throw new  DicTableAppException("11001004","DicColumnDTO对象为null",coldto);
		}
		if(coldto.getDbcolumncode()==null || "".equals(coldto.getDbcolumncode().trim()))
		{
			throw new  DicTableAppException("11001042","dbcolumncode为null或者为空字符串");
		}
		if(tabdto.getDbtabname()==null || "".equals(tabdto.getDbtabname().trim())){
			throw new  DicTableAppException("11001007","dbtablename为null或空字符串");
		}
		StringBuilder sb = new StringBuilder();
		sb.append("alter table ");
		sb.append(tabdto.getDbtabname());
		sb.append(" modify ");
		sb.append(coldto.getDbcolumncode());
		if(DataElementEnum.DE_DATATYPE_CHAR.equals(coldto.getDatatype())){
			sb.append(" varchar2");
		}else if(DataElementEnum.DE_DATATYPE_NUM.equals(coldto.getDatatype())){
			sb.append(" number");
		}else if(DataElementEnum.DE_DATATYPE_HCHAR.equals(coldto.getDatatype())){
			sb.append(" char");
		}
		// Only the length is written, with no scale: a number column of length 8 becomes number(
		// 8).
		sb.append("(");
		sb.append(" "+coldto.getDatalength());
		sb.append(")");
		String dataSql =sb.toString();
		super.execute(dataSql);
		return true;
	}

	/**
	 *根据表定义的表名生成对应的数据库表视图
	 * 创建年度、省为条件的普通视图
	 */
	@SuppressWarnings("unchecked")
	public boolean createNormView(DicTableDTO tableDTO, Collection<DicColumnDTO> list) throws AppException {
		//视图名由viewtablename生成，为空时使用tablecode
		if(DicUtil.checkIsNull(tableDTO)){
			throw new DicTableAppException("11001001","DicTableDTO对象为null",tableDTO);
		}

		String tableName = tableDTO.getDbtabname();
		String viewName = tableDTO.getViewtablename();
		int dataSync = tableDTO.getDataSync();
		if(DicUtil.checkIsNull(tableName)){
			throw new DicTableAppException("11001007","dbtablename为null或空字符串");
		}
		// An empty viewtablename falls back to tablecode; creation fails only when both are empty.
		if(DicUtil.checkIsNull(viewName)){
			viewName = tableDTO.getTablecode();
			if(DicUtil.checkIsNull(viewName)){
				throw new DicTableAppException("11001002","tablecode为空或空字符串");
			}
		}
		StringBuffer sb = new StringBuffer();
		sb.append(" create or replace view ");
		sb.append(viewName);
		sb.append(" as select ");
		sb.append(" * ");
		sb.append(" from ");
		sb.append(tableName+" t ");

		// The partition type picks the filter: province, year, both, or none for NOPATITION. Any
		// other value, null included, throws before the statement runs, because equals on an enum
		// constant returns false for null.
		if(TablePartEnum.PROVINCESINGLEPATITION.equals(tableDTO.getTablepart())){
			//按省建分区
			sb.append(" where province = GLOBAL_MULTYEAR_CZ.SECU_F_GLOBAL_PARM('DIVID') ");
		}else if(TablePartEnum.YEARSINGLEPATITION.equals(tableDTO.getTablepart())){
			//按年建分区
			sb.append(" where year= global_multyear_cz.Secu_f_GLOBAL_PARM('YEAR') ");
		}else if(TablePartEnum.DOUBLEPATITION.equals(tableDTO.getTablepart())){
			//按省、年建分区
			sb.append(" where province = GLOBAL_MULTYEAR_CZ.SECU_F_GLOBAL_PARM('DIVID')  ");
			sb.append(" and YEAR= global_multyear_cz.Secu_f_GLOBAL_PARM('YEAR') ");
		}else if(!TablePartEnum.NOPATITION.equals(tableDTO.getTablepart())){
			throw new  DicTableAppException("11001033","tablepart参数有误");
		}
		// For synced tables the status filter starts with where when no partition filter exists
		// and with and otherwise, so rows with status 3 drop out of the view.
		if(dataSync == 1){
			//如果同步，过滤掉已经逻辑删除的数据
			if(TablePartEnum.NOPATITION.equals(tableDTO.getTablepart())){
				sb.append(" where t.status !='3' ");
			}else
				sb.append(" and t.status !='3' ");
		}

		String dataSql =sb.toString();
		logger.info("创建视图语句："+dataSql);
		// create or replace lets this run again after a conversion without dropping the view
		// first.
		super.execute(dataSql);
		return true;
	}


	/**
	 * 创建视图
	 */
	public boolean createView(DicTableDTO tableDTO, Collection<DicColumnDTO> list) throws AppException {
		throw new AppException("此方法暂时作废", "此方法暂时作废");
	}

	//判断要素视图表中是否包含字段信息
	private boolean isContainsColumncode(DicTableDTO dicTableDTO,String columncode) throws AppException{
		// Codes are matched ignoring case, so AMT and amt count as the same column.
		Collection<DicColumnDTO> colList = dicTableDTO.getListCol();
		for (Iterator iterator = colList.iterator(); iterator.hasNext();) {
			DicColumnDTO dicColumnDTO = (DicColumnDTO) iterator.next();
			if(columncode.equalsIgnoreCase(dicColumnDTO.getColumncode())){
				return true;
			}
		}
		return false;
	}

	/**
	 * 删除视图
	 */
	public boolean deleteView(DicTableDTO tableDTO) throws AppException {
		if(DicUtil.checkIsNull(tableDTO)){
			throw new DicTableAppException("11001001","DicTableDTO对象为null",tableDTO);
		}
		// Unlike createNormView, there is no fallback to tablecode, and an empty viewtablename is
		// rejected.
		if(DicUtil.checkIsNull(tableDTO.getViewtablename())){
			throw new DicTableAppException("11001008","viewtablename为null或为空字符串");
		}
		StringBuilder sb = new StringBuilder();
		sb.append(" drop view ");
		sb.append(tableDTO.getViewtablename());
		String dataSql =sb.toString();
		logger.info("删除视图语句："+dataSql);
		super.execute(dataSql);
		return true;
	}

	/**
	 * 配置年、省
	 */
	public boolean setPartitionConditions(String year, String province) throws AppException {
		if(DicUtil.checkIsNull(year)){
			throw new DicTableAppException("11001043","year为null或者为空字符串");
		}
		if(DicUtil.checkIsNull(province)){
			throw new DicTableAppException("11001044","province为null或者为空字符串");
		}
		StringBuilder sb = new StringBuilder();
		// Only the function call matters here; no result is read. The arguments are an empty
		// string, province, year and an empty string, as in ('','p','y',''). The view filters in
		// createNormView read their values through the same package.
		sb.append("select global_multyear_cz.Secu_f_GLOBAL_SetPARM(");
		sb.append("'");
		sb.append("',");
		sb.append("'");
		if (province != null && !"".equals(province.trim())) {
			sb.append(province);
		}
		sb.append("',");
		sb.append("'");
		if (year != null && !"".equals(year.trim())) {
			sb.append(year);
		}
		sb.append("',");
		sb.append("'");
		sb.append("'");
		sb.append(")  from dual ");
		String dataSql =sb.toString();
		logger.info("赋值语句："+dataSql);
		super.execute(dataSql);
		return true;
	}

	/**
	 * Builds the same call as the two-argument form in one string and adds
	 * secu_f_global_setacctsystype to the same select; a null acctsystype is passed as an empty
	 * string.
	 */
	@Override
	public boolean setPartitionConditions(String year, String province,
			String acctsystype) throws AppException {
		if(DicUtil.checkIsNull(year)){
			throw new DicTableAppException("11001043","year为null或者为空字符串");
		}
		if(DicUtil.checkIsNull(province)){
			throw new DicTableAppException("11001044","province为null或者为空字符串");
		}
		if(acctsystype==null)
		{
			acctsystype="";
		}
		String dataSql = "select global_multyear_cz.Secu_f_GLOBAL_SetPARM('','"+province+"','"+year+"','') " +
				",global_multyear_cz.secu_f_global_setacctsystype('"+acctsystype+"')   from dual ";
		logger.info("赋值语句："+dataSql);
		super.execute(dataSql);
		return true;
	}

	/**
	 *创建索引
	 */
	public boolean createIndex(DicTableDTO tableDTO, List<String> columnCodes)
	throws AppException {
		if(DicUtil.checkIsNull(tableDTO)){
			throw new DicTableAppException("11001001","DicTableDTO对象为null");
		}
		// The index name comes from the DTO, which moveIndex sets before each call.
		String indexName = tableDTO.getIndexName();
		String tableName = tableDTO.getDbtabname();
		if(DicUtil.checkIsNull(indexName)){
			throw new DicTableAppException("11001038","indexname为空或null");
		}
		if(DicUtil.checkIsNull(tableName)){
			throw new DicTableAppException("11001029","tableName为null或空字符串");
		}
		if(DicUtil.checkIsNull(columnCodes)){
			throw new DicTableAppException("11001034","columnCode为空或null");
		}
		StringBuffer sb = new StringBuffer();
		sb.append("create index ");
		sb.append(indexName);
		sb.append(" on ");
		sb.append(tableName);
		sb.append("(");
		// Columns are joined with commas and the trailing comma is removed: [A, B] gives create
		// index IDX on T(A,B).
		for (int i = 0; i < columnCodes.size(); i++) {
			sb.append(columnCodes.get(i));
			sb.append(",");
		}
		sb.deleteCharAt(sb.length()-1);
		sb.append(")");
		String dataSql =sb.toString();
		logger.info("创建索引语句："+dataSql);
		super.execute(dataSql);
		return true;
	}

	/**
	 *创建唯一索引.
	 */
	public boolean createUniqueIndex(DicTableDTO tableDTO, List<String> columnCodes)
	throws AppException {
		if(DicUtil.checkIsNull(tableDTO)){
			throw new DicTableAppException("11001001","DicTableDTO对象为null");
		}
		String indexName = tableDTO.getIndexName();
		String tableName = tableDTO.getDbtabname();
		if(DicUtil.checkIsNull(indexName)){
			throw new DicTableAppException("11001038","indexname为空或null");
		}
		if(DicUtil.checkIsNull(tableName)){
			throw new DicTableAppException("11001029","tableName为null或空字符串");
		}
		if(DicUtil.checkIsNull(columnCodes)){
			throw new DicTableAppException("11001034","columnCode为空或null");
		}
		StringBuffer sb = new StringBuffer();
		sb.append("create unique index ");
		sb.append(indexName);
		sb.append(" on ");
		sb.append(tableName);
		sb.append("(");
		// Built the same way as createIndex plus the unique keyword; Oracle rejects the statement
		// when the table already holds duplicate key values.
		for (int i = 0; i < columnCodes.size(); i++) {
			sb.append(columnCodes.get(i));
			sb.append(",");
		}
		sb.deleteCharAt(sb.length()-1);
		sb.append(")");
		String dataSql =sb.toString();
		logger.info("创建索引语句："+dataSql);
		super.execute(dataSql);
		return true;
	}

	/**
	 *删除索引
	 */
	public boolean deleteIndex(String indexName) throws AppException {
		// Only the name is needed, because Oracle index names are unique within a schema.
		if(DicUtil.checkIsNull(indexName)){
			throw new DicTableAppException("11001038","indexname为空或null");
		}
		StringBuffer sb = new StringBuffer();
		sb.append("drop index "+indexName);
		super.execute(sb.toString());
		return true;
	}

	/**
	 *改变分区（增加）
	 */
	public boolean addPartition(String tableName, String year, String province, String tableSpace, String tablePart) throws AppException {
		if(DicUtil.checkIsNull(tableName)){
			throw new AppException("11001029","tableName为null或空字符串");
		}
		if(DicUtil.checkIsNull(tableSpace)){
			throw new AppException("11001030","tablepart为null或空字符串");
		}
		if(DicUtil.checkIsNull(year)){
			throw new DicTableAppException("11001043","year为null或者为空字符串");
		}
		if(DicUtil.checkIsNull(province)){
			throw new DicTableAppException("11001044","province为null或者为空字符串");
		}
		StringBuffer sb = new StringBuffer();

		// Codes 1 and 2 both call addSinglePartition and pass tablePart along; the returned text
		// is executed as is.
		if("1".equals(tablePart)){
			//按省建分区
			sb.append(LoadAppidFactory.getPartitionFactory().addSinglePartition(tableName, year, province, tableSpace, tablePart));
		}else if("2".equals(tablePart)){
			//按年建分区
			sb.append(LoadAppidFactory.getPartitionFactory().addSinglePartition(tableName, year, province, tableSpace, tablePart));
		}
		if("3".equals(tablePart)){
			//按年和省建双分区
			//需要有年和省分区字段
			if(DicUtil.checkIsNull(province) || DicUtil.checkIsNull(year)){
				throw new AppException("11001035","year或province分区字段为空");
			}
			// For composite partitioning, the count of existing partitions named P plus the
			// province is passed to addDoublePartition.
			String sql  = "select count(1) from user_tab_partitions where table_name=upper('"+tableName+"') and partition_name=upper('P"+province+"')";
			logger.info("查询语句"+sql);
			int pnum = super.queryForInt(sql);
			sb.append(LoadAppidFactory.getPartitionFactory().addDoublePartition(tableName, year, province, tableSpace, pnum));
		}
		String dataSql =sb.toString();
		logger.info("增加表分区语句："+dataSql);
		super.execute(dataSql);
		return true;
	}

	/**
	 *改变分区（删除）
	 */
	public boolean deletePartition(String tableName, String year, String province, String flag, String tablePart) throws AppException {
		StringBuilder sb = new StringBuilder();
		// Partitions are named P plus the province or Y plus the year; for province 11 this gives
		// alter table T drop partition P11.
		if(TablePartEnum.PROVINCESINGLEPATITION.toString().equals(tablePart)){

			sb.append("alter table "+ tableName +" drop partition "+"P"+province);
		}else if(TablePartEnum.YEARSINGLEPATITION.toString().equals(tablePart)){
			sb.append("alter table "+ tableName +" drop partition "+"Y"+year);
		}else if(TablePartEnum.DOUBLEPATITION.toString().equals(tablePart)){
			//需要flag标识来删除某一年或者是删除某一省。
			if(!TablePartEnum.NOPATITION.toString().equals(flag)&&!TablePartEnum.PROVINCESINGLEPATITION.toString().equals(flag)){
				throw new AppException("11001036","flag参数有误");
			}
			// Flag NOPATITION drops only the subpartition P<province>_Y<year>, while flag
			// PROVINCESINGLEPATITION drops the whole province partition with all its
			// subpartitions. Any other flag was rejected above.
			if(TablePartEnum.NOPATITION.toString().equals(flag)){
				sb.append("alter table "+ tableName +" drop subpartition "+"P"+province+"_Y"+year);
			}else{
				//删除省
				sb.append("alter table "+ tableName +" drop partition "+"P"+province);
			}
		}else{
			throw new  DicTableAppException("11001033","tablepart参数有误");
		}

		String dataSql = sb.toString();
		logger.info("删除表分区语句："+dataSql);
		super.execute(dataSql);
		return true;
	}

	/**
	 *表转换：物理表转换成DTO的过程
	 */
	public boolean tableConvert(DicTableDTO tableDTO) throws AppException {
		if(DicUtil.checkIsNull(tableDTO)){
			throw new DicTableAppException("11001001","DicTableDTO对象为null");
		}
		// Only checks that the upper-cased table has columns in user_tab_cols and that its name
		// length is within the limit. No DDL runs, and true means both checks passed.
		String tableName = tableDTO.getDbtabname().toUpperCase();
		if(DicUtil.checkIsNull(tableName)){
			throw new AppException("11001029","tableName为null或空字符串");
		}
		String sql = "select count(1) from user_tab_cols where table_name=upper('"+tableName+"')";
		int result = super.queryForInt(sql);
		if(result==0){
			throw new	DicTableAppException("11001037","物理表不存在");
		}
		// Names longer than 25 characters are rejected.
		if(tableName.length() > 25) {
			//ORACLE表名不能超过30
			throw  new DicTableAppException("11001031", "tableName长度超过27");
		}
		return true;
	}

	/**
	 //处理分区表->无分区表
	 */
	public boolean patitionToNotPatition(DicTableDTO tableDTO,String tableName) throws AppException {
		if(DicUtil.checkIsNull(tableDTO)){
			throw new DicTableAppException("11001001","DicTableDTO对象为null",tableDTO);
		}
		// The DTO's dbtabname is the target table and the tableName argument the source.
		String newTableName = tableDTO.getDbtabname();
		String tableCode = tableDTO.getTablecode();
		String sql = "";
		int result;
		int tableresult;
		if(DicUtil.checkIsNull(newTableName)){
			throw new DicTableAppException("11001007","dbtablename为null或空字符串");
		}
		if(DicUtil.checkIsNull(tableCode)){
			throw new DicTableAppException("11001002","tablecode为空或空字符串");
		}
		sql = "select count(1) from user_tab_cols where table_name=upper('"+tableName+"')";
		result = super.queryForInt(sql);
		if(result==0){
			throw new	DicTableAppException("11001037","物理表不存在");
		}

		sql = "select count(1) from user_tables t where t.table_name ='"+newTableName+"'";
		tableresult = super.queryForInt(sql);
		if(tableresult!=0){
			throw new DicTableAppException("11001012","该表在数据库中已存在");
		}
		// create table as select with the false condition 1=2 copies the column definitions but no
		// rows, and with no partition clause the new table is not partitioned.
		sql = "create table "+newTableName+" as select * from "+tableName+" where 1=2";
		super.execute(sql);

		//索引和主键数据的转移
		String tablepk = this.getPrimaryKey(tableName);
		// moveIndex and the later setDbtabname calls change the DTO's table and index names, so
		// they work on a clone rather than the caller's object.
		tableDTO = (DicTableDTO) tableDTO.clone();
		// The key column is read before this call because moveIndex drops the source's primary key
		// together with its index. Each index is dropped on the source first, which lets it be
		// recreated under the same name on the empty target.
		moveIndex(tableDTO, tableName, newTableName);
		if(tablepk!=null){
			// setPrimaryKey finds the index that moveIndex recreated on the key column and reuses
			// its name for the constraint.
			this.setPrimaryKey(newTableName,tablepk);
		}

		// select * works here because the target was created from the source and so has the same
		// column order.
		sql = "insert into "+newTableName+" select * from "+tableName;
		super.execute(sql);
		tableDTO.setHasTrigger(1);
		// The trigger is created after the copy, so it does not fire for the copied rows. The
		// source is dropped last, only after every earlier step succeeded.
		this.createTrigger(tableDTO);

		tableDTO.setDbtabname(tableName);
		this.deleteTable(tableDTO);
		return true;
	}

	//创建主键
	@SuppressWarnings("unchecked")
	public void setPrimaryKey(String tableName, String columnName) throws DicTableAppException {
		if(DicUtil.checkIsNull(tableName)){
			throw new DicTableAppException("11001007","dbtablename为null或空字符串");
		}
		if(DicUtil.checkIsNull(columnName)){
			throw new DicTableAppException("11001082","主键对应的列字段为空或者空字符串");
		}
		String tablepkName = null;
		//获取该列上的索引名作为主键约束名
		String sql = "select index_name,column_name from user_ind_columns where table_name=upper('"+tableName+"') order by index_name";
		List<Map> sqlResult = super.queryForList(sql);
		int len = sqlResult.size();
		for(int i = 0;i<len;i++){
			Map m = sqlResult.get(i);
			String indexcolumn = (String)m.get("column_name");
			if (indexcolumn.equals(columnName)){
				tablepkName = (String)m.get("index_name");
			}
		}
		if(tablepkName == null){
			//如果在表上没有索引，则用默认的表名拼写
			//主键名默认为PK_表名_key,长度长的截掉
			if(tableName.length() > 23){
				tablepkName = "PK_"+tableName.substring(0,23)+"_KEY";
			}else{
				tablepkName = "PK_"+tableName+"_KEY";
			}
		}
		sql = "alter table "+tableName+" add constraint "+tablepkName+" primary key("+columnName+")";
		super.execute(sql);
	}

	//获取主键——对应的列字段
	@SuppressWarnings("unchecked")
	public String getPrimaryKey(String tablename) throws DicTableAppException {
		if(DicUtil.checkIsNull(tablename)){
			throw new DicTableAppException("11001007","dbtablename为null或空字符串");
		}
		// Only the first row is read, so a composite key yields a single column, and null means
		// the table has no primary key.
		String sql = "SELECT A.COLUMN_NAME AS TABLEPK FROM ALL_CONS_COLUMNS A," +
		  	" ALL_CONSTRAINTS B WHERE A.CONSTRAINT_NAME = B.CONSTRAINT_NAME " +
		  	"and b.table_name = upper('"+tablename +"') "+
		  	"and constraint_type = 'P'";
		List<Map> tablekeyList = super.queryForList(sql);
		String primaryKey = null;
		if(tablekeyList.size() > 0){
			primaryKey = (String)tablekeyList.get(0).get("tablepk");
		}
		return primaryKey;
	}

	//重命名表
	public boolean renameTableName(String tablename,String newTablename){
		// Issued directly, with neither name checked beforehand.
		String sql = " rename "+tablename+" to "+newTablename;
		this.execute(sql);
		return true;
	}

	//处理分区表->分区表(非临时表)
	@SuppressWarnings("unchecked")
	public boolean patitionToPatition(DicTableDTO tableDTO,String tableName) throws AppException {
		if(DicUtil.checkIsNull(tableDTO)){
			throw new DicTableAppException("11001001","DicTableDTO对象为null",tableDTO);
		}
		String newTableName = tableDTO.getDbtabname();
		String tableCode = tableDTO.getTablecode();
		String sql = "";
		int result;
		int count;
		if(DicUtil.checkIsNull(tableName)){
			throw new DicTableAppException("11001007","dbtablename为null或空字符串");
		}
		if(DicUtil.checkIsNull(tableCode)){
			throw new DicTableAppException("11001002","tablecode为空或空字符串");
		}
		sql = "select count(1) from user_tab_cols where table_name=upper('"+tableName+"')";
		result = super.queryForInt(sql);
		if(result==0){
			throw new	DicTableAppException("11001037","物理表不存在");
		}

		List<DicColumnDTO> columnList = new ArrayList<DicColumnDTO>();
		// getDataType maps each Oracle type, and unknown types become null, which createTable
		// rejects with 11001009 before creating anything. The reserved status, year, province and
		// dbversion columns are skipped before that check.
		sql = "select column_name,data_type,to_char(data_length) data_length,to_char(nvl(data_scale,0)) data_scale,decode(nullable,'Y',0,'N',1) nullable from user_tab_columns where table_name=UPPER('"+tableName+"')";
		List<Map> sqlResult = super.queryForList(sql);
		StringBuffer sb = new StringBuffer();
		for(int i = 0 ; i<sqlResult.size() ; i++){
			DicColumnDTO columnDTO = new DicColumnDTO();
			Map m = sqlResult.get(i);
			// The comma list gathers every column, including the reserved ones that createTable
			// re-adds itself, so the insert below copies their values too.
			sb.append((String)m.get("column_name")).append(",");
			columnDTO.setColumncode((String)m.get("column_name"));
			columnDTO.setDbcolumncode((String)m.get("column_name"));
			columnDTO.setDatalength(Integer.parseInt((String)m.get("data_length")));
			columnDTO.setScale(Integer.parseInt((String)m.get("data_scale")));
			columnDTO.hasNullable(true);
			columnDTO.setDatatype(this.getDataType((String)m.get("data_type")));
			columnList.add(columnDTO);
		}
		tableDTO = (DicTableDTO) tableDTO.clone();
		sql = "select count(1) from user_tables where table_name=upper('"+newTableName+"')";
		count = super.queryForInt(sql);
		if(count != 0){
			throw new AppException("11001012","该表在数据库中已存在");
		}
		// createTable adds the partition clause from the clone's tablepart, so the target's layout
		// comes from the DTO while its columns come from the source.
		this.createTable(tableDTO, columnList);

		//索引和主键数据的转移
		String tablepk = this.getPrimaryKey(tableName);
		// Runs after the key column has been read, since it drops the source's primary key along
		// with its index.
		moveIndex(tableDTO, tableName, newTableName); //索引
		if(tablepk!=null){
			this.setPrimaryKey(newTableName,tablepk);
		}

		// deleteCharAt runs while the first half of the string is built, so both uses see the
		// trimmed list: columns A,B,C give insert into NEW(A,B,C) select A,B,C from OLD.
		sql = "insert into "+newTableName+"("+sb.deleteCharAt(sb.length()-1)+") select "+ sb.toString()+" from "+tableName ;
		super.execute(sql);

		tableDTO.setDbtabname(tableName);
		this.deleteTable(tableDTO);

		tableDTO.setDbtabname(newTableName);
		// The trigger is added only after the old table is dropped and the DTO points back at the
		// new table.
		tableDTO.setHasTrigger(1);
		this.createTrigger(tableDTO); //创建触发器
		return true;
	}

	//根据物理表字段创建普通视图
	public boolean createViewForpatitionToPatition(DicTableDTO tableDTO,String tableName) throws AppException{
		// The tableName argument is used only to read the columns; createNormView builds the view
		// over the DTO's dbtabname.
		tableDTO.getDbtabname();
		List<DicColumnDTO> columnList = new ArrayList<DicColumnDTO>();

		String sql = "select column_name,data_type,to_char(data_length) data_length,to_char(nvl(data_scale,0)) data_scale,decode(nullable,'Y',0,'N',1) nullable from user_tab_columns where table_name=UPPER('"+tableName+"')";
		List<Map> sqlResult = super.queryForList(sql);
		for(int i = 0 ; i<sqlResult.size() ; i++){
			DicColumnDTO columnDTO = new DicColumnDTO();
			Map m = sqlResult.get(i);
			columnDTO.setColumncode((String)m.get("column_name"));
			columnDTO.setDbcolumncode((String)m.get("column_name"));
			columnDTO.setDatalength(Integer.parseInt((String)m.get("data_length")));
			columnDTO.setScale(Integer.parseInt((String)m.get("data_scale")));
			columnDTO.hasNullable(true);
			columnDTO.setDatatype(this.getDataType((String)m.get("data_type")));
			columnList.add(columnDTO);
		}
		this.createNormView(tableDTO, columnList);
		return true;
	}

	//处理无分区表->分区表
	@SuppressWarnings("unchecked")
	public boolean notPatitionToPatition(DicTableDTO tableDTO, String tableName) throws AppException {
		if(DicUtil.checkIsNull(tableDTO)){
			throw new DicTableAppException("11001001","DicTableDTO对象为null",tableDTO);
		}
		String newTableName = tableDTO.getDbtabname();
		String tableCode = tableDTO.getTablecode();
		String sql = "";
		int result;
		int count;
		if(DicUtil.checkIsNull(tableName)){
			throw new DicTableAppException("11001007","dbtablename为null或空字符串");
		}
		if(DicUtil.checkIsNull(tableCode)){
			throw new DicTableAppException("11001002","tablecode为空或空字符串");
		}
		sql = "select count(1) from user_tab_cols where table_name=upper('"+tableName+"')";
		result = super.queryForInt(sql);
		if(result==0){
			throw new	DicTableAppException("11001037","物理表不存在");
		}

		List<DicColumnDTO> columnList = new ArrayList<DicColumnDTO>();
		sql = "select column_name,data_type,to_char(data_length) data_length,to_char(nvl(data_scale,0)) data_scale,decode(nullable,'Y',0,'N',1) nullable from user_tab_columns where table_name=UPPER('"+tableName+"')";
		List<Map> sqlResult = super.queryForList(sql);
		StringBuffer sb = new StringBuffer();
		for(int i = 0 ; i<sqlResult.size() ; i++){
			DicColumnDTO columnDTO = new DicColumnDTO();
			Map m = sqlResult.get(i);
			sb.append((String)m.get("column_name")).append(",");
			columnDTO.setColumncode((String)m.get("column_name"));
			columnDTO.setDbcolumncode((String)m.get("column_name"));
			columnDTO.setDatalength(Integer.parseInt((String)m.get("data_length")));
			columnDTO.setScale(Integer.parseInt((String)m.get("data_scale")));
			columnDTO.hasNullable(true);
			columnDTO.setDatatype(this.getDataType((String)m.get("data_type")));
			columnList.add(columnDTO);
		}
		tableDTO = (DicTableDTO) tableDTO.clone();

		String repeatTab = null; //表名出现重复时临时使用
		sql = "select count(1) from user_tables where table_name=upper('"+newTableName+"')";
		count = super.queryForInt(sql);
		// If the target name is taken, the existing table is renamed to name_tp so the new one can
		// be created. That renamed table is dropped at the very end, after the view and trigger
		// exist.
		if(count != 0){
			//新表名已存在，先将已有表重命名
			repeatTab = newTableName+"_tp";
			sql = "alter table "+ newTableName +" rename to "+repeatTab;
			super.execute(sql);
		}
		this.createTable(tableDTO, columnList);

		//索引和主键数据的转移
		String tablepk = this.getPrimaryKey(tableName);
		// Runs after the source's key column has been read, because it drops the source's primary
		// key together with its index.
		moveIndex(tableDTO, tableName, newTableName);
		if(tablepk!=null){
			this.setPrimaryKey(newTableName,tablepk);
		}

		sql = "insert into "+newTableName+"("+sb.deleteCharAt(sb.length()-1)+") select "+ sb.toString()+" from "+tableName ;
		super.execute(sql);

		tableDTO.setDbtabname(tableName);
		this.deleteTable(tableDTO);

		tableDTO.setDbtabname(newTableName);
		// Unlike patitionToPatition, this path also creates the filtered view over the new table,
		// before the trigger.
		this.createNormView(tableDTO, columnList);

		tableDTO.setHasTrigger(1);
		this.createTrigger(tableDTO);

		// count still holds the earlier existence result, so the _tp table is dropped only when it
		// was created above.
		if(count != 0){
			tableDTO.setDbtabname(repeatTab);
			this.deleteTable(tableDTO);
		}
		return true;
	}

	//当字段类型名不同时，需要进行转换成数据库统一类型名进行对比判断
	public DataElementEnum getDataType(String dataType) throws AppException{
		// TIMESTAMP(6), the dbversion type that createTable writes, maps to the character type,
		// and DATE maps to the date type; any other name returns null.
		if("VARCHAR2".equals(dataType)||"TIMESTAMP(6)".equals(dataType)){
			return DataElementEnum.DE_DATATYPE_CHAR;
		}else if("DATE".equals(dataType)){
			return DataElementEnum.DE_DATATYPE_DATE;
		}else if("NUMBER".equals(dataType)){
			return DataElementEnum.DE_DATATYPE_NUM;
		}else if("CLOB".equals(dataType)){
			return DataElementEnum.DE_DATATYPE_CLOB;
		}else if("CHAR".equals(dataType)){
			return DataElementEnum.DE_DATATYPE_HCHAR;
		}else{
			return null;
		}
	}

	//删除索引,并且获取表的所有索引
	@SuppressWarnings("unchecked")
	public List deleteIndex(DicTableDTO tableDTO,String tableName) throws AppException{
		if(DicUtil.checkIsNull(tableDTO)){
			throw new DicTableAppException("11001001","DicTableDTO对象为null",tableDTO);
		}
		List<String> columnCodes = new ArrayList<String>();
		String lastIndexName = null;
		// Rows are ordered by index_name, so each index's columns are contiguous. An index is
		// dropped when the name changes, and the last one after the final row.
		String sql = "select index_name,column_name from user_ind_columns where table_name=upper('"+tableName+"') order by index_name";
		List<Map> sqlResult = super.queryForList(sql);

		sql = "SELECT A.COLUMN_NAME AS TABLEPK FROM ALL_CONS_COLUMNS A," +
		" ALL_CONSTRAINTS B WHERE A.CONSTRAINT_NAME = B.CONSTRAINT_NAME " +
		"and b.table_name = '"+tableName +"' "+
		"and constraint_type = 'P'";
		List<Map> tablekeylist = super.queryForList(sql);
		String tablekey = null;
		if(tablekeylist.size() > 0){
			tablekey = (String)tablekeylist.get(0).get("tablepk");
		}


		int len = sqlResult.size();
		for(int i = 0;i<len;i++){
			Map m = sqlResult.get(i);
			//如果上次到这次的索引名改变了则进入删除索引部分
			if(!((String)m.get("index_name")).equals(lastIndexName)){
				//第一个字段不在此处删除索引
				//当表中已经存在主键时，此时获取的索引中必然存在主键，此时不能用drop index命令删除索引
				//因为无法删除主键。
				if(!(i==0)){
					// The previous index is dropped as a primary key only when its last listed
					// column equals the key column. With rows (I1,A), (I1,B), (PK1,ID) and key ID,
					// I1 is dropped at the third row, and the key after that final row.
					if(!DicUtil.checkIsNull(tablekey)){
						if(tablekey.equals((String)sqlResult.get(i-1).get("column_name")))
						{
							// The constraint and its index go together because Oracle refuses drop
							// index on an index that enforces a primary key.
							sql = "ALTER TABLE "+tableName+" DROP PRIMARY KEY DROP INDEX";
							super.execute(sql);
						}else{
							sql = "drop index "+lastIndexName;
							super.execute(sql);
						}
					}else{
						sql = "drop index "+lastIndexName;
						super.execute(sql);
					}
				}
			}
			columnCodes.add((String)m.get("column_name"));

			lastIndexName = (String)m.get("index_name");
			if(i==len-1){
				if(!DicUtil.checkIsNull(tablekey)){
					if(tablekey.equals((String)m.get("column_name")))
					{
						sql = "ALTER TABLE "+tableName+" DROP PRIMARY KEY DROP INDEX";
						super.execute(sql);
					}else{
						sql = "drop index "+lastIndexName;
						super.execute(sql);
					}
				}else{
					sql = "drop index "+lastIndexName;
					super.execute(sql);
				}
			}
		}
		// Returns the index rows as read before any drop, so callers keep the list of what was
		// removed.
		return sqlResult;
	}

//迁移索引
	@SuppressWarnings("unchecked")
	public void moveIndex(DicTableDTO tableDTO,String tableName,String newTableName) throws AppException{
		if(DicUtil.checkIsNull(tableDTO)){
			throw new DicTableAppException("11001001","DicTableDTO对象为null",tableDTO);
		}
		List<String> columnCodes = new ArrayList<String>();
		String lastIndexName = null;
		// Walks the same ordered index rows as deleteIndex. After each index is dropped on the old
		// table, it is recreated under the same name on newTableName with the columns gathered for
		// it.
		String sql = "select index_name,column_name from user_ind_columns where table_name=upper('"+tableName+"') order by index_name";
		List<Map> sqlResult = super.queryForList(sql);
		sql = "SELECT A.COLUMN_NAME AS TABLEPK FROM ALL_CONS_COLUMNS A," +
		" ALL_CONSTRAINTS B WHERE A.CONSTRAINT_NAME = B.CONSTRAINT_NAME " +
		"and b.table_name = '"+tableName +"' "+
		"and constraint_type = 'P'";
		List<Map> tablekeylist = super.queryForList(sql);
		String tablekey = null;
		if(tablekeylist.size() > 0){
			tablekey = (String)tablekeylist.get(0).get("tablepk");
		}
		int len = sqlResult.size();
		for(int i = 0;i<len;i++){
			Map m = sqlResult.get(i);
			//如果上次到这次的索引名改变了则进入创建索引部分
			if(!((String)m.get("index_name")).equals(lastIndexName)){
				//第一个字段不创建索引，上次的索引名置为空
				if(!(i==0)){
					// The passed DTO's table and index names are overwritten for createIndex, so
					// callers pass a clone.
					tableDTO.setDbtabname(newTableName);
					tableDTO.setIndexName(lastIndexName);
					if(!DicUtil.checkIsNull(tablekey)){
						if(tablekey.equals((String)sqlResult.get(i-1).get("column_name")))
						{
							sql = "ALTER TABLE "+tableName+" DROP PRIMARY KEY DROP INDEX";
							super.execute(sql);
						}else{
							sql = "drop index "+lastIndexName;
							super.execute(sql);
						}
					}else{
						sql = "drop index "+lastIndexName;
						super.execute(sql);
					}
					// A fresh list starts after each index so columns never carry into the next
					// one. A primary-key index comes back as a plain index, and setPrimaryKey adds
					// the constraint afterwards.
					this.createIndex(tableDTO, columnCodes);
					columnCodes = new ArrayList();
				}
			}
			columnCodes.add((String)m.get("column_name"));

			lastIndexName = (String)m.get("index_name");
			// The final row closes the last group, since no later name change will; a table
			// without indexes skips the loop entirely.
			if(i==len-1){
				tableDTO.setDbtabname(newTableName);
				tableDTO.setIndexName(lastIndexName);
				if(!DicUtil.checkIsNull(tablekey)){
					if(tablekey.equals((String)m.get("column_name")))
					{
						sql = "ALTER TABLE "+tableName+" DROP PRIMARY KEY DROP INDEX";
						super.execute(sql);
					}else{
						sql = "drop index "+lastIndexName;
						super.execute(sql);
					}
				}else{
					sql = "drop index "+lastIndexName;
					super.execute(sql);
				}
				this.createIndex(tableDTO, columnCodes);
			}
		}
	}

	/**
	 *批量重新编译对象
	 */
	public boolean refreshObject() throws AppException{
		// Every procedure, function, trigger, view and package in the current schema is recompiled
		// one at a time with alter <type> <name> compile.
		String sql = "SELECT object_name,object_type FROM user_objects WHERE object_type IN ('PROCEDURE','FUNCTION','TRIGGER','VIEW','PACKAGE')";
		List<Map> list = super.queryForList(sql);
		for (int i = 0; i < list.size(); i++) {
			Map m = list.get(i);
			String objectName = (String)m.get("object_name");
			String objectType = (String)m.get("object_type");
			 sql = "alter " + objectType + " " + objectName + " compile";
			super.execute(sql);
		}
		return true;
	}

	//是否有触发器
	public boolean hasTrigger(String triggername) {
		// The name is upper-cased and bound as a parameter, matching the way Oracle stores
		// unquoted trigger names.
		String sql = "select count(*) from user_triggers t where t.TRIGGER_NAME = ? ";
		int result = queryForInt(sql,triggername.toUpperCase());
		if(result > 0){
			//表有触发器
			return true;
		}
		return false;
	}

	/**
	 * The SQL text is fetched by key from SqlFactory and the upper-cased code is bound. An empty
	 * result throws, and when there are several rows only the first is returned.
	 */
	public DicTableDTO geTableDTOByCode(String tablecode) throws AppException{
		String sql = SqlFactory.getSQL("fasp", "dictable.table");
		List<DicTableDTO> list = (List<DicTableDTO>)this.query(sql, new Object[]{tablecode.toUpperCase()}, this.getRowMapper(DicTableDTO.class, null));
		if(list.size()==0)
			throw new AppException("", "没有表定义信息", "没有表定义信息");
		return list.get(0);
	}

	/**
	 * Uses the same lookup pattern for columns, but an unknown code returns an empty list instead
	 * of throwing.
	 */
	public List getDicColumnByTabcode(String tabcode) throws AppException{
		String sql = SqlFactory.getSQL("fasp", "dictable.tabcode");
		return (List<DicColumnDTO>)this.query(sql, new Object[]{tabcode.toUpperCase()}, new FaspDTORowMapper(DicColumnDTO.class));
	}

	/**
	 * Copies the whole table into a backup after dropping the table's indexes and TRI_ trigger,
	 * then logs the copy in FASP_T_DICTABLESTORE with operation 1; the guid is also stored on the
	 * DTO as delguid.
	 */
	public void copyDictable(DicTableDTO dicTableDTO) throws AppException {
		
		SetReadOnly.setReadOnly(false, dicTableDTO);
		
		//获取日志表中主表的主键——dellogguid
		String dellogguid = dicTableDTO.loadSysGuid8();
		dicTableDTO.put("delguid", dellogguid);
		
		String dbTabName = dicTableDTO.getDbtabname();//原表名
		String newDbTabName = null;//备份表名
		this.hasTrigger("TRI_" + dbTabName);
		// The backup name is the table name, cut to 15 characters when longer, followed by a
		// createUUID8 suffix.
		if(dbTabName.length() < 15)
			newDbTabName = dbTabName + StringUtil.createUUID8();
		else
			newDbTabName = dbTabName.substring(0, 15) + StringUtil.createUUID8();
		
		String sql = "select distinct index_name from user_ind_columns where table_name = upper('"+dbTabName+"')";
		super.queryForList(sql);
		// Indexes and the trigger are removed from the source before the copy; create table as
		// select carries neither to the backup.
		this.deleteIndex(dicTableDTO,dbTabName);
		if(this.hasTrigger("TRI_" + dbTabName))
			this.deleteTrigger("TRI_" + dbTabName);
		sql = "select count(1) from user_tables where table_name = upper('"+newDbTabName+"')";
		int tablecount = super.queryForInt(sql);//查询备份表名是否已存在
		// On a name clash the suffix is regenerated once, and the new name is not checked again.
		if(tablecount > 0){
			if(newDbTabName.length() >= 15)
				newDbTabName = newDbTabName.substring(0, 15) + StringUtil.createUUID8();
			else 
				newDbTabName = newDbTabName + StringUtil.createUUID8();
		}
		sql = "create table " + newDbTabName + " as select * from " + dbTabName;
		super.execute(sql);//创建备份表

		//将表数据存放到关联表中
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pretablename", dbTabName);
		map.put("afteropetablename", newDbTabName);
		// Operation 1 marks a whole-table copy; the column paths store 2, which the four-argument
		// copyDicColumn reads back.
		map.put("operation", "1");
		map.put("tablelogguid", dellogguid);
		map.put("operationtime",StringUtil.getSysDBDate());
		// The log row's own guid is generated on a clone and kept apart from dellogguid, which
		// links the row to the table through tablelogguid.
		dicTableDTO = (DicTableDTO) dicTableDTO.clone();
		map.put("guid", dicTableDTO.loadSysGuid8());
		map.put("tablecode", dicTableDTO.getTablecode());
		super.save(map, "FASP_T_DICTABLESTORE");
		
	}

	/**
	 * 复制模板要素表的数据,并记录日志数据
	 */
	public void copyDicColumn(DicTableDTO dicTableDTO,DicColumnDTO dicColumnDTO) throws AppException {
		String dbTabName = dicTableDTO.getDbtabname();//原数据库物理表名称
		String dbColumnCode = dicColumnDTO.getDbcolumncode();//需要修改状态的原字段名称
		String primaryKey = getPrimaryKey(dbTabName);//根据表名称查询主键
		String newDbTabName = null;//物理表名称的临时保存
		// The backup name is at most 11 table characters, then the CRC string of the tablecode,
		// _DC and a random number from 0 to 99.
		if (dbTabName.length() > 11) {
			newDbTabName = dbTabName.substring(0, 11)
			+ StringUtil.getCRCString(dicTableDTO.getTablecode())+ "_DC" + (new Random().nextInt(100));

		} else {
			newDbTabName = dbTabName
			+ StringUtil.getCRCString(dicTableDTO.getTablecode()) + "_DC"
			+ (new Random().nextInt(100));
		}
		String sql = "select count(1) from user_tables where table_name = upper('"
				+ newDbTabName + "')";
		int tablecount = super.queryForInt(sql);
		if (tablecount > 0) {
			// On a clash, the last nine characters are replaced by a createUUID8 suffix.
			newDbTabName = newDbTabName.substring(0, newDbTabName.length() - 9)
					+ StringUtil.createUUID8();
		}
		// The backup holds only the primary-key column, when one exists, and the copied column, so
		// each row can be matched back by key.
		sql = "create table "+ newDbTabName + " as select " + (primaryKey == null ? "" : primaryKey + ", ") + dicColumnDTO.getColumncode() + " from " +
				dbTabName;
		super.execute(sql);// 创建带有主键字段和复制字段的临时表
		
		String newDbColCode = null;//修改名字或者删除时改变的列名称的临时保存
		// Names up to 28 characters just get _DEL appended, so AMT becomes AMT_DEL; longer names
		// are cut to 29 characters first.
		if(dbColumnCode.length() <= 28) {
			newDbColCode = dbColumnCode + "_DEL";
		} else {
			newDbColCode = dbColumnCode.substring(0, 29) + "_DEL";
		}
		
		sql = "alter table " + newDbTabName + " rename column " + dbColumnCode + " to " + newDbColCode;
		super.execute(sql);//将复制的字段重命名,重命名为：原字段名_DEL
		
		SetReadOnly.setReadOnly(false, dicColumnDTO);
		SetReadOnly.setReadOnly(false, dicTableDTO);
		String collogguid = dicColumnDTO.loadSysGuid8();
		String dellogguid = dicTableDTO.loadSysGuid8();
		dicColumnDTO.put("collogguid", collogguid);
		dicTableDTO.put("dellogguid", dellogguid);
		//将表和字段的关联数据保存到关联表中
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pretablename", dbTabName);
		map.put("afteropetablename", newDbTabName);
		map.put("precolumn", dbColumnCode);
		map.put("afteropecolumn", newDbColCode);
		// Each guid is stored only when non-empty; both are also put on the DTOs for the caller.
		if(!DicUtil.checkIsNull(dellogguid))
			map.put("tablelogguid", dellogguid);
		if(!DicUtil.checkIsNull(collogguid))
			map.put("collogguid", collogguid);
		map.put("operationtime",StringUtil.getSysDBDate());
		map.put("operation", "2");
		dicTableDTO = (DicTableDTO)dicTableDTO.clone();
		map.put("guid", dicTableDTO.loadSysGuid8());
		map.put("tablecode", dicTableDTO.getTablecode());
		super.save(map, "FASP_T_DICTABLESTORE");
		
	}
	//修改状态后直接封装数据,不在查询数据库
	public void copyDicColumn(DicTableDTO dicTableDTO, DicColumnDTO dicColumnDTO,String dellogguid,String collogguid) throws AppException {
		// Earlier operation-2 log rows choose the path. An earlier backup of this table is reused,
		// and this column is only renamed in it, unless this column was already backed up;
		// otherwise a new full copy is made through prepareColumn.
		String dbTabName = dicTableDTO.getDbtabname();
		String dbColumnCode = dicColumnDTO.getDbcolumncode();
		String newDbTabName = null;
		//从表FASP_T_DICTABLESTORE中取数据,进行判断
		String sql = "select t.pretablename,t.afteropetablename,t.precolumn from " +
				"fasp_t_dictablestore t where t.operation = '2'";
		List<Map<String, Object>> tableStore = super.queryForList(sql);
		boolean isExistCol = false;
		boolean isExistTab = false;
		//根据之前修改过的数据进行判断，有没有修改过原表，有没有修改过原字段
		for(int i = 0; i < tableStore.size(); i++) {
			// Matches are exact string comparisons. newDbTabName ends as the afteropetablename of
			// the last matching table row, or of the row where the column also matched, since the
			// loop stops there.
			Map<String, Object> map = tableStore.get(i);
			if(dbTabName.equals(map.get("pretablename"))) {
				isExistTab = true;
				newDbTabName = (String)map.get("afteropetablename");
				if(dbColumnCode.equals(map.get("precolumn"))) {
					isExistCol = true;
					break;					
				}
			}
		}
		
		String newDbColCode = null;//修改名字或者删除时改变的列名称的临时保存
		// The column is renamed inside the existing backup, and a new log row records the rename
		// with the given guids.
		if(isExistTab && !isExistCol) {//有修改过原表，且本次修改字段不存在修改过
			if(dbColumnCode.length() <= 28) {
				newDbColCode = dbColumnCode + "_DEL";
			} else {
				newDbColCode = dbColumnCode.substring(0, 29) + "_DEL";
			}
			
			sql = "alter table " + newDbTabName + " rename column " + dbColumnCode + " to " + newDbColCode;
			super.execute(sql);//将复制的字段重命名,重命名为：原字段名_DEL
			
			//将表和字段的关联数据保存到关联表中
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("pretablename", dbTabName);
			map.put("afteropetablename", newDbTabName);
			map.put("precolumn", dbColumnCode);
			map.put("afteropecolumn", newDbColCode);
			map.put("operation", "2");
			map.put("tablelogguid", dellogguid);
			map.put("collogguid", collogguid);
			map.put("operationtime",StringUtil.getSysDBDate());
			dicTableDTO = (DicTableDTO)dicTableDTO.clone();
			map.put("guid", dicTableDTO.loadSysGuid8());
			map.put("tablecode", dicTableDTO.getTablecode());
			super.save(map, "FASP_T_DICTABLESTORE");
		} else if(isExistTab && isExistCol) {//修改过原表，修改过原字段
			// An already-copied column gets a new backup name built from the previous backup name,
			// the CRC string, _DC and a random number, followed by a full new copy.
			if (newDbTabName.length() > 11) {
				newDbTabName = newDbTabName.substring(0, 11)
				+ StringUtil.getCRCString(dicTableDTO.getTablecode())
				+ "_DC" + (new Random().nextInt(100));

			} else {
				newDbTabName = newDbTabName
				+ StringUtil.getCRCString(dicTableDTO.getTablecode()) + "_DC"
				+ (new Random().nextInt(100));
			}
			
			sql = "select distinct index_name from user_ind_columns where table_name = upper('"+dbTabName+"')";
			
			this.prepareColumn(dicTableDTO, newDbTabName, dbColumnCode, dellogguid, collogguid);
		} else {//没有修改过原表
			// A first copy is named after the table plus _DC, with the table cut to 24 characters
			// so the result stays at most 27.
			if (dbTabName.length() < 24) {
				newDbTabName = dbTabName + "_DC";		
			} else {
				newDbTabName = dbTabName.substring(0, 24) + "_DC";
			}
			
			this.prepareColumn(dicTableDTO, newDbTabName, dbColumnCode, dellogguid, collogguid);
		}
	}
	
	//复制原表并重命名字段，记录到关联表中
	private void prepareColumn(DicTableDTO dicTableDTO, String newDbTabName, String dbColumnCode,
			String dellogguid, String collogguid) throws AppException {
		// Indexes and the TRI_ trigger are removed from the source before it is copied in full to
		// newDbTabName. The column is then renamed to its _DEL form and an operation-2 log row is
		// saved.
		String dbTabName = dicTableDTO.getDbtabname();
		String sql = "select distinct index_name from user_ind_columns where table_name = upper('"+dbTabName+"')";
		super.queryForList(sql);
		this.deleteIndex(dicTableDTO,dbTabName);
		if(this.hasTrigger("TRI_" + dbTabName))
			this.deleteTrigger("TRI_" + dbTabName);
		
		sql = "create table " + newDbTabName + " as select * from " + dbTabName;
		super.execute(sql);//创建临时表
		
		String newDbColCode = null;//修改名字或者删除时改变的列名称的临时保存
		if(dbColumnCode.length() <= 28) {
			newDbColCode = dbColumnCode + "_DEL";
		} else {
			newDbColCode = dbColumnCode.substring(0, 29) + "_DEL";
		}
		
		// Only the copy is renamed; the source table keeps its original column.
		sql = "alter table " + newDbTabName + " rename column " + dbColumnCode + " to " + newDbColCode;
		super.execute(sql);
		
		//将表和字段的关联数据保存到关联表中
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pretablename", dbTabName);
		map.put("afteropetablename", newDbTabName);
		map.put("precolumn", dbColumnCode);
		map.put("afteropecolumn", newDbColCode);
		map.put("tablelogguid", dellogguid);
		map.put("collogguid", collogguid);
		map.put("operationtime",StringUtil.getSysDBDate());
		map.put("operation", "2");
		dicTableDTO = (DicTableDTO)dicTableDTO.clone();
		map.put("guid", dicTableDTO.loadSysGuid8());
		map.put("tablecode", dicTableDTO.getTablecode());
		super.save(map, "FASP_T_DICTABLESTORE");
	}
	
	/**
	 * 根据表名或者表编码,以及条件查询表
	 */
	public List<DicTableStoreDTO> getDicTableStoreByWhereSql(String tablecode,String wheresql) throws AppException {
		// wheresql and tablecode are passed to the inherited query helper, which maps the rows to
		// DicTableStoreDTO.
		return this.query(null, wheresql, tablecode, null, null, DicTableStoreDTO.class);
	}
	
	/**
	 * The backup table is dropped first and its log row deleted only afterwards, so a failing drop
	 * leaves the log row still naming the existing table.
	 */
	public boolean deleteDicTableStore(DicTableStoreDTO dicTableStoreDTO) throws AppException{
		if(DicUtil.checkIsNull(dicTableStoreDTO))
			throw new DicTableAppException();
		String storeTable = dicTableStoreDTO.getAfterOpeTableName();
		String sql = " drop table " + storeTable;
		super.execute(sql);//删除数据库备份表
		sql = " delete from fasp_t_dictablestore where guid = ?";
		// The log row is removed by its guid through a bound parameter.
		super.update(sql, new Object[]{dicTableStoreDTO.getGuid()});//删除关联表中数据
		return true;
	}
}
