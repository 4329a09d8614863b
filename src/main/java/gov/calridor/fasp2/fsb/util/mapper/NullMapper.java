/*
 * Writes nothing, so a value routed here leaves no markup in the output; both methods are empty.
 */
package gov.calridor.fasp2.fsb.util.mapper;

import java.io.IOException;

public class NullMapper implements Mapper {

	public NullMapper() {
	}

	public void readObjectStructure(Class clazz, Object object, CreateXML reader) throws IOException {
	}

	@Override
	public void readObjectValue(Object object, CreateXML reader) throws IOException {
	}
}
