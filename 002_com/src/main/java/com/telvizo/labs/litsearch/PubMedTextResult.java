package com.telvizo.labs.litsearch;

/*******************************************
 * A TextResult containing the information pertaining to
 * a single PubMed URL successfully read from the Internet.
 *
 */
public interface PubMedTextResult extends SearchEntry {

}
