/*
 * Stand-in for the Tencent Open SDK's NetworkUnavailableException, written for this project: a
 * request made without a network.
 */
package com.tencent.open;

public class NetworkUnavailableException extends Exception {

    public NetworkUnavailableException(String message) {
        super(message);
    }
}
