/*
 * Stand-in for the EaseMob chat SDK's EaseMobException, written for this project: thrown when a
 * message attribute is absent.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
