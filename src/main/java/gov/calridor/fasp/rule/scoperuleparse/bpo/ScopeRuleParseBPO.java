package gov.calridor.fasp.rule.scoperuleparse.bpo;

import gov.calridor.fasp.rule.scoperuleparse.bo.ScopeRuleParseBO;

/**
 * Service face of the scope-rule parser; it adds nothing to the parser itself.
 */
public class ScopeRuleParseBPO extends ScopeRuleParseBO {
}
