/*
 * Formats and parses timestamps in the pattern yyyyMMddHHmmssSSS. Each thread gets its own
 * SimpleDateFormat because that class is not thread-safe. Null input, or text that does not parse,
 * yields null.
 */
package gov.calridor.fasp2.xch.core.util;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class XCHUtil {
	
	private static ThreadLocal<SimpleDateFormat> sdfs = new ThreadLocal<SimpleDateFormat>();
	
	public static String getTimeStr(Date date){
		if(date != null){
			return getSDF().format(date);
		}else{
			return null;
		}
				
	}

	public static Date getTime(String date){
		if(date != null){
			try {
				return getSDF().parse(date);
			} catch (ParseException e) {
				// A string that does not fit the pattern is reported as null rather than as an
				// exception.
				return null;
			}
		}else{
			return null;
		}
	}
	
	public static InputStream getInputStream(Object obj){
		return null;
	}
	
	private static SimpleDateFormat getSDF(){
		if(sdfs.get() == null){
			// The formatter is created lazily on the first call in each thread and reused
			// afterwards.
			sdfs.set(new SimpleDateFormat("yyyyMMddHHmmssSSS"));
		}
		
		return sdfs.get();
	}
	
}
