/*
 * Key strings that RsaSigner decodes for signing orders and checking results.
 */
package yy.pay.crypto;

public final class PayKeys {
	public static String	privateKey	= "";
	public static String	publicKey	= "";
}
