/*
 * Sorts StepDescDTO objects by stepcode as lower-cased strings, so "10" sorts before "2".
 */
package gov.calridor.fasp.wf.step;

import java.util.Comparator;

public class StepDescDTOComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		StepDescDTO step1 = (StepDescDTO) o1;
		StepDescDTO step2 = (StepDescDTO) o2;
		String s1 = step1.getStepcode();
		String s2 = step2.getStepcode();
		// Null or empty codes count as "01".
		if (s1 == null || s1.equals(""))
			s1 = "01";
		if (s2 == null || s2.equals(""))
			s2 = "01";
		return s1.toLowerCase().compareTo(s2.toLowerCase());
	}
}
