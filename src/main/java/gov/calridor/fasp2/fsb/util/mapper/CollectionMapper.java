/*
 * Writes a Collection as list tags and passes each item, in iteration order, back to the reader's
 * readObjectValue; an empty collection gives an empty list.
 */
package gov.calridor.fasp2.fsb.util.mapper;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

public class CollectionMapper implements Mapper {

	public CollectionMapper() {
	}

	@Override
	public void readObjectValue(Object object, CreateXML reader) throws IOException {
		Collection set = (Collection) object;
		reader.writeValue("<list>");
		for(Iterator iter = set.iterator(); iter.hasNext();){
			Object obj = iter.next();
			reader.readObjectValue(obj);
		}
		reader.writeValue("</list>");
	}

}
