/*
 * Writes any value as a <double> element whose text is String.valueOf of the value, with no
 * escaping; readObjectStructure ignores its class argument and does the same.
 */
package gov.calridor.fasp2.fsb.util.mapper;

import java.io.IOException;

public class NumberMapper implements Mapper{

    public void readObjectStructure(Class flag, Object fro, CreateXML to) throws IOException{
        readObjectValue(fro, to);
    }

    @Override
    public void readObjectValue(Object data, CreateXML to) throws IOException {
        to.writeValue("<double>" + String.valueOf(data) + "</double>");
    }
}
