/*
 * Starts the plugin bundle transiently and checks that it becomes ACTIVE with an environment, a
 * session whose environment has the same name, and the behavior editor image.
 */
package com.lanvebex.CATBLUI.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.lanvebex.CATBLUI.CATBLUIPlugin;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

class StartTest {

	@Test
	void pluginStartsWithItsEnvironmentSessionAndImages() throws Exception {
		Bundle bundle = Platform.getBundle(CATBLUIPlugin.pluginId);
		// START_TRANSIENT starts the bundle without recording it as persistently started.
		bundle.start(Bundle.START_TRANSIENT);
		assertEquals(Bundle.ACTIVE, bundle.getState());
		CATBLUIPlugin plugin = CATBLUIPlugin.getDefault();
		assertNotNull(plugin.getEnv());
		assertNotNull(plugin.getSession());
		assertEquals(plugin.getEnv().getName(), plugin.getSession().getEnv().getName());
		assertNotNull(plugin.getImage(CATBLUIPlugin.BEHAVIOR_EDITOR));
	}
}
