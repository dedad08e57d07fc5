// Stand-in for the maker's CATIMonitorListener: receives the text traced by the monitors.
package com.lanvebex.catjsystem.catjsymonitor;

public interface CATIMonitorListener {
	void writeToClient(String message);
}
