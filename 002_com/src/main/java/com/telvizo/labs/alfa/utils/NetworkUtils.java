/*
 * Merges a list of networks into one new network by sharing each input's relations into it,
 * optionally deleting the inputs afterwards.
 */
package com.telvizo.labs.alfa.utils;

import com.telvizo.labs.alfa.AlfaGlobals;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Relation;
import com.obbera.basic.Args;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtils {

  public static Network unifyNetworks(List networks, boolean delete) {
    
    Args.checkNotNull(networks, "networks", true);

    // Every element is checked for null before the union network is created.
    for (int i = 0; i < networks.size(); i++) {
      Network net = (Network)networks.get(i);
      if (net == null) {
        String msg = "Found a null network element of the networks list";
        GeneralUtils.throwIllegalArgument(msg);
      }
    }
    
    Network union_net = AlfaGlobals.NetworkFactory.createNetwork();
    
    for (int i = 0; i < networks.size(); i++) {
      Network net = (Network)networks.get(i);
      shareAllRelations(union_net, net);
    }
    
    // Deletion runs only after all networks have been shared, so no input is deleted before its
    // relations reach the union.
    if (delete) {
      for (int i = 0; i < networks.size(); i++) {
        Network net = (Network)networks.get(i);
        net.delete();
      }
    }

    
    return union_net;
  }

  // Shares every relation of to_share not yet in union_net, then copies its singleton over.
  private static void shareAllRelations(Network union_net, Network to_share) {

    List rels = to_share.getRelationsDangerously(false);
    
    List share_list = new ArrayList();
    for (int i = 0; i < rels.size(); i++) {
      Relation rel_to_add = (Relation)rels.get(i);
      // Relations for which hasNetwork(union_net) already holds, such as ones an earlier input
      // shared, are left out of share_list.
      if (!rel_to_add.hasNetwork(union_net)) {
        share_list.add(rel_to_add);
      }
    }

    to_share.share(share_list, union_net, true);
    to_share.getSingleton().copy(union_net);
  }
}
