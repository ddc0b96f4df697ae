package com.telvizo.labs.lsiutils.gui;

import com.telvizo.labs.lsiutils.MiscUtils;
import com.telvizo.labs.lsiutils.StringUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MiscGUI {
  
public static ImageIcon loadImageIcon (String iname, 
    Dimension max_size, 
    String image_rel_loc,
    Class<?> base_class) {
  ImageIcon ic = null;

  // getResource resolves the joined name relative to base_class's package unless it starts with
  // '/'.
  URL image_url = base_class.getResource(image_rel_loc+iname);
  if (image_url == null) {
    MiscUtils.errorLog("We couldn't load the needed image: '" + image_rel_loc + iname);
    return null;
  }
  ic = new ImageIcon(image_url);
  if (max_size != null) {
    // presently ignores height to work on icons that will only care about width.
    if (ic.getIconWidth() > max_size.width) { // too wide? scale it
      // Height -1 keeps the aspect ratio, e.g. 64x32 with max width 32 becomes 32x16. Height is
      // never checked.
      Image new_image = ic.getImage().getScaledInstance(max_size.width, -1, Image.SCALE_REPLICATE);
      // Releases resources held by the unscaled image, which is no longer used.
      ic.getImage().flush();
      ic = new ImageIcon(new_image);
    }
  }
  return ic;
}

/**
 * Intelligently place a Java Component (for instance, a JDialog or JFrame) at
 * a desired location, adjusting the height and width as needed to avoid going off 
 * the screen. Note that because the height and width might be adjusted, the 
 * caller should make sure to call pack() or otherwise cause the contents
 * to be resized if that is desired, e.g. to wrap text in JLabels.
 * @param to_configure the JDialog, JFrame or similar component to configure the size and location
 * @param parent the parent Component of the object. If null, the values of desired_loc
 * are interpreted relative to the upper left hand corner of the window. If non-null,
 * desired_loc will be adjusted so that it reflects that point relative to the parent
 * @param desired_loc the point where you would like to put the upper left hand corner of the box.
 * Note that this point is clipped to be inside the screen, and that the make and height
 * will be adjusted accordingly.
 * @param min_size  The minimum size the window can be *if* it runs off the screen.
 *  Note that the window pictured by to_configure should have a preferred or minimum
 *  size set for this parameter to be non-null to be useful. Maybe it would be safer
 *  to just pass in the preferred size of the whole window, not just the minimum size.
 */
public static void configureComponent(Component to_configure, Component parent, Point desired_loc, 
    Dimension min_size) {
  // With no desired location, the component is only centred and its size is left alone.
  if (desired_loc == null) {
    center(parent, to_configure);
    return;
  }
  if (parent != null) {
    // This overwrites the caller's Point with screen coordinates.
    SwingUtilities.convertPointToScreen(desired_loc, parent);
  }
  Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
  int wanted_x = desired_loc.x;
  int wanted_y = desired_loc.y;
  int my_width = to_configure.getWidth();
  int my_height = to_configure.getHeight();
  if ((wanted_x + my_width) > screen_size.width) { // too wide, shift left?
    // Shrink to fit, but not below min_size; if min_size wins, shift left instead. E.g. screen
    // 1024, x 900, width 300 gives width 124. With a minimum of 200, the width becomes 200 and x
    // becomes 824.
    my_width = screen_size.width - wanted_x;
    if (min_size != null) {
      my_width = (int)Math.max(my_width, min_size.getWidth());
    }
    int shifted_wanted_x = screen_size.width - my_width;
    wanted_x = Math.min(shifted_wanted_x, wanted_x);
  } 
  if ((wanted_y + my_height) > screen_size.height) {  // too tall, shift up?
    my_height = screen_size.height - wanted_y;
    if (min_size != null) {
      my_height = (int)Math.max(my_height, min_size.getHeight());
    }
    int shifted_wanted_y = screen_size.height - my_height;
    wanted_y = Math.min(shifted_wanted_y, wanted_y);
  }
  to_configure.setSize(my_width, my_height);
  // The final clamp keeps the top-left corner on screen even when min_size exceeds the room left.
  to_configure.setLocation(Math.max(0, wanted_x), Math.max(0, wanted_y));
}


/**
 * Center one component relative to another (the parent)
 * @param parent - the component to center the child window
 *  on. If this is null, do the centering relative to the entire
 *  screen.
 * @param child - the child window or component to center on the parent
 */

public static void center(Component parent, Component child) {
  if (child == null)
    return;
  Rectangle parent_window = null;
  Toolkit kit = Toolkit.getDefaultToolkit();
  Dimension screen_size = kit.getScreenSize();
  if (parent != null) {
    parent_window = parent.getBounds();
  }
  else {
    parent_window = new Rectangle(0, 0, screen_size.width, screen_size.height);
  }
  Dimension child_size = child.getSize();

  int new_x = 0;
  int new_y = 0;
  // Centre on the parent only when the child fits inside it; otherwise centre on the whole screen.
  if (parent_window.width >= child_size.width && 
      parent_window.height >= child_size.height) {
    new_x = (parent_window.width - child_size.width) / 2;
    new_y = (parent_window.height - child_size.height) / 2;
  }
  else {
    int screen_size_width = screen_size.width;	
    int screen_size_height = screen_size.height;
    new_x = (screen_size_width - child_size.width) / 2;
    new_y = (screen_size_height - child_size.height) / 2;
  }
  // Negative offsets from a child larger than the screen are clamped to 0.
  Point centerPoint = new Point(Math.max(new_x, 0), Math.max(new_y, 0));
  if (parent != null) {
    SwingUtilities.convertPointToScreen(centerPoint, parent);
  }
  child.setLocation(centerPoint);
}


/**
 * present a yes/no question dialog, optionally with a particular icon
 * @param app_abbr the abbreviation for the application: can be null
 * @param dialog_title the title of the dialog
 * @param yes_no_message the question to be displayed
 * @param parent_comp the parent component for this component
 * @param icon the icon to show in the dialog. If null, use the standard icon.
 * @return one of JOptionPane.YES_OPTION or JOptionPane.NO_OPTION
 */
public static int presentYesNoDialog (String app_abbr, String dialog_title, String yes_no_message,
									  Component parent_comp, ImageIcon icon) {
  String title = "";
  // Produces titles like "ABBR: title". The message dialogs below omit the space, giving
  // "ABBR:title".
  if (app_abbr!= null) title = app_abbr + ": ";
  title = title + dialog_title;
	if (icon == null) {
		return JOptionPane.showConfirmDialog(parent_comp, yes_no_message,
				title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	}
	else {
		return JOptionPane.showConfirmDialog(parent_comp, yes_no_message,
				title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
	}
}

/**
 * present a message dialog with a message
 * @param app_abbr the abbreviation for the application: can be null
 * @param dialog_title the title of the dialog
 * @param message the message to be displayed
 * @param parent_comp the parent component for this dialog
 */

public static void presentMessageDialog(String app_abbr, String dialog_title, Object message, Component parent_comp) {
  String title = "";
  if (app_abbr!= null) title = app_abbr + ':';
  title = title + dialog_title;
  JOptionPane.showMessageDialog(parent_comp, message, title, JOptionPane.INFORMATION_MESSAGE, null);
}


/**
 * present a message dialog with an error icon
 * @param app_abbr the abbreviation for the application: can be null
 * @param dialog_title the title of the dialog
 * @param message the message to be displayed
 * @param parent_comp the parent component for this dialog
 */
public static void presentErrorMessageDialog(String app_abbr, String dialog_title, Object message, Component parent_comp) {
  String title = "";
  if (app_abbr!= null) title = app_abbr + ':';
  title = title + dialog_title;
  JOptionPane.showMessageDialog(parent_comp, message, title, JOptionPane.ERROR_MESSAGE, null);
}

/**
 * Make sure that a file path suffix is one of the suffixes specified.
 * If the suffix is incorrect or absent, adds the suffix to the file_path
 * specified.
 * @param file_path the file path
 * @param correct_suffixes the suffixes that would be ok
 * @param suffix_to_add the suffix to add if none of the correct_suffixes
 * are there.
 */
public static String ensureCorrectSuffix(String file_path, String[] correct_suffixes, String suffix_to_add) {
  // Comparison is case-insensitive, so "report.TXT" passes for "txt". "report.doc" becomes
  // "report.doc.txt", and "report" becomes "report.txt".
  String current_suffix = StringUtil.getSuffix(file_path, '.');
  if (current_suffix == null) {
    return file_path + '.' + suffix_to_add;
  }
  for (int i=0; i<correct_suffixes.length; i++) {
    String legal_suffix = correct_suffixes[i];
    if (StringUtil.stringEqual(legal_suffix, current_suffix, false)) {
      return file_path;
    }
  }
  // had a suffix but it was wrong
  return file_path + '.' + suffix_to_add;
}

/**
 * A general purpose check-if-overwrite-OK features, that can be used for any file.
 * <br>
 * If local_file doesn't exist, return true. Otherwise if it does exist, ask the
 * user to allow the file to be overwritten. If it should be overwritten and it
 * can be, return true.
 * @param component_abbr the abbreviation of the app
 * @param file_path the file name that may or may not exist
 * @param component the component in which this request is being made
 */
public static boolean checkIfOverwriteOK(String component_abbr, String file_path, Component component) {
  
  // A missing file returns true without asking and without checking the directory.
  File local_file = new File(file_path);
  if (local_file.exists()) {
    int answer = MiscGUI.presentYesNoDialog(component_abbr, 
    		file_path + " exists!",
    		file_path + " exists! Do you want to overwrite it?",
    		component, null);
    // Any answer but Yes, including closing the dialog, refuses. Writability is checked only after
    // the user agrees.
    if (answer != JOptionPane.YES_OPTION) {
      return false;
    }
    if (!local_file.canWrite()) {
      MiscGUI.presentMessageDialog(component_abbr, file_path + " not writable!",
          "The file '" + file_path + "' is not writable. Please try again with another file.",
          component);
      return false;
    }
  }
  return true;
}
   

/** Switch the cursor on a component to be a wait cursor.
 *  This method returns the the cursor currently in effect on the
 *  component, in case it should be restored.
 */

public static Cursor useWaitCursor (Component comp) {
	// Returned so the caller can hand it back to resetCursor.
	Cursor saved = comp.getCursor();
	comp.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
	return saved;
}

/**
 * Reset the default cursor for a particular component
 * 
 * @param saved
 * @param comp
 */
public static void resetCursor (Cursor saved, Component comp) {
	comp.setCursor(saved);
}

/**
 * Enable or disable a component, setting the matching tool tip (if non-null)
 * when its state changes.
 * @param comp
 * @param enabled
 * @param disabled_msg
 * @param enabled_msg
 */

public static void setComponentEnabled (JComponent comp, 
      boolean enabled,
      String disabled_msg,
      String enabled_msg) {
  // The tooltip changes only when the enabled state actually flips. A call that leaves the state
  // unchanged keeps the current tooltip.
  if (enabled) {
    if (!comp.isEnabled()) {
      comp.setEnabled(true);
      if (enabled_msg != null) {
        comp.setToolTipText(enabled_msg);
      }
    }
  }
  else if (comp.isEnabled()) {
    comp.setEnabled(false);
    if (disabled_msg != null) {
      comp.setToolTipText(disabled_msg);
    }
  }
}



}// class
