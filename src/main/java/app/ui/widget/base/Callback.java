/*
 * Single-method callback whose argument and return value are untyped.
 */
package app.ui.widget.base;

public interface Callback {
	Object onResult(Object data);
}
