/*
 * Opens a URL in the system browser through java.awt.Desktop; a platform without browse support
 * and a string that is not a valid URI both surface as an IOException naming the URL.
 */
package com.telvizo.labs.lsibeans;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens a URL in the user's web browser.
 */
public class BrowserLauncher {

	public static final void openURL(String url) throws IOException {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			throw new IOException("No web browser can be opened here for '" + url + "'.");
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (URISyntaxException e) {
			throw new IOException("Not a URL: '" + url + "'.", e);
		}
	}
}
