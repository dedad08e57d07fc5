package com.lanvebex.CATBLUI.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Gives the printed stack trace of an exception as text, for the trace and the error page.
 */
public class CATBLUIStackTrace {

	public static String toString(Throwable e) {
		StringWriter out = new StringWriter();
		e.printStackTrace(new PrintWriter(out));
		return out.toString();
	}
}
