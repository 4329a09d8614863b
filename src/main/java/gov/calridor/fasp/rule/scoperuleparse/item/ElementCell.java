/*
 * Supplies the hooks for items whose check returns a flag. The expression reads as new
 * Boolean(check.isInThese(fact,"CODE",id)).toString().compareTo("true")==0, so it holds only when
 * the check returns true.
 */
package gov.calridor.fasp.rule.scoperuleparse.item;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;

/**
 * <DT>ElementCell</DT>
 * <DD>AbstractCell的子类，</DD>
 * 根据抽象类AbstractCell的抽象类，及其子类对应数据类型的信息，</br>
 * 来设置确定的属性，主要解决表里的实际值数据类型的java实现方式
 * 
 * <DD>抽象方法的类，根据子类对应的数据类型（数字，字符串，实际值类型等）的不同，</DD>
 * <DD>获得相关的实现内容</DD>
 * 
 */
public class ElementCell extends AbstractCell {

	/**
	 * <DD>Boolean：java表达式中的类型</DD>
	 */
	protected String getClassName(RuScopeItemDTO ruleItem) {

		return "Boolean";
	}

	/**
	 * <DD>"true"：比较值,实际值默认为"true"</DD>
	 */
	protected String getCompareValue(RuScopeItemDTO ruleItem) {
		return "\"true\"";
	}

	/**
	 * <DD>"=="：java中比较运算符</DD>
	 */
	protected String getOperator(RuScopeItemDTO ruleItem) {
		return "==";
	}

	/**
	 * <DD>表里的实际值类型对应的函数类型</DD>
	 * <DD>根据不同的类型，来判断是调用哪个函数</DD>
	 */
	protected String getFunction(RuScopeItemDTO ruleItem) {
		
		// Match type 30 selects isOrganEquals and 44 selects isElementEquals. Every other type,
		// unknown ones included, falls back to isInThese.
		if (ruleItem.getMatchtypeid() == 30) {
			return "isOrganEquals";
		} else if (ruleItem.getMatchtypeid() == 44) {
			return "isElementEquals";
		}
		
		return "isInThese";
	}

}
