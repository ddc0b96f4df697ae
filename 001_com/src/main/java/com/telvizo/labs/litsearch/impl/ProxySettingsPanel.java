/*
 * Lets the user edit the proxy host, the port and a use-proxy flag, pre-filled from the
 * ProxyConfig of the default SearchFactory source. getPanel builds every widget afresh on each
 * call and stores them in fields. The check box's ProxyToggleListener calls back through
 * refreshEnabledState to grey out the host and port rows when the box is unticked. The
 * ProxyApplyListener made in the constructor reads those same fields through the static accessors
 * at event time. Nothing in this class attaches the apply listener to a component; callers obtain
 * it from getActionListener.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import com.telvizo.labs.litsearch.PanelProvider;
import com.telvizo.labs.litsearch.ProxyConfig;
import com.telvizo.labs.litsearch.SearchFactory;

/**
 * Settings for proxy configuration. This is used if you are behind a firewall
 */
public class ProxySettingsPanel 
        extends JPanel
        implements PanelProvider {

    private static final long serialVersionUID = -6033391417743099924L;
    /**
     * The widget fields stay null until getPanel first runs, and each later call replaces them.
     * The accessors and both listeners therefore always see the widgets of the panel built last.
     */
    private JTextField hostField;
    private JTextField portField;
    private JCheckBox proxyCheckBox;
    private JLabel hostLabel;
    private JLabel portLabel;
    /**
     * Created once and shared by every panel this object builds. It reads the fields only when it
     * fires.
     */
    private ActionListener actionListener;
    private JPanel panel;

    /**
     * Standard constructor for proxy panel.
     */
    public ProxySettingsPanel() {
        // Only the apply listener is made here. If that listener fires before getPanel has run,
        // the accessors hand it null fields.
        this.actionListener = new ProxyApplyListener(this);
    }
    
    @Override
    public final JPanel getPanel() {
        // The config is read on every call, so a rebuilt panel starts from the config's current
        // values.
        ProxyConfig pc = SearchFactory.DEFAULT.getSource().getProxy();
        this.panel = new JPanel(new BorderLayout());
       
        this.hostField = new JTextField(pc.getHost());
        this.hostField.setToolTipText(
            "<html>The proxy host machine (e.g., <CODE>proxy.mycompany.com</CODE>) to use " +
            "for gaining access to the Internet. <P>This is only needed if " +
            "you are behind a firewall.");
        // JTextField(String) leaves the column count at 0, which makes the preferred width follow
        // the text. Forcing at least 15 columns keeps a short or empty host field usable.
        if (this.hostField.getColumns() < 15) {
            this.hostField.setColumns(15);
        }
        // The port is handled as text here, and it stays a string through to createProxyConfig.
        this.portField = new JTextField(pc.getProxyPort());
        this.portField.setToolTipText(
            "<html>The port number (e.g., <CODE>80</CODE>) used on the proxy host machine " +
            "to gain access to the Internet. <P>This is only used if " +
            "you are behind a firewall.");
        this.proxyCheckBox = new JCheckBox();
        this.proxyCheckBox.setToolTipText(
            "Check this box when you don't need to use a proxy to reach the Internet.");
        // The box is ticked whenever the config does not require authentication, whatever
        // isUseProxy says; otherwise it mirrors isUseProxy. Example: authentication required with
        // useProxy false gives an unticked box.
        boolean isUseProxy = (!pc.isAuthRequired() || pc.isUseProxy());
        this.proxyCheckBox.setSelected(isUseProxy);

        this.hostLabel = new JLabel("HTTP Proxy Host:");
        this.hostLabel.setToolTipText(
                "<html>The proxy host machine (e.g., <CODE>proxy.mycompany.com</CODE>) to use " +
                "for gaining access to the Internet. <P>This is only needed if " +
                "you are behind a firewall.");
        this.portLabel = new JLabel("HTTP Proxy Port:");
        this.portLabel.setToolTipText(
                "<html>The port number (e.g., <CODE>80</CODE>) used on the proxy host machine " +
                "to gain access to the Internet. <P>This is only used if " +
                "you are behind a firewall.");
        JLabel proxyCheckBoxLabel = new JLabel("Use Proxy:");
        proxyCheckBoxLabel.setToolTipText(
            "Check this box when you don't need to use a proxy to reach the Internet.");
        // This must come after both labels exist, because updateEnabledState changes them too. It
        // runs before the toggle listener is added, so the initial state is set without any event.
        updateEnabledState();
        this.proxyCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
        this.proxyCheckBox.addActionListener(new ProxyToggleListener(this));
        
        Box hostBox = Box.createHorizontalBox();
        hostBox.add(this.hostLabel);
        hostBox.add(Box.createHorizontalStrut(5));
        hostBox.add(this.hostField);
        
        Box portBox = Box.createHorizontalBox();
        portBox.add(this.portLabel);
        portBox.add(Box.createHorizontalStrut(5));
        portBox.add(this.portField);
        
        Box checkBoxBox = Box.createHorizontalBox();
        checkBoxBox.add(proxyCheckBoxLabel);
        checkBoxBox.add(Box.createHorizontalStrut(5));
        checkBoxBox.add(this.proxyCheckBox);
        checkBoxBox.add(Box.createHorizontalGlue());

        Box mainBox = Box.createVerticalBox();
        mainBox.setBorder(new TitledBorder("Proxy Settings"));
        mainBox.add(hostBox);
        mainBox.add(Box.createVerticalStrut(5));
        mainBox.add(portBox);
        mainBox.add(Box.createVerticalStrut(5));
        mainBox.add(checkBoxBox);
        this.panel.add(mainBox, BorderLayout.CENTER);
        return this.panel;
    }
    
    /**
     * Enables or disables the host and port fields together with their labels, following the check
     * box.
     */
    private void updateEnabledState() {
        boolean isEnabled = this.proxyCheckBox.isSelected();
        this.hostField.setEnabled(isEnabled);
        this.portField.setEnabled(isEnabled);
        this.hostLabel.setEnabled(isEnabled);
        this.portLabel.setEnabled(isEnabled);

        if (isEnabled) {
            // Focus on the host field is queued through focusLater. This also happens on the
            // initial build when the box starts ticked.
            focusLater(this.hostField);
        }
    }

    /**
     * Focuses the component later, on the event dispatch thread.
     */
    public static final void focusLater(JTextComponent c) {
      // invokeLater runs the FocusSelectRunnable on the event dispatch thread, after the events
      // already queued.
      SwingUtilities.invokeLater(new FocusSelectRunnable(c));
    }

    public final ActionListener getActionListener() {
        return actionListener;
    }

    /**
     * Lets ProxyToggleListener reach the private updateEnabledState.
     */
    static final void refreshEnabledState(ProxySettingsPanel owner) {
        owner.updateEnabledState();
    }

    /**
     * The field accessors below are used by ProxyApplyListener, and each returns null before the
     * first getPanel call.
     */
    static final JTextField getHostField(ProxySettingsPanel owner) {
        return owner.hostField;
    }

    static final JTextField getPortField(ProxySettingsPanel owner) {
        return owner.portField;
    }

    static final JCheckBox getProxyCheckBox(ProxySettingsPanel owner) {
        return owner.proxyCheckBox;
    }
}
