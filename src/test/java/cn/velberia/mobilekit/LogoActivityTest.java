/*
 * Launches the logo screen the way the home launcher would and checks its version text, then
 * checks that it starts the intro screen and finishes by itself.
 */
package cn.velberia.mobilekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

	@Test
	public void launcherShowsVersionThenMovesOn() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Host.start() is not called here, so this logo screen's own move onward stays switched
		// on.
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
		assertEquals("v 1.0", ((TextView) logo.findViewById(R.id.txt_version)).getText().toString());

		Intent next = Host.nextStarted(logo);
		assertNotNull("no next screen", next);
		assertEquals(WhatsNewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());
		// counter must be 50 or more by the time the move has happened.
		assertTrue(logo.counter >= 50);
	}
}
