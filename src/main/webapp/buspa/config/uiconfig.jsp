<%@ include file="/busfw/template/busfw_default.jsp"%>
