<% lanvinia.renderer.ParentFrameDispatcher.dispatch(request, response, request.getParameter("url")); %>
