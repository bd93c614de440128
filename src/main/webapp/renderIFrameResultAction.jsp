<% lanvinia.renderer.eligibilityresults.helper.EligibilityResultsHelper.renderIFrameResultAction(request, response); %>
