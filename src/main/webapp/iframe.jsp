<% new lanvinia.uimhelpers.UIMIFrameWrapper().doGet(request, response); %>
