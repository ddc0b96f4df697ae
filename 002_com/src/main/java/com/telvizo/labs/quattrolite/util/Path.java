/*
 * A list of relations forming a path from head to end, with helpers to read its ends, splice in
 * another path, copy its relations into a network and print the concept names along it. The
 * reading helpers rely on ArrayList.get, so first and last throw IndexOutOfBoundsException on an
 * empty path.
 */
package com.telvizo.labs.quattrolite.util;

import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Node;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.RoleSelector;

import java.util.ArrayList;
import java.util.List;

/*************************************************************************************************************************************************
*
* Class for a path through a network.  For a Path object, point 'a' precedes 'b'
*    if relation 'a' is earlier in it's list of relations.
*
*************************************************************************************************************************************************/
public class Path extends ArrayList<Relation>
{
	/**
	 * Fixed serial id so the serialized form of this ArrayList subclass stays stable across
	 * builds.
	 */
	private static final long serialVersionUID = 5516904954734980020L;

	/**********************************************************************************************************************************************
      *
      * Returns the relation at head of path.
      *
      **********************************************************************************************************************************************/
	public Relation first()
	{
		if (this == null)
			return null;
		return  (Relation) get(0);
	}
	/**********************************************************************************************************************************************
	 *
     * Returns the relation at end of path.
     *
     **********************************************************************************************************************************************/
	public Relation last()
	{
		if (this == null) return null;
		return  (Relation) get(size()-1);
	}

	public Relation getRelationAt(int in) {
		if (this == null) return null;
		return  (Relation) get(in);
	}

	/**
	 * Adds p's relations to the end of this path in order and returns this path itself, so calls
	 * can be chained.
	 */
	public Path append(Path p) {
		for (int i=0; i<p.size(); i++) add(p.get(i));
		return this;
	}

	/**
	 * Builds a new path and leaves both inputs unchanged; index must lie from 0 to size(), e.g.
	 * [A,B,C] with p [X,Y] at index 1 gives [A,X,Y,B,C].
	 */
	public Path insert(Path p, int index) {
		Path newPath = new Path();
		for (int i=0; i<index; i++) newPath.add(i, get(i));
		for (int j=0; j<p.size(); j++) newPath.add(p.get(j));
		for (int k=index; k<size(); k++) newPath.add(get(k));
		return newPath;
	}

	/**********************************************************************************************************************************************
      *
      * Method to copy the relations in this Path object into the given 'net' object.
      *
      **********************************************************************************************************************************************/
	public void copy(Network net)
	{
		for (int i=0; i<size(); i++)
		{
			Relation reln = (Relation) getRelationAt(i);
			// Each relation copies itself into net; the list of this path is not changed.
			reln.copy(net, null);
		}
	}


	/**
	 * Prints the source and target concept names as a header, then the relations on the same line.
	 */
	public void printPath(Node source, Node target) {
		System.out.print("Path("+source.getConcept().getName()+","+target.getConcept().getName()+"):");
		printPath();
	}

	public void printPath() {
		System.out.print("Path:");
		for (int i=0; i<size(); i++)
		{
			Relation rel = (Relation) getRelationAt(i);
			// Null relations are skipped; each relation prints its role concept names separated by
			// spaces, with a tab between relations and a newline at the end.
			if (rel == null) continue;
			List rl = rel.getRoles(RoleSelector.ALL);
			for (int l=0; l<rl.size(); l++) {
				Role role = (Role) rl.get(l);
				Concept con = role.getConcept();
				System.out.print(" "+con.getName());
			}
			System.out.print("\t");
		}
		System.out.println();
	}


}
