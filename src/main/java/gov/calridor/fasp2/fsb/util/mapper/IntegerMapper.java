/*
 * Writes the value's String.valueOf text inside integer tags; readObjectStructure ignores its
 * class argument and delegates to readObjectValue.
 */
package gov.calridor.fasp2.fsb.util.mapper;

import java.io.IOException;

public class IntegerMapper implements Mapper {

	public IntegerMapper() {
	}

	public void readObjectStructure(Class clazz, Object object, CreateXML reader) throws IOException {
		readObjectValue(object, reader);
	}

	@Override
	public void readObjectValue(Object object, CreateXML reader) throws IOException {
		reader.writeValue("<integer>" + String.valueOf(object) + "</integer>");
	}
}
