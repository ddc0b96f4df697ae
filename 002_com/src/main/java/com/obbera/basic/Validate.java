package com.obbera.basic;

import com.obbera.gui.Status;

/**
 * Static helpers for reading command-line parameters and checking method arguments. The parsers
 * report bad text by returning the fallback value and write to Status only when log_error is true.
 * The not* checks always throw IllegalArgumentException when they fail.
 */
public class Validate {

  /**
   * Retrieve a parameter value from an application's command line. Parameters always follow
   * the form: param-name value. Both names and values for parameters are case-sensitive.
   * 
   * @param args the application's command-line arguments
   * @param param_name the name of the desired parameter
   * @param default_value the value to return if the parameter is not present
   * @param log_error true -> log an error message if the parameter has incorrect syntax
   * @return the parameter's value
   */
  public static String
  getApplicationParameter(
    String[] args,
    String param_name,
    String default_value,
    boolean log_error)
  {
    // The default comes back when args is null, when param_name is absent, or when it is the last
    // token with nothing after it.
    String return_value = default_value;
    if (args != null) {
      for (int index = 0; index < args.length; ++index) {
        // Every token is tested, including values of other parameters, and the match is exact and
        // case-sensitive. Example: searching {"-a", "-b", "7"} for "-b" returns "7".
        if (args[index].equals(param_name)) {
          
          // Step past the name to its value: {"-port", "80"} finds the name at 0 and returns
          // args[1], "80".
          index += 1;
          if (index >= args.length) {

            if (log_error) {
              Status.logln("No value was specified for the " +
                "parameter '" + param_name);
              Status.logln("The parameter will be ignored.");
            }
          }
          else {
            return_value = args[index];
          }
        
          // Stop at the first match even when its value is missing, so a repeated name later in
          // args is never read.
          break;
        }
      }
    }
    return return_value;
  }

  /**
   * Convert a string into an integer and ensure that it is between the two given limits
   * @param param_as_string the string value to convert to an integer
   * @param low_limit      the lowest acceptable value
   * @param high_limit     the highest acceptabled value
   * @param param_name     a name for the parameter that is printed in error messages
   * @param error_value the value returned if the incoming string is invalid.
   * @param log_error true -> log an error message if the parameter has incorrect syntax
   * @return the integer value of param_as_string. If the value is bad, error_value is returned
   * @see #getApplicationParameter
   */
  public static int
  parseIntParamInRange(
    String param_as_string,
    int low_limit,
    int high_limit,
    String param_name,
    int error_value,
    boolean log_error)
  {
    // Null, unparsable and out-of-range input all return error_value, which is itself not checked
    // against the limits.
    int return_value = error_value;
    // A null string returns error_value silently, even when log_error is true.
    if (param_as_string != null) {

      try {
        // parseInt allows only an optional sign and digits. Whitespace, decimals and anything
        // beyond int range, such as "2147483648", throw and reach the catch.
        int new_val = Integer.parseInt(param_as_string);    

        // Both limits are inclusive: with 1 and 10, "10" is kept and "11" gives error_value. If
        // low_limit exceeds high_limit, nothing passes.
        if ((new_val >= low_limit) && (new_val <= high_limit)) {
          return_value = new_val;
        }
        else {
          if (log_error) {
            Status.logln("The " + param_name + " '" + new_val + "' " + "you specified is incorrect.");
            Status.logln("The '" + param_name + "' must be in integer between " +
              low_limit + " and " + high_limit + " (inclusive).");
            Status.logln("This parameter will be ignored.");              
          }
        }
      }
      catch (NumberFormatException e) {
        if (log_error) {  
          String error = "Incorrect integer value, '" + param_as_string + "', " +
              "specified for the '" + param_name + "' parameter.";
          Status.logln(error);
          Status.logln("The parameter will be ignored.");
        }
      }
    }
    return return_value;
  }

  /**
   * Convert a string into an integer. The method only fails if the string does not
   * reprsent a valid integer.
   * @param param_as_string the string value to convert to an integer
   * @param param_name     a name for the parameter that is printed in error messages
   * @param original_value the value returned if the incoming string is invalid
   * @param log_error true -> log an error message if the parameter has incorrect syntax
   * @return the integer value of param_as_string. If the value is bad, original_value is returned
   * @see #getApplicationParameter
   */
  public static int
  parseIntParam(
    String param_as_string,
    String param_name,
    int original_value,
    boolean log_error)
  {
    // There is no null check here. Integer.parseInt throws NumberFormatException for null, so null
    // returns original_value and, with log_error, is logged as the value 'null'.
    int return_value = original_value;

    try {
      return_value = Integer.parseInt(param_as_string);    
    }
    catch (NumberFormatException e) {
      if (log_error) {      
        String error = "Incorrect integer value, '" + param_as_string + "', " +
            "specified for the '" + param_name + "' parameter.";
        Status.logln(error);
        Status.logln("The parameter will be ignored.");
      }
    }
    return return_value;
  }

  /**
   * Same semantics as <code>parseIntParam</code>, but the incoming is allowed to be null
   * without causing an error to occur.
   * @param param_as_string the string value to convert to an integer
   * @param param_name     a name for the parameter that is printed in error messages
   * @param original_value the value returned if the incoming string is invalid
   * @param log_error true -> log an error message if the parameter has incorrect syntax
   * @return the integer value of param_as_string. If the value is bad, original_value is returned
   * @see #getApplicationParameter
   */
  public static int
  parseOptionalIntParam(
    String param_as_string,
    String param_name,
    int original_value,
    boolean log_error)
  {
    int return_value = original_value;
    // Null is screened out so it returns original_value without a log line. Any other bad text is
    // still logged by parseIntParam.
    if (param_as_string != null) {
      return_value = parseIntParam(param_as_string, param_name, original_value, log_error);
    }
    return return_value;
  }
  
  /**
   * Convert a string into a floating point number
   * @param param_as_string the string value to convert to a float
   * @param param_name     a name for the parameter that is printed in error messages
   * @param original_value the value returned if the incoming string is invalid
   * @param log_error true -> log an error message if the parameter has incorrect syntax
   * @return the float value of param_as_string. If the value is bad, original_value is returned
   * @see #getApplicationParameter
   */
  public static float
  parseFloatParam(
    String param_as_string,
    String param_name,
    float original_value,
    boolean log_error)
  {
    float return_value = original_value;

    try {
      // Float.valueOf trims surrounding whitespace and also accepts forms such as "NaN",
      // "Infinity", "1e3" and "2.5f". Text too large for a float becomes infinity rather than an
      // error.
      if (param_as_string == null) throw new NumberFormatException("null");
      return_value = Float.valueOf(param_as_string).floatValue();
    }
    catch (NumberFormatException e) {
      if (log_error) {
        String error = "Incorrect float value, '" + param_as_string + "', " +
            "specified for the '" + param_name + "' parameter.";
        Status.logln(error);
        Status.logln("The parameter will be ignored.");
      }
    }
    return return_value;
  }

  /**
   * Same semantics as <code>parseFloatParam</code>, but the incoming is allowed to be null
   * without causing an error to occur.
   * @param param_as_string the string value to convert to a float
   * @param param_name     a name for the parameter that is printed in error messages
   * @param original_value the value returned if the incoming string is invalid
   * @param log_error true -> log an error message if the parameter has incorrect syntax
   * @return the float value of param_as_string. If the value is bad, original_value is returned
   * @see #getApplicationParameter
   */
  public static float
  parseOptionalFloatParam(
    String param_as_string,
    String param_name,
    float original_value,
    boolean log_error)
  {
    float return_value = original_value;
    // Only non-null strings reach parseFloatParam. Null returns original_value with no log line.
    if (param_as_string != null) {
      return_value = parseFloatParam(param_as_string, param_name, original_value, log_error);
    }
    return return_value;
  }
  
  /**
   * Convert a string into a boolean. 
   * @param param_as_string the string value to convert to a boolean
   * @param param_name     a name for the parameter that is printed in error messages
   * @param original_value the value returned if the incoming string is invalid
   * @return the boolean value of param_as_string. If the value is bad, original_value is returned
   * @param log_error true -> log an error message if the parameter has incorrect syntax
   * @see #getApplicationParameter
   */
  public static boolean
  parseBooleanParam(
    String param_as_string,
    String param_name,
    boolean original_value,
    boolean log_error)
  {
    boolean return_value = original_value;
    
    if (param_as_string != null) {
      // Matching is exact and case-sensitive. Only "true" and "false" are accepted, so "TRUE", "
      // true" or "1" leave original_value.
      if (param_as_string.equals("true")) {
        return_value = true;
      }
      else if (param_as_string.equals("false")) {
        return_value = false;
      }
      else {
        if (log_error) {        
        String error = "Incorrect boolean value, '" + param_as_string + "', " +
            "specified for the '" + param_name + "' parameter.";
        Status.logln(error);
        Status.logln("The parameter will be ignored.");
        }
      }
    }
    else {
      // Here null counts as an error and is logged. parseOptionalBooleanParam accepts it silently.
      if (log_error) {
        String error = "No boolean value was specified for the '" + param_name + "' parameter.";
        Status.logln(error);
        Status.logln("The parameter will be ignored.");
      }
    }
    return return_value;
  }

  /**
   * Same semantics as <code>parseBooleanParam</code>, but the incoming is allowed to be null
   * without causing an error to occur.
   * @param param_as_string the string value to convert to a boolean
   * @param param_name     a name for the parameter that is printed in error messages
   * @param original_value the value returned if the incoming string is invalid
   * @param log_error true -> log an error message if the parameter has incorrect syntax
   * @return the boolean value of param_as_string. If the value is bad, original_value is returned
   * @see #getApplicationParameter
   */
  public static boolean
  parseOptionalBooleanParam(
    String param_as_string,
    String param_name,
    boolean original_value,
    boolean log_error)
  {
    boolean return_value = original_value;
    // Null is screened out, so the "No boolean value" message is never logged from this path.
    if (param_as_string != null) {
      return_value = parseBooleanParam(param_as_string, param_name, original_value, log_error);
    }
    return return_value;
  }
  
  /**
    Validate that a boolean expression is not false. You can use this method
    in the validations section of your method at the beginning to verify that
    your incoming arguments are valid. If a validation fails, an
    <code>IllegalArgumentException</code> will be thrown.
   
    @param expr  the boolean expression to be evaluated
    @param arg_name  the name of the argument that fails the validation
    @param log_error true -> log an error message if the condition is false.
  **/
  public static void
  notFalse(
    boolean expr,
    String arg_name,
    boolean log_error)
  throws IllegalArgumentException
  {
    // The exception is thrown whether or not log_error is set. log_error only adds a Status line
    // with the same text.
    if (!expr) {
      String error = "Found the argument '" + arg_name + "' to be false.";
      if (log_error) {  
        Status.logln(error);
      }
      throw new IllegalArgumentException(error);  
    }
  }

  /**
  Validate that a boolean expression is not false. You can use this method
  in the validations section of your method at the beginning to verify that
  your incoming arguments are valid. If a validation fails, an
  <code>IllegalArgumentException</code> will be thrown.
   
  @param expr  the boolean expression to be evaluated
  @param error_msg the error message to return if the boolean expression if false.
  @param log_error true -> log an error message if the condition is false.
**/
  public static void
  notFalseWithMessage(
    boolean expr,
    String error_msg,
    boolean log_error)
  throws IllegalArgumentException
  {
  // error_msg is used as given for both the log line and the exception.
  if (!expr) {
  if (log_error) {  
    Status.logln(error_msg);
  }
  throw new IllegalArgumentException(error_msg);  
  }
  }
  /**
    Validate that an object is not null. You can use this method at the
    beginning to verify that your incoming arguments are valid. If a
    a validation fails, an <code>IllegalArgumentException</code> will be thrown.
   
    @param obj the object to test for nullity
    @param arg_name  the name of the argument that fails the validation
    @param log_error true -> log an error message if the condition is false.
  **/
  public static void
  notNull(
    Object obj,
    String arg_name,
    boolean log_error)
  throws IllegalArgumentException
  {
    // Same contract as notFalse: it always throws on null, and logging is optional.
    if (obj == null) {
      String error = "Found the object '" + arg_name + "' to be null.";
      if (log_error) {  
        Status.logln(error);
      }      
      throw new IllegalArgumentException(error);  
    }
  }
  /**
  Validate that an object is not null. You can use this method at the
  beginning to verify that your incoming arguments are valid. If a
  a validation fails, an <code>IllegalArgumentException</code> will be thrown.
   
  @param obj the object to test for nullity
  @param error_msg the error message to return if the obj is null
  @param log_error true -> log an error message if the condition is false.
**/
  public static void
  notNullWithMessage(
    Object obj,
    String error_msg,
    boolean log_error)
  throws IllegalArgumentException
  {
  if (obj == null) {
  if (log_error) {  
    Status.logln(error_msg);
  }      
  throw new IllegalArgumentException(error_msg);  
  }
  }
}
