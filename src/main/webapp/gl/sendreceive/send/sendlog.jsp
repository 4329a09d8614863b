<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><!DOCTYPE html>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<%@ include file="/WEB-INF/jspf/plainview.jspf"%>
<title><%=plainTitle%></title>
${page_head}
</head>
<body>
<h3><%=plainTitle%></h3>
<table width="100%">
<tr><td id="left" valign="top" width="20%"></td>
<td valign="top"><div id="title"></div><div id="toolbutton"></div><div id="querypanel"></div><div id="main"></div></td></tr>
</table>
<%-- the page builder writes the page scripts after this template, so body and html stay open --%>
