package gov.calridor.fasp.rule.scoperuleparse.bo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Bean helpers of the scope rules: deep copies, property access by name, and the Java source
 * that rule actions use to read and set a fact's element value.
 */
public class BeanUtil {

	/**
	 * Deep copy through serialization.
	 */
	public static Object copy(Object obj) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		out.close();
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	public static Object getSimpleProperty(Object bean, String name) throws Exception {
		return PropertyUtils.getSimpleProperty(bean, name);
	}

	public static void setSimpleProperty(Object bean, String name, Object value) throws Exception {
		PropertyUtils.setSimpleProperty(bean, name, value);
	}

	/** Statement setting the fact's element to value. */
	public static String setDynaPropertySyntax(String elementName, int value) {
		return "fact.setDynaProperty(\"" + elementName + "\", " + value + ");";
	}

	/** Expression reading the fact's element as an int (0 when unset). */
	public static String getDynaPropertySyntax(String elementName) {
		return "(fact.getDynaProperty(\"" + elementName + "\") == null ? 0 : ((Number) fact.getDynaProperty(\""
				+ elementName + "\")).intValue())";
	}
}
