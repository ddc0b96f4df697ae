// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.app;

import java.util.Properties;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.CyVersion;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.subnetwork.CyRootNetworkManager;
import org.cytoscape.property.CyProperty;
import org.cytoscape.service.util.CyServiceRegistrar;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualStyleFactory;
import org.cytoscape.work.TaskManager;

/**
 * Declares only some of the getters of Cytoscape's CyAppAdapter, which also offers table, group
 * and other managers.
 */
public interface CyAppAdapter {
    CyApplicationManager getCyApplicationManager();
    CyEventHelper getCyEventHelper();
    CyLayoutAlgorithmManager getCyLayoutAlgorithmManager();
    CyNetworkFactory getCyNetworkFactory();
    CyNetworkManager getCyNetworkManager();
    CyNetworkViewFactory getCyNetworkViewFactory();
    CyNetworkViewManager getCyNetworkViewManager();
    CyRootNetworkManager getCyRootNetworkManager();
    CyServiceRegistrar getCyServiceRegistrar();
    CyVersion getCyVersion();
    CyProperty<Properties> getCoreProperties();
    TaskManager getTaskManager();
    VisualMappingManager getVisualMappingManager();
    VisualStyleFactory getVisualStyleFactory();
}
