<%@ page contentType="text/html; charset=UTF-8" import="gov.calridor.fasp.client.common.ServiceFactory,gov.calridor.fasp.sec.user.bpo.IUserIdentityService,gov.calridor.fasp.sec.util.SecureUtil" %><%--
 v1 client login, as UIConfigFilter's own login(): the user of the session is the one the
 identity service logged in for the chosen year.
--%><%
	String message = "";
	if (request.getParameter("username") != null) {
		try {
			IUserIdentityService userService = (IUserIdentityService) ServiceFactory.getBean("fasp.sec.userIdentityBPO");
			userService.login(request.getParameter("username"), request.getParameter("password"), request.getParameter("year"));
			session.setAttribute("currentuser", SecureUtil.getCurrentUser());
			message = "logged in: " + SecureUtil.getCurrentUser().getName();
		} catch (Exception e) {
			message = String.valueOf(e.getMessage());
		}
	}
%><html><body><form method="post" action="default.action">
<input name="username"/> <input name="password" type="password"/> <input name="year"/> <input type="submit" value="login"/>
</form><p><%= message.replace("&", "&amp;").replace("<", "&lt;") %></p></body></html>
