/*
 * Declares a two-argument test of whether a pair of objects matches.
 */
package app.cache.predicate;

public interface Predicate {
	boolean matches(Object first, Object second);
	
}
