package com.telvizo.labs.litsearch;

import java.io.Writer;

/*******************************
 * This interface is to be implemented by classes who wish to have
 * save functionality (typically to a file, a database, or some such resource).
 * 
 *
 */
public interface Saveable {
	/*******************************************
	 * Saves the contents of this object to the already opened writer.
	 * @param w A Writer to save the state of this object to.
	 * @param o An opaque object containing any execution context information that the
	 * caller wishes to pass to the implementer. May be null.
	 * @return true if successful, false otherwise.
	 */
	public boolean save(Writer w, Object o);
}
