/*
 * Builds a URL to a UIM page from the request and writes an iframe element that loads it. The URL
 * is the context path and the user's locale, then the escaped uimPageID with "Page.do?", then
 * every other request parameter as name=value&. The iframe's onload script copies the loaded
 * document's title onto the iframe.
 */
package lanvinia.uimhelpers;

import lanvinia.util.ClientWidgetHelper;
import lanvinia.util.ParameterEncodingHelper;

import norvora.omega3.request.RequestUtils;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.util.client.ClientException;
import norvora.util.common.path.DataAccessException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Writes an IFrame that loads the requested UIM page.
 *
 */
public class UIMIFrameWrapper {
   

   /**
    * Needs a session whose user preferences supply the locale that forms the second path segment.
    */
   public void doGet(HttpServletRequest request, HttpServletResponse response)
     throws ServletException, IOException, ClientException, DataAccessException {

    // obtain context
    String context = request.getContextPath()
                     + "/"
                     + UserPreferencesFactory.getUserPreferences(
                       request.getSession()).getLocale() + "/";

    String uimPageID = request.getParameter("uimPageID");

    // construct the req URL
    StringBuilder url = new StringBuilder(context
       + RequestUtils.escapeURL(uimPageID) + "Page.do?");

    Enumeration<String> parameterNames = request.getParameterNames();

    while (parameterNames.hasMoreElements()) {

      String paramName = parameterNames.nextElement();

      // uimPageID is already in the path, so it is left out of the query string; pageParams is
      // appended only in the branch below.
      if ("uimPageID".equals(paramName) || "pageParams".equals(paramName)) {
        
        if ("pageParams".equals(paramName)) {
          String paramValue = request.getParameter(paramName);
          if (paramValue != null) {
            // pageParams goes through ParameterEncodingHelper rather than RequestUtils.escapeURL
            // like the other values.
            String newPageParams = ParameterEncodingHelper.getEncodedPageParams(paramValue);
            url.append(paramName).append("=").append(newPageParams).append("&");  
          }         
        }
        continue;
      }

      String paramValue = request.getParameter(paramName);
      url.append(paramName).append("=").append(
        RequestUtils.escapeURL(paramValue)).append('&');
    }
    // Drops the trailing '&', or the '?' when no other parameters were added, so a request holding
    // only uimPageID=Home yields ".../HomePage.do".
    url.deleteCharAt(url.length() - 1);

    // set the title used on the iframe, which is derived from the
    // document title of the iframe after loading is completed.
    StringBuilder jScript = new StringBuilder();
    jScript.append("require(['dojo/dom'], function(dom) {");
    // Reading the document of a page from another origin throws in the browser, so the error is
    // swallowed and the title stays as rendered.
    jScript.append("try { ");
    jScript.append("dom.byId('norvoraUAIframe').title = ");
    jScript
      .append("dom.byId('norvoraUAIframe').contentWindow.document.title;");
    jScript.append("} catch(error){} ");
    jScript.append(" });");

    PrintWriter writer = response.getWriter();

    String urlStr = url.toString();
    writer.print("<iframe id='norvoraUAIframe' class='norvora-iframe' onload=\""
      + jScript + " \"");
    // The src and title values are XML-escaped because they sit inside single-quoted attributes.
    writer.print(" src='" + StringEscapeUtils.escapeXml(urlStr) + "'");
    writer.print(" title='"
      + StringEscapeUtils.escapeXml(ClientWidgetHelper
        .getIFrameContentTitle(request, urlStr)) + "'");
    writer.print(" border='0'><!-- --></iframe>");
  }
   
}
