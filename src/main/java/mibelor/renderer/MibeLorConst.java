/*
 * String constants for the citizen home renderers: style names, data paths and path filters,
 * panel-type values and blank-text values. CitizenHomeActionLinkPanelRenderer reads kLink, kSpace,
 * gkEmpty and the two panel-type values.
 */
package mibelor.renderer;

/**
 * 
 * Citizen Account Constants
 * 
 */

public class MibeLorConst {

	/**
	 * Style name passed to context.getStyle for each rendered link item.
	 */
	public static final String kLink = "link"; //$NON-NLS-1$

	public static final String kRichTextDomain = "CITIZEN_ACCOUNT_RICH_TEXT"; //$NON-NLS-1$

	/**
	 * Text content placed in the action panel image div.
	 */
	public static final String kSpace = " "; //$NON-NLS-1$

	/**
	 * Compared with the image value; a null image does not equal it.
	 */
	public static final String gkEmpty = ""; //$NON-NLS-1$

	/**
	 * Named-entity form of a non-breaking space, paired with the numeric reference form below.
	 */
	public static final String kNonBreakingSpace = "&nbsp;"; //$NON-NLS-1$

	/**
	 * Numeric character reference for the same non-breaking space character.
	 */
	public static final String kNonBreakingSpaceAscii = "&#160;"; //$NON-NLS-1$

	public static final String kCitizenHomeWelcomePanelStyleConfig = "welcome-panel"; //$NON-NLS-1$

	public static final String kCitizenHomeWelcomePanelExtendPath = "/citizenhome/welcome"; //$NON-NLS-1$

	public static final String kCitizenHomeMessagePanelStyleConfig = "message-panel"; //$NON-NLS-1$

	public static final String kCitizenImageLinkStyleConfig = "image-with-link"; //$NON-NLS-1$

	public static final String kCitizenHomeMessagePanelExtendPath = "/citizenhome/messages"; //$NON-NLS-1$

	public static final String kCitizenHomeCampaignPanelStyleConfig = "campaign-panel"; //$NON-NLS-1$

	public static final String kCitizenHomeCampaignPanelExtendPath = "/citizenhome/campaign"; //$NON-NLS-1$

	public static final String kCitizenHomeActionPanelStyleConfig = "action-panel"; //$NON-NLS-1$

	/**
	 * The [1] and [2] in these two paths select the first and second actionlinkpanel, using
	 * 1-based positions.
	 */
	public static final String kCitizenHomeLeftActionPanelExtendPath = "/citizenhome/actionlinkpanel[1]"; //$NON-NLS-1$

	public static final String kCitizenHomeRightActionPanelExtendPath = "/citizenhome/actionlinkpanel[2]"; //$NON-NLS-1$	

	public static final String kMibeLorHomePropertyFile = "MibeLorHome"; //$NON-NLS-1$

	public static final String kXPathWildCard = "/*"; //$NON-NLS-1$

	/**
	 * Wildcard with an empty index placeholder, in the same form as the linkItem[] path the action
	 * panel renderer fills in.
	 */
	public static final String kXPathWildCardFilter = "/*[]"; //$NON-NLS-1$

	public static final String kLinkFilter = "/link"; //$NON-NLS-1$

	public static final String kLinkItemLinkFilter = "/linkItem/link"; //$NON-NLS-1$

	public static final String kLinkImageFilter = "/link/image"; //$NON-NLS-1$

	public static final String kImagesImageFilter = "/images/image"; //$NON-NLS-1$

	public static final String kImageFilter = "/image"; //$NON-NLS-1$

	public static final String kImagesFilter = "/images"; //$NON-NLS-1$

	public static final String IMAGES_BLANK_GIF = "../Images/blank.gif"; //$NON-NLS-1$

	public static final String kTextFilter = "/displayText"; //$NON-NLS-1$

	public static final String kLeftActionPanelType = "leftActionPanel"; //$NON-NLS-1$

	public static final String kRightActionPanelType = "rightActionPanel"; //$NON-NLS-1$

}
