/*
 * Base for the Robolectric tests. It can start the local translation server on port 8887 with a
 * version file, and stops it after a test if it was started. It launches the main activity fully
 * set up and runs the main looper. page finds a view pager fragment by the tag the fragment pager
 * adapter gives it.
 */
package com.example.torangetranslator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.TranslationServer;

/** Starts the app as its launcher does and runs its main thread. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	HttpServer server;

	void startServer(String versionFile) throws IOException {
		server = TranslationServer.start(8887, Paths.get(versionFile));
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop(0);
	}

	static MainActivity launch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until the condition holds, for at most the given seconds. */
	static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
		// Idling between short sleeps lets replies from other threads run their callbacks. When
		// time runs out it returns quietly and leaves the check to the caller.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
		}
	}

	static Fragment page(FragmentActivity activity, int position) {
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
	}
}
