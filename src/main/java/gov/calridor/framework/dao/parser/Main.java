/*
 * Runs the SQL rewrite pipeline by hand on fixed SQL text. The text is tokenized by SqlLexer and
 * parsed by SqlParser.statement() into a CommonAST. A SqlGeneratorBase walker is then given a
 * govid and govyear, walks that tree with statement(t), and its string buffer holds the rewritten
 * SQL, which is printed. The steps must run in that order, because getAST() is read after parsing
 * and the walker's values must be set before the walk. test1 also prints the tree and shows it in
 * an ASTFrame window.
 */
package gov.calridor.framework.dao.parser;

import antlr.CommonAST;
import antlr.RecognitionException;
import antlr.TokenStreamException;
import antlr.debug.misc.ASTFrame;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;

public class Main {

	/**
	 * Base folder that testfile joins with "sql_1.txt" to find its input.
	 */
	static String dir = "E:\\ltsvn\\product\\fasp\\fujian\\1.4.19\\src\\faspsource\\framework\\src\\gov\\mof\\framework\\dao\\parser\\";
	public static void main(String[] args) throws Exception {
		test1();
	}
private static void test2() throws RecognitionException, TokenStreamException{
		String sql = "select a.*,REPLACE(REPLACE(b.POSTLEVEL,'1','登录页面'),'2','首页面') postposition from T_PUBSYSTEMPOST a left join ( SELECT POSTID,LTRIM(MAX(SYS_CONNECT_BY_PATH(POSTLEVEL,',')),',') POSTLEVEL  FROM  (  SELECT POSTID,POSTLEVEL,MIN(POSTLEVEL) OVER(PARTITION BY POSTID) POSTLEVEL_MIN, (ROW_NUMBER() OVER(ORDER BY POSTID,POSTLEVEL))+(DENSE_RANK() OVER (ORDER BY POSTID)) NUMID  FROM T_POSTPUBLISH ) START WITH POSTLEVEL=POSTLEVEL_MIN CONNECT BY NUMID-1=PRIOR NUMID  GROUP BY POSTID ) b on a.id=b.POSTID ";

		SqlLexer lexer = new SqlLexer(new StringReader(sql));
		SqlParser parser = new SqlParser(lexer);
		// statement() is the top parser rule, and getAST() holds the built tree only after it
		// returns.
		parser.statement();

		CommonAST t = (CommonAST) parser.getAST();
		
		SqlGeneratorBase sqlGenerate = new SqlGeneratorBase();
		// The govid and govyear must be set before the walk, because the walker emits them into
		// the generated conditions.
		sqlGenerate.setGovid(1000);
		int govyear = 100;
		sqlGenerate.setGovyear(govyear);
		

		/* Walk it and do what it says. */
		sqlGenerate.statement(t);
		// The buffer text is trimmed so that leading and trailing separator spaces are not
		// printed.
		String sqlTarget = sqlGenerate.getStringBuffer().toString().trim();
		
		System.out.print(sqlTarget);
		
	}

	private static void test1() {
        try {
        	String sql1 = "  CALL   cc  ";
        	
        	// After trim(), "  CALL   cc  " becomes "CALL   cc", so substring(0, 4) is "CALL" and
        	// the text is printed. A trimmed string shorter than four characters would throw, and
        	// the catch below would report it.
        	if(sql1.trim().substring(0, 4).equalsIgnoreCase("call"))
        		System.out.println(sql1);
        	String sql = "select a from c where c.id =?";
        	// Each assignment replaces the previous one, so only the text assigned next is parsed.
        	sql="SELECT * from t_causer a,t_cc d where d.id=a.id(+)";
        	sql = "select 'SYSTEM' as systemelementcode, code as systemcode, itemid as systemitemid, name as systemname from t_pubsystem t where exists (select  1    from t_rubasevalue, t_ruscopeitem, t_ruscopesub   where t_rubasevalue.scopeitemid = t_ruscopeitem.scopeitemid     and t_ruscopeitem.scopesubid = t_ruscopesub.scopesubid     and t_ruscopesub.scoperuleid = 16286     and t.itemid=t_rubasevalue.basevalue     and t_ruscopeitem.elementcode= 'SYSTEM')";
        	for(int i=0;i<100;i++){
        		
        	}
        	System.out.println(sql);
            Reader reader = new StringReader(sql);
            long tt = System.currentTimeMillis();
            //将查询字符传送分词子程序 
            SqlLexer lexer = new SqlLexer(reader);
            //将字程序处理后传送给语法子程序 
            SqlParser parser = new SqlParser(lexer);
            
            //语法分析
            parser.statement();
            CommonAST t = (CommonAST) parser.getAST();
            System.out.println(t.toStringTree());
            // ASTFrame opens a Swing tree view of the parse result for visual inspection.
            ASTFrame frame = new ASTFrame("AST JTree Example", t);
            frame.setVisible(true);
            SqlGeneratorBase walker = new SqlGeneratorBase();
            walker.setGovid(101);
            walker.setGovyear(2010);
            
            walker.statement(t);
            String sql2 = walker.getStringBuffer().toString();
            tt = System.currentTimeMillis() - tt;

            System.out.println("");
            System.out.println("value is " + sql2);

        } catch (Exception e) {
            // A parse, walk or string error is only printed here and is not rethrown to main.
            e.printStackTrace();
        }

	}
	 public static void testbool(Boolean test) {
		 
	 }
	 
	 /**
	  * Opens sql_1.txt under dir and wraps it in a lexer. If the file is absent,
	  * FileNotFoundException reaches the caller.
	  */
	 public static void testfile() throws FileNotFoundException {
		 FileReader fileread = new FileReader(
   				dir + "sql_1.txt");
		 SqlLexer lexer = new SqlLexer(fileread);
	 }

}
