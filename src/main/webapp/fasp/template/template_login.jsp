<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><!DOCTYPE html>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<%@ include file="/WEB-INF/jspf/plainview.jspf"%>
<title><%=plainTitle%></title>
${page_head}
<script type="text/javascript">
// calls the login method of the page's component fasp2.login (id loginId) and runs what it answers
function plainLogin(f){
	var x=new XMLHttpRequest(),arg={usercode:f.usercode.value,standingstr:f.standingstr.value,validatecode:f.validatecode.value};
	x.open('POST','<%=plainUrl%>.rcp?serverid=<%=plainUrl%>/loginId&method=login',false);
	x.setRequestHeader('Content-Type','text/plain;charset=UTF-8');
	x.send('['+JSON.stringify(arg)+']');
	var r=eval('('+x.responseText+')');
	if(r&&r.runfn){eval(r.runfn);}
	newCode();
	return false;
}
// the code of an image serves one try
function newCode(){
	var i=document.getElementById('vc');
	i.src=i.src.split('&t=')[0]+'&t='+new Date().getTime();
}
</script>
</head>
<body>
<h3><%=plainTitle%></h3>
<form onsubmit="return plainLogin(this)">
<input name="usercode" placeholder="usercode"> <input name="standingstr" type="password" placeholder="password">
<img id="vc" src="<%=plainUrl%>.rcp?serverid=<%=plainUrl%>/loginId&method=getValidateCode" alt="code" onclick="newCode()"> <input name="validatecode" placeholder="code"> <button type="submit">login</button>
</form>
<div id="main"></div>
<%-- the page builder writes the page scripts after this template, so body and html stay open --%>
