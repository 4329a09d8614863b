<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="/WEB-INF/client.tld" prefix="ui" %><%--
 A configured list screen: its buttons and its table, drawn from the UI config of this link.
--%><html><body>
<ui:menuFunction divid="menu"/>
<ui:dataTable id="mainlist" tabletype="MainList"/>
</body></html>
