package lanvinia.servlet;

import java.util.ArrayList;

/**
 * Concrete implementation, contains a list of the points that appear within the Bounds of each bucket 
 */
public class Bucket extends GeoBounds{

	private ArrayList<MappableProvider> providerList = new ArrayList<MappableProvider>();
	
	Bucket(double minLat, double maxLat, double minLng, double maxLng){
		super(minLat, maxLat, minLng, maxLng);
	}
	
	public void addProvider(MappableProvider provider) {
		providerList.add(provider);
	}

	/**
	 * Returns the bucket's own list, not a copy, so changes made by callers alter the bucket.
	 */
	public ArrayList<MappableProvider> getProviderList() {
		return providerList;
	}
}
