/*
 * Stand-in for the EaseMob chat SDK's MessageBody, written for this project: the common type of
 * the bodies an EMMessage carries.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
