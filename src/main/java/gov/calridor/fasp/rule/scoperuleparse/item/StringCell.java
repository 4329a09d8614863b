/*
 * Supplies the type name, compare value, operator and function name that a string-typed rule item
 * contributes to a generated Java expression, choosing each from the item's match type id; ids 40
 * to 43 give a Boolean check compared against "true", any other id a String compared against the
 * quoted base value.
 */
package gov.calridor.fasp.rule.scoperuleparse.item;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;

/**
 * <DT>StringCell</DT>
 * <DD>AbstractCell的子类，</DD>
 * 根据抽象类AbstractCell的抽象类，及其子类对应数据类型的信息，</br>
 * 来设置确定的属性，主要解决表里的字符串数据类型的java实现方式
 * 
 * <DD>抽象方法的类，根据子类对应的数据类型（数字，字符串，实际值类型等）的不同，</DD>
 * <DD>获得相关的实现内容</DD>
 * 
 */
public class StringCell extends AbstractCell {

	/**
	 * <DD>Boolean/String：java表达式中的类型，当匹配类型为字符串类型的时候，</DD>
	 * <DD>使用Boolean类型，否则使用String类型</DD>
	 */
	protected String getClassName(RuScopeItemDTO ruleItem) {

		// Ids 41, 42 and 43 share the indexOf branch in getFunction.
		if (matchTypeIsStringMatch(ruleItem)) {
			return "Boolean";
		}
		
		// Id 40 pairs with isBetweenS.
		if (ruleItem.getMatchtypeid() == 40) {
			return "Boolean";
		} else {
			return "String";
		}
	}

	private boolean matchTypeIsStringMatch(RuScopeItemDTO ruleItem) {
		return ruleItem.getMatchtypeid() == 41
				|| ruleItem.getMatchtypeid() == 43
				|| ruleItem.getMatchtypeid() == 42;
	}

	/**
	 * <DD>字符串类似"+实际值"+：java表达式中的类型</DD>
	 */
	protected String getCompareValue(RuScopeItemDTO ruleItem) {
		if (matchTypeIsStringMatch(ruleItem)) {
			return "\"true\"";
		}
		
		if (ruleItem.getMatchtypeid() == 40) {
			return "\"true\"";
		}
		// Base value is quoted as-is, so base value abc yields "abc".
		return "\"" + ruleItem.getBasevalue() + "\"";
	}

	/**
	 * <DD>"=="：java中运算符集合</DD>
	 */
	protected String getOperator(RuScopeItemDTO ruleItem) {
		// Taken straight from the item, whatever the match type.
		return ruleItem.getJavaOperator();
	}

	/**
	 * <DD>表里的实际值类型对应的函数类型</DD>
	 * <DD>根据不同的类型，来判断是调用哪个函数</DD>
	 */
	protected String getFunction(RuScopeItemDTO ruleItem) {
		if (matchTypeIsStringMatch(ruleItem)) {
			return "indexOf";
		}
		if (ruleItem.getMatchtypeid() == 40) {
			return "isBetweenS";
		} else {
			// Any id outside 40 to 43 reaches here.
			return "getLastLevel";
		}
	}

}
