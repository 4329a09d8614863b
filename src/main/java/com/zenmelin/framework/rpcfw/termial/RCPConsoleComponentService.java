/*
 * Reports the progress of the console bound to the current request. Each getter looks the console
 * up through RCPConsoleManager and falls back to null messages or a progress of 0 when none is
 * registered.
 */
package com.zenmelin.framework.rpcfw.termial;

import com.zenmelin.framework.component.AbstractComponentService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RCPConsoleComponentService extends AbstractComponentService {

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Loading as a component yields no configuration.
		return null;
	}

	public String[] getConsoleMessage(){
		RCPConsole console =  RCPConsoleManager.getConsole(this.getRequest());
		if(console==null)return null;
		return console.getMessage();
	}
	
	public double getProcess(){
		RCPConsole console =  RCPConsoleManager.getConsole(this.getRequest());
		if(console==null)return 0;
		return console.getProcess();
	}
	
	/**
	 * Each reading does its own console lookup. The map holds the messages under "text" and the
	 * progress under "process".
	 */
	public Map getProcessMessage(){
		Map m = new HashMap();
		m.put("text", this.getConsoleMessage());
		m.put("process", new Double(this.getProcess()));
		return m;
	}
}
