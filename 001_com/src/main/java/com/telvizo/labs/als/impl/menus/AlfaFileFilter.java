/*
 * File chooser filter that shows directories, so the user can browse, and files whose text after
 * the last dot is alfa in any case, such as data.ALFA; a path with no dot yields a null extension
 * and is rejected.
 */
package com.telvizo.labs.als.impl.menus;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import com.obbera.basic.StringUtils;

/**
 * <p>Filter files by the .alfa extension.
 * </p>
 */
class AlfaFileFilter extends FileFilter {
	@Override
	public String getDescription() {
		return "ALFA Files (*.alfa)";
	}

	@Override
	public boolean accept(final File f) {
		boolean isAlfaFile = false;

		if (f.isDirectory()) {
			isAlfaFile = true;
		} else {
			String ext = StringUtils.substringAfterLastChar(f.getPath(), '.');
			if (ext != null) {
				ext = ext.toLowerCase();
			}
			isAlfaFile = "alfa".equals(ext);
		}
		return isAlfaFile;
	}
}
