/*
 * Shows a modal file chooser set up from the arguments and returns the chosen file's path, or null
 * when the user cancels or closes the dialog.
 */
package com.obbera.gui;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class FileChooser {

   /**
    * selectionMode takes the JFileChooser FILES_ONLY, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES
    * constants; a null filter keeps the chooser's default accept-all filter.
    */
   public static final String chooseFile(
         Component parentComp,
         String startDir,
         int selectionMode,
         String dialogTitle,
         String approveText,
         String approveToolTipText,
         String[] accessoryText,
         FileFilter filter) {
      String fileFound = null;

      JFileChooser fileChooser = new JFileChooser(startDir);
      fileChooser.setFileSelectionMode(selectionMode);
      fileChooser.setDialogTitle(dialogTitle);
      if (filter != null) {
         fileChooser.setFileFilter(filter);
      }
      fileChooser.setApproveButtonText(approveText);
      fileChooser.setApproveButtonToolTipText(approveToolTipText);

      // add a panel on the side showing the accessory text lines
      if (accessoryText != null) {
         // Vertical glue above and below the labels keeps the accessory lines centered vertically
         // beside the file list.
         JPanel westPanel = new JPanel();
         westPanel.setLayout(new BoxLayout(westPanel, BoxLayout.Y_AXIS));
         westPanel.add(Box.createVerticalGlue());
         for (int i = 0; i < accessoryText.length; ++i) {
            westPanel.add(new JLabel(accessoryText[i]));
         }
         westPanel.add(Box.createVerticalGlue());
         fileChooser.setAccessory(westPanel);
      }
      // showDialog also uses approveText as the button label; only APPROVE_OPTION yields a path,
      // so cancel and error leave the result null.
      if (JFileChooser.APPROVE_OPTION == fileChooser.showDialog(parentComp, approveText)) {
         fileFound = fileChooser.getSelectedFile().getPath();
      }

      return fileFound;
   }

}
