package com.norrivex.babytoy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Downloadable boards against the board server stand-in (stubs/boardserver) on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardsTest {

    /**
     * One process serves every test in the class. startServer launches it and stopServer destroys
     * it.
     */
    private static Process server;
    /**
     * Base URL ending in "/2.0/", read from the port the server reports.
     */
    private static String serverUrl;

    private Context context;

    /** The intent DownloadBoards started BoardViewer with */
    private Intent viewerIntent;

    @BeforeClass
    public static void startServer() throws Exception {
        // Launches the server's source file with this JDK's java binary and the argument "0".
        // Merging stderr into stdout lets a single reader see the first line, whichever stream it
        // comes from.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/boardserver/BoardServer.java", "0").redirectErrorStream(true).start();
        // readLine blocks until the process prints its first line, so tests do not start before
        // the server has reported its port.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        serverUrl = "http://127.0.0.1:" + line.replaceAll(".*127\\.0\\.0\\.1:(\\d+)/.*", "$1") + "/2.0/";
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Every test starts with the live server's URL. Tests that need a failing server override
        // the property afterwards.
        System.setProperty("babytoy.server_url", serverUrl);
    }

    @After
    public void tearDown() {
        // Cleared so the property does not outlive the test in this JVM.
        System.clearProperty("babytoy.server_url");
    }

    @Test
    public void listShowsTheServersBoards() {
        DownloadBoards list = openList();
        // A price of 0 shows as "Free". The 0.99 text is built with the same default-locale
        // formatting, so the expected decimal separator follows the JVM's locale.
        assertRow(list, 0, "Circles", "Free", "1520 downloads");
        assertRow(list, 1, "Squares", String.format("%.2f €", 0.99), "87 downloads");
        assertRow(list, 2, "Triangles", "Free", "342 downloads");
        // the thumbnail (80x80) replaces the 48x48 stub
        waitFor(() -> bitmapWidth((ImageView) row(list, 1).findViewById(R.id.image)) == 80);
    }

    @Test
    public void withoutServerTheListSaysSoAndAnErrorDialogShows() throws Exception {
        // deadUrl names a loopback port nothing listens on, so the index request fails.
        System.setProperty("babytoy.server_url", deadUrl());
        DownloadBoards list = Robolectric.buildActivity(DownloadBoards.class).setup().get();
        // busy turning false is taken as the end of the index attempt, whether it failed or not.
        waitFor(() -> !list.busy);
        TextView empty = (TextView) list.getListView().getEmptyView();
        assertEquals(context.getString(R.string.download_list_error), empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The same error text appears twice: as the list's empty view and in an alert.
        assertEquals(context.getString(R.string.download_list_error), latestAlertMessage());
    }

    @Test
    public void downloadInstallsTheBoardAndTheListShowsItInstalled() throws Exception {
        DownloadBoards list = openList();
        // Row 0 is Circles, which is not installed, so the button offers the download.
        BoardViewer viewer = openViewer(list, 0);
        // 240 is the width of the preview image the server returns. Until the image loader sets
        // it, bitmapWidth gives -1 and waiting continues.
        waitFor(() -> bitmapWidth((ImageView) viewer.findViewById(R.id.board_preview)) == 240);
        Button action = (Button) viewer.findViewById(R.id.board_action);
        assertEquals(context.getString(R.string.get_board), action.getText().toString());

        action.performClick();
        // The progress dialog shows as soon as the button is clicked, before the download task
        // finishes.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // loading turning false marks the end of the download task.
        waitFor(() -> !viewer.loading);
        assertEquals(context.getString(R.string.download_completed), latestAlertMessage());

        // the board folder holds manifest.txt: six lines "picture sound", both files present
        File board = new File(CacheDirectory.getStorageDir(context), "circles");
        List<String> lines = Files.readAllLines(new File(board, "manifest.txt").toPath());
        assertEquals(6, lines.size());
        for (String line : lines) {
            String[] names = line.split(" ");
            assertTrue(names[0].endsWith(".png") && new File(board, names[0]).isFile());
            assertTrue(names[1].endsWith(".wav") && new File(board, names[1]).isFile());
        }
        // The archive is removed after unpacking, and only the board folder remains.
        assertFalse(new File(board.getParentFile(), "circles.zip").exists());

        // Confirming the completion alert is what returnResult relies on: it then requires the
        // viewer to be finishing.
        clickOk();
        returnResult(list, viewer);
        // The result triggers a rescan of the list, after which row 0 reads as installed.
        assertEquals(context.getString(R.string.installed), price(list, 0));
    }

    @Test
    public void failedDownloadShowsAnError() throws Exception {
        DownloadBoards list = openList();
        BoardViewer viewer = openViewer(list, 1);
        // The URL is broken only after the viewer has opened, so the index and preview came from
        // the live server but the download itself fails.
        System.setProperty("babytoy.server_url", deadUrl());
        viewer.findViewById(R.id.board_action).performClick();
        waitFor(() -> !viewer.loading);
        assertEquals(context.getString(R.string.download_board_error), latestAlertMessage());
        // A failed download leaves no board folder, and the viewer stays open.
        assertFalse(new File(CacheDirectory.getStorageDir(context), "squares").exists());
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void installedBoardCanBeDisabledAndEnabledAgain() throws Exception {
        // Installs by unpacking the server's archive from disk, with no network request.
        install("triangles");
        DownloadBoards list = openList();
        assertEquals(context.getString(R.string.installed), price(list, 2));
        // Per-board preference key, formed as "com.norrivex.babytoy.board." + dirname.
        String key = "com.norrivex.babytoy.board.triangles";

        BoardViewer viewer = openViewer(list, 2);
        Button action = (Button) viewer.findViewById(R.id.board_action);
        assertEquals(context.getString(R.string.disable), action.getText().toString());
        action.performClick();
        // Disabling writes the key. The test checks only that the key exists, not its value.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).contains(key));
        returnResult(list, viewer);
        assertEquals(context.getString(R.string.disabled), price(list, 2));

        viewer = openViewer(list, 2);
        action = (Button) viewer.findViewById(R.id.board_action);
        assertEquals(context.getString(R.string.enable), action.getText().toString());
        action.performClick();
        // Enabling removes the key altogether.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains(key));
        returnResult(list, viewer);
        assertEquals(context.getString(R.string.installed), price(list, 2));
    }

    // status: installed = folder with manifest.txt; disabled = installed and the preference set
    @Test
    public void indexStatusFollowsFoldersAndPreferences() throws Exception {
        install("circles");
        install("squares");
        // The folder exists but has no manifest.txt, so triangles reads NOT_AVAILABLE even with
        // its preference set.
        new File(CacheDirectory.getStorageDir(context), "triangles").mkdir(); // no manifest.txt
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("com.norrivex.babytoy.board.squares", false)
                .putBoolean("com.norrivex.babytoy.board.triangles", false).commit();
        DownloadBoards list = openList();
        assertEquals(BoardStatus.INSTALLED, list.boards.get(0).status);
        assertEquals(BoardStatus.DISABLED, list.boards.get(1).status);
        assertEquals(BoardStatus.NOT_AVAILABLE, list.boards.get(2).status);
        BoardDlItem squares = list.boards.get(1);
        assertEquals(0.99, squares.price, 0);
        assertEquals(87, squares.downloads);
        assertArrayEquals(new String[] {"squares.zip"}, squares.files);
        assertEquals("preview.png", squares.preview);

        // the item survives the parcel that carries it to BoardViewer
        Parcel parcel = Parcel.obtain();
        squares.writeToParcel(parcel, 0);
        // Rewinds to the start. Without it, reading would begin after the written data.
        parcel.setDataPosition(0);
        BoardDlItem copy = BoardDlItem.CREATOR.createFromParcel(parcel);
        assertEquals("squares", copy.dirname);
        assertEquals("Squares", copy.name);
        assertEquals(BoardStatus.DISABLED, copy.status);
        assertArrayEquals(squares.files, copy.files);
        assertEquals(87, copy.downloads);
    }

    @Test
    public void zipExtractorWritesEntriesWholeAndRefusesOnesOutsideTheTarget() throws Exception {
        File dir = Files.createTempDirectory("zipB").toFile();
        // Same pattern the zip helper writes, so extracted files compare byte for byte. For
        // example, i = 9 gives 279, which is stored as the byte 23.
        byte[] big = new byte[10000];
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) (i * 31);
        }
        // good.zip lists the directory entry "b/" before the files inside it.
        File good = zip(dir, "good.zip", "b/", "b/manifest.txt", "b/x.wav");
        assertTrue(new ZipExtractor(good.getPath(), dir.getPath() + "/out/").extract());
        assertArrayEquals(big, Files.readAllBytes(new File(dir, "out/b/x.wav").toPath()));
        // loose.zip has no directory entry, yet out/c/x.wav must appear, so the missing folder has
        // to be created during extraction.
        File noFolderEntry = zip(dir, "loose.zip", "c/x.wav");
        assertTrue(new ZipExtractor(noFolderEntry.getPath(), dir.getPath() + "/out/").extract());
        assertArrayEquals(big, Files.readAllBytes(new File(dir, "out/c/x.wav").toPath()));

        // An entry that climbs out of the target with "../" makes extract return false, and
        // nothing is written beside out/.
        File bad = zip(dir, "bad.zip", "../evil.txt");
        assertFalse(new ZipExtractor(bad.getPath(), dir.getPath() + "/out/").extract());
        assertFalse(new File(dir, "evil.txt").exists());
    }

    // storage that can't be read or is missing: the list still comes, with the storage error
    @Test
    public void listWorksWhenStorageCannotBeUsed() throws Exception {
        // A folder that does not exist yields no names and is reported as missing.
        BoardDirScanner absent = new BoardDirScanner(new File(context.getCacheDir(), "absent"));
        assertTrue(absent.getNames().isEmpty());
        assertTrue(absent.isMissing());

        // With external storage mounted but getExternalCacheDir returning null, CacheDirectory
        // falls back to the internal cache folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context noExternalCache = new ContextWrapper(context) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        };
        assertEquals(context.getCacheDir(), new CacheDirectory(noExternalCache).getDirectory());

        File storage = CacheDirectory.getStorageDir(context);
        // Replacing the storage folder with a plain file of the same name makes it unusable.
        // delete succeeds only because the folder is empty at this point.
        assertTrue(storage.delete() && storage.createNewFile());
        openList();
        // openList still waits for all three rows, so the list loads, and the storage error shows
        // as the latest alert.
        assertEquals(context.getString(R.string.error_accessing_storage), latestAlertMessage());
    }

    // helpers

    private static File zip(File dir, String name, String... entries) throws Exception {
        File f = new File(dir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (String e : entries) {
                out.putNextEntry(new ZipEntry(e));
                // Names ending in "/" become directory entries with no data. Every other entry
                // gets the same 10000 bytes.
                if (!e.endsWith("/")) {
                    for (int i = 0; i < 10000; i++) {
                        out.write((byte) (i * 31));
                    }
                }
                out.closeEntry();
            }
        }
        return f;
    }

    /** Unpacks the board's archive from the stand-in's folder the way BoardDownloadTask does. */
    private void install(String dirname) {
        File storage = CacheDirectory.getStorageDir(context);
        // Path of the archive in the server's file tree, e.g.
        // "stubs/boardserver/files/2.0/circles/circles.zip".
        String archive = "stubs/boardserver/files/2.0/" + dirname + "/" + dirname + ".zip";
        // The trailing slash makes the storage path a folder prefix for the entry names.
        assertTrue(new ZipExtractor(archive, storage.getAbsolutePath() + "/").extract());
    }

    private DownloadBoards openList() {
        // setup runs the activity through create, start and resume.
        DownloadBoards list = Robolectric.buildActivity(DownloadBoards.class,
                new Intent(context, DownloadBoards.class)).setup().get();
        // Three rows are the server's three boards. Waiting on the child count also waits until
        // the list view has laid them out.
        waitFor(() -> !list.busy && list.getListView().getChildCount() == 3);
        return list;
    }

    private BoardViewer openViewer(DownloadBoards list, int position) {
        ListView lv = list.getListView();
        // Clicks the row with its position also used as the item id.
        lv.performItemClick(lv.getChildAt(position), position, position);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(BoardViewer.class.getName(), started.intent.getComponent().getClassName());
        // DownloadBoards is expected to open the viewer for a result with request code 1.
        assertEquals(1, started.requestCode);
        // Kept so that returnResult can match the result to this request.
        viewerIntent = started.intent;
        // The viewer is built from the intent DownloadBoards made, so the item arrives through a
        // parcel.
        return Robolectric.buildActivity(BoardViewer.class, started.intent).setup().get();
    }

    private void returnResult(DownloadBoards list, BoardViewer viewer) {
        assertTrue(viewer.isFinishing());
        ShadowActivity shadow = shadowOf((Activity) viewer);
        // Delivers the viewer's result code and intent to the list's onActivityResult, matched
        // through the saved intent.
        shadowOf(list).receiveResult(viewerIntent, shadow.getResultCode(), shadow.getResultIntent());
        // A RESULT_OK result starts a new index load, so the test waits until the list is no
        // longer busy.
        waitFor(() -> !list.busy);
    }

    private void clickOk() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(DownloadBoards list, int position) {
        // Idles first so that pending list updates are laid out before the row is read.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getListView().getChildAt(position);
    }

    private static String price(DownloadBoards list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.price)).getText().toString();
    }

    private static void assertRow(DownloadBoards list, int position, String... texts) {
        View row = row(list, position);
        assertEquals(texts[0], ((TextView) row.findViewById(R.id.description)).getText().toString());
        assertEquals(texts[1], ((TextView) row.findViewById(R.id.price)).getText().toString());
        assertEquals(texts[2], ((TextView) row.findViewById(R.id.download_count)).getText().toString());
    }

    private static String latestAlertMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The alert's message sits in the platform's android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static int bitmapWidth(ImageView image) {
        // Gives -1 while no bitmap is set, so width checks keep failing until the image arrives.
        return image.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : -1;
    }

    private static String deadUrl() throws Exception {
        // Binds a free loopback port with a backlog of 1, then closes the socket on return. The
        // URL therefore names a port nothing listens on.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/2.0/";
        }
    }

    /** Runs the main looper while background tasks work, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // Deadline of 20 seconds from now.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round idles the main looper so that results posted by background threads get
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once the deadline has passed with the condition still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // A 20 ms pause between rounds gives background threads time to progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
