// Stand-in for the Fractalist ad SDK (not the real SDK): why an ad was not received.
package com.fractalist.sdk.ad.data;

public class FtadReceiveState {
}
