/*
 * Shows the URL of the hyperlink under the pointer as the results panel's search title, and clears
 * that title when the pointer leaves. Activation events are ignored.
 */
package com.telvizo.labs.litsearch.impl;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkHoverListener implements HyperlinkListener {
    final QueryResultsPanel owner;

    HyperlinkHoverListener(QueryResultsPanel owner) {
        this.owner = owner;
    }

    public final void hyperlinkUpdate(HyperlinkEvent evt) {
        if (evt.getEventType() == HyperlinkEvent.EventType.ENTERED) {
            final URL url = evt.getURL();
            // HyperlinkEvent.getURL can return null, for example for an href that cannot form a
            // URL. In that case the title is left as it was.
            if (url != null) {
                QueryResultsPanel.setSearchTitle(owner, url.toString());
            }
        }
        else if (evt.getEventType() == HyperlinkEvent.EventType.EXITED) {
            QueryResultsPanel.setSearchTitle(owner, null);
        }
    }
}
