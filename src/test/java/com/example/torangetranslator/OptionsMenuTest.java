/*
 * Tests the options menu by item id: 2 checks for updates, 3 opens the about page, 4 opens the
 * guide and 1 finishes the activity. The update cases run with and without the local server. They
 * check that the check made at launch stays silent unless a newer version exists, while a check
 * chosen from the menu reports its outcome.
 */
package com.example.torangetranslator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

public class OptionsMenuTest extends AppTest {

	static void choose(MainActivity main, int id) {
		// Runs the item as if it were chosen from the options panel, then idles so its effects
		// take place.
		main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
		idle();
	}

	static void runFor(int seconds) throws InterruptedException {
		// Waits on a condition that never holds, so the main looper simply runs for the full time.
		waitFor(() -> false, seconds);
	}

	@Test
	public void newerVersionOffersItsDownload() throws Exception {
		Path newer = Files.createTempFile("version", ".json");
		Files.writeString(newer, "{\"versionCode\": 2, \"versionName\": \"2.0\", \"url\": \"http://127.0.0.1:8887/app-2.apk\"}");
		startServer(newer.toString());
		MainActivity main = launch();
		// The launch check has already shown the offer; it is reset so the next dialog seen comes
		// from the menu.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10);
		ShadowAlertDialog.reset();
		choose(main, 2);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:8887/app-2.apk", view.getDataString());
	}

	@Test
	public void sameVersionAndNoAnswerAreToldOnlyWhenAsked() throws Exception {
		// No server is running yet, so the launch check fails without a toast and the menu check
		// shows the failure toast.
		MainActivity main = launch();
		runFor(3);
		assertEquals(0, ShadowToast.shownToastCount());
		choose(main, 2);
		waitFor(() -> ShadowToast.shownToastCount() > 0, 10);
		assertEquals("检测更新失败", ShadowToast.getTextOfLatestToast());
		startServer("stubs/server/version.json");
		ShadowToast.reset();
		main = launch();
		runFor(3);
		assertEquals(0, ShadowToast.shownToastCount());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		choose(main, 2);
		waitFor(() -> ShadowToast.shownToastCount() > 0, 10);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpAboutAndExit() {
		MainActivity main = launch();
		choose(main, 4);
		Intent guide = shadowOf(main).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		choose(main, 3);
		assertEquals(AboutUsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		choose(main, 1);
		assertTrue(main.isFinishing());
	}
}
