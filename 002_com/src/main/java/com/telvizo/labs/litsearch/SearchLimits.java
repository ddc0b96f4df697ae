package com.telvizo.labs.litsearch;

import com.obbera.basic.AppProp;

import org.w3c.dom.Document;

/**
 * This interface is for sharing config access to application search constraints.
 * It specifies search configuration considerations, including the number of
 * queries that should be allowed in a search session, the maximum number of matches
 * and the limits of the data sources employed.
 */
public interface SearchLimits {

    /**
     * Sets this object's configuration to handle no limit searching.
     * @param settings The settings to assign this object's values. Must be nonnull.
     */
    public void setNoLimitSearching(AppProp settings);


    /*************************
     * Gets whether no limit searching is in effect.
     * @return True if it is, false if not.
     */
    public boolean isNoLimitSearching();


    /*****************************
     * This method associates the given bot with the given Internet search engine name,
     * making it possible to determine how many matches are allowed for a given bot.
     *
     * @param bot    The search bot to associate with this object.
     * @param engineName The internet engine name the given bot associates with.
     */
    public void associateBotWithName(LSBot bot, String engineName);


    /*****************************
     * Returns the number of items matched per search allowed in this implementation for the given
     * LSBot.
     * @param bot The bot to ask. See associateBotWithName.
     * @return The number of matches per search allowed for the bot.
     */
    public int getDocLimit(LSBot bot);


    /**
     *
     * @param bot The bot for whose data source the delay is computed.
     * @param context The opaque handoff object the given bot will need
     *  to analyze delay capacity. May be null.
     * @return The delay mandated for the given bot.
     */
    public int getDelay(LSBot bot, Object context);



    /**
     * Sets the limits of the data
     * source as indicated in the settings provided.
     * @param litSearchPrefs The preferences document to set values from. Must be nonnull.
     */
    public void setPowerUseSearching(Document litSearchPrefs);


    /*******************************
     * Gets whether power use searching is in effect.
     * @return True if it is, otherwise false.
     */
    public boolean isPowerUseSearching();


    /**
     * @return The max number of queries allowed in a user session.
     */
    public int getQueryLimit();


    /*****************************
     * Gets the default maximum number of items matched per search allowed in this instance.
     *
     * @return The default max
     */
    public Integer getDefaultMaxEngineMatches();

    /**
     *
     * @return The default max
     */
    public Integer getDefaultMaxEngineMatchesMax();

    /********************************
     * Sets the maximum number of items matched per search allowed in this instance.
     * @param litSearchPrefs The preferences set to be used for recording any changes.
     */
    public void setMaxEngineMatches(Document litSearchPrefs);


    /**********************************
     * Resets this max number of engine matches to the default value generally for the
     * purpose of recovering from an error and records it into the given doc.
     * @param litSearchDoc The preferences set to update.
     * @return The set max engine match value.
     */
    public int setRecoverMaxEngineMatches(Document litSearchDoc);

}
