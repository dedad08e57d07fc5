/*
 * Checked exception with only the implicit no-argument constructor, so it carries no message.
 */
package com.lanvebex.CATBLUI.exception;

public class CATBLUILinkException extends Exception {
}
