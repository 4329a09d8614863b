package com.zenmelin.framework.rpcfw.termial;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Consoles of component calls. The dispatcher opens a console for each call and closes it after.
 * The first call of a session that opens one while none is open is the session's console: every
 * call of the session gets that one until it closes, so the browser's polls (RCPConsoleComponentService)
 * read the progress of the running call.
 */
public class RCPConsoleManager {
	private static final String KEY = RCPConsole.class.getName();

	public static void openConsole(HttpServletRequest request, HttpServletResponse response) {
		RCPConsole console = new RCPConsole(response);
		request.setAttribute(KEY, console);
		HttpSession session = request.getSession();
		synchronized (RCPConsoleManager.class) {
			if (session.getAttribute(KEY) == null) {
				session.setAttribute(KEY, console);
			}
		}
	}

	/**
	 * The open console of the request's session, else the request's own, else null.
	 */
	public static RCPConsole getConsole(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		Object console = session == null ? null : session.getAttribute(KEY);
		return (RCPConsole) (console != null ? console : request.getAttribute(KEY));
	}

	/**
	 * Ends the request's console and sends the file its call wrote, if any. Returns true when it
	 * did: the response is then written and the call's return value must not be.
	 */
	public static boolean closeConsole(HttpServletRequest request) throws IOException {
		RCPConsole console = (RCPConsole) request.getAttribute(KEY);
		if (console == null) {
			return false;
		}
		request.removeAttribute(KEY);
		HttpSession session = request.getSession(false);
		synchronized (RCPConsoleManager.class) {
			if (session != null && session.getAttribute(KEY) == console) {
				session.removeAttribute(KEY);
			}
		}
		return console.sendFile();
	}
}
