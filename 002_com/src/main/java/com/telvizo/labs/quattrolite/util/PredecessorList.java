/*
 * Holds the result of a single-source path search as three maps keyed by node: distance,
 * predecessor, and the relation linking the node to its predecessor. They are filled per node by
 * setValues, with the source set by setSource. getPath follows predecessors back to the source to
 * rebuild the path, while getAllNodes, getAllNodeSymbols and getRelations list what the search
 * reached.
 */
package com.telvizo.labs.quattrolite.util;

import com.telvizo.labs.alfa.Node;
import com.telvizo.labs.alfa.Relation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/***********************************************************************************************************************
 * 
 * It maintains the min distance, path etc from _source.
 * 
 **********************************************************************************************************************/
public class PredecessorList
{

	private Node _source;

	/**
	 * A stored distance of Integer.MAX_VALUE is read by getDistance as unreached.
	 */
	public HashMap _distance = new HashMap();
	public HashMap _predecessor = new HashMap();
	public HashMap _curRelation = new HashMap();

	public void setValues(Node n, int d, Node pred, Relation cur)
	{
		_distance.put(n, new Integer(d));
		_predecessor.put(n, pred);
		_curRelation.put(n, cur);
	}

	/**
	 * Returns -1 for a node with no distance entry or with Integer.MAX_VALUE.
	 */
	public int getDistance(Node target)
	{
		if (this != null && _distance != null && _distance.containsKey(target) && (((Integer) _distance.get(target)).intValue() != Integer.MAX_VALUE))
		{
			int d = ((Integer) _distance.get(target)).intValue();
			return d;
		}
		return -1;
	}

	public Path getPath(Node target)
	{
		Path path = new Path();

		if (this == null || _predecessor == null || !_predecessor.containsKey(target) || _predecessor.get(target) == null || _source == target)
			return null;

		Node t = target;

		// Each step prepends the node's relation, so the path runs from the source: if B came from
		// A via r2 and A from the source via r1, getPath(B) yields [r1, r2].
		while (t != _source) // go up the predecessor chain till source
								// is
								// reached
		{
			Relation rel = (Relation) _curRelation.get(t); // find the relation between this node and its predecessor
			if (rel != null)
				path.add(0, rel);
			else
			{
				System.out.println("Error:PredecesorList.getPath(" + target.getConcept().getName() + "):: can't seem to find associated relation in path");
				return null;
			}
			t = (Node) _predecessor.get(t);
		}
		return path;
	}

	public void setSource(Node source)
	{
		_source = source;
	}

	public Node getSource()
	{
		return _source;
	}

	/**
	 * The source comes first, then every node with a non-null predecessor in HashMap iteration
	 * order, not by distance.
	 */
	public List getAllNodes()
	{
		List nodeList = new ArrayList();
		nodeList.add(_source);
		for (Iterator it = _predecessor.keySet().iterator(); it.hasNext();)
		{
			Node target = (Node) it.next();
			Node pred = (Node) _predecessor.get(target);
			if (pred != null)
				nodeList.add(target);
		}
		return nodeList;
	}

	public List getAllNodeSymbols()
	{
		List symbolsList = new ArrayList();
		symbolsList.add(_source.getConcept().getName());
		for (Iterator it = _predecessor.keySet().iterator(); it.hasNext();)
		{
			Node target = (Node) it.next();
			String symbol = target.getConcept().getName();
			Node pred = (Node) _predecessor.get(target);
			if (pred != null)
				symbolsList.add(symbol);
		}
		return symbolsList;
	}

	/**
	 * Lists each distinct non-null relation once, in HashMap iteration order.
	 */
	public List getRelations()
	{
		List relationList = new ArrayList();
		for (Iterator it = _curRelation.keySet().iterator(); it.hasNext();)
		{
			Node n = (Node) it.next();
			Relation r = (Relation) _curRelation.get(n);
			if (r != null && !relationList.contains(r))
				relationList.add(r);
		}
		return relationList;
	}

}
