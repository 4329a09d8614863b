/*
 * Case-insensitive regex helpers: existKey finds a whole word anywhere, match requires the full
 * string to match.
 */
package gov.calridor.fasp.bctest.script.core;

import java.util.regex.Pattern;

public class RegexUtils {
	public static boolean existKey(String str,String word){
		// The word is inserted unquoted, so any regex metacharacters in it take effect.
		String regex = "\\b"+word+"\\b";
		return Pattern.compile(regex,Pattern.CASE_INSENSITIVE).matcher(str).find();
	}
	
	public static boolean match(String regex,String str){
		
		return Pattern.compile(regex,Pattern.CASE_INSENSITIVE)
						.matcher(str)
						.matches();
	}
	
}
