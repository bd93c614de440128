package lanvinia.servlet;

import java.awt.geom.Point2D;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * Class representing attributes of a provider that has been mapped on Google 
 *
 */
public class MappableProvider {
	
	/**
	 * Fields are held as strings, so toJsonObject writes every value, numbers included, as a JSON
	 * string.
	 */
	private String id;
	private String lat;
	private String lng;
	private String name;
	private String address;
	private String phoneNumber;
	private String emailAddress;
	private String webAddress;
	private String category;
	private String hasMultipleLocations;
	private String icon;
	private String iconHeight;
	private String iconWidth;
	
	/**
	 * lat, lng and serviceID are required: a missing key yields "", which Double.valueOf and
	 * Long.valueOf reject with NumberFormatException. A missing hasMultipleLocations becomes
	 * false.
	 */
	public  MappableProvider(JSONObject service) {
		
		setAddress(getValueDefaultEmptyString(service, "address"));
		setCategory(getValueDefaultEmptyString(service, "category"));
		setHasMultipleLocations(Boolean.valueOf(getValueDefaultEmptyString(service, "hasMultipleLocations")));
		setLat(Double.valueOf(getValueDefaultEmptyString(service, "lat")));
		setLng(Double.valueOf(getValueDefaultEmptyString(service, "lng")));
		setName(getValueDefaultEmptyString(service, "name"));
		setID(Long.valueOf(getValueDefaultEmptyString(service, "serviceID")));
		setPhoneNumber(getValueDefaultEmptyString(service, "phone"));
		setWebAddress(getValueDefaultEmptyString(service, "webAddress"));
	}
	
	
	/**
	 * Returns the value associated with the supplied key, 
	 * or an empty String if there is no value for the key.
	 * @param json The JSON object from which the value should be extracted
	 * @param key The key associated with the value
	 * @return the value, or an empty String
	 */
	private String getValueDefaultEmptyString(JSONObject json, String key){
		return json.optString(key, "");
	}
	
	private void setLat(Double lat) {
		// Kept as text after a round trip through double, so "51.50" is stored as "51.5".
		this.lat = Double.toString(lat);
	}
	String getLat(){
		return lat;
	}
	private void setLng(Double lng) {
		this.lng = Double.toString(lng);
	}
	String getLng(){
		return lng;
	}
	private void setName(String name) {
		this.name = name;
	}
	private String getName() {
		return name;
	}
	private void setAddress(String address) {
		this.address = address;
	}
	private String getAddress() {
		return address;
	}
	private void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	private String getPhoneNumber() {
		return phoneNumber;
	}
	private void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	private String getEmailAddress() {
		return emailAddress;
	}
	private void setWebAddress(String webAddress) {
		this.webAddress = webAddress;
	}
	private String getWebAddress() {
		return webAddress;
	}
	private void setCategory(String category) {
		this.category = category;
	}
	private String getCategory() {
		return category;
	}
	private void setHasMultipleLocations(Boolean hasMultipleLocations) {
		// Holds "true" or "false".
		this.hasMultipleLocations = hasMultipleLocations.toString();
	}
	private String getHasMultipleLocations() {
		return hasMultipleLocations;
	}
	private void setID(Long id) {
		this.id = Long.toString(id);
	}
	private String getID() {
		return id;
	}
	private void setIcon(String icon) {
		this.icon = icon;
	}
	private String getIcon() {
		return icon;
	}
	private void setIconHeight(String iconHeight) {
		this.iconHeight = iconHeight;
	}
	private String getIconHeight() {
		return iconHeight;
	}
	private void setIconWidth(String iconWidth) {
		this.iconWidth = iconWidth;
	}
	private String getIconWidth() {
		return iconWidth;
	}
	
	// Converts this MappableProvider to a JSON object.
	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("lat", getLat());
			json.put("lng", getLng());
			json.put("name", getName());
			json.put("address", getAddress());
			json.put("phone", getPhoneNumber());
			json.put("email", getEmailAddress());
			json.put("web", getWebAddress());
			json.put("category", getCategory());
			json.put("hasMultipleLocations", getHasMultipleLocations());
			json.put("serviceID", getID());
			json.put("iconLocation", getIcon());
			json.put("iconHeight", getIconHeight());
			json.put("iconWidth", getIconWidth());
		} catch (JSONException e) {
			// Ignored; the fields added so far are returned.
		}
		return json;
	}
	
	/**
	 *	Returns a Point2D.Double object, that represents a point and can be compared with the Rectangle2D.Double.contains method
	 * @return the provider's position as a point
	 */
	public Point2D.Double getPoint() {
		// Latitude is x and longitude y, matching the axes of the GeoBounds rectangle.
		return new Point2D.Double(Double.valueOf(getLat()), Double.valueOf(getLng()));
	}
}
