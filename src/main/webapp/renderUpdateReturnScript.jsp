<% lanvinia.renderer.eligibilityresults.helper.EligibilityResultsHelper.renderUpdateReturnScript(request, response); %>
