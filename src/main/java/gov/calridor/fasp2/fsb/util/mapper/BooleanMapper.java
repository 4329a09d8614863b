/*
 * Writes the value's String.valueOf text inside String tags; readObjectStructure ignores its class
 * argument and delegates to readObjectValue.
 */
package gov.calridor.fasp2.fsb.util.mapper;

import java.io.IOException;

public class BooleanMapper implements Mapper {

	public BooleanMapper() {
	}

	public void readObjectStructure(Class clazz, Object object, CreateXML reader) throws IOException {
		readObjectValue(object, reader);
	}

	@Override
	public void readObjectValue(Object object, CreateXML reader) throws IOException {
		reader.writeValue("<String>" + String.valueOf(object) + "</String>");
	}

}
