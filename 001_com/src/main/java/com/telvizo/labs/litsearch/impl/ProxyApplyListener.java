/*
 * Applies what the user entered in a ProxySettingsPanel. It reads the trimmed host and port and
 * the check box, and builds a ProxyConfig through the default SearchFactory. It then copies that
 * config into the proxy object the source returns, and writes a one-line summary to both the debug
 * output and the search log.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.Proxy;

import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.telvizo.labs.litsearch.ProxyConfig;
import com.telvizo.labs.litsearch.SearchFactory;
import com.obbera.basic.StringUtils;

class ProxyApplyListener implements ActionListener {
  final ProxySettingsPanel owner;

  ProxyApplyListener(ProxySettingsPanel pp) {
    this.owner = pp;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    final String host = ProxySettingsPanel.getHostField(owner).getText().trim();
    final String port = ProxySettingsPanel.getPortField(owner).getText().trim();
    final boolean isUseProxy = ProxySettingsPanel.getProxyCheckBox(owner).isSelected();
    Proxy.Type type = Proxy.Type.DIRECT;
    // The type is HTTP only when the box is ticked and at least one of host or port has text. If
    // the box is ticked but both are empty, the type is DIRECT, although isUseProxy is still
    // passed as true.
    if (isUseProxy && (!StringUtils.isZeroLength(host) || !StringUtils.isZeroLength(port))) {
      type = Proxy.Type.HTTP;
    }

    ProxyConfig pc =
        SearchFactory.DEFAULT.createProxyConfig(type, host, port, isUseProxy);
    // The ProxyConfig built above is used only as the argument to copyFrom on the source's current
    // proxy. It is not kept anywhere else here.
    SearchFactory.DEFAULT.getSource().getProxy().copyFrom(pc);
    String message;
    if (!isUseProxy) {
      message = "Proxy disabled.";
    }
    else {
      // Empty parts are shown as "none". Example: host "proxy" with an empty port logs "Set host =
      // proxy, port = none.".
      String h = host;
      String p = port;
      if (StringUtils.isZeroLength(h)) {
        h = "none";
      }
      if (StringUtils.isZeroLength(p)) {
        p = "none";
      }
      message = "Set host = " + h + ", port = " + p + ".";
    }
    GeneralUtils.debugPrint(message);
    SearchLog.info(message);
  }
}
