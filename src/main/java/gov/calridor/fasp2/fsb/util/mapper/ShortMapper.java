/*
 * Writes any value as an <integer> element whose text is String.valueOf of the value, with no
 * escaping.
 */
package gov.calridor.fasp2.fsb.util.mapper;

import java.io.IOException;

public class ShortMapper implements Mapper{

    @Override
    public void readObjectValue(Object data, CreateXML to) throws IOException {
        to.writeValue("<integer>" + String.valueOf(data) + "</integer>");
    }
}
