// Stand-in for the maker's CATMonitorManager: named monitors whose trace can be switched on and
// whose levels come from a configuration file; traced text goes to the external listeners.
package com.lanvebex.catjsystem.catjsymonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CATMonitorManager {
	private static final Map<String, Monitor> monitors = new HashMap<String, Monitor>();
	private static final Map<String, Set<Integer>> configuredLevels = new HashMap<String, Set<Integer>>();
	private static final List<CATIMonitorListener> listeners = new ArrayList<CATIMonitorListener>();

	/** The monitor of this name, created on first use (trace off). */
	public static synchronized CATIMonitor get(String name) {
		Monitor monitor = monitors.get(name);
		if (monitor == null) {
			monitor = new Monitor();
			Set<Integer> levels = configuredLevels.get(name);
			if (levels != null)
				monitor.levels = levels;
			monitors.put(name, monitor);
		}
		return monitor;
	}

	public static synchronized void activateTrace(String name, boolean active) {
		((Monitor) get(name)).active = active;
	}

	/**
	 * Reads the trace levels of the monitors from the file, lines "name=level[,level...]"
	 * ('#' starts a comment). A monitor without a line traces level 1. A missing file changes nothing.
	 */
	public static synchronized void setTraceConfigurationFile(String path) {
		File file = new File(path);
		if (!file.isFile())
			return;
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = in.readLine()) != null) {
				int hash = line.indexOf('#');
				if (hash >= 0)
					line = line.substring(0, hash);
				int eq = line.indexOf('=');
				if (eq <= 0)
					continue;
				String name = line.substring(0, eq).trim();
				Set<Integer> levels = new HashSet<Integer>();
				for (String level : line.substring(eq + 1).split(",")) {
					try {
						levels.add(Integer.valueOf(level.trim()));
					} catch (NumberFormatException e) {
						// not a level
					}
				}
				configuredLevels.put(name, levels);
				Monitor monitor = monitors.get(name);
				if (monitor != null)
					monitor.levels = levels;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized void addExternalListener(CATIMonitorListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public static synchronized void removeExternalListener(CATIMonitorListener listener) {
		listeners.remove(listener);
	}

	private static void send(String text) {
		CATIMonitorListener[] targets;
		synchronized (CATMonitorManager.class) {
			targets = listeners.toArray(new CATIMonitorListener[listeners.size()]);
		}
		for (CATIMonitorListener listener : targets)
			listener.writeToClient(text);
	}

	private static class Monitor implements CATIMonitor {
		volatile boolean active = false;
		volatile Set<Integer> levels = Set.of(1);

		public boolean isTracing(int level) {
			return active && levels.contains(level);
		}

		/** Hands the text, ended by a line separator, to the external listeners when trace is on. */
		public void traceText(String text) {
			if (active)
				send(text + System.lineSeparator());
		}
	}
}
