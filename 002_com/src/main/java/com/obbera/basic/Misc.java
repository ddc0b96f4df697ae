package com.obbera.basic;

import com.obbera.gui.Status;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** This class contains debugging routines used by everyone that aren't uniquely
 * related to a particular package.
 */
public class Misc
{
  /**
   * Only the initial capacity; the stack grows past 100 nested timings.
   */
  private static final int         TIME_STACK_DEPTH  = 100;
  private static int               _stack_pointer    = -1;
  private static List              _time_stack       = new ArrayList(TIME_STACK_DEPTH);
  private static long              _total_time       = 0L;
  private static long              _time             = 0L;
  private static long              _uuid_call_num    = 0L;
  /**
   * Dedicated lock object guarding _uuid_call_num.
   */
  private static Long              _lock_obj_for_uuid= new Long (0L);
  
  /**
   * Resolved once when the class loads, so a later change of address does not show in generated
   * ids.
   */
  private static String            _local_host_cache = cacheLocalHostInfo();
  
  
  /** Generates a UUID (unique id).
   * The UUID is composed of parts separated by ':': a call counter, the current 
   * clock time in msec, the PID if one is given, and the local host's IP address.
   * 
   * It is not guaranteed to be unique if PIDS are not used; however, PIDS do not guarantee
   * uniqueness either.
   */
  public static String generateUUID (String PID)
  {
    // Taken before the lock, so when threads race an id with a higher counter can carry an earlier
    // time.
    long   time            = System.currentTimeMillis();
    StringBuffer sb        = new StringBuffer();
    
    synchronized (_lock_obj_for_uuid)
    {
      // The counter lives only in this JVM and restarts at 1, so ids from separate runs or
      // machines differ only by time, PID and host.
      ++_uuid_call_num;     
      sb.append(_uuid_call_num);
    }
    
    sb.append(':');
    sb.append(time);    
    sb.append(':');
    
    if (PID != null)
    {
      sb.append(PID);
      sb.append(':');
    }
      
    // e.g. "7:<millis>:<PID>:<host address>"; without a PID that part and its ':' are left out.
    sb.append(_local_host_cache);
    return sb.toString();
  }
  
  public static int randomInteger (int low, int high)
  {
    // The result lies in [low, high] inclusive, each value equally likely.
    return (int) (low + (long) (Math.random() * ((long) high - low + 1)));
  }
  
  /** Start the current time. Uses a stack.
   * @param string the name to print out when indicating start and stop times.
   * @return the string which was printed.
   */
  public static String startTime (String string)
  {
    Date   begin_time = new Date();
    StringBuffer sb   = new StringBuffer();    
    sb.append("BEGIN ");
    sb.append(string);
    sb.append(" total_time = ");
    
    synchronized (_time_stack)
    {
      _time            = begin_time.getTime();
      // _stack_pointer indexes the latest unmatched start; slots freed by stopTime are reused
      // rather than removed.
      ++_stack_pointer;
      if (_stack_pointer >= _time_stack.size())
      {
        _time_stack.add(begin_time);
      }
      else
      {
        _time_stack.set(_stack_pointer, begin_time);
      }
      
      // _total_time is advanced only by stopTime, so this prints the total so far, without the
      // timing now starting.
      sb.append(_total_time / 1000.0);
    }
    sb.append(" seconds.");
    
    String time_info = sb.toString();
    Misc.print(time_info);
    return time_info;
  }
    
  /** Stop the current time. Uses a stack.
   * @param string the name to print out when indicating start and stop times.
   * @return the string which was printed.
   */
  public static String stopTime (String string)
  {
    Date      end_time = new Date();
    StringBuffer sb      = new StringBuffer();    
    sb.append("END ");
    sb.append(string);
    sb.append(" time = ");
    
    synchronized (_time_stack)
    {
      // Each stopTime must pair with an earlier startTime; otherwise _stack_pointer is -1 and get
      // throws.
      _time         = end_time.getTime() - ((Date)_time_stack.get(_stack_pointer)).getTime();
      --_stack_pointer;
      // Nested timings are added to the total again: an outer 3 s span containing an inner 1 s
      // span raises it by 4 s.
      _total_time  += _time;
      
      sb.append(_time / 1000.0);
      sb.append(" seconds, total_time = ");
      sb.append(_total_time / 1000.0);
    }
    
    sb.append(" seconds.");
    String time_info = sb.toString();
    Misc.print(time_info);
    return time_info;
  }
  
  /**
   * Get the class name of an object.
   * @param obj the object to get the class name of.
   * @param abbrev_name if true then return an abbreviated class name, for example
   * it will return only 'Object' instead of the full package path of 'java.lang.Object'.
   * @return the class name of the object, or null if the object is null.
   */
  public static String getClassName (Object obj, boolean abbrev_name)
  {
    if (obj == null) return null;
      
    String full_name = obj.getClass().getName();
    
    if (abbrev_name)
    {
      // Nested classes keep their '$' (e.g. "Map$Entry"), and an object array's name
      // "[Ljava.lang.String;" abbreviates to "String;".
      int index      = full_name.lastIndexOf('.');
      if (index >= 0)
      {
        full_name   = full_name.substring(index + 1);        
      }
    }
    
    return full_name;
  }
  
  /** Copies a List into a new one.
   * 
   */
  public static List copyList (List to_copy)
  {
    if (to_copy == null) return null;

    // Shallow copy: the elements themselves are shared with to_copy.
    List copy  = new ArrayList(to_copy.size());    
    copy.addAll(to_copy);

    return copy;
  }
  
  /** Tests whether the first Object parameter is an instance of the
   * second Object's class.
   */
  public static boolean instanceOf (Object test, Object type)
  {
    if (test == null || type == null) return false;
    
    // Tests against the runtime class of type, so passing a Class object as type tests against
    // Class itself.
    return type.getClass().isInstance(test);
  }
  
  /** Test if the test objects is an instance of the given class. If the named
   * class is not found, return false. The type_name must be fully quallified
   * (e.g. java.lang.String)
   * 
   * The target type may be a class or an interface.
   * 
   * @param test_object a non-null object to test the type of. 
   * @param type_name a fully qualified target type.
   * @return <code>true</code> if the test object is of the given type, otherwise
   * <code>false</code>.
   */
  private static boolean namedInstanceOf (Object test_object, String type_name)
  {
    if (test_object == null || type_name == null)
    {
      return false;
    }
    
    Class target_type = null;
    try
    {
      // Class.forName also initializes the named class if it is not yet initialized.
      target_type = Class.forName (type_name);    
    }
    catch (ClassNotFoundException e)
    {
      return false;
    }
    
    // To be instance of an interface, way up in the class tree, 
    // we must have an interface that is the same as the target
    // interface.
    if (target_type.isInterface())
    {
      return behavesLike (test_object.getClass(), target_type);
    }
    else
    {
      return isAKindOf (test_object.getClass(), target_type);
    }
  }
  
  
  /** Tests if the Class test is some kind of the target class.
   */
  private static boolean isAKindOf (Class test, Class target)
  {
    Class class_to_test = test;
    
    while (class_to_test != null)
    {
      if (class_to_test == target) return true;
      
      class_to_test                = class_to_test.getSuperclass();
    }  
    
    return false;
  }
      
  /** Test if the given class behaves like the target class. The class is
   * said to "behave" as the parameter if it directly implements it somewhere
   * in its superclass chain.
   * 
   * @param test a non-null class to test.
   * @param target a non-null interface type to test against.
   * @return <code>true</code> if the class behaves as the target, otherwise 
   * <code>false</code>.
   */
  private static boolean behavesLike (Class test, Class target)
  {    
    Class class_to_test = test;
    
    // The test object must be implementing some interface
    while (class_to_test != null)
    {
      Class[] interfaces = class_to_test.getInterfaces();
      for (int i = 0; i < interfaces.length; ++i)
      {
        // Only interfaces declared directly by each class are compared; a class implementing a
        // subinterface of target does not match.
        if (interfaces[i] == target) return true;
      }
      
      class_to_test      = class_to_test.getSuperclass();
    }  
    
    return false;
  }
  
  
  private static String cacheLocalHostInfo()
  {    
    try
    {
      return InetAddress.getLocalHost().getHostAddress();
    }
    catch (UnknownHostException e)
    {
      // With no resolvable host, the user name and home directory are joined with no separator; a
      // missing property appears as "null".
      return new StringBuffer(String.valueOf(System.getProperty("user.name"))).
                 append(System.getProperty("user.home")).toString();
    }
  }
  
  
  /** Here for customized isolation/responsibility.
   */
  private static void print (String string)
  {
    Status.logln(string);
  }
}
