/*
 * Parses a simple SQL filter of equality and "is" conditions joined by "and" into a list of
 * MatchDTO entries, one per condition. Each entry carries a field name, then either an integer
 * item id or a text expression, plus a match type from the INCLUDE_ constants and an "AND"
 * connector to the next entry. One parsing overload applies a fixed default match type with
 * hard-coded exceptions. The other consults a MatchStrategyCfg for per-field overrides and
 * exclusions. A non-integer value on a numeric field makes the whole parse return null.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * <p>Title:SQL </p>
 * <p>Description:For Example:"vchtype=68 and fundtype=3" </p>
 */
public class MatchDTO extends CommonDTO{
	/**
	 * Datatype marker for conditions kept as a text expression in exp rather than as an item id;
	 * other entries keep the int default 0.
	 */
	public static final int FIELD_TYPE_TEXT=1;
	 
	private static final long serialVersionUID = -529052329411183039L;

	// math strategy for elements:
	public static final int INCLUDE_NULL = 0; // 0 not include parent or child element， equal

	public static final int INCLUDE_SUPER = 1; // 1 Super by including the superior element 

	public static final int INCLUDE_SUB = 2; // 2 by including the subordinate detail element

	/**
	 * These four values, 0 to 3, are the only ones isValidIncludeType accepts.
	 */
	public static final int INCLUDE_ALL = 3; // 3 include all elements
	
	private String fieldname;
	/**
	 * Integer parsed from the right side of an "=" condition on a non-text field.
	 */
	private int itemid;
	private int matchtype;
	/**
	 * "AND" when the entry is joined to a following condition, otherwise null.
	 */
	private String logical;
	private String exp;
	private int datatype;

	/**
	 * Uses INCLUDE_ALL as the default match type for every field not given a fixed type.
	 */
	public static List toMatch(String sqlFilter){
		return toMatch(sqlFilter,INCLUDE_ALL);
	}
	/**
	 * True for "billcode" and for names that start with "text" and have at least one more
	 * character, ignoring case: "textNote" passes but "text" alone does not; null or empty gives
	 * false.
	 */
	private static boolean isTextField(String columnName){
		if(StringUtils.isNotEmpty(columnName)){
			boolean isText=Pattern.compile("text.+", Pattern.CASE_INSENSITIVE).matcher(columnName).matches();
			if(isText||columnName.equalsIgnoreCase("billcode")){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	/**
	 * 
	 * @param sqlFilter
	 * @param matchType for all fields default matchtype
	 * @return
	 */
	public static List toMatch(String sqlFilter,int matchType){
		// Quotes are stripped so text values can be re-quoted the same way below; the split on
		// \band\b is case-sensitive, so "AND" does not separate conditions here.
		sqlFilter = StringUtils.replace(sqlFilter, "'", "");
		String[] sqls=sqlFilter.split("\\band\\b");
		List matchColl=new ArrayList();
		try {
			// Example: "vchtype=68 and fundtype=3" yields two entries, vchtype with item id 68,
			// type matchType and logical "AND", then fundtype with item id 3 and no logical.
			for(int i=0;i<sqls.length;i++){
				MatchDTO mDto=new MatchDTO();
				String exp=sqls[i];
				if(StringUtils.isNotEmpty(exp)){
					String ex1=".+( is ).+";
				    String ex2=".+(=).+";
				    // Needs spaces around "is", as in "code is null"; the field name is everything
				    // before the first "is" in the piece.
				    if(exp.matches(ex1)){
				    	String fieldName=exp.substring(0, exp.indexOf("is")).trim();
						mDto.setFieldname(fieldName);
						mDto.setDatatype(MatchDTO.FIELD_TYPE_TEXT);
						mDto.setExp(exp);	
				    }else
					if(exp.matches(ex2)){
						int idx=exp.indexOf("=");
						String fieldName=exp.substring(0, idx).trim();
						String fieldVal=exp.substring(exp.indexOf("=") + 1, exp.length()).trim();
						boolean _isTextField=isTextField(fieldName);
						if(_isTextField){
							mDto.setFieldname(fieldName);
							mDto.setDatatype(MatchDTO.FIELD_TYPE_TEXT);
							// Quotes are restored, so textname='abc' arrives as textname=abc and
							// is stored again as textname='abc'.
							mDto.setExp(fieldName+"='"+fieldVal+"'");
						}else{
							mDto.setFieldname(fieldName);
							// A non-integer value throws NumberFormatException, which abandons the
							// whole list below.
							mDto.setItemid(Integer.parseInt(fieldVal));
							// bdgagency and month always use INCLUDE_NULL, whatever matchType is
							// passed.
							if(fieldName.equalsIgnoreCase("bdgagency")){
								mDto.setMatchtype(MatchDTO.INCLUDE_NULL);
							}else if(fieldName.equalsIgnoreCase("month")){
							   mDto.setMatchtype(MatchDTO.INCLUDE_NULL);	
							}else{
							   mDto.setMatchtype(matchType);
							}

						}
					}
					// The test uses the raw split index, so only an entry built from the last
					// piece gets no connector.
					if(i<(sqls.length-1)){
						mDto.setLogical("AND");
					}
					matchColl.add(mDto);
				}
	
			}
	 
		} catch (NumberFormatException nfe) {
			// Entries already built are discarded, and the caller receives null rather than a
			// partial list.
			nfe.printStackTrace();
			return null;
		} 
		return matchColl; 
	}
	public static List toMatch(String sqlFilter,int matchType,MatchStrategyCfg mtStrategy){
		 sqlFilter = StringUtils.replace(sqlFilter, "'", "");
		 // Lowercase "and" becomes "AND" so one split covers both cases; a mixed-case "And" is not
		 // a separator.
		 sqlFilter = sqlFilter.replaceAll("\\band\\b", "AND");//统一大小写,保证Split的Match
		 String[] sqls=sqlFilter.split("\\bAND\\b");

		List matchColl=new ArrayList();

		 try {
			 for(int i=0;i<sqls.length;i++){
				 MatchDTO mDto=new MatchDTO();
				 String exp=sqls[i];
				 if(StringUtils.isNotEmpty(exp)){
					 String ex1=".+( is ).+";
					 String ex2=".+(=).+";
					 if(exp.matches(ex1)){
						 String fieldName=exp.substring(0, exp.indexOf("is")).trim();
						 // Fields the strategy lists as excluded are skipped.
						 if((mtStrategy==null)||!mtStrategy.isExclusionElement(fieldName) ){
							 mDto.setFieldname(fieldName);
							 mDto.setDatatype(MatchDTO.FIELD_TYPE_TEXT);
							 mDto.setExp(exp);
						 }					    	
					 }else{
						 if(exp.matches(ex2)){
							int idx=exp.indexOf("=");
							if(idx>=0){
							  String columnCode=exp.substring(0, idx).trim(); 
							  if((mtStrategy==null)||!mtStrategy.isExclusionElement(columnCode) ){							
							     mDto.setFieldname(columnCode);
							     //sql语句" funtype = 11 "存在空格,去掉空格
							     mDto.setItemid(Integer.parseInt(exp.substring(exp.indexOf("=") + 1, exp.length()).trim()));
								
								 // Without a strategy every field gets matchType; with one, a
								 // valid per-field override replaces it.
								 int specMatchType = (mtStrategy==null)?matchType:mtStrategy.getStrategy(columnCode,matchType);
								 mDto.setMatchtype(specMatchType);
								
								 // Every added entry gets "AND"; the last one is cleared after the
								 // loop, so skipped pieces leave no trailing connector.
								 mDto.setLogical("AND");
								 matchColl.add(mDto);
							  }
							}
						 }						 
					 }
				 }
	
			 }

		 } catch (NumberFormatException nfe) {
			 nfe.printStackTrace();
			 return null;
		 }
		 if(!matchColl.isEmpty()){
			 MatchDTO mDto=(MatchDTO)matchColl.get(matchColl.size()-1);
			 mDto.setLogical(null);
		 }
	 
		 return matchColl;
	 }	 
	
	 /**
	  * Null and any value outside 0 to 3 give false.
	  */
	 public static boolean isValidIncludeType(Integer validCheck) {
      if(validCheck==null) {
         return false;
      }
      int iVC=validCheck.intValue();
      if((iVC!=INCLUDE_NULL)&&(iVC!=INCLUDE_SUPER)&&(iVC!=INCLUDE_SUB)&&(iVC!=INCLUDE_ALL)) {
         return false;
      } else {
         return true;
      }
	 }
	
	public int getDatatype() {
		return datatype;
	}
	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}
	public String getFieldname() {
		return fieldname;
	}
	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}
	public int getMatchtype() {
		return matchtype;
	}
	public void setMatchtype(int matchtype) {
		this.matchtype = matchtype;
	}
	public int getItemid() {
		return itemid;
	}
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	public String getLogical() {
		return logical;
	}
	public void setLogical(String logical) {
		this.logical = logical;
	}
	public String getExp() {
		return exp;
	}
	public void setExp(String exp) {
		this.exp = exp;
	}	 	
}
