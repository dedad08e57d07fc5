// Stand-in for the maker's CATMonitorCallerExtract: a PrintWriter that receives a stack trace and
// gives back the frame at the chosen depth.
package com.lanvebex.catjsystem.catjsymonitor;

import java.io.StringWriter;

public class CATMonitorCallerExtract extends java.io.PrintWriter {
	private final StringWriter buffer;
	private int depth = 1;

	public CATMonitorCallerExtract() {
		this(new StringWriter());
	}

	private CATMonitorCallerExtract(StringWriter buffer) {
		super(buffer);
		this.buffer = buffer;
	}

	/** Clears what was printed and selects the frame to return: 1 is the top frame of the stack. */
	public void setDepth(int depth) {
		flush();
		buffer.getBuffer().setLength(0);
		this.depth = depth;
	}

	/** The frame at the chosen depth of the stack printed since setDepth ("" if it has fewer frames). */
	public String getValue() {
		flush();
		int frame = 0;
		for (String line : buffer.toString().split("\\R")) {
			line = line.trim();
			if (line.startsWith("at ") && ++frame == depth)
				return line.substring(3);
		}
		return "";
	}
}
