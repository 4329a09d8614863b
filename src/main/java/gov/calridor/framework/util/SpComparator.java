/*
 * Sorts objects by one named field read with DTOUtil.getObject, ascending or descending. Null
 * values sort first when ascending and last when descending. A String value in the first object is
 * compared as text; anything else is parsed as BigDecimal.
 */
package gov.calridor.framework.util;

import java.math.BigDecimal;
import java.util.Comparator;

/**
 * <p>
 * Title: 数字或字符串字段比较器，适用于必须对单一字段进行比较，数字运用BigDecimal比较，字符串运用String.compareTo。
 * </p>
 * 
 */
public class SpComparator implements Comparator {
	private String code;

	/**
	 * Any value other than TYPE_ASC behaves as descending.
	 */
	private int type = TYPE_ASC;

	public static final int TYPE_ASC = 1;

	public static final int TYPE_DESC = 2;

	/**
	 * 构造函数
	 * 
	 * @param sCode
	 *            用来比较的字段名，暂只能是一个
	 */
	public SpComparator(String sCode) {
		if (sCode == null) {
			throw new RuntimeException("字段名不能为空");
		}
		// The field name is lower-cased before lookup.
		code = sCode.toLowerCase();
	}

	public SpComparator(String sCode, int type) {
		if (sCode == null) {
			throw new RuntimeException("字段名不能为空");
		}
		code = sCode.toLowerCase();
		this.type = type;
	}

	/**
	 * 实现Comparator接口方法
	 * 
	 * @param o1
	 *            object 目标DTO
	 * @param o2
	 *            object 比较DTO
	 * @return int 升序时大于则返回正数，等于返回0，小于返回负数，降序时相反
	 */
	@Override
	public int compare(Object o1, Object o2) {
		Object v1 = DTOUtil.getObject(o1, code);
		Object v2 = DTOUtil.getObject(o2, code);
		if (v1 == null) {
			if (v2 == null) {
				return 0;
			}
			return type == TYPE_ASC ? -1 : 1;
		} else if (v2 == null) {
			return type == TYPE_ASC ? 1 : -1;
		} else if (v1 instanceof String) {
			// Only v1 is checked for String; v2 is converted with toString.
			return type == TYPE_ASC ? v1.toString().compareTo(v2.toString())
					: v2.toString().compareTo(v1.toString());
		} else {
			// Values go through toString, so non-numeric text throws NumberFormatException.
			BigDecimal b1 = new BigDecimal(v1.toString());
			BigDecimal b2 = new BigDecimal(v2.toString());
			return type == TYPE_ASC ? b1.compareTo(b2) : b2.compareTo(b1);
		}
	}
}
