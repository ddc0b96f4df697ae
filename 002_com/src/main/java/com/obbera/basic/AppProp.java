package com.obbera.basic;

import com.obbera.gui.Status;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * A subclass of Properties that adds the ability to:
 * <ul>
 * <li>Prioritize and set properties based upon the application argument list,
 * then properties read in from a URL file, and finally default values.</li>
 * <li>Write the properties to the URL file on demand (i.e. saving
 * user preferences).</li>
 * </ul><p>
 * The application argument list need not be passed in. If it is not,
 * then don't call updateXXXProperty();
 */
public class AppProp extends Properties
{
  /**
   * Null when the caller passes no arguments; every update method and getParam hand this array to
   * Validate as it is.
   */
  private String[] _app_args        = null;
  /**
   * Stays null until setReadWritePath succeeds; until then readAppProp and writeAppProp return an
   * error message.
   */
  private URL      _prop_file_path;
  
  /** Constructor for classes implementing Application.
   * 
   */  
  public AppProp (String[] app_args, Properties default_props)
  {
    // Values in default_props answer getProperty lookups only when this table lacks the key; they
    // are neither copied in nor written by store().
    super (default_props);
    _app_args = app_args;  
  }
  
  /** Updates a integer application property's value to be the first of:
   * A. An application argument of the form "-name=int_value"
   * B. The value in the AppProp
   * C. The default passed in.
   * 
   * The property's value is assigned the default_val if no value found.
   * 
   * @param prop_key the property key (i.e. a symbolic reference to 
   * the property name).
   * @param default_val the default value for this property.
   * @param log_error if true then log any incorrect values found.
   * @return an int containing the final value of the property, or the default
   * if no actual property was found.
   */    
  public int updateIntegerProperty (String prop_key, int default_val,
                                    boolean log_error)
  {
    // Stays the default if the stored text is not a valid integer.
    int    val             = default_val;
    Validate.notNull(prop_key,               "AppProp.updateIntegerProperty: prop_key", false);
    
    // A stored value that fails to parse is logged, when asked, and ignored rather than ending the
    // update.
    try
    {
      val                  = getIntegerProperty (prop_key, default_val);
    }
    catch (IllegalArgumentException e)
    {
      if (log_error) Status.logln(e.getMessage());
    }
    
    // The argument is read after the stored value and given it as the fallback, so a command-line
    // value takes precedence.
    String val_as_str      = getParam (prop_key, log_error);
    val                    = Validate.parseOptionalIntParam (val_as_str, prop_key, val,
                                                             log_error);
    // Writing the result back puts it in this table, so it replaces an unparsable stored string
    // and is saved by a later writeAppProp.
    setIntegerProperty (prop_key, val);
    return val;
  }  
  
  /** Updates a float application property's value to be the first of:
   * A. An application argument of the form "-name=float_value"
   * B. The value in the AppProp
   * C. The default passed in.
   * 
   * The property's value is assigned the default_val if no value found.
   * 
   * @param prop_key the property key (i.e. a symbolic reference to 
   * the property name).
   * @param default_val the default value for this property.
   * @param log_error if true then log any incorrect values found.
   * @return a float containing the final value of the property, or the default
   * if no actual property was found.
   */    
  public float updateFloatProperty (String prop_key, float default_val,
                                    boolean log_error)
  {
    // Same order as updateIntegerProperty: default, then stored value, then command-line argument.
    float  val                 = default_val;
    
    Validate.notNull(prop_key,            "AppProp.updateFloatProperty: prop_key", false);
    
    try
    {
      val                      = getFloatProperty (prop_key, default_val);
    }
    catch (IllegalArgumentException e)
    {
      if (log_error) Status.logln(e.getMessage());
    }
    
    String val_as_str          = getParam (prop_key, log_error);
    val                        = Validate.parseOptionalFloatParam (val_as_str, prop_key, val,
                                                                   log_error);
    setFloatProperty    (prop_key, val);
    return val;
  }  
  
  /** Updates a boolean application property's value from the AppProp value
   * (or the default) and the application arguments.
   * 
   * @param prop_key the property key (i.e. a symbolic reference to 
   * the property name).
   * @param default_val the default value for this property.
   * @param log_error if true then log any incorrect values found.
   * @return a boolean containing the final value of the property, or the default
   * if no actual property was found.
   */    
  public boolean updateBooleanProperty (String prop_key, boolean default_val,
                                       boolean log_error)
  {
    // No try block is needed: getBooleanProperty never throws, and any stored text other than
    // "true", in any case, reads as false.
    boolean    val                 = getBooleanProperty (prop_key, default_val);
    
    String     val_as_str          = getParam (prop_key, log_error);
    val                            = Validate.parseOptionalBooleanParam (val_as_str, prop_key,
                                                                         val, log_error);
    setBooleanProperty  (prop_key, val);
    return val;
  }  
  
  /** Updates a string application property's value to be the first of:
   * A. An application argument of the form "-name=string_value"
   * B. The value in the AppProp
   * C. The default passed in.
   * 
   * The property's value is assigned the default_val if no value found.
   * 
   * @param prop_key the property key (i.e. a symbolic reference to 
   * the property name).
   * @param default_val the default value for this property.
   * @param log_error if true then log any incorrect values found.
   * @return the final String value of the property, or the default
   * if no value is found.
   */    
  public String updateStringProperty (String prop_key, String default_val,
                                      boolean log_error)
  {
    String val               = getStringProperty (prop_key, default_val);
    getParam (prop_key, log_error);
      
    // Reads the argument directly, with the stored value (or default) as the fallback.
    val                      = Validate.getApplicationParameter (_app_args, 
                                                                 prop_key, val,
                                                                 log_error);
    // Hashtable does not accept null values, so a null default_val with no stored value or
    // argument fails here.
    setStringProperty (prop_key, val);
    return val;
  }  
  
  /**
   * Saves a new String property as an AppProp property.<p> 
   * 
   * @param key the symbolic name of the property.
   * @param val the value of the property.
   * @return the String as it was already set for the property, otherwise,
   * null.
   */  
  public String setStringProperty (String key, String val)
  {
    Validate.notNull(key, "AppProp.setStringProperty: key", false);
    Validate.notNull(val, "AppProp.setStringProperty: val", false);
    
    // put returns the previous entry of this table only, not one from the defaults; the cast
    // assumes only Strings are stored under the key.
    return (String) put (key, val);
  }

  /**
   * Gets a String property from the AppProp properties.<p> 
   * 
   * @param key the symbolic name of the property.
   * @param default_val the default value of the property to use if 
   * the property cannot be found.
   * @return the String as it was already set for the property, otherwise,
   * the default val provided.
   */  
  public String getStringProperty (String key, String default_val)
  {
    Validate.notNull(key, "AppProp.getStringProperty: key", false);
    
    // getProperty also searches the defaults given to the constructor, and returns null if the
    // value found is not a String.
    String ret_val     = getProperty (key);
    if (ret_val == null)
    {
      ret_val          = default_val;
    }
    return ret_val;
  }
  
  public void setIntegerProperty (String key, int val)
  {
    Validate.notNull(key, "AppProp.setIntegerProperty: key", false);
    // Stored as decimal text, e.g. -5 becomes "-5", so store() can write it and getIntegerProperty
    // can parse it back.
    put (key, Integer.toString (val));
  }  
  
  /**
   * Returns default_val only when the key is absent; a present but unparsable value throws
   * IllegalArgumentException instead of falling back.
   */
  public int getIntegerProperty (String key, int default_val) throws IllegalArgumentException
  {
    Validate.notNull(key, "AppProp.getIntegerProperty: key", false);
    
    String  int_as_string           = getProperty (key);
    int     ret_val                 = default_val;
    if (int_as_string != null) 
    {
      try 
      {
         // Integer.parseInt rejects surrounding whitespace and decimals, so " 7" or "7.0" throw.
         ret_val                    = Integer.parseInt (int_as_string);
      }
      catch (NumberFormatException e)
      {
        String error                = new StringBuffer("AppProp: ").
                                          append("getIntegerProperty: The value '").
                                          append(int_as_string).append("' for key '").
                                          append(key).append("' is not a legal integer!").
                                          toString();
        throw new IllegalArgumentException (error);
      }
    }
    return ret_val;
  }  

  public void setFloatProperty (String key, float val)
  {
    Validate.notNull(key, "AppProp.setFloatProperty: key", false);
    // Float.toString may produce exponent form such as "1.0E10", which Float.parseFloat reads back
    // unchanged.
    put (key, Float.toString(val));
  }  
  
  public float getFloatProperty (String key, float default_val) throws IllegalArgumentException
  {
    Validate.notNull(key, "AppProp.getFloatProperty: key", false);
    
    String    float_as_string       = getProperty (key);
    float     ret_val               = default_val;
    if (float_as_string != null) 
    {
      try 
      {
        // Float.parseFloat accepts surrounding whitespace, "NaN" and "Infinity", so these are not
        // treated as errors.
        ret_val                     = Float.parseFloat (float_as_string);
      }
      catch (NumberFormatException e)
      {
        String error                = new StringBuffer("AppProp: ").
                                          append("getFloatProperty: The value '").
                                          append(float_as_string).append("' for key '").
                                          append(key).append("' is not a legal float!").
                                          toString();
        throw new IllegalArgumentException (error);
      }
    }
    return ret_val;
  }  

  public void setBooleanProperty (String key, boolean val)
  {
    Validate.notNull(key, "AppProp.setBooleanProperty: key", false);
    // Stores the text "true" or "false".
    put (key, (new Boolean(val)).toString());
  }  
  
  public boolean getBooleanProperty (String key, boolean default_val)
  {
    Validate.notNull(key, "AppProp.getBooleanProperty: key", false);
    
    boolean ret_val      = default_val;
    String  prop         = getProperty (key);
    if (prop != null)
    {
      // Only "true", ignoring case, yields true; any other text, including "yes" or "1", yields
      // false.
      ret_val            = Boolean.valueOf(prop).booleanValue();
    }
    return ret_val;
  }  
    
  /** Sets up the read/write path for reading and writing application 
   * properties to a URL.
   * 
   * @param prop_file_path the URL of the property file.
   * @return null if the path was set, otherwise an error message.
   */
  public String setReadWritePath (String prop_file_path)
  {    
    // On failure the previous path, if any, stays in effect; nothing is thrown, so the caller must
    // check the returned message.
    try
    {
      _prop_file_path  = new URL (prop_file_path);      
    }
    catch (MalformedURLException e)
    {
      String error   = new StringBuffer("AppProp.setReadWritePath: The prop file path ").
                           append(prop_file_path).append("is malformed!").toString();
                             
      return error;
    }
    
    return null;
  }
  
  /** Updates the app properties from the URL property file. 
   * If the URL is not found and must_exist is false, simply keeps
   * the current values.
   * 
   * @param must_exist if true, then the given property URL must be found, 
   * otherwise an error is returned.
   * @return null if the properties were successfully read, or if the
   * properties weren't found but none need to be found,
   * otherwise, an error message.
   */
  public String readAppProp (boolean must_exist)
  {
    String error          = null;
    Properties ff_props   = null;    

    if (_prop_file_path == null)
    {
      error               = "AppProp.readAppProp: Attempting to read application properties "+
                            "before AppProp.setReadWritePath() has been called.";
      return error;
    }
        
    InputStream in     = null;
    try
    {
      in               = _prop_file_path.openStream();      
      // load() adds to and overwrites the current entries; keys absent from the file keep their
      // current values.
      load (in);
      in.close();
    }
    catch (FileNotFoundException e)
    {
      try { if (in != null) in.close(); }
      catch (IOException e1) { }
      
      // This handler must come before the IOException one because FileNotFoundException is a
      // subclass of it; a missing file is an error only if must_exist.
      if (must_exist)
      {
        error          = new StringBuffer("We couldn't load '").
                           append(_prop_file_path.toString()).append("'.").toString();
      }
    }
    catch (IOException e)
    {
      try { if (in != null) in.close(); }
      catch (IOException e1) { }
      
      // Any other read error is reported even when must_exist is false.
      error            = new StringBuffer("We couldn't load '").
                           append(_prop_file_path.toString()).append("'.").toString();
    }    
    
    return error;
  }
  
  /**
   * Saves this table's entries, not the constructor's defaults, to the URL, with
   * file_header_comment as a comment line when it is not null. Returns null on success, otherwise
   * an error message; nothing is thrown.
   */
  public String writeAppProp (String file_header_comment)
  {
    if (_prop_file_path == null)
    {
      String error      = "AppProp.writeAppProp: Attempting to write application properties "+
                          "before AppProp.setReadWritePath() has been called.";
      return error;
    }
    
    OutputStream out   = null;
    try
    {
      out              = URLUtils.getOutputStreamFromURLThrowingException (_prop_file_path);
      store (out, file_header_comment);
      out.close();
    }
    catch (IOException e)
    {
      // Closes the stream if it was opened before the failure; a failure on close is ignored so
      // the first error is the one reported.
      try { if (out != null) out.close(); }
      catch (IOException e1) { }
      
      String error     = new StringBuffer("We couldn't write the application properties file ").
                           append(_prop_file_path).
                           append(". Error:").append(e.getMessage()).toString();
      return error;
    }

    return null;
  }  
      
  /** Looks for a command line parameter with the given name.  If the command
   * line parameter is found, then a String representing its value is returned.
   *
   * If the parameter is not found, then null is returned and the default value
   * is unmodified.
   *
   * If 'log_error' then substantive errors encountered while looking for the default,
   * such as not being the proper type of a string will be logged.
   *
   * @param param_name the name of the parameter to look for.
   * @param log_error if true then log errors encountered if the parameter value
   * is not a String, ignore it, and use the default value instead.
   * @return a String representing the value of the parameter, or null if it
   * was not found.
   */
  public String getParam (String param_name, boolean log_error)
  {
    // Null fallback, so the result is null when no such argument is present and callers apply
    // their own fallback.
    String parameter_value          = Validate.getApplicationParameter (_app_args, param_name, null,
                                                                        log_error);

    return parameter_value;
  }
}
