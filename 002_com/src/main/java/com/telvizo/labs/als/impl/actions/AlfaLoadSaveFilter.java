/*
 * File chooser filter that shows directories and files whose suffix after '.' is alfa in any
 * letter case; a file with no suffix is rejected.
 */
package com.telvizo.labs.als.impl.actions;

import com.obbera.basic.StringUtils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class AlfaLoadSaveFilter extends FileFilter {

	public String getDescription() {
		return "ALFA Files (*.alfa)";
	}

	// Accept all directories and alfa files.
	public boolean accept(File f) {
		boolean accept = f.isDirectory();
		if (!accept) {
			String suffix = StringUtils.getSuffix(f.getPath(), '.');
			if (suffix != null) {
				suffix = suffix.toLowerCase();
			}

			accept = "alfa".equals(suffix);
		}

		return accept;
	}
}
