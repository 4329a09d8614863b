/*
 * Writes a Map as an object element with one attribute element per key. Each attribute is named by
 * the key's toString, and its value is written by the reader's readObjectValue.
 */
package gov.calridor.fasp2.fsb.util.mapper;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class MapMapper implements Mapper {

	public MapMapper() {
	}

	public void readObjectStructure(Class clazz, Object object, CreateXML reader) throws IOException {
		readObjectValue(object, reader);
	}

	@Override
	public void readObjectValue(Object object, CreateXML reader) throws IOException {
		Map map = (Map) object;
		Object key = null;
		Iterator it = map.keySet().iterator();
		reader.writeValue("<object>");
		// Entries follow the map's key iteration order, and a null key throws at toString; for
		// example {a=1} gives an object element holding an attribute named a, with 1 written
		// inside it.
		for (boolean hasNext = it.hasNext(); hasNext; hasNext = it.hasNext()) {
			key = it.next();
			reader.writeValue("<attribute name=\"");
			reader.writeValue(key.toString());
			reader.writeValue("\">");
			reader.readObjectValue(map.get(key));
			reader.writeValue("</attribute>");
		}
		reader.writeValue("</object>");
	}

}
