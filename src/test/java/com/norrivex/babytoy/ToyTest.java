/*
 * Starts the toy the way a grown-up reaches it from the launcher, then feeds it touches, key
 * presses and sensor readings. The results are read back from its sound pool, views, vibrator,
 * message board and component state. start() stores the activity and its controller in the fields
 * toy and controller, which every helper reads, so start must run first. Sounds load off the main
 * thread, so awaitSounds follows each start and each board change. installBoards unpacks
 * downloaded boards before start, so they are present when the toy starts.
 */
package com.norrivex.babytoy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;



import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;

/** The toy screen, started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ToyTest {

    /**
     * Same application as in the launcher tests, so preferences and package manager state set here
     * are what the toy reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by start. Kept so tests can destroy or recreate the toy and then start a new one.
     */
    private ActivityController<BabyToy> controller;
    private BabyToy toy;

    /** Starts the toy as a grown-up does: the launcher's Start, then Home; or its menu's Preview. */
    private BabyToy start(boolean preview) {
        Introscreen intro = IntroscreenTest.launch();
        Intent intent;
        if (preview) {
            IntroscreenTest.click(intro, R.id.intro_action);
            ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.preview, 0);
            intent = shadowOf(intro).getNextStartedActivity();
        } else {
            intent = IntroscreenTest.click(intro, R.id.intro_start);
            // If the home app is not yet configured, the first Start starts nothing and shows the
            // configure dialog. Confirming the dialog yields the home intent.
            if (intent == null) {
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                IntroscreenTest.idle();
                intent = shadowOf(intro).getNextStartedActivity();
            }
            // The home intent is implicit. It is resolved through the package manager, and the
            // chosen activity is named explicitly before the toy is built with it.
            ActivityInfo home = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
            intent.setComponent(new ComponentName(home.packageName, home.name));
        }
        controller = Robolectric.buildActivity(BabyToy.class, intent).setup();
        toy = controller.get();
        awaitSounds();
        return toy;
    }

    /** Lets the sound loading task finish and its result reach the main thread. */
    private void awaitSounds() {
        // Polls up to 500 times with a 10 ms sleep each, about five seconds, until the toy is not
        // busy and holds at least seven sound ids.
        for (int i = 0; i < 500 && (toy.busy || toy.soundIds == null || toy.soundIds.size() < 7); i++) {
            SystemClock.sleep(0);
            try {
                // The real sleep gives the loading thread time to run. Idling the main looper
                // afterwards delivers its result.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("sounds still loading", toy.busy);
    }

    private ShadowSoundPool pool() {
        // The shadow records every played resource and path, which the tests query.
        return shadowOf(toy.soundPool);
    }

    private View board() {
        return toy.findViewById(R.id.tableboard);
    }

    /** A point in tile index's cell, a little off its centre so that the tile tilts. */
    private float[] cell(int index) {
        View b = board();
        // Two columns and three rows: index % 2 is the column and index / 2 the row. For example,
        // index 3 lands at 0.85 of the width and about 0.47 of the height, right of and above its
        // cell's centre.
        return new float[] {b.getWidth() * ((index % 2) + 0.7f) / 2f, b.getHeight() * ((index / 2) + 0.4f) / 3f};
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A one-pointer event at the current uptime, sent to the board view and not to the
        // activity window.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        board().dispatchTouchEvent(e);
        e.recycle();
    }

    private void press(int index) {
        // Only a down event, so the tile stays held.
        float[] p = cell(index);
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
    }

    private void tap(int index) {
        float[] p = cell(index);
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(MotionEvent.ACTION_UP, p[0], p[1]);
    }

    private boolean key(int keyCode) {
        // Calls onKeyDown directly. The result says whether the toy consumed the key.
        return toy.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private String message() {
        return ((TextView) toy.findViewById(R.id.toastBoardText)).getText().toString();
    }

    private int tileColour(int index) {
        // Each tile's background is a GradientDrawable, and its colour state list's default colour
        // is the tile's current colour.
        return ((GradientDrawable) toy.buttonViews[index].getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void touchingATilePlaysSpringsHighlightsAndVibrates() {
        start(false);
        press(0);
        assertTrue(pool().wasResourcePlayed(R.raw.sheep));
        assertNotNull(toy.buttonViews[0].getBackground().getColorFilter());
        // After 150 ms the tile has shrunk and turned. The turn comes from the off-centre point
        // that cell picks.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertTrue(toy.buttonViews[0].getScaleX() < 1f);
        assertNotEquals(0f, toy.buttonViews[0].getRotation(), 0.001f);
        Vibrator vibrator = (Vibrator) toy.getSystemService(Context.VIBRATOR_SERVICE);
        // With vibration left at its default, the toy plays its short pattern.
        assertArrayEquals(toy.shortVibratePattern, shadowOf(vibrator).getPattern());

        // A second finger on another tile while the first stays down.
        float[] p = cell(5);
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = cell(0)[0];
        coords[0].y = cell(0)[1];
        coords[1].x = p[0];
        coords[1].y = p[1];
        // POINTER_DOWN with pointer index 1 packed above ACTION_POINTER_INDEX_SHIFT gives 5 | (1
        // << 8) = 261. It reports a second finger coming down while the first is still listed on
        // tile 0.
        MotionEvent two = MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        board().dispatchTouchEvent(two);
        assertTrue(pool().wasResourcePlayed(R.raw.owl));
        // Both tiles are marked busy, so the second finger did not release the held tile.
        assertTrue(toy.buttonBusy[0] && toy.buttonBusy[5]);
    }

    @Test
    public void edgeMarginAndSwitchedOffVibrationStayQuiet() {
        // Committed before start, so the toy starts with vibration off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkbox_vibrate_on_touch", false).commit();
        start(false);
        // A point one pixel from the board's corner falls outside tile 0: no sound, and tile 0
        // stays not busy.
        touch(MotionEvent.ACTION_DOWN, 1f, 1f);
        assertTrue(pool().getResourcePlaybacks(R.raw.sheep).isEmpty());
        assertFalse(toy.buttonBusy[0]);

        press(1);
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertTrue(pool().wasResourcePlayed(R.raw.duck));
        assertNull(shadowOf((Vibrator) toy.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    }

    @Test
    public void tabIconSwitchesBoard() {
        start(false);
        int before = tileColour(0);
        toy.findViewById(R.id.view_music).performClick();
        // The music tab is board 2.
        assertEquals(2, toy.currentTab.boardId);
        View indicator = toy.findViewById(R.id.show_active_item);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // The active-tab indicator is shown and has an animation set.
        assertNotNull(indicator.getAnimation());
        awaitSounds();
        // After a second of animation the tiles carry the new board's colours.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(toy.currentTab.tileColors[0], tileColour(0));
        assertNotEquals(before, tileColour(0));

        int sound = toy.currentTab.soundIds[0];
        press(0);
        assertTrue(pool().wasResourcePlayed(sound));
        // The first tile of board 2 may play either sound, so the test accepts both.
        assertTrue(sound == R.raw.saxophone || sound == R.raw.violin);
    }

    private void sense(ShadowSensorManager sensors, int type, float x, float y, float z) {
        // Sends one reading, stamped with the current elapsed time, to the listeners of the
        // default sensor of that type.
        Sensor sensor = ((SensorManager) toy.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(type);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[] {x, y, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    /** Starts the toy with flipping on, shows board 3 and lays the phone face down. */
    private ShadowSensorManager startFaceDownOnBoard3() {
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        // Both sensors are added before start, so they exist when the toy starts.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkbox_flip_board_effect", true).commit();
        start(false);
        // The colours tab is board 3.
        toy.findViewById(R.id.view_colors).performClick();
        awaitSounds();

        // Already face down at resume: the first reading only primes the state.
        sense(sensors, Sensor.TYPE_MAGNETIC_FIELD, 0f, 30f, -30f);
        // Gravity at -9.8 on z means the screen faces down. The later +9.8 means it faces up.
        sense(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 0f, -9.8f);
        assertEquals(3, toy.currentTab.boardId);
        return sensors;
    }

    @Test
    public void flippingThePhoneChangesBoardAndTadaSprings() {
        ShadowSensorManager sensors = startFaceDownOnBoard3();

        // Pausing the Choreographer ties animation frames to the time idleMainLooper advances, so
        // the spring can be caught 32 ms in.
        ShadowChoreographer.setPaused(true);
        // Turning the phone face up plays tada at once.
        sense(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.8f);
        assertTrue(pool().wasResourcePlayed(R.raw.tada));
        ShadowLooper.idleMainLooper(32, TimeUnit.MILLISECONDS);
        assertTrue("the leading tile springs", toy.buttonViews[3].getScaleX() < 1f);

        // Face down again completes the flip. Board 3 is the last built-in board, so the toy wraps
        // to board 1.
        sense(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 0f, -9.8f);
        assertEquals("after the last board comes the first", 1, toy.currentTab.boardId);
    }

    @Test
    public void cornerCycleThenBackLeavesAndDisablesHome() {
        start(false);
        // Tapping corners 5, 4, 0 and 1 in this order unlocks the toy, and the message board then
        // asks for Back.
        for (int i : new int[] {5, 4, 0, 1}) {
            tap(i);
        }
        assertEquals(toy.getString(R.string.now_press_back), message());
        assertTrue(key(KeyEvent.KEYCODE_BACK));
        // Back now finishes the toy and disables its component, so it no longer answers HOME.
        assertTrue(toy.isFinishing());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BabyToy.class)));
    }

    @Test
    public void keysThatCouldLeaveAreHeld() throws Exception {
        start(false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BabyToy.class)));
        // The same four corners in another order must not unlock.
        for (int i : new int[] {0, 1, 4, 5}) {
            tap(i);
        }
        ShadowChoreographer.setPaused(true);
        assertTrue(key(KeyEvent.KEYCODE_BACK));
        assertFalse("a wrong order does not unlock", toy.isFinishing());
        assertEquals(toy.getString(R.string.howto_exit), message());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // After the refused Back, each corner tile carries a colour filter as a hint.
        for (int corner : new int[] {0, 1, 4, 5}) {
            assertNotNull(toy.buttonViews[corner].getBackground().getColorFilter());
        }

        for (int code : new int[] {KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_SEARCH, KeyEvent.KEYCODE_APP_SWITCH}) {
            ((TextView) toy.findViewById(R.id.toastBoardText)).setText("");
            // Each key's text is cleared first, so every check sees only what that key wrote.
            assertTrue(key(code));
            assertEquals(toy.getString(R.string.howto_exit), message());
        }
        // These keys are consumed too, but show no message.
        for (int code : new int[] {KeyEvent.KEYCODE_CALL, KeyEvent.KEYCODE_ENDCALL, KeyEvent.KEYCODE_CAMERA, KeyEvent.KEYCODE_POWER}) {
            ((TextView) toy.findViewById(R.id.toastBoardText)).setText("");
            assertTrue(key(code));
            assertEquals("", message());
        }

        // Volume keys are not consumed at first.
        assertFalse("volume works at first", key(KeyEvent.KEYCODE_VOLUME_UP));
        // lastStartTime is declared on BabyToy2. Reflection sets it 31 seconds in the past on this
        // toy.
        Field started = BabyToy2.class.getDeclaredField("lastStartTime");
        started.setAccessible(true);
        started.set(toy, new Date(System.currentTimeMillis() - 31000));
        // From then on volume down is consumed and warns three times. The fourth press is consumed
        // silently.
        for (int i = 0; i < 3; i++) {
            ((TextView) toy.findViewById(R.id.toastBoardText)).setText("");
            assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
            assertEquals(toy.getString(R.string.volume_keys_are_disabled), message());
        }
        ((TextView) toy.findViewById(R.id.toastBoardText)).setText("");
        assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("no fourth warning", "", message());
    }

    @Test
    public void messageBoardShowsLockHintAndGoesAway() {
        start(false);
        // With the keyguard unlocked the board shows lock_double_info. After a restart with the
        // keyguard locked it shows lock_double_ok.
        assertEquals(toy.getString(R.string.lock_double_info), message());
        controller.pause().stop().destroy();
        // The first toy is destroyed before the keyguard changes, so only the new instance sees it
        // locked.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        start(false);
        assertEquals(toy.getString(R.string.lock_double_ok), message());

        View messages = toy.findViewById(R.id.toastBoard);
        ShadowChoreographer.setPaused(true);
        // Menu brings the message board back, and half a second lets it appear.
        key(KeyEvent.KEYCODE_MENU);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, messages.getVisibility());
        toy.findViewById(R.id.toastBoardCloseButton).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, messages.getVisibility());
    }

    /** A finger on the toy's window at x, y of view v. */
    private void finger(int action, long time, View v, float x, float y) {
        // Converts view-local coordinates to window coordinates and dispatches to the activity, so
        // the event takes the whole window's touch path.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        MotionEvent e = MotionEvent.obtain(time, time, action, at[0] + x, at[1] + y, 0);
        toy.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void swipingTheMessageBoardDismissesIt() {
        start(false);
        View messages = toy.findViewById(R.id.toastBoard);
        ShadowChoreographer.setPaused(true);
        key(KeyEvent.KEYCODE_MENU);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, messages.getVisibility());
        long t = SystemClock.uptimeMillis();
        int w = messages.getWidth();
        finger(MotionEvent.ACTION_DOWN, t, messages, 10, 10);
        // Two moves reach 70% of the board's width within 150 ms, and the finger lifts there.
        finger(MotionEvent.ACTION_MOVE, t + 50, messages, 10 + w * 0.4f, 12);
        finger(MotionEvent.ACTION_MOVE, t + 100, messages, 10 + w * 0.7f, 12);
        finger(MotionEvent.ACTION_UP, t + 150, messages, 10 + w * 0.7f, 12);
        int h = messages.getHeight();
        boolean collapsed = false;
        // 125 steps of 16 ms, two seconds in all. At least one step must find the layout height
        // between 0 and the starting height, so the board shrinks before it hides.
        for (int i = 0; i < 125; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            int lh = messages.getLayoutParams().height;
            collapsed |= lh > 0 && lh < h;
        }
        assertTrue("the board collapses before it hides", collapsed);
        assertEquals(View.INVISIBLE, messages.getVisibility());
        // The swipe played neither tile sound, so the message board kept those touches.
        assertTrue("no tile plays under the board", pool().getResourcePlaybacks(R.raw.sheep).isEmpty()
                && pool().getResourcePlaybacks(R.raw.duck).isEmpty());

        float[] p = cell(0);
        // Two seconds later a touch on tile 0 plays again, so the hidden board no longer takes
        // touches.
        finger(MotionEvent.ACTION_DOWN, t + 2000, board(), p[0], p[1]);
        assertTrue(pool().wasResourcePlayed(R.raw.sheep));
    }

    @Test
    public void previewShowsExtraBoardsAndEndsAfterTwelvePresses() {
        start(true);
        // Preview shows six tabs, three more than without it.
        assertEquals(6, ((LinearLayout) toy.findViewById(R.id.tab_icons)).getChildCount());
        // In preview the bottom bar is tinted with the accent colour.
        assertEquals(toy.getResources().getColor(R.color.colorAccent),
                ((ColorDrawable) toy.findViewById(R.id.bottom_buttons).getBackground()).getColor());
        // Eleven taps cycling tiles 0 to 5 show no dialog. The twelfth tap shows exactly one.
        for (int i = 0; i < 11; i++) {
            tap(i % 6);
        }
        assertNull(ShadowDialog.getLatestDialog());
        tap(0);
        assertEquals("one dialog", 1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming ends the preview: the toy finishes and its component is disabled.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(toy.isFinishing());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BabyToy.class)));
    }

    @Test
    public void extraBoardsStayHiddenWithoutPreviewOrPurchase() {
        start(false);
        assertEquals(3, ((LinearLayout) toy.findViewById(R.id.tab_icons)).getChildCount());
    }

    @Test
    public void chosenBoardSurvivesRestartAndRecreation() {
        start(false);
        // Board 2 is chosen, then the toy is destroyed and started again through the launcher, and
        // the choice must come back.
        toy.findViewById(R.id.view_music).performClick();
        awaitSounds();
        controller.pause().stop().destroy();
        start(false);
        assertEquals(2, toy.currentTab.boardId);

        toy.findViewById(R.id.view_colors).performClick();
        awaitSounds();
        // recreate makes a new instance, so toy is fetched again before board 3 is checked.
        controller.recreate();
        toy = controller.get();
        assertEquals(3, toy.currentTab.boardId);
    }

    /** Unpacks the board server's circles and squares boards, squares disabled. */
    private File installBoards() {
        // Each archive is unpacked into the toy's storage directory, and extract must report
        // success.
        File storage = CacheDirectory.getStorageDir(app);
        for (String name : new String[] {"circles", "squares"}) {
            String archive = "stubs/boardserver/files/2.0/" + name + "/" + name + ".zip";
            assertTrue(new ZipExtractor(archive, storage.getPath() + "/").extract());
        }
        // The squares board is switched off through its preference, so only circles should appear.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("com.norrivex.babytoy.board.squares", false).commit();
        return new File(storage, "circles");
    }

    @Test
    public void installedEnabledBoardPlaysInTheToy() {
        File circles = installBoards();
        start(false);
        LinearLayout tabs = (LinearLayout) toy.findViewById(R.id.tab_icons);
        // Three built-in tabs plus circles.
        assertEquals("the disabled board does not show", 4, tabs.getChildCount());

        // Child 3, the fourth tab, is the circles board.
        tabs.getChildAt(3).performClick();
        awaitSounds();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // The board's first sound file lies in the unpacked circles folder.
        assertEquals(circles, new File(toy.currentTab.soundPack.files[0]).getParentFile());
        // The tile shows an image loaded as a bitmap.
        assertNotNull(((BitmapDrawable) toy.buttonViews[0].getDrawable()).getBitmap());
        press(0);
        assertTrue(pool().wasPathPlayed(toy.currentTab.soundPack.files[0]));
    }

    @Test
    public void flippingGoesThroughTheDownloadedBoardInListOrder() {
        File circles = installBoards();
        ShadowSensorManager sensors = startFaceDownOnBoard3();
        // One flip from board 3 lands on the downloaded circles board, not on board 1.
        sense(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.8f);
        sense(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 0f, -9.8f);
        awaitSounds();
        assertNotNull("board 3 is followed by the downloaded board", toy.currentTab.soundPack);
        assertEquals(circles, new File(toy.currentTab.soundPack.files[0]).getParentFile());
        press(0);
        assertTrue(pool().wasPathPlayed(toy.currentTab.soundPack.files[0]));

        // A further flip from circles wraps to board 1, so the disabled squares board is skipped.
        sense(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.8f);
        sense(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 0f, -9.8f);
        assertEquals(1, toy.currentTab.boardId);
    }
}
