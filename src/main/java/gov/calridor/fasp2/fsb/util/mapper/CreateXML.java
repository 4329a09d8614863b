/*
 * Turns one object into service-bus XML text: getObjectValue starts a fresh buffer and passes the
 * root object to readObjectValue, which picks a Mapper by the value's runtime type. Each Mapper
 * receives this instance, so it can write through writeValue and hand nested values back to
 * readObjectValue, which lets lists and maps recurse into the same buffer.
 */
package gov.calridor.fasp2.fsb.util.mapper;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Writes an object as the service bus XML (&lt;String&gt;, &lt;integer&gt;, &lt;double&gt;, &lt;list&gt;,
 * &lt;object&gt;&lt;attribute name=".."&gt;): each value is written by the Mapper of its type.
 */
public class CreateXML {

	private Object object;

	/**
	 * Shared by every Mapper during one conversion; it is null until getObjectValue runs, so
	 * writeValue called before that throws NullPointerException. One instance must not convert on
	 * two threads at once.
	 */
	private StringBuffer value;

	public CreateXML(Object object) {
		this.object = object;
	}

	public String getObjectValue() throws IOException {
		// Reset on each call, so calling twice returns the same text instead of appending to it.
		value = new StringBuffer(1024);
		readObjectValue(object);
		return value.toString();
	}

	public void writeValue(String s) {
		value.append(s);
	}

	public void writeValue(char c) {
		value.append(c);
	}

	/**
	 * Writes a nested value with the Mapper of its type.
	 */
	public void readObjectValue(Object o) throws IOException {
		getMapper(o).readObjectValue(o, this);
	}

	/**
	 * The order of the checks matters: Integer, Long and BigDecimal are tested before the generic
	 * Number, and Map before Collection. Any value matching none of them falls through to
	 * BasicMapper.
	 */
	private static Mapper getMapper(Object o) {
		if (o == null)
			return new NullMapper();
		if (o instanceof String)
			return new StringMapper();
		if (o instanceof Integer)
			return new IntegerMapper();
		if (o instanceof Long)
			return new LongMapper();
		if (o instanceof Short)
			return new ShortMapper();
		if (o instanceof Byte)
			return new ByteMapper();
		if (o instanceof Double)
			return new DoubleMapper();
		if (o instanceof Float)
			return new FloatMapper();
		if (o instanceof BigDecimal)
			return new BigDecimalMapper();
		if (o instanceof Number)
			return new NumberMapper();
		if (o instanceof Boolean)
			return new BooleanMapper();
		if (o instanceof Character)
			return new CharacterMapper();
		if (o instanceof Date)
			return new DateMapper();
		if (o instanceof Map)
			return new MapMapper();
		if (o instanceof Collection)
			return new CollectionMapper();
		if (o instanceof Object[])
			return new ArrayMapper();
		return new BasicMapper();
	}
}
