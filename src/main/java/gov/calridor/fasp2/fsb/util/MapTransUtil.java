/*
 * Copies property values from one object to another by reflection, pairing each getter with the
 * setter of the same name.
 */
package gov.calridor.fasp2.fsb.util;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public class MapTransUtil {
	private static Logger logger = Logger.getLogger(MapTransUtil.class);

	/**
	 * Only methods declared directly on each class are matched, not inherited ones. The setter
	 * must take exactly the getter's return type. A pair that fails is logged and skipped, so the
	 * remaining pairs are still copied, and obj2 is returned.
	 */
	public static Object parse2StandtarDTO(Object obj1, Object obj2) {
		Method[] methods = obj1.getClass().getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			String methodname = methods[i].getName();
			if (methodname.startsWith("get")) {
				methods[i].setAccessible(true);
				String setname = "set" + methodname.substring(3);
				try {
					Object param = methods[i].invoke(obj1);
					Class attrType = methods[i].getReturnType();
					Method nm = obj2.getClass().getDeclaredMethod(setname,
							attrType);
					nm.invoke(obj2, param);
				} catch (Exception e) {
					e.printStackTrace();
					logger.error(e);
				}
			}
		}
		return obj2;
	}

}
