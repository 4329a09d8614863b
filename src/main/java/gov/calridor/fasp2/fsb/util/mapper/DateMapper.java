/*
 * Writes a Date as its milliseconds since the epoch inside String tags; readObjectStructure
 * ignores its class argument and delegates to readObjectValue.
 */
package gov.calridor.fasp2.fsb.util.mapper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

public class DateMapper implements Mapper {

	public DateMapper() {
	}

	public void readObjectStructure(Class clazz, Object object, CreateXML reader) throws IOException {
		readObjectValue(object, reader);
	}

	@Override
	public void readObjectValue(Object object, CreateXML reader) throws IOException {
		// The # pattern prints the long as a plain integer with no grouping or decimals, so a time
		// of 1500000 ms gives 1500000.
		DecimalFormat decimalFormat = new DecimalFormat("#");
		Date d = (Date) object;
		long time = d.getTime();
		reader.writeValue("<String>" + decimalFormat.format(time) + "</String>");
	}
}
