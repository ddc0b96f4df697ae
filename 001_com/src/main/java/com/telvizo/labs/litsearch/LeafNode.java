/*
 * Sub-interface of SearchNode that adds no members of its own.
 */
package com.telvizo.labs.litsearch;

public interface LeafNode extends SearchNode
{
}
