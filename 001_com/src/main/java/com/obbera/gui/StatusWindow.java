/*
 * Provides a frame whose read-only text area collects status lines and pops up when text is
 * appended, with a button that hides it. On the first show it is placed near the anchor
 * component's bottom-right corner, and it is not moved again after that. Hiding it clears
 * shouldShow, so appended text is still stored but does not reopen the window until
 * setVisible(true) is called.
 */
package com.obbera.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.TextArea;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class StatusWindow extends JFrame {

   private TextArea textArea = null;

   /**
    * Stays true until the first anchored show; once it is cleared, the window is never moved to
    * the anchor again.
    */
   private boolean positioned = true;

   /**
    * Cleared by every setVisible(false), which stops appendText from reopening the window.
    */
   private boolean shouldShow = true;

   private Component anchorComponent;

   private JButton hideButton = null;

   public StatusWindow(int numRows, int numCols, String title, Component anchorComp) {
      super(title);
      textArea = new TextArea(numRows, numCols);
      textArea.setEditable(false);
      hideButton = new JButton("Hide");
      hideButton.addActionListener(new HideButtonListener(this));
      // The content pane uses BorderLayout: the text fills the center and the button panel sits
      // below it.
      getContentPane().add("Center", textArea);
      JPanel bPanel = new JPanel();
      bPanel.add(hideButton);
      getContentPane().add("South", bPanel);

      this.addWindowListener(new WindowCloseListener(this));

      this.anchorComponent = anchorComp;
   }

   public final void disableHideButton() {
      hideButton.setEnabled(false);
   }

   public final void setButtonText(String buttonText) {
      hideButton.setText(buttonText);
      hideButton.invalidate();
      hideButton.validate();
      hideButton.repaint();
   }

   public final void appendText(String text) {
      textArea.append(text + "\n");
      showIfNotShowing();
   }

   private void showIfNotShowing() {
      if (shouldShow && !isShowing()) {
         // addNotify creates the native peer first, so getPreferredSize reflects the text area's
         // rows and columns before the window is sized.
         addNotify();
         setSize(getPreferredSize().width, getPreferredSize().height);
         setVisible(true);
      }
   }

   //--- Overrides begin here
   @Override
   public final void setVisible(boolean bool) {
      if (bool) {
         if (positioned && (anchorComponent != null)) {
            /*-------------------------------------------------------------------
            | This will position the window 10 pixels above and 10 pixels to the
            | left of the bottom-right corner of the anchor component
            --------------------------------------------------------------------*/
            Dimension anchorDim = anchorComponent.getSize();
            Point anchorPoint = anchorComponent.getLocation();
            // Example: an anchor at (100,50) sized 300x200 puts the window's top-left corner at
            // (390,240).
            int shiftX = anchorPoint.x + anchorDim.width - 10;
            int shiftY = anchorPoint.y + anchorDim.height - 10;
            setBounds(shiftX, shiftY, getSize().width, getSize().height);

            positioned = false;
         }
         shouldShow = true;
         super.setVisible(true);
         return;
      }
      shouldShow = false;
      super.setVisible(false);
   }

}
