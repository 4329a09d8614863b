/*
 * Collects the SQL text and the per-statement state used to inject govid and govyear into
 * statements. A tree walker feeds it: putWithTable records WITH names, addTable and addAlias build
 * TableInfo lists, addLeftjointable marks outer-joined aliases, and equalGovidYear notes columns
 * the statement already sets. addGovIdYear then appends filter conditions, or
 * addGovidYearColumnDefine and addGovidYearColumnValues extend an insert. The emitted values come
 * from setGovid and setGovyear, but the static tableConfigure can turn them into 0 for a given
 * table. Nothing here clears buf or the flags, so they keep building up for as long as the
 * instance is used.
 */
package gov.calridor.framework.dao.parser;

import antlr.collections.AST;

import gov.calridor.framework.dto.TableSetDTO;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * sql生成器的帮助类，提供sql生成的额外支持
 */
public class SqlGeneratorHelp {
	
	/**
	 * Used both as emitted column text and in the case-insensitive match in equalGovidYear.
	 */
	public final static String GOVID_COLUMN = "govid";
	
	public final static String YEAR_COLUMN = "govyear";
	
	/**
	 * Holds upper-case names that addGovIdYear drops from filtering.
	 */
	public final static Set<String> ignoreTables = new HashSet<String>();
	// 系统列定义表集合
	public final static Set<String> sysTableColumns = new HashSet<String>();
	
	static {
		// These dictionary views are exempt from the prefix drop rules and get
		// COLUMN_NAME<>'GOVID' filters instead. For example, USER_TAB_COLS starts with USER_TAB
		// but is still kept.
		sysTableColumns.add("USER_TAB_COLUMNS");
		sysTableColumns.add("USER_TAB_COLS");
		sysTableColumns.add("DBA_TAB_COLUMNS");
		sysTableColumns.add("DBA_TAB_COLS");
		sysTableColumns.add("ALL_TAB_COLUMNS");
		sysTableColumns.add("ALL_TAB_COLS");
		ignoreTables.add("TAB");
		ignoreTables.add("COL");
		ignoreTables.add("DUAL");
		ignoreTables.add("T_DICTABLE");
		ignoreTables.add("T_PUBGOVYEAR");
		ignoreTables.add("T_PUBGOV");
		ignoreTables.add("T_SECREMOTESERVICE");
		ignoreTables.add("T_PUBMESSAGE");
		ignoreTables.add("T_SYSDATAFIELD");
		ignoreTables.add("TMP_GLRECALSTATCTRLDATA");
		ignoreTables.add("T_DICSYNCTABLEVERSION");
		ignoreTables.add("T_DICSYNCRECORDVERSION");
		ignoreTables.add("T_PUBASYNCHMESSAGE");
		ignoreTables.add("T_DICFUNCTION");
		ignoreTables.add("T_DICEDITCONTROL");
		ignoreTables.add("T_DICEDITCONTROLPROP");
		
		ignoreTables.add("T_CAORGANTYPE");
		ignoreTables.add("T_PAOPERATTYPE");
		ignoreTables.add("T_BCPROCESS");
		ignoreTables.add("T_RUTYPE");
		ignoreTables.add("T_RUELEMENT");
		ignoreTables.add("T_RUMATCHTYPE");
		ignoreTables.add("T_DICSHAREDTABLE");
		
		ignoreTables.add("T_GLRECORDSYNCRULE");
		ignoreTables.add("T_TMPDICITEMID");
		ignoreTables.add("T_TMPGL_BATCHAUDIT");
	}
	
	/**
	 * 表配置
	 */
	public static Map<String, TableSetDTO> tableConfigure = null;
	
	/**
	 * with定义的表集合，这些表不追加govid和govyear条件
	 */
	Set<String> withtables = null;
	
	/**
	 * 语句中是否已出现govid和govyear字段
	 */
	boolean existsGovidColumn = false;
	boolean existsGovyearColumn = false;
	/**
	 * Holds upper-case aliases whose filters must also accept null, because an outer join can
	 * leave their columns empty.
	 */
	private Set<String> leftjointables = new HashSet<String>();
	
	public void addLeftjointable(AST n){
		leftjointables.add(n.getText().toUpperCase());
	}
	
	/**
	 * Returns govid unless tableConfigure has an entry for the upper-cased code whose isUsegovid
	 * is false. For example, with govid 101 such a table yields 0, while a null config or an
	 * unknown table yields 101.
	 */
	private int getGovid(String tablecode) {
		if (tableConfigure == null)
			return govid;
		TableSetDTO table = tableConfigure.get(tablecode.toUpperCase());
		if (table == null)
			return govid;
		if (table.isUsegovid()) {
			// The value is still returned; the message only flags a table that needs govid while
			// govid is 0.
			if (govid == 0) {
				System.out.println("调试信息：govid为0，tablecode:" + table.getTablecode());
			}
			return govid;
		}
		else
			return 0;
	}
	
	private int govid;
	
	public void setGovid(int govid) {
		this.govid = govid;
	}

	/**
	 * Mirrors getGovid, but uses isUseacctyear and govyear.
	 */
	private int getGovyear(String tablecode) {
		if (tableConfigure == null)
			return govyear;
		TableSetDTO table = tableConfigure.get(tablecode.toUpperCase());
		if (table == null)
			return govyear;
		if (table.isUseacctyear()) {
			if (govyear == 0) {
				System.out.println("调试信息：govyear为0，tablecode:" + table.getTablecode());
			}
			return govyear;
		}
		else
			return 0;
	}

	private int govyear;
	
	public void setGovyear(int govyear) {
		this.govyear = govyear;
	}
	
	/**
	 * 等号左侧出现当期字段
	 * @param t
	 */
	public void equalGovidYear(AST t){
		// Any other column name leaves both flags unchanged.
		if (t.getText().equalsIgnoreCase(GOVID_COLUMN)) 
			existsGovidColumn = true;
		else if (t.getText().equalsIgnoreCase(YEAR_COLUMN))
			existsGovyearColumn = true;
	}

	
	/**
	 * 新增记录，如果没有govid字段，默认拼接上，如果有，则不变
	 */
	public void addGovidYearColumnDefine(String tableCode){
		if(tableCode == null){
			return;
		}
		// The QRTZ_ prefix check is case-sensitive.
		if(tableCode.startsWith("QRTZ_"))
			return;
		
		// The leading comma means the column list must already hold at least one column.
		if(!existsGovidColumn){
			out(",");
			out(GOVID_COLUMN);
		}
		if(!existsGovyearColumn){
			out(",");
			out(YEAR_COLUMN);
		}
		
			
	}
	
	/**
	 * QRTZ_开头的表不追加govid和govyear
	 */
	public boolean notAddgovidgovyear(String tableCode){
		if(tableCode.startsWith("QRTZ_"))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 新增记录，取值的时候将govid和govyear自动塞进去
	 */
	public void addGovidYearColumnValues(String tableCode){
		if(tableCode == null){
			return;
		}
		if(tableCode.startsWith("QRTZ_"))
			return;
		// The values are appended in the same order and under the same flags as the column names,
		// so the columns and values stay aligned.
		if(!existsGovidColumn){
			out(",");
			out(String.valueOf(getGovid(tableCode)));
		}
		if(!existsGovyearColumn){
			out(",");
			out(String.valueOf(getGovyear(tableCode)));
		}
		
	}

	/**
	 * 在where后面添加govid和govyear
	 */
	public void addGovIdYear(List<TableInfo> tables,boolean hasWhere){
		// The loop runs backward so that remove(i) does not shift entries still to be visited; the
		// caller's list is changed in place.
		for (int i = tables.size()-1; i >= 0; i--) {
			String tableName = tables.get(i).getTable().toUpperCase();
			// A table is dropped when it is ignored, matches a listed prefix or is WITH-defined,
			// unless it is in sysTableColumns.
			if(!sysTableColumns.contains(tableName) && (ignoreTables.contains(tableName)
					|| tableName.startsWith("USER_TAB")
					|| tableName.startsWith("ALL_TAB")
					|| tableName.startsWith("QRTZ_")
					|| tableName.startsWith("DBA_")
					
					|| (withtables!=null 
					 	&& withtables.contains(tableName)))) {
				tables.remove(i);
			}
		}
		// If every table was dropped, nothing is appended, not even "where".
		if (tables == null || tables.size() == 0)
			return;
		// addBlank reads the last character, so buf must not be empty here.
		if (!hasWhere) {
			addBlank();
			out("where");
		}
		
		for ( int i = 0;i < tables.size(); i ++){
			TableInfo info = tables.get(i);
			String alias = info.getAlias();
			if (alias == null)
				alias = info.getTable();
			// The first condition after a newly written where gets only a space; every other
			// condition is joined with " and ".
			if (i==0 && !hasWhere)
				buf.append(" ");
			else
				buf.append(" and ");
			if (sysTableColumns.contains(info.getTable().toUpperCase())) {
				buf.append(alias).append(".").append("COLUMN_NAME<>'GOVID'");
				buf.append(" and ").append(alias).append(".").append("COLUMN_NAME<>'GOVYEAR'");
			} else if (info.getAlias()!=null && leftjointables.contains(info.getAlias().toUpperCase())){//关联查询
				buf.append("( ").append(alias).append(".").append(GOVID_COLUMN).append("=").append(getGovid(info.getTable()));
				buf.append(" or ").append(alias).append(".").append(GOVID_COLUMN).append(" is null)");
				buf.append(" and (").append(alias).append(".").append(YEAR_COLUMN).append("=").append(getGovyear(info.getTable()));
				buf.append(" or ").append(alias).append(".").append(YEAR_COLUMN).append(" is null)");
				// Removing the alias means a later use of the same alias gets the strict form.
				leftjointables.remove(info.getAlias().toUpperCase());
			} else {
				// This gives, for example, "a.govid=101 and a.govyear=2010".
				buf.append(alias).append(".").append(GOVID_COLUMN).append("=").append(getGovid(info.getTable()));
				buf.append(" and ").append(alias).append(".").append(YEAR_COLUMN).append("=").append(getGovyear(info.getTable()));
			}
		}

	}
	
	/**
	 * The alias stays null until addAlias runs, and addGovIdYear then uses the table name in its
	 * place.
	 */
	class TableInfo{
		//表名
		private String table;
		//表别名
		private String alias;
		/**
		 * @return the alias
		 */
		public String getAlias() {
			return alias;
		}
		/**
		 * @param alias the alias to set
		 */
		public void setAlias(String alias) {
			this.alias = alias;
		}
		/**
		 * @return the table
		 */
		public String getTable() {
			return table;
		}
		/**
		 * @param table the table to set
		 */
		public void setTable(String table) {
			this.table = table;
		}
	}

	public void putWithTable(AST t) {
		if (withtables==null)
			withtables = new HashSet<String>();
		// The name is upper-cased because addGovIdYear compares upper-case names.
		withtables.add(t.getText().toUpperCase());
	}
	
	public void addTable(List<TableInfo> tables,AST t){
		if (tables==null) {
			return;
		}
		TableInfo info = new TableInfo();
		// The table name keeps its original case; later comparisons upper-case it.
		info.setTable(t.getText());
		tables.add(info);
		
	}
	
	public void addAlias(List<TableInfo> tables,AST t){
		if (tables==null) {
			return ;
		}
		// The alias goes to the most recently added table, so an empty list would throw.
		TableInfo info = tables.get(tables.size()-1);
		info.setAlias(t.getText());
	}
	
	
	private StringBuffer buf = new StringBuffer();

	/**
	 * A trailing space is added after the text to separate tokens.
	 */
	protected void out2(String s) {
        buf.append(s);
        buf.append(' ');
    }

    protected void out2(AST n) {
        out2(n.getText());
    }

    protected void out(String s) {
        buf.append(s);
    }

    protected void out(AST n) {
        out(n.getText());
    }

	protected void addBlank() {
		// Adds a space only if one is not already there, so tokens are separated by one space; an
		// empty buffer would throw.
		if (buf.charAt(buf.length() - 1) != ' ') {
			buf.append(' ');
		}
	}
	
	public void delLast() {
		if (buf.charAt(buf.length() - 1) == ' ') {
			buf.deleteCharAt(buf.length() - 1);
		}
	}
	
	public StringBuffer getStringBuffer() {
		// Returns the live buffer, so later appends show through it.
		return buf;
	}
	
}
