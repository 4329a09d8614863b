/*
 * Supplies the hooks for numeric items: the check result is wrapped in BigDecimal and compared
 * numerically, using the operator stored on the item.
 */
package gov.calridor.fasp.rule.scoperuleparse.item;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;

/**
 * <DT>NumberCell</DT>
 * <DD>AbstractCell的子类，</DD>
 * 根据抽象类AbstractCell的抽象类，及其子类对应数据类型的信息，</br>
 * 来设置确定的属性，主要解决表里的数字数据类型的java实现方式
 * 
 * <DD>抽象方法的类，根据子类对应的数据类型（数字，字符串，实际值类型等）的不同，</DD>
 * <DD>获得相关的实现内容</DD>
 * 
 */
public class NumberCell extends AbstractCell {

	/**
	 * <DD>BigDecimal：java表达式中的类型</DD>
	 */
	protected String getClassName(RuScopeItemDTO ruleItem) {
		return "BigDecimal";
	}

	/**
	 * <DD>new BigDecimal（"+实际值"+）：java表达式中的类型</DD>
	 */
	protected String getCompareValue(RuScopeItemDTO ruleItem) {
		// Match type 40 pairs with isBetweenN and compares with "true". Otherwise a MONTH item
		// passes its base value through check.getSpecialMonth, so base 3 gives new
		// BigDecimal(check.getSpecialMonth("3")). Any other item puts its base value in unquoted,
		// and getElementcode must not be null here.
		if (ruleItem.getMatchtypeid() == 40) {
			return "\"true\"";
		} else {
			if (ruleItem.getElementcode().equals("MONTH")) {
				String tempStr = "check.getSpecialMonth(\"" + ruleItem.getBasevalue() + "\")";
				return "new BigDecimal(" + tempStr + ")";
			} else 
				return "new BigDecimal(" + ruleItem.getBasevalue() + ")";
		}
	}

	/**
	 * <DD>">""="等等字符串：java中的运算符集合</DD>
	 */
	protected String getOperator(RuScopeItemDTO ruleItem) {
		
		return ruleItem.getJavaOperator();
	}

	/**
	 * <DD>表里的属性对应的函数名称</DD>
	 * <DD>根据数据类型，设置相应的处理函数</DD>
	 */
	protected String getFunction(RuScopeItemDTO ruleItem) {
		
		if (ruleItem.getMatchtypeid() == 40) {
			return "isBetweenN";
		} else {
			return "getLastLevel";
		}
	}

}
