/*
 * Tests SQLParser.appendUserPrefix, which rewrites SQL so that each table or sequence reference
 * gets the given schema name and a dot in front of it. Each test builds an input statement and a
 * hand-written expected string. It runs the rewrite with the shared username, then compares the
 * two after upper-casing, so letter case in the output does not matter but spacing and punctuation
 * must match exactly. The cases cover select, insert, update and delete forms, subqueries, joins,
 * unions, sequences and data-dictionary views. The main method prints two delete rewrites for
 * inspection by eye.
 */
package gov.calridor.framework.util;

import junit.framework.TestCase;

public class UTestSQLParser extends TestCase {

	/**
	 * Schema name passed to every call below. Each expected string spells it out literally, so
	 * changing this value means editing all of them.
	 */
	static final String username="fasp2008";
	/**
	 * Named-test constructor that JUnit 3 uses when it builds a test for a single method name.
	 */
	public UTestSQLParser(String name) {
		super(name);
	}


	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}


	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void test1(){
		// Simplest case: a single unqualified table after from gains the prefix, and the where
		// clause is left as is.
		String sql = "select * from table1 where id=101";
		String sql2 = "select * from fasp2008.table1 where id=101";
		String sql_res = SQLParser.appendUserPrefix(sql, username);
		assertEquals("不匹配",sql2.toUpperCase(),sql_res.toUpperCase());
	}

	public void test2(){
		// Tables inside a parenthesized subquery are prefixed, including the second entry of a
		// comma list. Aliases such as t1, and the alias glued to the closing parenthesis, stay
		// unprefixed.
		String sql = "select * from (select * from table1 t1, table2 t2)t1 where id=101";
		String sql2 = "select * from (select * from fasp2008.table1 t1, fasp2008.table2 t2)t1 where id=101";
		String sql_res = SQLParser.appendUserPrefix(sql, username);
		assertEquals("不匹配",sql2.toUpperCase(),sql_res.toUpperCase());
	}

	public void test3(){
		// For insert into, only the target table is prefixed. The column list and values that
		// follow the name after a space are untouched.
		String sql = "insert into table1 (RID1, RID2) values(1,2)";
		String sql2 = "insert into fasp2008.table1 (RID1, RID2) values(1,2)";
		String sql_res = SQLParser.appendUserPrefix(sql, username);
		assertEquals("不匹配",sql2.toUpperCase(),sql_res.toUpperCase());
	}
	
	public void _test4(){
		// Expects both the update target and the table inside the subquery in the set clause to be
		// prefixed. Alias-qualified columns like t.text1 and b.itemid stay as they are.
		String sql = "update t_glbdgctrl t set t.text1=(   select name from t_pubagency b where b.itemid=t.bdgagency)";
		String sql2 = "update fasp2008.t_glbdgctrl t set t.text1=(   select name from fasp2008.t_pubagency b where b.itemid=t.bdgagency)";
		String sql_res = SQLParser.appendUserPrefix(sql, username);
		assertEquals("不匹配",sql2.toUpperCase(),sql_res.toUpperCase());
	}

	public void test5(){
		String sql = "delete from table1 where rid=1";
		String sql2 = "delete from fasp2008.table1 where rid=1";
		String sql_res = SQLParser.appendUserPrefix(sql, username);
		assertEquals("不匹配",sql2.toUpperCase(),sql_res.toUpperCase());
	}
	
	public void test6(){
		// Delete without from: the word right after delete must still be treated as the table
		// name.
		String sql = "delete table1 where rid=1";
		String sql2 = "delete fasp2008.table1 where rid=1";
		String sql_res = SQLParser.appendUserPrefix(sql, username);
		assertEquals("不匹配",sql2.toUpperCase(),sql_res.toUpperCase());
	}
	
	public void test7(){
		// A left join followed by a parenthesized subquery: the table inside the subquery is
		// prefixed, and the 1=1 in the on clause is untouched.
		String sql = "select * from (select * from table1 t1, table2 t2)t1 where id=101 left join (select * from table3 t3) on 1=1";
		String sql2 = "select * from (select * from fasp2008.table1 t1, fasp2008.table2 t2)t1 where id=101 left join (select * from fasp2008.table3 t3) on 1=1";
		String sql_res = SQLParser.appendUserPrefix(sql, username);
		assertEquals("不匹配",sql2.toUpperCase(),sql_res.toUpperCase());
	}
	
	public void test8(){
		// The left join names a table directly, so the word after join is taken as the table.
		String sql = "select * from (select * from table1 t1, table2 t2)t1 where id=101 left join table3 t3 on 1=1";
		String sql2 = "select * from (select * from fasp2008.table1 t1, fasp2008.table2 t2)t1 where id=101 left join fasp2008.table3 t3 on 1=1";
		String sql_res = SQLParser.appendUserPrefix(sql, username);
		assertEquals("不匹配",sql2.toUpperCase(),sql_res.toUpperCase());
	}
	
	public void test9(){
		// Same shape as the previous case but with right join, so both join keywords must be
		// recognised.
		String sql = "select * from (select * from table1 t1, table2 t2)t1 where id=101 right join table3 t3 on 1=1";
		String sql2 = "select * from (select * from fasp2008.table1 t1, fasp2008.table2 t2)t1 where id=101 right join fasp2008.table3 t3 on 1=1";
		String sql_res = SQLParser.appendUserPrefix(sql, username);
		assertEquals("不匹配",sql2.toUpperCase(),sql_res.toUpperCase());
	}
	
	public void test10(){
		// After union all, the second branch is a separate select whose comma-listed tables also
		// need prefixing.
		String sql = "select * from (select * from table1 t1, table2 t2)t1 where id=101 union all (select * from table3 t3, table4 t4)";
		String sql2 = "select * from (select * from fasp2008.table1 t1, fasp2008.table2 t2)t1 where id=101 union all (select * from fasp2008.table3 t3, fasp2008.table4 t4)";
		String sql_res = SQLParser.appendUserPrefix(sql, username);
		assertEquals("不匹配",sql2.toUpperCase(),sql_res.toUpperCase());
	}
	
	public void test11(){
		// Sequence reference: the name before .nextval is prefixed while dual is left alone, and
		// the trailing semicolon is kept.
		String sql = "select S_GLVoucher.nextval from dual;";
		String sql2 = "select fasp2008.S_GLVoucher.nextval from dual;";
		String sql_res = SQLParser.appendUserPrefix(sql, username);
		assertEquals("不匹配",sql2.toUpperCase(),sql_res.toUpperCase());
	}
	
	public void testUpdate(){
		// Long update with bind placeholders. Only the table after update gets the prefix; column
		// names, including one called TIMESTAMP, and every ? stay unchanged.
		String sql = "update T_GLVoucher set TIMESTAMP=?, VCHTYPEID=?, BillID=?, GroupNo=?, LOGID=?, ACCTSYSTYPE=?, VCHCLSID=?, ACCOUNTNODE=?, ACCTYEAR=?, TERM=?, ACCTDATE=?, VCHNO=?, AUTOVCHNO=?, APPENUM=?, CREATER=?, CREATETIME=?, AUDITOR=?, AUDITTIME=?, POSTER=?, POSTTIME=?, STATUS=?, VCHATTR=?, NEWVCHID=?, CHARGEOFF=?, REMARK=?, BillIDS=? where VCHID=? and TIMESTAMP=?";
		String sql2 = "update fasp2008.T_GLVoucher set TIMESTAMP=?, VCHTYPEID=?, BillID=?, GroupNo=?, LOGID=?, ACCTSYSTYPE=?, VCHCLSID=?, ACCOUNTNODE=?, ACCTYEAR=?, TERM=?, ACCTDATE=?, VCHNO=?, AUTOVCHNO=?, APPENUM=?, CREATER=?, CREATETIME=?, AUDITOR=?, AUDITTIME=?, POSTER=?, POSTTIME=?, STATUS=?, VCHATTR=?, NEWVCHID=?, CHARGEOFF=?, REMARK=?, BillIDS=? where VCHID=? and TIMESTAMP=?";
		assertEquals("不匹配",sql2.toUpperCase(),SQLParser.appendUserPrefix(sql, username).toUpperCase());
	}
	
	public void test12(){
		// The table name is the last token with nothing after it, so the end of the string must
		// end the name.
		String sql = "select * from T_GLVoucher";
		String sql2 = "select * from fasp2008.T_GLVoucher";
		assertEquals("不匹配",sql2.toUpperCase(),SQLParser.appendUserPrefix(sql, username).toUpperCase());
	}
	
	public void test13(){
		// A subquery with comma-listed tables and the (+) outer-join marker, followed by one more
		// table after the closing alias. The spacing before ,t_glbdgctrl and the double space
		// after select must survive exactly.
		String sql = "select  t.* from (select t.*,g.curbal,g.originalbal,g.endbal from t_bdgsub t ,t_glbdgctrl g where t.toctrlid=g.ctrlid(+)) t, T_TMPBDGMAINID h where t.mainid=h.mainid order by t.mainid";
		String sql2 = "select  t.* from (select t.*,g.curbal,g.originalbal,g.endbal from fasp2008.t_bdgsub t ,fasp2008.t_glbdgctrl g where t.toctrlid=g.ctrlid(+)) t, fasp2008.T_TMPBDGMAINID h where t.mainid=h.mainid order by t.mainid";
		assertEquals("不匹配",sql2.toUpperCase(),SQLParser.appendUserPrefix(sql, username).toUpperCase());
	}
	
	public void test14(){
		// Column aliases such as datatype0_.dataTypeId contain dots and the word as. Even so, only
		// T_ExDataType after from is prefixed.
		String sql = "select datatype0_.dataTypeId as dataTypeId, datatype0_.accountYear as accountY2_, datatype0_.dataTypeCode as dataType3_, datatype0_.dataTypeName as dataType4_, datatype0_.fileType as fileType, datatype0_.needEncrypt as needEncr6_, datatype0_.encryptAlgorithm as encryptA7_, datatype0_.needCompress as needComp8_, datatype0_.compressAlgorithm as compress9_, datatype0_.storePath as storePath, datatype0_.enabled as enabled, datatype0_.remark as remark from T_ExDataType datatype0_ order by  datatype0_.accountYear , datatype0_.dataTypeCode";
		String sql2 = "select datatype0_.dataTypeId as dataTypeId, datatype0_.accountYear as accountY2_, datatype0_.dataTypeCode as dataType3_, datatype0_.dataTypeName as dataType4_, datatype0_.fileType as fileType, datatype0_.needEncrypt as needEncr6_, datatype0_.encryptAlgorithm as encryptA7_, datatype0_.needCompress as needComp8_, datatype0_.compressAlgorithm as compress9_, datatype0_.storePath as storePath, datatype0_.enabled as enabled, datatype0_.remark as remark from fasp2008.T_ExDataType datatype0_ order by  datatype0_.accountYear , datatype0_.dataTypeCode";
		assertEquals("不匹配",sql2.toUpperCase(),SQLParser.appendUserPrefix(sql, username).toUpperCase());
	}
	
	public void test15(){
		// Three comma-listed tables followed by two parenthesized subqueries, one with group by.
		// The trailing space after the where text must be kept.
		String sql = "select * from t_pub1,t_pub2,t_pub3,(select * from t_pub4),(select * from t_pub5 group by xx) where xxxxx ";
		String sql2 = "select * from fasp2008.t_pub1,fasp2008.t_pub2,fasp2008.t_pub3,(select * from fasp2008.t_pub4),(select * from fasp2008.t_pub5 group by xx) where xxxxx ";
		assertEquals("不匹配",sql2.toUpperCase(),SQLParser.appendUserPrefix(sql, username).toUpperCase());
	}
	
	public void test16(){
		// Dictionary view rewrite: user_tab_columns becomes dba_tab_columns instead of taking a
		// schema prefix. An owner = 'username' condition joined by AND and two spaces goes in
		// front of the existing where condition.
		String sql = "SELECT * FROM user_tab_columns a WHERE a.TABLE_NAME = 'T_GLCOLUMN'";
		String sql_res = SQLParser.appendUserPrefix(sql, username);
		String sql2 = "SELECT * FROM dba_tab_columns a WHERE owner = 'fasp2008' AND  a.TABLE_NAME = 'T_GLCOLUMN'";
		assertEquals("不匹配",sql2.toUpperCase(),sql_res.toUpperCase());
	}
	
	public void test17(){
		// Views named with v$ are expected back unchanged, with no prefix.
		String sql = "SELECT * FROM v$locked_object a";
		String sql_res = SQLParser.appendUserPrefix(sql, username);
		assertEquals("不匹配",sql.toUpperCase(),sql_res.toUpperCase());
	}
	
	public void test18(){
		// user_views maps to dba_views, with the same owner condition inserted.
		String sql = "SELECT * FROM user_views a WHERE a.VIEW_NAME = 'T_GLCOLUMN'";
		String sql_res = SQLParser.appendUserPrefix(sql, username);
		String sql2 = "SELECT * FROM dba_views a WHERE owner = 'fasp2008' AND  a.VIEW_NAME = 'T_GLCOLUMN'";
		assertEquals("不匹配",sql2.toUpperCase(),sql_res.toUpperCase());
	}
	
	public void test19(){
		// A sys.-qualified dictionary view keeps its sys. qualifier but is still swapped to the
		// dba_ form with the owner filter.
		String sql = "SELECT * FROM sys.user_tab_columns a WHERE a.TABLE_NAME = 'T_GLCOLUMN'";
		String sql_res = SQLParser.appendUserPrefix(sql, username);
		String sql2 = "SELECT * FROM sys.dba_tab_columns a WHERE owner = 'fasp2008' AND  a.TABLE_NAME = 'T_GLCOLUMN'";
		assertEquals("不匹配",sql2.toUpperCase(),sql_res.toUpperCase());
	}
	
	public static void main(String[] args){
		// Prints the rewrite of both delete forms for a username that starts with digits; nothing
		// is asserted.
		String sql = "delete from t_table";
		String sql2 ="delete t_table";
		System.out.println(SQLParser.appendUserPrefix(sql, "11user"));
		System.out.println(SQLParser.appendUserPrefix(sql2, "11user"));
	}
}
