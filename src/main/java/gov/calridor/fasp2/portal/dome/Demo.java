/*
 * Component service whose methods echo their inputs. String methods prefix "test" to their
 * arguments. The map and list methods add a test entry to the caller's own collection and return
 * that same object. The two error-named methods ignore their argument.
 */
package gov.calridor.fasp2.portal.dome;

import com.zenmelin.framework.component.AbstractComponentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Demo extends AbstractComponentService{

	public String login(String args) {
		return "test"+args;
	}

	public HashMap login2Map(HashMap map) {
		map.put("test", "test");
		return map;
	}

	public ArrayList login2Array(ArrayList arrayList) {
		arrayList.add("test");
		return arrayList;
	}
	public String login2SS(String args1,String args2) {
		return "test"+args1+"----"+args2;
	}
	public HashMap login(String arg1, HashMap map) {
		map.put("test", arg1);
		return map;
	}
	
	public String loginErrorArray(List list) {
		return "test";
	}
	public String loginErrorMap(Map map) {
		return "test";
	}
}
