// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.service.util;

import java.util.Properties;

public interface CyServiceRegistrar {
    void registerService(Object service, Class<?> serviceClass, Properties props);
}
