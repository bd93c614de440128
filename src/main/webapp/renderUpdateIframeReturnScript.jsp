<% lanvinia.renderer.eligibilityresults.helper.EligibilityResultsHelper.renderUpdateIframeReturnScript(request, response); %>
