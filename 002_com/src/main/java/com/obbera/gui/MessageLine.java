/*
 * Read-only text field for short-lived messages that clear themselves after a delay. Every
 * constructor calls constructorSupport, and every non-empty setText stamps the current time on a
 * per-line MessageRemover thread, starting it if it is not running. The thread wakes once per
 * removal interval (10 seconds by default) and blanks the text once a stamped message is at least
 * that old. setRemovalTime changes the interval, or with zero or less switches the remover off.
 */
package com.obbera.gui;

import com.obbera.basic.StringUtils;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class MessageLine extends JTextField
{
    /**
     * Set only after the JTextField constructor returns, so a setText reached during super(...)
     * finds it null; constructorSupport then clocks any initial text.
     */
    private MessageRemover _msg_remover = new MessageRemover(this);
        
    public MessageLine()
    {
        super();
        
        constructorSupport();
    }

    public MessageLine(int cols)
    {
        super(cols);
        
        constructorSupport();
    }
    
    public MessageLine(String text)
    {
        super(text);
        
        constructorSupport();
    }

    public MessageLine(String text, int cols)
    {
        super(text, cols);

        constructorSupport();        
    }

    public MessageLine(Document doc, String text, int cols)
    {
        super(doc, text, cols);

        constructorSupport();
    }

    public void setText(String string)
    {
        super.setText(string);
        
        // Locks the line before the remover's own monitor is taken, the same order the remover
        // uses, so the two threads cannot deadlock. Empty text is not clocked, so the remover's
        // own setText("") does not restart the countdown.
        synchronized(this)
        {
            // start counting when something new has been written in it
            if(_msg_remover != null && !StringUtils.isZeroLength(string))
                _msg_remover.clockTextWhenNecessary();
        }
    }

    /**
     * A finished thread cannot be started again, so a positive time after the remover has stopped
     * replaces it with a fresh one before the interval is set.
     */
    public void setRemovalTime(int seconds)
    {
        if(seconds > 0 && _msg_remover.getState() == Thread.State.TERMINATED)
            _msg_remover = new MessageRemover(this);
        _msg_remover.setRemovalTime(seconds);
    }

    protected void constructorSupport()
    {
        // A null background makes the field show its parent's background.
        setBackground(null);
        setEditable(false);
        
        if(!StringUtils.isZeroLength(getText()))
            _msg_remover.clockTextWhenNecessary();
    }
    
    /**
     * One background thread per line at a time; start is only called when it is not alive.
     */
    private static class MessageRemover extends Thread
    {
        /**
         * Condition of the run loop; clearing it lets the thread end after its current sleep.
         */
        private boolean _turned_on;
        /**
         * Zero means no message is waiting to be removed.
         */
        private long _message_line_timestamp; //measured in milliseconds        
        private int _remove_check_interval; //measured in seconds
        final MessageLine message_line;
        
        MessageRemover(MessageLine line)
        {
            message_line = line;
            _turned_on = true;
            _message_line_timestamp = 0;
            _remove_check_interval = 10;
        }
        
        public void clockTextWhenNecessary()
        {
            // Each new message resets the timestamp, pushing back removal of whatever is showing.
            if (_turned_on) {                
                //reset timestamp
                setTimeStamp(System.currentTimeMillis());
                
                //turn the on switch when necessary
                startYourselfWhenNecessary();
            }
        }
 
        public synchronized void setRemovalTime(int seconds)
        {
            // Zero or a negative value switches the remover off; a positive one switches it on and
            // sets the interval in seconds.
            if(seconds <= 0)
                stopYourselfWhenNecessary();
            else
            {
                forceStartYourself();
                setCheckInterval(seconds);
            }
        }
 
        private synchronized void setCheckInterval(int seconds)
        {
            _remove_check_interval = seconds;
        }

        private synchronized void forceStartYourself()
        {
            _turned_on = true;
            startYourselfWhenNecessary();            
        }

        private synchronized void stopYourselfWhenNecessary()
        {
            _turned_on = false;
        }

        private synchronized void setTimeStamp(long val)
        {
            _message_line_timestamp = val;
        }
        
        private synchronized void startYourselfWhenNecessary()
        {
            // isAlive keeps start from being called on a thread that is already running.
            if(!isAlive() && _turned_on)
                start();
        }
        
        public void run()
        {
            // run at low priority
            setPriority(MIN_PRIORITY);
            
            boolean active = true;
            
            while(_turned_on)
            {
                try
                {
                    // The whole interval is slept before checking, so a message lives between one
                    // and two intervals: with 10 seconds and a message stamped 3 seconds after a
                    // wake, the next wake finds it 7 seconds old and keeps it, and the one after
                    // removes it.
                    sleep(_remove_check_interval*1000);
                    
                    long timestamp = System.currentTimeMillis();                
                    synchronized(message_line)
                    {
                        synchronized(this)
                        {
                            if(_message_line_timestamp != 0 &&
                                timestamp >= _message_line_timestamp+(_remove_check_interval*1000))
                            {
                                // The stamp is cleared first so later wakes leave the empty field
                                // alone until new text arrives.
                                _message_line_timestamp = 0;
                                message_line.setText("");
                            }
                        }
                    }
                }
                catch(InterruptedException e) { }
            }
        }        
    }
}
