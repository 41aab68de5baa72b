// Stand-in for the share SDK's error type (not the real SDK).
package com.umeng.api.sns;

public class UMSNSException extends Exception {
	public UMSNSException(String message) {
		super(message);
	}
}
