package lanvinia.servlet.filter;

import norvora.util.common.path.DataAccessException;
import norvora.util.resources.XMLParserCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Application resource filter implementation class
 * ApplicationResourceFilter
 *
 */
public class ApplicationResourceFilter implements Filter {

	/**
	 * DocumentBuilder to parse the XML file
	 */
	private static DocumentBuilder documentBuilder;

	/**
	 * Parsing XML document
	 */
	private static Document xmlDoc;

	/**
	 * Error message for XML parsing
	 */
	private static final String XML_PROCESSING_ERROR_MSG = "Critical error has occurred during XML processing.";

	/**
	 * Default Application resource filter
	 */
	private static final String APP_RESOURCE_FILTER = "/WEB-INF/app-resource-filter.xml";


	/**
	 * Application resource filter to be provided by user
	 */
	private static final String CUSTOM_APP_RESOURCE_FILTER = "/WEB-INF/custom-app-resource-filter.xml";

	/**
	 * HashSet for the resource white list
	 * for e.g, scripts/cdej/README.txt
	 */
	private HashSet<String> resourceWhiteList;

	/**
	 * Regex white list to match the resource name
	 */
	private List<String> whiteListRegex;



	/**
	 * @see Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws ServletException,
	IOException {
		// Checking whether user requesting any application resource
		// The parameter is name 'r' always
		HttpServletRequest req = (HttpServletRequest)request;
		// The parameter name is matched ignoring case, so "R" also counts; the first matching name
		// wins and only its first value is used.
		String resourceName = null;
		@SuppressWarnings("unchecked")
		Enumeration<String> e = req.getParameterNames();
		while(e.hasMoreElements()){
			String key = e.nextElement();
			if("r".equalsIgnoreCase(key)){
				resourceName = req.getParameter(key);
				break;
			}
		}
		// Without an "r" parameter the chain is never called, so the request ends here with
		// nothing written to the response.
		if(null == resourceName){
			// No application resource requested, nothing to serve.
			return;
		}
		// Comparing the resource name with white list
		if(resourceWhiteList.size() > 0 && resourceWhiteList.contains(resourceName)){
			chain.doFilter(req, response);
			return;
		}
		// Comparing the resource name with white list regular expression
		for(String regExpFilter: whiteListRegex){
			// Patterns are tested in file order and the first match passes the request on; the
			// whole resource name must match, not just part of it.
			if(matches(regExpFilter, resourceName)){
				try{
					chain.doFilter(req, response);
					return;
				} catch(ServletException e1){
					// A missing resource surfaces as a nested DataAccessException.
					if(null != e1.getCause() && e1.getCause().getCause() instanceof DataAccessException){
						// Only a DataAccessException two causes deep ends the request with a
						// warning; every other ServletException is rethrown.
						Logger.getAnonymousLogger().log(Level.WARNING, "User trying to access non existing application resource "+resourceName);
						return;
					}
					throw e1;
				}
			}
		}
		// Log that user trying to access restricted application resources
		logAccessRestriction(resourceName);
	}

	/**
	 * @see Filter#init(FilterConfig)
	 */
	public void init(FilterConfig config) throws ServletException {
		// Creating XML document builder instance
		documentBuilder = XMLParserCache.getDocumentBuilder();
		// A custom file that exists and parses replaces the default entirely; the default is read
		// only when the custom file is absent or cannot be parsed.
		if(!isCustomFilterExistsAndValid(config)){
			// Custom XML not valid go with default application resource filter
			parseAppResourceFilter(config, APP_RESOURCE_FILTER);
		}
		// Read the white list application resources
		getWhiteList();
	}

	/**
	 * Sets xmlDoc as a side effect on success. A parse or I/O failure returns false without
	 * logging, so init falls back to the default file.
	 */
	private boolean isCustomFilterExistsAndValid(FilterConfig config){
		ServletContext context = config.getServletContext();
		InputStream inputStream = context.getResourceAsStream(CUSTOM_APP_RESOURCE_FILTER);
		if(null == inputStream){
			Logger.getAnonymousLogger().log(Level.INFO, "No custom application resource filter available using the default application resource filter. ");
			return false;
		}
		try (InputStream stream = inputStream) {
			xmlDoc = documentBuilder.parse(stream);
			return true;
		} catch (SAXException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Must run after xmlDoc is set. It rebuilds both lists from every "allow" element in the
	 * document, and one element may carry both a name and a regex.
	 */
	public void getWhiteList(){
		resourceWhiteList = new HashSet<String>();
		whiteListRegex = new ArrayList<String>();
		// Parsing all white list application resources
		NodeList allowResourceNodes = xmlDoc.getElementsByTagName("allow");
		for(int i=0;i<allowResourceNodes.getLength();i++){
			Element allowResourceNode = (Element)allowResourceNodes.item(i);
			// An absent DOM attribute comes back as an empty string, which the trim checks skip;
			// names are stored untrimmed, so padded names only match padded requests.
			String allowResourceName = allowResourceNode.getAttribute("name");
			String allowResRegExp = allowResourceNode.getAttribute("regex");
			if(null != allowResourceName && allowResourceName.trim().length() >0){
				resourceWhiteList.add(allowResourceName);
			}
			if(null != allowResRegExp && allowResRegExp.trim().length() >0){
				// A leading "*" is not valid regex, so a dot is prefixed: "*.js" becomes ".*.js",
				// which matches "scripts/a.js".
				if(allowResRegExp.startsWith("*")){
					whiteListRegex.add("."+ allowResRegExp);
				} else {
					whiteListRegex.add(allowResRegExp);
				}

			}
		}
	}

	/**
	 * Unlike the custom file, a parse or I/O failure here is fatal and aborts init with a
	 * RuntimeException.
	 */
	private void parseAppResourceFilter(FilterConfig config, String appResourceFilter) {
		ServletContext context = config.getServletContext();
		try (InputStream inputStream = context.getResourceAsStream(appResourceFilter)) {
			xmlDoc = documentBuilder.parse(inputStream);
		} catch (SAXException e) {
			throw new RuntimeException(XML_PROCESSING_ERROR_MSG, e);
		} catch (IOException e) {
			throw new RuntimeException(XML_PROCESSING_ERROR_MSG, e);
		}
	}

	/**
	 * The pattern is compiled again on every call.
	 */
	private boolean matches(String patternStr, CharSequence input) {
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}

	/**
	 * @see Filter#destroy()
	 */
	public void destroy() {
		// Not Implemented
	}


	/**
	 * Denied requests are only logged; the chain is not called.
	 */
	private void logAccessRestriction(String appResource){
		// Log that user trying to access restricted application resources
		Logger.getAnonymousLogger().log(Level.SEVERE, "User trying to access restricted application resource "+appResource);

	}
}
