package com.obbera.gui;

import com.obbera.basic.ListenerStore;
import com.obbera.basic.Validate;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The WindowManager class is used to manage the location
 * of multiple windows so that they don't automatically 
 * lie down on top of each other.
 * 
*/

public class WindowManager {
	
	/**
	 * Step applied per failed placement attempt; generatePossibleLocation flips its sign, and the
	 * flipped direction carries over to later calls on this manager.
	 */
	private int _x_offset = 50;
	private int _y_offset = 50;
	
	private static final int BREATHING_ROOM = 10; // pixels
	
	/**
	 * These counts plus the number of managed windows limit the search: with 3 windows, fit is
	 * relaxed after 14 failures and nearness after 54.
	 */
	private static final int RELAX_NEAR_FAILURES = 50;
	private static final int RELAX_FIT_FAILURES = 10;
	
	private int _too_far = 50;
	
	private transient ListenerStore _windows_listener_store;

	private HashMap _windows = new HashMap(30);

	/**
	 * Read once when the class loads; ensureVisible and generatePossibleLocation use it, while
	 * fitOnScreen and center query the Toolkit on each call.
	 */
	private static Dimension _screen_size = 
		Toolkit.getDefaultToolkit().getScreenSize();


	/**
	 * This guy doesn't actually change the Component, he is
	 * just going to help all of us out.  Submit a Component that
	 * you want on the screen, and this method returns this component's
	 * location so that the entire component is drawn onscreen.
	 * Specify a component for use in converting coordinate spaces; you
	 * can convert from the component's space to screen coordinates and back
	 * again if you supply your component (highly recommended!)
	 * <p>
	 * Returns null if wanted_loc or to_ensure is null.
	 *  
	 */
	public static Point ensureVisible(Component coord_comp, Point wanted_loc,
			Component to_ensure, boolean use_preferred_size) {
		if (wanted_loc == null || to_ensure == null)
			return null;

		Dimension win_rec = null;

		if (use_preferred_size)
			win_rec = to_ensure.getPreferredSize();
		else
			win_rec = to_ensure.getSize();

		// Copied so the caller's point is not converted in place.
		Point wanted_location = new Point(wanted_loc);

		//  Now that we have the size, translate the coordinates of this
		//    new draw into screen coordinates
		if (coord_comp != null)
			SwingUtilities.convertPointToScreen(wanted_location, coord_comp);

		int wanted_x = wanted_location.x;
		int wanted_y = wanted_location.y;

		// Example: a 1024-wide screen and a 300-wide component at x 900 give x 724; a component
		// wider than the screen gets 0.
		if (wanted_x + win_rec.width > _screen_size.width) {
			wanted_x = _screen_size.width - win_rec.width;
			wanted_x = Math.max(0, wanted_x);
		}
		if (wanted_y + win_rec.height > _screen_size.height) {
			wanted_y = _screen_size.height - win_rec.height;
			wanted_y = Math.max(0, wanted_y);
		}

		Point ret_val = new Point(wanted_x, wanted_y);

		if (coord_comp != null)
			SwingUtilities.convertPointFromScreen(ret_val, coord_comp);

		return ret_val;
	}

	/**
	 * Makes the component displayable and sizes it, either to its
	 * current size or to its preferred size plus its insets.
	 * <p>
	 * If the window will not fit on the screen, then before it is centered 
	 * it is adjusted so that it does fit on the screen.
	 * <p>
	 * After the component is sized, it is centered on its parent;
	 * if parent is null, it is centered on the screen.
	 *  
	 */
	public static void prepareWindow(Component parent, Component to_prepare, 
			boolean use_pref_size) {

		if (to_prepare == null)
			return;

		// addNotify makes the component displayable so its preferred size and insets are available
		// for sizing.
		to_prepare.addNotify();

		int prep_width = to_prepare.getSize().width;
		int prep_height = to_prepare.getSize().height;

		if (use_pref_size) {
			prep_width = to_prepare.getPreferredSize().width;
			prep_height = to_prepare.getPreferredSize().height;

			if (to_prepare instanceof Container) {
				Insets insets = ((Container) to_prepare).getInsets();
				prep_width += insets.left + insets.right;
				prep_height += insets.top + insets.bottom;
			}
		}

		to_prepare.setSize(prep_width, prep_height);

		Dimension to_fit = new Dimension(prep_width, prep_height);

		to_fit = fitOnScreen(to_fit);

		to_prepare.setSize(to_fit);

		center(parent, to_prepare);
	}

	/**
	 * If the size of the window needs to be adjusted so that it fits
	 * into the current screen space, 
	 * then we give you back the size you need to use.
	 * You actually have to apply it yourself.
	 *  
	 */
	public static Dimension fitOnScreen(Dimension pref_win_dim) {
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();

		Dimension new_win_dim = new Dimension();

		// Example: a 1024 by 768 screen limits the size to 1014 by 758.
		new_win_dim.width = Math.min(pref_win_dim.width, screen_size.width
				- BREATHING_ROOM);
		new_win_dim.height = Math.min(pref_win_dim.height, screen_size.height
				- BREATHING_ROOM);

		return new_win_dim;
	}

	/**
	 * The parent and the child need to be in the same
	 * coordinate space - it is your responsibility to make
	 * sure this happens before calling center!
	 * <p>
	 * This method centers the child on the parent, and if the
	 * parent is null, then it will be on the screen.
	 * If the child is bigger than the parent, it is centered
	 * on the screen instead.  The location is never negative.
	 * For fancy stuff, see {@link #fitOnScreen fitOnScreen} 
	 * above.
	 *  
	 */
	public static void center(Component parent, Component child) {
		if (child == null)
			return;

		Rectangle me_guy = null;

		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension screen_size = kit.getScreenSize();

		if (parent != null)
			me_guy = parent.getBounds();
		else
			me_guy = new Rectangle(0, 0, screen_size.width, screen_size.height);

		Dimension child_size = child.getSize();

		int new_x, new_y;

		// A child larger than the parent in either dimension is centered on the screen instead.
		if ((me_guy.width < child_size.width)
				|| (me_guy.height < child_size.height)) {
			int screen_size_width = screen_size.width;
			int screen_size_height = screen_size.height;

			new_x = (screen_size_width - child_size.width) / 2;
			new_y = (screen_size_height - child_size.height) / 2;
		} else {
			// Example: parent bounds (100, 100, 400, 300) and a 200 by 100 child give location
			// (200, 200).
			new_x = me_guy.x + (me_guy.width - child_size.width) / 2;
			new_y = me_guy.y + (me_guy.height - child_size.height) / 2;
		}

		int n_x = Math.max(new_x, 0);
		int n_y = Math.max(new_y, 0);

		child.setLocation(n_x, n_y);
	}

	/**
	 * Adds a window to the list of open windows.  We need this if we
	 * wish the WindowManager to do its thing;
	 * the Windows to be managed need to be added to the list with
	 * the addWindow call.
	 * <p>
	 * We also need to be able to identify these windows by Key
	 * Objects. The Object can be anything. Keys can be used with
	 * findWindow(Object key) within this class.
	 * <p>
	 * Returns false if the window is null or the key was already in use.
	 *  
	 */
	public boolean addWindow(Object key, Component window) {
		if (window == null)
			return false;
		// put replaces any previous window for the key, so a duplicate key still stores the new
		// window but returns false and fires no add event.
		Object obj = _windows.put(key, window);
		if (obj == null) {
			fireWindowManagerAddEvent(key, window);
			return true;
		} else
			return false;
	}

	/**
	 * Removes the window with the specified key from the list of open windows.
	 * Returns true if successful, else false.
	 * <p>
	 *  
	 * @param key
	 *            The key of the window to be removed.
	 */
	public boolean removeWindow(Object key) {
		Component c = (Component) _windows.remove(key);
		if (c != null) {
			fireWindowManagerRemoveEvent(key, c);
			return true;
		} else
			return false;
	}

	/**
	 * Gets the window associated with the key passed in as a param.
	 *  
	 * @param key
	 *            The key with which the window was saved in the HashMap.
	 */
	public Component findWindow(Object key) {
		return (Component) _windows.get(key);
	}

	/**
	 * Tries to position the window so that it is not currently overlapping
	 * a managed Window.
	 * Actually does a setBounds on the component supplied!
	 * <p>
	 * If the wanted location is null, the window is fitted on the
	 * screen and centered on coord_comp (or on the screen if
	 * coord_comp is null), and that location is the starting point.
	 *  
	 */
	public void positionWindow(Component win, Component coord_comp,
			Point wanted_location) {
		if (win == null)
			return;

		Point wanted_loc = null;

		if (wanted_location == null) {
			// With no location given, the window is resized and centered first, and the search
			// starts from that location in screen coordinates.
			Dimension win_size = fitOnScreen(win.getSize());
			win.setSize(win_size);
			center(coord_comp, win);
			wanted_loc = win.getLocation();
			if (coord_comp != null && SwingUtilities.isDescendingFrom(win, coord_comp))
				SwingUtilities.convertPointToScreen(wanted_loc, coord_comp);
		} else {
			wanted_loc = new Point(wanted_location);
			if (coord_comp != null)
				SwingUtilities.convertPointToScreen(wanted_loc, coord_comp);
		}

		int count = 0;
		int num_wins_so_far = _windows.size();
		boolean relax_near_check = false;
		boolean relax_fit_constraint = false;

		Rectangle win_rec = win.getBounds();

		// We set the location of the bounds from the screen location -
		//   in case this component has a parent through which it should
		//   be translated!
		if (coord_comp != null) {
			Point screen_loc = win.getLocation();
			SwingUtilities.convertPointToScreen(screen_loc, coord_comp);
			win_rec.setLocation(screen_loc);
		}

		wanted_loc.setLocation(generatePossibleLocation(wanted_loc, win_rec,
				false));

		// Only top-left corners are compared, through isTooNear; the window being placed is
		// excluded by identity.
		while ((relax_near_check == false)
				&& (primNearOtherWindow(wanted_loc, win) != null)) {
			count++;

			wanted_loc.setLocation(wanted_loc.x + _x_offset, wanted_loc.y + _y_offset);

			wanted_loc.setLocation(generatePossibleLocation(wanted_loc, 
					win_rec, relax_fit_constraint));

			// After too many failures, first relax the fit constraint,
			//   then give up on avoiding other windows.
			if (relax_near_check == false && relax_fit_constraint == true
					&& count > RELAX_NEAR_FAILURES + num_wins_so_far)

				relax_near_check = true;
			else if (relax_fit_constraint == false
					&& count > RELAX_FIT_FAILURES + num_wins_so_far)

				relax_fit_constraint = true;

		}

		// If the window is a descendant of coord_comp, its location
		//   must be converted back into coord_comp's coordinate space.
		if (coord_comp != null && SwingUtilities.isDescendingFrom(win, coord_comp))
			SwingUtilities.convertPointFromScreen(wanted_loc, coord_comp);

		Rectangle new_loc = new Rectangle(wanted_loc.x, wanted_loc.y,
				win_rec.width, win_rec.height);

		win.setBounds(new_loc);
	}

	//  Make a location, and encourage fit on screen.
	protected Point generatePossibleLocation(Point wanted_loc, Rectangle win_rec,
			boolean relax_fit_constraint) {
		// If these are TRUE, then the window is bigger than the screen!			
		boolean bigger_than_screen_x = (_screen_size.width - win_rec.width) < 0;
		boolean bigger_than_screen_y = (_screen_size.height - win_rec.height) < 0;

		int wanted_x = wanted_loc.x;
		int wanted_y = wanted_loc.y;
		
		// A negative coordinate is clamped to 0 and the offset reversed, so the next step moves
		// back onto the screen.
		if (wanted_x < 0) {
			wanted_x = 0;
			_x_offset = -_x_offset;
		}

		if (wanted_y < 0) {
			wanted_y = 0;
			_y_offset = -_y_offset;
		}

		if ((wanted_x + win_rec.width) > _screen_size.width) {
			// When wider than the screen or with fit relaxed, x is only mirrored once another step
			// would leave the screen: width 1024, x 1000, offset 50 gives 24.
			if (bigger_than_screen_x || relax_fit_constraint) {
				// Only continue perturbing the x-axis if the 
				//   position you supply puts you beyond the screen!
				if ((wanted_x + Math.abs(_x_offset)) > _screen_size.width)
					wanted_x = _screen_size.width - wanted_x;
			} else {
				// Pull the window back onto the screen and reverse
				//   the x direction of the offset.
				wanted_x = _screen_size.width - win_rec.width;
				_x_offset = -_x_offset;
			}
		}

		if ((wanted_y + win_rec.height) > _screen_size.height) {
			if (bigger_than_screen_y || relax_fit_constraint) {
				// Only continue perturbing the y-axis if the 
				//   position you supply puts you beyond the screen
				if ((wanted_y + Math.abs(_y_offset)) > _screen_size.height)
					wanted_y = _screen_size.height - wanted_y;
			} else {
				// Pull the window back onto the screen and reverse
				//   the y direction of the offset.
				wanted_y = _screen_size.height - win_rec.height;
				_y_offset = -_y_offset;
			}
		}

		return new Point(wanted_x, wanted_y);
	}

	/**
	 * Calls primNearOtherWindow() and tells it to use null for the
	 * win_being_positioned exception parameter.
	 *  
	 * @param test_loc
	 *            A Point in screen coordinates.
	 */
	public Component nearOtherWindow(Point test_loc) {
		return primNearOtherWindow(test_loc, null);
	}

	/*
	 * Returns null if it can't find a window that is too close.
	 */

	private Component primNearOtherWindow(Point test_loc,
			Component win_being_positioned) {
		Collection win_col = _windows.values();

		Iterator win_it = win_col.iterator();

		Component maybe_close = null;
		Point maybe_close_pt = null;

		while (win_it.hasNext()) {
			maybe_close = (Component) win_it.next();

			// If this is the component being positioned, there is no
			//   sense comparing yourself to yourself.  Just skip!
			//   Identity is compared, not equals().
			if (win_being_positioned == maybe_close)
				continue;

			maybe_close_pt = maybe_close.getLocation();

			// We need to convert the coordinates of the
			// window to screen coordinates!
			if (SwingUtilities.getWindowAncestor(maybe_close) != null) {
				maybe_close_pt.setLocation(0, 0);
				SwingUtilities.convertPointToScreen(maybe_close_pt, maybe_close);
			}

			if (isTooNear(test_loc, maybe_close_pt))
				return maybe_close;
		}
		return null;
	}

	/**
	 * Are these two points too close together?
	 * Method is called by implementors of {@link #nearOtherWindow(java.awt.Point)
	 * nearOtherWindow(Point)} or any similar function that wants to know if two
	 * points are too close together.
	 *  
	 */
	public boolean isTooNear(Point p1, Point p2) {
		Validate.notNull(p1, "WindowManager.isTooNear: p1", false);
		Validate.notNull(p2, "WindowManager.isTooNear: p2", false);

		// Euclidean distance, inclusive: (0,0) and (30,40) are exactly 50 apart, so with the
		// default of 50 they count as too near.
		if (Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2)) <= _too_far)
			return true;
		return false;
	}

	public void setTooNear(int distance) {
		_too_far = distance;
	}

	public int getTooNear() {
		return _too_far;
	}

	/*------------------------------------------------------------------
	 * The place to put listeners: useful for listening about
	 * additions and deletions of windows.
	 *  
	 */

	public void addWindowListener(WindowManagerListener l) {
		// The store is created on first add and is transient, so it is not serialized with the
		// manager.
		if (_windows_listener_store == null)
			_windows_listener_store = new ListenerStore();

		_windows_listener_store.addListener(l);
	}

	public void removeWindowListener(WindowManagerListener l) {
		if (_windows_listener_store == null)
			return;

		_windows_listener_store.removeListener(l);
	}

	protected void fireWindowManagerRemoveEvent(Object key,
			Component removed_win) {
		if (_windows_listener_store == null
				|| !_windows_listener_store.hasListeners())
			return;

		// Listeners are called in store order on the thread that changed the window list.
		List list = _windows_listener_store.getListeners();

		for (int i = 0; i < list.size(); i++)
			((WindowManagerListener) list.get(i)).windowRemoved(this, key,
					removed_win);

	}

	protected void fireWindowManagerAddEvent(Object key, Component added_win) {
		if (_windows_listener_store == null
				|| !_windows_listener_store.hasListeners())

			return;

		List list = _windows_listener_store.getListeners();

		for (int i = 0; i < list.size(); i++)
			((WindowManagerListener) list.get(i)).windowAdded(this, key, added_win);
	}
}
