/*
 * Robolectric tests for the kingdom activity's static JavaJni entry points: export, import,
 * listing backups and donation links. ShadowKingdom replaces the native callbacks and records what
 * they receive in static fields, which the tests then read. setUp builds a fresh activity and
 * writes a known save file for each test. Each test calls the entry points, drains the main looper
 * with idle(), and only then asserts on files, dialogs, intents or the recorded values.
 */
package com.obvirix.kingdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;

import cocos2dcpp.ShadowKingdom;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KingdomTest {

	private ActivityController<kingdom> controller;
	private kingdom activity;
	private File folder;
	private File save;

	@Before
	public void setUp() throws Exception {
		// The shadow fields are static and outlive a single test, so they are cleared here to keep
		// one test's callbacks out of the next.
		ShadowKingdom.importFileList = null;
		ShadowKingdom.importEnds = 0;
		controller = Robolectric.buildActivity(kingdom.class).setup();
		activity = controller.get();
		folder = new File(activity.getExternalFolderName());
		save = new File(activity.getFilesDir(), "save.json");
		// Export tests expect this exact text in every backup copy.
		Files.writeString(save.toPath(), "{\"gold\":7}");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String alert() {
		// This reads the most recent dialog only; if none was shown, getLatestAlertDialog gives
		// null and the chained call throws.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String read(File file) throws Exception {
		return Files.readString(file.toPath());
	}

	@Test
	public void start() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
		// Counts toasts shown while setup() ran the activity through create, start and resume.
		assertEquals(4, ShadowToast.shownToastCount());
		// Drives the rest of the lifecycle so that a throwing pause, stop or destroy fails the
		// test.
		controller.pause().resume().pause().stop().destroy();
	}

	@Test
	public void exportCopiesToTheFirstUnusedNumber() throws Exception {
		kingdom.JavaJniExportFile(save.getPath());
		// Exporting twice takes the numbers 1 and 2, and the alert names only the later file.
		kingdom.JavaJniExportFile(save.getPath());
		idle();
		assertEquals("{\"gold\":7}", read(new File(folder, "save_backup1.json")));
		assertEquals("{\"gold\":7}", read(new File(folder, "save_backup2.json")));
		assertEquals("Export File : " + folder + "/save_backup2.json", alert());

		File missing = new File(activity.getFilesDir(), "missing.json");
		kingdom.JavaJniExportFile(missing.getPath());
		idle();
		assertTrue(alert().startsWith(missing.getPath()));
		// The failed export added nothing, so only the two earlier backups remain.
		assertEquals(2, folder.list().length);
	}

	@Test
	public void listJoinsTheBackupNames() {
		kingdom.JavaJniGetImportFileList();
		idle();
		// setUp sets this to null, so an empty string shows the callback ran and reported no
		// backups.
		assertEquals("", ShadowKingdom.importFileList);

		kingdom.JavaJniExportFile(save.getPath());
		kingdom.JavaJniExportFile(save.getPath());
		kingdom.JavaJniGetImportFileList();
		idle();
		// Compared as sets so the order of the joined names does not matter.
		assertEquals(new HashSet<>(Arrays.asList("save_backup1.json", "save_backup2.json")),
				new HashSet<>(Arrays.asList(ShadowKingdom.importFileList.split(";"))));
	}

	@Test
	public void importCopiesABackupAndTellsNativeCode() throws Exception {
		// Created here because no export has made the folder yet.
		folder.mkdirs();
		Files.writeString(new File(folder, "backup.json").toPath(), "{\"gold\":9}");
		File destination = new File(activity.getFilesDir(), "game.json");
		kingdom.JavaJniImportFile("backup.json", destination.getPath());
		idle();
		assertEquals("{\"gold\":9}", read(destination));
		assertEquals(1, ShadowKingdom.importEnds);

		kingdom.JavaJniImportFile("none.json", destination.getPath());
		idle();
		assertEquals("Not found file : " + folder + "/none.json", alert());
		// A missing backup shows an alert without signalling the end of an import, so the count
		// stays at 1.
		assertEquals(1, ShadowKingdom.importEnds);
	}

	@Test
	public void donateOpensThePageOfItsId() {
		kingdom.JavaJniDonate(0);
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://social.example/page", intent.getDataString());

		kingdom.JavaJniDonate(1);
		idle();
		assertEquals("https://microblog.example/account", shadowOf(activity).getNextStartedActivity().getDataString());

		kingdom.JavaJniDonate(2);
		kingdom.JavaJniShowAd();
		idle();
		// getNextStartedActivity removes each intent it returns, so null means neither id 2 nor
		// the ad call started anything.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
