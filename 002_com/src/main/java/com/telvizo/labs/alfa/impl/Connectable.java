package com.telvizo.labs.alfa.impl;

import java.util.List;
import java.util.Set;

/** For objects that are connected to other objects. */
public interface Connectable {

  /** Returns the primitive connections of this object.
   * @param filter whether to traverse down the connection
   * @param mark a set of objects that we know that we don't have to handle
   * @param opt_arg optional argument passed along while visiting connections
   */
  public List getPrimitiveConnections(ConnectionFilter filter, 
    Set mark, Object opt_arg);

  /** Traces connections of things that are connected to the
   * implementation class.
   * @param filter whether to traverse down the connection
   * @param mark a set of objects that we know that we don't have to handle
   * @param opt_arg optional argument passed along while visiting connections
   */
  public List getConnections(ConnectionFilter filter, 
    Set mark, Object opt_arg);

}
