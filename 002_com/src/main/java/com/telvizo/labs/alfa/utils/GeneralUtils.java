package com.telvizo.labs.alfa.utils;

import com.telvizo.labs.alfa.ALFAStructuralIntegrityException;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.LifeState;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Persistent;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.RoleType;
import com.telvizo.labs.alfa.impl.Connectable;
import com.telvizo.labs.alfa.impl.ConnectionFilter;
import com.telvizo.labs.alfa.impl.PersistentInternal;
import com.obbera.basic.Misc;
import com.obbera.basic.URLUtils;
import com.obbera.basic.Validate;
import com.obbera.fields.Property;
import com.obbera.fields.PropertyListField;
import com.obbera.gui.Status;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  A collection of utility methods used in maintaining integrity within  an ALFALib objects.
 *  These methods are intended for use within ALFALib or applications building on top of ALFALib.
 *
 */
public class GeneralUtils {

    /**
     * One shared instance is enough because the filter holds no state and accepts every
     * connectable.
     */
    private static ConnectionFilter NO_FILTER = new NoFilter();

    /**
       Extract the roles of a specific type from a collection of roles.
       @param rt A value from com.telvizo.labs.alfa.RoleType.
       @param roles A list of roles.
       @returns A list of roles matching the role type or empty. Never null.
    */
    public static List getRolesOfType( Role rt, List roles ) {
        List selected_roles = new ArrayList();
        // Matching roles keep their original order. A null list throws NullPointerException, and
        // an empty one gives an empty result.
        for ( int i=0; i < roles.size(); i++ ) {
            Role role = (Role)roles.get( i );
            if ( Misc.instanceOf( role, rt ) ) {
                selected_roles.add( role );
            }
        }

        return selected_roles;
    }



    /**
       Count the roles of a specific type in a collection of roles.
       @param rt A value from com.telvizo.labs.alfa.RoleType.
       @param roles A list of roles.
       @returns The number of roles matching the role type.
    */
    public static int countRolesOfType( Role rt, List roles ) {
        int count = 0;
        // The size is read once, so the list must not change during the count.
        for ( int i=0, n=roles.size(); i < n; i++ ) {
            if ( Misc.instanceOf( (Role) roles.get( i ), rt ) ) {
                count++;
            }
        }
        return count;
    }




    /**
     *  Add a Persistent object to a collection if that collection does not already have the object.
     * @param obj  The object to require the existence of in the collection.
     * @param container  The collection to inspect for the object.
     * @returns true if the object was added to the collection or false if the object was already in the collection.
     */
    public static boolean primLinkPersist( Persistent obj, Collection container ) {
        // No null checks here, unlike the dirty-trigger variants; a null obj is handled however
        // the collection's contains and add treat null.
        if ( container.contains( obj ) )  return false;
        container.add( obj );

        return true;
    }




    /**
     *  Add a Persistent object to a collection if that collection does not already have the object and set this object
     *   as dirty.
     * @param link_to  The object 'to_link' should be added to.
     * @param to_link  The object to require the existence of in the collection.
     * @param container  The collection to inspect for the object.
     * @returns true if the object was added to the collection or false if the object was already in the collection.
     */
    public static boolean primLinkPersistWithDirtyTrigger( Persistent link_to,
                                                     Persistent to_link,
                                                     Collection container ) {
        Validate.notNull( link_to, "link_to", false );
        Validate.notNull( to_link, "to_link", false );
        Validate.notNull( container, "container", false );

        if ( container.contains( to_link ) )  return false;
        container.add( to_link );
        // Links made while the owner is still being created do not mark it dirty; at any other
        // state, including deletion, a new link does.
        if ( !link_to.isState( LifeState.CREATION_IN_PROGRESS ) ) {
            link_to.setDirty( true );
        }

        return true;
    }



    /**
     *  Add a Persistent object to a collection if that collection does not already have the object as determined
     * a secondary collection that indicates containment.  If the object isn't there, we add it to the secondary
     * collection and the primary collection.
     * and set this object as dirty.
     * @param link_to  The object 'to_link' should be added to.
     * @param to_link  The object to require the existence of in the collection.
     * @param containment_check  The collection to require containment in keep track of memberships.
     * @param container  The collection to inspect for the object.
     * @returns true if the object was added to the collection or false if the object was already in the collection.
     */
    public static boolean fastPrimLinkPersistWithDirtyTrigger( Persistent link_to,
                                                         Persistent to_link,
                                                         Collection containment_check,
                                                         Collection container ) {
        Validate.notNull( link_to, "link_to", false );
        Validate.notNull( to_link, "to_link", false );
        Validate.notNull( containment_check, "containment_check", false );
        Validate.notNull( container, "container", false );

        // Membership is judged only by containment_check, so it must hold exactly what container
        // holds. If they drift apart, duplicates can enter container or valid adds are refused.
        // Removing from container alone leaves the object marked present.
        if ( containment_check.contains( to_link ) )  return false;
        // Both collections are updated before the dirty flag so the membership record matches on
        // return.
        container.add( to_link );
        containment_check.add( to_link );
        if ( !link_to.isState( LifeState.CREATION_IN_PROGRESS ) ) {
            link_to.setDirty( true );
        }

        return true;
    }


    /**
     * Remove a Persistent object from a collection and set this object as dirty if the object was removed.
     * @param unlink_from  The object 'unlinked' will be removed from.
     * @param unlinked  The object to remove from the collection.
     * @param container  The collection to remove the object from.
     * @returns true if the object was removed from the collection or false if the object was nor foundin the collection.
     */
    public static boolean primUnlinkPersistWithDirtyTrigger( Persistent unlink_from,
                                                            Persistent unlinked,
                                                            Collection container  ) {
        Validate.notNull( unlink_from, "unlink_from", false );
        Validate.notNull( unlinked, "unlinked", false );
        Validate.notNull( container, "container", false );

        if (! container.remove( unlinked) ) {
            return false;
        }

        // Unlinks made while the owner is being deleted do not mark it dirty; only a successful
        // removal reaches this point.
        if ( !unlink_from.isState( LifeState.DELETION_IN_PROGRESS ) ) {
            unlink_from.setDirty( true );
        }

        return true;
    }

    /**
     * Remove a Persistent object from a collection.
     * @param per  The object to remove from from the collection.
     * @param container  The collection to remove the object from.
     * @returns true if the object was removed from the collection or false if the object was not found in the collection.
     */
    public static boolean primUnlinkPersist( Persistent per,
                                             Collection container  ) {
        Validate.notNull( per, "per", false );
        Validate.notNull( container, "container", false );

        return container.remove( per );
    }

    /**
        Strip objects with any containing networks out of the objects passed to it.
        @param aobjs A collection of Persistent objects.
        @returns A collection containing just the elements of aobjs that are considered top-level in a tree/graph sense.
    */
    public static Set topLevelObjects( Collection aobjs ) {
        // A null collection gives an empty, modifiable set rather than null.
        if ( aobjs == null ) return new HashSet();
        Iterator it = aobjs.iterator();

        Map ancestor_map = buildNetworkAncestorMap( aobjs );
        // The set built for networks is the one returned, with concepts and classification trees
        // added to it; other object types never appear in it.
        Set tops = determineTopLevelNetworks( ancestor_map );
        while ( it.hasNext() ) {
            Persistent per = (Persistent) it.next();
            // Networks are decided only by the ancestor map. A network not already in tops is
            // dropped here, and objects already in tops need no more work.
            if ( tops.contains( per ) || (per instanceof Network) ) {
            }
            else if ( per instanceof Concept ) {
                // A concept is kept only when it plays no role at all; any role ties it to a
                // relation and so to a containing structure.
                if ( ((Concept) per).isRolesEmpty( RoleType.ALL ) ) tops.add( per );
            }
            else if ( per instanceof ClassificationTree ) {
                tops.add( per );
            }

        }  // Iterator over added objects

        return tops;
    }  // End of topLevelObects




    /**
     * Determine which networks in the passed ancestor map are top-level.
     *
     */
    private static Set determineTopLevelNetworks( Map ancestor_map ) {
        Set tops = new HashSet();
        Set visited_nets = new HashSet();

        Iterator it = ancestor_map.keySet().iterator();
        while ( it.hasNext() ) {
            Network net = (Network) it.next();

            // Cleared per network so visits from an earlier check don't affect this one.
            visited_nets.clear();
            if ( isTopLevel( net,
                             ancestor_map,
                             visited_nets ) ) {
                tops.add( net );
            }

        } // Iterator over nets

        return tops;
    } // Determine top-level networks

    private static Map buildNetworkAncestorMap( Collection  pers ) {
        Map ancestor_map = new HashMap();

        Iterator it = pers.iterator();
        while ( it.hasNext() ) {
            Persistent per = (Persistent) it.next();
            if ( per instanceof Network ) {
                addAncestorMapEntry( (Network) per, ancestor_map );
            }

        } // Iterator over added objects

        return ancestor_map;
    } // Network Ancestor Map



    private static void addAncestorMapEntry( Network net,
                                             Map ancestor_map ) {

        List ancestors = new ArrayList(0);
        if ( !net.isRolesEmpty( RoleType.ALL ) ) {

            // A network's parents are the networks of every relation it plays a role in.
            // Duplicates are skipped, and the role and network lists are only read here, never
            // changed.
            List roles = net.getRolesDangerously( RoleType.ALL );
            for ( int i=0; i < roles.size(); i++ ) {
                Relation rel = ((Role)roles.get( i )).getRelation();
                List rel_nets = rel.getNetworksDangerously();
                for ( int rel_i=0; rel_i < rel_nets.size(); rel_i++ ) {
                    Network parent_net = (Network) rel_nets.get( rel_i );
                    if ( !ancestors.contains( parent_net ) )
                        ancestors.add( parent_net );

                } // Iterator over relation networks

            }  // Iterator over roles

        }  // not empty roles

        // Every network in the input gets an entry, even an empty list, so a null lookup later
        // means the network was not in the input.
        ancestor_map.put( net, ancestors );
    } // Add a network to the ancestor map.



    /**
     * A network counts as top-level when it has no parents at all, or when none of its parents
     * leads up to a parentless network and one of its parent chains loops back to it. For example,
     * with A's parent B and B's parent A, both are top-level; add a parentless D as a parent of A
     * and neither is.
     */
    private static boolean isTopLevel( Network net,
                                       Map ancestor_map,
                                       Set  visited_nets  ) {

        // Never pay attention to nets we have now twice
        if ( visited_nets.contains( net ) ) {
            return true;  // This just cycles back on itself;
        }

        visited_nets.add( net );

        // Parents are known only for networks in the passed collection. A network whose parents
        // all lie outside it gets false from both checks below, so it is not counted as top-level.
        List parents = (List) ancestor_map.get( net );

        // Not in the ancestor map at all
        if ( parents == null ) {
            return false;
        }

        // He doesn't have any parents
        if ( parents.isEmpty() ) {
            return true;
        }

        // visited_parents;
        Set visited_ancestors = new HashSet();

        // We check to see if any of the parents are natural top-levels themselves.  Natural means
        // they stop the chain.
        for ( int p_i=0; p_i < parents.size(); p_i++ ) {

            // Each parent starts with a fresh visited set. Within one parent's search the set is
            // shared across branches, so each network is explored at most once there.
            visited_ancestors.clear();

            Network parent = (Network) parents.get( p_i );
            if ( isAncestorNaturalTopLevel( parent,
                                            ancestor_map,
                                            visited_ancestors ) ) {
                return false;
            }

        }

        // Do we cycle back on ourselves?
        visited_ancestors.clear();
        if (! cyclesBack( net, ancestor_map, visited_ancestors ) ) {
            return false;
        }

        // Yes, we cycle back on ourselves.
        return true;
    } // isTopLevel


    /**
     * Is our entire hierarchy part of a top level who is reached by iterating up through parents?  That is,
     * will we stop when we reach the top for real?
     */
    private static boolean isAncestorNaturalTopLevel( Network net,
                                                      Map  ancestor_map,
                                                      Set  visited_nets  ) {

        // Never pay attention to nets we have now twice.  That would be a loop.
        if ( visited_nets.contains( net ) ) {
            // A network already seen on this search is treated as not reaching a root, which stops
            // the recursion on cycles.
            return false;
        }

        visited_nets.add( net );

        List parents = (List) ancestor_map.get( net );

        // Not in the ancestor map at all
        if ( parents == null ) {
            return false;
        }

        // He has no parents
        if ( parents.isEmpty() ) {
            return true;
        }

        // Otherwise we are considered a top-level if any of the parents are themselves top-level.
        for ( int p_i=0; p_i < parents.size(); p_i++ ) {

            Network parent = (Network) parents.get( p_i );
            if ( isAncestorNaturalTopLevel( parent,
                                            ancestor_map,
                                            visited_nets ) ) {
                return true;
            }

        }

        return false;
    } // isAncestorNaturalTopLevel


    private static boolean cyclesBack( Network match_net,
                                       Map  ancestor_map,
                                       Set  visited_nets ) {
        List parents = (List) ancestor_map.get( match_net );
        if ( (parents == null) || parents.isEmpty() ) {
            return false;
        }

        // Does any one of the parents match us or loop back to us?
        for ( int p_i=0; p_i < parents.size(); p_i++ ) {
            Network parent = (Network) parents.get( p_i );
            // One visited set is shared by all parents. A network already explored from an earlier
            // parent is not explored again, which is enough because any path back ends the search
            // with true.
            if ( primCyclesBack( match_net, parent, ancestor_map, visited_nets ) ) {
                return true;
            }
        }

        return false;  // None of the paths necessarily cycles back to us if we get here
    }  // Cycles Back

    /**
     * The start network is never added to the visited set, so reaching it again is always caught
     * by the identity test before the visited test.
     */
    private static boolean primCyclesBack( Network match_net,
                                           Network net,
                                           Map  ancestor_map,
                                           Set  visited_nets ) {
        if ( match_net == net ) {
            return true;   // Yes we got back to our starting point
        }

        if ( visited_nets.contains( net ) ) {
            return false;  // We cycled back on ourselves, but not to our starting point.
        }

        visited_nets.add( net );

        List parents = (List) ancestor_map.get( net );
        if ( (parents == null) || parents.isEmpty() ) {
            return false;  // None of the paths necessarily cycles back to us if we get here
        }

        // Does any one of the parents match us or loop back to us?
        for ( int p_i=0; p_i < parents.size(); p_i++ ) {
            Network parent = (Network) parents.get( p_i );
            if ( primCyclesBack( match_net, parent, ancestor_map, visited_nets ) ) {
                return true;  // Yes, we got back to our starting point
            }
        }

        return false;  // None of the paths cycles back to our starting point.
    }  // Prim Cycles Back



    /**
     * Checks the state of the Persistent object passed to it.  If it's not in the NORMAL, CREATION_IN_PROGRESS,
     * DELETION_IN_PROGRESS or PROXY state, an IllegalStateException is thrown.
     */
    public static void checkNormalOrProxy( Persistent obj ) {
        if ( !obj.isState( LifeState.NORMAL ) &&
             !obj.isState( LifeState.CREATION_IN_PROGRESS ) &&
             !obj.isState( LifeState.DELETION_IN_PROGRESS ) &&
             !obj.isState( LifeState.PROXY ) ) {

            String msg = "Attempting operation on object " + obj.getUUID() +
                         " in state " + obj.getState() + " when we expected the object to be in state " + LifeState.NORMAL +
                         ", " + LifeState.CREATION_IN_PROGRESS + ", " +
                         LifeState.DELETION_IN_PROGRESS + ", or " + LifeState.PROXY + ".";
            IllegalStateException ex = new IllegalStateException( msg );
            // The stack trace is refilled at this point, so it records this check method as the
            // throw site.
            ex.fillInStackTrace();
            throw ex;
        }
    }  // Check normal or proxy


    /**
     * Checks the state of the Persistent object passed to it.  If it's not in the NORMAL, CREATION_IN_PROGRESS or
     * DELETION_IN_PROGRESS state, an IllegalStateException is thrown.
     */
    public static void checkAbbyNormal( Persistent obj ) {
        if ( !obj.isState( LifeState.NORMAL ) && !obj.isState( LifeState.CREATION_IN_PROGRESS ) && !obj.isState( LifeState.DELETION_IN_PROGRESS ) ) {

            String msg = "Attempting operation on object " + obj.getUUID() +
                         " in state " + obj.getState() + " when we expected the object to be in state " + LifeState.NORMAL +
                         ", " + LifeState.CREATION_IN_PROGRESS + ", " +
                         LifeState.DELETION_IN_PROGRESS + ", or " + "" + ".";
            IllegalStateException ex = new IllegalStateException( msg );
            ex.fillInStackTrace();
            throw ex;
        }
    }  // Check abby normal


    /**
     * Check to see if an object is in the DELETION_IN_PROGRESS state and throw an IllegalArgumentException if it is.
     */
    public static void ensureNotDeletionInProgress( Persistent obj ) {
        if ( obj.isState( LifeState.DELETION_IN_PROGRESS ) ) {
            String msg = "Attempting to delete the ALFA object '" + obj.getUUID() + "' that is already in the process of being deleted!";
            // Thrown as IllegalArgumentException, unlike the state checks above, which throw
            // IllegalStateException.
            throwIllegalArgumentException( msg );
        }
    } // Ensure not deletion in progress.



    /**
     * Checks the state of the Persistent object passed to it.  If it's not in the PROXY or CREATION_IN_PROGRESS state,
     * an IllegalStateException is thrown.
     */
    public static void ensureProxy( Persistent obj ) {
        // CREATION_IN_PROGRESS is accepted along with PROXY, so objects still being built pass
        // this check.
        if ( !obj.isState( LifeState.PROXY ) && !obj.isState( LifeState.CREATION_IN_PROGRESS ) ) {

            String msg = "Attempting operation on object " + obj.getUUID() +
                         " in state " + obj.getState() + " when we expected the object to be in state " + LifeState.PROXY + " or " + LifeState.CREATION_IN_PROGRESS + ".";
            IllegalStateException ex = new IllegalStateException( msg );
            ex.fillInStackTrace();
            throw ex;
        }
    }  // Ensure in the proxy or creation state.


    /**
       Throw an ALFAStructuralIntegrityException just as an object that does the same thing.
    */
    public static void throwALFAStructuralIntegrityException( String msg )
    throws ALFAStructuralIntegrityException {
        ALFAStructuralIntegrityException ex = new ALFAStructuralIntegrityException( msg );
        // The trace is refilled here, so its top frame is this helper rather than its caller.
        ex.fillInStackTrace();

        throw ex;
    }  // end of throwALFAStructuralIntegrityException

    /**
       Throw an IllegalArgumentException just as an object that does the same thing.
    */
    public static void throwIllegalArgumentException( String msg )
    throws IllegalArgumentException {
        IllegalArgumentException ex = new IllegalArgumentException( msg );
        ex.fillInStackTrace();

        throw ex;
    }  // end of throwIllegalArgumentException


    /**
     * Add a value to a list-based property that may exist or not exist yet.   If it doesn't exist, it is
     * created as an ArrayList.  If it does, it must be a List so the value can be added to the list and then
     * set as the new property value.
     *
     *   PropertyListField plf The target holder of the property list you're adding to
     *   String attrib_name   The name of the list-based property.
     *   Object value         The object value to add to the property value which must be a list
     *                        so that it can be removed and the new value put back as the property value.
     *
     *  return The result of putting the updated list back as the property value.
     */
    public static boolean addListPropValue( PropertyListField plf,
                                            String attrib_name,
                                            Object value ) {
        Property prop = plf.getProp( attrib_name, true );
        List existing_list = null;

        // A missing property or a null value starts a new ArrayList. A value that is not a List
        // throws ClassCastException.
        if ( prop != null )  existing_list = (List) prop.getValue();
        if ( existing_list == null ) existing_list = new ArrayList();

        existing_list.add( value );

        // The list is always written back, new or not, and the result of putProp is returned as
        // is.
        return plf.putProp( attrib_name, existing_list, true );
    }


    public static Connectable addNeededConnection( Connectable con,
                                                   List connections,
                                                   ConnectionFilter test,
                                                   Set mark_store,
                                                   Object opt_args ) {
        // mark_store is only read, never added to, so callers must record visited connectables
        // themselves. A null store disables the check.
        if ( mark_store != null ) {
            if ( mark_store.contains( con ) )  return null;
        }

        // Returns con only when it was appended; null means it was already marked or the filter
        // rejected it. connections itself is not checked for duplicates, and test must be
        // non-null.
        if ( test.testConnectable( con, opt_args ) ) {
            connections.add( con );

            return con;
        }
        else {
            return null;
        }

    }  // Add needed connection


    /**
     * It's assumed that if a real object, then it is in the live creation state and needs set to NORMAL.  If a proxy object then it gets
     * set to PROXY.
     */
    public static void setStateAfterConstruction( PersistentInternal per, boolean normal_state ) {
        // true moves a real object to NORMAL and false marks a proxy. No check is made of the
        // object's current state.
        if ( normal_state ) {
            per.setState( LifeState.NORMAL );
        }
        else {
            per.setState( LifeState.PROXY );
        }
    }  // End of set state




    public static ConnectionFilter getNoFilter() {
        return NO_FILTER;
    }

    private static class NoFilter implements ConnectionFilter {
        public boolean testConnectable( Connectable con, Object opt_arg ) {
            return true;
        }
    }  // End of NoFilter



    /**
     * At times, ALFALib decides it wants to send a message to the log.  All messages sent here are only displayed if we're
     * told we are in debug/message mode.  For now we just print to system.out.
     */
    public static void log( String msg  ) {
        // Output appears only while message logging is on; otherwise the message is discarded.
        if ( Status.isMessageLogging() ) {
            System.out.println( msg );
        }
    }



    /**
     * In certain cases for various applications we need to know the physical location of a class such as ALFAInstaller or concrete plugin
     * implementations of the alfa interfaces.
     *
     * @param class_name The name of the class to use as a sample from which to get the URL.  The package and class name including dots.
     *
     * @return The path to the root of the package for the passed class to be found or null if we couldn't find it.
     */
    public static String computeFileBaseLocation( String class_name ) {
        URL result = computeURLBaseLocation( class_name );
        // A class that cannot be found or located gives null here, and null is passed through
        // unchanged.
        if ( result == null )  return null;

        return URLUtils.localStringURLToFile( result.toExternalForm() );
    } // End of compute file base location



    /**
     * In certain cases for various applications we need to know the physical location of a class such as ALFAInstaller or concrete plugin
     * implementations of the alfa interfaces.
     *
     * @param class_name The name of the class to use as a sample from which to get the URL.  The package and class name including dots.
     *
     * @return The path to the root of the package for the passed class to be found or null if we couldn't find it.
     */
    public static URL computeURLBaseLocation( String class_name ) {
        Class sample_class = null;
        try {
            sample_class = Class.forName( class_name );
        }
        catch ( ClassNotFoundException ex ) {
            log( "GeneralUtils.computeURLBaseLocation: The class '" +
                 class_name + "' could not be found." );
            return null;
        }

        // getResource on the class resolves a bare name against the class's own package, so only
        // the simple name plus .class is passed. A nested name such as Outer$Inner is kept whole.
        URL full_loc = sample_class.getResource( getJustClassName( class_name ) + ".class" );
        String url_as_string = full_loc.toExternalForm();
        String base_loc = null;

        if ( "jar".equals( full_loc.getProtocol() ) ) {
            url_as_string = full_loc.getPath();

            // The jar URL's path looks like file:/lib/app.jar!/com/x/Foo.class. Cutting at the
            // index of ".jar!" keeps file:/lib/app, without the .jar suffix.
            int jar_index = url_as_string.indexOf( ".jar!" );
            if ( jar_index < 0 ) {
                log( "GeneralUtils.computeURLBaseLocation: We expected to find '.jar!' inside of '" +
                     full_loc + "'!" );
                return null;
            }

            base_loc = url_as_string.substring( 0, jar_index );
            URL to_fix = null;
            try {
                to_fix = new URL( base_loc );
            }
            catch ( MalformedURLException url_x ) {
                log( "GeneralUtils.computeURLBaseLocation: Got a malformed URL for '" +
                     base_loc + "'!" );
                return null;
            }
            base_loc = fixGetResourceJavaURLBug( to_fix );

            URL base_loc_url = null;
            // Need the slash after the jar file to have the parent URL processor have a jar file and not the directory!!!
            try {
                // Resolving ".." against .../lib/app/ gives .../lib/, the folder holding the jar.
                // Without the slash it resolves against .../lib/ and lands one level higher.
                URL with_jar_name = new URL( base_loc + '/' );
                base_loc_url = getParentPath( with_jar_name );
            }
            catch ( MalformedURLException url_x ) {
                log( "GeneralUtils.computeURLBaseLocation: Got a malformed URL for '" +
                     base_loc + "/'!" );
            }

            return base_loc_url;
        } // Jar file
        else {
            url_as_string = fixGetResourceJavaURLBug( full_loc );

            // For file:/classes/com/x/Foo.class the package com.x becomes com/x, and cutting at it
            // leaves file:/classes/.
            String package_path = sample_class.getPackage().getName();
            package_path = package_path.replace( '.', '/' );

            int package_index = url_as_string.lastIndexOf( package_path + '/' );
            // If the package path is not found, base_loc stays null, the URL constructor rejects
            // it, and null is returned after logging.
            if ( package_index >= 0 ) {
                base_loc = url_as_string.substring( 0, package_index );
            }

            URL base_loc_url = null;
            try {
                base_loc_url = new URL( base_loc );
            }
            catch ( MalformedURLException e ) {
                log( "GeneralUtils.computeURLBaseLocation: Ended up with a malformed URL for '" +
                     base_loc + "' which should *never* happen!" );
            }
            return base_loc_url;
        }

    } // End of compute URL base location



    /**
     * This is another method and maybe it should be moved to URL utilities.   Use this routine
     * when we want the parent directory/folder of a URL.  For example, if we have a file system
     * directory URL that looks like:
     *
     *     file:/foo/bar/
     *
     * Take off the last piece leaving off the final slash:
     *
     *     file:/foo/
     *
     * Very useful for finding the root of things such as a jar file or a plug-in
     */
    public static URL getParentPath( URL path_url ) {
        try {
            // ".." is resolved by URL rules against the directory part. file:/foo/bar/ gives
            // file:/foo/, but file:/foo/bar without the slash gives file:/. Returns null if
            // resolution fails.
            URL parent_path = new URL( path_url, (".."));
            return parent_path;
        }
        catch ( MalformedURLException e ) {
            log ( "GeneralUtils.getURLParentPath: The path given '" + path_url + "' is a malformed URL." );
        }
        return null;
    } // Get parent path



    /**
     * getResource can hand back local URLs of the odd form 'file:/...' rather than 'file:///...'.  For local URLs,
     * rebuild the URL from the path with its leading slash removed; other URLs are returned unchanged.
     */
    private static String fixGetResourceJavaURLBug( URL url ) {
       if ( !URLUtils.isLocalURL( url ) ) return url.toExternalForm();

       String local_part = url.getPath();

       // Java bug does this weird things to leave some slashes and we don't
       // want our leading / for drive letters
       if ( local_part.indexOf( '/' ) == 0 ) local_part = local_part.substring( 1 );

       return URLUtils.fileToLocalURL( local_part );
    } // Fix Get resource java bug



    /**
     * If you feed in a full class path and package name, the returned string will be just the class name without
     * fuss.  If null is passed, null is returned.
     */
    private static String getJustClassName( String full_class_path ) {
        // For example com.x.Foo gives Foo, and a name with no dot is returned as is.
        if ( full_class_path == null ) return null;

        String result = full_class_path;

        int last_dot = full_class_path.lastIndexOf( '.' );
        if ( last_dot >= 0 ) {
            result = result.substring( last_dot + 1 );
        }
        return result;
    }

}
