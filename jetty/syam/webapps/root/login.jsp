<%--
  Stands in for the product's sign-in page, which is not part of this code: any non-empty user
  name is accepted (no password is checked) and put in the session as "username", then the page
  that sent the user here is shown again.
--%>
<%@ page contentType="text/html; charset=UTF-8" import="com.seltelin.util.StringUtil" %>
<%
	// the page that forwarded here, shown again after sign-in
	String target = request.getParameter("target");
	if (target == null) {
		target = (String)request.getAttribute("javax.servlet.forward.request_uri");
		String query = (String)request.getAttribute("javax.servlet.forward.query_string");
		if (target != null && query != null)
			target += "?" + query;
	}
	if (target == null || !target.startsWith("/") || target.startsWith("//"))
		target = request.getContextPath() + "/syam/EventLog";

	String user = request.getParameter("username");
	if (user != null && !"".equals(user.trim()) && request.getAttribute("javax.servlet.forward.request_uri") == null) {
		session.setAttribute("username", user.trim());
		response.sendRedirect(target);
		return;
	}
%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=utf-8"><title>Sign in</title></head>
<body>
<form method="POST" action="<%= request.getContextPath() %>/login.jsp">
<input type="hidden" name="target" value="<%= StringUtil.escapeHtml(target) %>">
User name <input type="text" name="username"> <input type="submit" value="Sign in">
</form>
</body>
</html>
