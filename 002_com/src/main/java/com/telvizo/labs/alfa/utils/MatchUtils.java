/*
 * Finds, among all objects the global manager holds of a sample's type, the networks, relations,
 * roles or nodes whose concepts fit a given concept collection, and supplies two shared weak
 * similarity checkers. The two public entry points fetch the candidates, then pick a private
 * filter by the sample's class; every filter returns a new list in candidate order. The matching
 * filters want an object's concepts to be exactly the given set, the containing filters only want
 * each given concept present. The relation checker builds on the role checker.
 */
package com.telvizo.labs.alfa.utils;

import com.telvizo.labs.alfa.AlfaGlobals;
import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Node;
import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.RoleSelector;
import com.telvizo.labs.alfa.SimilarityChecker;
import com.obbera.basic.Args;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MatchUtils {

  /**
   * Single shared instances that hold no state, so one of each serves every caller;
   * WeakRelationSimMatcher uses _weak_role_sim directly for its role comparisons.
   */
  private static SimilarityChecker _weak_role_sim = new WeakRoleSimMatcher();
  private static SimilarityChecker _weak_rel_sim = new WeakRelationSimMatcher();
  
  public static SimilarityChecker getWeakRoleSimMatcher() {
    return _weak_role_sim;
  }
  
  public static SimilarityChecker getWeakRelationSimMatcher() {
    return _weak_rel_sim;
  }

  /**
   * Returns objects whose concepts are exactly the given ones. The instanceof checks run in this
   * order, so a sample that is an instance of several of these types takes the first branch. Roles
   * and nodes need a one-element collection holding the concept they carry. Both arguments are
   * checked for null before the manager is asked.
   */
  public static List objsThatMatchConcepts(AlfaType sample, Collection concepts) {

    Args.checkNotNull(concepts, "concepts", true);
    Args.checkNotNull(sample, "sample", true);    
    
    List objs = AlfaGlobals.NetworkFactory.getAlfaManager().getAllObjsOfType(sample);
    if (sample instanceof Network) {
      return networksMatchingConcepts(objs, concepts);
    }
    else if (sample instanceof Relation) {
      return relationsMatchingConcepts(objs, concepts);
    }
    else if (sample instanceof Role) {
      return matchRolesGivenConcepts(objs, concepts);
    }
    else if (sample instanceof Node) {
      return matchNodesGivenConcepts(objs, concepts);
    }
    else {
      String msg = "The sample given is not of the type Network, Relation, Role, or Node.";
      GeneralUtils.throwIllegalArgument(msg);
    }
    
    // Shouldn't get here.
    return new ArrayList();
  }
  
  /**
   * Same dispatch as objsThatMatchConcepts, but networks and relations only need to include every
   * given concept; roles and nodes go through the same one-concept filters, so for them both entry
   * points give the same result.
   */
  public static List objsThatContainConcepts(AlfaType sample, Collection concepts) {

    Args.checkNotNull(concepts, "concepts", true);
    Args.checkNotNull(sample, "sample", true);    
    
    List objs = AlfaGlobals.NetworkFactory.getAlfaManager().getAllObjsOfType(sample);
    if (sample instanceof Network) {
      return networksContainingConcepts(objs, concepts);
    }
    else if (sample instanceof Relation) {
      return relationsContainingConcepts(objs, concepts);
    }
    else if (sample instanceof Role) {
      return matchRolesGivenConcepts(objs, concepts);
    }
    else if (sample instanceof Node) {
      return matchNodesGivenConcepts(objs, concepts);
    }
    else {
      String msg = "The sample given is not of the type Network, Relation, Role, or Node.";
      GeneralUtils.throwIllegalArgument(msg);
    }
    
    // Shouldn't get here.
    return new ArrayList();
  }

  
  // A node carries a single concept, so only a single-concept collection can match.
  private static List matchNodesGivenConcepts(Collection nodes, Collection concepts) {

    List match_list = new ArrayList();
    // Zero or several concepts give an empty list; otherwise toArray yields the one concept, and a
    // node is kept only if getConcept returns that same instance (==, not equals).
    if (concepts.size() != 1) return match_list;
    
    Object[] concept_array = concepts.toArray();
    Concept con = (Concept)concept_array[0];
    
    Iterator node_it = nodes.iterator();
    while (node_it.hasNext()) {
      Node node = (Node)node_it.next();
      if (node.getConcept() == con) {
        match_list.add(node);
      }
    }

    return match_list;
  }

  // A role carries a single concept, so only a single-concept collection can match.
  private static List matchRolesGivenConcepts(Collection roles, Collection concepts) {

    List match_list = new ArrayList();
    // Same rule as matchNodesGivenConcepts: empty unless there is exactly one concept, which is
    // compared by reference.
    if (concepts.size() != 1) return match_list;
    
    Object[] concept_array = concepts.toArray();
    Concept con = (Concept)concept_array[0];
    
    Iterator role_it = roles.iterator();
    while (role_it.hasNext()) {
      Role role = (Role)role_it.next();
      if (role.getConcept() == con) {
        match_list.add(role);
      }
    }

    return match_list;
  }

  // Relations whose role concepts are all in the given concepts and cover every one of them.
  private static List relationsMatchingConcepts(Collection relations, 
      Collection concepts) {

    List match_list = new ArrayList();

    Iterator rel_it = relations.iterator();
    // Reused for every relation and cleared at the start of each, it gathers the distinct concepts
    // seen among that relation's roles.
    HashSet visited_cons = new HashSet();
    while (rel_it.hasNext()) {
      Relation rel = (Relation)rel_it.next();

      // A relation with fewer roles than concepts cannot cover them all, so it is skipped without
      // reading its roles.
      if (rel.getNumRoles(RoleSelector.ALL) < concepts.size()) {
        continue;
      }
      boolean matches = true;
      visited_cons.clear();

      List roles = rel.getRolesDangerously(RoleSelector.ALL);
      for (int r_i = 0; r_i < roles.size(); r_i++) {
        Role role = (Role)roles.get(r_i);
        Concept con = role.getConcept();
        // Any role whose concept is outside the collection rejects the relation at once.
        if (!concepts.contains(con)) {
          matches = false;
          break;
        }
        visited_cons.add(con);
      }
      // Coverage is tested by count: with concepts {A,B}, roles A,B,A give two distinct concepts
      // and match, roles A,A give one and fail, roles A,C fail earlier at C. If concepts is a list
      // with duplicates, its size exceeds any distinct count and nothing matches; with no concepts
      // only relations without roles match.
      if (matches && visited_cons.size() == concepts.size()) {
        match_list.add(rel);
      }
    }

    return match_list;
  }
  
  // Relations having a role for each of the given concepts; other roles are allowed.
  private static List relationsContainingConcepts(Collection relations, 
      Collection concepts) {

    List match_list = new ArrayList();
    // With no concepts nothing is returned, rather than every relation.
    if (concepts.isEmpty()) {
      return match_list;
    }

    Iterator rel_it = relations.iterator();
    while (rel_it.hasNext()) {
      Relation rel = (Relation)rel_it.next();

      if (rel.getNumRoles(RoleSelector.ALL) < concepts.size()) {
        continue;
      }
      boolean matches = true;
      List roles = rel.getRolesDangerously(RoleSelector.ALL);
      // For each concept, scans all roles for one carrying that same instance; a single missing
      // concept rejects the relation, so cost grows with concepts times roles.
      Iterator con_it = concepts.iterator();
      while (con_it.hasNext()) {
        Concept con = (Concept)con_it.next();

        boolean role_matches = false;
        for (int role_i = 0; role_i < roles.size(); role_i++) {
          Role role = (Role)roles.get(role_i);
          if (role.getConcept() == con) {
             role_matches = true;
             break;             
          }
        }
        if (!role_matches) {
          matches = false;
          break;
        }
      }
      if (matches) {
        match_list.add(rel);
      }
    }
    return match_list;
  }

  // Networks having a node for each of the given concepts; other nodes are allowed.
  private static List networksContainingConcepts(Collection networks, 
      Collection concepts) {

    List match_list = new ArrayList();
    // As for relations, an empty concept collection yields an empty list.
    if (concepts.isEmpty()) {
      return match_list;
    }

    Iterator net_it = networks.iterator();
    while (net_it.hasNext()) {
      Network net = (Network)net_it.next();

      List nodes = net.getNodesDangerously();
      // Fewer nodes than concepts means some concept cannot have its own node, so the network is
      // skipped.
      if (nodes.size() < concepts.size()) {
        continue;
      }

      boolean matches = true;
      Iterator con_it = concepts.iterator();
      while (con_it.hasNext()) {
        Concept con = (Concept)con_it.next();

        boolean node_matches = false;
        for (int node_i = 0; node_i < nodes.size(); node_i++) {
          Node node = (Node)nodes.get(node_i);
          if (node.getConcept() == con) {
            node_matches = true;
            break;             
          }
        }
        if (!node_matches) {
          matches = false;
          break;
        }
      }
      if (matches) {
        match_list.add(net);
      }
    }

    return match_list;
  }

  // Networks whose node concepts are all in the given concepts and cover every one of them.
  private static List networksMatchingConcepts(Collection networks, 
      Collection concepts) {

    List match_list = new ArrayList();

    Iterator net_it = networks.iterator();
    HashSet visited_cons = new HashSet();
    while (net_it.hasNext()) {
      Network net = (Network)net_it.next();

      List nodes = net.getNodesDangerously();
      if (nodes.size() < concepts.size()) {
        continue;
      }
      boolean matches = true;
      visited_cons.clear();

      for (int node_i = 0; node_i < nodes.size(); node_i++) {
        Node node = (Node)nodes.get(node_i);
        Concept con = node.getConcept();
        if (!concepts.contains(con)) {
          matches = false;
          break;
        }
        visited_cons.add(con);
      }
      // Same exact-cover test as relationsMatchingConcepts applied to nodes: every node's concept
      // must be in the collection and the distinct ones must number concepts.size().
      if (matches && visited_cons.size() == concepts.size()) {
        match_list.add(net);
      }
    }

    return match_list;
  }
  
   
  private static class WeakRoleSimMatcher implements SimilarityChecker {

    /**
     * Ignores optArgs. Two non-null objects are similar when they are the same object, or when
     * obj1 is a Role, both report the same getAlfaType and they carry the same Concept instance;
     * obj2 is cast to Role only after its getAlfaType equals obj1's.
     */
    public boolean similarTo(AlfaType obj1, AlfaType obj2, Object optArgs) {
      
      if (obj1 == null || obj2 == null) {
        return false;
      }
      else if (obj1 == obj2) {
        return true;
      }
      else {
        if (obj1 instanceof Role && obj1.getAlfaType() == obj2.getAlfaType()) {
          if (((Role)obj1).getConcept() != ((Role)obj2).getConcept()) {
            return false;
          }
          else {
            return true;
          }
        }
        else {
          return false;
        }
      }
    }
  }
  
  private static class WeakRelationSimMatcher implements SimilarityChecker {

    /**
     * Two relations are weakly similar when they are the same object, or when both have the same
     * role count and each role of obj1 finds a weakly similar role in obj2. Roles in obj2 may be
     * reused, so this is no one-to-one pairing and not symmetric: roles A,A against A,B pass,
     * while A,B against A,A fail because B finds no partner.
     */
    public boolean similarTo(AlfaType obj1, AlfaType obj2, Object optArgs) {
      
      if (obj1 == null || obj2 == null) {
        return false;
      }
      else if (obj1 == obj2) {
        return true;
      }
      else {
        if (obj1 instanceof Relation && obj1.getAlfaType() == obj2.getAlfaType()) {
        
          Relation rel1 = (Relation)obj1;
          Relation rel2 = (Relation)obj2;
          
          int num_roles = rel1.getNumRoles(RoleSelector.ALL);
          if (num_roles != rel2.getNumRoles(RoleSelector.ALL)) {
            return false;
          }
          
          List roles = rel1.getRoles(RoleSelector.ALL);          
          List sim_roles = rel2.getRoles(RoleSelector.ALL);          
          
          // Every role of rel1 needs a weakly similar role in rel2.
          boolean sim_match = false;
          for (int i = 0; i < num_roles; i++) {
            sim_match = false;
            Role role = (Role)roles.get(i);
            // The scan stops at the first similar role; num_roles bounds sim_roles safely only
            // because the count check above made both relations' role counts equal.
            for (int sim_i = 0; sim_i < num_roles; sim_i++) {
              Role sim_role = (Role)sim_roles.get(sim_i);
              if (role.isSimilar(_weak_role_sim, sim_role, null)){
                sim_match =  true;
                break;
              }
            }
            if (!sim_match) {
              return false;
            }
          }
          return true;
        }
        else {
          return false;
        }
      }
    }
  }
  
}
