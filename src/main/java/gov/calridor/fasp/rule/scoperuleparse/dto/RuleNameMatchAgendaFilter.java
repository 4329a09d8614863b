package gov.calridor.fasp.rule.scoperuleparse.dto;

import java.util.Arrays;
import java.util.List;

import org.drools.spi.Activation;
import org.drools.spi.AgendaFilter;

/**
 * Lets through (accept=true) or holds back (accept=false) the activations of the rules whose
 * names are in the given list of rule ids.
 */
public class RuleNameMatchAgendaFilter implements AgendaFilter {

	private final List names;

	private final boolean accept;

	public RuleNameMatchAgendaFilter(Object[] ruleIds, boolean accept) {
		this.names = Arrays.asList(ruleIds);
		this.accept = accept;
	}

	public boolean accept(Activation activation) {
		String name = activation.getRule().getName();
		for (int i = 0; i < names.size(); i++) {
			if (String.valueOf(names.get(i)).equals(name)) {
				return accept;
			}
		}
		return !accept;
	}
}
