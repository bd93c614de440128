/*
 * Renders bound service-offering data as an HTML ordered list in which each item holds the
 * offering's name, its description and a four-column table of its service instances. render walks
 * the data model from the field's source path. It reads offerings, and then each offering's
 * instances, by one-based index, and builds DOM nodes in the fragment's owner document. The table
 * header comes from getProvidersTableHeader and getProvidersTableHeadRow, whose column labels are
 * read from the ServiceProvidersText properties. formatAddress splits each instance address into
 * one div per line.
 */
package lanvinia.renderer;

import lanvinia.servlet.MapProviders;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.render.view.AbstractViewRenderer;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.JDEException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;

import org.apache.commons.json.JSONException;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServiceProvidersTextOnlyRenderer extends
  AbstractViewRenderer {
  // Styles
  private static final String kServiceProvidersStyle = "service-providers-list";
  /**
   * CSS class for the span that holds each offering's name inside its list item.
   */
  private static final String kServiceProvidersItemTitleStyle = "service-providers-list-item-title";
  private static final String kServiceProvidersItemDescriptionStyle = "service-providers-list-item-description";
  /**
   * CSS class of the per-offering instance table; the ol itself uses kServiceProvidersStyle.
   */
  private static final String kServiceProvidersTableStyle = "service-providers-table-list";
  /**
   * Base name passed to PlayerUtils.getProperty when the localized column headers are built in
   * getProvidersTableHeadRow.
   */
  private static final String kPropertiesFileName = "ServiceProvidersText";

  /*
   * (non-Javadoc)
   * 
   * @see norvora.util.client.view.ViewRenderer#render(norvora.util.client.model
   * .Field , org.w3c.dom.DocumentFragment,
   * norvora.util.client.view.RendererContext,
   * norvora.util.client.view.RendererContract)
   */
  @Override
  public void render(Field field, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {
    // Get Service Providers from the cache
    MapProviders mapProviders = new MapProviders();
    // render cannot throw JDEException or JSONException, yet getCacheContents declares both, so
    // each is rethrown unchecked. Rendering then stops before any element has been added to the
    // fragment.
    try {
      mapProviders.getCacheContents();
    } catch (JDEException e) {
      throw new RuntimeException(e);
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
    // The list is appended to the fragment before it is filled, and items are added to it in
    // place. The order of offerings in the model is therefore the order of list items.
    Element orderedList = fragment.getOwnerDocument()
      .createElement("ol");
    orderedList.setAttribute("class", kServiceProvidersStyle);
    fragment.appendChild(orderedList);
    // Data paths are relative to the field's binding: offerings live under
    // service-offerings/service-offering[] below its source path.
    Path serviceOfferingsPath = field.getBinding().getSourcePath()
      .extendPath("service-offerings/service-offering[]");
    int numServiceOfferings = context.getDataAccessor()
      .count(serviceOfferingsPath);
    // Indexes applied to the path start at 1, so the loop runs from 1 to the count inclusive. With
    // a count of 3, i takes 1, 2 and 3; a count of 0 leaves an empty ol.
    for (int i = 1; i < numServiceOfferings + 1; i++) {
      // applyIndex fills the first index slot of the path with i, giving the path of one offering
      // whose name and description are read below.
      final Path serviceOfferingPath = serviceOfferingsPath
        .applyIndex(0, i, true);
      final String name = context.getDataAccessor()
        .get(serviceOfferingPath.extendPath("name"));
      final String description = context.getDataAccessor()
        .get(serviceOfferingPath.extendPath("description"));
      final Element listItem = fragment.getOwnerDocument()
        .createElement("li");
      final Element listItemText = fragment.getOwnerDocument()
        .createElement("span");
      listItemText.setAttribute("class", kServiceProvidersItemTitleStyle);
      listItemText.setTextContent(name);
      listItem.appendChild(listItemText);
      final Element descriptionPara = fragment.getOwnerDocument()
        .createElement("div");
      descriptionPara.setAttribute("class", kServiceProvidersItemDescriptionStyle);
      descriptionPara.setTextContent(description);
      final Element providersTable = fragment.getOwnerDocument()
        .createElement("table");
      providersTable.setAttribute("class", kServiceProvidersTableStyle);
      final Element providersTableBody = fragment.getOwnerDocument()
        .createElement("tbody");
      // The thead is appended before the tbody so the header row precedes the instance rows. A
      // header is built even when the offering has no instances.
      providersTable.appendChild(
        getProvidersTableHeader(context, fragment));
      providersTable.appendChild(providersTableBody);
      // Instances are nested under the current offering's already-indexed path, so they are
      // counted afresh for each offering.
      final Path serviceInstancesPath = serviceOfferingPath
        .extendPath("service-instance[]");
      final int numServiceInstances = context.getDataAccessor()
        .count(serviceInstancesPath);
      // Fill in the table
      for (int j = 1; j < numServiceInstances + 1; j++) {
        final Path serviceInstancePath = serviceInstancesPath
          .applyIndex(0, j, true);
        final String instanceName = context.getDataAccessor()
          .get(serviceInstancePath.extendPath("name"));
        final String instanceAddress = context.getDataAccessor()
          .get(serviceInstancePath.extendPath("address"));
        final String instanceTelephone = context.getDataAccessor()
          .get(serviceInstancePath.extendPath("telephone"));
        final String instanceEmail = context.getDataAccessor()
          .get(serviceInstancePath.extendPath("email"));
        final Element providersTableRow = fragment
          .getOwnerDocument().createElement("tr");
        final Element providersNameCell = fragment
          .getOwnerDocument().createElement("td");
        providersNameCell.setTextContent(instanceName);
        final Element providersAddressCell = fragment
          .getOwnerDocument().createElement("td");
        // A multi-line address becomes stacked divs in the cell instead of one text node.
        formatAddress(providersAddressCell, instanceAddress);
        final Element providersTelephoneCell = fragment
          .getOwnerDocument().createElement("td");
        providersTelephoneCell.setTextContent(instanceTelephone);
        final Element providersEmailCell = fragment
          .getOwnerDocument().createElement("td");
        providersEmailCell.setTextContent(instanceEmail);
        // Cell order of name, address, telephone and email must match the header order built in
        // getProvidersTableHeadRow.
        providersTableRow.appendChild(providersNameCell);
        providersTableRow.appendChild(providersAddressCell);
        providersTableRow.appendChild(providersTelephoneCell);
        providersTableRow.appendChild(providersEmailCell);
        providersTableBody.appendChild(providersTableRow);
      }
      // The description div and the table are attached after the title span added earlier, so each
      // li reads title, description, table.
      listItem.appendChild(descriptionPara);
      listItem.appendChild(providersTable);
      orderedList.appendChild(listItem);
    }
  }

  /**
   * Splits the address on line breaks and appends one div per line to the
   * cell.
   */
  private void formatAddress(final Element providersAddressCell,
    String instanceAddress) {
    // A run of CR and LF characters counts as one break, so an address with a CRLF between two
    // lines gives two divs rather than three. An address with no breaks yields a single div.
    String[] addressTokens = instanceAddress.split("[\\n\\r]+");
    for (String addressToken : addressTokens) {
      Element addrDiv = providersAddressCell.getOwnerDocument()
        .createElement("div");
      addrDiv.setTextContent(addressToken);
      providersAddressCell.appendChild(addrDiv);
    }
  }

  /**
   * Wraps the single header row in a thead. It is called once per offering, so every table gets
   * its own header nodes.
   */
  private Node getProvidersTableHeader(RendererContext context,
    DocumentFragment fragment) {
    final Element providersTableHeader = fragment
      .getOwnerDocument().createElement("thead");
    providersTableHeader
      .appendChild(getProvidersTableHeadRow(context, fragment));
    return providersTableHeader;
  }

  private Element getProvidersTableHeadRow(RendererContext context,
    DocumentFragment fragment) {
    // Each label is looked up by key in the ServiceProvidersText properties through the renderer
    // context.
    final String nameColumnHeader = PlayerUtils.getProperty(kPropertiesFileName,
      "Name.Column.Header", context);
    final String addressColumnHeader = PlayerUtils.getProperty(
      kPropertiesFileName, "Address.Column.Header", context);
    final String telephoneColumnHeader = PlayerUtils.getProperty(
      kPropertiesFileName, "Telephone.Column.Header", context);
    final String emailColumnHeader = PlayerUtils.getProperty(kPropertiesFileName,
      "Email.Column.Header", context);
    final Element headRow = fragment.getOwnerDocument()
      .createElement("tr");
    // The array fixes the column order that the body rows built in render repeat.
    for (String colHeader : new String[] {nameColumnHeader, addressColumnHeader,
      telephoneColumnHeader, emailColumnHeader}) {
      final Element headCell = fragment.getOwnerDocument()
        .createElement("th");
      headCell.setTextContent(colHeader);
      headRow.appendChild(headCell);
    }
    return headRow;
  }
}
