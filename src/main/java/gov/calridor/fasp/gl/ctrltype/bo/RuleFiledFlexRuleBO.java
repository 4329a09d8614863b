/*
 * Declares an empty class with no fields or methods.
 */
package gov.calridor.fasp.gl.ctrltype.bo;

public class RuleFiledFlexRuleBO {
}
