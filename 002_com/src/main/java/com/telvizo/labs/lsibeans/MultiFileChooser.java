/*
 * A file chooser that remembers the file array passed to setSelectedFiles and builds a label from
 * the quoted names. getSelectedFiles returns that array once one has been set; until then it
 * returns the chooser's own selection.
 */
package com.telvizo.labs.lsibeans;

import java.io.File;

import javax.swing.JFileChooser;

public class MultiFileChooser extends JFileChooser {
  File[] myFileList = null;
  String myLabel = "";
  
  public MultiFileChooser() {
  }

  public MultiFileChooser(String filename) {
    super(filename);
  }

  public void setSelectedFiles(File[] selectedFiles) {
    super.setSelectedFiles(selectedFiles);
    this.myFileList = selectedFiles;
    this.myLabel = new String();
    if (selectedFiles==null)
      return;
    for (int ii=0;ii<selectedFiles.length;ii++) {
      if (selectedFiles[ii]!=null) {
        if (ii>0) {
          myLabel = myLabel + " ";
        }
        // For a.txt and b.txt the label becomes "a.txt" "b.txt", each name in quotes, separated by
        // a space. Null entries add no name.
        myLabel = myLabel + "\"" + selectedFiles[ii].getName() + "\"";
      }
    }
  }

  public File[] getSelectedFiles() {
    if (myFileList == null)
      return super.getSelectedFiles();
    else
      return myFileList;
  }
}
