package gov.calridor.fasp.wftest.bo;

import java.util.Comparator;

import org.apache.commons.beanutils.PropertyUtils;

/** Orders beans by the value of one property (e.g. "actioncode", "stepcode"). */
public class MyComparetor implements Comparator {
	private String property;

	public MyComparetor(String property) {
		this.property = property;
	}

	public int compare(Object o1, Object o2) {
		try {
			Comparable v1 = (Comparable) PropertyUtils.getProperty(o1, property);
			Object v2 = PropertyUtils.getProperty(o2, property);
			if (v1 == null) return v2 == null ? 0 : -1;
			return v2 == null ? 1 : v1.compareTo(v2);
		} catch (Exception e) {
			throw new IllegalArgumentException(property, e);
		}
	}
}
