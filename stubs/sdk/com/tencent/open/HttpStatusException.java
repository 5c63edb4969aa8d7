/*
 * Stand-in for the Tencent Open SDK's HttpStatusException, written for this project: a request
 * answered with an HTTP error status.
 */
package com.tencent.open;

public class HttpStatusException extends Exception {

    public HttpStatusException(String message) {
        super(message);
    }
}
