/*
 * Loads the page player settings once, when the class is first initialized, and serves three
 * public-user values from them. The static block reads the default properties resource and lays
 * the optional custom one over the same Properties object. It then stores a copy in an
 * unmodifiable map, which the getters read.
 */
package lanvinia.pageplayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PagePlayerProperties {
    private static final String propertiesPath = "lanvinia/pageplayer/CustomPagePlayer.properties";
    
    private static final String defaultPropertiesPath = "lanvinia/pageplayer/PagePlayer.properties";
    
    private static Map<String, String> propertiesMap;
    
    private static Properties properties;

    
    static {
        // Must run before populateMap, which copies only what properties holds at that moment.
        loadProperties();
        populateMap();
    }
    
    /**
     * Load PagePlayer.properties and CustomPagePlayer.properties into object
     * Properties.
     */
    private static void loadProperties() {
        properties = new Properties();
        
        InputStream inputStream = PagePlayerProperties.class.getClassLoader().getResourceAsStream(defaultPropertiesPath);
        try {
            properties.load(inputStream);            
            inputStream.close();
        } catch (final IOException e) {
            throw new RuntimeException("Error loading page player properties file.", e);
        }

        // The custom file loads into the same Properties object, so its keys replace the defaults.
        // For example, public.user.name set in both files yields the custom value, while keys
        // found only in the default file remain.
        inputStream = PagePlayerProperties.class.getClassLoader().getResourceAsStream(propertiesPath);
        // A missing custom file is allowed, and the defaults alone are kept.
        if(inputStream == null) {
            //Custom properties file not present
            return;
        }
        
        try {
            properties.load(inputStream);            
            inputStream.close();
        } catch (final IOException e) {
            throw new RuntimeException("Error loading page player properties file.", e);
        }
    }
    
    /**
     * Convert the Properties object to a Map
     */
    private static void populateMap() {
        final Map<String, String> map = new HashMap<String, String>();
        for(Object key: properties.keySet()) {
            map.put(key.toString(), properties.getProperty(key.toString()));
        }
        
        // Unmodifiable, so callers cannot alter the shared static settings through the map.
        propertiesMap = Collections.unmodifiableMap(map);
    }
    
    /**
     * Returns null when the key is in neither file.
     */
    public static String getPublicUsername() {
        return propertiesMap.get("public.user.name");
    }
    
    public static String getPublicPassword() {
        return propertiesMap.get("public.password");
    }
    
    public static String getPublicUsertype() {
        return propertiesMap.get("public.user.type");
    }
}
