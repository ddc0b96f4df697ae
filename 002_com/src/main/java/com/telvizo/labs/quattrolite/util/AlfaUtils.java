/*
 * Static helpers over an alfa Network. They join nodes whose concept names match, merge duplicate
 * relations along with their source and sentence records, read and delete the text-source records
 * kept as relation properties, find nodes, concepts and relations by name, and search paths
 * breadth-first with optional role-type filters. Name matching goes through
 * ConceptLexiconManager.INSTANCE formal names and removeSpecialCharacters; shallowAreSimilarNames
 * can cache its answers in the static shallowHM map. The long-running merge methods report
 * progress through log, which writes to StatusLog, and through the AlfaUtilsListener store. Some
 * also poll a Task every 100 items so a caller can stop them between items.
 */
package com.telvizo.labs.quattrolite.util;

import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.lsiutils.Task;
import com.telvizo.labs.quattrolite.util.impl.SentenceSourceInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class is a bundle of useful functions.
 * 
 */
public class AlfaUtils {

  /**
   * Cache used only when shallowAreSimilarNames is called with cache true. Keys are both
   * lowercased names joined by "..", stored in both orders; the value is Integer 1 for similar and
   * 0 for not similar. It is a plain static HashMap shared by every caller, and nothing in this
   * class removes entries from it.
   */
  private static HashMap shallowHM = new HashMap();

  /**
   * Joins every pair of non-deleted nodes whose formal names pass shallowAreSimilarNames, printing
   * the relations that link the two concepts before each merge. The names are computed once before
   * any join, so a joined node keeps the name slot of the node it replaced. The cost is quadratic
   * in the node count.
   */
  public static void joinAllNodes_Aditya(com.telvizo.labs.alfa.Network net) {
    java.util.List nodeList = net.getNodes();
    int numNodes = nodeList.size();
    java.util.List names = new java.util.ArrayList(numNodes);
    String name, msg, formalName;
    for (int i = 0; i < numNodes; i++) {
      com.telvizo.labs.alfa.Node node = (com.telvizo.labs.alfa.Node) nodeList.get(i);
      com.telvizo.labs.alfa.Concept c = node.getConcept();
      // The name kept for comparison is the lexicon's formal name, not the raw concept name;
      // joinNodes and joinAllNodes_MLC_10_14_03 keep raw names instead.
      name = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(c.getName());
      // The alias is registered only when the lexicon gives back a name that differs from the
      // concept name ignoring case.
      if (!name.equalsIgnoreCase(c.getName())) {
        // they are different
        formalName = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(c.getName());
        com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.addAlias(name, formalName);
      }
      names.add(name);
    }
    msg = "NumNodes: " + numNodes;
    System.out.println(msg);
    log(msg);
    // The outer loop stops one short of the end because the last node has no later partner to
    // compare with.
    for (int i = 0; i < numNodes - 1; i++) {
      com.telvizo.labs.alfa.Node node1 = (com.telvizo.labs.alfa.Node) (nodeList.get(i));
      if (!node1.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
        com.telvizo.labs.alfa.Concept c1 = node1.getConcept();
        // name1 comes from the list built above and is not recomputed after node1 is replaced by a
        // joined node.
        String name1 = (String) (names.get(i));
        for (int j = i + 1; j < numNodes; j++) {
          // Each pair has its own try, so an exception from getRelations, mergeConcept or join
          // only skips that pair and the j loop goes on.
          try {
            com.telvizo.labs.alfa.Node node2 = (com.telvizo.labs.alfa.Node) (nodeList.get(j));
            if (!node2.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
              com.telvizo.labs.alfa.Concept c2 = node2.getConcept();
              String name2 = (String) (names.get(j));
              if (shallowAreSimilarNames(name1, name2)) {
                // getRelations returns null when c1 and c2 are the same object and an empty list
                // when nothing links them, so both cases skip the printout.
                java.util.List al = getRelations(net, c1, c2);
                if (al != null && al.size() > 0) {
                  msg = "Number of relations with the two concepts is:" + al.size();
                  System.out.println(msg);
                  for (int k = 0; k < al.size(); k++) {
                    com.telvizo.labs.alfa.Relation rel = (com.telvizo.labs.alfa.Relation) al.get(k);
                    java.util.List rl = rel.getRoles(com.telvizo.labs.alfa.RoleSelector.ALL);
                    java.util.List nl = new java.util.ArrayList();
                    System.out.print("Nodes are: ");
                    for (int l = 0; l < rl.size(); l++) {
                      com.telvizo.labs.alfa.Role role = (com.telvizo.labs.alfa.Role) rl.get(l);
                      com.telvizo.labs.alfa.Node n = role.getNode(net);
                      com.telvizo.labs.alfa.Concept con = role.getConcept();
                      // indexOf gives -1 for a role node that is not in nodeList, and that -1 is
                      // printed as the index.
                      int nInd = nodeList.indexOf(n);
                      System.out.print("\t" + nInd + ":" + con.getName());
                      nl.add(n);
                    }
                    System.out.println();
                    // The lookup of c2's node in each relation only feeds a diagnostic message and
                    // does not change what is merged.
                    com.telvizo.labs.alfa.Node n = rel.getNode(c2, net);
                    if (n == null) {
                      System.out.println(k + ": Should not reach here!: Node is null");
                    }
                  }
                }
                // The concepts are merged before the nodes are joined, so the join works on node1
                // and node2 after c1 has absorbed c2.
                c1.mergeConcept(c2);
                // The states are read again after mergeConcept, so a node that the merge left
                // DELETED is not passed to join.
                if ((!node1.isState(com.telvizo.labs.alfa.ObjectState.DELETED))
                    && (!node2.isState(com.telvizo.labs.alfa.ObjectState.DELETED))) {
                  com.telvizo.labs.alfa.Node newNode = net.join(node1, node2);
                  // Slot i and node1 both take the joined node, so later j values are compared
                  // against the result of all earlier joins in this row.
                  nodeList.set(i, newNode);
                  node1 = newNode;
                }
              }
            } // if (!node2.isState ...
          } catch (java.lang.UnsupportedOperationException uoe) {
            System.out.println("joinAllNodes():" + uoe);
            uoe.printStackTrace();
          } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            System.out.println("joinAllNodes():" + iae);
          } catch (Exception e) {
            System.out.println("joinAllNodes():" + e);
            e.printStackTrace();
          }
        } // for j...
      } // if (!node1.isState ...
    } // for i ...
  }

  /**
   * Pairwise join like the method above, but after each merge it fetches nodes the network gained,
   * appends them to nodeList and names, and raises the loop bound. Appended nodes can then be
   * compared as j and later become i themselves.
   */
  public static void joinAllNodes3(com.telvizo.labs.alfa.Network net) {
    java.util.List nodeList = net.getNodes();
    int numNodes = nodeList.size();
    java.util.List names = new java.util.ArrayList(numNodes);
    System.out.println("Size of nodeList: " + nodeList.size());
    for (int i = 0; i < numNodes; i++) {
      com.telvizo.labs.alfa.Node node = (com.telvizo.labs.alfa.Node) nodeList.get(i);
      com.telvizo.labs.alfa.Concept c = node.getConcept();
      System.out.println("Node " + i + ": " + node.getConcept());

      // Formal names are stored for the starting nodes, while appended nodes below store raw
      // concept names.
      String name = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(c.getName());

      names.add(name);
    }

    System.out.println("NumNodes:" + numNodes);
    for (int i = 0; i < numNodes - 1; i++) {
      com.telvizo.labs.alfa.Node node1 = (com.telvizo.labs.alfa.Node) (nodeList.get(i));
      if (!node1.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
        com.telvizo.labs.alfa.Concept c1 = node1.getConcept();
        String name1 = (String)(names.get(i));
        for (int j = i + 1; j < numNodes; j++) {
          try {
            com.telvizo.labs.alfa.Node node2 = (com.telvizo.labs.alfa.Node) (nodeList.get(j));
            if (!node2.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
              com.telvizo.labs.alfa.Concept c2 = node2.getConcept();
              String name2 = (String)(names.get(j));
              if (shallowAreSimilarNames(name1, name2)) {
                // The extra state check means a node1 that has become DELETED skips the merge for
                // every remaining j.
                if (!node1.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
                  System.out.println("Entering loop");
                  c1.mergeConcept(c2);
                  // getNewNodes compares the network's current nodes with nodeList and returns
                  // null when nothing was added, which the null check below handles.
                  List newNodesList = getNewNodes(net, nodeList);

                  if (newNodesList != null) {
                    for (int k = 0; k < newNodesList.size(); k++) {
                      // add new nodes here to nodeList
                      com.telvizo.labs.alfa.Node newNode = (com.telvizo.labs.alfa.Node) newNodesList.get(k);
                      System.out.println(
                          "Created NewNode: " + newNode.getConcept().getName() + " " + newNode.getUUID());
                      nodeList.add(newNode);
                      names.add(newNode.getConcept().getName());
                    }
                    // Update number of nodes in the loop
                    numNodes = nodeList.size();
                  }

                  if ((!node2.isState(com.telvizo.labs.alfa.ObjectState.DELETED))) {
                    // The join runs only while node2 is still live; node1's state is not read
                    // again after the merge in this branch.
                    com.telvizo.labs.alfa.Node newNode = net.join(node1, node2);
                    System.out.println("Removing node:" + nodeList.get(i));
                    nodeList.set(i, newNode);
                    node1 = newNode;
                  }

                  // numNodes is refreshed again after the join even when no nodes were appended.
                  numNodes = nodeList.size();
                  System.out.println("i:" + i + " " + "j:" + j + "numNode:" + numNodes);
                  System.out.println("Exiting loop");
                }
              }
            }
          } catch (java.lang.UnsupportedOperationException uoe) {
            System.out.println("joinAllNodes():");
            uoe.printStackTrace();
          } catch (IllegalArgumentException iae) {
            System.out.println("joinAllNodes():");
            iae.printStackTrace();
          } catch (Exception e) {
            System.out.println("joinAllNodes():");
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Splits the node list into consecutive partitions, runs the hash-based singlePassJoinNodes
   * inside each one, then runs one pass over the whole network so equal names that landed in
   * different partitions are joined too.
   */
  public static void veryVeryFastJoinAllNodes(com.telvizo.labs.alfa.Network net, int partitionSize) {
    java.util.List nodeList = net.getNodes();
    int numNodes = nodeList.size();
    String msg = "veryVeryFastJoinAllNodes: Total number of nodes = " + numNodes;
    System.out.println(msg);
    log(msg);
    // Example: 2500 nodes with partitionSize 1000 gives 3 partitions, covering indexes 0-999,
    // 1000-1999 and 2000-2499. With 2000 nodes it also gives 3, and the last one is empty. A
    // partitionSize of 0 makes this division throw ArithmeticException.
    int numPartitions = 1 + numNodes / partitionSize;
    for (int i = 0; i < numPartitions; i++) {
      java.util.Date dt = new java.util.Date();
      long startTime = dt.getTime();
      msg = "Doing partition " + (i + 1) + " of " + numPartitions;
      System.out.println(msg);
      log(msg);
      java.util.List partitionList = new java.util.ArrayList();
      // l is the partition's first index; the inner loop stops at the end of the node list, so the
      // last partition may be short.
      int l = i * partitionSize;
      for (int j = 0; j < partitionSize; j++) {
        if ((l + j) < numNodes) {
          partitionList.add(nodeList.get(l + j));
        } else {
          break;
        }
      }
      // An empty partition, such as the trailing one when numNodes is an exact multiple of
      // partitionSize, is skipped.
      if (partitionList.size() > 0) {
        try {
          // A failure in one partition is printed and the remaining partitions still run.
          singlePassJoinNodes(net, partitionList);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      dt = new java.util.Date();
      long endTime = dt.getTime();
      System.out.println("joining nodes in partition took: " + (endTime - startTime) + " ms");
    }
    try {
      msg = "Joining all partitions now";
      System.out.println(msg);
      log(msg);
      // With one partition every node was already in the same pass, so the network-wide pass is
      // only needed when numNodes is at least partitionSize.
      if (numPartitions > 1) {
        singlePassJoinAllNodes(net);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Single hash pass over every node of the network, with no Task, so it cannot be aborted.
   */
  public static void singlePassJoinAllNodes(com.telvizo.labs.alfa.Network net) {
    java.util.List nodeList = net.getNodes();
    singlePassJoinNodes(net, nodeList, null);
  }

  /**
   * Same network-wide single pass, but checks the given Task every 100 nodes and stops early when
   * it has been aborted.
   */
  public static void singlePassJoinAllNodes(com.telvizo.labs.alfa.Network net, Task task) {
    java.util.List nodeList = net.getNodes();
    singlePassJoinNodes(net, nodeList, task);
  }

  /**
   * this function stores nodes with unique concept names in the hashmap. The first time a node c with a name n is
   * encountered, the hashmap is filled with (n, c). Thereafter, when nodes with names already seen are encountered, the
   * concept represented by the new node is merged with the concept in the table. The value in the hash table is also
   * replaced with the newly formed node newNode, which comes from a call to Network.join().
   * 
   * @param net
   * @param nodeList
   * @param task
   */
  public static void singlePassJoinNodes(com.telvizo.labs.alfa.Network net, java.util.List nodeList, Task task) {
    // Maps each exact concept name to the node that currently stands for it, so each node is
    // looked up once instead of compared with every other node.
    java.util.HashMap hm = new java.util.HashMap();
    int numNodes = nodeList.size();
    for (int i = 0; i < numNodes; i++) {
      com.telvizo.labs.alfa.Node node = (com.telvizo.labs.alfa.Node) nodeList.get(i);
      com.telvizo.labs.alfa.Concept c = node.getConcept();
      // The raw name is the key, so matching is exact and case-sensitive: "TNF" and "tnf" are kept
      // apart here.
      String name = c.getName();
      // Every 100th node, starting at 0, fires a progress event and polls the task; on abort the
      // method returns, and the joins already made stay in the network.
      if ((i % 100) == 0) {
        fireAlfaUtilsStatusUpdateEvent("Merging Nodes", i, numNodes);
        if (task != null) {
          if (task.isAborted()) {
            return;
          }
        }
      }
      if (hm.containsKey(name)) {
        // here we merge and join
        com.telvizo.labs.alfa.Node node1 = (com.telvizo.labs.alfa.Node) (hm.get(name));
        com.telvizo.labs.alfa.Concept c1 = node1.getConcept();
        // When both nodes already share one concept object there is nothing to merge, but the
        // nodes are still joined.
        if (!c1.equals(c)) {
          // The later node's concept absorbs the concept of the node already in the table.
          c.mergeConcept(c1);
        }
        com.telvizo.labs.alfa.Node newNode = net.join(node, node1);
        // The table now points at the joined node, so a third node with the same name joins with
        // it. Example: names [a, b, a, a] join node 2 with node 0 into X, then node 3 with X.
        hm.put(name, newNode);
      } else {
        hm.put(name, node);
      }
    }
    // The map is local and is cleared before returning.
    hm.clear();
  }

  public static void singlePassJoinNodes(com.telvizo.labs.alfa.Network net, java.util.List nodeList) {
    singlePassJoinNodes(net, nodeList, null);
  }

  /**
   * Pairwise join of nodes whose concept names are exactly equal, case-sensitive, with no lexicon
   * lookup.
   */
  public static void veryFastJoinAllNodes(com.telvizo.labs.alfa.Network net) {
    java.util.List nodeList = net.getNodes();
    int numNodes = nodeList.size();
    java.util.List names = new java.util.ArrayList();
    for (int i = 0; i < numNodes; i++) {
      com.telvizo.labs.alfa.Node node = (com.telvizo.labs.alfa.Node) nodeList.get(i);
      if (node.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
        // The DELETED node is removed and i and numNodes are stepped back, so the shifted next
        // node is not skipped and names stays index-aligned with nodeList.
        nodeList.remove(i);
        i--;
        numNodes--;
      } else {
        com.telvizo.labs.alfa.Concept c = node.getConcept();
        names.add(c.getName());
      }
    }
    String msg = new String();
    System.out.println("NumNodes:" + numNodes);
    // Progress is logged every 100 rows; this method fires no listener events and takes no Task.
    for (int i = 0; i < numNodes - 1; i++) {
      if ((i % 100) == 0) {
        msg = "Looking at node " + i + " of " + numNodes;
        System.out.println(msg);
        log(msg);
      }
      com.telvizo.labs.alfa.Node node1 = (com.telvizo.labs.alfa.Node) (nodeList.get(i));
      if (!node1.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
        com.telvizo.labs.alfa.Concept c1 = node1.getConcept();
        String name1 = (String) (names.get(i));
        for (int j = i + 1; j < numNodes; j++) {
          com.telvizo.labs.alfa.Node node2 = (com.telvizo.labs.alfa.Node) (nodeList.get(j));
          if (!node2.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
            com.telvizo.labs.alfa.Concept c2 = node2.getConcept();
            String name2 = (String) (names.get(j));

            // Plain equals: "TNF" and "tnf" are not joined here.
            if (name1.equals(name2)) {
              if (!node1.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
                c1.mergeConcept(c2);
                if ((!node1.isState(com.telvizo.labs.alfa.ObjectState.DELETED))
                    && (!node2.isState(com.telvizo.labs.alfa.ObjectState.DELETED))) {
                  com.telvizo.labs.alfa.Node newNode = net.join(node1, node2);
                  nodeList.set(i, newNode);
                  node1 = newNode;
                }
              }
            }
          } // if (!node2.isState ...
        } // for j...
      } // if (!node1.isState ...
    } // for i ...
  }

  /**
   * Pairwise join of nodes whose lowercased names map to the same lexicon formal name.
   */
  public static void newJoinAllNodes(com.telvizo.labs.alfa.Network net) {
    java.util.List nodeList = net.getNodes();
    int numNodes = nodeList.size();
    java.util.List names = new java.util.ArrayList();
    for (int i = 0; i < numNodes; i++) {
      com.telvizo.labs.alfa.Node node = (com.telvizo.labs.alfa.Node) nodeList.get(i);
      if (node.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
        nodeList.remove(i);
        i--;
        numNodes--;
      } else {
        com.telvizo.labs.alfa.Concept c = node.getConcept();
        names.add(c.getName());
      }
    }
    String msg = "Normalizing " + names.size() + " names";
    System.out.println(msg);
    log(msg);
    // normalizeNames has an empty body, so the names list is unchanged by this call.
    normalizeNames(names);
    // allow_duplicates is true so the result keeps one normalized name per node at the same index;
    // dropping duplicates would shift the names away from nodeList.
    names = getNormalizedNames(names, true, false);
    msg = "Normalized " + names.size() + " names";
    System.out.println(msg);
    log(msg);
    System.out.println("NumNodes:" + numNodes);
    for (int i = 0; i < numNodes - 1; i++) {
      if ((i % 100) == 0) {
        msg = "Looking at node " + i + " of " + numNodes;
        System.out.println(msg);
        log(msg);
      }
      com.telvizo.labs.alfa.Node node1 = (com.telvizo.labs.alfa.Node) (nodeList.get(i));
      if (!node1.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
        com.telvizo.labs.alfa.Concept c1 = node1.getConcept();
        String name1 = (String) (names.get(i));
        for (int j = i + 1; j < numNodes; j++) {
          com.telvizo.labs.alfa.Node node2 = (com.telvizo.labs.alfa.Node) (nodeList.get(j));
          if (!node2.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
            com.telvizo.labs.alfa.Concept c2 = node2.getConcept();
            String name2 = (String) (names.get(j));

            // Equality is exact on the formal names returned by the lexicon.
            if (name1.equals(name2)) {
              // They are equal after normalization
              if (!node1.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
                c1.mergeConcept(c2);
                if ((!node1.isState(com.telvizo.labs.alfa.ObjectState.DELETED))
                    && (!node2.isState(com.telvizo.labs.alfa.ObjectState.DELETED))) {
                  com.telvizo.labs.alfa.Node newNode = net.join(node1, node2);
                  nodeList.set(i, newNode);
                  node1 = newNode;
                }
              }
            }
          } // if (!node2.isState ...
        } // for j...
      } // if (!node1.isState ...
    } // for i ...
  }

  /**
   * Uses partitions of 1000 nodes.
   */
  public static void fastJoinAllNodes(com.telvizo.labs.alfa.Network net) {
    fastJoinAllNodes(net, 1000);
  }

  /**
   * Same partition scheme as veryVeryFastJoinAllNodes, but each partition uses the pairwise,
   * similarity-based joinNodes and the last step is joinAllNodes over the whole network.
   */
  public static void fastJoinAllNodes(com.telvizo.labs.alfa.Network net, int partitionSize) {
    java.util.List nodeList = net.getNodes();
    int numNodes = nodeList.size();
    String msg = "fastJoinAllNodes: Total number of nodes = " + numNodes;
    System.out.println(msg);
    log(msg);
    // Example: 1500 nodes with partitionSize 1000 gives 2 partitions of 1000 and 500 nodes, then
    // the network-wide joinAllNodes runs because there is more than one partition.
    int numPartitions = 1 + numNodes / partitionSize;
    for (int i = 0; i < numPartitions; i++) {
      java.util.Date dt = new java.util.Date();
      long startTime = dt.getTime();
      msg = "Doing partition " + (i + 1) + " of " + numPartitions;
      System.out.println(msg);
      log(msg);

      java.util.List partitionList = new java.util.ArrayList();
      int l = i * partitionSize;
      for (int j = 0; j < partitionSize; j++) {
        if ((l + j) < numNodes) {
          partitionList.add(nodeList.get(l + j));
        } else {
          break;
        }
      }
      if (partitionList.size() > 0) {
        try {
          // A failure in one partition is printed and the next partition still runs.
          joinNodes(net, partitionList);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      dt = new java.util.Date();
      long endTime = dt.getTime();
      System.out.println("joining nodes in partition took: " + (endTime - startTime) + " ms");
    }
    try {
      msg = "Joining all partitions now";
      System.out.println(msg);
      log(msg);
      if (numPartitions > 1) {
        joinAllNodes(net);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Joins the nodes of the list whose concept names are similar, comparing every pair.
   */
  public static void joinNodes(com.telvizo.labs.alfa.Network net, java.util.List nodeList) {
    String name, msg, formalName;
    int numNodes = nodeList.size();
    java.util.List names = new java.util.ArrayList(numNodes);
    for (int i = 0; i < numNodes; i++) {
      com.telvizo.labs.alfa.Node node = (com.telvizo.labs.alfa.Node) nodeList.get(i);
      // DELETED nodes are removed from the caller's list in place, and i and numNodes step back so
      // the shifted element is examined next.
      if (node.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
        nodeList.remove(i);
        i--;
        numNodes--;
      } else {
        com.telvizo.labs.alfa.Concept c = node.getConcept();
        name = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(c.getName());
        if (!name.equalsIgnoreCase(c.getName())) {
          // they are not the same
          formalName = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(c.getName());
          com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.addAlias(name, formalName);
        }
        // The raw concept name is stored, not the formal name; shallowAreSimilarNames consults the
        // lexicon itself when the raw names differ.
        names.add(c.getName());
      }
    }
    msg = "NumNodes:" + numNodes;
    System.out.println(msg);
    log(msg);
    for (int i = 0; i < numNodes - 1; i++) {
      // Every 100th row is logged for progress only; no listener event is fired and there is no
      // abort check.
      if ((i % 100) == 0) {
        msg = "Looking at node " + i + " of " + numNodes;
        System.out.println(msg);
        log(msg);
      }
      com.telvizo.labs.alfa.Node node1 = (com.telvizo.labs.alfa.Node) (nodeList.get(i));
      if (!node1.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
        com.telvizo.labs.alfa.Concept c1 = node1.getConcept();
        String name1 = (String) (names.get(i));
        for (int j = i + 1; j < numNodes; j++) {
          com.telvizo.labs.alfa.Node node2 = (com.telvizo.labs.alfa.Node) (nodeList.get(j));
          if (!node2.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
            com.telvizo.labs.alfa.Concept c2 = node2.getConcept();
            String name2 = (String) (names.get(j));

            // Similar means equal ignoring case either as written or after
            // removeSpecialCharacters, or having equal formal names either way.
            if (shallowAreSimilarNames(name1, name2)) {
              if (!node1.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
                c1.mergeConcept(c2);
                if ((!node1.isState(com.telvizo.labs.alfa.ObjectState.DELETED))
                    && (!node2.isState(com.telvizo.labs.alfa.ObjectState.DELETED))) {
                  com.telvizo.labs.alfa.Node newNode = net.join(node1, node2);
                  nodeList.set(i, newNode);
                  node1 = newNode;
                }
              }
            }
          } // if (!node2.isState ...
        } // for j...
      } // if (!node1.isState ...
    } // for i ...
  }

  /**
   * Version of joinNodes that joins between two lists of nodes (in the by now familiar concept comparison style).
   * Remember, this uses ConceptLexiconManager
   * 
   * @param net
   * @param nodeList1
   * @param nodeList2
   */
  public static void joinNodes(com.telvizo.labs.alfa.Network net, java.util.List nodeList1, java.util.List nodeList2) {
    // Only pairs with one node from each list are compared; two nodes from the same list are never
    // joined here.
    String name, msg, formalName;

    int numNodes1 = nodeList1.size();
    int numNodes2 = nodeList2.size();

    // nodeList2's nodes are appended to nodeList1 itself, so the caller's first list grows by the
    // second list's length.
    for (int i = 0; i < numNodes2; i++) {
      nodeList1.add(nodeList2.get(i));
    }
    java.util.List nodeList = nodeList1;
    int numNodes = nodeList.size();

    java.util.List names = new java.util.ArrayList(numNodes);
    for (int i = 0; i < numNodes; i++) {
      com.telvizo.labs.alfa.Node node = (com.telvizo.labs.alfa.Node) nodeList.get(i);
      if (node.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
        // numNodes1 is the boundary between the two lists' nodes; removing a node before it moves
        // the boundary down. Example: 3 nodes plus 2, with index 1 deleted, gives numNodes1 2 and
        // numNodes 4, so i runs over 0-1 and j over 2-3.
        if (i < numNodes1) {
          numNodes1--;
        }
        nodeList.remove(i);
        i--;
        numNodes--;
      } else {
        com.telvizo.labs.alfa.Concept c = node.getConcept();
        name = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(c.getName());
        if (!name.equalsIgnoreCase(c.getName())) {
          // they are not the same
          formalName = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(c.getName());
          com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.addAlias(name, formalName);
        }
        names.add(c.getName());
      }
    }
    msg = "NumNodes:" + numNodes;
    System.out.println(msg);
    log(msg);
    // The outer loop runs over every node of the first list, including the last one, because its
    // partners start at numNodes1.
    for (int i = 0; i < numNodes1; i++) {
      com.telvizo.labs.alfa.Node node1 = (com.telvizo.labs.alfa.Node) (nodeList.get(i));
      if (!node1.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
        com.telvizo.labs.alfa.Concept c1 = node1.getConcept();
        String name1 = (String) (names.get(i));
        for (int j = numNodes1; j < numNodes; j++) {
          com.telvizo.labs.alfa.Node node2 = (com.telvizo.labs.alfa.Node) (nodeList.get(j));
          if (!node2.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
            com.telvizo.labs.alfa.Concept c2 = node2.getConcept();
            String name2 = (String) (names.get(j));

            if (shallowAreSimilarNames(name1, name2)) {
              if (!node1.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
                c1.mergeConcept(c2);
                if ((!node1.isState(com.telvizo.labs.alfa.ObjectState.DELETED))
                    && (!node2.isState(com.telvizo.labs.alfa.ObjectState.DELETED))) {
                  com.telvizo.labs.alfa.Node newNode = net.join(node1, node2);
                  // The joined node replaces slot i, a node from the first list, so later
                  // second-list nodes are compared against it.
                  nodeList.set(i, newNode);
                  node1 = newNode;
                }
              }
            }
          } // if (!node2.isState ...
        } // for j...
      } // if (!node1.isState ...
    } // for i ...
  }

  /**
   * Pairwise similarity join over the live node list of the network; any exception is printed, and
   * joins made before it stay.
   */
  public static void joinAllNodes(com.telvizo.labs.alfa.Network net) {
    java.util.List nodeList = net.getNodes();
    try {
      joinNodes(net, nodeList);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * This function merges nodes (in the network) representing concepts that are similar using
   * ConceptLexiconManager utilities.
   * 
   **/

  public static void joinAllNodes_MLC_10_14_03(com.telvizo.labs.alfa.Network net) {
    java.util.List nodeList = net.getNodes();
    int numNodes = nodeList.size();
    java.util.List names = new java.util.ArrayList(numNodes);
    String name, msg, formalName;
    for (int i = 0; i < numNodes; i++) {
      com.telvizo.labs.alfa.Node node = (com.telvizo.labs.alfa.Node) nodeList.get(i);
      com.telvizo.labs.alfa.Concept c = node.getConcept();
      // The formal name is used only to decide whether to add an alias; the raw name is what gets
      // compared below.
      name = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(c.getName());
      if (!name.equalsIgnoreCase(c.getName())) {
        // they are not the same
        formalName = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(c.getName());
        com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.addAlias(name, formalName);
      }
      names.add(c.getName());
    }
    msg = "NumNodes:" + numNodes;
    System.out.println(msg);
    log(msg);
    for (int i = 0; i < numNodes - 1; i++) {
      com.telvizo.labs.alfa.Node node1 = (com.telvizo.labs.alfa.Node) (nodeList.get(i));
      if (!node1.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
        com.telvizo.labs.alfa.Concept c1 = node1.getConcept();
        String name1 = (String) (names.get(i));
        for (int j = i + 1; j < numNodes; j++) {
          com.telvizo.labs.alfa.Node node2 = (com.telvizo.labs.alfa.Node) (nodeList.get(j));
          if (!node2.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
            com.telvizo.labs.alfa.Concept c2 = node2.getConcept();
            String name2 = (String) (names.get(j));

            if (shallowAreSimilarNames(name1, name2)) {
              if (!node1.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
                c1.mergeConcept(c2);
                if ((!node1.isState(com.telvizo.labs.alfa.ObjectState.DELETED))
                    && (!node2.isState(com.telvizo.labs.alfa.ObjectState.DELETED))) {
                  com.telvizo.labs.alfa.Node newNode = net.join(node1, node2);
                  nodeList.set(i, newNode);
                  node1 = newNode;
                }
              }
            }
          } // if (!node2.isState ...
        } // for j...
      } // if (!node1.isState ...
    } // for i ...
  }

  /**
   * Uses a minimum name length of 2, so empty and one-character names are deleted.
   */
  public static void processNodes(com.telvizo.labs.alfa.Network net, java.util.List removeList) {
    processNodes(net, removeList, 2);
  }

  /**
   * Deletes the concept of each live node whose name is too short or appears in removeList, then
   * logs how many nodes remain.
   */
  public static void processNodes(com.telvizo.labs.alfa.Network net, java.util.List removeList, int nameLength) {
    java.util.List nodeList = net.getNodes();
    int numNodes = nodeList.size();
    String msg = "Size of nodeList: " + nodeList.size();
    System.out.println(msg);
    log(msg);

    for (int i = 0; i < numNodes; i++) {
      com.telvizo.labs.alfa.Node node = (com.telvizo.labs.alfa.Node) nodeList.get(i);
      if (!node.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
        com.telvizo.labs.alfa.Concept c = node.getConcept();
        // The name is lowercased before the lookup, so removeList entries match only if they are
        // written in lower case.
        String name = c.getName().toLowerCase(); // lower case it for comparison
        // Example with nameLength 2: "A" has length 1 and is deleted, "IL" has length 2 and is
        // kept unless removeList contains "il".
        if (name.length() < nameLength || removeList.contains(name)) {
          c.delete(false);
          msg = "Deleted: " + name;
          System.out.println(msg);
          log(msg);
        }
      }
    }

    // The node list is fetched again so the count logged after deletion reflects the network's
    // current state.
    nodeList = net.getNodes();
    numNodes = nodeList.size();
    msg = "NumNodes after processNodes(): " + numNodes;
    System.out.println(msg);
    log(msg);
  }

  /**
   * Strips spaces, hyphens, underscores and periods, in that order. Example: "T-cell receptor_1.2"
   * becomes "Tcellreceptor12".
   */
  public static String removeSpecialCharacters(String s) {
    s = removeSubstring(s, " ");
    s = removeSubstring(s, "-");
    s = removeSubstring(s, "_");
    s = removeSubstring(s, ".");
    return s;
  }

  /**
   * Similar when the formal names match ignoring case, or match after stripping special characters
   * and looking up again. A third check looks up the formal name of the second-stage names once
   * more. Null on either side gives false.
   */
  public static boolean areSimilarConcepts(com.telvizo.labs.alfa.Concept concept1,
      com.telvizo.labs.alfa.Concept concept2) {
    boolean b = false;
    if ((concept1 != null) && (concept2 != null)) {
      String name1 =
          com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(concept1.getName());
      String name2 =
          com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(concept2.getName());
      if (name1.equalsIgnoreCase(name2)) {
        b = true;
      } else {
        // The second stage looks up the stripped formal name, so "T-cell" and "T cell" can meet
        // through the lexicon entry for "Tcell".
        name1 = AlfaUtils.removeSpecialCharacters(name1);
        name1 = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(name1);
        name2 = AlfaUtils.removeSpecialCharacters(name2);
        name2 = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(name2);
        if (name1.equalsIgnoreCase(name2)) {
          b = true;
        }
      }
      // This stage applies getFormalName to the names left by the second stage, which catches a
      // formal name that itself maps to another formal name.
      if (!b) {
        name1 = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(name1);
        name2 = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(name2);
        if (name1.equalsIgnoreCase(name2)) {
          b = true;
        }
      }
    }
    return b;
  }

  /**
   * String form of the concept comparison above, with the same three stages; a null argument gives
   * false.
   */
  public static boolean areSimilarConcepts(String cs1, String cs2) {
    boolean b = false;
    if ((cs1 != null) && (cs2 != null)) {
      String name1 = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(cs1);
      String name2 = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(cs2);
      if (name1.equalsIgnoreCase(name2)) {
        b = true;
      } else {
        name1 = AlfaUtils.removeSpecialCharacters(name1);
        name1 = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(name1);
        name2 = AlfaUtils.removeSpecialCharacters(name2);
        name2 = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(name2);
        if (name1.equalsIgnoreCase(name2)) {
          b = true;
        }
      }
      if (!b) {
        name1 = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(name1);
        name2 = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(name2);
        if (name1.equalsIgnoreCase(name2)) {
          b = true;
        }
      }
    }
    return b;
  }

  /**
   * Besides answering, this merges c2 into c1 whenever the names match, so callers change the
   * network by calling it. The merge's exceptions are ignored, and the result is still true.
   */
  public static boolean areEqualNodes(com.telvizo.labs.alfa.Node node1, com.telvizo.labs.alfa.Node node2) {
    boolean b = false;
    if ((node2 != null) && (node1 != null)) {
      com.telvizo.labs.alfa.Concept c1 = node1.getConcept();
      com.telvizo.labs.alfa.Concept c2 = node2.getConcept();
      String name1 = c1.getName();
      String name2 = c2.getName();
      // The raw names are tried first, ignoring case; the lexicon is consulted only when they
      // differ.
      if (name1.equalsIgnoreCase(name2)) {
        b = true;
        try {
          c1.mergeConcept(c2);
        } catch (Exception e) {

        }
      } else {
        name1 = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(name1);
        name2 = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(name2);
        if (name1.equalsIgnoreCase(name2)) {
          b = true;
          try {
            c1.mergeConcept(c2);
          } catch (Exception e) {

          }
        }
      }
    } // if (( ...
    return b;
  }

  /**
   * Merges relations in the network that have the same role types on the same concepts, combining their source and
   * sentence properties.
   * 
   * @param net
   */
  public static void mergeSimilarRelations2(com.telvizo.labs.alfa.Network net) {
    // Pairwise merge of relations that have the same number of roles, where each role of rel1 has
    // a role in rel2 with the same type and the very same concept object. The source and sentence
    // values of rel2 are appended to rel1's, and rel2 is deleted.
    java.util.List relationList = net.getRelations(true);
    int numRelations = relationList.size();
    System.out.println("mergeSimilarRelations: Total number of relations before processing="
        + numRelations);
    for (int i = 0; i < numRelations - 1; i++) {
      com.telvizo.labs.alfa.Relation rel1 = (com.telvizo.labs.alfa.Relation) relationList.get(i);

      // Roles and their concepts are fetched in the same ALL order, so index k of roleList1 and
      // conceptList1 refer to the same role.
      int numRoles1 = rel1.getNumRoles(com.telvizo.labs.alfa.RoleSelector.ALL);
      java.util.List roleList1 = rel1.getRoles(com.telvizo.labs.alfa.RoleSelector.ALL);
      java.util.List conceptList1 = AlfaUtils.getAllConcepts(rel1);
      for (int j = i + 1; j < numRelations; j++) {
        boolean areSame = true;
        com.telvizo.labs.alfa.Relation rel2 = (com.telvizo.labs.alfa.Relation) relationList.get(j);
        int numRoles2 = rel2.getNumRoles(com.telvizo.labs.alfa.RoleSelector.ALL);
        java.util.List roleList2 = rel2.getRoles(com.telvizo.labs.alfa.RoleSelector.ALL);
        java.util.List conceptList2 = AlfaUtils.getAllConcepts(rel2);
        // Relations with different role counts are never merged.
        if (numRoles1 == numRoles2) {
          for (int k = 0; k < numRoles1; k++) {
            com.telvizo.labs.alfa.Role role1 = (com.telvizo.labs.alfa.Role) roleList1.get(k);
            com.telvizo.labs.alfa.Concept concept1 = (com.telvizo.labs.alfa.Concept) conceptList1.get(k);
            boolean found = false;
            for (int l = 0; l < numRoles1; l++) {
              com.telvizo.labs.alfa.Role role2 = (com.telvizo.labs.alfa.Role) roleList2.get(l);
              com.telvizo.labs.alfa.Concept concept2 = (com.telvizo.labs.alfa.Concept) conceptList2.get(l);
              // Concepts are compared by reference, so two distinct concept objects with the same
              // name do not match.
              if ((role1.getType() == role2.getType()) && (concept1 == concept2)) {
                found = true;
                break;
              }
            }
            if (!found) {
              areSame = false;
              break;
            }
          } // for k ...
          if (areSame == true) {
            try {
              java.util.List propList1 = rel1.getProperties();
              java.util.List propList2 = rel2.getProperties();
              // The properties are combined only when both relations have property lists; rel2 is
              // removed and deleted either way.
              if (propList1 != null && propList2 != null) {
                java.util.List sourceVal1 = new java.util.Vector();
                java.util.List sourceVal2 = new java.util.Vector();
                // A single value is wrapped in a new Vector. When the stored value is already a
                // List, that same list object is appended to, and then stored again below.
                if (rel1.getPropValue("source", false) instanceof java.util.List) {
                  sourceVal1 = (java.util.List) rel1.getPropValue("source", false);
                } else {
                  sourceVal1.add(rel1.getPropValue("source", false));
                }
                if (rel2.getPropValue("source", false) instanceof java.util.List) {
                  sourceVal2 = (java.util.List) rel2.getPropValue("source", false);
                } else {
                  sourceVal2.add(rel2.getPropValue("source", false));
                }
                // rel2's sources are appended after rel1's. Example: ["a"] and ["b","c"] give
                // ["a","b","c"].
                for (int o = 0; o < sourceVal2.size(); o++) {
                  sourceVal1.add(sourceVal2.get(o));
                }
                //update PropSet
                rel1.removeProp("source", false);
                rel1.putProp("source", sourceVal1, false);

                java.util.List sentenceVal1 = new java.util.Vector();
                java.util.List sentenceVal2 = new java.util.Vector();

                if (rel1.getPropValue("sentence", false) instanceof java.util.List) {
                  sentenceVal1 = (java.util.List) rel1.getPropValue("sentence", false);
                } else {
                  sentenceVal1.add(rel1.getPropValue("sentence", false));
                }
                if (rel2.getPropValue("sentence", false) instanceof java.util.List) {
                  sentenceVal2 = (java.util.List) rel2.getPropValue("sentence", false);
                } else {
                  sentenceVal2.add(rel2.getPropValue("sentence", false));
                }
                for (int o = 0; o < sentenceVal2.size(); o++) {
                  sentenceVal1.add(sentenceVal2.get(o));
                }
                // update propSet
                rel1.removeProp("sentence", false);
                rel1.putProp("sentence", sentenceVal1, false);

              }
              // The merged relation is taken out of the list and j steps back, so the element
              // shifted into slot j is still compared with rel1.
              relationList.remove(j);
              numRelations--;

              // rel2 is deleted from the network only after its values have been copied into rel1.
              rel2.delete(net, false);
              j--;
            } catch (Exception e) {
              System.out.println("Exception:" + e);
            }
          }
        } // if (numRoles1 ...
      } // for j ...
    } // for i...
    System.out.println("mergeSimilarRelations: Total number of relations after processing ="
        + relationList.size());
    // Debug printout of the concept names in every remaining relation.
    for (int k = 0; k < relationList.size(); k++) {
      com.telvizo.labs.alfa.Relation rel = (com.telvizo.labs.alfa.Relation) relationList.get(k);
      java.util.List rl = rel.getRoles(com.telvizo.labs.alfa.RoleSelector.ALL);
      System.out.print("Nodes are: ");
      for (int l = 0; l < rl.size(); l++) {
        com.telvizo.labs.alfa.Role role = (com.telvizo.labs.alfa.Role) rl.get(l);
        com.telvizo.labs.alfa.Concept con = role.getConcept();
        System.out.print("\t" + con.getName());
      }
      System.out.println();
    }
  }

  /**
   * Merges similar relations in the network, using the weak relation SimMatcher from MatchUtils to decide similarity.
   * 
   * @param net
   */
  public static void mergeSimilarRelations1(com.telvizo.labs.alfa.Network net) {
    // Pairwise merge using the weak relation matcher from MatchUtils. When two live relations are
    // similar, rel2's source and sentence values are appended to rel1's and rel2 is deleted.
    com.telvizo.labs.alfa.SimilarityChecker sf = com.telvizo.labs.alfa.utils.MatchUtils.getWeakRelationSimMatcher();
    java.util.List relationList = net.getRelations(true);
    int numRelations = relationList.size();
    System.out.println("mergeSimilarRelations: Total number of relations before processing="
        + numRelations);
    for (int i = 0; i < numRelations - 1; i++) {
      com.telvizo.labs.alfa.Relation rel1 = (com.telvizo.labs.alfa.Relation) relationList.get(i);
      if (!rel1.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
        // Relations deleted earlier in the pass stay in the list and are skipped by the state
        // check instead of being removed.
        for (int j = i + 1; j < numRelations; j++) {
          com.telvizo.labs.alfa.Relation rel2 = (com.telvizo.labs.alfa.Relation) relationList.get(j);
          if (!rel2.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
            boolean areSame = rel1.isSimilar(sf, rel2, null);
            if (areSame == true) {
              try {
                // Properties are merged when either relation has a property list;
                // mySpecialMergeProperties treats a missing value as an empty list.
                if ((rel1.getProperties() != null) || (rel2.getProperties() != null)) {
                  mySpecialMergeProperties(rel1, rel2, "source", "sentence");
                }
                rel2.delete(net, false);
              } catch (Exception e) {
                System.out.println("Exception:" + e);
              }
            }
          }
        } // for j ...
      }
    } // for i...
    // The relation list is fetched again so the counts printed reflect the deletions.
    relationList = net.getRelations(true);
    System.out.println("mergeSimilarRelations: Total number of relations after processing ="
        + relationList.size());
    System.out.println("mergeSimilarRelations: Total number of nodes after processing ="
        + net.getNodes().size());

  }

  /**
   * Runs in two phases. First each live relation's parallel "source" and "sentence" values are
   * converted into a SentenceMap stored under "TextSourceObject". Then every pair of live
   * relations that the weak matcher calls similar is merged with mergeBasicInfo, and the later one
   * is deleted. The task is polled every 100 relations in both phases.
   */
  public static void mergeSimilarRelations(com.telvizo.labs.alfa.Network net, Task task) {
    java.util.HashMap hm = null;
    com.telvizo.labs.alfa.SimilarityChecker sf = com.telvizo.labs.alfa.utils.MatchUtils.getWeakRelationSimMatcher();
    java.util.List relationList = net.getRelations(true);
    int numRelations = relationList.size();
    String msg =
        "mergeSimilarRelations: Total number of relations before processing=" + numRelations;
    System.out.println(msg);
    log(msg);

    for (int i = 0; i < numRelations; i++) {

      if ((i % 100) == 0) {
        if (task != null) {
          if (task.isAborted()) {
            return;
          }
        }
      }

      com.telvizo.labs.alfa.Relation rel = (com.telvizo.labs.alfa.Relation) relationList.get(i);
      if (!rel.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
        // A relation that already has a TextSourceObject is left as it is in the first phase.
        hm = (java.util.HashMap) rel.getPropValue("TextSourceObject", false);
        if (hm == null) {
          com.telvizo.labs.quattrolite.util.SentenceMap tso = new com.telvizo.labs.quattrolite.util.SentenceMap();
          java.util.List sources = new java.util.ArrayList();
          java.util.List sentences = new java.util.ArrayList();
          Object src_val = rel.getPropValue("source", false);
          Object sentence_val = rel.getPropValue("sentence", false);
          // A relation missing either value is skipped and keeps whatever legacy property it has.
          if (src_val == null || sentence_val == null) {
            continue;
          }
          if (src_val instanceof java.util.List) {
            sources = (java.util.List) src_val;
          } else {
            sources.add(src_val);
          }
          if (sentence_val instanceof java.util.List) {
            sentences = (java.util.List) sentence_val;
          } else {
            sentences.add(sentence_val);
          }
          // Sources and sentences pair by index. Example: sources ["docA","docB"] with sentences
          // ["s1","s2"] merge s1 under docA and s2 under docB. The sentence list must be at least
          // as long as the source list, and each source must be a String.
          for (int j = 0; j < sources.size(); j++) {
            String source = (String) sources.get(j);
            java.util.List mySentences = new java.util.ArrayList();
            mySentences.add(sentences.get(j));
            tso.merge(source, mySentences);
          }
          // The SentenceMap replaces the two legacy properties, so the second phase and later
          // readers of TextSourceObject see one combined record.
          rel.putProp("TextSourceObject", tso, false);
          rel.removeProp("source", false);
          rel.removeProp("sentence", false);
        } // if (hm == null)
      } // if !rel.isState(DELETED)
    } // for i

    // The second phase stops at the last but one relation because each one is compared only with
    // the relations after it.
    for (int i = 0; i < numRelations - 1; i++) {
      if ((i % 100) == 0) {
        msg = "Checking relation:" + i;
        // The progress event reports the relation index against the total count taken before any
        // deletion.
        fireAlfaUtilsStatusUpdateEvent("Merging Relations", i, numRelations);
        log(msg);
        if (task != null) {
          if (task.isAborted()) {
            return;
          }
        }
      }
      com.telvizo.labs.alfa.Relation rel1 = (com.telvizo.labs.alfa.Relation) relationList.get(i);
      if (!rel1.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
        for (int j = i + 1; j < numRelations; j++) {
          com.telvizo.labs.alfa.Relation rel2 = (com.telvizo.labs.alfa.Relation) relationList.get(j);
          if (!rel2.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
            boolean areSame = rel1.isSimilar(sf, rel2, null);
            if (areSame == true) {
              try {
                // rel1 absorbs rel2's information before rel2 is deleted. rel2 stays in the list,
                // and later rows skip it through the DELETED check.
                rel1.mergeBasicInfo(rel2);
                rel2.delete(net, false);
              } catch (Exception e) {
                System.out.println("Exception:" + e);
              }
            }
          }
        } // for j ...
      }
    } // for i...
    relationList = net.getRelations(true);
    msg =
        "mergeSimilarRelations: Total number of relations after processing =" + relationList.size();
    System.out.println(msg);
    log(msg);
    msg = "mergeSimilarRelations: Total number of nodes after processing ="
        + net.getNodes().size();
    System.out.println(msg);
    // A final event with numCompleted equal to totalNum tells listeners the merge has finished.
    fireAlfaUtilsStatusUpdateEvent("Merging Relations", numRelations, numRelations);
    log(msg);
  }

  public static void mergeSimilarRelations(com.telvizo.labs.alfa.Network net) {
    mergeSimilarRelations(net, null);
  }

  /**
   * This function uses a single pass algorithm to find and merge similar relations between entities in a Network.
   * 
   * @param net
   * @param task
   */
  public static void singlePassMergeSimilarRelations(com.telvizo.labs.alfa.Network net, Task task) {
    // Single-pass merge keyed by the sorted, lowercased concept names of a relation's roles. Role
    // types and direction are ignored, so relations on the same set of concepts collapse into one.
    // The map holds the relation last seen for each key.
    java.util.HashMap hm = new java.util.HashMap();
    java.util.List relationList = net.getRelations(true);
    int numRelations = relationList.size();
    String msg =
        "mergeSimilarRelations: Total number of relations before processing=" + numRelations;
    System.out.println(msg);
    log(msg);

    for (int i = 0; i < numRelations; i++) {
      if ((i % 100) == 0) {
        msg = "Checking relation:" + i;
        fireAlfaUtilsStatusUpdateEvent("Merging Relations", i, numRelations);
        log(msg);
        if (task != null) {
          if (task.isAborted()) {
            return;
          }
        }
      }

      com.telvizo.labs.alfa.Relation rel1 = (com.telvizo.labs.alfa.Relation) relationList.get(i);
      if (!rel1.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
        java.util.List roles = rel1.getRoles(com.telvizo.labs.alfa.RoleSelector.ALL);
        // A relation without roles has no key and is left unmerged.
        if (roles == null || roles.size() < 1) {
          continue;
        }
        StringBuilder sb = new StringBuilder();
        String[] names = new String[roles.size()];

        for (int j = 0; j < roles.size(); j++) {
          com.telvizo.labs.alfa.Role role = (com.telvizo.labs.alfa.Role) roles.get(j);
          com.telvizo.labs.alfa.Node node = role.getNode(net);
          // Each role's node in this network supplies the lowercased concept name that goes into
          // the key.
          names[j] = node.getConcept().getName().toLowerCase();
        }
        // sort names
        java.util.Arrays.sort(names);
        // concatenate names to get a key
        sb.append(names[0]);
        for (int j = 1; j < roles.size(); j++) {
          sb.append("." + names[j]);
        }
        // now look up the relation already seen with this key
        String name = sb.toString();
        if (hm.containsKey(name)) {
          com.telvizo.labs.alfa.Relation rel2 = (com.telvizo.labs.alfa.Relation) hm.get(name);
          // The earlier relation may already be DELETED, for example by a merge elsewhere, in
          // which case it is not merged again.
          if (!rel2.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
            try {
              // The later relation rel1 absorbs the earlier rel2, which is then deleted.
              rel1.mergeBasicInfo(rel2);
              rel2.delete(net, false);
            } catch (Exception e) {
              System.out.println("Exception:" + e);
            }
          }
        }
        // put or update rel.
        hm.put(name, rel1);
      } // if (!rel1.isState(DELETED ...
    } // for i...
    relationList = net.getRelations(true);
    msg =
        "mergeSimilarRelations: Total number of relations after processing =" + relationList.size();
    System.out.println(msg);
    log(msg);
    msg = "mergeSimilarRelations: Total number of nodes after processing ="
        + net.getNodes().size();
    System.out.println(msg);
    fireAlfaUtilsStatusUpdateEvent("Merging Relations", numRelations, numRelations);
    log(msg);
  }

  // Returns the property value as a list; a single value is wrapped in a new list.
  static java.util.List getProperty(com.telvizo.labs.alfa.Relation rel, String attr) {
    // The property value comes back as a list. A single value is wrapped in a new list and must be
    // a String, otherwise the cast throws. A stored List is returned as the same object, so
    // appending to the result changes the stored list. A missing value gives an empty list.
    java.util.List prop = new java.util.ArrayList();

    Object tmpObj = rel.getPropValue(attr, false);
    if (tmpObj != null) {
      if (tmpObj instanceof java.util.List) {
        prop = (java.util.List) tmpObj;
      } else {
        prop.add((String) tmpObj);
      }
    }
    return prop;
  }

  /**
   * Appends rel2's attr1 and attr2 values to rel1's as index-aligned pairs and stores both lists
   * on rel1; rel2 is left unchanged.
   */
  static void mySpecialMergeProperties(com.telvizo.labs.alfa.Relation rel1,
      com.telvizo.labs.alfa.Relation rel2, String attr1, String attr2) {
    // A relation merged with itself returns at once instead of appending its own values to itself.
    if (rel1 == rel2) {
      return;
    }
    java.util.List rel1prop1 = getProperty(rel1, attr1);
    java.util.List rel1prop2 = getProperty(rel1, attr2);
    java.util.List rel2prop1 = getProperty(rel2, attr1);
    java.util.List rel2prop2 = getProperty(rel2, attr2);
    // The loop runs over rel2's attr1 values and reads attr2 at the same index, so rel2's attr2
    // list must be at least as long.
    int sz = rel2prop1.size();
    for (int i = 0; i < sz; i++) {
      rel1prop1.add(rel2prop1.get(i));
      rel1prop2.add(rel2prop2.get(i));
    }
    rel1.putProp(attr1, rel1prop1, false);
    rel1.putProp(attr2, rel1prop2, false);
  }

  public static void updateTextSourceForRelation(com.telvizo.labs.alfa.Relation rel, String source,
      String sentence) {
    // With both arguments null there is nothing to record, and the relation is left untouched.
    if (source == null && sentence == null) {
      return;
    }
    com.telvizo.labs.quattrolite.util.SentenceMap tso =
        AlfaUtils.getTextSourceForRelation(rel);
    // A relation with no TextSourceObject starts a new SentenceMap, so the first call creates the
    // property.
    if (tso == null) {
      tso = new com.telvizo.labs.quattrolite.util.SentenceMap();
    }
    tso.merge(source, sentence);
    // The merged map is always stored back on the relation.
    rel.putProp("TextSourceObject", tso, false);
  }

  public static com.telvizo.labs.quattrolite.util.SentenceMap getTextSourceForRelation(
      com.telvizo.labs.alfa.Relation rel) {
    com.telvizo.labs.quattrolite.util.SentenceMap tso = null;

    // The stored value is read as a HashMap and wrapped in a new SentenceMap; null means the
    // relation has no text source.
    java.util.HashMap hm = (java.util.HashMap) rel.getPropValue("TextSourceObject", false);
    if (hm != null) {
      tso = new com.telvizo.labs.quattrolite.util.SentenceMap(hm);
    }

    return tso;
  }

  /**
   * Combines the TextSourceObjects of all the relations in 'relationList' and returns the result.
   * 
   * @param relationList
   * @return the combined TextSourceObject, or null if relationList is null
   */
  public static com.telvizo.labs.quattrolite.util.SentenceMap getTextSourceForRelationList(
      java.util.List relationList) {
    // The result map is built before the null check, but a null list still returns null rather
    // than an empty map.
    java.util.HashMap hm = new java.util.HashMap();
    com.telvizo.labs.quattrolite.util.SentenceMap tso =
        new com.telvizo.labs.quattrolite.util.SentenceMap(hm);
    if (relationList == null) {
      return null;
    }

    // Relations without a TextSourceObject are skipped; an empty list gives an empty SentenceMap.
    for (int i = 0; i < relationList.size(); i++) {
      com.telvizo.labs.alfa.Relation r =
          (com.telvizo.labs.alfa.Relation) relationList.get(i);
      java.util.HashMap tmpHm =
          (java.util.HashMap) r.getPropValue("TextSourceObject", false);
      if (tmpHm != null) {
        com.telvizo.labs.quattrolite.util.SentenceMap tmpTso =
            new com.telvizo.labs.quattrolite.util.SentenceMap(tmpHm);
        tso.merge(tmpTso);
      }
    }
    return tso;
  }

  /**
   * This entity will find all relations amongst the entities in an entity list and extract the TextSourceObject from
   * each them and merge them
   * 
   * @param net
   * @param conceptList
   * @return
   */
  public static com.telvizo.labs.quattrolite.util.SentenceMap getTextSourceForConcepts(
      com.telvizo.labs.alfa.Network net, java.util.List conceptList) {

    // A null concept list gives null here and then null from the merge; an empty concept list
    // matches every relation in the network.
    java.util.List relations = getRelations(net, conceptList);
    com.telvizo.labs.quattrolite.util.SentenceMap tso = getTextSourceForRelationList(relations);
    return tso;
  }

  public static com.telvizo.labs.quattrolite.util.SentenceMap getTextSourceForNetwork(
      com.telvizo.labs.alfa.Network net, boolean include_singleton) {
    // include_singleton is passed straight to Network.getRelations to choose which relations are
    // combined.
    java.util.List rL = net.getRelations(include_singleton);
    com.telvizo.labs.quattrolite.util.SentenceMap tso = getTextSourceForRelationList(rL);
    return tso;
  }

  public static com.telvizo.labs.quattrolite.util.SentenceMap getTextSourceForNetwork(
      com.telvizo.labs.alfa.Network net) {
    // Passes false for include_singleton.
    com.telvizo.labs.quattrolite.util.SentenceMap tso = getTextSourceForNetwork(net, false);
    return tso;
  }

  /**
   * Returns the relation's "TextSourceInfo" property cast to SourceInfo, so a value of any other
   * type throws ClassCastException.
   */
  public static SourceInfo getTextSourceInfoForRelation(com.telvizo.labs.alfa.Relation rel) {
    SourceInfo tsi = null;
    tsi = (SourceInfo) rel.getPropValue("TextSourceInfo", false);
    return tsi;
  }

  /**
   * adds all the textsourceinfo objects into one object
   * 
   * @param relationList
   * @return
   */
  public static SourceInfo getTextSourceInfoForRelationList(java.util.List relationList) {
    // null input gives null and an empty list gives an empty SentenceSourceInfo. Relations without
    // TextSourceInfo are skipped.
    if (relationList == null) {
      return null;
    }
    SourceInfo tsi = new SentenceSourceInfo();
    for (int i = 0; i < relationList.size(); i++) {
      com.telvizo.labs.alfa.Relation r =
          (com.telvizo.labs.alfa.Relation) relationList.get(i);
      SourceInfo tsiTmp = (SourceInfo) r.getPropValue("TextSourceInfo", false);
      if (tsiTmp != null) {
        tsi.merge(tsiTmp);
      }
    }

    return tsi;
  }

  public static SourceInfo getTextSourceInfoForConcepts(com.telvizo.labs.alfa.Network net,
      java.util.List conceptList) {
    // The relations are those that have a role for every concept in the list, as found by
    // getRelations.
    java.util.List relations =  getRelations(net,conceptList);
    SourceInfo tsi = getTextSourceInfoForRelationList(relations);
    return tsi;
  }

  public static SourceInfo getTextSourceInfoForNetwork(com.telvizo.labs.alfa.Network net,
      boolean include_singleton) {
    java.util.List rL = net.getRelations(include_singleton);
    SourceInfo tsi = getTextSourceInfoForRelationList(rL);
    return tsi;
  }

  public static SourceInfo getTextSourceInfoForNetwork(com.telvizo.labs.alfa.Network net) {
    // Passes false for include_singleton.
    SourceInfo tsi = getTextSourceInfoForNetwork(net, false);
    return tsi;
  }

  /**
   * One concept per role, in role order, so a concept that fills two roles appears twice.
   */
  public static java.util.List getAllConcepts(com.telvizo.labs.alfa.Relation rel) {
    java.util.List conceptList = new java.util.ArrayList();
    java.util.List roleList = rel.getRoles(com.telvizo.labs.alfa.RoleSelector.ALL);
    for (int i = 0; i < roleList.size(); i++) {
      com.telvizo.labs.alfa.Role role = (com.telvizo.labs.alfa.Role) roleList.get(i);
      conceptList.add(role.getConcept());
    }
    return conceptList;
  }

  /**
   * Removes every occurrence of sub by moving the text before each match into s1 and continuing
   * after the match. Example: "a-b-c" with "-" gives "a", then "ab", then "abc".
   */
  public static String removeSubstring(String s, String sub) {
    String s1 = new String();

    for (int i = s.indexOf(sub); i > -1; i = s.indexOf(sub)) {
      s1 = s1 + s.substring(0, i);
      s = s.substring(i + sub.length());
    }
    s1 = s1 + s;
    return s1;
  }

  public static java.util.List getAliases(String name) {
    return getAliases(name, true);
  }

  /**
   * The name is lowercased first. With useContext the lexicon's alias list is returned; without it
   * the result is a one-element list holding the lowercased name.
   */
  public static java.util.List getAliases(String name, boolean useContext) {
    java.util.List aliases = new java.util.ArrayList();
    name = name.toLowerCase();
    if (useContext) {
      aliases = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getAliases(name);
    } else {
      aliases.add(name);
    }
    return aliases;
  }

  /**
   * Lowercases the name and asks the lexicon for its formal name.
   */
  public static String getFormalName(String name) {
    name = name.toLowerCase();
    return com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(name);
  }

  /**
   * Collects the lowercased name, its stripped form, and the formal names of both, without
   * repeats. Example: "T-Cell" gives "t-cell", "tcell", the lowercased formal name of "tcell",
   * then that of "t-cell".
   */
  public static java.util.List getPossibleFormalNames(String name) {
    name = name.toLowerCase();
    java.util.List aliases = new java.util.ArrayList();
    aliases.add(name);

    String tmpName = removeSpecialCharacters(name);
    tmpName = tmpName.toLowerCase();
    // When stripping changes nothing, the stripped form is already in the list, so its formal-name
    // lookup is skipped as well.
    if (!aliases.contains(tmpName)) {
      aliases.add(tmpName);
      String uct = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(tmpName).toLowerCase();
      if (!aliases.contains(uct)) {
        aliases.add(uct);
      }
    }
    String uc = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(name).toLowerCase();
    if (!aliases.contains(uc)) {
      aliases.add(uc);
    }
    return aliases;
  }

  /**
   * Wraps the single name in a list and passes it on; the list-based overload does nothing with
   * it.
   */
  public static void normalizeNames(String name) {
    java.util.List nameList = new java.util.ArrayList();
    nameList.add(name);
    normalizeNames(nameList);
  }

  /**
   * Currently does nothing; names are normalized through ConceptLexiconManager instead.
   * 
   * @param nameList
   */

  public static void normalizeNames(java.util.List nameList) {
  }

  /**
   * Lowercases before the lookup, so names differing only in case give the same formal name.
   */
  public static String getNormalizedName(String symbol) {
    String name = symbol.toLowerCase();
    return com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(name);
  }

  /**
   * Maps each lowercased name to its formal name. With allow_duplicates every input keeps its
   * position; without it only the first occurrence of each formal name is kept, and debugMode
   * prints the dropped ones.
   */
  public static java.util.List getNormalizedNames(java.util.List nameList, boolean allow_duplicates,
      boolean debugMode) {
    java.util.List normalizedList = new java.util.ArrayList();
    for (int i = 0; i < nameList.size(); i++) {
      String name = ((String) nameList.get(i)).toLowerCase();
      String normalizedName = new String(name);
      normalizedName = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(name);
      if (!allow_duplicates) {
        if (!normalizedList.contains(normalizedName)) {
          normalizedList.add(normalizedName);
        } else {
          if (debugMode) {
            System.out.println("Found existing name " + name + "\t" + normalizedName);
          }
        }
      } else {
        normalizedList.add(normalizedName);
      }

    }
    return normalizedList;
  }

  /**
   * Returns the normalized names of the list, without duplicates.
   * 
   * @param nameList
   */

  public static java.util.List getNormalizedNames(java.util.List nameList) {
    // Drops repeated formal names and prints nothing.
    return getNormalizedNames(nameList, false, false);
  }

  /**
   * Similar when the names are equal ignoring case, either as written or after
   * removeSpecialCharacters, or when the formal names of the raw or of the stripped forms are
   * equal ignoring case. With cache true the answer is read from and written to shallowHM.
   */
  public static boolean shallowAreSimilarNames(String name1, String name2, boolean cache) {
    if ((name1 != null) && (name2 != null)) {

      boolean b = false;
      // Both orders are built so a cached pair answers no matter which name comes first.
      String n1 = (name1.toLowerCase() + ".." + name2.toLowerCase());
      String n2 = (name2.toLowerCase() + ".." + name1.toLowerCase());
      if (cache && (shallowHM.containsKey(n1) || shallowHM.containsKey(n2))) {
        // Both keys are always stored together below, so finding either one means both are
        // present.
        int found1 = ((Integer) shallowHM.get(n1)).intValue();
        int found2 = ((Integer) shallowHM.get(n2)).intValue();
        if (found1 > 0 || found2 > 0) {
          System.out.println("Cache: similar " + name1 + " and " + name2);
          return true;
        } else {
          System.out.println("Cache: not similar " + name1 + " and " + name2);
          return false;
        }
      }
      String tmp1 = removeSpecialCharacters(name1);
      String tmp2 = removeSpecialCharacters(name2);
      // The cheap string checks come first, so the lexicon is consulted only when they fail.
      if (name1.equalsIgnoreCase(name2) || tmp1.equalsIgnoreCase(tmp2)) {
        b = true;
      } else {
        String formal1 = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(name1);
        String formal2 = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(name2);
        if (formal1.equalsIgnoreCase(formal2)) {
          b = true;
        } else {
          // The last check looks up the stripped forms, so "T cell" and "T-cell" can meet through
          // the entry for "Tcell".
          formal1 = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(tmp1);
          formal2 = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(tmp2);
          if (formal1.equalsIgnoreCase(formal2)) {
            b = true;
          }
        }
      }
      if (cache) {
        if (b) {
          // Both key orders get the same value, so a later lookup with the names swapped hits the
          // cache.
          shallowHM.put(n1, new Integer(1));
          shallowHM.put(n2, new Integer(1));
          System.out.println("Similar: " + name1 + " and " + name2 + "\t" + b);
        } else {
          System.out.println("Not similar: " + name1 + " and " + name2);
          shallowHM.put(n1, new Integer(0));
          shallowHM.put(n2, new Integer(0));
        }
      }
      return b;
    } // if (( ...
    return false;
  }

  /**
   * Compares the formal names of the lowercased names with case-sensitive equals; the
   * normalizeNames call has an empty body and changes nothing. A null argument gives false.
   */
  public static boolean areSimilarConceptNames(String name1, String name2) {
    if ((name1 != null) && (name2 != null)) {
      java.util.List nameList = new java.util.ArrayList();
      nameList.add(name1);
      nameList.add(name2);
      normalizeNames(nameList);

      String normName1 = getNormalizedName(name1);
      String normName2 = getNormalizedName(name2);

      if (normName1.equals(normName2)) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  /**
   * Never uses or fills the shared cache.
   */
  public static boolean shallowAreSimilarNames(String name1, String name2) {
    return AlfaUtils.shallowAreSimilarNames(name1, name2, false);
  }

  /**
   * Builds four lowercased forms of name1: raw, stripped, formal name of raw, and formal name of
   * stripped. It then returns true at the first of the same four forms of name2 found among them.
   * Example: "T cell" and "t-cell" both strip to "tcell" and match at the second check. A null
   * name throws.
   */
  public static boolean areSimilarNames(String name1, String name2) {

    HashMap nameHash1 = new HashMap();
    nameHash1.put(name1.toLowerCase(), new Integer(1));
    nameHash1.put(removeSpecialCharacters(name1).toLowerCase(), new Integer(1));
    nameHash1.put(com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(name1).toLowerCase(),
        new Integer(1));
    nameHash1.put(com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(removeSpecialCharacters(name1))
        .toLowerCase(), new Integer(1));

    String tmpName2 = name2.toLowerCase();
    if (nameHash1.containsKey(tmpName2)) {
      return true;
    }
    tmpName2 = removeSpecialCharacters(name2).toLowerCase();
    if (nameHash1.containsKey(tmpName2)) {
      return true;
    }
    tmpName2 = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(name2).toLowerCase();
    if (nameHash1.containsKey(tmpName2)) {
      return true;
    }
    tmpName2 = com.telvizo.labs.lsiutils.ConceptLexiconManager.INSTANCE.getFormalName(removeSpecialCharacters(name2))
        .toLowerCase();
    if (nameHash1.containsKey(tmpName2)) {
      return true;
    }
    return false;
  }

  /**
   * Removes the given sentence of a text source from the TextSourceInfo of every relation in the network.
   */
  public static void deleteTSIFromNetwork(com.telvizo.labs.alfa.Network net, String source,
      String sentence, boolean deleteRelation) {
    // The target sentence is trimmed and each stored sentence is trimmed before an equality test
    // that ignores case.
    sentence = sentence.trim();

    java.util.List relations = net.getRelations(false);
    for (int i = 0; i < relations.size(); i++) {
      com.telvizo.labs.alfa.Relation rel = (com.telvizo.labs.alfa.Relation) relations.get(i);
      SourceInfo tsi = getTextSourceInfoForRelation(rel);
      if (tsi == null || !tsi.containsKey(source)) {
        // nothing to be done
      } else {
        // The sentence list is edited in place and the SourceInfo is then stored again, so the
        // removal takes effect whether or not the getter returned a copy.
        List sentences = (List) tsi.get(source);
        boolean removed = false;
        for (int j = 0; j < sentences.size(); j++) {
          String sent = (String) sentences.get(j);
          sent = sent.trim();
          // Only the first matching sentence is removed in each relation.
          if (sentence.equalsIgnoreCase(sent)) {
            sentences.remove(j);
            removed = true;
            break;
          }
        }
        if (removed) {
          removed = false;
          // When the source has no sentences left, the source is dropped. If no source remains,
          // the relation is deleted when deleteRelation is set; otherwise just the empty property
          // is removed.
          if (sentences.size() == 0) {
            tsi.remove(source);
            rel.putProp("TextSourceInfo", tsi, true);
            if (tsi.isEmpty()) {
              // remove entire relation
              if (deleteRelation) {
                rel.delete(net, false);
              } else {
                rel.removeProp("TextSourceInfo", true);
              }
            } // if source set is empty

          } else {
            rel.putProp("TextSourceInfo", tsi, true);
          } // if sentence list is 0

        } // if removed
      }
    } // for all relations
  }

  /**
   * Removes all information for a text source from the TextSourceInfo of every relation in the network.
   * 
   * @param net
   * @param source
   * @param deleteRelation
   *          Specify whether or not relation containing source must be deleted if removing the source information
   *          empties the TSI
   */

  public static void deleteTSIFromNetwork(com.telvizo.labs.alfa.Network net, String source,
      boolean deleteRelation) {
    // Removes the whole source entry from every relation's SourceInfo, applying the same rule when
    // the record becomes empty.
    java.util.List relations = net.getRelations(false);
    for (int i = 0; i < relations.size(); i++) {
      com.telvizo.labs.alfa.Relation rel = (com.telvizo.labs.alfa.Relation) relations.get(i);
      SourceInfo tsi = getTextSourceInfoForRelation(rel);
      if (tsi == null || !tsi.containsKey(source)) {
        // nothing to be done
      } else {
        tsi.remove(source);
        rel.putProp("TextSourceInfo", tsi, true);
        if (tsi.isEmpty()) {
          // remove entire relation
          if (deleteRelation) {
            rel.delete(net, false);
          } else {
            rel.removeProp("TextSourceInfo", false);
          }
        }
      }
    } // for all relations
  }

  /**
   * Same removal as the sentence-level deleteTSIFromNetwork, but applied to each relation's
   * TextSourceObject SentenceMap.
   */
  public static void deleteRelations(com.telvizo.labs.alfa.Network net, String source,
      String sentence, boolean deleteRelation) {
    sentence = sentence.trim();

    java.util.List relations = net.getRelations(false);
    for (int i = 0; i < relations.size(); i++) {
      com.telvizo.labs.alfa.Relation rel = (com.telvizo.labs.alfa.Relation) relations.get(i);
      // getTextSourceForRelation builds a new SentenceMap around the stored map, so the edits are
      // stored back with putProp below.
      SentenceMap tso = AlfaUtils.getTextSourceForRelation(rel);
      if (tso == null || !tso.containsKey(source)) {
        // nothing to be done
      } else {
        java.util.List sentences = (java.util.List) tso.get(source);
        boolean removed = false;
        for (int j = 0; j < sentences.size(); j++) {
          String sent = (String) sentences.get(j);
          sent = sent.trim();
          if (sentence.equalsIgnoreCase(sent)) {
            sentences.remove(j);
            removed = true;
            break;
          }
        }
        if (removed) {
          removed = false;
          // An emptied source is removed, and an emptied map leads to deleting the relation or
          // just its property, depending on deleteRelation.
          if (sentences.size() == 0) {
            tso.remove(source);
            rel.putProp("TextSourceObject", tso, false);
            if (tso.isEmpty()) {
              // remove entire relation
              if (deleteRelation) {
                rel.delete(net, false);
              } else {
                rel.removeProp("TextSourceObject", false);
              }
            } // if source set is empty

          } else {
            rel.putProp("TextSourceObject", tso, false);
          } // if sentence list is 0

        } // if removed
      }
    } // for all relations
  }

  public static void deleteRelations(com.telvizo.labs.alfa.Network net, String source,
      String sentence) {
    // Relations that lose their last text source are deleted.
    deleteRelations(net, source, sentence, true);
  }

  /**
   * This function will return a List of relations that contain the entities in the conceptList.
   * 
   * @param conceptList
   * @return java.util.List
   */
  public static java.util.List getRelations(com.telvizo.labs.alfa.Network net, java.util.List conceptList) {
    // A null concept list gives null; an empty one gives every relation, since there is no concept
    // to fail the check.
    if (conceptList == null) {
      return null;
    }
    java.util.List l = net.getRelations(false);
    java.util.List al = new java.util.ArrayList();

    if (l != null) {
      for (int i = 0; i < l.size(); i++) {
        com.telvizo.labs.alfa.Relation r = (com.telvizo.labs.alfa.Relation) l.get(i);
        boolean relationHasAllConcepts = true;
        for (int j = 0; j < conceptList.size(); j++) {
          com.telvizo.labs.alfa.Concept c =
              (com.telvizo.labs.alfa.Concept) conceptList.get(j);
          // A relation is kept only if it has a role for every listed concept; the first concept
          // it lacks stops the inner loop.
          if (!r.hasRoleForConcept(c)) {
            relationHasAllConcepts = false;
            break;
          }
        }
        if (relationHasAllConcepts) {
          al.add(r);
        }
      }
    }
    return al;
  }

  /**
   * This function will return a List of relations between two entities.
   * 
   * @param c1
   *          Concept 1
   * @param c2
   *          Concept 2
   * @return List of common relations
   */

  public static java.util.List getRelations(com.telvizo.labs.alfa.Network net,
      com.telvizo.labs.alfa.Concept c1, com.telvizo.labs.alfa.Concept c2) {
    // Identical concepts give null rather than a list, and callers test for both null and empty.
    if (c1 == c2) {
      return null;
    }

    java.util.List l = net.getRelations(false);
    java.util.List al = new java.util.ArrayList();
    if (l != null) {
      for (int i = 0; i < l.size(); i++) {
        com.telvizo.labs.alfa.Relation r = (com.telvizo.labs.alfa.Relation) l.get(i);
        if (r.hasRoleForConcept(c1) && r.hasRoleForConcept(c2)) {
          al.add(r);
        }
      }
    }
    return al;
  }

  /**
   * This function will return a List of relations for a particular entity (mentioned by it's network node)
   * 
   * @param n
   * @return List of relations associated with the entity
   */
  public static java.util.List getRelations(com.telvizo.labs.alfa.Network net,
      com.telvizo.labs.alfa.Node n) {
    if (n == null) {
      return null;
    }

    // Relations are found through the node's roles, then kept only if they belong to this network,
    // with duplicates removed because a node can fill several roles of one relation.
    java.util.List l = n.getRoles(com.telvizo.labs.alfa.RoleSelector.ALL);
    java.util.List al = new java.util.ArrayList();
    if (l != null) {
      for (int i = 0; i < l.size(); i++) {

        com.telvizo.labs.alfa.Relation r =
            ((com.telvizo.labs.alfa.Role) l.get(i)).getRelation();
        if (r.hasNetwork(net) && !al.contains(r)) {
          al.add(r);
        }
      }
    }
    return al;
  }

  /**
   * This function will find any path (not necessarily most efficient) between two Nodes and return the same.
   * 
   * @param source
   *          Source Entity
   * @param target
   *          Target Entity
   * @return Path contaning resultant vector of Relation objects
   */
  public static Path getAnyBFSPath(com.telvizo.labs.alfa.Network net,
      com.telvizo.labs.alfa.Node source, com.telvizo.labs.alfa.Node target) {
    // A null role-type list lets the search follow any role.
    return getBFSPath(net, source, target, null);
  }

  /**
   * This function will find paths between a source node and all other nodes in a network uptil a certain depth (number
   * of edges) in the graph starting from the source node.
   * 
   * @param source
   *          source node
   * @param level
   *          no. of edges
   * @return PredeccesorList object which can give us all the paths associated with any node.
   */
  public static PredecessorList getAnyBFSPaths(com.telvizo.labs.alfa.Network net,
      com.telvizo.labs.alfa.Node source, int level) {
    // A null role-type list lets the search follow any role, to the given depth.
    return getBFSPaths(net, source, level, null);
  }

  static Relation getDownstreamWeakRelation(com.telvizo.labs.alfa.Network net, com.telvizo.labs.alfa.Node n1,
      com.telvizo.labs.alfa.Node n2) {
    java.util.List roletype = new java.util.ArrayList();
    // Weak downstream means a role of type DOWNSTREAM or UNKNOWN on the far node.
    roletype.add(com.telvizo.labs.alfa.RoleSelector.DOWNSTREAM);
    roletype.add(com.telvizo.labs.alfa.RoleSelector.UNKNOWN);
    return getRelation(net, n1, n2, roletype);
  }

  static java.util.List getDownstreamWeakAdjacentNodes(com.telvizo.labs.alfa.Network net, com.telvizo.labs.alfa.Node n) {
    java.util.List roletype = new java.util.ArrayList();
    roletype.add(com.telvizo.labs.alfa.RoleSelector.DOWNSTREAM);
    roletype.add(com.telvizo.labs.alfa.RoleSelector.UNKNOWN);
    return getAdjacentNodes(net, n, roletype);
  }

  public static Path getDownstreamWeakBFSPath(com.telvizo.labs.alfa.Network net,
      com.telvizo.labs.alfa.Node source, com.telvizo.labs.alfa.Node target) {
    java.util.List roletype = new java.util.ArrayList();
    roletype.add(com.telvizo.labs.alfa.RoleSelector.DOWNSTREAM);
    roletype.add(com.telvizo.labs.alfa.RoleSelector.UNKNOWN);
    return getBFSPath(net, source, target, roletype);
  }

  public static PredecessorList getDownstreamWeakBFSPaths(com.telvizo.labs.alfa.Network net,
      com.telvizo.labs.alfa.Node source, int level) {
    java.util.List roletype = new java.util.ArrayList();
    roletype.add(com.telvizo.labs.alfa.RoleSelector.DOWNSTREAM);
    roletype.add(com.telvizo.labs.alfa.RoleSelector.UNKNOWN);
    return getBFSPaths(net, source, level, roletype);
  }

  static Relation getUpstreamWeakRelation(com.telvizo.labs.alfa.Network net, com.telvizo.labs.alfa.Node n1,
      com.telvizo.labs.alfa.Node n2) {
    java.util.List roletype = new java.util.ArrayList();
    // Weak upstream allows UPSTREAM, UNKNOWN, CONDITION and MEDIATOR roles on the far node.
    roletype.add(com.telvizo.labs.alfa.RoleSelector.UPSTREAM);
    roletype.add(com.telvizo.labs.alfa.RoleSelector.UNKNOWN);
    roletype.add(com.telvizo.labs.alfa.RoleSelector.CONDITION);
    roletype.add(com.telvizo.labs.alfa.RoleSelector.MEDIATOR);
    return getRelation(net, n1, n2, roletype);
  }

  static java.util.List getUpstreamWeakAdjacentNodes(com.telvizo.labs.alfa.Network net, com.telvizo.labs.alfa.Node n) {
    java.util.List roletype = new java.util.ArrayList();
    roletype.add(com.telvizo.labs.alfa.RoleSelector.UPSTREAM);
    roletype.add(com.telvizo.labs.alfa.RoleSelector.UNKNOWN);
    roletype.add(com.telvizo.labs.alfa.RoleSelector.CONDITION);
    roletype.add(com.telvizo.labs.alfa.RoleSelector.MEDIATOR);
    return getAdjacentNodes(net, n, roletype);
  }

  public static Path getUpstreamWeakBFSPath(com.telvizo.labs.alfa.Network net,
      com.telvizo.labs.alfa.Node source, com.telvizo.labs.alfa.Node target) {
    java.util.List roletype = new java.util.ArrayList();
    roletype.add(com.telvizo.labs.alfa.RoleSelector.UPSTREAM);
    roletype.add(com.telvizo.labs.alfa.RoleSelector.UNKNOWN);
    roletype.add(com.telvizo.labs.alfa.RoleSelector.CONDITION);
    roletype.add(com.telvizo.labs.alfa.RoleSelector.MEDIATOR);
    return getBFSPath(net, source, target, roletype);
  }

  public static PredecessorList getUpstreamWeakBFSPaths(com.telvizo.labs.alfa.Network net,
      com.telvizo.labs.alfa.Node source, int level) {
    java.util.List roletype = new java.util.ArrayList();
    roletype.add(com.telvizo.labs.alfa.RoleSelector.UPSTREAM);
    roletype.add(com.telvizo.labs.alfa.RoleSelector.UNKNOWN);
    roletype.add(com.telvizo.labs.alfa.RoleSelector.CONDITION);
    roletype.add(com.telvizo.labs.alfa.RoleSelector.MEDIATOR);
    return getBFSPaths(net, source, level, roletype);
  }

  /**
   * This function will get a relation between two concepts
   * 
   * @param n1
   * @param n2
   * @param roletype
   * @return
   */
  static Relation getRelation(com.telvizo.labs.alfa.Network net, com.telvizo.labs.alfa.Node n1,
      com.telvizo.labs.alfa.Node n2, java.util.List roletype) {
    // A node paired with itself gives null.
    if (n1 == n2) {
      return null;
    }

    java.util.List l = getRelations(net, n1);
    if (l != null) {
      for (int i = 0; i < l.size(); i++) {

        com.telvizo.labs.alfa.Relation r =
            (com.telvizo.labs.alfa.Relation) l.get(i);
        // The role type is tested on the role of n2's concept, so the filter describes the far end
        // of the relation.
        com.telvizo.labs.alfa.Concept c2 = n2.getConcept();
        com.telvizo.labs.alfa.Node node = r.getNode(c2, net);
        // Without a filter, the first relation of n1 that also has a node for n2's concept in this
        // network is returned.
        if (roletype == null) {
          if (node != null) {
            return r;
          }
        } else {
          java.util.List roles = r.findRoles(c2);
          for (int role_i = 0; role_i < roles.size(); role_i++) {
            com.telvizo.labs.alfa.Role role =
                (com.telvizo.labs.alfa.Role) roles.get(role_i);
            if (node != null) {
              // With a filter, a relation is returned only if n2's concept has a node in it and
              // one of that concept's roles has an accepted type.
              if (roletype.contains(role.getAlfaType())) {
                return r;
              }
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * This method returns an <code>java.util.List</code> of all the <code>Nodes</code> that are connected (adjacent) to a
   * particular node.
   * 
   * @param n
   * @param roletype
   * @return
   */
  static java.util.List getAdjacentNodes(com.telvizo.labs.alfa.Network net, com.telvizo.labs.alfa.Node n,
      java.util.List roletype) {
    // Collects the other nodes in every relation of n that belongs to this network, without
    // repeats and never n itself.
    if (n == null) {
      return null;
    }
    java.util.List l = n.getRoles(com.telvizo.labs.alfa.RoleSelector.ALL);
    java.util.List al = new java.util.ArrayList();
    java.util.List nl = new java.util.ArrayList();

    if (l != null) {
      for (int i = 0; i < l.size(); i++) {
        com.telvizo.labs.alfa.Relation r =
            ((com.telvizo.labs.alfa.Role) l.get(i)).getRelation();
        // Each relation is expanded once even when n fills several of its roles.
        if (r.hasNetwork(net) && !al.contains(r)) {
          al.add(r);
          java.util.List rl = r.getRoles(com.telvizo.labs.alfa.RoleSelector.ALL);
          for (int j = 0; j < rl.size(); j++) {
            com.telvizo.labs.alfa.Role r1 =
                (com.telvizo.labs.alfa.Role) rl.get(j);
            com.telvizo.labs.alfa.Node n1 = r1.getNode(net);
            if (roletype == null) {
              if (!nl.contains(n1) && n1 != n) {
                nl.add(n1);
              }
            } else if (roletype != null) {
              // The type of the neighbour's own role is checked, so for example a downstream
              // filter keeps only nodes in downstream roles.
              if (roletype.contains(r1.getAlfaType())) {
                if (!nl.contains(n1) && n1 != n) {
                  nl.add(n1);
                }
              }
            }
          }
        }
      }
    }
    return nl;
  }

  /**
   * This method finds a path of relations between two entities using a breadth-first search.
   * 
   * @param source
   *          source entity
   * @param target
   *          destination entity
   * @param roletype
   *          the role types allowed along the path, or null for any
   * @return a Path object containing the relations from the source to the target entity, or null if none is found.
   */
  public static Path getBFSPath(com.telvizo.labs.alfa.Network net,
      com.telvizo.labs.alfa.Node source, com.telvizo.labs.alfa.Node target,
      java.util.List roletype) {
    // Breadth-first search over getAdjacentNodes. The colours WHITE, GRAY and BLACK mark nodes as
    // unseen, queued or finished, and each node records the node and relation it was reached
    // through.
    Path path = new Path();

    java.util.List queue = new java.util.ArrayList();
    java.util.HashMap color = new java.util.HashMap();
    java.util.HashMap distance = new java.util.HashMap();
    java.util.HashMap predecessor = new java.util.HashMap();
    java.util.HashMap curRelation = new java.util.HashMap();

    // Every node but the source starts WHITE. A neighbour that is not in net.getNodes() has no
    // colour entry.
    java.util.List nodeList = net.getNodes();
    for (int i = 0; i < nodeList.size(); i++) {
      com.telvizo.labs.alfa.Node n =
          (com.telvizo.labs.alfa.Node) nodeList.get(i);
      if (n != source) {
        color.put(n, "WHITE");
        distance.put(n, new Integer(Integer.MAX_VALUE));
        predecessor.put(n, null);
        curRelation.put(n, null);
      }
    }
    queue.add(source);
    color.put(source, "GRAY");
    distance.put(source, new Integer(0));
    predecessor.put(source, null);
    curRelation.put(source, null);
    while (queue.size() > 0) {
      com.telvizo.labs.alfa.Node u =
          (com.telvizo.labs.alfa.Node) queue.get(0);
      // The queue head is expanded while still queued, and removed only after all its neighbours
      // are handled.
      java.util.List adjacentList = getAdjacentNodes(net, u, roletype);

      for (int i = 0; i < adjacentList.size(); i++) {
        com.telvizo.labs.alfa.Node v =
            (com.telvizo.labs.alfa.Node) adjacentList.get(i);
        // Only WHITE nodes are discovered, so each node is queued at most once and keeps the
        // first, shortest predecessor found.
        if (color.get(v).equals("WHITE")) {
          color.put(v, "GRAY");
          int dv = ((Integer) distance.get(u)).intValue();
          dv++;
          distance.put(v, new Integer(dv));

          predecessor.put(v, u);
          // The relation between u and v is recorded for path rebuilding; if none passes the role
          // filter, the search prints an error and returns null.
          com.telvizo.labs.alfa.Relation rel = getRelation(net, u, v, roletype);
          if (rel == null) {
            System.out.println("Error in AlfaUtils.java:getBFSPath():: Can't find path between "
                + u.getConcept().getName()
                + " and "
                + v.getConcept().getName());
            return null;
          }
          curRelation.put(v, rel);
          queue.add(v);
          // The target is tested when discovered rather than when dequeued, which ends the search
          // one level earlier.
          if (v == target) {
            com.telvizo.labs.alfa.Node p = v;
            while (p != source) {
              rel =
                  (com.telvizo.labs.alfa.Relation) curRelation.get(p);
              // Walking back through predecessors and inserting at the front gives relations in
              // source-to-target order. Example: A to B to C returns [rel(A,B), rel(B,C)].
              path.add(0, rel);
              p = (com.telvizo.labs.alfa.Node) predecessor.get(p);
            }
            return path;
          }
        }
      }
      queue.remove(0);
      color.put(u, "BLACK");
    }
    // Null means the target was unreachable under the filter. A source equal to the target also
    // gives null, because the source starts GRAY and is never rediscovered.
    return null;
  }

  /**
   * This function will return a PredecessorList object contatining paths from a source entity uptil a certain specified
   * level (no. of edges)
   * 
   * @param source
   * @param level
   * @param roletype
   * @return
   */
  public static PredecessorList getBFSPaths(com.telvizo.labs.alfa.Network net,
      com.telvizo.labs.alfa.Node source, int level, java.util.List roletype) {
    PredecessorList pl = new PredecessorList();
    pl.setSource(source);
    // A negative level means no depth limit.
    if (level < 0) {
      level = Integer.MAX_VALUE;
    }

    java.util.List queue = new java.util.ArrayList();
    java.util.HashMap color = new java.util.HashMap();

    java.util.List nodeList = net.getNodes();
    for (int i = 0; i < nodeList.size(); i++) {
      com.telvizo.labs.alfa.Node n =
          (com.telvizo.labs.alfa.Node) nodeList.get(i);
      // Every other node starts in the PredecessorList at distance Integer.MAX_VALUE with no
      // predecessor or relation, so unreached nodes keep that mark.
      if (n != source) {
        color.put(n, "WHITE");
        int d = Integer.MAX_VALUE;
        com.telvizo.labs.alfa.Node pred = null;
        com.telvizo.labs.alfa.Relation cur = null;
        pl.setValues(n, d, pred, cur);
      }
    }
    queue.add(source);
    color.put(source, "GRAY");
    int curLevel = 0;
    pl.setValues(source, curLevel, (com.telvizo.labs.alfa.Node) null,
        (com.telvizo.labs.alfa.Relation) null);
    while (queue.size() > 0) {
      com.telvizo.labs.alfa.Node u =
          (com.telvizo.labs.alfa.Node) queue.get(0);
      curLevel = pl.getDistance(u);
      // Nodes leave the queue in order of distance, so the first node at distance level or more
      // ends the search with every node within level recorded. Example: level 1 expands only the
      // source; level 0 returns before that.
      if (curLevel >= level) {
        return pl;
      }
      java.util.List adjacentList = getAdjacentNodes(net, u, roletype);

      for (int i = 0; i < adjacentList.size(); i++) {
        com.telvizo.labs.alfa.Node v =
            (com.telvizo.labs.alfa.Node) adjacentList.get(i);
        if (color.get(v).equals("WHITE")) {
          color.put(v, "GRAY");
          int dv = curLevel;
          dv++;

          com.telvizo.labs.alfa.Relation rel = getRelation(net, u, v, roletype);
          if (rel == null) {
            System.out.println("Error in AlfaUtils.java:getBFSPaths():: Can't find path between "
                + u.getConcept().getName()
                + " and "
                + v.getConcept().getName());
            return null;
          }

          // The discovered node's distance, predecessor and linking relation are stored, so the
          // caller can rebuild each path from the list.
          pl.setValues(v, dv, u, rel);
          queue.add(v);
        }
      }
      queue.remove(0);
      color.put(u, "BLACK");
    }
    return pl;
  }

  /**
   * This function will make sure that only distinct nodes are present in the returned data
   * 
   * @param name
   * @return Distinct nodes with the given name
   */
  public static java.util.List findNodes(com.telvizo.labs.alfa.Network net, String name) {
    return findNodes(net, name, true);
  }

  /**
   * With useBNS names match through shallowAreSimilarNames; without it they match by lowercased
   * equality. No match gives null, not an empty list.
   */
  public static java.util.List findNodes(com.telvizo.labs.alfa.Network net, String name, boolean useBNS) {
    java.util.List al = new java.util.ArrayList();
    java.util.List nodeList = net.getNodes();
    boolean found = false;
    for (int i = 0; i < nodeList.size(); i++) {
      com.telvizo.labs.alfa.Node n =
          (com.telvizo.labs.alfa.Node) nodeList.get(i);
      if (useBNS == true) {
        if (shallowAreSimilarNames(name, n.getConcept().getName())) {
          if (!al.contains(n)) {
            al.add(n);
            found = true;
          }
        }
      } else {
        String s1 = name.toLowerCase();
        String s2 = n.getConcept().getName().toLowerCase();
        if (s1.equals(s2) && !al.contains(n)) {
          al.add(n);
          found = true;
        }
      }
    }
    if (found) {
      return al;
    } else {
      return null;
    }
  }

  /**
   * Finds the nodes whose normalized concept names match one of the normalized names in the list.
   * 
   * @param net
   * @param nameList
   * @return the matching nodes, or null if none is found
   */
  public static java.util.List fastFindNodes(com.telvizo.labs.alfa.Network net, java.util.List nameList) {
    java.util.List al = new java.util.ArrayList();
    java.util.List nodeList = net.getNodes();
    java.util.List conceptNameList = getAllConceptNames(net, true);
    normalizeNames(conceptNameList);
    // normalizeNames has an empty body; the matching below rests on getNormalizedNames and
    // getNormalizedName, which both lowercase and look up formal names.
    normalizeNames(nameList);
    // Duplicates are kept because the list is only used for contains checks.
    java.util.List normNameList = getNormalizedNames(nameList, true, false);
    boolean found = false;
    for (int i = 0; i < nodeList.size(); i++) {
      com.telvizo.labs.alfa.Node n =
          (com.telvizo.labs.alfa.Node) nodeList.get(i);
      String conceptName = n.getConcept().getName();

      String normName = getNormalizedName(conceptName);

      // A node is kept when its concept's formal name equals the formal name of any requested
      // name; no match gives null.
      if (normNameList.contains(normName)) {
        if (!al.contains(n)) {
          al.add(n);
          found = true;
        }
      }
    }

    if (found) {
      return al;
    } else {
      return null;
    }
  }

  // Finds the nodes whose concept name equals the given name, ignoring case.
  public static java.util.List weakFindNodes(com.telvizo.labs.alfa.Network net, String name) {
    java.util.List al = new java.util.ArrayList();
    java.util.List nodeList = net.getNodes();
    boolean found = false;
    for (int i = 0; i < nodeList.size(); i++) {
      com.telvizo.labs.alfa.Node n =
          (com.telvizo.labs.alfa.Node) nodeList.get(i);
      String conceptName = n.getConcept().getName();
      // No match gives null rather than an empty list.
      if (conceptName.equalsIgnoreCase(name)) {
        if (!al.contains(n)) {
          al.add(n);
          found = true;
        }
      }
    }
    if (found) {
      return al;
    } else {
      return null;
    }
  }

  public static com.telvizo.labs.alfa.Concept findConcept(com.telvizo.labs.alfa.Network net, String name) {
    return findConcept(net, name, true);

  }

  /**
   * Returns the first matching concept in node order, or null. useBNS selects similarity matching;
   * otherwise the lowercased names must be equal.
   */
  public static com.telvizo.labs.alfa.Concept findConcept(com.telvizo.labs.alfa.Network net, String name, boolean useBNS) {
    java.util.List nodeList = net.getNodes();
    for (int i = 0; i < nodeList.size(); i++) {
      com.telvizo.labs.alfa.Node n =
          (com.telvizo.labs.alfa.Node) nodeList.get(i);
      com.telvizo.labs.alfa.Concept c = n.getConcept();
      if (useBNS == true) {
        if (shallowAreSimilarNames(name, c.getName())) {
          return c;
        }
      } else {
        String s1 = name.toLowerCase();
        String s2 = c.getName().toLowerCase();
        if (s1.equals(s2)) {
          return c;
        }
      }
    }
    return null;
  }

  /**
   * One concept per node in node order, so a concept shared by several nodes appears more than
   * once.
   */
  public static java.util.List getAllConcepts(com.telvizo.labs.alfa.Network net) {
    java.util.List nodeList = net.getNodes();
    java.util.List conceptList = new java.util.ArrayList();
    for (int i = 0; i < nodeList.size(); i++) {
      com.telvizo.labs.alfa.Node n =
          (com.telvizo.labs.alfa.Node) nodeList.get(i);
      com.telvizo.labs.alfa.Concept c = n.getConcept();
      conceptList.add(c);
    }

    return conceptList;
  }

  public static java.util.HashMap getAllConceptsHash(com.telvizo.labs.alfa.Network net) {
    java.util.List nodeList = net.getNodes();
    java.util.HashMap hm = new java.util.HashMap();
    for (int i = 0; i < nodeList.size(); i++) {
      com.telvizo.labs.alfa.Node n =
          (com.telvizo.labs.alfa.Node) nodeList.get(i);
      com.telvizo.labs.alfa.Concept c = n.getConcept();
      // Keyed by exact concept name; a later node with the same name replaces the earlier concept.
      hm.put(c.getName(), c);
    }
    return hm;
  }

  public static java.util.List getAllConceptNames(com.telvizo.labs.alfa.Network net) {
    return getAllConceptNames(net, true);
  }

  /**
   * Duplicates are detected by exact, case-sensitive string equality.
   */
  public static java.util.List getAllConceptNames(com.telvizo.labs.alfa.Network net, boolean allowDuplicates) {
    java.util.List nodeList = net.getNodes();
    java.util.List symbolsList = new java.util.ArrayList();

    for (int i = 0; i < nodeList.size(); i++) {
      com.telvizo.labs.alfa.Node n =
          (com.telvizo.labs.alfa.Node) nodeList.get(i);
      String s = n.getConcept().getName();
      if (!allowDuplicates) {
        if (!symbolsList.contains(s)) {
          symbolsList.add(s);
        }
      } else {
        symbolsList.add(s);
      }
    }
    return symbolsList;
  }

  /**
   * Returns a list of nodes that have been added to the network since a List of 'old' nodes was obtained from the
   * network. This <code>java.util.List</code> or nodes for the old graph can, for example, be obtained through the
   * <code>Network.getNodes()</code> method.
   * <p>
   * 
   * @param nodeList
   *          The old list of nodes.
   * @return the new nodes, or null if there are none
   */
  static java.util.List getNewNodes(com.telvizo.labs.alfa.Network net, java.util.List nodeList) {
    // Keeps the network's current nodes that are absent from the old list. Each removal steps i
    // back so the shifted element is still examined, and no remaining node returns null.
    java.util.List newNodesList = net.getNodes();
    for (int i = 0; i < newNodesList.size(); i++) {
      com.telvizo.labs.alfa.Node n =
          (com.telvizo.labs.alfa.Node) newNodesList.get(i);
      if (nodeList.contains(n)) {
        newNodesList.remove(n);
        i--;
      }
    }
    if (newNodesList.size() > 0) {
      return newNodesList;
    } else {
      return null;
    }
  }

  static void printNodeStatus(com.telvizo.labs.alfa.Network net) {
    printNodeStatus(net.getNodes());
  }

  /**
   * Prints each live node's name, state and first five UUID characters, then the first five
   * characters of each of its roles' UUIDs on the next line.
   */
  static void printNodeStatus(java.util.List nodeList) {
    for (int i = 0; i < nodeList.size(); i++) {
      com.telvizo.labs.alfa.Node n =
          (com.telvizo.labs.alfa.Node) nodeList.get(i);
      if (!n.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
        System.out.println(n.getConcept().getName()
            + " "
            + n.getState()
            + " "
            + n.getUUID().substring(0, 5));
        java.util.List roleList = n.getRoles(com.telvizo.labs.alfa.RoleSelector.ALL);
        for (int j = 0; j < roleList.size(); j++) {
          System.out.print("\t"
              + ((com.telvizo.labs.alfa.Role) roleList.get(j))
                  .getUUID()
                  .substring(0, 5));
        }
        System.out.println();
      }
    }
  }

  public static void printNodes(com.telvizo.labs.alfa.Network net) {
    java.util.List nodeList = net.getNodes();
    for (int i = 0; i < nodeList.size(); i++) {
      com.telvizo.labs.alfa.Node n =
          (com.telvizo.labs.alfa.Node) nodeList.get(i);
      if (!n.isState(com.telvizo.labs.alfa.ObjectState.DELETED)) {
        System.out.println(n.getConcept().getName());
      }
    }
  }

  /**
   * Messages reach StatusLog only when it has a message line; otherwise they are dropped.
   */
  public static void log(String msg) {
    if (com.obbera.gui.StatusLog.hasMessageLine()) {
      com.obbera.gui.StatusLog.appLog(msg);
    }
  }

  /**
   * Created on the first addAlfaUtilsListener call; until then events are not sent and removal
   * reports false.
   */
  private static com.obbera.basic.ListenerList _status_listener_store = null;

  public static boolean addAlfaUtilsListener(com.telvizo.labs.quattrolite.event.AlfaUtilsListener l) {
    // orDefault is assigned back to the field, so the store created on the first call is kept for
    // later calls.
    _status_listener_store =
        com.obbera.basic.ListenerList.orDefault(_status_listener_store);
    return _status_listener_store.addListener(l);
  }

  public static boolean removeAlfaUtilsListener(com.telvizo.labs.quattrolite.event.AlfaUtilsListener l) {
    if (_status_listener_store != null) {
      return _status_listener_store.removeListener(l);
    }

    return false;
  }

  /**
   * Sends processName with the completed and total counts to each registered listener in iterator
   * order, and does nothing when no listener has ever been added.
   */
  private static void fireAlfaUtilsStatusUpdateEvent(String processName, int numCompleted,
      int totalNum) {
    if (_status_listener_store == null) {
      return;
    }
    for (Iterator it = _status_listener_store.listenerIterator(); it.hasNext();) {
      ((com.telvizo.labs.quattrolite.event.AlfaUtilsListener) it
          .next()).alfaUtilsStatusUpdate(processName, numCompleted, totalNum);
    }
  }
}
