package com.telvizo.labs.lsibeans;

import com.telvizo.labs.lsiutils.gui.LicenseWarningDialog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class NetworkNamingService {

	/**
	 * Keys are lowercased symbols, so lookups ignore case. Each value keeps the symbol as written
	 * plus its URL.
	 */
	Hashtable vcSymTable = new Hashtable();

	/**
	 * A read error is printed, and the table keeps whatever lines were read before it.
	 */
	public NetworkNamingService(String dataPathName) {
		try (FileInputStream fis = new FileInputStream(dataPathName);
				BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {
			while (br.ready()) {
				String line = br.readLine();
				if (line == null)
					break;
				// tab-separated: symbol, two ignored columns, URL
				StringTokenizer st = new StringTokenizer(line, "\t");
				String vcSym = null;
				String url = null;
				if (st.hasMoreTokens())
					vcSym = st.nextToken();
				if (st.hasMoreTokens())
					st.nextToken();
				if (st.hasMoreTokens())
					st.nextToken();
				if (st.hasMoreTokens())
					url = st.nextToken();
				// Lines missing a symbol or fourth field are skipped. A later line whose
				// lowercased symbol repeats an earlier one replaces it.
				if (vcSym != null && url != null) {
					vcSymTable.put(vcSym.toLowerCase(), new NetworkNamingObject(
							vcSym, url));
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param target
	 * If this has commas and/or quotes, it splits it on those.
	 * Then for each symbol, it looks up the URL and, after the license warning is accepted, opens it in a browser.
	 * If a URL cannot be found for a symbol it shows an error message.
	 */
	public void launchNetwork(String target) {
		// Quotes and commas both split, so "\"a\", \"b\"" yields the tokens a and b after
		// trimming.
		StringTokenizer st = new StringTokenizer(target.trim(), "\",");
		String token;
		String lastURL = "";
		while (st.hasMoreTokens()) {
			token = st.nextToken().trim();
			String url = lookupURLfromVistaClaraSymbol(token);
			// A token that resolves to the same table entry as the token before it is not opened a
			// second time.
			if (url != null && url != lastURL) {
				try {
					// The database label comes from the URL text: "kegg", then "biocarta",
					// otherwise "Unknown Database".
					if (LicenseWarningDialog.show(null, 
						(url.indexOf("kegg")>0)?"KEGG":(url.indexOf("biocarta")>0)?"BioCarta":"Unknown Database") == JOptionPane.YES_OPTION) {
						BrowserLauncher.openURL(url.trim());
					}
				} catch (Exception err) {
				}

			}
			// lastURL starts as "", so the first missing symbol always reports. A missing symbol
			// right after another missing one shows no further dialog.
			if (url == null && url != lastURL) {
				JOptionPane.showMessageDialog(null,
						"Could not find a network named " + token,
						"Network Naming Service Error",
						JOptionPane.ERROR_MESSAGE);
			}
			lastURL = url;
		}
	}

	/**
	 * Matching ignores case. Returns null for a symbol not in the table.
	 */
	public String lookupURLfromVistaClaraSymbol(String vcSym) {
		// Look up the source URL
		String cookedSym = vcSym.toLowerCase();
		NetworkNamingObject nno = (NetworkNamingObject) (vcSymTable
				.get(cookedSym));
		if (nno != null) {
			return nno.sourceURL;
		} else {
			return null;
		}
	}

	class NetworkNamingObject {
		public String vistaClaraSymbol;
		public String sourceURL;

		NetworkNamingObject(String vistaClaraSymbol, String sourceURL) {
			this.vistaClaraSymbol = vistaClaraSymbol;
			this.sourceURL = sourceURL;
		}

	}
}
