/*
 * Popup-menu action that removes one sentence, keyed by its URL, from the sentence window's source
 * info, then repopulates the window and notifies its listeners. SentenceMouseListener captures the
 * sentence and URL when it builds the menu.
 */
package com.telvizo.labs.quattrolite.gui;

import com.telvizo.labs.lsiutils.MiscUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteSentenceAction extends AbstractAction
{
    private static final long serialVersionUID = 5969786019392284275L;

    private String url;
    private String sentence;
    final SentenceMouseListener mouseListener;

    //------------------------------------------------------------
    public DeleteSentenceAction(SentenceMouseListener owner, String s, String u)
    //------------------------------------------------------------
    {
        super("Delete Sentence");
        mouseListener = owner;
        sentence = s;
        url = u;
    } // end constructor

    //------------------------------------------------------------
    public final void actionPerformed(ActionEvent ae)
    //------------------------------------------------------------
    {
        // A click off any sentence can leave either value null, and then there is nothing to
        // remove.
        if (url == null || sentence == null) return;
        boolean removedIt = SentenceWindow.getSourceInfo(mouseListener.panel).removeSentence(url,sentence,true);
        if (removedIt)
        {
            // The window is rebuilt from the updated source info before listeners are told which
            // url and sentence were removed.
            SentenceWindow.populate(mouseListener.panel, SentenceWindow.getSourceInfo(mouseListener.panel));
            SentenceWindow.notifyListeners(mouseListener.panel, url, sentence);
        }
        else
        {
            // When nothing was removed, the window and the listeners are left untouched and only a
            // log entry is written.
            MiscUtils.errorLog("Warning: Excepted to remove sentence '" + sentence + "' with url key '" + url + " from a TSI, but it wasn't found.");
        }
    }
} // end inner class DeleteSentenceAction
