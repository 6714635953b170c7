package org.rallavan.yesser.saudi;

import org.junit.After;
import org.junit.Before;

import portal.Portal;

/**
 * Runs each test against a fresh stand-in portal.
 */
abstract class WithPortal {
	protected Portal portal;

	@Before
	public void startPortal() throws Exception {
		portal = Launch.startPortal();
	}

	@After
	public void stopPortal() {
		// Stopped after every test so no server outlives its test.
		portal.stop();
	}
}
