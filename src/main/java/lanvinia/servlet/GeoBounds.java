package lanvinia.servlet;

import java.awt.geom.Rectangle2D;

/**
 * Base class for bucket that represents an area of the map.  
 * 
 * Buckets are used to group providers in order to limit the number that are sent to the client
 */
public class GeoBounds {
	
	private double minLat;
	private double minLng;
	private double maxLat;
	private double maxLng;
	private Rectangle2D.Double rect;
	
	/**
	 * Latitude bounds come before longitude bounds, min before max in each pair.
	 */
	GeoBounds(double minLat, double maxLat, double minLng, double maxLng){
		setMaxLat(maxLat);
		setMaxLng(maxLng);
		setMinLat(minLat);
		setMinLng(minLng);
	
		// Latitude is the x axis and longitude the y axis; a min greater than its max gives a
		// negative width or height.
		rect = new Rectangle2D.Double(minLat,minLng, maxLat-minLat, maxLng-minLng);
	}
	
	public double getMinLat() {
		return minLat;
	}
	private void setMinLat(double minLat) {
		this.minLat = minLat;
	}
	public double getMinLng() {
		return minLng;
	}
	private void setMinLng(double minLng) {
		this.minLng = minLng;
	}
	public double getMaxLat() {
		return maxLat;
	}
	private void setMaxLat(double maxLat) {
		this.maxLat = maxLat;
	}
	public double getMaxLng() {
		return maxLng;
	}
	private void setMaxLng(double maxLng) {
		this.maxLng = maxLng;
	}
	
	/**
	 * Returns a hashcode for this GeoBounds object
	 * 
	 *  @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int result = 0;
		int randomPrime = 29;
		int shift = 32;
		long temp;
		// 0.0 and -0.0 both hash as 0, since -0.0 != 0d is false.
		temp = getMinLat() != 0d ? Double.doubleToLongBits(getMinLat()) : 0L;
		result = randomPrime * result + (int) (temp ^ (temp >>> shift));
		temp = getMaxLat() != 0d ? Double.doubleToLongBits(getMaxLat()) : 0L;
		result = randomPrime * result + (int) (temp ^ (temp >>> shift));
		temp = getMaxLng() != 0d ? Double.doubleToLongBits(getMaxLng()) : 0L;
		result = randomPrime * result + (int) (temp ^ (temp >>> shift));
		temp = getMinLng() != 0d ? Double.doubleToLongBits(getMinLng()) : 0L;
		result = randomPrime * result + (int) (temp ^ (temp >>> shift));
		return result;
	}
	
	/**
	 * Returns true if this GeoBounds instance contains the point represented by the MappableProvider to which it has been passed
	 * @param provider - Instance of MappableProvider class
	 * @return Returns true if this GeoBounds instance contains the point represented by the MappableProvider to which it has been passed
	 */
	public boolean containsProvider(MappableProvider provider) {
		// Half-open test: a point on the minLat or minLng edge is inside, one on the maxLat or
		// maxLng edge is not.
		return this.rect.contains(provider.getPoint());
	}
	
	/**
	 * Returns true if this GeoBounds intersects the GeoBounds object it has been passed
	 * @param myViewport - Instance of GeoBounds representing the dimensions of the client map viewport
	 * @return true if the two bounds intersect
	 */
	public boolean appearsInViewPort(GeoBounds myViewport) {
		// Rectangles that only share an edge do not intersect, and a viewport of negative or zero
		// size intersects nothing.
		return this.rect.intersects(myViewport.rect);
	}
}
