/*
 * Starts the IDE workbench application in-process and registers itself as its test harness, so the
 * workbench calls runTests once it is up. runJUnit finds each class file ending in Test in this
 * bundle and runs them through a JUnit Platform launcher with only the Jupiter engine. The
 * listener counts outcomes in passed and failed. start reads these counts after the workbench
 * returns, to print them and pick the exit code.
 */
package com.lanvebex.CATBLUI.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.testing.ITestHarness;
import org.eclipse.ui.testing.TestableObject;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.engine.discovery.ClassSelector;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs the IDE workbench and, once it is up, every *Test class of this bundle on the UI thread through
 * the JUnit Platform; prints each failure and "N passed, N failed", and ends with 0 when all passed.
 */
public class TestApplication implements IApplication, ITestHarness {

	/**
	 * Written by the listener during the run and read by start only after workbench.start returns.
	 */
	private int passed, failed;

	public Object start(IApplicationContext context) throws Exception {
		// The workbench application is built from the run element of the
		// org.eclipse.ui.ide.workbench extension, so this application can run it while acting as
		// harness.
		IApplication workbench = (IApplication) Platform.getExtensionRegistry()
				.getExtension(Platform.PI_RUNTIME, Platform.PT_APPLICATIONS, "org.eclipse.ui.ide.workbench")
				.getConfigurationElements()[0].getChildren("run")[0].createExecutableExtension("class");
		// The harness must be set before workbench.start, which returns only when the workbench
		// closes.
		PlatformUI.getTestableObject().setTestHarness(this);
		workbench.start(context);
		System.out.println(passed + " passed, " + failed + " failed");
		// A run with 0 passed and 0 failed also gives 1, so an empty run is not reported as
		// success.
		return failed == 0 && passed > 0 ? EXIT_OK : Integer.valueOf(1);
	}

	public void stop() {
	}

	public void runTests() {
		TestableObject testable = PlatformUI.getTestableObject();
		testable.testingStarting();
		// testingStarting and testingFinished bracket the run as the TestableObject protocol
		// expects.
		testable.runTest(this::runJUnit);
		testable.testingFinished();
	}

	private void runJUnit() {
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		List<ClassSelector> selectors = new ArrayList<>();
		Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true);
		// findEntries returns null when nothing matches, hence the null check.
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			// /com/lanvebex/CATBLUI/tests/PagesTest.class becomes
			// com.lanvebex.CATBLUI.tests.PagesTest: the leading slash and the .class suffix are
			// cut and slashes become dots.
			String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
			try {
				selectors.add(DiscoverySelectors.selectClass(bundle.loadClass(name)));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		// With auto-registration off and Jupiter added by hand, only that engine runs the selected
		// classes.
		Launcher launcher = LauncherFactory.create(LauncherConfig.builder()
				.enableTestEngineAutoRegistration(false).addTestEngines(new JupiterTestEngine()).build());
		launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors).build(),
				new TestExecutionListener() {
					public void executionFinished(TestIdentifier test, TestExecutionResult result) {
						// Containers such as classes also report finishing; only test leaves are
						// counted.
						if (!test.isTest())
							return;
						if (result.getStatus() == TestExecutionResult.Status.SUCCESSFUL) {
							passed++;
							System.out.println("PASS " + test.getUniqueId());
						} else {
							// Every status other than SUCCESSFUL lands here, so aborted tests
							// count as failed too.
							failed++;
							System.out.println("FAIL " + test.getUniqueId());
							result.getThrowable().ifPresent(Throwable::printStackTrace);
						}
					}
				});
	}
}
