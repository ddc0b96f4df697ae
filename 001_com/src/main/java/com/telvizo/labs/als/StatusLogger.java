/*
 * Status line that writes each status message to the services logger at info level.
 */
package com.telvizo.labs.als;

import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.lsiutils.gui.StatusLine;

class StatusLogger
    implements StatusLine
{

    StatusLogger(AgilentLiteratureSearch agilentliteraturesearch)
    {
        search = agilentliteraturesearch;
    }

    @Override
    public final void setStatus(String s)
    {
        LitSearchServices.INSTANCE.getLogger().info(s);
    }

    final AgilentLiteratureSearch search;
}
