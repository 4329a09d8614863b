/*
 * Runs sample EQL statements through the shared parser and prints the SQL, covering plain selects,
 * a from-statement, braced columns, joins, where clauses and a subquery. No result is asserted, so
 * a test fails only if parse throws. testSelectHaoshi parses one long join ten thousand times and
 * prints the elapsed milliseconds.
 */
package gov.calridor.fasp2.fw.daosupport.eqlparse.test;

import gov.calridor.fasp2.fw.daosupport.eqlparse.EqlParseUtil;

import junit.framework.TestCase;

/**
 *
 * 非正式测试
 */
public class EqlParseUtilTest extends TestCase {
	EqlParseUtil epu = EqlParseUtil.newInstance();
	
	public void testSelect()
	{
		String sql = "select * from [支出功能分类]";
		System.out.println(epu.parse(sql));
	}
	public void testForm()
	{
		// Goes through parseForm and prints select
		// id,code,guid,level,fcode,fguid,flevel,fname,fcode from t_expfunc where 1=1.
		String sql = "from [支出功能分类] where 1=1";
		System.out.println(epu.parse(sql));
	}
	
	public void testSelectCol()
	{
		String sql = "select id,{名称},{编码},{level} from [功能分类]";
		System.out.println(epu.parse(sql));
	}
	public void testSelectWhere()
	{
		String sql = "select id,{名称},{编码},{level} from [功能分类] where {名称}=?";
		System.out.println(epu.parse(sql));
	}
	public void testSelectJoin()
	{
		// Bracketed names before a dot become table names, as in t_expfunc.id, while every braced
		// alias resolves against the first table, 功能分类.
		String sql = "select id,[功能分类].{名称},[功能分类].{编码},[功能分类].{level} from [功能分类] left join [支出功能分类] on [支出功能分类].id=[功能分类].id";
		System.out.println(epu.parse(sql));
	}
	public void testSelectJoin2()
	{
		String sql = "select id,[功能分类].{名称},[功能分类].{编码},[功能分类].{level},[支出功能分类].{编码} as kcode from [功能分类] left join [支出功能分类] on [支出功能分类].{编码}=[功能分类].{编码}";
		System.out.println(epu.parse(sql));
	}
	public void testSelectJoinWhere()
	{
		String sql = "select id,[功能分类].{名称},[功能分类].{编码},[功能分类].{level},[支出功能分类].{编码} as kcode from [功能分类] left join [支出功能分类] on [支出功能分类].{编码}=[功能分类].{编码} where [支出功能分类].{名称}=[功能分类].{名称}";
		System.out.println(epu.parse(sql));
	}
	public void testSelectChild()
	{
		// The subquery is translated in the same flat pass, since parentheses are copied like any
		// other character.
		String sql = "select id,{名称},{编码},{level} as kcode from [功能分类] where {编码}=(select [支出功能分类].{编码} from [支出功能分类] where [支出功能分类].{名称}=? )";
		System.out.println(epu.parse(sql));
	}
	public void testSelectOrder()
	{
		String sql = "select id,[功能分类].{名称},[功能分类].{编码},[功能分类].{level},[支出功能分类].{编码} as kcode from [功能分类] left join [支出功能分类] on [支出功能分类].{编码}=[功能分类].{编码} where [支出功能分类].{名称}=[功能分类].{名称}";
		System.out.println(epu.parse(sql));
	}
	
	public void testSelectHaoshi()
	{
		long l1 = System.currentTimeMillis();
		for(int i=0;i<10000;i++)
		{
			String sql = "select id,[功能分类].{名称},[功能分类].{名称},[功能分类].{名称},[功能分类].{名称},[功能分类].{名称},[功能分类].{名称},[功能分类].{名称},[功能分类].{名称},[功能分类].{名称},[功能分类].{名称},[功能分类].{名称},[功能分类].{编码},[功能分类].{level},[支出功能分类].{编码} as kcode from [功能分类] left join [支出功能分类] on [支出功能分类].{编码}=[功能分类].{编码} where [支出功能分类].{名称}=[功能分类].{名称}";
			epu.parse(sql);
		}
		System.out.println(System.currentTimeMillis() - l1);
	}
}
