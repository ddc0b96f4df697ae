package com.obbera.basic;

import com.obbera.gui.Status;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;

/**
 * A generic class that stores the listeners for an object.
 * It does NOT assume that the listeners are maintained in Swing components' EventListenerList.<p>
 *
 * When multi-threaded, the methods are effectively synchronized. Use getListeners() to iterate
 * over the listeners.<p>
 */
public class ListenerStore
{
  private static final int     INITIAL_SIZE  = 3;
  /**
   * Also serves as the lock for every method; it is handed out only as a copy or an iterator.
   */
  private final transient List _listeners    = new ArrayList(INITIAL_SIZE);

  /**
   * Adds the given listener to the collection. If the listener already exists, it is ignored.
   * If it is null, a warning is generated.<p>
   *
   * @param listener the listener.
   * @return true if the listener was added, otherwise false.
   */
  public boolean addListener (EventListener listener)
  {
    if (listener == null)
    {
      Status.logln("Warning: attempted to add a null EventListener! Ignoring.");
      return false;
    }

    // Membership uses equals(), so a listener equal to one already stored counts as a duplicate
    // and is not added.
    synchronized (_listeners)
    {
      // if it is already in the list, don't add it again
      if (_listeners.contains(listener))
        return false;
      else
        _listeners.add(listener);
    }
    return true;
  }

  /**
   * Removes the listener. If the listener doesn't exist, then a warning is generated.<p>
   *
   * @param listener the listener.
   * @return true if the listener was found and removed, otherwise false.
   */
  public boolean removeListener (EventListener listener)
  {
    if (listener == null)
    {
      // A null listener is rejected silently here, unlike addListener, which logs a warning.
      return false;
    }

    synchronized (_listeners)
    {
      if (_listeners.remove(listener) == false)
      {
        Status.logln("Warning: attempted to remove Listener " + listener +
            " which was never added.");
        return false;
      }
    }
    return true;
  }
  /** Clear the listeners. */
  public void clear ()
  {
    synchronized (_listeners)
    {
      _listeners.clear();
    }
  }

  /**
   * Same as getListeners().
   */
  public List returnListeners ()
  {
    return getListeners ();
  }

  /**
   * Return the listeners. The listeners are copied into
   * a List so the event firing mechanism won't get into a infinite loop as it tries to iterate
   * over a collection of listeners that is being modified.
   */
  public List getListeners ()
  {
    synchronized (_listeners)
    {
      // The copy is taken under the lock, so it is a consistent snapshot; listeners may add or
      // remove themselves while the caller iterates it.
      return Misc.copyList (_listeners);
    }
  }

  /**
   * Does the list have any listeners in it?
   */
  public boolean hasListeners ()
  {
    synchronized (_listeners)
    {
      return ( _listeners.isEmpty() == false );
    }
  }

    /**
    * If <code>ls</code> is null, then construct a new listener store.
    * If it is not null, leave it alone.
    * @return the current listener store or a new one if the original is null.
    */
  public static ListenerStore setupListenerStoreWhenNecessary (ListenerStore ls)
  {
      if (ls == null)
      {
          // Callers must keep the returned store, since this cannot replace their null reference.
          ls = new ListenerStore ();
      }

      return ls;
  }

  /** Return an iterator over the listeners. It is used if compound operations must be
   * performed over the listener list. The iterator itself is not protected against
   * concurrent modification of the listeners.
   */
  public Iterator iterator()
  {
    synchronized (_listeners)
    {
      // The lock covers only creating the iterator; using it while another thread adds or removes
      // listeners can throw ConcurrentModificationException.
      return _listeners.iterator();
    }
  }
}
