// Stand-in for the maker's CATIMonitor: a named trace channel with numbered trace levels.
package com.lanvebex.catjsystem.catjsymonitor;

public interface CATIMonitor {
	boolean isTracing(int level);

	void traceText(String text);
}
