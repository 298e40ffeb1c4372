/*
 * Checked exception with no fields and only the implicit default constructor.
 */
package com.velvefen.ringbus.communication.bacnet.exceptions;

public class WaitAbortedException extends Exception {

}
