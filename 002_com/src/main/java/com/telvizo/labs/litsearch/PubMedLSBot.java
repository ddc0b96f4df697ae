package com.telvizo.labs.litsearch;

/******************************************************************
 * This interface defines the information that will enable a class to access
 * the PubMed site of articles on the Internet,
 * get significant biological information from it, and temporarily
 * store elements renderable.
 *
 */
public interface PubMedLSBot extends LSBot {

}
