/*
 * Turns one runtime method argument into Java source text. name holds either a literal expression
 * or a variable name. instanceExp holds the declaration that must come before that variable is
 * used. Scalars become literals with an empty instanceExp. Lists, maps, sets and bean-like objects
 * become variables named by a prefix plus the argument index, declared as new empty instances. The
 * flags record which branch was taken, so other code can tell how to fill the created container or
 * object.
 */
package gov.calridor.framework.profiler.script;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 方法参数表达式对象
 * 包含类型、数值、
 * 
 *
 */
public class Parameter {

	//目标对象
	private Object target;
	//参数名
	private String name;
	//实例表达式
	private String instanceExp;
	
	private boolean collection;
	private boolean map;
	
	private boolean bean;

	private boolean integer;

	private boolean bool;

	private boolean set;
	
	/**
	 * 构造方法
	 * @param param 目标
	 * @param index 索引
	 */
	public Parameter(Object param,int index){
		
		this.target = param;
		
		// For null, instanceExp is never set, so instanceExp() returns null rather than an empty
		// string.
		if(param==null){
			this.setName("null");			
		}else if(param instanceof Integer){
			this.setName(param.toString());
			this.setInteger(true);
			this.setInstanceExp("");
		}else if(param instanceof Long){
			// The L suffix keeps values beyond int range valid as long literals, e.g. 5000000000
			// becomes 5000000000L.
			this.setName(param.toString()+"L");
			this.setInteger(true);
			this.setInstanceExp("");
		}else if(param instanceof String){
			// Quotes, backslashes and line breaks are escaped so the value yields a valid
			// string literal.
			this.setName("\""+StringEscapeUtils.escapeJava(param.toString())+"\"");
			this.setInstanceExp("");
		}else if(param instanceof Byte){
			this.setName("(byte)"+param);
			this.setInstanceExp("");
		}else if(param instanceof BigDecimal){
			this.setName("new BigDecimal("+param+")");	
			this.setInstanceExp("");
		}else if(param instanceof Date){
			// Stores the instant as epoch milliseconds, e.g. the epoch itself becomes new
			// Date(0L).
			this.setName("new Date("+((Date)param).getTime()+"L)");	
			this.setInstanceExp("");
		}else if(param instanceof Vector){
			this.setName("l"+index);
			this.setCollection(true);
			this.setInstanceExp("Vector "+this.name+" = new Vector();");
		}else if(param instanceof List){
			this.setName("l"+index);
			this.setCollection(true);
			this.setInstanceExp("List "+this.name+" = new ArrayList();");
		}else if(param instanceof Map){
			this.setName("m"+index);
			this.setMap(true);
			this.setInstanceExp("Map "+this.name+" = new HashMap();");
		}else if(param instanceof CommonDTO||param.getClass().getName().lastIndexOf("DTO")>0){
			this.setName("dto"+index);
			this.setBean(true);
			String clzName = param.getClass().getName();
			StringBuffer buf = new StringBuffer();
			buf.append(clzName+" "+this.name+" = new "+clzName+"();");
			this.setInstanceExp(buf.toString());
		}else if(param instanceof Boolean){	

			this.setName(""+param);
			this.setBool(true);			
			this.setInstanceExp("");
		}else if(param instanceof Set){				
			// Sets share the m prefix with maps.
			this.setName("m"+index);
			this.setSet(true);
			this.setInstanceExp("HashSet "+this.name+" = new HashSet();");
		}else if(param instanceof Short){
			this.setName("(short)"+param);
			this.setInstanceExp("");
		}else if(param instanceof Double){
			// Going through the string form also covers NaN and Infinity, which have no plain
			// literal, e.g. 2.5 becomes Double.valueOf("2.5").
			this.setName("Double.valueOf(\""+param+"\")");
			this.setInstanceExp("");
		}else if(param instanceof Float){
			this.setName("Float.valueOf(\""+param+"\")");
			this.setInstanceExp("");
		}else if(param instanceof Character){
			// Writing the character as its numeric code avoids quoting and escaping, e.g. 'A'
			// becomes (char)65.
			this.setName("(char)"+(int)((Character)param).charValue());
			this.setInstanceExp("");
		}else{			
			// Any other type is declared like a DTO, through a no-argument constructor call on its
			// class name.
			System.out.println("未实现的类型："+param.getClass());			
			this.setName("dto"+index);
			this.setBean(true);
			String clzName = param.getClass().getName();
			StringBuffer buf = new StringBuffer();
			buf.append(clzName+" "+this.name+" = new "+clzName+"();");
			this.setInstanceExp(buf.toString());		
		}
		
	}
	/**
	 * 是否实现java.util.List接口
	 * @return
	 */
	public boolean isCollection() {
		return collection;
	}
	public void setCollection(boolean list) {
		this.collection = list;
	}
	public boolean isMap() {
		return map;
	}
	public void setMap(boolean map) {
		this.map = map;
	}

	public String instanceExp(){
		return this.instanceExp;
	}
	
	public String getName() {
		return name;
	}
	
	public void setInstanceExp(String exp){
		this.instanceExp = exp;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Object getTarget() {
		return target;
	}
	/**
	 * @return the dto
	 */
	public boolean isBean() {
		return bean;
	}
	/**
	 * @param dto the dto to set
	 */
	public void setBean(boolean dto) {
		this.bean = dto;
	}
	/**
	 * @return the integer
	 */
	public boolean isInteger() {
		return integer;
	}
	/**
	 * @param integer the integer to set
	 */
	public void setInteger(boolean integer) {
		this.integer = integer;
	}
	/**
	 * @return the bool
	 */
	public boolean isBool() {
		return bool;
	}
	/**
	 * @param bool the bool to set
	 */
	public void setBool(boolean bool) {
		this.bool = bool;
	}
	/**
	 * @return the set
	 */
	public boolean isSet() {
		return set;
	}
	/**
	 * @param set the set to set
	 */
	public void setSet(boolean set) {
		this.set = set;
	}
}
