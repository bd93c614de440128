<% lanvinia.renderer.eligibilityresults.helper.EligibilityResultsHelper.renderReturnScript(request, response); %>
