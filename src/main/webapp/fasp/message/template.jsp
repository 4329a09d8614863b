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
<div id="top"></div>
<%-- the page builder writes the page scripts after this template, so body and html stay open --%>
