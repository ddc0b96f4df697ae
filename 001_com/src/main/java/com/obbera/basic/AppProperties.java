package com.obbera.basic;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/** Represents a class that allows an application to set properties through
 * command line parameters or through a program property/configuration file,
 * or both. */
public class AppProperties extends Properties {

  /** The command line arguments. */
  private String []args = null;

  /** The prop file path. */
  private URL url;

  /**
   * Defaults are only consulted by getProperty, so put and the option setters write to this table
   * and never change defaultProps.
   */
  public AppProperties(String [] argv, Properties defaultProps) {
    super(defaultProps);
    args = argv;
  }

  /**
   * Precedence is command-line value, then stored property, then defaultVal. The result is written
   * back, so later getProperty calls see "true" or "false".
   */
  public final boolean getBooleanOption(String name, boolean defaultVal,
  boolean log) {
    boolean defaultPropValue = getBooleanProperty(name, defaultVal);
    String val = getArgValue(name, log);
    // A missing argument gives null and keeps defaultPropValue silently. A value other than
    // exactly "true" or "false" also keeps it, with logging when log is true.
    boolean value = Args.getBooleanValue(val, name, defaultPropValue, log);
    setBooleanProperty(name, value);
    return value;
  }

  public final String getStringOption(String name, String defaultVal,
  boolean log) {
    // Precedence is command-line value, then stored property, then defaultVal. The chosen value is
    // stored back.
    String defaultPropValue = getStringProperty(name, defaultVal);
    String val = getArgValue(name, log);
    String value = Args.getArgValue(args, name, defaultPropValue, log);
    setStringProperty(name, value);
    return value;
  }

  public final String setStringProperty(String key, String value) {
    Args.checkNotNull(key, "AppProp.setStringProperty: key", false);
    Args.checkNotNull(value, "AppProp.setStringProperty: val", false);
    return (String)put(key, value);
  }

  public final String getStringProperty(String key, String defaultValue) {
    Args.checkNotNull(key, "AppProp.getStringProperty: key", false);
    String s = getProperty(key);
    if (s == null)
      s = defaultValue;
    return s;
  }

  public final void setBooleanProperty(String key, boolean value) {
    Args.checkNotNull(key, "AppProp.setBooleanProperty: key", false);
    // Stored as the text "true" or "false" so getBooleanProperty and file loading read it back the
    // same way.
    put(key, (new Boolean(value)).toString());
  }

  public final boolean getBooleanProperty(String key, boolean defaultValue) {
    Args.checkNotNull(key, "AppProp.getBooleanProperty: key", false);
    boolean b = defaultValue;
    String s = getProperty(key);
    // Boolean.valueOf ignores case, and any text other than "true" yields false, not the default.
    if (s != null)
      b = Boolean.valueOf(s).booleanValue();
    return b;
  }

  /** Sets the path of the file this application will read and write
    * application properties to.
   * @return Null if there wasn't an error, or a description of any errors that
   * occurred. */
  public final String setReadWritePath(String propFilePath) {
    try {
      // The argument must be a URL with a protocol, such as "file:/...". A bare path throws
      // MalformedURLException, and url keeps its previous value.
      url = new URL(propFilePath);
      return null;
    } catch (MalformedURLException e) {
      return "AppProp.setReadWritePath: The prop file path " + propFilePath +
      "is malformed!";
    }
  }

  /** Reads application properties from the settings file.
   * @return Null if the application properties are successfully read, or an
   * error message. A missing file is only reported when logging is true. */
  public final String readAppProp(boolean logging) {
    String messg = null;
    InputStream in = null;

    if (url == null)
      return "AppProp.readAppProp: Attempting to read application properties" +
             " before AppProp.setReadWritePath() has been called.";

    try {
      in = url.openStream();
      // load adds to the existing entries, replacing only the keys present in the file.
      load(in);
      in.close();
    } catch (FileNotFoundException e) {
      try {
        if (in != null)
          in.close();
      } catch (IOException e2) {}
      // A missing file is normal on first run, so it is only reported when logging. Other I/O
      // errors are always reported.
      if (logging)
        messg = "We couldn't load '" + url.toString() + "'.";
    } catch (IOException e) {
      try {
        if (in != null)
          in.close();
      } catch (IOException e2) {}
      messg = "We couldn't load '" + url.toString() + "'.";
    }
    return messg;
  }

  /** Gets the command line argument that follows the specified option.
   * @param knownOptionName The option exactly as it appears in the arguments.
   * @param logging Indicates if messages can be logged if an error occurs.
   * @return The value specified for the command line option or null if
   * that option or its value was not found. */
  public final String getArgValue(String knownOptionName, boolean logging) {
    return Args.getArgValue(args, knownOptionName, null, logging);
  }
}
