package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.tasks.AboutAction;
import com.telvizo.labs.als.impl.tasks.SentenceSearchTask;
import com.telvizo.labs.litsearch.MenuHost;
import com.telvizo.labs.lsiutils.MiscUtils;
import com.telvizo.labs.lsiutils.gui.MenuUtils;

import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.cytoscape.application.swing.CyAction;
import org.cytoscape.service.util.CyServiceRegistrar;
import org.cytoscape.task.EdgeViewTaskFactory;
import org.cytoscape.task.NodeViewTaskFactory;
import org.cytoscape.work.TaskFactory;

/**
 * Creates menus for the Cytoscape application.
 *
 */
public class DefaultMenuBuilder implements MenuBuilder {

    /** set to true to ensure this method is only called once. */
    private boolean built = false;

    /**
     * Allowed only once per instance. MenuBuilder.DEFAULT is a single shared instance, so the
     * guard covers every caller that uses it. A second call throws IllegalStateException.
     */
    @Override
    public final void buildMenus(AgilentLiteratureSearch search, Properties aMap, String iconURL) {
        if (built) {
            MiscUtils.throwIllegalStateException("Attempting to call buildMenus() mor than once.");
        }
        //Configure the Menu bar
        configureMenus(search, aMap);
        // SentenceSearchTask.setIcon is static, so this icon is shared by every sentence task
        // created afterwards.
        SentenceSearchTask.setIcon(search.getALSPane().getIconImage());

        // iconURL is passed on as the starting directory for the load and save file dialogs.
        getALSPane(search, iconURL, aMap);
        // Set only after every step has finished. If configuring or registering throws, a later
        // call is still allowed.
        built = true;
    }

    /**
     * This needs to edit the format of the menus to work in an application context.
     * Preferences needs to be disabled, and about has to work differently.
     * @param search the search lifecycle.
     * @param aMap the current set of properties.
     */

    private void configureMenus(AgilentLiteratureSearch search, Properties aMap) {
        MenuHost host = search.getLitsearcher().getMenuHost();
        host.setActions(null, new AboutAction(search));
        findMenuItem(search, host, aMap);
        findMenu(host, aMap);

    }

    /**
     * Finds the File menu and removes the save and load items if the properties tell the software to skip them.
     *
     * @param host the menu host running the software.
     * @param aMap the current set of properties.
     */
    private void findMenu(MenuHost host, Properties aMap) {
        // Menus are looked up by their visible label text. If the host has no menu called exactly
        // "File", nothing is changed.
        JMenu fileMenu = MenuUtils.findMenu("File", host.getHelpMenuBar());

        if (fileMenu == null) {
            return;
        }

        // Both items are removed only when this setting is present. The File menu goes too if that
        // leaves it empty, so no blank menu stays in the bar.
        if (LitSearchServices.INSTANCE.hasSetting(aMap, "menus.save-load.ignore")) {
            MenuUtils.removeMenuItem("Save Search Results", fileMenu);
            MenuUtils.removeMenuItem("Load Search Results", fileMenu);
            if (fileMenu.getItemCount() == 0) {
                MenuUtils.removeMenu("File", host.getHelpMenuBar());
            }
        }

    }

    /**
     * Finds the Preferences menu item and removes it if the piece of the Properties file tells the
     * software to skip it; otherwise it renders it inactive by removing its action listeners.
     *
     * @param search the search lifecycle.
     * @param host the menu host running the software.
     * @param aMap the current set of properties being tracking
     */
    private void findMenuItem(AgilentLiteratureSearch search, MenuHost host, Properties aMap) {
        JMenu editMenu = MenuUtils.findMenu("Edit", host.getHelpMenuBar());
        if (editMenu == null) {
            return;
        }
        if (LitSearchServices.INSTANCE.hasSetting(aMap, "menus.proxy.ignore")) {
            JMenuItem result = MenuUtils.removeMenuItem("Preferences...", editMenu);
            // Unlike the File menu, Edit is removed only if Preferences was actually found and
            // removed and the menu is now empty.
            if ((result != null) && (editMenu.getItemCount() == 0)) {
                MenuUtils.removeMenu("Edit", host.getHelpMenuBar());
            }
        } else {
            // When the setting is absent, Preferences stays visible but loses every listener, so
            // choosing it does nothing. The listener array is a snapshot, so removing listeners
            // does not disturb the loop.
            JMenuItem item = MenuUtils.findMenuItem("Preferences...", editMenu);
            if (item != null) {
                ActionListener[] listeners = item.getActionListeners();
                for (ActionListener l : listeners) {
                    item.removeActionListener(l);
                }
            }
        }
    }

    /**
     * Creates the menu items and buttons for TaskFactories for each menu command.
     *
     * @param search the search lifecycle.
     * @param filePath filePath to the store the known Agilent Literature Search files.
     * @param aMap Properties
     */
    private void getALSPane(AgilentLiteratureSearch search, String filePath, Properties aMap) {

        // This setting skips every Cytoscape registration below, including the load and save
        // entries.
        if (LitSearchServices.INSTANCE.hasSetting(aMap, "menus.regular-menus.ignore")) {
            return;
        }

        final CyServiceRegistrar registrar = LitSearchServices.INSTANCE.getAdapter().getCyServiceRegistrar();
        // Each command is registered twice. The CyAction uses a Map under "Select.Evidence from
        // Literature", and the node and edge view factories share a Properties under "Evidence
        // from Literature".
        Map props = getActionListeners("show sentences found by Agilent Literature Search concerning your selected items",
                "Select.Evidence from Literature", "Show Sentences from the Literature");
        final TaskFactory show = new ShowAllSentencesTaskFactory(search);
        // The CyAction gets empty service properties. Its title, tooltip and menu come from the
        // map given to its constructor.
        registrar.registerService(new TaskFactoryAction2(show, props), CyAction.class, new Properties());
        Properties props2 = getCyServiceRegistrar("show sentences found by Agilent Literature Search concerning your selected items",
                "Evidence from Literature", "Show Sentences from the Literature");
        registrar.registerService(new NodeSentencesTaskFactory(search), NodeViewTaskFactory.class, props2);
        registrar.registerService(new EdgeSentencesTaskFactory(search), EdgeViewTaskFactory.class, props2);

        props = getActionListeners("perform an Agilent Literature Search for sentences that concern your selected items",
                "Select.Evidence from Literature", "Gather Evidence from the Literature");
        TaskFactory factory = new GatherEvidenceTaskFactory(search, aMap);
        registrar.registerService(new GatherEvidenceAction(factory, props, search), CyAction.class, new Properties());
        props2 = getCyServiceRegistrar("perform an Agilent Literature Search for sentences that concern your selected items",
                "Evidence from Literature", "Gather Evidence from the Literature");
        // The same props2 object is given both to the factories and to the registrar as their
        // service properties.
        registrar.registerService(new GatherEvidenceNodeTaskFactory(search, props2), NodeViewTaskFactory.class, props2);
        registrar.registerService(new EdgeEvidenceTaskFactory(search, props2), EdgeViewTaskFactory.class, props2);

        props = getActionListeners("perform an Agilent Literature Search for terms that concern your selected nodes/edges",
                "Select.Evidence from Literature", "Extend Network from the Literature");
        factory = new SearchTaskFactory(search, aMap);
        registrar.registerService(new ExtendNetworkAction(factory, props, search), CyAction.class, new Properties());
        props2 = getCyServiceRegistrar("perform an Agilent Literature Search for terms that concern your selected nodes/edges",
                "Evidence from Literature", "Extend Network from the Literature");
        registrar.registerService(new NodeSearchTaskFactory(search, aMap), NodeViewTaskFactory.class, props2);
        registrar.registerService(new EdgeSearchTaskFactory(search, aMap), EdgeViewTaskFactory.class,
                props2);

        factory = new LitSearchTaskFactory(search);
        props = getActionListeners("Highlight the search terms used in a literature search",
                "Select.Evidence from Literature", "Highlight Search Terms");
        registrar.registerService(new TaskFactoryAction(factory, props), CyAction.class, new Properties());
        props2 = getCyServiceRegistrar("Highlight the search terms used in a literature search",
                "Evidence from Literature", "Highlight Search Terms");
        registrar.registerService(new NodeLitSearchTaskFactory(search), NodeViewTaskFactory.class, props2);
        registrar.registerService(new EdgeLitSearchTaskFactory(search), EdgeViewTaskFactory.class, props2);

        props = getActionListeners("load the results of an Agilent Literature Search",
                "File.Import", "Agilent Literature Search network ...");
        // The factory and the action refer to each other. The action is built with the factory,
        // then setDirectoryHolder links back, so the load dialog reads and updates the directory
        // stored on this action.
        LoadNetworkTaskFactory factory3 = new LoadNetworkTaskFactory(search);
        SearchAction action3 = new SearchAction(props, search, filePath, factory3);
        factory3.setDirectoryHolder(action3);
        registrar.registerService(action3, CyAction.class, new Properties());

        props = getActionListeners("save the results of an Agilent Literature Search",
                "File.Export", "as Agilent Literature Search network ...");
        SaveNetworkTaskFactory factory4 = new SaveNetworkTaskFactory(search);
        SaveNetworkAction action4 = new SaveNetworkAction(props, search, filePath, factory4);
        // Same back-link for saving. SaveNetworkAction.actionPerformed still builds its own
        // factory bound to itself.
        factory4.setSaveAction(action4);
        registrar.registerService(action4, CyAction.class, new Properties());
    }

    /**
     * Builds the Map form used by AbstractCyAction constructors. getCyServiceRegistrar builds the
     * same three keys as Properties for service registration.
     */
    private Map getActionListeners(final String tooltip, final String menu, final String title) {
        Map props = new HashMap(3);
        props.put("tooltip", tooltip);
        props.put("preferredMenu", menu);
        props.put("title", title);
        return props;
    }

    private Properties getCyServiceRegistrar(final String tooltip, final String menu, final String title) {
        Properties props = new Properties();
        props.put("tooltip", tooltip);
        props.put("preferredMenu", menu);
        props.put("title", title);
        return props;
    }

}
