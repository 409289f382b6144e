/*
 * Keeps a static registry that maps a plugin class to a name-to-object map filled by IRouteLoad
 * implementations.
 */
package app.route;

import com.brabevel.sdk.connector.IRouteLoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RouteLoader {
    public static HashMap<Class, HashMap<String, Object>> routes = new HashMap();

    /**
     * Each named class is loaded. If it implements IRouteLoad, it is created through its
     * no-argument constructor and handed the shared map to fill; other classes are skipped. The
     * finished map replaces any earlier entry for the plugin, and a class that fails to load
     * aborts before anything is stored.
     */
    public static void loadRoutes(Class plugin, Set<String> implNames) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        if (plugin != null && implNames != null) {
            HashMap<String, Object> pluginMap = new HashMap();
            Iterator iterator = implNames.iterator();

            while(iterator.hasNext()) {
                String className = (String)iterator.next();
                Class<?> clz = Class.forName(className);
                if (IRouteLoad.class.isAssignableFrom(clz)) {
                    ((IRouteLoad)clz.newInstance()).onInitStatistics(pluginMap);
                }
            }

            routes.put(plugin, pluginMap);
        }

    }

    public static <Plugin> List<Plugin> getPlugins(Class<Plugin> plugin) {
        HashMap<String, Object> pluginMap = routes.get(plugin);
        // Gives null, not an empty list, when the plugin has no entry or its map is empty.
        return pluginMap != null && !pluginMap.isEmpty() ? (List<Plugin>) toList(pluginMap) : null;
    }

    public static <Plugin> List<Plugin> toList(HashMap<String, Plugin> map) {
        return new ArrayList(map.values());
    }
}
