/*
 * Contract for each mapper: write the object's XML form into the given CreateXML.
 */
package gov.calridor.fasp2.fsb.util.mapper;

import java.io.IOException;

public interface Mapper{
	public void readObjectValue(Object object, CreateXML reader) throws IOException;
}
