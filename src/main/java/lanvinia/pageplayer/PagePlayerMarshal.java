package lanvinia.pageplayer;

import lanvinia.marshal.SimpleXmlMarshal;
import lanvinia.util.StringHelper;
import lanvinia.util.XmlTools;

import norvora.util.client.domain.marshal.MarshalException;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.client.model.FormItem;
import norvora.util.common.JDEException;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.Path;
import norvora.util.dom.html2.HTMLUtils;
import norvora.util.resources.XMLParserCache;
import norvora.util.security.EncryptionUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Specific marshalling logic for the page player (script engine functionality)
 */
public class PagePlayerMarshal extends SimpleXmlMarshal {

    private final static String PAGE_PLAYER_NAMESPACE_URI = "http://www.curamsoftware.com/PagePlayer/PageData";

    /**
     * Field ids whose values are encrypted with EncryptionUtil.encryptDBPassword before being
     * written. Matching is exact and case-sensitive.
     */
    private static final String[] FIELDS_TO_ENCRYPT = {
        "password",
        "confirmPassword",
        "questionAnswer",
        "existingPassword"
    };
    
    private final Set<String> fieldsForEncryption = new HashSet<String>();

    
    /**
     * Copies FIELDS_TO_ENCRYPT into a set so that requiresEncryption is a single contains lookup.
     */
    public PagePlayerMarshal() {
        super();
        for (final String fieldName : FIELDS_TO_ENCRYPT) {
            fieldsForEncryption.add(fieldName);
        }
    }
    
   
    /** see superclass - implemented to marshal in format needed for page player */
    // --- Normal processing for each answer is to add a
    // --- <field id="[ans_fieldName]">[formatted value]</field> where
    // --- ans_fieldName and the text formatting is as specified by
    // --- page player.
    // --- Program ids are gathered together as a comma separated list.
    // --- If the format of anything is wrong, we convert to a scripting
    // --- error so that the translations work correctly
    @Override
    public final String assemble(final Map<Path, FormItem> items)
    throws MarshalException {
        // Fields for use in exceptions if needed.
        String fieldID = ""; // id (field name) of field being operated on
        // These are declared outside the try so the catch blocks can report the value that was
        // being formatted when the failure happened.
        String value = ""; // value where formatting is an issue
        String type = ""; // field prefix

        // List of program ids (question type prog.)
        StringBuffer programIDs = null;

        try {
            final Document document = XMLParserCache.getDocumentBuilder()
                    .newDocument();
            final Element pageData = document.createElementNS(
                    PAGE_PLAYER_NAMESPACE_URI, "PageData");
            document.appendChild(pageData);

            // Output field order, and the order of program ids, follow the iteration order of the
            // map passed in.
            for (Path path : items.keySet()) {
                // The selector of step 0 gives the answer kind. Keys with a prefix other than ans
                // or prog are ignored.
                type = path.getStep(0).getSelector();

                if (type.equals("ans")) {
                    fieldID = path.getStep(1).getSelector();
                    final Element field = document.createElement("field");
                    field.setAttribute("id", fieldID);
                    final FormItem formItem = items.get(path);
                    value = items.get(path).getValue();

                    // Only non-empty values in a date domain are reparsed. Empty values are
                    // written unchanged.
                    if (isDateDomain(formItem.getDomainName())
                            && value != null && value.length() > 0) {
                        value = formatForXML(value, formItem,
                                formItem.isMandatory());
                    }
                    
                    // Encryption runs after date formatting, so an encrypted field holds the
                    // already formatted value.
                    if(requiresEncryption(fieldID)) {
                        value = EncryptionUtil.encryptDBPassword(value);
                    }

                    HTMLUtils.appendText(field, value);
                    pageData.appendChild(field);
                    
                } else if (type.equals("prog")) {
                    // --- Program IDs need to be added to a comma separated
                    // --- list.
                    value = items.get(path).getValue();
                    // Empty program ids are skipped so the list never has blank entries. For
                    // example, "12", "", "7" gives "12,7".
                    if (!StringHelper.isEmpty(value)) {
                        if (programIDs == null) {
                            programIDs = new StringBuffer(value);
                        } else {
                            programIDs.append(","); //$NON-NLS-1$
                            programIDs.append(value);
                        }
                    }
                }
            }

            // The programIDs field is written only when at least one non-empty id was found. It
            // always comes after all answer fields.
            if (programIDs != null) {
                final Element param = document.createElement("field");
                param.setAttribute("id", "programIDs");
                HTMLUtils.appendText(param, programIDs.toString());
                pageData.appendChild(param);
            }

            return XmlTools.convertDocumentToText(document);

        } catch (final JDEException jde) {
            // A formatting failure becomes a MarshalException that carries the expected date
            // pattern and the value that failed. The field label that formatForXML put in the zero
            // argument is copied across.
            final MarshalException marshalException = new MarshalException(
                    /*MessageID*/-122102,
                    new String[]{"M/d/yyyy", value});
            marshalException.getMessageObject().setZeroArgument(
                    jde.getMessageObject().getZeroArgument());
            throw marshalException;
        } catch (final Exception e) {
            throw new RuntimeException("Error assembling script answers: " + e); 
        }
    }

    /**
     * Parses and validates the value against the item's domain, then formats it generically. On
     * failure, the field label becomes the exception's zero argument so the message names the
     * field.
     */
    private String formatForXML(final String val, final FormItem formItem,
            final boolean mandatory) throws JDEException {
        try {
                final Object validatedObj = DomainUtils.parseAndValidate(val,
                        formItem.getDomainName(), mandatory);
                final String formattedValue = DomainUtils.formatGeneric(
                        validatedObj, formItem.getDomainName());
                return formattedValue;
        } catch (final JDEException e) {
            e.getMessageObject().setZeroArgument(formItem.getLabel());
            throw e;
        }
    }

    /**
     * True when the item's client domain descends from SVR_DATE. A failed domain lookup is
     * reported as a MarshalException.
     */
    private boolean isDateDomain(final String domainName)
            throws MarshalException {
        try {
            return ClientDomains.getClientDomain(domainName).isDescendant(
                    "SVR_DATE");
        } catch (final DomainException de) {
            throw new MarshalException(/*MessageID*/-121750, de,
                    new String[]{"checking if domain is Date"});
        }
    }
    
    private boolean requiresEncryption(final String fieldID) {
        return fieldsForEncryption.contains(fieldID);
    }
}
