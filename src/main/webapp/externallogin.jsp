<%= lanvinia.jsp.ProcessForwardExternalLogin.redirectToUserHome(request, response, out, request.getParameter("token")) %>
