/*
 * Implements a connection filter that accepts every connectable; GeneralUtils keeps a single
 * shared instance and hands it out through getAcceptAllFilter.
 */
package com.telvizo.labs.alfa.utils;

import com.telvizo.labs.alfa.impl.Connectable;
import com.telvizo.labs.alfa.impl.ConnectionFilter;

/**
 * An <code>AcceptAllConnectionFilter</code> object accepts everything.
 */

class AcceptAllConnectionFilter implements ConnectionFilter {
	
	AcceptAllConnectionFilter() {
	}
	
	/**
	 * Neither argument is read, so even a null reference or context yields true.
	 */
	public final boolean testConnectable(Connectable reference, Object context) {
		return true;
	}
}
