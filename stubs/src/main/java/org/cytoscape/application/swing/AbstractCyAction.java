// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.application.swing;

import java.util.Map;

import javax.swing.AbstractAction;

import org.cytoscape.work.TaskFactory;

public abstract class AbstractCyAction extends AbstractAction implements CyAction {
    private final TaskFactory factory;
    private String preferredMenu;

    public AbstractCyAction(String name) {
        super(name);
        factory = null;
    }

    // Reads the keys "title", "preferredMenu" and "tooltip".
    public AbstractCyAction(Map<String, String> configProps, TaskFactory factory) {
        super(configProps.get("title"));
        putValue(SHORT_DESCRIPTION, configProps.get("tooltip"));
        preferredMenu = configProps.get("preferredMenu");
        this.factory = factory;
    }

    public void setPreferredMenu(String menu) {
        preferredMenu = menu;
    }

    @Override
    public String getPreferredMenu() {
        return preferredMenu;
    }

    // Without a task factory the action stays enabled.
    @Override
    public void updateEnableState() {
        if (factory != null) {
            setEnabled(factory.isReady());
        }
    }
}
