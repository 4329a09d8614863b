/*
 * Rewrites SQL text for the current govid and govyear taken from MultiDataSource. doCompile first
 * makes sure the table configuration in SqlGeneratorHelp is loaded through init. It passes
 * escape-syntax, call, alter and drop statements through unchanged, and otherwise lexes and parses
 * the SQL into an AST that SqlGeneratorBase walks to emit the target text. Each result is stored
 * in a static two-level cache keyed by "govid_govyear" and then by the trimmed, upper-cased source
 * SQL, with access serialized on the class lock.
 */
package gov.calridor.framework.dao.parser;

import antlr.CommonAST;

import gov.calridor.fasp.Globals;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DBUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SQL编译器 <br>
 * 按当前govid、govyear生成相应的SQL语句
 */
public class SqlTranslatorImpl {
	private final static Log log = LogFactory.getLog(SqlTranslatorImpl.class);

	public static Map sqlCacheMap = new HashMap(); //这个缓冲里面，缓存所有的govid,govyear的SQL解析的结果

	
	private static SqlGeneratorDAO sqlGeneratorDAO;

	private static boolean isfindTableCfg = false;
	private static boolean initing = false;

	/**
	 * Loads the table configuration from the DAO bean; initing is set before the load and never
	 * cleared, so any later call returns at once.
	 */
	private static void init() {
		if (initing) {
			return;
		}
		if (SqlGeneratorHelp.tableConfigure == null) {
			initing = true;
			sqlGeneratorDAO = (SqlGeneratorDAO) DBUtil
					.getBeanByName("framework.SqlGeneratorDAO");
			SqlGeneratorHelp.tableConfigure = sqlGeneratorDAO.getTablesCfg();
		}
		return;
	}

	public static String doCompile(String sql) {
		String sqlTarget;
		if (SqlGeneratorHelp.tableConfigure == null) {
			init();
		}
		if (Globals.debug_sql) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String sDate = dateFormat.format(new java.util.Date());
			log.debug( sDate + "原来的SQL: \n" + sql);
		}
		String sqlTemp = getSqlfromCache(sql);
		sqlTemp = null;
		if (sqlTemp != null) {
			if (Globals.debug_sql) {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String sDate = dateFormat.format(new java.util.Date());
				log.debug(sDate + " \n" + sqlTemp);
			}
			return sqlTemp;
		}
		// The trimmed SQL must be at least five characters unless it starts with "{" or "call";
		// shorter text throws StringIndexOutOfBoundsException here, outside the try block.
		if (sql.trim().substring(0, 1).equalsIgnoreCase("{")) {
			return sql;
			
		}
		if (sql.trim().substring(0, 4).equalsIgnoreCase("call")) {
			return sql;
		}
		if(sql.trim().substring(0,5).equalsIgnoreCase("alter"))
			return sql;
		if(sql.trim().substring(0,4).equalsIgnoreCase("drop"))
			return sql;
		
		long nTemp = System.currentTimeMillis();
		try {
			SqlLexer lexer = new SqlLexer(new java.io.StringReader(sql));

			SqlParser parser = new SqlParser(lexer);
			parser.statement(); // start parsing at the program rule

			// SqlGeneratorBase needs govid and govyear set before statement() walks the tree, so
			// the emitted SQL matches the current context.
			CommonAST t = (CommonAST) parser.getAST();
			SqlGeneratorBase sqlGenerate = new SqlGeneratorBase();
			

			int govid=MultiDataSource.getGovid();
			sqlGenerate.setGovid(govid);
			int govyear=MultiDataSource.getGovyear();  
			sqlGenerate.setGovyear(govyear);   
			sqlGenerate.statement(t);
			sqlTarget = sqlGenerate.getStringBuffer().toString().trim();
	
			if (Globals.debug_sql) {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String sDate = dateFormat.format(new java.util.Date());
				log.debug(sDate + " \n" + sqlTarget);
			}
			// Stored under the raw input; the put trims and upper-cases it, so "select 1 " and
			// "SELECT 1" share one entry.
			putSqlCacheMapBygovIdgovYear(sql, sqlTarget);
		} catch (Exception e) {
			// Any lexer, parser or generator failure becomes an unchecked exception carrying the
			// original SQL and the message only.
			throw new RuntimeException("SQL解析出错！原来SQL: " + sql + " 错误信息："
					+ e.getMessage());
		}
		return sqlTarget;
	}

	/**
	 * Normalizes the key the same way as putSqlCacheMapBygovIdgovYear; returns null when nothing
	 * is stored for the current govid and govyear.
	 */
	private static synchronized String getSqlfromCache(String sourceSql) {
		Object obj = getSqlCacheMapBygovIdgovYear().get(
				sourceSql.trim().toUpperCase());
		if (obj != null)
			return (String) obj;
		else
			return null;
	}

	private static synchronized Map getSqlCacheMapBygovIdgovYear() {
		// One inner map per "govid_govyear" key, e.g. "12_2020", created on first use. The maps
		// are plain HashMaps guarded by the class lock.
		String govidgovyear = MultiDataSource.getGovid() + "_"
				+ MultiDataSource.getGovyear();
		Object obj = sqlCacheMap.get(govidgovyear);
		if (obj == null) {
			obj = new HashMap();
			sqlCacheMap.put(govidgovyear, obj);
		}
		return (Map) obj;
	}

	private static synchronized void putSqlCacheMapBygovIdgovYear(String key, Object value) {
		getSqlCacheMapBygovIdgovYear().put(key.trim().toUpperCase(), value);
	}
}
