/*
 * Regression checks for an SQL rewriter that adds govid and govyear restrictions to statements.
 * Each test passes one statement to doCompile, which lexes and parses it with SqlLexer and
 * SqlParser and then walks the resulting AST with SqlGeneratorBase to print the SQL again with the
 * filters added. Most expected strings are built with getGovIdYear from the same two fields that
 * doCompile passes to the walker, so both sides stay in step. The cases cover selects, joins,
 * subqueries, set operations, hierarchical queries, inserts, updates and deletes, plus tables
 * whose output must come back unchanged. Every comparison is exact, so spacing and parenthesis
 * placement in the regenerated text are part of what is checked.
 */
package gov.calridor.framework.dao.parser;

import antlr.CommonAST;

import java.io.Reader;
import java.io.StringReader;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * JUnit 3 runs each public void method whose name starts with test on its own. No test writes to
 * the two fields below, so the only state the tests share is these two filter values.
 */
public class SqlParseTest extends TestCase{
	/**
	 * The govid value that doCompile passes to the walker and that getGovIdYear prints. test65,
	 * test66, test69 and test89 also write 101 as a literal, so changing this field breaks those
	 * four unless they are edited to match.
	 */
	int govid=101;
	/**
	 * The govyear value that doCompile passes to the walker and that getGovIdYear prints. test66,
	 * test69, test70 and test89 also write 2010 as a literal, so those four only match while this
	 * field keeps that value.
	 */
	int govyear=2010;
	/**
	 * Runs one statement through the lexer, the parser and the generator, and returns the
	 * regenerated text. Any exception from parsing or walking is printed and becomes an empty
	 * string, so a grammar failure shows up as an assertEquals mismatch against "" rather than as
	 * a test error.
	 */
	public String doCompile(String sql){
		Reader in = new StringReader( sql);
		long start = System.currentTimeMillis();
		// A new lexer and parser are built on every call, so nothing carries over from one test's
		// statement to the next.
		SqlLexer lexer = new SqlLexer(in);
		SqlParser parser = new SqlParser(lexer);
		try{
		// statement() is the entry rule the tests use. It must finish before getAST() can return
		// the tree for the whole input, and a syntax error thrown here ends up in the catch block
		// below.
		parser.statement();
		// The tree is cast to CommonAST, the node type the tests assume the parser builds.
		CommonAST t = (CommonAST) parser.getAST();

            // walk the tree and regenerate the SQL with the govid/govyear filters

            SqlGeneratorBase walker = new SqlGeneratorBase();
            
            // Both values must be set before statement(t) walks the tree. The generator writes
            // them into the WHERE and ON filters and, for inserts, into appended column values, as
            // the ...,101,2010 that test66 expects shows.
            walker.setGovid(govid);
            walker.setGovyear(govyear);
            
            // Walking the tree appends the regenerated SQL to the walker's StringBuffer; the call
            // itself returns nothing.
            walker.statement(t);

            // output the results

            String sql2 = walker.getStringBuffer().toString().trim();
            // trim() removes whitespace at both ends of the generated text, so no expected string
            // has leading or trailing spaces.
            return sql2;
		}catch(Exception e){
			e.printStackTrace();
			
		}
		// This line is reached only after an exception, so an empty result always means the
		// statement failed to parse or to generate.
		return "";
	}
	/**
	 * A left join puts its ON condition in parentheses and appends the joined alias r's filter to
	 * it with " and ". The driving alias u gets a new WHERE clause, giving "on
	 * (r.managerid=u.userid) and r.govid=101 and r.govyear=2010 where u.govid=101 and
	 * u.govyear=2010".
	 */
	public void test000(){
		String sql="SELECT * from t_causer u left join t_carole r on r.managerid=u.userid";
		
		String sql2 =doCompile(sql);

		sql="SELECT * from t_causer u left join t_carole r on (r.managerid=u.userid)"+getGovIdYear("r",true)+" where"+getGovIdYear("u",false);
		Assert.assertEquals("select 0", sql, sql2);
	}
	
	/**
	 * For a comma join with no WHERE, the first table's filter follows " where" directly, and each
	 * later table's filter is chained with " and ", in FROM order.
	 */
	public void test00(){
		String sql="select * from t_causer,t_carole";
		
		String sql2 =doCompile(sql);

		sql="select * from t_causer,t_carole where"+getGovIdYear("t_causer",false)+getGovIdYear("t_carole",true);
		Assert.assertEquals("select 0", sql, sql2);
	}
	
	/**
	 * This is the simplest case. There is no WHERE, so "select * from t_causer" becomes "select *
	 * from t_causer where t_causer.govid=101 and t_causer.govyear=2010".
	 */
	public void test01(){
		String sql="select * from t_causer";
		
		String sql2 =doCompile(sql);

		sql="select * from t_causer where"+getGovIdYear("t_causer",false);
		Assert.assertEquals("select1", sql, sql2);
		
	}
	/**
	 * When a table has an alias (a), the filter uses the alias; when it has none (b), the filter
	 * uses the bare table name.
	 */
	public void test02(){
		String sql="select a.* from t_causer a,b";
		

		String sql2 =doCompile(sql);
		sql="select a.* from t_causer a,b where"+getGovIdYear("a",false)+getGovIdYear("b",true);
		Assert.assertEquals("select2", sql, sql2);
	}
	
	
	/**
	 * DISTINCT and an arithmetic item in the select list come back exactly as written; only the
	 * FROM tables drive the filter.
	 */
	public void test03(){
		String sql="select distinct a.*,1+1 from t_causer a,b";
		String sql2 =doCompile(sql);
		sql="select distinct a.*,1+1 from t_causer a,b where"+getGovIdYear("a",false)+getGovIdYear("b",true);
		Assert.assertEquals("select3", sql, sql2);
	}
	/**
	 * Column aliases with "as" and repeated column names in the select list pass through
	 * untouched; only the table alias e is filtered.
	 */
	public void test04(){
		String sql="select e.id as ccc,d,c,d from t_causer e";
		String sql2 =doCompile(sql);
		sql="select e.id as ccc,d,c,d from t_causer e where"+getGovIdYear("e",false);
		Assert.assertEquals("select4", sql, sql2);
	}
	
	
	/**
	 * An aggregate in the select list does not change where the filter goes.
	 */
	public void test05(){
		String sql="select count(*) from t_causer";
		String sql2 =doCompile(sql);
		sql="select count(*) from t_causer where"+getGovIdYear("t_causer",false);
		Assert.assertEquals("select5", sql, sql2);
	}
	/**
	 * The expected text is the input plus a suffix, so the string literal must come back character
	 * for character.
	 */
	public void test06(){
		String sql="select 'this is an NCHAR string' as cc from t_causer";
		String sql2 =doCompile(sql);
		sql=sql+" where"+getGovIdYear("t_causer",false);
		Assert.assertEquals("select6", sql, sql2);
	}
	/**
	 * Concatenation, arithmetic and an alias written without "as" (ss) are all reprinted as
	 * written inside their parentheses.
	 */
	public void test07(){
		String sql="select ('CLARK'||'SMITH') as cc,(a+b+v-1*4/4) ss from t_causer";
		String sql2 =doCompile(sql);
		sql=sql+" where"+getGovIdYear("t_causer",false);
		Assert.assertEquals("select7", sql, sql2);
	}
  	 
    
	/**
	 * An existing WHERE is wrapped in parentheses and the filter is joined with " and ", so "where
	 * 1=1" becomes "where (1=1) and c.govid=101 and c.govyear=2010". AND binds tighter than OR, so
	 * without the wrapping an OR in the original condition would let rows bypass the filter.
	 */
	public void test08(){
		String sql="select LENGTH('MOOSE')*57 from c where 1=1";
		String sql2 =doCompile(sql);
		
		sql="select LENGTH('MOOSE')*57 from c where (1=1)"+getGovIdYear("c",true);
		Assert.assertEquals("select8", sql, sql2);
	}

	// expected govid/govyear filter for the given alias, joined with " and " when a condition precedes it
	private String getGovIdYear(String alais,boolean hasCondition){
		// The joiner is chosen first: " and " when the filter follows another condition, and a
		// single space when it follows "where" directly, as in "where"+getGovIdYear(x,false).
		String govIdYear=null;
		if(hasCondition)
			govIdYear=" and ";
		else
			govIdYear=" ";
		// For example, alais "b" with hasCondition true gives " and b.govid=101 and
		// b.govyear=2010", and with false gives " b.govid=101 and b.govyear=2010".
		govIdYear+=alais+".govid="+govid+" and "+alais+".govyear="+govyear;
		return govIdYear;
	}
	
	/**
	 * A simple CASE expression in the select list is reprinted unchanged, including its own WHEN,
	 * THEN and ELSE keywords.
	 */
	public void test09(){
	
		String sql="select cust_last_name,(case credit_limit when 100 then 'Low' when 5000 then 'High' else 'Medium' end) from customers";
		String sql2 =doCompile(sql);
		sql=sql+" where"+getGovIdYear("customers",false);
		Assert.assertEquals("select9", sql, sql2);
	}
	
	/**
	 * Nested function calls and a quoted format argument pass through; only c is filtered.
	 */
	public void test10(){
	
		String sql="select my_fun(TO_CHAR(sysdate,'DD-MMM-YY')) from c";
		
		String sql2 =doCompile(sql);
		sql=sql+" where"+getGovIdYear("c",false);
		Assert.assertEquals("select10", sql, sql2);
	}
	/**
	 * A searched CASE in the select list keeps its comparison, while the WHERE e.b=e.c is wrapped
	 * and followed by e's filter.
	 */
	public void test11(){
		
		String sql="select case when e.salary>2000 then e.salary else 2000 end from employees e where e.b=e.c";
		
		String sql2 =doCompile(sql);
		sql="select case when e.salary>2000 then e.salary else 2000 end from employees e where (e.b=e.c)"+getGovIdYear("e",true);
		Assert.assertEquals("select11", sql, sql2);
	}
	
	/**
	 * In this mixed join, the left-joined table a gets its filter right after the doubled
	 * parentheses ((a=b and c=d)). employees and t_ca are filtered in the WHERE, in FROM order,
	 * after the NOT condition is wrapped as "( not (...))". GROUP BY stays after all the filters.
	 */
	public void test12(){
		
		String sql=null;
		sql="select last_name,job_id,salary,department_id,count(a) from employees left join a on (a=b and c=d),t_ca " +
			"where not (job_id='PU_CLERK' and department_id=30) group by department_id";
	
		String sql2 =doCompile(sql);
		sql="select last_name,job_id,salary,department_id,count(a) from employees left join a on ((a=b and c=d))"+
		getGovIdYear("a",true)+",t_ca"+
		" where ( not (job_id='PU_CLERK' and department_id=30))"+getGovIdYear("employees",true)+
		getGovIdYear("t_ca",true)+
		" group by department_id";

		

		Assert.assertEquals("select12", sql, sql2);
	}
	
	
	/**
	 * A dotted call such as scott.payrol.tax_rate(...) in the select list is kept whole; the
	 * filter goes only on tc.
	 */
	public void test13(){
		
		String sql=null;
		sql="select scott.payrol.tax_rate(dependents,empno) from tc";
		String sql2 =doCompile(sql);
		sql=sql+" where"+getGovIdYear("tc",false);
		Assert.assertEquals("select13", sql, sql2);
	}
	
	/**
	 * Multi-part column paths such as o.item.quantity are printed as is, and the alias o still
	 * gets the filter.
	 */
	public void test14() {
		
		String sql=null;
		sql="select o.item.line_item_id,o.item.quantity from short_orders o";
		String sql2 = doCompile(sql);
		sql=sql+" where"+getGovIdYear("o",false);
		Assert.assertEquals("select13", sql, sql2);
		
	}

	
	/**
	 * This uses the same input and expectation as test14, with a different assertion message.
	 */
	public void test15() {
		
		String sql=null;
		sql="select o.item.line_item_id,o.item.quantity from short_orders o";
		String sql2 = doCompile(sql);
		sql=sql+" where"+getGovIdYear("o",false);
		Assert.assertEquals("select15", sql, sql2);
		
	}

	/**
	 * An IN list with one literal is wrapped as a single condition, then o's filter is added.
	 */
	public void test16() {
		
		String sql=null;
		sql="select a from short_orders o where a in ('1')";
		String sql2 = doCompile(sql);
		sql="select a from short_orders o where (a in ('1'))"+getGovIdYear("o",true);
		Assert.assertEquals("select16", sql, sql2);
		
	}

	/**
	 * A top-level AND condition is wrapped once as a whole rather than operand by operand, and the
	 * function call inside it stays untouched.
	 */
	public void test17() {
		
		String sql=null;
		sql="select * from employees where hire_date<TO_DATE('01-JAN-1989','DD-MON-YYYY') and salary>2500";
		String sql2 = doCompile(sql);
		sql="select * from employees where (hire_date<TO_DATE('01-JAN-1989','DD-MON-YYYY') and salary>2500)"+
		getGovIdYear("employees",true);

		Assert.assertEquals("select17", sql, sql2);
		
	}

	/**
	 * A non-ASCII string literal on the left of LIKE must pass through the lexer and the generator
	 * unchanged.
	 */
	public void test18() {
		
		String sql=null;
		sql="select salary from employees where '等待SM%' like last_name";
		String sql2 = doCompile(sql);
		sql="select salary from employees where ('等待SM%' like last_name)"+
		getGovIdYear("employees",true);

		Assert.assertEquals("select17", sql, sql2);
		
	}

	
	/**
	 * The scalar subquery in the select list is filtered inside its own parentheses: a in its ON
	 * clause, then c and cdd in its WHERE. Only after that is the outer employees filter added.
	 */
	public void test19() {
		
		String sql=null;
		sql="select employee_id,(select a from c left join a on (a=b),cdd where c=c) from employees where department_id not in ('10')";
		String sql2 = doCompile(sql);
		sql="select employee_id,(select a from c left join a on ((a=b))"+
		getGovIdYear("a",true)+
		",cdd where (c=c)"+getGovIdYear("c",true)+getGovIdYear("cdd",true)+
		") from employees where "+
		"(department_id not in ('10'))"+
		getGovIdYear("employees",true);

		
		Assert.assertEquals("select19", sql, sql2);
		
	}

	
	/**
	 * NOT IN with a literal list is wrapped whole, and the list's commas come back without spaces.
	 */
	public void test20() {
		
		String sql=null;
		sql="select a from b where c not in ('a','b','c','d')";
		String sql2 = doCompile(sql);
		sql="select a from b where (c not in ('a','b','c','d'))"+
		getGovIdYear("b",true);

		Assert.assertEquals("select20", sql, sql2);
		
	}

	/**
	 * The filters nest with the subqueries. The innermost "select a from c" has no WHERE, so it
	 * gains one. The EXISTS subquery around it wraps its NOT EXISTS condition and appends its own
	 * c filter. Only then does the outer WHERE get the employees filter, after its closing
	 * parenthesis.
	 */
	public void test21() {
		
		String sql=null;
		sql="select employee_id,(select a from c left join a on (a=b),cdd where c=c) from employees where department_id not in ('10') and exists (select * from c where not exists (select a from c ))";
		String sql2 = doCompile(sql);
		sql="select employee_id,(select a from c left join a on ((a=b))"+getGovIdYear("a",true)+",cdd where (c=c)"+getGovIdYear("c",true)+getGovIdYear("cdd",true)+")" +
		" from employees where (department_id not in ('10') "+
		"and exists ("+
		"select * from c where "+
		"( not exists (select a from c where"+getGovIdYear("c",false)+"))"+getGovIdYear("c",true)+")"+
		")"+
		getGovIdYear("employees",true);

		
		Assert.assertEquals("select21", sql, sql2);
		
	}

	
	/**
	 * String concatenation with an alias and no WHERE needs only the appended ducks filter.
	 */
	public void test22() {
		
		String sql=null;
		sql="select a||b as ccc from ducks";
		String sql2 = doCompile(sql);
		sql=sql+" where"+getGovIdYear("ducks",false);

		
		Assert.assertEquals("select22", sql, sql2);
		
	}

	
	/**
	 * Conditions that are already parenthesized are wrapped once more, so the outer WHERE gains an
	 * extra pair. The EXISTS subquery gets "where" plus b's filter, and a space is inserted
	 * between "and" and "(exists".
	 */
	public void test23() {
		
		String sql=null;
		sql="select a||b as ccc from ducks where (((1=1) or 4*6=24) and (1+2+3+4=8 and(exists (select a from b))))";
		String sql2 = doCompile(sql);
		sql="select a||b as ccc from ducks where ((((1=1) or 4*6=24) and (1+2+3+4=8 and (exists (select a from b where"+getGovIdYear("b",false)+")))))"+getGovIdYear("ducks",true);

		
		Assert.assertEquals("select22", sql, sql2);
		
	}

	
	/**
	 * An IN list made of column names, including the repeated c, is kept in order.
	 */
	public void test24() {
		
		String sql=null;
		sql="select a from b where a in (a,b,c,c)";
		String sql2 = doCompile(sql);
		sql="select a from b where (a in (a,b,c,c))"+getGovIdYear("b",true);

		Assert.assertEquals("select24", sql, sql2);
		
	}

	/**
	 * Parenthesized operands on both sides of = are kept, and the whole comparison is wrapped
	 * again.
	 */
	public void test25() {
		
		String sql=null;
		sql="select b.* from t_causer b where (b.userid)=(1+2+10)";
		String sql2 = doCompile(sql);
		sql="select b.* from t_causer b where ((b.userid)=(1+2+10))"+getGovIdYear("b",true);

		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	public void test26() {
		
		String sql=null;
		sql="select /*+ ALL_ROWS*/ b.* from t_causer b where (1+2+10)=(10)";
		String sql2 = doCompile(sql);
		sql="select /*+ ALL_ROWS*/ b.* from t_causer b where ((1+2+10)=(10))"+getGovIdYear("b",true);

		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	/**
	 * DISTINCT with a qualified column still filters by the table name c.
	 */
	public void test27() {
		
		String sql=null;
		sql="select distinct c.ad from c";
		String sql2 = doCompile(sql);
		sql=sql+" where"+getGovIdYear("c",false);

		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	/**
	 * The FROM holds c, then tt left-joined to b, then t_c. b's filter goes in the ON clause,
	 * while c, tt and t_c are filtered in the new WHERE in that order, with c first and no leading
	 * " and ".
	 */
	public void test28() {
		
		String sql=null;
		sql="select c.ad from c,tt left join b on (a.b=c.d and 1=1),t_c";
		String sql2 = doCompile(sql);
		sql=
		"select c.ad from c,tt left join b on ((a.b=c.d and 1=1))"+getGovIdYear("b",true)+",t_c where"+getGovIdYear("c",false)+
		getGovIdYear("tt",true)+
		getGovIdYear("t_c",true);

		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	/**
	 * This has the same statement and expectation as test28.
	 */
	public void test29() {
		
		String sql=null;
		sql="select c.ad from c,tt left join b on (a.b=c.d and 1=1),t_c";
		String sql2 = doCompile(sql);
		sql=
		"select c.ad from c,tt left join b on ((a.b=c.d and 1=1))"+getGovIdYear("b",true)+",t_c where"+getGovIdYear("c",false)+getGovIdYear("tt",true)+
		getGovIdYear("t_c",true);

		Assert.assertEquals("select24", sql, sql2);
		
	}

	/**
	 * A full join is handled like the left join in test28. The EXISTS subquery nested in its ON
	 * clause gets its own WHERE filter before b's filter closes the ON clause.
	 */
	public void test30() {
		
		String sql=null;
		sql="select c.ad from c,tt full join b on (a.b=c.d and 1=1 and ((exists (select a from c )))),t_c";
		String sql2 = doCompile(sql);
		sql=
		"select c.ad from c,tt full join b on ((a.b=c.d and 1=1 and ((exists (select a from c where"+getGovIdYear("c",false)+")"+
		"))))"+getGovIdYear("b",true)+",t_c where"+getGovIdYear("c",false)+
		getGovIdYear("tt",true)+
		getGovIdYear("t_c",true);

		Assert.assertEquals("select24", sql, sql2);
		
	}

	/**
	 * A subquery on the right of = is filtered inside its own parentheses, so employees gets two
	 * separate filters, one for each query level.
	 */
	public void test31() {
		
		String sql=null;
		sql="select last_name,department_id from employees where department_id=(select department_id from employees where last_name='Lorentz')";
		String sql2 = doCompile(sql);
		sql=
		"select last_name,department_id from employees where (department_id=(select department_id from employees where (last_name='Lorentz')"+getGovIdYear("employees",true)+"))"+getGovIdYear("employees",true);

		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	/**
	 * This repeats test20's input and expectation.
	 */
	public void test32() {
		
		String sql=null;
		sql="select a from b where c not in ('a','b','c','d')";
		String sql2 = doCompile(sql);
		sql=
		"select a from b where (c not in ('a','b','c','d'))"+getGovIdYear("b",true);

		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	/**
	 * A NOT IN subquery with no WHERE gains one for c inside its parentheses, before b's outer
	 * filter.
	 */
	public void test33() {
		
		String sql=null;
		sql="select a from b where dd not in (select * from c )";
		String sql2 = doCompile(sql);
		sql=
		"select a from b where (dd not in (select * from c where"+getGovIdYear("c",false)+"))"+getGovIdYear("b",true);

		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	/**
	 * LIKE with a pattern literal is wrapped, and the % characters stay inside the quotes.
	 */
	public void test34() {
		
		String sql=null;
		sql="select a from b where b like '%dddd%'";
		String sql2 = doCompile(sql);
		sql=
		"select a from b where (b like '%dddd%')"+getGovIdYear("b",true);

		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	/**
	 * NOT LIKE is reprinted with its NOT kept between the column and LIKE.
	 */
	public void test35() {
		
		String sql=null;
		sql="select a from b where a not like '%dddd%'";
		String sql2 = doCompile(sql);
		sql=
		"select a from b where (a not like '%dddd%')"+getGovIdYear("b",true);

		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	/**
	 * BETWEEN's own "and" stays inside the wrapping parentheses, which keeps it apart from the "
	 * and " that joins the filter.
	 */
	public void test36() {
		
		String sql=null;
		sql="select a from b where a between '111' and '222'";
		String sql2 = doCompile(sql);
		sql=
		"select a from b where (a between '111' and '222')"+getGovIdYear("b",true);

		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	/**
	 * NOT BETWEEN follows the same wrapping as test36.
	 */
	public void test37() {
		
		String sql=null;
		sql="select a from b where a not between '111' and '222'";
		String sql2 = doCompile(sql);
		sql=
		"select a from b where (a not between '111' and '222')"+getGovIdYear("b",true);

		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	
	/**
	 * IS NOT NULL is reprinted with a space before the closing parenthesis, and the expected
	 * string must match that exactly.
	 */
	public void test38() {
		
		String sql=null;
		sql="select a from b where a.b is not null";
		String sql2 = doCompile(sql);
		sql=
		"select a from b where (a.b is not null )"+getGovIdYear("b",true);

		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	
	/**
	 * NOT EXISTS is reprinted as "( not exists" with a leading space, and table b is filtered at
	 * both query levels.
	 */
	public void test39() {
		
		String sql=null;
		sql="select a from b where not exists (select a from b )";
		String sql2 = doCompile(sql);
		sql=
		"select a from b where ( not exists (select a from b where"+getGovIdYear("b",false)+"))"+getGovIdYear("b",true);

		Assert.assertEquals("select24", sql, sql2);
		
	}

	/**
	 * Each branch of a set operation is a separate query and gets its own WHERE. The parenthesized
	 * second branch keeps its parentheses, and its filter goes inside them.
	 */
	public void test40() {
		
		String sql=null;
		sql="select a from b union all (select 1 from c )";
		String sql2 = doCompile(sql);
		sql=
		"select a from b where"+getGovIdYear("b",false)+" union all (select 1 from c where"+getGovIdYear("c",false)+")";

		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	/**
	 * INTERSECT branches are filtered the same way as the UNION ALL branches in test40.
	 */
	public void test41() {
		
		String sql=null;
		sql="select a from b intersect (select 1 from c )";
		String sql2 = doCompile(sql);
		sql=
		"select a from b where"+getGovIdYear("b",false)+" intersect (select 1 from c where"+getGovIdYear("c",false)+")";

		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	/**
	 * MINUS branches are filtered the same way as the UNION ALL branches in test40.
	 */
	public void test42() {
		
		String sql=null;
		sql="select a from b minus (select 1 from c )";
		String sql2 = doCompile(sql);
		sql=
		"select a from b where"+getGovIdYear("b",false)+" minus (select 1 from c where"+getGovIdYear("c",false)+")";

		Assert.assertEquals("select24", sql, sql2);
		
	}
	

	/**
	 * Tables inside the WITH subqueries (tt and qq) are filtered, but the names aa and bb defined
	 * by WITH are not. The main query reads only those names, so it gets no WHERE at all.
	 */
	public void test43() {
		
		String sql=null;
		sql="with aa as (select 1 from tt), bb as (select 2 from qq) select a from aa,bb";
		String sql2 = doCompile(sql);
		sql=
		"with aa as (select 1 from tt where"+getGovIdYear("tt",false)+"),"+
		" bb as (select 2 from qq where"+getGovIdYear("qq",false)+")"+
		" select a from aa,bb";

		Assert.assertEquals("select24", sql, sql2);
		
	}
	

	
	/**
	 * The new WHERE goes before START WITH. The START WITH condition is wrapped and filtered, and
	 * CONNECT BY gets the filter appended without wrapping, so all three clauses are restricted to
	 * alias a. ORDER BY stays last.
	 */
	public void test44() {
		
		String sql=null;
		sql="select * from t_glbdgrelation a start with superid=839822 connect by prior ctrlid=superid order by ctrlid";
		String sql2 = doCompile(sql);
		sql="select * from t_glbdgrelation a where"+getGovIdYear("a",false)+
		" start with (superid=839822)"+getGovIdYear("a",true)+""+
		" connect by prior ctrlid=superid"+getGovIdYear("a",true)+""+
		" order by ctrlid";

		Assert.assertEquals("select24", sql, sql2);
		
	}
	

	
	/**
	 * The WHERE carrying the filter is inserted before ORDER BY, not appended at the end of the
	 * statement.
	 */
	public void test45() {
		
		String sql=null;
		sql="select a from b order by b.id desc";
		String sql2 = doCompile(sql);
	 	sql="select a from b where"+getGovIdYear("b",false)+" order by b.id desc";

		Assert.assertEquals("select24", sql, sql2);
		
	}
	

	
	/**
	 * A three-part ORDER BY path with ASC is kept after the inserted WHERE.
	 */
	public void test46() {
		
		String sql=null;
		sql="select a from b order by b.id.c asc";
		String sql2 = doCompile(sql);
	 	sql="select a from b where"+getGovIdYear("b",false)+" order by b.id.c asc";

		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	
	/**
	 * The WHERE goes before GROUP BY. HAVING keeps its original text and gets no filter, and the
	 * space in "c.c.c, c.cc" is preserved.
	 */
	public void test47() {
		
		String sql=null;
		sql="select sumddd(sdf+ddd) from c group by c.c.c, c.cc having cc=cc";
		String sql2 = doCompile(sql);
	 	sql="select sumddd(sdf+ddd) from c where"+getGovIdYear("c",false)+" group by c.c.c, c.cc having cc=cc";

		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	/**
	 * A scalar subquery with an alias gets its own WHERE for c, and the outer cc gets another.
	 */
	public void test48() {
		
		String sql=null;
		sql="select a.c,(select a from c ) as cc from cc";
		String sql2 = doCompile(sql);
	 	sql="select a.c,(select a from c where"+getGovIdYear("c",false)+") as cc from cc where"+getGovIdYear("cc",false);

		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	
	/**
	 * Nested arithmetic with inner parentheses is reprinted exactly as written.
	 */
	public void test50() {
		
		String sql=null;
		sql="select (a-b-c+(1+2)/cc) from cc";
		String sql2 = doCompile(sql);
	 	sql=sql+" where"+getGovIdYear("cc",false);

		Assert.assertEquals("select24", sql, sql2);
		
	}
	/**
	 * A subquery used as an arithmetic operand is filtered inside its parentheses, before the
	 * outer cc filter.
	 */
	public void test51() {
		
		String sql=null;
		sql="select (a-b-c+(1+2)/cc)+(select 1 from c ) as d from cc";
		String sql2 = doCompile(sql);
	 	sql="select (a-b-c+(1+2)/cc)+(select 1 from c where"+getGovIdYear("c",false)+") as d from cc where"+getGovIdYear("cc",false);

		Assert.assertEquals("select24", sql, sql2);
		
	}
	

	/**
	 * count(*) inside a scalar subquery does not change where its b filter goes.
	 */
	public void test52() {
		
		String sql=null;
		sql="select a.b,b.c,(select count(*) from b ) from ccc";
		String sql2 = doCompile(sql);
	 	sql="select a.b,b.c,(select count(*) from b where"+getGovIdYear("b",false)+") from ccc where"+getGovIdYear("ccc",false);

		Assert.assertEquals("select24", sql, sql2);
		
	}
	

	/**
	 * This is the same shape as test52, with sum(aaaa) in place of count(*).
	 */
	public void test53() {
		
		String sql=null;
		sql="select a.b,b.c,(select sum(aaaa) from b ) from ccc";
		String sql2 = doCompile(sql);
	 	sql="select a.b,b.c,(select sum(aaaa) from b where"+getGovIdYear("b",false)+") from ccc where"+getGovIdYear("ccc",false);

		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	/**
	 * Inside the scalar subquery, a's filter closes the ON clause, c's filter goes into the EXISTS
	 * subquery, and b's filter follows the wrapped EXISTS condition. ccc is filtered last, at the
	 * outer level.
	 */
	public void test54() {
			
			String sql=null;
			sql="select a.b,b.c,(select sum(aaaa) from b left join a on (b=d) where exists (select a from c )) from ccc";
			String sql2 = doCompile(sql);
		 	
			sql="select a.b,b.c,(select sum(aaaa) from b left join a on ((b=d))"+getGovIdYear("a",true)+
			" where (exists (select a from c where"+getGovIdYear("c",false)+")"+
			")"+
			""+getGovIdYear("b",true)+") from ccc where"+getGovIdYear("ccc",false);
			
			
			Assert.assertEquals("select24", sql, sql2);
			
		}

	/**
	 * The outer query filters only c, its FROM table. The subquery filters b at both of its
	 * levels, and the multi-part comparison a.b.c=b.c.c is simply wrapped.
	 */
	public void test55() {
		
		String sql=null;
		sql="select distinct a.*,(select a from b where not exists (select a from b )) from c where a.b.c=b.c.c";
		String sql2 = doCompile(sql);
	 	
		sql="select distinct a.*,(select a from b where ( not exists (select a from b where"+getGovIdYear("b",false)+"))"+getGovIdYear("b",true)+") from c where"+
		" (a.b.c=b.c.c)"+
		""+getGovIdYear("c",true);
		
		
		
		Assert.assertEquals("select24", sql, sql2);
		
	}
	/**
	 * The table written as b.b is filtered with the prefix b, as getGovIdYear("b",true) shows, and
	 * the EXISTS subquery gets its own c filter.
	 */
	public void test56() {
		String sql=null;
		sql="select count(*) from b.b where 3=3 and exists (select a from c )";
		String sql2 = doCompile(sql);
	 	
		sql="select count(*) from b.b where (3=3 and exists (select a from c where"+getGovIdYear("c",false)+"))"+getGovIdYear("b",true);
		
		
		Assert.assertEquals("select24", sql, sql2);
		
	}

	/**
	 * A sequence currval reference in the select list is reprinted as is; only d is filtered.
	 */
	public void test57() {
		String sql=null;
		sql="select s_caaccredit.currval from d";
		String sql2 = doCompile(sql);
	 	
		sql=sql+" where"+getGovIdYear("d",false);
		
		
		Assert.assertEquals("select24", sql, sql2);
		
	}

	/**
	 * This is the nextval counterpart of test57.
	 */
	public void test58() {
		String sql=null;
		sql="select s_caaccredit.nextval from d";
		String sql2 = doCompile(sql);
	 	
		sql="select s_caaccredit.nextval from d where"+getGovIdYear("d",false);
		
		
		Assert.assertEquals("select24", sql, sql2);
		
	}


	/**
	 * Adding a real table, t_causer, next to the WITH names gives it the main query's only filter,
	 * as the first condition after " where".
	 */
	public void test59(){
		
		String sql=null;
		sql="with aa as (select 1 from tt), bb as (select 2 from qq) select a from aa,bb,t_causer";
		String sql2 = doCompile(sql);
		sql=
		"with aa as (select 1 from tt where"+getGovIdYear("tt",false)+"),"+
		" bb as (select 2 from qq where"+getGovIdYear("qq",false)+")"+
		" select a from aa,bb,t_causer where"+getGovIdYear("t_causer",false);

		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	
	
	
	/**
	 * The expected output equals the input, so a statement reading only dual gets no filter.
	 */
	public void test60(){
		
		String sql=null;
		sql="SELECT * FROM dual";
		String sql2 = doCompile(sql);
		Assert.assertEquals("select24", sql, sql2);
		
	}
	/**
	 * user_tab_columns1 also comes back with no filter.
	 */
	public void test61(){

		String sql=null;
		sql="SELECT * FROM user_tab_columns1";
		String sql2 = doCompile(sql);
		Assert.assertEquals("select24", sql, sql2);
		
	}
	/**
	 * all_tab_cols1 comes back unchanged, without the column exclusions that ALL_TAB_COLS gets in
	 * test99.
	 */
	public void test62(){
		
		String sql=null;
		sql="SELECT * FROM all_tab_cols1";
		String sql2 = doCompile(sql);
		Assert.assertEquals("select24", sql, sql2);
		
	}
	/**
	 * dba_tables comes back with no filter.
	 */
	public void test63(){
		
		String sql=null;
		sql="SELECT * FROM dba_tables";
		String sql2 = doCompile(sql);
		Assert.assertEquals("select24", sql, sql2);
		
	}

	/**
	 * govyear and govid already appear in the column list, so the expected output is the unchanged
	 * input.
	 */
	public void test64(){
		
		String sql=null;
		sql="INSERT into mytble emp (govyear,fasp.mytable.empno,ename,job,sal,comm,deptno,govid) values (1,1+3+3+3,'sturdevin'||'2222','security guard',2045,null,30)";
		String sql2 = doCompile(sql);
		Assert.assertEquals("select24", sql, sql2);
		
	}
	/**
	 * Only govid is missing, so it is added at the end of the column list and its value 101 at the
	 * end of VALUES. govyear is already listed and is left alone.
	 */
	public void test65(){

		String sql=null;
		sql="INSERT into mytble emp (govyear,fasp.mytable.empno,ename,job,sal,comm,deptno) values (1,1+3+3+3,'sturdevin'||'2222','security guard',2045,null,30)";
		String sql2 = doCompile(sql);
		
		sql="INSERT into mytble emp (govyear,fasp.mytable.empno,ename,job,sal,comm,deptno,govid) values (1,1+3+3+3,'sturdevin'||'2222','security guard',2045,null,30,101)";
		Assert.assertEquals("select24", sql, sql2);
		
	}
	/**
	 * Neither column is listed, so govid and then govyear are appended, with 101 and 2010 appended
	 * to VALUES in the same order.
	 */
	public void test66(){
		
		String sql=null;
		sql="INSERT into mytble emp (fasp.mytable.empno,ename,job,sal,comm,deptno) values (1,1+3+3+3,'sturdevin'||'2222','security guard',2045,null,30)";
		String sql2 = doCompile(sql);
		sql="INSERT into mytble emp (fasp.mytable.empno,ename,job,sal,comm,deptno,govid,govyear) values (1,1+3+3+3,'sturdevin'||'2222','security guard',2045,null,30,101,2010)";
		Assert.assertEquals("select24", sql, sql2);
		
	}
	/**
	 * An INSERT with no column list comes back unchanged.
	 */
	public void test67(){
		
		String sql=null;
		sql="INSERT INTO dept VALUES (my_deptno,UPPER(my_dname),'CHICAGO')";
		String sql2 = doCompile(sql);
		Assert.assertEquals("select24", sql, sql2);
		
	}
	/**
	 * An INSERT with no column list and a SELECT source gets no columns appended, but the source
	 * table emp still has its WHERE wrapped and filtered.
	 */
	public void test68(){
		
		String sql=null;
		sql="insert INTO bonus SELECT ename,job,sal,comm FROM emp WHERE comm>sal*0.25";
		String sql2 = doCompile(sql);
		sql="insert INTO bonus SELECT ename,job,sal,comm FROM emp WHERE (comm>sal*0.25)"+getGovIdYear("emp",true);
		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	
	/**
	 * With a column list and a SELECT source, govid and govyear are appended to the columns and
	 * 101 and 2010 to the select list. The source table t_causer also gains a WHERE filter.
	 */
	public void test69(){
		
		String sql=null;
		sql="insert into t_causer (userid) select 1 from t_causer";
		String sql2 = doCompile(sql);
		sql="insert into t_causer (userid,govid,govyear) select 1,101,2010 from t_causer where"+getGovIdYear("t_causer",false);
		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	/**
	 * govid is already a column, so only govyear and 2010 are appended. The select still supplies
	 * 1 for govid, while the WHERE filter on t_causer still uses 101.
	 */
	public void test70(){
		
		String sql=null;
		sql="insert into t_causer (userid,govid) select 1,1 from t_causer";
		String sql2 = doCompile(sql);
		sql="insert into t_causer (userid,govid,govyear) select 1,1,2010 from t_causer where"+getGovIdYear("t_causer",false);
		Assert.assertEquals("select24", sql, sql2);
		
	}
	/**
	 * The uppercase keywords WHERE and AND are kept as written; the UPDATE's condition is wrapped
	 * and filtered on emp.
	 */
	public void test71(){
		
		String sql=null;
		sql="UPDATE emp SET sal=sal*1.10 WHERE job='ANALYST' AND DEPTNO=20";
		String sql2 = doCompile(sql);
		sql="UPDATE emp SET sal=sal*1.10 WHERE (job='ANALYST' AND DEPTNO=20)"+getGovIdYear("emp",true);
		Assert.assertEquals("select24", sql, sql2);
		
	}
	/**
	 * Several SET assignments separated by commas come back unchanged ahead of the filtered WHERE.
	 */
	public void test72(){
		
		String sql=null;
		sql="UPDATE emp SET job='ANALYST',sal=sal*1.15 WHERE ename='FORD'";
		String sql2 = doCompile(sql);
		sql="UPDATE emp SET job='ANALYST',sal=sal*1.15 WHERE (ename='FORD')"+getGovIdYear("emp",true);
		Assert.assertEquals("select24", sql, sql2);
		
	}
	/**
	 * The subquery over dual in SET gets no WHERE, and the update's alias a is filtered after the
	 * wrapped condition. The literal 000 is printed as written.
	 */
	public void test73(){
		
		String sql=null;
		sql="update t_causer a set (a.userid,a.name)=(select 1,1 from dual ) where a.userid=000";
		String sql2 = doCompile(sql);
		
		sql="update t_causer a set (a.userid,a.name)=(select 1,1 from dual ) where (a.userid=000)"+getGovIdYear("a",true);
		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	/**
	 * A tuple assignment followed by a plain assignment in SET is reprinted as in test73.
	 */
	public void test74(){
		
		String sql=null;
		sql="update t_causer a set (a.userid,a.name)=(select 1,1 from dual ),a.state=0 where a.userid=000";
		String sql2 = doCompile(sql);
		
		sql="update t_causer a set (a.userid,a.name)=(select 1,1 from dual ),a.state=0 where (a.userid=000)"+getGovIdYear("a",true);
		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	/**
	 * The filter is placed after the wrapped WHERE and before RETURNING ... INTO, not after it.
	 */
	public void test75(){
		
		String sql=null;
		sql="UPDATE emp SET sal=sal+500 WHERE ename='MILLER' RETURNING sal,ename INTO my_sal,my_ename";
		String sql2 = doCompile(sql);
		sql="UPDATE emp SET sal=sal+500 WHERE (ename='MILLER')"+getGovIdYear("emp",true)+" RETURNING sal,ename INTO my_sal,my_ename";
		Assert.assertEquals("select24", sql, sql2);
		
	}
	
	/**
	 * A DELETE with an alias filters by the alias s.
	 */
	public void test76(){
		
		String sql=null;
		sql="DELETE FROM bonus s WHERE sales_amt<quota";
		String sql2 = doCompile(sql);
		sql="DELETE FROM bonus s WHERE (sales_amt<quota)"+getGovIdYear("s",true);
		Assert.assertEquals("select24", sql, sql2);
		
	}
	/**
	 * A DELETE without WHERE gains one, using the table name bonus.
	 */
	public void test77(){
		
		String sql=null;
		sql="DELETE FROM bonus";
		String sql2 = doCompile(sql);
		sql="DELETE FROM bonus where"+getGovIdYear("bonus",false);
		Assert.assertEquals("select24", sql, sql2);
		
	}
	/**
	 * Spaces around = and after commas are dropped in the output, so "empno = my_empno" becomes
	 * "empno=my_empno" and "ename, job" becomes "ename,job".
	 */
	public void test78(){
		
		String sql=null;
		sql="DELETE FROM emp WHERE empno = my_empno RETURNING ename, job INTO my_ename, my_job";
		String sql2 = doCompile(sql);
		sql="DELETE FROM emp WHERE (empno=my_empno)"+getGovIdYear("emp",true)+" RETURNING ename,job INTO my_ename,my_job";
		Assert.assertEquals("select24", sql, sql2);
		
	}
	/**
	 * Only the base table inside the inline view is filtered; the view's alias t gets no filter in
	 * the outer query.
	 */
	public void test79(){
		
		String sql=null;
		sql="select * from (select * from t_causer) t";
		String sql2 = doCompile(sql);
		sql="select * from (select * from t_causer where"+getGovIdYear("t_causer",false)+") t";
		Assert.assertEquals("select24", sql, sql2);
		
	}
	/**
	 * Across two levels of inline views, only the innermost t_causer is filtered.
	 */
	public void test80(){
		
		String sql=null;
		sql="select * from (select * from (select * from t_causer)) t";
		String sql2 = doCompile(sql);
		sql="select * from (select * from (select * from t_causer where"+getGovIdYear("t_causer",false)+")) t";
		Assert.assertEquals("select24", sql, sql2);
	}
	
	
	/**
	 * t_pubgovyear comes back unchanged with no filter, including the space before the comma in
	 * ORDER BY.
	 */
	public void test81(){
		
		String sql=null;
		sql="select * from t_pubgovyear order by govid asc , acctyear desc";
		String sql2 = doCompile(sql);
		Assert.assertEquals("select24", sql, sql2);
	}
	
	
	/**
	 * A WHERE that is already parenthesized gets a second pair, and the space before the closing
	 * parenthesis is removed, so "(upper(userdto0_.code)=? )" becomes
	 * "((upper(userdto0_.code)=?))". The mixed-case table name t_caUser is kept as written.
	 */
	public void test82(){
		
		String sql=null;
		sql="select userdto0_.userid as userid,userdto0_.state as state,userdto0_.name as name,userdto0_.code as code,userdto0_.createdate as createdate,userdto0_.updatedate as updatedate,userdto0_.overduedate as overdued7_,userdto0_.organtype as organtype,userdto0_.organid as organid,userdto0_.onlinenum as onlinenum,userdto0_.remark as remark,userdto0_.type as type,userdto0_.password as password,userdto0_.managerid as managerid,userdto0_.userclsid as userclsid from t_caUser userdto0_ where (upper(userdto0_.code)=? )";
		String sql2 = doCompile(sql);
		sql="select userdto0_.userid as userid,userdto0_.state as state,userdto0_.name as name,userdto0_.code as code,userdto0_.createdate as createdate,userdto0_.updatedate as updatedate,userdto0_.overduedate as overdued7_,userdto0_.organtype as organtype,userdto0_.organid as organid,userdto0_.onlinenum as onlinenum,userdto0_.remark as remark,userdto0_.type as type,userdto0_.password as password,userdto0_.managerid as managerid,userdto0_.userclsid as userclsid from t_caUser userdto0_ where ((upper(userdto0_.code)=?))"+getGovIdYear("userdto0_",true);
		Assert.assertEquals("select24", sql, sql2);
	}
	public void test83(){
		
		String sql=null;
		sql="select /*+index_FFS()*/ count(*) from t_pubbusinesslog t where Substr(datetime, 1, 10)>='2010-04-08' and Substr(datetime, 1, 10)<='2010-04-08' and  1 = 1 ";
		String sql2 = doCompile(sql);
		sql="select /*+index_FFS()*/ count(*) from t_pubbusinesslog t where (Substr(datetime,1,10)>='2010-04-08' and Substr(datetime,1,10)<='2010-04-08' and 1=1)"+getGovIdYear("t",true);
		Assert.assertEquals("select24", sql, sql2);
	}
	public void test84(){
		
		String sql=null;
		sql="Select /* ordered use_nl(page1,page2) */ * from (Select rid from ( Select row_number() over(order by logid desc) rn,rowid rid from t_pubbusinesslog t where   Substr(datetime, 1, 10)>='2000-04-09' and  Substr(datetime, 1, 10)<='2010-04-09' and  1 = 1 ) page2 where  rn<= 50 and  rn> 0) page1,  (select * from t_pubbusinesslog t) page2  Where page2.rowid=page1.rid  order by page2.logid desc";
		String sql2 = doCompile(sql);
		sql=
		"Select * from (Select rid from (Select row_number() over ( order by logid desc ) rn,rowid rid from t_pubbusinesslog t where (Substr(datetime,1,10)>='2000-04-09' and Substr(datetime,1,10)<='2010-04-09' and 1=1)"+getGovIdYear("t",true)+")"+
		" page2 where (rn<=50 and rn>0)) page1,"+
		"(select * from t_pubbusinesslog t where"+getGovIdYear("t",false)+") page2 Where (page2.rowid=page1.rid) order by page2.logid desc";
		Assert.assertEquals("select24", sql, sql2);
	}

	/**
	 * A function call on dual comes back unchanged.
	 */
	public void test85(){
		
		String sql=null;
		sql="select sys_guid() as guid from dual";
		String sql2 = doCompile(sql);
		Assert.assertEquals("select24", sql, sql2);
	}
	
	/**
	 * FOR UPDATE on dual is kept and no filter is added.
	 */
	public void test86(){
		
		String sql=null;
		sql="select sys_guid() as guid from dual for update";
		String sql2 = doCompile(sql);
		Assert.assertEquals("select24", sql, sql2);
	}
	
	/**
	 * The named bind variable :id is kept inside the wrapped condition.
	 */
	public void test87(){
		
		String sql=null;
		sql="select sys_guid() as guid from t_ca a where a.id=:id";
		String sql2 = doCompile(sql);
		sql="select sys_guid() as guid from t_ca a where (a.id=:id)"+getGovIdYear("a",true);
		Assert.assertEquals("select24", sql, sql2);
	}
	/**
	 * The ? placeholder is kept inside the wrapped condition.
	 */
	public void test88(){
		
		String sql=null;
		sql="select sys_guid() as guid from t_ca a where a.id=?";
		String sql2 = doCompile(sql);
		sql="select sys_guid() as guid from t_ca a where (a.id=?)"+getGovIdYear("a",true);
		Assert.assertEquals("select24", sql, sql2);
	}
	
	/**
	 * g is joined with the (+) outer-join marker, so its filter allows null: each column becomes
	 * "( g.govid=101 or g.govid is null)" style rather than a plain equality, which keeps t rows
	 * that have no g match. t gets the ordinary filter. The 101 and 2010 in this expected string
	 * are literals.
	 */
	public void test89(){
		
		String sql=null;
		sql="select * from " +
				"(select t.*,g.curbal,g.originalbal,g.endbal from t_bdgmain t,t_glbdgctrl g " +
				"where t.fromctrlid = g.ctrlid(+)) t";
		String sql2 = doCompile(sql);
		sql="select * from " +
		"(select t.*,g.curbal,g.originalbal,g.endbal from t_bdgmain t,t_glbdgctrl g " +
		"where (t.fromctrlid=g.ctrlid(+))"
		+getGovIdYear("t",true)
		+" and ( g.govid=101 or g.govid is null)"
		+" and (g.govyear=2010 or g.govyear is null)"
		+") t";
		Assert.assertEquals("select24", sql, sql2);
	}
	
	/**
	 * A leading parenthesized query loses its outer parentheses while the parenthesized UNION
	 * branch keeps its own. Both FROMs name only dual, so no filters are added, and the uppercase
	 * WHERE and AND are kept.
	 */
	public void test90(){
		
		String sql=null;
		sql="(SELECT DISTINCT a.text2 FROM dual a, dual b" +
				" WHERE a.batchno = 3 AND b.batchno = 3 AND a.text2 = b.text2 " +
				"AND a.rowid < b.rowid ) UNION (SELECT DISTINCT a.text2" +
				" FROM dual a, dual b WHERE b.vchtypeid = 8 AND a.batchno = 3 AND a.text2 = b.text2)";
		String sql2 = doCompile(sql);
		sql=
		"SELECT DISTINCT a.text2 FROM dual a,dual b " +
		"WHERE (a.batchno=3 AND b.batchno=3 AND a.text2=b.text2 AND a.rowid<b.rowid) UNION " +
		"(SELECT DISTINCT a.text2 FROM dual a,dual b " +
		"WHERE (b.vchtypeid=8 AND a.batchno=3 AND a.text2=b.text2))";
		Assert.assertEquals("select24", sql, sql2);
	}
	/**
	 * Chained UNIONs over dual come back unchanged.
	 */
	public void test91(){
		
		String sql=null;
		sql="SELECT * FROM dual UNION SELECT * FROM dual UNION SELECT * FROM dual";
		String sql2 = doCompile(sql);
		Assert.assertEquals("select24", sql, sql2);
	}
	
	/**
	 * The input joins "?" and "and" with no space between them, and the output reprints this as "?
	 * and". The condition is wrapped, but no filter is added for dual.
	 */
	public void test92(){
		
		String sql=null;
		sql="select sum(amt) as amt from dual where 1=1 and settlemode=75 and vchtypeid=?" +
				"and bdgagency=?and createtime<=1 " +
				" and createtime>=?";
		String sql2 = doCompile(sql);
		sql="select sum(amt) as amt from dual where (1=1 and settlemode=75 and vchtypeid=? and bdgagency=? and createtime<=1 and createtime>=?)";
		Assert.assertEquals("select24", sql, sql2);
	}
	
	
	/**
	 * The ? inside the literal 'ddd~~?' stays inside the string. Only the last UNION branch has a
	 * WHERE, so only that one is wrapped.
	 */
	public void test93(){
		
		String sql=null;
		sql="SELECT * FROM dual UNION SELECT * FROM dual UNION SELECT * FROM dual where dual.cc='ddd~~?'";
		String sql2 = doCompile(sql);
		sql="SELECT * FROM dual UNION SELECT * FROM dual UNION SELECT * FROM dual where (dual.cc='ddd~~?')";
		Assert.assertEquals("select24", sql, sql2);
	}
	
	/**
	 * An aggregate over dual comes back unchanged.
	 */
	public void test94(){
		
		String sql=null;
		sql="SELECT MAX(vchno) FROM dual";
		String sql2 = doCompile(sql);
		Assert.assertEquals("select24", sql, sql2);
	}
	
	/**
	 * Aliases that end in underscores, and a second bare column after them, pass through
	 * untouched.
	 */
	public void test95(){
		
		String sql=null;
		sql="select listmoulds0_.VCHMOULDID as VCHMOULDID__,A FROM dual";
		String sql2 = doCompile(sql);
		Assert.assertEquals("select24", sql, sql2);
	}
	/**
	 * Uppercase aliases ending in underscores are kept as written.
	 */
	public void test96(){
		
		String sql=null;
		sql="select LISTSUB0_.ELEMENTS AS ELEMENTS0_ FROM dual";
		String sql2 = doCompile(sql);
		Assert.assertEquals("select24", sql, sql2);
	}
	/**
	 * The bare literal true on the right of = is accepted; the condition is wrapped, but no filter
	 * is added for dual.
	 */
	public void test97(){
		
		String sql=null;
		sql="select LISTSUB0_.ELEMENTS AS ELEMENTS0_ FROM dual where a.t=true";
		String sql2 = doCompile(sql);
		sql="select LISTSUB0_.ELEMENTS AS ELEMENTS0_ FROM dual where (a.t=true)";
		Assert.assertEquals("select24", sql, sql2);
	}
	/**
	 * FOR UPDATE NOWAIT stays after the wrapped condition.
	 */
	public void test98(){
		
		String sql=null;
		sql="select LISTSUB0_.ELEMENTS AS ELEMENTS0_ FROM dual where a.t=true for update nowait";
		String sql2 = doCompile(sql);
		sql="select LISTSUB0_.ELEMENTS AS ELEMENTS0_ FROM dual where (a.t=true) for update nowait";
		Assert.assertEquals("select24", sql, sql2);
	}
	/**
	 * For ALL_TAB_COLS no govid or govyear filter is added. Instead, two conditions exclude the
	 * GOVID and GOVYEAR columns from the result, appended with their own spacing after the wrapped
	 * condition.
	 */
	public void test99(){
		
		String sql=null;
		sql="select * from ALL_TAB_COLS a where a.c='TT'";
		String sql2 = doCompile(sql);
		sql=
		"select * from ALL_TAB_COLS a where (a.c='TT')"
		+" and a.COLUMN_NAME<>'GOVID' "
		+"and a.COLUMN_NAME<>'GOVYEAR'";
		Assert.assertEquals("select24", sql, sql2);
	}
	
	/**
	 * Two statements are checked in one method, reusing sql and sql2: INTERVAL literals, with and
	 * without TO HOUR, come back unchanged.
	 */
	public void test100(){
		
		String sql=null;
		sql="SELECT INTERVAL '3' DAY FROM dual";
		String sql2 = doCompile(sql);
		sql="SELECT INTERVAL '3' DAY FROM dual";
		Assert.assertEquals("select24", sql, sql2);
		sql="SELECT INTERVAL '3' DAY TO HOUR FROM dual";
		sql2 = doCompile(sql);
		sql="SELECT INTERVAL '3' DAY TO HOUR FROM dual";
		Assert.assertEquals("select24", sql, sql2);
	}	
	
	/**
	 * DISTINCT inside a function's argument list is kept, and t is filtered.
	 */
	public void test101(){
		
		String sql=null;
		sql="SELECT wm_concat(distinct bdgagency) FROM t_glrecord t";
		String sql2 = doCompile(sql);
		sql="SELECT wm_concat(distinct bdgagency) FROM t_glrecord t where"+getGovIdYear("t",false);
		Assert.assertEquals("select24", sql, sql2);
	}
	
	/**
	 * Each of the four UNION branches inside the derived table filters its own alias, even though
	 * a and b repeat. The outer WHERE on the derived-table alias t is wrapped but not filtered.
	 */
	public void test102(){
		
		String sql=null;
		sql=
			"SELECT * FROM " +
			"((SELECT * FROM t_glrecord a WHERE a.fundtype IN (1,2)" +
			" UNION SELECT * FROM t_glrecord b WHERE b.fundtype IN (2,3)) " +
			"UNION ALL (SELECT * FROM t_glrecord a WHERE a.fundtype IN (1,2) " +
			"UNION SELECT * FROM t_glrecord b WHERE b.fundtype IN (2,3))) t " +
			"WHERE t.amt > 100";
		String sql2 = doCompile(sql);
		sql=
			"SELECT * FROM " +
			"((SELECT * FROM t_glrecord a WHERE " +
			"(a.fundtype IN (1,2))"+getGovIdYear("a",true)+" UNION SELECT * FROM t_glrecord b WHERE " +
			"(b.fundtype IN (2,3))"+getGovIdYear("b",true)+") " +
			"UNION ALL (SELECT * FROM t_glrecord a WHERE " +
			"(a.fundtype IN (1,2))"+getGovIdYear("a",true)+" UNION SELECT * FROM t_glrecord b WHERE " +
			"(b.fundtype IN (2,3))"+getGovIdYear("b",true)+")) t " +
			"WHERE (t.amt>100)";

		Assert.assertEquals("select24", sql, sql2);
	}
	
	/**
	 * INSERT ... SELECT * with no column list appends nothing to the insert and adds only the
	 * WHERE filter for t.
	 */
	public void test103(){
		
		String sql=null;
		sql=
			"insert into t_glvoucherbdg select * from t_glrecord t";
		String sql2 = doCompile(sql);
		sql=
			"insert into t_glvoucherbdg select * from t_glrecord t where"+getGovIdYear("t",false);

		Assert.assertEquals("select24", sql, sql2);
	}

	
	
}
