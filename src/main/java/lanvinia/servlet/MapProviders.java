package lanvinia.servlet;

import lanvinia.util.XmlTools;

import norvora.interfaces.TriageConfigPkg.TriageConfig_getBasicGoogleMap_TH;
import norvora.interfaces.TriagePkg.Triage_getAllProvidersOfServices_TH;
import norvora.util.common.JDEException;
import norvora.util.configuration.NorvoraConfiguration;
import norvora.util.configuration.NorvoraConfigurationUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Servlet MapProviders, responsible for serving up the co-ordinates, address and details of providers. 
 *
 */

public class MapProviders extends HttpServlet{

	private static final String PROP_CACHE_EXPIRE = "norvora.lanvinia.triage.expire.provider.cache";
	private static final String PROP_CACHE_LIFESPAN = "norvora.lanvinia.triage.provider.cache.lifespan";
	private static final String W = "w";
	private static final String E = "e";
	private static final String S = "s";
	private static final String N = "n";
	private static final String ITEMS = "items";
	private static final long serialVersionUID = -1556537321238962422L;
	private static boolean expireCache;
	private static int cacheLifeInMins;
	private static int numVerticalBucket = 1;
	private static int numHorizontalBucket = 1;
	/**
	 * Always replaced whole, never changed in place.
	 */
	private static volatile Bucket[][] spatialCache;

	private static Date cacheCreationTime;
	private static NorvoraConfiguration norvoraConfig;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		norvoraConfig = NorvoraConfigurationUtil.getConfiguration();
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		try{
			//Validate the fields in the client request												
			validateParameters(request);

			Double n = Double.valueOf(request.getParameter(N));
			Double s = Double.valueOf(request.getParameter(S));
			Double e = Double.valueOf(request.getParameter(E));
			Double w = Double.valueOf(request.getParameter(W));

			try {
				ensureCachePopulated();
			} catch (JDEException ex) {
				Logger.getAnonymousLogger().log(Level.SEVERE,
						"Error populating cache in "
								+ MapProviders.class.getName(), ex);
				if (spatialCache == null) {
					throw new ServletException(ex);
				}
			}

			JSONObject returnObj = new JSONObject();
			JSONArray returnData = new JSONArray();

			//Encapsulate the viewport boundaries in an object
			GeoBounds clientViewPort = new GeoBounds(s, n, w, e);

			//Retrieve the list of buckets that appear within the clientViewport
			List<Bucket> bucketList= getBucketsForViewPort(clientViewPort);  

			//Iterate through the list of buckets, then through the contents of each and convert to JSON object to send to the client
			for (Bucket bucket:bucketList) {
				for (MappableProvider provider: bucket.getProviderList()) {
					returnData.put(provider.toJsonObject());
				}
			}

			returnObj.put(ITEMS, returnData);

			response.setContentType("text/json-comment-filtered;charset=UTF-8");
			response.setHeader("Cache-Control", "no-cache");
			returnObj.write(response.getWriter());
			response.getWriter().flush();
			response.getWriter().close();
		}catch(JSONException jsonEx){
			Logger.getAnonymousLogger().log(Level.SEVERE, "JSON error in " + MapProviders.class.getName(), jsonEx);
			throw new ServletException(jsonEx);
		}
	}


	/**
	 * Confirm that request URL can be validated and that cast operations can be performed on the parameters
	 * @param request
	 * @throws ServletException
	 */
	private void validateParameters(HttpServletRequest request) throws ServletException{
		try{
			// A missing parameter throws NullPointerException and non-numeric text
			// NumberFormatException; both become a ServletException.
			Double.valueOf(request.getParameter(N));
			Double.valueOf(request.getParameter(S));
			Double.valueOf(request.getParameter(E));
			Double.valueOf(request.getParameter(W));
		}catch(NumberFormatException | NullPointerException ex){
			Logger.getAnonymousLogger().log(Level.SEVERE, "Problem with parameters passed into " + MapProviders.class.getName());
			throw new ServletException(ex);
		}
	}

	/**
	 * Ensures that the cache is populated
	 * @throws JDEException 
	 * @throws JSONException 
	 */
	private void ensureCachePopulated() throws JDEException, JSONException {
		// Reread on every request; without configuration the previous values stay.
		readCacheConfig();

		if (spatialCache == null) {
			populateCache();
		} else if (expireCache){
			ensureCacheNotExpired();
		}
	}

	/**
	 * Checks if enough time has elapsed since the last time the cache was created (i.e. populated)
	 * @throws JSONException 
	 * @throws JDEException 
	 */
	private void ensureCacheNotExpired() throws JDEException, JSONException {
		Calendar expiryTime;

		expiryTime = Calendar.getInstance();
		expiryTime.setTime(cacheCreationTime);
		expiryTime.add(Calendar.MINUTE, cacheLifeInMins);

		// A lifespan of 0 or less refreshes on every request at least a millisecond after the last
		// build.
		if (Calendar.getInstance().getTimeInMillis() > expiryTime.getTimeInMillis()) {
			refreshCache();
		}
	}

	/**
	 * Populates the cache.
	 * @throws JDEException
	 * @throws JSONException
	 */
	public static void refreshCache() throws JDEException, JSONException { 
		populateCache();
	}


	/**
	 * Calls the server, reads the JSON response and populates the cache.
	 * @throws JDEException
	 * @throws JSONException
	 */
	private static synchronized void populateCache() throws JDEException, JSONException {  

		// Runs first because it sets the bucket counts that initialiseCache and the loop below
		// rely on.
		Bucket[][] grid = initialiseCache(getConfiguredBounds());

		//Call the server and get a list of ALL providers of services.
		Triage_getAllProvidersOfServices_TH th = new Triage_getAllProvidersOfServices_TH();
  
		th.callServer();

		String jsonResult = th.getFieldValue(0);

		JSONObject jsonObj = new JSONObject(jsonResult);
		JSONArray dataArray = jsonObj.getJSONArray(ITEMS);

		for(int i=0; i< dataArray.length(); i++){
			MappableProvider provider = new MappableProvider(dataArray.getJSONObject(i));

			//Element of the outside layer
			for(int x = 0; x < numVerticalBucket; x++){
				//Element of the inside layer
				for(int y = 0; y < numHorizontalBucket; y++){
					//Check to see if provider column and row co-ordinates fall within the bucket boundaries
					if(grid[x][y].containsProvider(provider)) {
						grid[x][y].addProvider(provider);
					}
				}
			}

		}
		// Must stay before the grid assignment: the volatile write then publishes this time too,
		// and a reader that sees a grid never finds the time null.
		cacheCreationTime = Calendar.getInstance().getTime();
		spatialCache = grid;
	}


	/**
	 * Read configuration parameters regarding cache refresh policy.
	 */
	private static void readCacheConfig() {

		if (norvoraConfig != null) {
			expireCache = norvoraConfig.getBoolean(PROP_CACHE_EXPIRE);
			cacheLifeInMins = norvoraConfig.getInt(PROP_CACHE_LIFESPAN);
		}
	}

	private static GeoBounds getConfiguredBounds() throws JDEException{

		TriageConfig_getBasicGoogleMap_TH th = new TriageConfig_getBasicGoogleMap_TH();
	    
		th.callServer();
		// Field 1 is the column count across latitude, field 2 the row count across longitude.
		numHorizontalBucket = Integer.valueOf(th.getFieldValue(1));
		numVerticalBucket = Integer.valueOf(th.getFieldValue(2));

		String xmlString = th.getFieldValue(0);

		Document xmlDoc = XmlTools.parseXmlText(xmlString);
		Element configEle = (Element) xmlDoc.getElementsByTagName("config").item(0);
		double maxLat = Double.valueOf(configEle.getAttribute("north-bound"));
		double minLat = Double.valueOf(configEle.getAttribute("south-bound"));
		double maxLng = Double.valueOf(configEle.getAttribute("east-bound"));
		double minLng = Double.valueOf(configEle.getAttribute("west-bound"));

		return new GeoBounds(minLat, maxLat, minLng, maxLng);
	}


	/**
	 * Splits the given bounds into a grid of empty buckets.
	 */
	private static Bucket[][] initialiseCache(GeoBounds geoBounds) {
		// grid[x][y]: x is the row, counted down from the maximum longitude; y is the column,
		// counted up from the minimum latitude.
		Bucket[][] grid = new Bucket[numVerticalBucket][numHorizontalBucket];
		//Calculate the width/height of each column/row. The grid is orientated with columns representing latitude and rows representing longitude.
		double colWidth = ((geoBounds.getMaxLat()-geoBounds.getMinLat())/numHorizontalBucket);
		// Example: lat 50 to 54, lng -4 to 0, 2 columns and 4 rows give colWidth 2 and rowHeight
		// 1, so grid[1][1] spans lat 52 to 54 and lng -2 to -1.
		double rowHeight = ((geoBounds.getMaxLng()-geoBounds.getMinLng())/numVerticalBucket);

		//Begin populating rows to the top bound
		for(int x =0; x<numVerticalBucket; x++){
			//Begin populating columns to the right bound
			for(int y =0; y<numHorizontalBucket; y++){

				double minLat = (geoBounds.getMinLat() + y*colWidth);
				double maxLat = minLat+colWidth;

				double maxLng = geoBounds.getMaxLng()-(x*rowHeight);
				double minLng  = maxLng-rowHeight;
				grid[x][y] = new Bucket(minLat, maxLat, minLng, maxLng);

			}
		}
		return grid;
	} 

	/**
	 * Given an instance of GeoBounds, return a list of all Buckets for which bounds appear within GeoBounds instance
	 * @param myViewport - restrains search to viewport area
	 * @return the buckets that intersect the viewport
	 */
	private List<Bucket> getBucketsForViewPort(GeoBounds myViewport){
		List<Bucket> bucketList = new ArrayList<Bucket>();
		// Reads the field once so the whole scan uses one grid even if a refresh swaps it
		// meanwhile; loop bounds come from that grid, not the counts.
		Bucket[][] grid = spatialCache;
		//Element of the outside layer
		for(int x = 0; x < grid.length; x++){
			//Element of the inside layer
			for(int y = 0; y < grid[x].length; y++){
				if(grid[x][y].appearsInViewPort(myViewport)){
					bucketList.add(grid[x][y]);
				}
			}
		}
		return bucketList;
	}
	
	/**
	 * Returns the cache contents, populating the cache first if needed
	 * @return the grid of buckets
	 * @throws JDEException
	 * @throws JSONException
	 */

	public  Bucket[][] getCacheContents() throws JDEException, JSONException{
		ensureCachePopulated();
		return spatialCache;
	}

}
