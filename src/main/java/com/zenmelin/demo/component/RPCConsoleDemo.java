/*
 * Component whose testTips walks a message list, pausing about a second before each, printing it
 * to the inherited console and reporting progress; loadComponent returns null.
 */
package com.zenmelin.demo.component;

import com.zenmelin.framework.component.AbstractComponentService;

import java.util.ArrayList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RPCConsoleDemo extends AbstractComponentService {

	public RPCConsoleDemo() {

	}

	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	public String testTips(ArrayList msgs) {
		String message = "";
		// Local lock held by nothing else, so wait(1000) acts only as a timed pause of roughly one
		// second per message.
		final Object clock = new Object();

		try {
			for (int i = 0; i < msgs.size(); i++) {
				synchronized (clock) {
					clock.wait(1000);
				}
				message = (String) msgs.get(i);

				console.println(message);
				// Fraction done after message i: with 4 messages, after the second it reports
				// (1+1)/4 = 0.5.
				console.setProcess(((double) i + 1) / msgs.size());
			}
			// Also covers an empty list, where the loop is skipped and progress jumps straight to
			// 1.0.
			console.setProcess(1.0);
			return "完成";
		} catch (InterruptedException ee) {
			return "完成";
		}
	}
	

	
}
