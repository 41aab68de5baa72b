/*
 * One network entry with public fields. compareTo orders by priority ascending, so sorting puts
 * the lowest priority value first.
 */
package com.adsmogo.model.obj;

/**
 * One ad network of a configuration: the core picks rations by weight and priority.
 */
public class Ration implements Comparable {
	public String nid;
	public String name;
	public String key;
	public int type;
	public int priority;
	public double weight;
	public boolean testmodel;

	public int compareTo(Object another) {
		// Uses subtraction: priorities 2 and 5 give −3, so the first sorts earlier. A non-Ration
		// argument throws ClassCastException.
		return priority - ((Ration) another).priority;
	}
}
