/*
 * Static helpers that build Swing dialogs: two file-chooser wrappers that show a JFileChooser and
 * return the chosen path or paths, and builders for input dialogs made of a description label, an
 * input component, a row of action buttons and a Cancel button. createInputDialog wraps its single
 * button name and listener into one-element arrays and passes them to createGeneralInputDialog.
 * That method stacks everything in one GridBag column, wires Cancel to send a window-closing event
 * to the dialog, and hands the dialog to WindowManager.prepareWindow before returning it.
 */
package com.obbera.gui;

import com.obbera.basic.URLUtils;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class Dialogs
{
    
    //
    // Public Class Methods
    //

    public static String presentFileChooserDialog(Component parent_window,
        String choose_dir,
        int selection_mode,
        String title,
        String approve_button_text,
        String approve_button_tooltip_text,
        String[] labels,
        FileFilter ff)
    {
        // Stays null when the user cancels or closes the chooser instead of approving.
        String ret_val = null;

        // make the file chooser
        JFileChooser jfc = new JFileChooser(choose_dir);
        jfc.setFileSelectionMode(selection_mode);
        jfc.setDialogTitle(title);
        if (ff != null) {
            jfc.setFileFilter(ff);
        }
        jfc.setApproveButtonText(approve_button_text);
        jfc.setApproveButtonToolTipText(approve_button_tooltip_text);

        // Labels appear stacked in an accessory panel beside the file list; the glue before and
        // after centres them vertically.
        if (labels != null)
        {
            JPanel jp = new JPanel();
            jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));

            jp.add(Box.createVerticalGlue());
            for (int i = 0; i < labels.length; i++) {
                jp.add(new JLabel(labels[i]));
            }
            jp.add(Box.createVerticalGlue());

            jfc.setAccessory(jp);
        }

        // display it
        if (jfc.showDialog(parent_window, approve_button_text) ==
            JFileChooser.APPROVE_OPTION)
        {
            // get the results
            ret_val = jfc.getSelectedFile().getPath();
        }

        return ret_val;
    }

    // multi-selection variant; returns the selected paths (or local URLs) as a List
    public static List presentFileChooserDialog(Component parent_window,
        String choose_dir,
        int selection_mode,
        String title,
        String approve_button_text,
        String approve_button_tooltip_text,
        String[] labels,
        FileFilter ff,
        boolean convert_to_urls)
    {
        // The list is returned empty, never null, when the chooser is not approved.
        List ret_val = new ArrayList();

        // make the file chooser
        JFileChooser jfc = new JFileChooser(choose_dir);
        // Needed so getSelectedFiles returns every file the user picked rather than only one.
        jfc.setMultiSelectionEnabled(true);
        jfc.setFileSelectionMode(selection_mode);
        jfc.setDialogTitle(title);
        if (ff != null) {
            jfc.setFileFilter(ff);
        }
        jfc.setApproveButtonText(approve_button_text);
        jfc.setApproveButtonToolTipText(approve_button_tooltip_text);

        if (labels != null)
        {
            JPanel jp = new JPanel();
            jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));

            jp.add(Box.createVerticalGlue());
            for (int i = 0; i < labels.length; i++) {
                jp.add(new JLabel(labels[i]));
            }
            jp.add(Box.createVerticalGlue());

            jfc.setAccessory(jp);
        }

        // display it
        if (jfc.showDialog(parent_window, approve_button_text) ==
            JFileChooser.APPROVE_OPTION)
        {
            // get the results
            File[] selected_files = jfc.getSelectedFiles();

            for (int i = 0; i < selected_files.length; i++) {
                String file = selected_files[i].getPath();

                // With convert_to_urls each path is passed through URLUtils.fileToLocalURL;
                // otherwise the plain file path is kept.
                if (convert_to_urls) {
                    file = URLUtils.fileToLocalURL(file);
                }

                ret_val.add(file);
            }
        }

        return ret_val;
    }

    public static JDialog createInputDialog(String op_description,
        String dialog_title,
        String op_button_name,
        ActionListener op_button_func,
        Component input_item,
        Frame parent,
        boolean modal)
    {
        String[] op_button_names = (String[])null;
        ActionListener[] op_button_funcs = (ActionListener[])null;

        // One-element arrays let the single button reuse the general builder.
        op_button_names = new String[1];
        op_button_names[0] = op_button_name;
        op_button_funcs = new ActionListener[1];
        op_button_funcs[0] = op_button_func;

        return createGeneralInputDialog(op_description,
            dialog_title,
            op_button_names,
            op_button_funcs,
            input_item,
            parent,
            modal);
    }

    public static JDialog createGeneralInputDialog(String op_description,
        String dialog_title,
        String[] op_butt_names,
        ActionListener[] op_butt_funcs,
        Component input_item,
        Frame parent,
        boolean modal)
    {
        // A null array is replaced by one of nulls matching the other's length; for example, three
        // names and null listeners give three buttons that have no action attached.
        if (op_butt_names == null) {
            if (op_butt_funcs != null) {
                op_butt_names = new String[op_butt_funcs.length];
            }
        } else if (op_butt_funcs == null) {
            op_butt_funcs = new ActionListener[op_butt_names.length];
        }

        // Each button name must pair with exactly one listener; mismatched lengths are rejected
        // with IllegalArgumentException.
        if (op_butt_names.length != op_butt_funcs.length) {
            String error=
                "Dialogs.createGeneralInputDialog: The op_butt_names and " +
                "op_butt_funcs are not the same length!";
            throw new IllegalArgumentException(error);
        }

        // A null title becomes an empty string before it reaches the JDialog constructor.
        if (dialog_title == null) {
            dialog_title = "";
        }

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        // REMAINDER puts every added component on its own row, and HORIZONTAL fill stretches each
        // row to the panel width.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        JPanel input_panel = new JPanel();
        input_panel.setLayout(gbl);

        if (op_description != null) {
            JLabel label=new JLabel(op_description);
            input_panel.add(label, gbc);
        }

        if (input_item != null)
        {
            // Horizontal weight is raised only while adding the input item and reset afterwards,
            // so the button row is added with zero weight.
            gbc.weightx = 1.0;
            input_panel.add(input_item, gbc);
            gbc.weightx = 0.0;
        }

        // The button row is centred, unlike the label and input item, which are anchored to the
        // left.
        gbc.anchor = GridBagConstraints.CENTER;
        JPanel buttons = new JPanel();
        buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
        for (int i = 0; i < op_butt_names.length; i++) {
            String op_butt_name = op_butt_names[i];
            ActionListener op_butt_func = op_butt_funcs[i];

            // A null name gives a button with an empty label; a null listener gives a button that
            // does nothing when pressed.
            if (op_butt_name == null) {
                op_butt_name = "";
            }
            JButton op_butt=new JButton(op_butt_name);
            if (op_butt_func != null) {
                op_butt.addActionListener(op_butt_func);
            }
            buttons.add(op_butt);
            // A 5-pixel strut follows every action button, separating it from the next one and
            // from Cancel.
            buttons.add(Box.createHorizontalStrut(5));
        }
        // Cancel is always added last, after all caller-supplied buttons.
        JButton cancel_butt=new JButton("Cancel");
        buttons.add(cancel_butt);

        input_panel.add(buttons, gbc);

        JDialog jd = new JDialog(parent, dialog_title, modal);
        jd.setContentPane(input_panel);

        // Cancel dispatches a WINDOW_CLOSING event to the dialog, so it goes through the same
        // handling as the window's own close control.
        cancel_butt.addActionListener(new DialogsCancelButtonAction(jd));

        WindowManager.prepareWindow(parent, jd, true);

        return jd;
    }
}
