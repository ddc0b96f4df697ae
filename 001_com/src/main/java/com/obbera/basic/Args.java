package com.obbera.basic;

import com.obbera.gui.StatusLog;

public class Args {
  /** Gets the argument that follows the specified option.
   * @return The value for the specified parameter or the default value if
   * the value wasn't specified. */
  public static final String getArgValue(String [] args, String optionName,
  String defaultValue, boolean logging) {
    // Only the first occurrence counts. The element right after it is taken as the value even if
    // it looks like another option. With args {"-port", "80"}, "-port" gives "80". A null args
    // array gives defaultValue.
    String value = defaultValue;

    if (args != null) {
      for (int i = 0; i < args.length; i ++) {
        if (args[i].equals(optionName)) {
          i ++;
          // The option was the last element, so there is no value and the default is returned.
          if (i >= args.length) {
            if (logging) {
              StatusLog.log("No value was specified for the parameter '" +
                             optionName);
              StatusLog.log("The parameter will be ignored.");
            }
            return value;
          }
          value = args[i];
          return value;
        }
      }
    }
    return value;
  }

  /** Parses the 'true' or 'false' value for the specified parameter.
   * @param optionName The parameter specified for the value.  This is only used
   * for error logging messages.
   * @param defaultValue Specifies the value of the parameter if an error
   * occurs. */
  public static final boolean parseBooleanArg(String arg, String optionName,
  boolean defaultValue, boolean logging) {
    boolean value = defaultValue;

    if (arg != null) {
      // Matching is exact and case-sensitive, so "TRUE" is rejected and the default kept.
      if (arg.equals("true")) {
        value = true;
      } else if (arg.equals("false")) {
        value = false;
      } else if (logging) {
        StatusLog.log("Incorrect boolean value, '" + arg + "', specified " +
                      "for the '" + optionName + "' parameter.");
        StatusLog.log("The parameter will be ignored.");
      }
    } else if (logging) {
      StatusLog.log("No boolean value was specified for the '" + optionName +
                     "' parameter.");
      StatusLog.log("The parameter will be ignored.");
    }
    return value;
  }

  /** Interprets the parameter value as a boolean value.
   * @param value The parameter value.
   * @param optionName The parameter specified for the value.  This is only used
   * for error logging messages.
   * @param defaultValue Specifies the value of the parameter if an error
   * occurs. */
  public static final boolean getBooleanValue(String value, String optionName,
  boolean defaultValue, boolean log) {
    boolean b = defaultValue;
    // Unlike parseBooleanArg, a null value returns the default without logging.
    if (value != null)
      b = Args.parseBooleanArg(value, optionName, defaultValue, log);
    return b;
  }

  /** Ensures that the passed in value is true.
    * @param fieldName Only used for specifying this field in a message.
    * @param log Indicates if messages can be logged either if an error
    * occurs or for log messages.
    * @throws IllegalArgumentException if cond is false.*/
  public static final void checkArgument(boolean cond, String fieldName,
  boolean log) {
    if (!cond) {
      String messg = "Found the argument '" + fieldName + "' to be false.";
      // The log flag only controls StatusLog. The exception is thrown either way.
      if (log) StatusLog.log(messg);
      throw new IllegalArgumentException(messg);
    }
  }

  /** Ensures that the passed in condition is true.
    * @param log Indicates if messages can be logged either if an error
    * occurs or for log messages.
    * @param msg The exception message for the error display.
    * @throws IllegalArgumentException if cond is false.*/
  public static final void checkCondition(boolean cond, String msg,
  boolean log) {
    if (!cond) {
      if (log) StatusLog.log(msg);
      throw new IllegalArgumentException(msg);
    }
  }

  /** Ensures that the passed in value isn't null.
    * @param fieldName Only used for specifying this field in a message.
    * @param log Indicates if messages can be logged either if an error
    * occurs or for log messages.
    * @throws IllegalArgumentException if null==v.*/
  public static final void checkNotNull(Object v, String fieldName,
  boolean log) {
    if (null == v) {
      String messg = "Found the object '" + fieldName + "' to be null.";
      if (log) StatusLog.log(messg);
      throw new IllegalArgumentException(messg);
    }
  }
}
