/*
 * Turns script text such as "[BdgAgency=1,Amt=10000]" into a HashMap, replacing values wrapped in
 * braces with data read through ServiceFacade. translate2Map validates and splits the bracketed
 * text, and translateValue sends brace values to exVal. exVal then fetches a single entity via
 * translate2TableUniqueEntity. populate copies such a map onto a bean with BeanUtils.
 */
package gov.calridor.fasp.bctest.script.core;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;

public class ScriptTranslation {
	
	public static Map translate2Map(String line) throws AppException{
		Map m = new HashMap();
		
		// A null or empty line gives an empty map, not an error.
		if(StringUtils.isEmpty(line))return m;
		
		
		if(!RegexUtils.match("\\[.+\\]", line.trim()))
			throw new AppException("0","脚本{"+line+"}不符合Map对象定义,参考[BdgAgency=1,Amt=10000]");
		
		// Bounds come from the untrimmed line, so text outside the outermost brackets is dropped.
		int begin = line.indexOf("[");
		int end = line.lastIndexOf("]");
		
		line = line.substring(begin+1, end).trim();
		
		// Keys are lower-cased, so "BdgAgency" becomes key "bdgagency"; values keep their case.
		// Commas inside [...] or {...} do not split entries.
		String[] vals = line.split(",(?![^\\[\\]{}]*[\\]}])");
		for (int i = 0; i < vals.length; i++) {
			if(StringUtils.isEmpty(vals[i]))continue;
			
			// Only the first "=" splits, so "A=x=y" gives key "a" and value "x=y".
			int idx = vals[i].indexOf("=");
			String _key = vals[i].substring(0, idx).trim().toLowerCase();
			String _val = vals[i].substring(idx+1, vals[i].length()).trim();
			
			Object realVal = translateValue(_val);
			
			// A repeated key, in any letter case, overwrites the earlier value.
			m.put(_key, realVal);
		}
		return m;
	}
	
	private static Object translateValue(String val) throws AppException{
		if(RegexUtils.match("\\{.+\\}", val)) return exVal(val);
		return val;
	}
	
	private static Object exVal(String ex) throws AppException{
		ex = ex.substring(ex.indexOf("{")+1,ex.lastIndexOf("}"));
		
		// The last "." splits table expression from column, so "T[a=1].LmtAmt" reads key
		// "lmtamt" (the column name lower-cased) of the entity; with no ".", the whole entity
		// map is returned.
		int pos = ex.lastIndexOf(".");
		
		if(pos == -1) return translate2TableUniqueEntity(ex);		
		
		String tableEx = ex.substring(0,pos).trim(); // 户存款科目余额表[...]
		String columnEx = ex.substring(pos+1,ex.length()).trim().toLowerCase(); //LmtAmt
		
		Map entity = translate2TableUniqueEntity(tableEx);
		
		return entity.get(columnEx);
	}
	
	public static void populate(Object o ,Map m) throws AppException{
		try {
			BeanUtils.populate(o, m);
		} catch (Exception e) {
			// Any BeanUtils failure is rethrown as AppException carrying only its message.
			throw new AppException("0",e.getMessage());
		}
	}
	
	public static Map translate2TableUniqueEntity(String ex) throws AppException{
		// 户存款科目余额表[Agency=1,BdgST=ST01,BdgSbj=BudSbj0],
		int begin = ex.indexOf("[");
		// This is the first "]", so the filter text cannot itself hold brackets.
		int end = ex.indexOf("]");
		if(begin == -1 || end == -1) throw new AppException("0", "需配置过滤条件[condition]:" + ex);
		
		String tableName = ex.substring(0, begin).trim();
		String filters = ex.substring(begin+1, end).trim(); 
		
		// The filter text is passed unparsed, for example "Agency=1,BdgST=ST01".
		Map map = ServiceFacade.factory().findUniqueEntity(tableName, filters);
		
		return map;
	}
}
