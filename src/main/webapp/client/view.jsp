<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %><%--
 Plain view of every client action result: the request attributes the action set, as text.
--%><html><body><h3><%= String.valueOf(request.getAttribute("realpath")).replace("<", "&lt;") %></h3><pre><%
	for (Enumeration en = request.getAttributeNames(); en.hasMoreElements();) {
		String n = (String) en.nextElement();
		if (n.indexOf('.') < 0 && !"configContext".equals(n) && !"InputConfigContext".equals(n)) {
			out.println(n + " = " + String.valueOf(request.getAttribute(n)).replace("&", "&amp;").replace("<", "&lt;"));
		}
	}
%></pre></body></html>
