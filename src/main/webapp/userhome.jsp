<% lanvinia.jsp.UserHome.redirectToUserHome(request, response, out); %>
