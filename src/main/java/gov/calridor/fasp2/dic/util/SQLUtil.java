/*
 * Turns a list of SQLDTO filter conditions into one SQL WHERE fragment and converts between those
 * DTOs and bean-property maps. Collction2SQL walks the conditions in order and asks SQLDTO2SQL to
 * render each one, telling it whether the condition is the last. SQLDTO2SQL builds each predicate
 * from the operator and the first letter of the data type, wrapped in the condition's brackets and
 * followed by its logical connector. The remaining helpers build simple equality conditions, strip
 * conditions for one item, and keep a list of map-form filters joined by AND.
 */
package gov.calridor.fasp2.dic.util;

import com.zenmelin.framework.exception.AppRuntimeException;

import gov.calridor.fasp2.dic.dataset.dto.SQLDTO;

import static gov.calridor.framework.util.SQLUtil.toNumber;
import static gov.calridor.framework.util.SQLUtil.toNumbers;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.util.CollectionUtils;

/**
 * 本类是对查询条件的处理，包括多条件SQL的拼装
 *
 */
public class SQLUtil {
	
	/**
	 * The switches in SQLDTO2SQL read only the upper-cased first letter of a datatype, so these
	 * values select the 'D', 'S' and 'N' branches.
	 */
	public static final String DATE_TYPE="Date";           
	public static final String STRING_TYPE="String";           
	public static final String NUMBER_TYPE="Number"; 
	
	
	/**
	 * Operator names that SQLDTO2SQL compares case-insensitively against the trimmed operator;
	 * anything unmatched falls back to equality.
	 */
	public static final String LIKE="like";
	public static final String LEFTLIKE="left like"; 
	public static final String NOTLEFTLIKE="not left like";
	public static final String RIGHTLIKE="right like";
	public static final String NOTRIGHTLIKE="not right like";          
	public static final String NOT_LIKE="not like"; 
	public static final String IN="in";    	
	public static final String BETWEEN="between" ; 
	
	/**
	 * Concatenates the rendered conditions in iteration order with no separator of its own, so
	 * each condition's logical field must supply the joins. For example, (a, S, =, x, AND) and (b,
	 * S, =, y) give "a =  'x'  AND b =  'y' ". Returns "" for a null or empty collection, and each
	 * element must be a SQLDTO or the cast fails.
	 */
	public static String Collction2SQL(Collection col){
		if(CollectionUtils.isEmpty(col)) return "";
		ArrayList arr=new ArrayList(col);
		if(arr.size()==0) return "";	
		StringBuffer sb=new StringBuffer();
		SQLDTO sql;
		for(int i=0;i<arr.size();i++){
			 sql=(SQLDTO)arr.get(i);
			 // Only the final condition is rendered with isLast true, which suppresses its logical
			 // connector so the fragment never ends in a dangling AND/OR.
			 if(i==(arr.size()-1))
				 sb.append(SQLDTO2SQL(sql,true));
			 else
				 sb.append(SQLDTO2SQL(sql,false));				 
		}
		return sb.toString();
	}
	
	/**
	 * Output order is left bracket, not-operator, predicate, right bracket, then logical unless
	 * isLast. Operator and datatype must be non-null, and datatype non-empty, because both are
	 * dereferenced before any check. An empty or null min value always throws, even for operators
	 * that would not use it.
	 */
	private static String SQLDTO2SQL(SQLDTO sql,boolean isLast){
		StringBuffer sb=new StringBuffer();
		//判断左括号
		if(sql.getLbracket()!=null&&sql.getLbracket().length()>0)
			sb.append(" "+sql.getLbracket()+" ");
		//not
		if(sql.getNotopr()!=null&&sql.getNotopr().length()>0)
			sb.append(" "+sql.getNotopr()+" ");		
		//连接符
		String operator=sql.getOperator().trim();
		// datatype的第一个字符
		char dataType=sql.getDatatype().toUpperCase().charAt(0); 
		//最小值判断
		if(sql.getMinvalue()==null||sql.getMinvalue().length()==0){
			throw new  AppRuntimeException("没有为<"+sql.getItem()+">设置最小值!");
		}
		// Doubling single quotes keeps a value inside its literal, e.g. O'Neil becomes O''Neil.
		// The max value gets the same treatment but stays null when absent.
		String minValue = sql.getMinvalue().toString().replace("'", "''");
		String maxValue = null;
		if(sql.getMaxvalue()!=null&&sql.getMaxvalue().length()>0)
		{
			maxValue = sql.getMaxvalue().toString().replace("'", "''");
		}
		// Both spellings of inequality render as "<>". 'S' and 'H' quote the value, 'N' passes it
		// through toNumber, and 'D' wraps it in to_date with a yyyy-mm-dd pattern.
		if("<>".equalsIgnoreCase(operator)||"!=".equalsIgnoreCase(operator)){
			switch(dataType){
			case 'S':
			case 'H':
				sb.append(sql.getItem());
				sb.append(" <> ");
				sb.append(" '"+minValue+"' ");			
			break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" <> ");
				sb.append(toNumber(minValue));			
			break;
			case 'D':
				// The column name goes through changeLongToDate, which currently returns it
				// unchanged.
				sb.append(changeLongToDate(sql.getItem().trim()));
				sb.append(" <> ");
				sb.append(" to_date('"+minValue+"', 'yyyy-mm-dd') ");	
			break;
			default:
				throw  new  AppRuntimeException("未知的数据类型");		
			}
		}else if("=".equalsIgnoreCase(operator)){
			switch(dataType){
			case 'S':
			case 'H':
				sb.append(sql.getItem());
				sb.append(" = ");
				sb.append(" '"+minValue+"' ");			
			break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" = ");
				sb.append(toNumber(minValue));			
			break;
			case 'D':
				sb.append(changeLongToDate(sql.getItem().trim()));
				sb.append(" = ");
				sb.append(" to_date('"+minValue+"', 'yyyy-mm-dd') ");	
			break;
			default:
				throw  new  AppRuntimeException("未知的数据类型");
			}
		}else if(">".equalsIgnoreCase(operator)){
			switch(dataType){
			case 'S':
			case 'H':
				sb.append(sql.getItem());
				sb.append(" > ");
				sb.append(" '"+minValue+"' ");			
			break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" > ");
				sb.append(toNumber(minValue));			
			break;
			case 'D':
				sb.append(changeLongToDate(sql.getItem().trim()));
				sb.append(" > ");
				sb.append(" to_date('"+minValue+"', 'yyyy-mm-dd') ");	
			break;
			default:
				throw  new  AppRuntimeException("未知的数据类型");
			}
		}else if(">=".equalsIgnoreCase(operator)){
			switch(dataType){
			case 'S':
			case 'H':
				sb.append(sql.getItem());
				sb.append(" >= ");
				sb.append(" '"+minValue+"' ");			
			break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" >= ");
				sb.append(toNumber(minValue));			
			break;
			case 'D':
				sb.append(changeLongToDate(sql.getItem().trim()));
				sb.append(" >= ");
				sb.append(" to_date('"+minValue+"', 'yyyy-mm-dd') ");	
			break;
			default:
				throw  new  AppRuntimeException("未知的数据类型");
			}
		}else if("<".equalsIgnoreCase(operator)){
			switch(dataType){
			case 'S':
			case 'H':
				sb.append(sql.getItem());
				sb.append(" < ");
				sb.append(" '"+minValue+"' ");			
			break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" < ");
				sb.append(toNumber(minValue));			
			break;
			case 'D':
				sb.append(changeLongToDate(sql.getItem().trim()));
				sb.append(" < ");
				sb.append(" to_date('"+minValue+"', 'yyyy-mm-dd') ");	
			break;
			default:
				throw  new  AppRuntimeException("未知的数据类型");
			}
		}else if("<=".equalsIgnoreCase(operator)){
			switch(dataType){
			case 'S':
			case 'H':
				sb.append(sql.getItem());
				sb.append(" <= ");
				sb.append(" '"+minValue+"' ");			
			break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" <= ");
				sb.append(toNumber(minValue));			
			break;
			case 'D':
				sb.append(changeLongToDate(sql.getItem().trim()));
				sb.append(" <= ");
				sb.append(" to_date('"+minValue+"', 'yyyy-mm-dd') ");	
			break;
			default:
				throw  new  AppRuntimeException("未知的数据类型");
			}
		}else if(LIKE.equalsIgnoreCase(operator)){
			switch(dataType){
			case 'S':
			case 'H':
				// Upper-casing both the column and the pattern makes the match case-insensitive.
				// For example, item name with value ab gives "upper(name) like upper( '%ab%') ".
				sb.append("upper("+sql.getItem()+")");
				sb.append(" like upper(");
				sb.append(" '%"+minValue+"%') ");			
			break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" like ");
				sb.append(" '%"+minValue+"%' ");			
			break;
			case 'D':
				// Dates have no pattern form, so every like variant rejects 'D' with the same
				// error as an unknown type.
				throw  new  AppRuntimeException("未知的数据类型");	
			default:
				throw  new  AppRuntimeException("未知的数据类型");
			}
		}else if(LEFTLIKE.equalsIgnoreCase(operator)){
			switch(dataType){
			case 'S':
			case 'H':
				sb.append("upper("+sql.getItem()+")");
				sb.append(" like upper(");
				// Left like anchors the value at the start, so ab renders as 'ab%'. Right like,
				// used further down, renders it as '%ab'.
				sb.append(" '"+minValue+"%') ");			
			break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" like ");
				sb.append(" '"+minValue+"%' ");			
			break;
			case 'D':
				throw  new  AppRuntimeException("未知的数据类型");	
			default:
				throw  new  AppRuntimeException("未知的数据类型");
			}
		}else if(NOTLEFTLIKE.equalsIgnoreCase(operator)){
			switch(dataType){
			case 'S':
			case 'H':
				sb.append("upper("+sql.getItem()+")");
				sb.append(" not like upper(");
				sb.append(" '"+minValue+"%') ");			
			break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" not like ");
				sb.append(" '"+minValue+"%' ");			
			break;
			case 'D':
				throw  new  AppRuntimeException("未知的数据类型");	
			default:
				throw  new  AppRuntimeException("未知的数据类型");
			}
		}else if(RIGHTLIKE.equalsIgnoreCase(operator)){
			switch(dataType){
			case 'S':
			case 'H':
				sb.append("upper("+sql.getItem()+")");
				sb.append(" like upper(");
				sb.append(" '%"+minValue+"') ");			
			break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" like ");
				sb.append(" '%"+minValue+"' ");			
			break;
			case 'D':
				throw  new  AppRuntimeException("未知的数据类型");	
			default:
				throw  new  AppRuntimeException("未知的数据类型");
			}
		}else if(NOTRIGHTLIKE.equalsIgnoreCase(operator)){
			switch(dataType){
			case 'S':
			case 'H':
				sb.append("upper("+sql.getItem()+")");
				sb.append(" not like upper(");
				sb.append(" '%"+minValue+"') ");			
			break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" not like ");
				sb.append(" '%"+minValue+"' ");			
			break;
			case 'D':
				throw  new  AppRuntimeException("未知的数据类型");	
			default:
				throw  new  AppRuntimeException("未知的数据类型");
			}
		}else if(NOT_LIKE.equalsIgnoreCase(operator)){
			switch(dataType){
			case 'S':
			case 'H':
				sb.append("upper("+sql.getItem()+")");
				sb.append(" not like upper(");
				sb.append(" '%"+minValue+"%') ");			
			break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" not like ");
				sb.append(" '%"+minValue+"%' ");			
			break;
			case 'D':
				throw  new  AppRuntimeException("未知的数据类型");	
			default:
				throw  new  AppRuntimeException("未知的数据类型");
			}
		}else if(IN.equalsIgnoreCase(operator)){
			//in 列表按原样使用，数值型的每个值须是数字
			minValue = sql.getMinvalue().toString();
			switch(dataType){
			case 'S':
				sb.append(sql.getItem());
				sb.append(" in ");
				sb.append(" ("+minValue+") ");			
			break;
			case 'H':
				sb.append(sql.getItem());
				sb.append(" in ");
				sb.append(" ("+minValue+") ");			
		    break;			
			case 'N':
				sb.append(sql.getItem());
				sb.append(" in ");
				// Numeric lists pass through toNumbers before being parenthesised. 'D' has no case
				// here and reaches the default error.
				sb.append(" ("+toNumbers(minValue)+")");			
			break;
			default:
				throw  new  AppRuntimeException("未知的数据类型");
			}
		}else if(BETWEEN.equalsIgnoreCase(operator)){
			// Only this operator uses the max value, as the upper bound after "and". Dates are
			// rejected.
			switch(dataType){
			case 'S':
			case 'H':
				sb.append(sql.getItem());
				sb.append(" between ");
				sb.append(" '"+minValue+"' ");
				sb.append(" and ");
				sb.append(" '"+maxValue+"' ");
			break;
			case 'N':
				sb.append(sql.getItem());				
				sb.append(" between ");				
				sb.append(toNumber(minValue));			
				sb.append(" and ");
				sb.append(toNumber(maxValue));
			break;
			case 'D':
			default:
				throw  new  AppRuntimeException("未知的数据类型");
			}
		}else{
			// Any operator not matched above is rendered as equality, with the same per-type
			// formatting as "=".
			switch(dataType){
			case 'S':
			case 'H':
				sb.append(sql.getItem());
				sb.append(" = ");
				sb.append(" '"+minValue+"' ");			
			break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" = ");
				sb.append(toNumber(minValue));			
			break;
			case 'D':
				sb.append(changeLongToDate(sql.getItem().trim()));
				sb.append(" = ");
				sb.append(" to_date('"+minValue+"', 'yyyy-mm-dd') ");	
			break;
			default:
				throw  new  AppRuntimeException("未知的数据类型");
			}
		}
		//右括号
		if(sql.getRbracket()!=null&&sql.getRbracket().length()>0)
			sb.append(" "+sql.getRbracket()+" ");
		//逻辑关系符
		if(sql.getLogical()!=null&&sql.getLogical().length()>0&&!isLast)
			sb.append(" "+sql.getLogical()+" ");
		// The trailing spaces around each piece let consecutive conditions be concatenated
		// directly by Collction2SQL.
		return sb.toString();		
	}

	/*
	 * 日期字段名的转换，目前原样返回
	*/

	 private static String changeLongToDate(String sCode ) 
	 {
			// Placeholder hook for date column names: the name is returned exactly as given.
			return sCode;
	 }	



	/**
	 * Keys are built from the item lower-cased and trimmed, with everything up to and including
	 * the first dot dropped. For example, T.Amount yields keys maxamount and minamount. A later
	 * condition on the same suffix overwrites the earlier values.
	 */
	public static HashMap Collction2HashMap(Collection col){
		ArrayList arr=new ArrayList(col);
		HashMap hm=new HashMap();
		for(int i=0;i<arr.size();i++){
			SQLDTO sql=(SQLDTO)arr.get(i);	
			String sItem=sql.getItem().toLowerCase().trim();
			// With no dot, indexOf returns -1, so the substring starts at 0 and the whole name is
			// kept.
			sItem=sItem.substring(sItem.indexOf(".")+1,sItem.length());
			hm.put("max"+sItem,sql.getMaxvalue());
			hm.put("min"+sItem,sql.getMinvalue());
		}
		return hm;
	}
	
	/**
	 * 移除指定指标的过滤条件
	 * @param colSQL
	 * @param sItem
	 */
	public static void removeFilterByItem(Collection colSQL,String sItem)
	{
		// Removal uses the iterator so the collection can shrink during the walk.
		Iterator ite=colSQL.iterator();
		while(ite.hasNext())
		{			
			SQLDTO sql=(SQLDTO)ite.next();
			String myItem = sql.getItem().toLowerCase().trim();
			myItem=myItem.substring(myItem.indexOf(".")+1,myItem.length());
			// Matching uses the same lower-case, trim and first-dot rule as Collction2HashMap,
			// applied to the stored item, while the argument is only lower-cased and trimmed.
			if(myItem.equals(sItem.toLowerCase().trim()))
			{
				ite.remove();
			}
		}
		//将移除后最后一个条件的logical设置为空。
		ArrayList arr=(ArrayList)colSQL;
		// After removals the new last condition must carry no connector. The cast above requires
		// colSQL to be an ArrayList, and an empty result is left untouched.
		if(arr.size()>0){
			SQLDTO sql=(SQLDTO)arr.get(arr.size()-1);	
			sql.setLogical("");
		}
	}
	
	/**
	 * 生成一个简单条件的过滤条件
	 * @param fcode 指标编码
	 * @param dataType 数据类型
	 * @param fvalue 值
	 * @param logic 逻辑
	 * @return
	 */
	public static SQLDTO genSqlDTOSimple(String fcode,String dataType,String fvalue,String logic) {	
		// Brackets and not-operator are set to empty strings, which SQLDTO2SQL skips because of
		// its length checks. The operator is fixed to equality and the logical value is supplied
		// by the caller.
		SQLDTO sqldto = new SQLDTO();
		sqldto.setLbracket("");//左括号
		sqldto.setNotopr("");//非
		sqldto.setItem(fcode);//指标
		sqldto.setDatatype(dataType);//数据类型
		sqldto.setOperator("=");//操作符
		sqldto.setMinvalue(fvalue);//最小值
		sqldto.setRbracket("");//右括号
		sqldto.setLogical(logic);//逻辑关系符
		return sqldto;
	}
	
	/**
	 * 添加一个条件到条件串的头部
	 */
	public static void addSQLDTO(List filters, SQLDTO sqldto) {
		//如果之前有过滤条件，则增加默认的关系
		if (filters.size() > 0) {
			// The new head must connect to the existing first entry, so it receives AND. The
			// connector on the old first entry is left as it is.
			sqldto.setLogical("AND");
		}
		// Stores the condition as a property map rather than the DTO, so this list holds maps, not
		// SQLDTOs.
		filters.add(0, Object2HashMap(sqldto));
	}
	
	/**
	 * 添加一个条件到条件串的尾部
	 * @param filters
	 * @param sqldto
	 */
	public static void appendSQLDTO(List filters, SQLDTO sqldto){
		//如果之前有过滤条件，则修改末尾过滤条件的默认关系
		if (filters.size() > 0 ) {
			// Entries are property maps, so the previous tail's connector is set to AND through
			// its logical key before the new condition is appended after it. The appended
			// condition keeps whatever logical value it already carries.
			HashMap oLast = (HashMap)filters.get(filters.size() - 1);
			oLast.put("logical", "AND");
		}
		filters.add(Object2HashMap(sqldto));
	}
	
	/**
	 * Returns null for null input. Otherwise it copies the bean's described properties into a new
	 * mutable HashMap, and each reflective failure is rethrown as AppRuntimeException carrying
	 * only the message.
	 */
	public static HashMap Object2HashMap(Object obj)
	{
		if(obj==null)
			return null;
		HashMap hm=null;
		try {
			hm=new HashMap(BeanUtils.describe(obj));
		} catch (IllegalAccessException e) {			
			throw new AppRuntimeException(e.getMessage());
		} catch (InvocationTargetException e) {
			throw new AppRuntimeException(e.getMessage());
		} catch (NoSuchMethodException e) {
			throw new AppRuntimeException(e.getMessage());
		}
		// BeanUtils.describe includes the getClass property, so its class entry is removed to
		// leave only the bean's own fields.
		if(hm!=null)
			hm.remove("class");
        return hm;
	}
}
