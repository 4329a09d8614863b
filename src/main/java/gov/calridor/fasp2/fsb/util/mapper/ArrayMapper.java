/*
 * Writes an Object array as list tags and hands each element back to the reader's readObjectValue
 * between them; an empty array gives an empty list.
 */
package gov.calridor.fasp2.fsb.util.mapper;

import java.io.IOException;

public class ArrayMapper implements Mapper {

	public ArrayMapper() {
	}

	@Override
	public void readObjectValue(Object object, CreateXML reader) throws IOException {
		reader.writeValue("<list>");
		Object[] objectList = (Object[]) object;
		if(objectList.length!=0){
			for(Object o: objectList){
				reader.readObjectValue(o);
			}
		}
		reader.writeValue("</list>");
	}

}
