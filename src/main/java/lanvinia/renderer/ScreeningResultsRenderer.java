package lanvinia.renderer;

import mibelor.renderer.RendererUtil;

import lanvinia.util.ClientProperties;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Calls the GET_RESULTS service and writes up to two tables into the fragment: eligible programs
 * first, then undecided ones. If both lists are empty, nothing is written.
 */
public class ScreeningResultsRenderer extends AbstractComponentRenderer {

  /** The DICTIONARY key for the eligible programs table title. */
  private static final String TABLE_TITLE_ELIGIBLE_KEY =
      "ScreeningResults.eligible.table.title";

  /** The DICTIONARY key for the not eligible programs table title. */
  private static final String TABLE_TITLE_UNDECIDED_KEY =
      "ScreeningResults.undecided.table.title";

  /** The encoded properties keys for the text properties file. */
  private static final String TEXT_PROPERTIES =
      "lanvinia.renderer.ScreeningResults";

  /** The DICTIONARY key for the eligible programs table title icon. */
  private static final String ICON_ELIGIBLE_KEY =
      "ScreeningResults.eligible.title.icon";

  /** The encoded properties keys for the graphics properties file. */
  private static final String IMAGE_PROPERTIES =
      "lanvinia.renderer.ScreeningResultsImage";

  /** The DICTIONARY key for the not eligible programs table title icon. */
  private static final String ICON_NON_ELIGIBLE_KEY =
      "ScreeningResults.undecided.title.icon";

  /** HTML class attribute. */
  private static final String HTML_CLASS_ATTRIBUTE = "class";

  /** The HTML class name for the main table for this renderer.  */
  private static final String CSS_TABLE_CLASS = "screening-results-table";

  /** The HTML class name for the title row. */
  private static final String CSS_TITLE_CLASS =
      "screening-results-table-title";

  /** The HTML class name for the title inner table. */
  private static final String CSS_TITLE_INNER_TABLE_CLASS =
      "screening-results-title-inner-table";

  /** The HTML class name for the title bar row. */
  private static final String CSS_TITLE_BAR_CLASS =
      "screening-results-table-title-bar";

  /** The HTML class name for the first, third, fifth... rows in the table for highlighting. */
  private static final String CSS_HIGHLIGHTED_ROW_CLASS =
      "screening-results-highlighted-row";

  /** The HTML class name for all other rows in the table. */
  private static final String CSS_NORMAL_ROW_CLASS =
      "screening-results-normal-row";

  /** The HTML class name for the first cell of all the program rows. */
  private static final String CSS_PROGRAM_NAME_CLASS =
      "screening-results-program-name";

  /** The HTML class name for the second cell of all the program rows. */
  private static final String CSS_PROGRAM_TEXT_CLASS =
      "screening-results-program-text";

  /**
   * The path to a component in a schema and the name of the service interface
   * to call. This service interface returns the eligible and not eligible
   * programs.
   */
  private static final Path PATH_DECLARE_SI = ClientPaths.BOPI_DECLARE_PATH
      .extendPath(new String[]{"GET_RESULTS/norvora/ScreeningResults/getScreeningResults"});

  /** Path used to call the declared service interface. */
  private static final Path PATH_CALL_SI = ClientPaths.BOPI_CALL_PATH
      .extendPath(new String[]{"GET_RESULTS"});

  /** Path to the property that contains the eligible program name. */
  private static final Path PATH_SI_ELIGIBLE_PROGRAM_NAME =
      ClientPaths.BOPI_PATH
          .extendPath(new String[]{"GET_RESULTS/result$eligiblePrograms$dtls$name"});

  /** Path to the property that contains the eligible program URL. */
  private static final Path PATH_SI_ELIGIBLE_PROGRAM_URL =
      ClientPaths.BOPI_PATH
          .extendPath(new String[]{"GET_RESULTS/result$eligiblePrograms$dtls$url"});

  /** Path to the property that contains the eligible program explanation. */
  private static final Path PATH_SI_ELIGIBLE_PROGRAM_EXPLANATION =
      ClientPaths.BOPI_PATH
          .extendPath(new String[]{"GET_RESULTS/result$eligiblePrograms$dtls$explanation"});
  
  /** Path to the property that contains the not eligible program name. */
  private static final Path PATH_SI_UNDECIDED_PROGRAM_NAME =
      ClientPaths.BOPI_PATH
          .extendPath(new String[]{"GET_RESULTS/result$undecidedPrograms$dtls$name"});

  /** Path to the property that contains the not eligible program URL. */
  private static final Path PATH_SI_UNDECIDED_PROGRAM_URL =
      ClientPaths.BOPI_PATH
          .extendPath(new String[]{"GET_RESULTS/result$undecidedPrograms$dtls$url"});

  /** Path to the property that contains the not eligible program explanation. */
  private static final Path PATH_SI_UNDECIDED_PROGRAM_EXPLANATION =
      ClientPaths.BOPI_PATH
          .extendPath(new String[]{"GET_RESULTS/result$undecidedPrograms$dtls$explanation"});

  /** Constructor */
  public ScreeningResultsRenderer() {
  }

  /**
   * This is the main method that handles writing out the table. First it renders
   * the eligible programs table, then renders the not eligible programs table.
   * Both tables are built with the same html table rendering code.
   *
   * @param component the component to be rendered
   * @param fragment The XML model the page.
   * @param context object used in designing the look and feel of this component
   * @param contract
   *
   * @throws norvora.util.client.ClientException
   * @throws norvora.util.common.path.DataAccessException
   * @throws norvora.util.common.plugin.PlugInException
   */
  @Override
  public void render(Component component, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    // The declare must run before the call, because the call path refers to GET_RESULTS by name.
    // Both must run before the getters below, which read the call's result paths.
    context.getDataAccessor().execute(PATH_DECLARE_SI);
    context.getDataAccessor().execute(PATH_CALL_SI);

    /** The list of eligible programs. */
    List<ProgramDetails> eligiblePrograms = getEligiblePrograms(context);

    /** The list of not eligible programs. */
    List<ProgramDetails> undecidedPrograms = getUndecidedPrograms(context);

    // A null or empty list skips its whole table, including the title, so either table can appear
    // alone.
    if ((eligiblePrograms != null) && !eligiblePrograms.isEmpty()) {
      renderEligible(eligiblePrograms, fragment, context, contract);
    }

    if ((undecidedPrograms != null) && !undecidedPrograms.isEmpty()) {
      renderUndecided(undecidedPrograms, fragment, context, contract);
    }
  }

  /**
   * This method reads in the eligible program details into an intermediate data
   * structure.
   *
   * @param context used to extract the eligible program data.
   *
   * @throws norvora.util.common.path.DataAccessException
   */
  private List<ProgramDetails> getEligiblePrograms(RendererContext context)
    throws DataAccessException {

    /** The list of eligible program names. */
    List<String> eligibleProgramNames =
      context.getDataAccessor()
        .getList(PATH_SI_ELIGIBLE_PROGRAM_NAME);

    /** The list of eligible program URLs. */
    List<String> eligibleProgramUrls =
      context.getDataAccessor()
        .getList(PATH_SI_ELIGIBLE_PROGRAM_URL);

    /** The list of eligible program explanations. */
    List<String> eligibleProgramExpl =
      context.getDataAccessor()
        .getList(PATH_SI_ELIGIBLE_PROGRAM_EXPLANATION);


    // If there are eligible programs:::
    if ((eligibleProgramNames != null) && !eligibleProgramNames.isEmpty()) {

      /** The list of eligible programs. */
      List<ProgramDetails> programs = new ArrayList<ProgramDetails>();

      // Add each eligible program to an array of program structures:::
      for (int i = 0; i < eligibleProgramNames.size(); i++) {

        // The three result lists are read in parallel by index, and the name list sets the count.
        // The URL and explanation lists must be at least as long, or get(i) throws
        // IndexOutOfBoundsException.
        ProgramDetails programDtls = new ProgramDetails();

        programDtls.name = eligibleProgramNames.get(i);
        programDtls.url = eligibleProgramUrls.get(i);
        programDtls.explanation = eligibleProgramExpl.get(i);

        programs.add(programDtls);
      }

      // When there are no names, this returns null rather than an empty list, which render checks
      // for.
      return programs;
    }

    else {

      // No eligible programs so return null.
      return null;
    }
  }

  /**
   * This method reads in the not eligible program details into an intermediate
   * data structure.
   *
   * @param context used to extract the not eligible program data.
   *
   * @throws norvora.util.common.path.DataAccessException
   */
  private List<ProgramDetails> getUndecidedPrograms(RendererContext context)
    throws DataAccessException {

    /** The list of not eligible program names. */
    List<String> undecidedProgramNames =
      context.getDataAccessor().getList(PATH_SI_UNDECIDED_PROGRAM_NAME);

    /** The list of not eligible program URLs. */
    List<String> undecidedProgramUrls =
      context.getDataAccessor().getList(PATH_SI_UNDECIDED_PROGRAM_URL);

    /** The list of not eligible program explanations. */
    List<String> undecidedProgramExpl =
      context.getDataAccessor().getList(PATH_SI_UNDECIDED_PROGRAM_EXPLANATION);

    // If there are not eligible programs:::
    if ((undecidedProgramNames != null) && !undecidedProgramNames.isEmpty()) {

      /** The list of not eligible programs. */
      List<ProgramDetails> programs = new ArrayList<ProgramDetails>();

      // Add each not eligible program to an array of program structures:::
      for (int i = 0; i < undecidedProgramNames.size(); i++) {

        // Same parallel-index rule as the eligible lists: the URL and explanation lists must match
        // the name list's length or be longer.
        ProgramDetails programDtls = new ProgramDetails();

        programDtls.name = undecidedProgramNames.get(i);
        programDtls.url = undecidedProgramUrls.get(i);
        programDtls.explanation = undecidedProgramExpl.get(i);

        programs.add(programDtls);
      }

      return programs;
    }

    // There are no not eligible programs so return null.
    else {

      // Null signals no undecided programs, and render skips that table.
      return null;
    }

  }


  /**
   * Writes out the table listing the eligible programs, with its title and
   * title icon, into the document fragment.
   *
   * @param eligiblePrograms data structure
   * @param domFrag xml
   * @param rctx context
   * @param rctrct contract
   *
   * @throws norvora.util.client.ClientException
   * @throws norvora.util.common.path.DataAccessException
   * @throws norvora.util.common.plugin.PlugInException
   */
  private void renderEligible(List<ProgramDetails> eligiblePrograms,
    DocumentFragment domFrag, RendererContext rctx,
    RendererContract rctrct)
    throws PlugInException, ClientException, DataAccessException {

    /** The eligible programs table name. */
    String tableTitle = ClientProperties.getProperty(rctx, TEXT_PROPERTIES,
      TABLE_TITLE_ELIGIBLE_KEY);

    /** The eligible programs table icon. */
    String titleIcon = ClientProperties.getProperty(rctx, IMAGE_PROPERTIES,
      ICON_ELIGIBLE_KEY);

    // The 2 is the column count: a name cell and an explanation cell per row. The title cell's
    // colspan uses the same number.
    Element htmlTbody = createTableHeader(domFrag, 2, tableTitle, titleIcon);
    createTableRows(eligiblePrograms, domFrag, htmlTbody, rctx, rctrct);

  }

  /**
   * Writes out the table listing the not eligible programs, with its title
   * and title icon, into the document fragment.
   *
   * @param undecidedPrograms data structure
   * @param domFrag xml
   * @param rctx context
   * @param rctrct contract
   *
   * @throws norvora.util.client.ClientException
   * @throws norvora.util.common.path.DataAccessException
   * @throws norvora.util.common.plugin.PlugInException
   */
  private void renderUndecided(List<ProgramDetails> undecidedPrograms, 
      DocumentFragment domFrag, RendererContext rctx, RendererContract rctrct)
    throws PlugInException, ClientException, DataAccessException {

    /** The not eligible programs table name. */
    String tableTitle = ClientProperties.getProperty(rctx, TEXT_PROPERTIES,
      TABLE_TITLE_UNDECIDED_KEY);

    /** The not eligible programs table icon. */
    String titleIcon = ClientProperties.getProperty(rctx, IMAGE_PROPERTIES,
      ICON_NON_ELIGIBLE_KEY);

    // Same two-column layout as the eligible table, so both tables line up the same way.
    Element htmlTbody = createTableHeader(domFrag, 2, tableTitle, titleIcon);
    createTableRows(undecidedPrograms, domFrag, htmlTbody, rctx, rctrct);

  }

  /**
   * Create a DOM object for the main body of the html table
   */
  private Element createTableHeader(DocumentFragment domFrag, int noOfColumns,
      String tableTitle, String titleIcon) {
    // 1: create a div
    Element htmlDiv = domFrag.getOwnerDocument().createElement("div");
    // Each call appends a new div to the end of the fragment. That is why the eligible table
    // always comes before the undecided one in the document.
    domFrag.appendChild(htmlDiv);
    
    // 2: create a table
    Element htmlTable = domFrag.getOwnerDocument().createElement("table");

    htmlTable.setAttribute(HTML_CLASS_ATTRIBUTE, CSS_TABLE_CLASS);
    htmlDiv.appendChild(htmlTable);

    /** Create a header. */
    Element htmlThead = domFrag.getOwnerDocument().createElement("thead");
    // The title goes into thead and the program rows into tbody, so the title is kept apart from
    // the rows.
    htmlTable.appendChild(htmlThead);

    // 3. Create the title row
    createTableTitle(htmlThead, domFrag, tableTitle, titleIcon, noOfColumns);

    // 4. Add the table body (tbody)
    Element htmlTbody = domFrag.getOwnerDocument().createElement("tbody");
    htmlTable.appendChild(htmlTbody);
    // Rows are added to this tbody by the caller. The table is already attached, so rows appear as
    // they are appended.
    return htmlTbody;
  }

  /**
   * Function to create the table header. This sets the title div as a single
   * row. This would be the title for table list. eg; "Based on your peraonal
   * details the benefits you may be entitled to are:". For eligible table this
   * heading will be different than the not eligible table.
   *
   * @param htmlTHead
   * @param domFrag
   * @param tableTitle
   * @param titleIcon
   * @param noOfColumns
   */
  private void createTableTitle(Element htmlTHead, DocumentFragment domFrag,
      String tableTitle, String titleIcon, int noOfColumns) {

    // 1: create tr for table Head (the title div will be a single row)
    Element htmlTr = domFrag.getOwnerDocument().createElement("tr");

    htmlTHead.appendChild(htmlTr);

    // 2: Create a td element to place the table Title.
    Element htmlTh = domFrag.getOwnerDocument().createElement("td");

    htmlTr.appendChild(htmlTh);

    // The title cell spans all columns, for example colspan="2" for this renderer's tables.
    htmlTh.setAttribute("colspan", Integer.toString(noOfColumns));
    htmlTh.setAttribute(HTML_CLASS_ATTRIBUTE, CSS_TITLE_CLASS);

    // 2a) Create an inner table to put the icon and title in.
    Element htmlInnerTable = domFrag.getOwnerDocument().createElement("table");

    htmlInnerTable.setAttribute(HTML_CLASS_ATTRIBUTE,
        CSS_TITLE_INNER_TABLE_CLASS);

    // 2b) ...and the row.
    Element htmlInnerTableRow = domFrag.getOwnerDocument()
        .createElement("tr");

    // Rows of the inner table are appended directly to the table element, with no tbody.
    htmlInnerTable.appendChild(htmlInnerTableRow);

    // 2c) ...and the columns.
    Element htmlInnerTd1 = domFrag.getOwnerDocument().createElement("td");
    Element htmlInnerTd2 = domFrag.getOwnerDocument().createElement("td");

    htmlInnerTableRow.appendChild(htmlInnerTd1);
    htmlInnerTableRow.appendChild(htmlInnerTd2);

    Element htmlImage = domFrag.getOwnerDocument().createElement("img");

    // The icon path from the image properties is used as the src just as it is read.
    htmlImage.setAttribute("src", titleIcon);

    // 3: Create the text node for the table Title.
    Node htmlTh1 =
      domFrag.getOwnerDocument().createTextNode(tableTitle);

    // 3a: Sort the icon.
    htmlInnerTd1.setAttribute("width", "60px");
    // The table title also serves as the image's alt text and the icon cell's tooltip.
    htmlImage.setAttribute("alt", tableTitle);
    htmlInnerTd1.setAttribute("title", tableTitle);
    htmlInnerTd1.appendChild(htmlImage);
    // The icon cell comes first and the title text second, so the icon sits to the left of the
    // title.
    htmlInnerTd2.appendChild(htmlTh1);

    // 4: Create a row to display the title bar with style highlight
    Element htmlTr2 = domFrag.getOwnerDocument().createElement("tr");

    // 4a: Set the attributes.
    htmlTr2.setAttribute(HTML_CLASS_ATTRIBUTE, CSS_TITLE_BAR_CLASS);

    // 4b: Add the row after the title.
    htmlInnerTable.appendChild(htmlTr2);

    // 5: Create a td
    Element htmlTd = domFrag.getOwnerDocument().createElement("td");

    // 5a Set the attribute.
    htmlTd.setAttribute("colspan", Integer.toString(noOfColumns));

    // 5b Add the td to the table row.
    htmlTr2.appendChild(htmlTd);

    // 6. Insert the inner table to the title.
    htmlTh.appendChild(htmlInnerTable);

  }

  /** Create a DOM object for creating the main content rows
   * @param programsList data structure
   * @param domFrag xml
   * @param htmlTbody table
   * @param rctx context
   * @param rctrct contract
   *
   * @throws norvora.util.client.ClientException
   * @throws norvora.util.common.path.DataAccessException
   * @throws norvora.util.common.plugin.PlugInException
   */
  private void createTableRows(List<ProgramDetails> programsList,
    DocumentFragment domFrag, Element htmlTbody,
    RendererContext rctx, RendererContract rctrct)
    throws PlugInException, ClientException, DataAccessException {

    // Rows at even indices are highlighted. For example, with 5 programs, indices 0, 2 and 4 (rows
    // 1, 3 and 5) get the highlighted class, and indices 1 and 3 get the normal class. The i == 0
    // test is already covered by the modulo test.
    for (int i = 0; i < programsList.size(); i++) {

      /** Used to highlight every second row in the table. */
      boolean highlight = false;

      // If either is the first row or an odd numbered row (first, third...):::
      if (i == 0 || (i + 1) % 2 != 0) {

        highlight = true;
      }

      // Create table row:::
      createSingleTableRow(programsList.get(i), domFrag, htmlTbody, highlight,
        rctx, rctrct);
    }
  }

  /** Create an individual table row.
   * @param program the program details
   * @param domFrag xml
   * @param htmlTbody table
   * @param highlight
   * @param rctx context
   * @param rctrct contract
   *
   * @throws norvora.util.client.ClientException
   * @throws norvora.util.common.path.DataAccessException
   * @throws norvora.util.common.plugin.PlugInException
   */
  private void createSingleTableRow(ProgramDetails program,
    DocumentFragment domFrag, Element htmlTbody, boolean highlight,
    RendererContext rctx, RendererContract rctrct)
    throws PlugInException, ClientException, DataAccessException {

    // Create row.
    Element trHtml = domFrag.getOwnerDocument().createElement("tr");

    // Every second row has a different style class.
    if (highlight) {

      trHtml.setAttribute("class", CSS_HIGHLIGHTED_ROW_CLASS);
    }

    else {

      trHtml.setAttribute("class", CSS_NORMAL_ROW_CLASS);
    }

    // Each row is appended before its cells are filled. The cells are always added in this order:
    // name, then explanation.
    htmlTbody.appendChild(trHtml);

    createProgramNameTableCell(program, domFrag, trHtml);

    createExplanationTableCell(program, domFrag, trHtml, rctx, rctrct);

  }

  /** Create the program name cell.
   * @param program
   * @param domFrag
   * @param htmlTr
   */
  private void createProgramNameTableCell(ProgramDetails program,
    DocumentFragment domFrag, Element htmlTr) {

    // Create program name cell.
    Element programNameCell =
      domFrag.getOwnerDocument().createElement("td");

    /** The DOM text node for the program name. */
    Node htmlTextNode = domFrag.getOwnerDocument()
        .createTextNode(program.name);

    // Set the class on the program name cell.
    programNameCell.setAttribute("class", CSS_PROGRAM_NAME_CLASS);

    // If there is a URL associated with the program, create a link:::
    if (program.url != null && !"".equals(program.url.trim())) {

      /** The DOM link element for the program name. */
      Element htmlAnchor =
        domFrag.getOwnerDocument().createElement("a");

      // Append the URL and the title:::
      htmlAnchor.setAttribute("href", program.url);
      // A link is made only when the URL is non-null and not blank after trimming. The href keeps
      // the URL untrimmed, and the tooltip repeats the program name.
      htmlAnchor.setAttribute("title", program.name);

      // Append the name of the program...
      htmlAnchor.appendChild(htmlTextNode);

      // ...and then the link.
      programNameCell.appendChild(htmlAnchor);
    }

    // No URLs so just append the name of the program:::
    else {

      programNameCell.appendChild(htmlTextNode);
    }

    // Overall:
    // (a) Name without a link:::
    // <td class="screening-results-program-name">
    // Name of the winter allowance payment
    // </td>

    // OR
    // (b) Name with a link:::
    // <td class="screening-results-program-name">
    // <a href="www.example.com" title="Name of the winter allowance payment">
    // Name of the winter allowance payment
    // </a>
    // </td>

    // Append the program name as a cell of the table row.
    htmlTr.appendChild(programNameCell);
  }

  /** Create the program explanation cell.
   * @param program
   * @param domFrag
   * @param htmlTr
   * @param rctx 
   * @param rctrct 
   * @throws DataAccessException 
   * @throws ClientException 
   * @throws PlugInException 
   */
  private void createExplanationTableCell(ProgramDetails program,
      DocumentFragment domFrag, Element htmlTr, RendererContext rctx,
      RendererContract rctrct) throws PlugInException, ClientException, DataAccessException {

    // The cell is attached to the row before RendererUtil.richTextRenderer fills it with the
    // explanation.
    Element explanationCellHtmlElement =
      domFrag.getOwnerDocument().createElement("td");

    // Set the class on the explanation cell.
    explanationCellHtmlElement.setAttribute("class",
      CSS_PROGRAM_TEXT_CLASS);

    // The explanation is rendered as rich text inside the cell.
    htmlTr.appendChild(explanationCellHtmlElement);
    RendererUtil.richTextRenderer(program.explanation, explanationCellHtmlElement,
            rctx, rctrct);


  }

  /** A simple data structure that stores details of each program in one lump.
   */
  private class ProgramDetails{

    /** The name of the screened for program. */
    String name;

    /** The link to the screened for program. */
    String url;

    /** The text explanation for the program. */
    String explanation;

  }

}
