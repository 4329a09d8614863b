<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<div class="readme">
<h4>模板示例 (template demo)</h4>
<p>/template/demo/default.page: the page /template/demo/default over the layout page /template/default
(template_default.jsp); its component <b>readme</b> (service demo.readme) is placed in the region <b>main</b>.</p>
<p>/template/demo/window.page: the same component over the layout page /template/window (template_window.jsp).</p>
</div>
