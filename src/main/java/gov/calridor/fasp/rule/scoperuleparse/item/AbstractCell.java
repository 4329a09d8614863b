/*
 * Builds, as text, one Java boolean expression for each scope-rule item. createExpression fixes
 * the shape of the expression and asks the four abstract hooks for the class name, check function,
 * compare value and operator. Each subclass fills these in from the item's match type. The result
 * compares the wrapped check result with a value and tests that comparison against 0.
 */
package gov.calridor.fasp.rule.scoperuleparse.item;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;

/**
 * <DT>AbstractCell</DT>
 * 抽象类，所有数据的基本信息封装类
 * 
 * <DD>抽象方法的类，根据子类对应的数据类型（数字，字符串，实际值类型等）的不同，</DD>
 * <DD>获得相关的实现内容</DD>
 * 
 * <DD>根据该抽象类的方法来实现，提供获得相关属性的限制条件(如根据表里字段的数据类型,需要不同的函数和运算符)</DD>
 * 
 */
public abstract class AbstractCell {
	
	/**
	 * 函数说明
	 * <DT>函数名称：     createExpression     </DT>
	 * <DT>描述：         从数据库读出限制条件的属性之后，比较其对应的数据类型，生成对应的java代码     </DT>
	 * <DD>  生成的关系为数据: (new 类(check.函数(fact,"字段名",字段对应的表的主键ID)).compareTo(比较值)运算符号0)   </DD>
	 *  
       <DT>范例：     (new BigDecimal(check.getLastLevel(fact,"ACTIVE",41)).compareTo(new BigDecimal(999))&gt;0)  </DT>
	 * @param scopeItem 数据的属性
	 * @return 生成的表达式
	 */
	public String createExpression(RuScopeItemDTO scopeItem) throws AppException 
	{
		StringBuffer buffer = new StringBuffer();
		
		// An isinclude of 0 negates the whole expression by prefixing it with !, and any other
		// value leaves it positive.
		if (scopeItem.getIsinclude() == 0) {
			buffer.append("!");
		}
		
		// 匹配类型5不做限制，直接返回true
		if (scopeItem.getMatchtypeid() == 5) {
			// This returns before the buffer is used, so match type 5 always yields (true),
			// whatever isinclude holds.
			return "(true)";
		}
		
		buffer.append("(new "); 
		// The class name is kept in a variable because it also decides the compareTo form below.
		String sClassName = getClassName(scopeItem);
		buffer.append(sClassName);//设置Java变量类型
		buffer.append("(check."); 
		buffer.append(getFunction(scopeItem));//设置分析专用的内部Java函数   eg. isBetweenN
		buffer.append("(fact,\"");//函数的第一个参数是fact，第二个参数是字段名
		buffer.append(scopeItem.getElementcode());
		buffer.append("\",");//第三个参数是表的主键ID
		buffer.append(scopeItem.getScopeitemid());
		//如果java的类型是Boolean，则把对象转化为String类型再比较
		if ("Boolean".equalsIgnoreCase(sClassName)) {
			// A Boolean goes through toString so it can be compared with the string literal "true"
			// that the Boolean-typed subclasses supply.
			buffer.append(")).toString().compareTo(");
		} else {
			buffer.append(")).compareTo(");
		}
		buffer.append(getCompareValue(scopeItem));
		buffer.append(")"); 
		buffer.append(getOperator(scopeItem));//设置比较操作符
		buffer.append("0"); 
		buffer.append(")");
		
		//(new java类型(check.内部函数名称(fact，字段名，字段的表主键ID)).compareTo(比较值)比较关系0)
		return buffer.toString();
	}
	
	//**************************以下函数系列，由子类实现，搜索某字段相关的匹配类型**********************************//
	
	//返回java中内部处理专用的函数名称
	protected abstract String getFunction(RuScopeItemDTO scopeItem);
	
	//返回java说明的类名称
	protected abstract String getClassName(RuScopeItemDTO scopeItem);

	//返回计算的比较操作符（大于，小于，等于）在java的对应符号
	protected abstract String getOperator(RuScopeItemDTO scopeItem);

	//返回计算的比较值
	protected abstract String getCompareValue(RuScopeItemDTO scopeItem);
	
	
}
