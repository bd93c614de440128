/*
 * Calls several page helpers with WebCalls requests and responses and checks what they send back:
 * the redirect target, the cookies added, or the script and HTML written to the body. Each test
 * uses its own WebCalls, so no recorded state carries over between tests.
 */
package lanvinia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;

import lanvinia.jsp.ProcessForwardExternalLogin;
import lanvinia.jsp.UserHome;
import lanvinia.renderer.ParentFrameDispatcher;
import lanvinia.renderer.eligibilityresults.helper.EligibilityResultsHelper;
import lanvinia.uimhelpers.UIMIFrameWrapper;

import org.junit.Test;

import standin.HostSession;
import standin.WebCalls;

public class JspHelpersTest {

  @Test
  public void redirectsToTheStoredPlayerPage() throws Exception {
    // The page name, page type and player execution ID stored in the session decide the redirect.
    // The ID becomes the id parameter and the name becomes the page parameter.
    final HttpSession session = HostSession.create();
    session.setAttribute("norvora.page.name", "Benefits");
    session.setAttribute("norvora.page.type", "PLAYER");
    session.setAttribute("norvora.page.playerExecutionID", "55");
    final WebCalls call = new WebCalls();
    UserHome.redirectToUserHome(call.request(session), call.response(), null);
    assertEquals("/web/cw/PlayerPage.do?reloadBanner=true&id=55&page=Benefits", call.redirect);
  }

  @Test
  public void forwardsAnExternalLoginWithoutItsCookies() throws Exception {
    final WebCalls call = new WebCalls();
    // Two cookies come in. Only cw_sso must be sent back, with a max age of 0, which in the
    // servlet API asks the browser to delete it. The returned URL carries the token T1 inside the
    // encoded directLink value.
    call.cookiesIn.add(new Cookie("cw_sso", "1"));
    call.cookiesIn.add(new Cookie("keep", "2"));
    final String url = ProcessForwardExternalLogin.redirectToUserHome(call.request(HostSession.create()),
        call.response(), null, "T1");
    assertEquals("/web/application.do?directLink%3DMibeLor_startProcessPage.do%3Flang%3Den%26token%3DT1", url);
    assertEquals(1, call.cookiesOut.size());
    assertEquals("cw_sso", call.cookiesOut.get(0).getName());
    assertEquals(0, call.cookiesOut.get(0).getMaxAge());
  }

  @Test
  public void loadsTheUrlIntoTheParentFrame() throws Exception {
    final WebCalls call = new WebCalls();
    // The __o3btn parameter must be appended to the given URL after the context path and language.
    // The script then hands that URL to the parent window's content loader.
    call.params.put("__o3btn", "A");
    ParentFrameDispatcher.dispatch(call.request(HostSession.create()), call.response(), "Home.do?x=1");
    assertTrue(call.body.toString(), call.body.toString().contains(
        "var redirectURL = \"/web/en/Home.do?x=1&__o3btn=A\";window.parent.loadContentPaneAJAX('app-content', redirectURL);"));
  }

  @Test
  public void wrapsAPageInAnIframe() throws Exception {
    final WebCalls call = new WebCalls();
    call.params.put("uimPageID", "Person_home");
    call.params.put("id", "7 & 8");
    // Parameter values must be URL-encoded in the iframe src: the space as +, & as %26 and = as
    // %3D. The separators between parameters are written as &amp; for HTML. pageParams comes out
    // empty, and its own pairs follow as separate parameters.
    call.params.put("pageParams", "token=ab==&x=1");
    new UIMIFrameWrapper().doGet(call.request(HostSession.create()), call.response());
    assertTrue(call.body.toString(), call.body.toString().contains(
        "src='/web/en/Person_homePage.do?id=7+%26+8&amp;pageParams=&amp;token=ab%3D%3D&amp;x=1' title='Main content'"));
  }

  @Test
  public void writesTheReturnScripts() throws Exception {
    final StringBuilder body = new StringBuilder();
    // Each pass calls one of the four return-script writers with its own WebCalls and collects
    // every body. The checks then need one dismiss handler, one dismissUpdate handler, and exactly
    // two loads of the background panel.
    for (int i = 0; i < 4; i++) {
      final WebCalls call = new WebCalls();
      call.params.put("motivationID", "M1");
      if (i == 0) {
        EligibilityResultsHelper.renderReturnScript(call.request(HostSession.create()), call.response());
      } else if (i == 1) {
        EligibilityResultsHelper.renderUpdateReturnScript(call.request(HostSession.create()), call.response());
      } else if (i == 2) {
        EligibilityResultsHelper.renderUpdateIframeReturnScript(call.request(HostSession.create()), call.response());
      } else {
        EligibilityResultsHelper.renderIFrameResultAction(call.request(HostSession.create()), call.response());
      }
      body.append(call.body);
    }
    assertTrue(body.toString(), body.toString().contains("onShow='cw.form.dismiss(this);'"));
    assertTrue(body.toString(), body.toString().contains("onStart='cw.form.dismissUpdate(this);'"));
    // Counting by split: n matches with text after the last one give n + 1 pieces, so 2 loads
    // means 3 pieces.
    assertEquals(body.toString(), 2, body.toString().split("loadContentPaneAJAX\\('background-panel', redirectURL\\)").length - 1);
  }
}
