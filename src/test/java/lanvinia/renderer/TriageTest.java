/*
 * Renders the example triage page once, against the example server data, and checks the alerts,
 * the offerings grouped with their providers, the provider and concern modals, and the referral
 * form fields. The page is rendered in a BeforeClass hook and kept in a static field, so every
 * test reads the same HTML and no test may change it.
 */
package lanvinia.renderer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.PageHost;

public class TriageTest {

  private static String html;

  @BeforeClass
  public static void render() throws Exception {
    // Set before the run, so the render draws its server answers from the example file.
    System.setProperty("standin.server.data", "examples/server-data.xml");
    html = PageHost.run(new File("examples/triage.xml"));
  }

  @Test
  public void listsTheAlertsAndTheOfferingsWithTheirProviders() {
    assertTrue(html, html.contains("src=\"alert.png\" style=\"vertical-align: middle; float: left; padding-right: 20px;\">"
        + "<span aria-label=\"TriageAlertSpan\" role=\"region\">Shelters are full tonight.</span>"));
    assertTrue(html, html.contains("Clinics close early on Friday."));
    assertTrue(html, html.contains("<span class=\"service-providers-list-item-title\">Food</span>"));
    assertTrue(html, html.contains("<tr><td>Dale Food Bank</td><td><div>4 Main St</div></td><td>555-0104</td><td>dale@example.org</td></tr>"));
    assertTrue(html, html.contains("<tr><td>Bay House</td>"));
    assertTrue(html, html.contains("<script>var PROVIDER_MODAL_DIALOG_ID = 'provider-modal-dialog-div';</script>"));
  }

  @Test
  public void detailsTheProviderAndLeavesTheConcernModalShort() {
    // The provider modal is the slice from its header content up to the Report a concern text, so
    // the phone, accreditation and map checks apply to that modal only.
    final String modal = html.substring(html.indexOf("provider-modal-header-content"), html.indexOf("Report a concern"));
    assertTrue(modal, modal.contains("<div class=\"modal-phone\">555-0101</div>"));
    assertTrue(modal, modal.contains("<div class=\"modal-detail-title\">Accreditations</div><div class=\"modal-detail-text\">State</div>"));
    assertTrue(modal, modal.contains("<div class=\"modal-map\" id=\"map-div\">"));
    assertTrue(modal, modal.contains("PlayerPage.do?page=ReferMe&amp;serviceID=1&amp;hasMultipleLocations=false"));
    assertTrue(html, html.contains("<script src=\"https://maps.googleapis.com/maps/api/js?v=3&amp;sensor=false&amp;key=test-key&amp;language=en\">"));
    // The concern modal runs from its heading to the referral div; it shows No phone when no
    // number is given and has no other-details section.
    final String concern = html.substring(html.indexOf("Report a concern"), html.indexOf("<div class=\"referral\">"));
    assertTrue(concern, concern.contains("<div class=\"modal-phone\">No phone</div>"));
    assertFalse(concern, concern.contains("modal-other-details"));
  }

  @Test
  public void asksForTheReferralsFieldsEachUnderItsOwnName() {
    assertTrue(html, html.contains("<span class=\"field-label-text mandatory mandatory-with-spacer-start\">Fields marked with an asterisk are required.</span>"));
    assertTrue(html, html.contains("<span class=\"field-label-text mandatory mandatory-with-spacer-start\">Name</span></td>"
        + "<td class=\"horizontal-align-start\" colspan=\"1\"><input id=\"ans_name\""));
    assertTrue(html, html.contains("<textarea class=\"text\" cols=\"20\" id=\"ans_address\" name=\"ans_address\" rows=\"3\""));
    assertTrue(html, html.contains("<textarea class=\"text\" cols=\"20\" id=\"ans_comments\" name=\"ans_comments\" rows=\"6\""));
    // A field without its own id gets a generated id starting with __o3id, while its name stays
    // more.
    assertTrue(html, html.contains("<textarea id=\"__o3id") && html.contains("name=\"more\" rows=\"3\">"));
  }
}
