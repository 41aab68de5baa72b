package app.cache.predicate;

public interface Predicate {
	boolean matches(Object argument, Object argument2);
	
}
