/*
 * Orders ActionDescDTO objects by action code, ignoring case.
 */
package gov.calridor.fasp.wf.action;

import java.util.Comparator;

/**
 * 按照动作编码升序排序（不区分大小写，空编码按"01"处理）
 */
public class ActionDescDTOComparator implements Comparator{

	@Override
	public int compare(Object o1, Object o2) {
		ActionDescDTO action1 = (ActionDescDTO)o1; 
		ActionDescDTO action2 = (ActionDescDTO)o2; 
		String s1 = action1.getActioncode();
		String s2 = action2.getActioncode();
		// A null or empty code counts as "01", so null vs "A1" compares "01" with "a1" and is
		// negative.
		if(s1 == null || s1.equals("")) s1 = "01";
		if(s2 == null || s2.equals("")) s2 = "01";
		return s1.toLowerCase().compareTo(s2.toLowerCase());
	}

	
}
