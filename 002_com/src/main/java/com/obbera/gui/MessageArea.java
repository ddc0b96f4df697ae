package com.obbera.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Frame that shows appended text and pops itself up on new text, unless the user has hidden it.
 */
public class MessageArea extends JFrame
{
    // the TextArea that displays the text
    private TextArea _message_area = null;

    // hack to allow us to place the window near the bottom right hand
    // corner of its parent component the first time it is shown
    private boolean _first_time = true;

    // set by setVisible; keeps the message area from popping up on new text
    // after it has been hidden
    private boolean _show = true;

    // the parent component used by the first time hack
    private Component _comp;

    // the hide button
    private JButton _hide_button = null;

    ////
    // Public Methods
    ////

    public MessageArea(int rows, int columns, String ma_name, Component comp)
    {
        super(ma_name);
        _message_area = new TextArea(rows, columns);
        _message_area.setEditable(false);

        _hide_button = new JButton("Hide");
        // Hide goes through setVisible(false), which also stops new text from reopening the
        // window.
        _hide_button.addActionListener(new HideAction());

        Container c = getContentPane();
        c.add(BorderLayout.CENTER, _message_area);
        JPanel np = new JPanel();
        np.add(_hide_button);
        c.add(BorderLayout.SOUTH, np);

        addWindowListener(new MyWindowAdapter(this));

        // hack to allow us to place the window near the bottom right hand
        // corner of its parent component
        _comp = comp;
    }

    public void resizeMessageArea(int rows, int columns)
    {
        // resize the text area
        _message_area.setRows(rows);
        _message_area.setColumns(columns);

        // the results are not used
        _message_area.getBounds();
        _message_area.getPreferredSize();

        // resize the frame to its new preferred size
        setSize(getPreferredSize());
        validate();
    }

    public void deactivateHideButton()
    {
        _hide_button.setEnabled(false);
    }

    public void activateHideButton()
    {
        _hide_button.setEnabled(true);
    }

    public void setHideButtonLabel(String label)
    {
        _hide_button.setText(label);
        _hide_button.invalidate(); // forces validate to do its thing!
        _hide_button.validate();
        _hide_button.repaint();
    }

    public void addTextln(String text)
    {
        // The newline is appended here, so text should not end with one.
        _message_area.append(text + "\n");
        makeVisibleWhenNecessary();
    }

    public void addText(String text)
    {
        _message_area.append(text);
        makeVisibleWhenNecessary();
    }

    ////
    // Private Methods
    ////

    private void makeVisibleWhenNecessary()
    {
        // _show is false after Hide or close, so text keeps accumulating without reopening the
        // window.
        if (_show && !this.isShowing())
        {
            // Makes the frame displayable before its preferred size is taken.
            this.addNotify();
            this.setSize(this.getPreferredSize().width,
                this.getPreferredSize().height);
            // Goes through the overridden setVisible, so the first show is positioned.
            this.setVisible(true);
        }
    }

    ////
    // Inner Classes
    ////

    private class HideAction implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            MessageArea.this.setVisible(false);
        }
    }

    ////
    // Override Methods
    ////

    public void setVisible(boolean show)
    {
        if (show)
        {
            // on the first show, place the window relative to the parent
            // component
            if (_first_time && _comp != null)
            {
                // Example: parent at (100,50) sized 800x600 places the window at (890,640).
                Dimension frame_size = _comp.getSize();
                Point frame_loc = _comp.getLocation();

                // put the top left corner of the window just inside the
                // bottom right hand corner of the parent component
                int x = frame_loc.x + frame_size.width - 10;
                int y = frame_loc.y + frame_size.height - 10;

                // Only moves the window; it keeps its current size.
                setBounds(x, y, getSize().width, getSize().height);

                // Later shows keep wherever the window was left.
                _first_time = false;
            }

            // Showing again re-enables popping up on new text.
            _show = true;
            super.setVisible(true);
        }
        else
        {
            _show = false;
            super.setVisible(false);
        }
    }

    private static class MyWindowAdapter extends WindowAdapter {
        final MessageArea area;
        MyWindowAdapter(MessageArea area) {
            this.area = area;
        }
        
        public void windowClosing(WindowEvent event) {
            // Closing hides the window the same way as Hide, so _show is cleared.
            area.setVisible(false);
        }
    }

}
