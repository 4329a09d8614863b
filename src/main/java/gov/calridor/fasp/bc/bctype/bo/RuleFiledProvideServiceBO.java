/*
 * Declares a class with no fields or methods, so it holds no state.
 */
package gov.calridor.fasp.bc.bctype.bo;

public class RuleFiledProvideServiceBO
{
}
