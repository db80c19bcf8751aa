/*
 * Drives the launcher activity under Robolectric and checks where each of its controls leads: the
 * first Start's home-app dialog, the settings screen and the two screens it opens, the Preview
 * entry of the popup menu, the swipe-away buy prompt and the refresh broadcast. ToyTest also uses
 * the static helpers idle, launch and click. After every step that posts work to the main thread,
 * idle() runs so that the work is done before anything is checked. click and tapSetting then read
 * the next started intent from the activity's shadow, which is null when nothing was started.
 */
package com.norrivex.babytoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: the launcher screen, settings, lock instructions and about, driven from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class IntroscreenTest {

    /**
     * The Robolectric application. The tests change its package manager and its default shared
     * preferences directly, and the screens under test read both.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes a new launcher through create, start and resume, then runs its posted startup work.
     * Each call makes a new instance, so only preferences and package manager settings carry over
     * between launches.
     */
    static Introscreen launch() {
        Introscreen intro = Robolectric.buildActivity(Introscreen.class).setup().get();
        idle();
        return intro;
    }

    /**
     * Returns null when the click only showed a dialog or a popup. Each read takes the intent off
     * the shadow's queue, so a later call sees only intents started after it.
     */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Fails unless the intent names type. It then starts that activity with this very intent, so
     * the screen sees whatever extras the caller set.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps a preference of the settings screen the launcher's Settings button opened. */
    private Intent tapSetting(String key) {
        // Each call starts from a new launcher and a new settings screen. Values that an earlier
        // call toggled persist only because they live in the default shared preferences.
        SettingsMenu settings = open(SettingsMenu.class, click(launch(), R.id.intro_settings));
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // The preference's order is used as its row in the list, so key must name a preference
        // whose order matches its position.
        int position = fragment.getPreferenceScreen().findPreference(key).getOrder();
        // The row is clicked through the list view, the way a finger reaches it. A checkbox row
        // toggles and starts nothing, so the result is null.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * True only for the implicit home intent: action MAIN, category HOME and no component, which
     * leaves the choice of home app to the system.
     */
    private static boolean isHomeIntent(Intent intent) {
        return Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_HOME) && intent.getComponent() == null;
    }

    @Test
    public void startConfiguresHomeOnceThenGoesStraightToTheToy() {
        // A phone has its own home screen besides the toy
        PackageManager pm = app.getPackageManager();
        // A second home app, so the toy is not the only activity that answers HOME and the
        // launcher has to ask.
        ComponentName launcher = new ComponentName("com.example.home", "com.example.home.Home");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addActivityIfNotPresent(launcher);
        shadowOf(pm).addIntentFilterForActivity(launcher, home);
        ComponentName toy = new ComponentName(app, BabyToy.class);

        Introscreen intro = launch();
        // The first Start shows the configure dialog and starts nothing.
        assertNull(click(intro, R.id.intro_start));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(intro.getString(R.string.configure_title), shadowOf(dialog).getTitle());
        TextView part1 = (TextView) dialog.findViewById(R.id.tv_install_dialog_part1);
        assertTrue(part1.getText().toString().contains("make it the home app"));
        // The texts read on the dialog's own background: a contrast of at least 4.5 to 1
        TypedValue background = new TypedValue();
        // The texts are drawn on the dialog's themed background, so the colour is resolved from
        // the dialog's own context.
        dialog.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        for (int id : new int[] {R.id.tv_install_dialog_part1, R.id.tv_install_dialog_part2,
                R.id.tv_install_dialog_part2_read_more}) {
            float text = Color.luminance(((TextView) dialog.findViewById(id)).getCurrentTextColor());
            float back = Color.luminance(background.data);
            // The lighter luminance plus 0.05 is divided by the darker plus 0.05. White on black
            // gives 1.05 / 0.05 = 21, and two equal colours give 1.
            assertTrue((Math.max(text, back) + 0.05f) / (Math.min(text, back) + 0.05f) >= 4.5f);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(isHomeIntent(shadowOf(intro).getNextStartedActivity()));
        // Confirming the dialog starts the home intent and enables the toy's component, so the
        // system can offer the toy as home.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(toy));

        // The grown-up chose the toy as home, always: Start now goes Home with no dialog
        pm.addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null, toy);
        // With the toy set as the preferred HOME activity, Start sends the home intent at once.
        assertTrue(isHomeIntent(click(intro, R.id.intro_start)));
        // The latest dialog is still the first one, so no second dialog appeared.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void settingsKeepTheToysPreferencesAndOpenLockDetailsAndAbout() {
        // A checkbox row starts no activity, and each tap comes from a fresh launcher.
        assertNull(tapSetting("checkbox_vibrate_on_touch"));
        assertNull(tapSetting("checkbox_flip_board_effect"));
        // Both were at their defaults, vibrate on and flip off, and the taps turned them over
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean("checkbox_vibrate_on_touch", true));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean("checkbox_flip_board_effect", false));
        // The lock-details and about rows open their screens instead of toggling a value.
        assertEquals(LockInstructions.class.getName(),
                tapSetting("checkbox_lock_details").getComponent().getClassName());
        assertEquals(About.class.getName(), tapSetting("checkbox_about").getComponent().getClassName());
    }

    @Test
    public void lockInstructionsReadMoreSwapsInTheRest() {
        // Reached the way a user reaches it: launcher, Settings, then the lock-details row.
        LockInstructions lock = open(LockInstructions.class, tapSetting("checkbox_lock_details"));
        TextView readMore = (TextView) lock.findViewById(R.id.tv_install_dialog_part2_read_more);
        assertEquals("Read more", readMore.getText().toString());
        // No idle follows the click, so the text is swapped during the click itself, in the same
        // view.
        readMore.performClick();
        assertTrue(readMore.getText().toString().startsWith("When the toy ends it stops being a home app"));
        assertTrue(readMore.getText().toString().contains("tap the four corner tiles"));
    }

    @Test
    public void aboutLinksOpenTheWebSiteAndAnEmailWithTheFeedbackSubject() {
        About about = open(About.class, tapSetting("checkbox_about"));
        Intent web = click(about, R.id.about_web);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(about.getString(R.string.about_web_url), web.getDataString());
        // The email link wraps its SENDTO intent in a chooser, so the real intent is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = click(about, R.id.about_email);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(about.getString(R.string.about_email_url), mail.getDataString());
        assertEquals("Baby Toy feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void previewFromTheMenuStartsTheToyInPreview() {
        Introscreen intro = launch();
        // The action button only opens a popup menu, so nothing is started yet.
        assertNull(click(intro, R.id.intro_action));
        // Selects the Preview item of the latest popup menu as if it had been tapped.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.preview, 0);
        Intent preview = shadowOf(intro).getNextStartedActivity();
        assertEquals(BabyToy.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("babytoy.is_preview", false));
    }

    @Test
    public void swipedBuyPromptHidesForADayAndPointsToTheMenu() {
        Introscreen intro = launch();
        View prompt = intro.findViewById(R.id.buy_prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        long t = SystemClock.uptimeMillis();
        // The drag runs from x 10 to the prompt's full width within 200 ms, a swipe across the
        // whole prompt.
        float width = prompt.getWidth();
        prompt.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        prompt.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, width, 10, 0));
        prompt.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, width, 10, 0));
        // Advances the main looper two seconds so that any animation and delayed work the swipe
        // posted can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(View.INVISIBLE, prompt.getVisibility());
        assertEquals(intro.getString(R.string.get_extra_boards_from_menu), ShadowToast.getTextOfLatestToast());
        // The suppression is stored, so the fresh launch below keeps the prompt hidden as well.
        assertTrue(AppPrefs.isPromptBuySuppressed(intro));
        assertEquals(View.INVISIBLE, launch().findViewById(R.id.buy_prompt).getVisibility());
    }

    @Test
    public void buyPromptSuppressionLastsTwentyFourHours() {
        // One hour in milliseconds: 60 * 60 * 1000.
        long hour = 3600000;
        // A swipe time 23 hours back is within 24 hours, so the prompt stays hidden. 25 hours
        // back, below, is outside that window and the prompt shows again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong(
                "com.norrivex.babytoy.prompt_buy_swiped_out", new Date().getTime() - 23 * hour).commit();
        assertEquals(View.INVISIBLE, launch().findViewById(R.id.buy_prompt).getVisibility());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong(
                "com.norrivex.babytoy.prompt_buy_swiped_out", new Date().getTime() - 25 * hour).commit();
        assertEquals(View.VISIBLE, launch().findViewById(R.id.buy_prompt).getVisibility());
    }

    @Test
    public void boardsButtonOpensTheBoardsAndRefreshUpdatesTheButtonsWhileShown() {
        // The controller is kept so the test can take the launcher through pause, stop and destroy
        // at the end.
        ActivityController<Introscreen> controller = Robolectric.buildActivity(Introscreen.class).setup();
        Introscreen intro = controller.get();
        idle();
        assertEquals(DownloadBoards.class.getName(),
                click(intro, R.id.intro_boards).getComponent().getClassName());

        // Bought elsewhere: the refresh broadcast makes the launcher drop its buy prompt
        AppPrefs.setBoardsPurchased(app, true);
        // The purchase flag is changed from outside the launcher. Only this broadcast tells the
        // launcher already on screen to update its buttons.
        app.sendBroadcast(new Intent(Introscreen.ACTION_REFRESH));
        idle();
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.buy_prompt).getVisibility());

        controller.pause().stop().destroy();
        // Nothing is left registered once the launcher is destroyed, so its refresh receiver does
        // not outlive it.
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }
}
