/*
 * Component service with simple test methods: a counter string, a fixed list of 100 maps, and an
 * echo of its argument.
 */
package demo;

import com.zenmelin.framework.component.AbstractComponentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Login extends AbstractComponentService {
	/**
	 * Static, so one counter is shared by all instances; the first test() call returns
	 * "ssssssssssss0".
	 */
	static int idd = 0;

	public String test() {
		return new StringBuilder("ssssssssssss").append(idd++).toString();
	}

	public List<Map<String, String>> testList() {
		ArrayList<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 100; i++) {
			Map<String, String> m = new HashMap<String, String>();
			// Every map holds keys "j0" to "j9" with values "0j" to "9j".
			for (int j = 0; j < 10; j++) {
				m.put(new StringBuilder("j").append(j).toString(),
						new StringBuilder(String.valueOf(j)).append("j")
								.toString());
			}
			l.add(m);
		}
		return l;
	}

	public Object testobj(Map obj) {
		return obj;
	}
}
