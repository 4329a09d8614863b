package gov.calridor.fasp2.fw.daosupport.eqlparse;

import gov.calridor.fasp2.fw.daosupport.eqlparse.exception.EqlNullPointerException;
import gov.calridor.fasp2.fw.daosupport.eqlparse.exception.EqlParseException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQL解释器
 * 支持 select,from,update,delete语句
 * 支持()内嵌套
 * 支持 [表名]转换
 * 支持 {字段} 转换
 *
 */
public class EqlParseUtil {
	private EqlParseUtil() {
		
	}

	/**
	 * Single shared instance; it holds no fields, so every call works on its own local state.
	 */
	private final static EqlParseUtil epu=  new EqlParseUtil();
	
	/**
	 * 获取EQL解释器
	 * @return EQL解释器
	 */
	public static EqlParseUtil newInstance()
	{
		return epu;
	}
	
	/**
	 * 解释出表名
	 * @param firstTable 第一个表
	 * @return 表名
	 */
	private String parseTable(StringBuilder firstTable)
	{
		// Drops the first and last characters, e.g. "[功能分类]" becomes "功能分类".
		String endity = firstTable.substring(1, firstTable.length() - 1);
		return parseTable(endity);
	}

	/**
	 * 解释出表名
	 * @param endity 表
	 * @return 表名
	 */
	private String parseTable(String endity)
	{
		return EqlParseCacheUitl.getEndityCache(endity);
	}

	/**
	 * 解释出列名
	 * @param endity 解释出的表
	 * @param eql eql字段
	 * @return sql字段
	 */
	private String parseCol(String endity, StringBuilder eql)
	{
		String field = eql.substring(1, eql.length() - 1);
		return EqlParseCacheUitl.getEndityFieldCache(endity, field);
	}

	/**
	 * 解释出列名
	 * @param eql eql字段
	 * @param integer 下标
	 * @return sql字段
	 */
	private String parseCol(StringBuilder eql, Integer integer)
	{
		// The index is where the '.' sits inside "[table].{field}", so the table name runs from 1
		// to index-1 and the field runs from index+2 to the last character but one.
		String endity = parseTable(eql.substring(1, integer - 1));
		String field = eql.substring(integer + 2, eql.length() - 1);
		return endity + "." + EqlParseCacheUitl.getEndityFieldCache(endity, field);
	}

	/**
	 * 解析EQL的表列信息
	 * @param firstTable 第一个表
	 * @param list 字段集合
	 * @param tabColIndex 字段中的表所在位置
	 * @return sql字段集合
	 */
	private List<String> parse(StringBuilder firstTable,
			List<StringBuilder> list, Map<StringBuilder, Integer> tabColIndex)
	{
		List<String> l = new ArrayList<String>(list.size());
		// The closing ']' is appended because firstTable collects characters only while the state
		// is 1, and the bracket itself moves the state to 2.
		String endity = parseTable(firstTable.append(']'));
		for (StringBuilder sb : list)
		{
			// A bare {field} resolves against the first table in the statement.
			if (sb.charAt(0) == '{')
			{
				l.add(parseCol(endity, sb));
			}
			else if (sb.charAt(0) == '['&&sb.charAt(sb.length()-1)==']')
			{
				l.add(parseTable(sb));
			}
			else
			{
				// tabColIndex is keyed by StringBuilder identity, so this lookup only finds the
				// same builder object that was put there.
				l.add(parseCol(sb, tabColIndex.get(sb)));
			}
		}
				
		return l;
	}
	/**
	 * 解释器返回的SQL
	 * @param parseList sql字段集合
	 * @param listIndex eql字段位置
	 * @param eql eql
	 * @return sql
	 */
	private String parse2SQL(List<String> parseList, List<Integer> listIndex,
			StringBuilder eql)
	{
		int length = 0;
		for (int i = 0; i < parseList.size(); i++)
		{
			String sb = parseList.get(i);
			// Offsets are positions in the text with the tokens removed; length shifts each one
			// past the replacements already inserted. Example: tokens at 7 and 9 whose
			// replacements are "fname" and "fcode" are inserted at 7 and 9+5=14.
			eql.insert(listIndex.get(i)+length, sb);
			length += sb.length();
		}
		return eql.toString();
	}
	/**
	 * 解释EQL成SQL
	 * @param cs 字符串的字符数组
	 * @return sql
	 */
	private String parseEQL(char[] cs)
	{
		StringBuilder sb = new StringBuilder(cs.length + 200);
		StringBuilder chsb = new StringBuilder();
		StringBuilder firstTable = new StringBuilder();
		Map<StringBuilder, Integer> tabColIndex = new HashMap<StringBuilder, Integer>();
		int endFirstTable = 0;// 第一个表
		// 记录字段和下一个字段的位置
		List<StringBuilder> list = new ArrayList<StringBuilder>(50);
		List<Integer> listIndex = new ArrayList<Integer>(50);
		// 是否连续记录
		int isContinue = 0;
		// 已写入sql的字符数,即字段的插入位置
		int index = 0;
		// Text between '{'..'}' or '['..']' is cut out into tokens, and the rest is copied to sb.
		// index records where each token was removed.
		for (int i = 0; i < cs.length; i++)
		{
			char c = cs[i];
			if (c == '{')
			{
				isContinue = 1;
			}
			else if (c == '}')
			{
				isContinue = 2;
			}
			else if (c == '[')
			{
				isContinue = 1;
			
				// Only the first '[' opens firstTable; later brackets are added only while the
				// state is still 1.
				if (endFirstTable==0)
				{
					endFirstTable = 1;
				}
			}
			else if (c == ']')
			{
				// "].{" means a column of this table follows, so the token goes on.
				boolean columnFollows = i + 2 < cs.length && cs[i + 1] == '.' && cs[i + 2] == '{';
				isContinue = columnFollows ? 1 : 2;
				if (!columnFollows)
				{
					endFirstTable = 2;
				}
			}else if(c=='.'&&i>0&&cs[i-1]==']'&&isContinue==1){
				if (endFirstTable==1)
				{
					endFirstTable=0;
					firstTable = new StringBuilder();
				}
				tabColIndex.put(chsb, chsb.length());
				chsb.append(c);
				continue;
			}
			if (isContinue!=0)
			{
				chsb.append(c);
				if (endFirstTable==1)
				{
					firstTable.append(c);
				}
				if (isContinue == 2)
				{
					isContinue = 0;
					list.add(chsb);
					chsb = new StringBuilder();
					listIndex.add(index);
				}
			}
			else
			{
				sb.append(c);
				index++;
			}

		}
		// No bracketed tokens found, so the caller falls back to the lowercased input.
		if(listIndex.size()==0){
			return null;
		}
		List<String> parseList = parse(firstTable, list, tabColIndex);
		return parse2SQL(parseList, listIndex, sb);
	}

	/**
	 * 转换form开头的EQL
	 * @param cs 字符数组
	 * @return sql
	 */
	public String parseForm(char[] cs)
	{
		StringBuilder firstTable = new StringBuilder();
		boolean isPut = false;
		// Starts after the four-letter word "from".
		for (int i = 4; i < cs.length; i++)
		{
			char c = cs[i];
			if (c == '[')
			{
				isPut = true;
			}
			else if (c == ']')
			{
				break;
			}
			if (isPut)
			{
				firstTable.append(c);
			}
		}
		String endity = parseTable(firstTable.append("]"));
		StringBuilder sql = new StringBuilder();
		sql.append("select ");
		Collection<String> columns = EqlParseCacheUitl.getEndityColumnCache(endity);
		// Throws NullPointerException when the entity has no column list, which is the case for
		// every table except t_expfunc.
		for(String c:columns){
			sql.append(c).append(",");
		}
		// Removes the trailing comma; an empty column list would remove the final space of "select
		// " instead.
		sql.delete(sql.length()-1, sql.length());
		String str = parseEQL(cs);
		sql.append(" ").append(str);
		return sql.toString();
	}
	/**
	 * 解释EQL成SQL
	 * @param eql sql
	 * @return SQL
	 */
	public String parse(String eql) {
		if (eql == null || eql.trim().length() == 0) {
			throw new EqlNullPointerException();
		}
		// Lowercasing changes only the ASCII keywords and leaves the Chinese labels as they are,
		// but mixed-case English aliases must be lowercase in the caches.
		eql = eql.toLowerCase().trim();
		char[] cs = eql.toCharArray();
		// 解释form开头的语句
		if (cs[0] == 'f') {
			return parseForm(cs);
		} else if (cs[0] == 's' || cs[0] == 'i' || cs[0] == 'd' || cs[0] == 'u') {
			String sql = parseEQL(cs);
			if(sql==null)
			{
				return eql;
			}
			return sql;
		}
		throw new EqlParseException();
	}
}
