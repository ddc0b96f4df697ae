/*
 * File chooser filter that accepts every directory, so the user can browse into it, and otherwise
 * only files whose path ends in an xml extension in any letter case.
 */
package com.telvizo.labs.litsearch.impl;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import com.obbera.basic.StringUtils;

class XmlFileFilter extends FileFilter {

  final ResultsFileChooser owner;

  XmlFileFilter(ResultsFileChooser owner) {
    this.owner = owner;
  }

  @Override
  public final String getDescription() {
    return "Agilent Literature Search Result Files (*.xml)";
  }

  @Override
  public final boolean accept(File file) {
    boolean pass = file.isDirectory();
    if (!pass) {
      // Example: "out/Run.XML" gives "XML", lowercased to "xml", and is accepted. A null extension
      // fails the equals test, and the file is rejected.
      String extension = StringUtils.substringAfterLastChar(file.getPath(), '.');
      if (extension != null) {
        extension = extension.toLowerCase();
      }
      pass = ("xml".equals(extension));
    }
    return pass;
  }
}
