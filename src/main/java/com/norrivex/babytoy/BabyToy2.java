/*
 * Runs a full-screen toddler board of six tiles, each with a picture, a sound and a colour. Boards
 * come from three built-in sets, three more shown in preview or after purchase, and folders
 * installed in storage, each with a tab icon. onCreate builds the boards and tiles and selects the
 * stored board. onResume loads sounds and paints the tiles, and onPause stops streams, vibration,
 * sensors and spring listeners. A board switch runs selectTab, then animateTabIndicator,
 * loadBoardAssets and refreshBoard(false). Listener objects share state held here, such as
 * keySequence, buttonBusy, soundPool and soundIds, and the activity closes only when back follows
 * a matching four-entry keySequence.
 */
package com.norrivex.babytoy;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Map;

/**
 * Acts as its own sensor listener only between onResume, when the flip preference is on, and
 * onPause, which always unregisters it.
 */
public class BabyToy2 extends Activity implements SensorEventListener {

    /**
     * Read from the launch extras; in preview the bottom bar is tinted and the extra boards are
     * built without a purchase.
     */
    boolean previewMode;
    /**
     * Holds Board objects in which every boardId equals list index plus one, because ids are given
     * as 1, 2, 3, then 4 to 6, then tabs.size() + 1 onward; the flip handler's selectTab(i + 1)
     * depends on this.
     */
    ArrayList tabs;
    /**
     * Never null once onCreate has run, since selectTab falls back to the first board when no id
     * matches.
     */
    Board currentTab;
    /**
     * Supplies the starting colours for refreshBoard's colour animation; it is null after a
     * selectTab fallback, and then the current board's own colours are used.
     */
    Board previousTab;
    VibrationHelper vibrationHelper;
    private SpringSystem springSystem;
    private SensorManager sensorManager;

    private final boolean active = true;

    /**
     * One flag per tile index; refreshBoard clears all six.
     */
    boolean[] buttonBusy = new boolean[6];

    final long[] shortVibratePattern = { 0, 100 };
    private final long[] longVibratePattern = { 0, 200, 100, 400 };

    /**
     * Set in onStart; onKeyDown measures the volume-key grace window from it.
     */
    private Date lastStartTime;
    /**
     * Starts at 1 and grows only when the keyguard query fails in onStart, so the fallback
     * alternates between the two lock messages.
     */
    private int launchCount;
    /**
     * Reset in each onStart; counts volume-key presses after the grace window so only the first
     * three show a message.
     */
    private int volumeKeyWarnings;
    /**
     * Last settled orientation; onResume sets it to FACE_UNDEFINED, so the first reading
     * afterwards is only recorded and triggers nothing.
     */
    private Face faceState;
    /**
     * Holds Integer entries; it is cleared by every key press, by refreshBoard and by onResume,
     * and matchesUnlockSequence compares exactly four entries.
     */
    ArrayList keySequence;

    /**
     * Stays 1.0 until onCreate reads the display density; addInstalledBoards scales its tab
     * padding with it.
     */
    float density = 1.0f;
    private View decorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Treats a missing intent or missing extras like absent flags, so both checks below read
        // false.
        Bundle data = intent != null ? intent.getExtras() : null;
        // finish() does not leave this method, so the rest of setup still runs before the activity
        // closes.
        if (data != null && data.getBoolean("com.norrivex.babytoy.exit_immediately", false))
            finish();

        // Lets the board show above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.board);

        previewMode = data != null && data.getBoolean("babytoy.is_preview", false);
        // Dims the system bars until enableImmersiveMode hides them when the window gains focus.
        findViewById(android.R.id.content).getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        if (previewMode) {

            findViewById(R.id.bottom_buttons).setBackgroundColor(getResources().getColor(R.color.colorAccent));
        }

        AppPrefs.recordFirstRun(this);

        // With launchCount at 1, the first keyguard fallback in onStart shows lock_double_ok.
        launchCount = 1;
        volumeKeyWarnings = 0;
        lastStartTime = null;

        keySequence = new ArrayList();

        density = getResources().getDisplayMetrics().density;

        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener2(this));

        springSystem = SpringSystem.create();

        // Volume keys that reach the system adjust the music stream, which is also the stream the
        // SoundPool plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // A saved instance state takes priority over the stored preference, and both default to
        // board 1. An id with no board, such as 5 when the extra boards are not built, makes
        // selectTab fall back to the first board.
        int choice = savedInstanceState != null ? savedInstanceState.getInt("com.norrivex.babytoy.board_choise", 1) :
                PreferenceManager.getDefaultSharedPreferences(this).getInt("com.norrivex.babytoy.board_choise", 1);

        tabs = new ArrayList();

        // Each of soundIds, pictureIds and tileColors is indexed by tile 0 to 5, so one index
        // gives a tile's sound, picture and colour together.
        Board tab = new Board(1);
        tab.soundIds = new int[] {
                R.raw.sheep,
                R.raw.duck,
                R.raw.dog,
                R.raw.cat,
                R.raw.cow,
                R.raw.owl
        };

        tab.pictureIds = new int[] {
                R.drawable.sheep_220,
                R.drawable.duck_220,
                R.drawable.dog_220,
                R.drawable.cat_220,
                R.drawable.cow_220,
                R.drawable.owl_220,
        };

        tab.enabled = true;
        // Colours are ARGB with full alpha; refreshBoard rotates this array along with the
        // pictures and sounds.
        tab.tileColors = new int[] { 0xFF39B54A, 0xFFF36E2A, 0xFF00AEEF, 0xFFEC008C, 0xFF8DC63F, 0xFFFFF200 };
        tab.tabViewId = R.id.view_animals;
        tabs.add(tab);

        tab = new Board(2);
        tab.soundIds = new int[] {
                R.raw.violin,
                R.raw.saxophone,
                R.raw.acoustic_guitar,
                R.raw.drums,
                R.raw.electric_guitar,
                R.raw.piano
        };

        tab.pictureIds = new int[] {
                R.drawable.violin_220,
                R.drawable.saxophone_220,
                R.drawable.acoustic_guitar_220,
                R.drawable.drums_220,
                R.drawable.electric_guitar_220,
                R.drawable.piano_220
        };

        tab.enabled = true;
        tab.tileColors = new int[] { 0xFFFFF200, 0xFFEC008C, 0xFFF36E2A, 0xFF39B54A, 0xFF00AEEF, 0xFF8DC63F };
        tab.tabViewId = R.id.view_music;
        tabs.add(tab);

        tab = new Board(3);
        tab.soundIds = new int[] {
                R.raw.r22339,
                R.raw.r23145_g_no_comflak,
                R.raw.r25755_freqman_raygun03,
                R.raw.r34820__zin__crash_2_hit_2,
                R.raw.r34826__zin__splash_hit_2_cut,
                R.raw.r76469_digitopia_b2_01
        };

        tab.pictureIds = new int[] {
                R.drawable.robot_pink2,
                R.drawable.robot_blue,
                R.drawable.robot_orange,
                R.drawable.robot_green,
                R.drawable.robot_yellow,
                R.drawable.robot_red
        };

        tab.enabled = true;
        tab.tileColors = new int[] { 0xFFFF14FF, 0xFF00AEEF, 0xFFF36E2A, 0xFF39B54A, 0xFFFFE417, 0xFFEC008C };
        tab.tabViewId = R.id.view_colors;
        tabs.add(tab);

        // Extra boards are built only in preview or after purchase. Their tab icons are created
        // here, and boardId doubles as the icon's view id so that tabViewId finds them with
        // findViewById.
        if (previewMode || AppPrefs.isBoardsPurchased(this)) {

            // Sizes use scaledDensity: at 2.0, padding is 10 px, vertical margin 4 px and side
            // margins 12 px.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int padding = (int)(5.0f * metrics.scaledDensity);
            int margin = (int) (2.0f * metrics.scaledDensity);
            int leftMargin = (int) (6.0f * metrics.scaledDensity);

            LinearLayout parentView = (LinearLayout)findViewById(R.id.tab_icons);
            ImageView imageView = new ImageView(this);

            imageView.setImageResource(R.drawable.household_view_64);
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tlp.setMargins(leftMargin, 0, leftMargin, 0);
            imageView.setPadding(padding, margin, padding, margin);
            // Appends the new icon after the layout's own tab icons, so the icons appear in board
            // order.
            parentView.addView(imageView, tlp);

            tab = new Board(4);
            tab.soundIds = new int[] { R.raw.radio,
                    R.raw.clock,
                    R.raw.telephone,
                    R.raw.keys,
                    R.raw.alarm_clock,
                    R.raw.washing_machine };
            tab.pictureIds = new int[] { R.drawable.radio,
                    R.drawable.clock,
                    R.drawable.telephone,
                    R.drawable.keys,
                    R.drawable.alarm_clock,
                    R.drawable.washing_machine };
            tab.enabled = true;
            tab.tileColors = new int[] { 0xFF39B54A, 0xFFEC008C, 0xFF00AEEF, 0xFFFFF200, 0xFFF36E2A, 0xFF8DC63F };
            // The icon's id is the board id, here 4, so the tab-wiring loop below finds this icon
            // through tabViewId.
            imageView.setId(tab.boardId);
            tab.tabViewId = imageView.getId();
            tabs.add(tab);

            imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.transport_view_64);
            tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tlp.setMargins(leftMargin, 0, leftMargin, 0);
            imageView.setPadding(padding, margin, padding, margin);
            parentView.addView(imageView, tlp);

            tab = new Board(5);
            tab.soundIds = new int[] { R.raw.car,
                    R.raw.truck,
                    R.raw.helicopter,
                    R.raw.plane,
                    R.raw.boat,
                    R.raw.train };
            tab.pictureIds = new int[] { R.drawable.car,
                    R.drawable.truck,
                    R.drawable.helicopter,
                    R.drawable.plane,
                    R.drawable.boat,
                    R.drawable.train };
            tab.enabled = true;
            tab.tileColors = new int[] { 0xFF39B54A, 0xFFEC008C, 0xFF00AEEF, 0xFFFFF200, 0xFFF36E2A, 0xFF8DC63F };
            imageView.setId(tab.boardId);
            tab.tabViewId = imageView.getId();
            tabs.add(tab);

            imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.pony_view_64);
            tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tlp.setMargins(leftMargin, 0, leftMargin, 0);
            imageView.setPadding(padding, margin, padding, margin);
            parentView.addView(imageView, tlp);

            tab = new Board(6);
            tab.soundIds = new int[] { R.raw.pony_purple,
                    R.raw.pony_blue,
                    R.raw.pony_yellow,
                    R.raw.pony_green,
                    R.raw.pony_violet,
                    R.raw.pony_pink };
            tab.pictureIds = new int[] { R.drawable.pony_purple,
                    R.drawable.pony_blue,
                    R.drawable.pony_yellow,
                    R.drawable.pony_green,
                    R.drawable.pony_violet,
                    R.drawable.pony_pink };
            tab.enabled = true;
            tab.tileColors = new int[] { 0xFF39B54A, 0xFFEC008C, 0xFF00AEEF, 0xFFF1E211, 0xFFF36E2A, 0xFF8DC63F };
            imageView.setId(tab.boardId);
            tab.tabViewId = imageView.getId();
            tabs.add(tab);
        }

        // Installed boards are added after the built-in and extra ones, so their ids continue the
        // sequence.
        addInstalledBoards();
        // Selection must follow all board building, or a stored id for an extra or installed board
        // would not be found.
        selectTab(choice);

        vibrationHelper = new VibrationHelper(this);
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);

        // Touches on the tile table go to BabyToy2TouchListener; long clicks are turned off.
        View board = findViewById(R.id.tableboard);
        board.setClickable(true);
        board.setLongClickable(false);
        board.setOnTouchListener(new BabyToy2TouchListener(this));

        // Tension 70 and friction 5 are shared by all six tile springs.
        SpringConfig springConfig = SpringConfig.fromOrigamiTensionAndFriction(70.0, 5.0);

        // Six tiles. soundIds, pictureIds and tileColors of every board must have at least six entries,
        // one per tile index.
        for (int i = 0; i < buttonIds.length; i++) {

            // Fills buttonViews in buttonIds order, so index i in the view, spring, listener and
            // board arrays refers to the same tile.
            ImageView iv = (ImageView)findViewById(buttonIds[i]);

            buttonViews[i] = iv;
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.setBackgroundResource(R.layout.roundedbuttom);

            // Each spring gets its listener only between onResume and onPause.
            tileScaleSprings[i] = springSystem.createSpring();
            tileScaleSprings[i].setSpringConfig(springConfig);

            tileScaleListeners[i] = new RotatingTileAnimator(this);
            tileScaleListeners[i].view = buttonViews[i];
        }

        // Wires a click listener on every tab icon and gives only the current board's icon the
        // highlight background; animateTabIndicator later removes it from the old icon.
        for (int i = 0; i < tabs.size(); i++) {

            Board t = (Board)tabs.get(i);
            ImageView tabButton = (ImageView)findViewById(t.tabViewId);

            tabButton.setOnClickListener(new BoardClickListener(this, t));

            if (currentTab == t) {

                tabButton.setBackgroundResource(R.layout.roundedtabbutton);
            }
        }

        // Stays hidden until showToast or showInfoToast; a swipe or the close button dismisses it
        // through the given listeners.
        toastBoard = findViewById(R.id.toastBoard);
        toastBoard.setVisibility(View.INVISIBLE);
        toastBoard.setOnTouchListener(new SwipeDismissTouchListener(toastBoard, new BabyToy2HideAction(this)));
        toastBoard.findViewById(R.id.toastBoardCloseButton).setOnClickListener(new SlideOutClickListener2(this));

        // Allows up to seven streams at once; playSound does nothing while soundIds is null.
        soundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
        soundIds = null;

        loadTask = null;
        busy = false;

        // Two separate animations with different listeners; each is restarted only when it is not
        // already running.
        toastShowAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_board);
        toastShowAnimation.setAnimationListener(new TileHighlightListener(this));
        toastInfoAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_board_info);
        toastInfoAnimation.setAnimationListener(new ViewVisibilityListener(this));
    }

    /**
     * Downloaded boards that are installed and not disabled follow the built-in ones, with the next
     * board ids in list order and the tab icon from their own folder. Their manifest.txt has a line per tile: the
     * picture and the sound, separated by a space.
     */
    private void addInstalledBoards() {

        // Lists folders in the board storage directory; with no such directory, no installed
        // boards are added.
        File storage = CacheDirectory.getStorageDir(this);
        BoardDirScanner scanner = new BoardDirScanner(storage);
        if (scanner.isMissing())
            return;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Sorting keeps the tab order and the ids the same between launches.
        ArrayList<String> names = new ArrayList<String>(scanner.getNames());
        Collections.sort(names);
        int padding = (int) (5.0f * density);
        int margin = (int) (2.0f * density);
        int leftMargin = (int) (6.0f * density);
        LinearLayout parentView = (LinearLayout) findViewById(R.id.tab_icons);
        // The next id continues after the existing boards: 4 with three boards, 7 with six.
        int boardId = tabs.size() + 1;

        for (String name : names) {

            // Any stored preference under this key, whatever its value, leaves the board out.
            if (prefs.contains("com.norrivex.babytoy.board." + name))
                continue;

            File dir = new File(storage, name);
            SoundPack pack = new SoundPack();
            // The first name on each line goes into paths, which refreshBoard decodes as the tile
            // picture, and the second goes into files.
            pack.paths = new String[6];
            pack.files = new String[6];
            try {
                BufferedReader reader = new BufferedReader(new FileReader(new File(dir, "manifest.txt")));
                try {
                    for (int i = 0; i < 6; i++) {
                        // Fewer than six lines makes readLine return null, and a line without a
                        // space leaves tile[1] out of range; either exception skips the board. Two
                        // spaces in a row give an empty second name.
                        String[] tile = reader.readLine().trim().split(" ");
                        pack.paths[i] = new File(dir, tile[0]).getPath();
                        pack.files[i] = new File(dir, tile[1]).getPath();
                    }
                } finally {
                    reader.close();
                }
            } catch (Exception e) {
                // A skipped board takes no id, because boardId advances only when a board is
                // added.
                Log.d("BabyToy", "unreadable board " + name, e);
                continue;
            }

            ImageView imageView = new ImageView(this);
            // decodeFile returns null for a missing or unreadable icon, which leaves the tab blank
            // but still clickable.
            imageView.setImageBitmap(BitmapFactory.decodeFile(new File(dir, "icon.png").getPath()));
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tlp.setMargins(leftMargin, 0, leftMargin, 0);
            imageView.setPadding(padding, margin, padding, margin);
            parentView.addView(imageView, tlp);

            Board tab = new Board(boardId++);
            tab.soundPack = pack;
            tab.enabled = true;
            // Installed boards have no pictureIds or soundIds, so refreshBoard checks soundPack
            // before it touches those arrays.
            tab.tileColors = new int[] { 0xFF39B54A, 0xFFF36E2A, 0xFF00AEEF, 0xFFEC008C, 0xFF8DC63F, 0xFFFFF200 };
            imageView.setId(tab.boardId);
            tab.tabViewId = imageView.getId();
            tabs.add(tab);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Events from other sensor types return here without changing any state.
        switch (event.sensor.getType()) {

            // Copies the values because the framework may reuse the event's array.
            case Sensor.TYPE_ACCELEROMETER: { accelerometerValues = event.values.clone(); hasSensorReadings = true; break; }
            case Sensor.TYPE_MAGNETIC_FIELD: { magneticValues = event.values.clone(); break; }
            default: return;
        }

        // Both sensors are needed. After onResume, an accelerometer event must arrive again before
        // any orientation is computed.
        if (!hasSensorReadings || accelerometerValues == null || magneticValues == null)
            return;

        float[] rotationMatrix = new float[9];

        // getRotationMatrix returns false when the reading is unusable, for example in free fall;
        // such events are ignored.
        if (SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues)) {

            Face currentOrientation = Face.FACE_UNDEFINED;
            float[] WORLD_UP_DIRECTION = new float[]{0, 0, 1};
            // deviceZ is the matrix's bottom row, so its dot product with (0, 0, 1) reduces to
            // rotationMatrix[8].
            float[] deviceZ = {rotationMatrix[6], rotationMatrix[7], rotationMatrix[8]};
            // Dot product for AxB = Cos(theta_AB) * |A| * |B|
            float dot = WORLD_UP_DIRECTION[0] * deviceZ[0] + WORLD_UP_DIRECTION[1] * deviceZ[1] +
                    WORLD_UP_DIRECTION[2] * deviceZ[2];
            // Angle between the two directions.
            // dot = cos(theta) --> theta = arccos(dot)

            if (dot < Math.cos(Math.toRadians(flipAngleThreshold * 3.5f)))
                currentOrientation = Face.FACE_DOWN;

            // With a threshold of 40°, FACE_UP needs a dot above cos 40° ≈ 0.766 and FACE_DOWN
            // needs one below cos 140° ≈ -0.766. A tilt in between keeps the previous state, so
            // the device must turn fully over before anything happens.
            if (dot > Math.cos(Math.toRadians(flipAngleThreshold)))
                currentOrientation = Face.FACE_UP;

            if (currentOrientation == Face.FACE_UNDEFINED)
                currentOrientation = faceState;

            // Right after onResume the state is only recorded, so a device already lying face down
            // does not switch boards.
            if (faceState != Face.FACE_UNDEFINED) {

                if (currentOrientation != faceState) {

                    if (currentOrientation == Face.FACE_DOWN) {

                        // Picks the next board in a cycle: with three boards and the current one
                        // at index 2, i becomes 0 and selectTab(1) is called.
                        int i = tabs.indexOf(currentTab);
                        ImageView tab1 = (ImageView)findViewById(currentTab.tabViewId);
                        i = (i + 1) % tabs.size();
                        ImageView tab2 = (ImageView)findViewById(((Board)tabs.get(i)).tabViewId);

                        selectTab(i + 1);

                        // Moves the indicator, starts loading the new board's sounds, and then
                        // runs the animated refresh, which also rotates the tiles.
                        animateTabIndicator(tab1, tab2);
                        loadBoardAssets();
                        refreshBoard(false);
                    }

                    if (currentOrientation == Face.FACE_UP) {

                        // tada plays only if it is already cached in soundIds; on the first
                        // face-up it is only loaded.
                        playSound(R.raw.tada);
                        vibrationHelper.vibrate(longVibratePattern);

                        // Staggers the six springs: at i = 0, v is 0, so a spring starts at 1.0
                        // with no rotation; at i = 5, v ≈ 0.667, so it starts at ≈ 0.333 with
                        // maxRotation ≈ 1.07. All springs settle to 0.
                        for (int i = 0; i < tileScaleSprings.length; i++) {

                            double delta = 0.8;
                            double v = delta * i / 6.0;

                            // Shifts the stagger by the board id; on board 2, i = 0 drives tile 2.
                            int ei = (currentTab.boardId + i) % tileScaleSprings.length;

                            tileScaleSprings[ei].setCurrentValue(1.0 - v);
                            tileScaleListeners[ei].maxRotation = (float) (v * 1.6f);
                            tileScaleSprings[ei].setEndValue(0.0);
                        }
                    }
                }
            }

            // Stored even when nothing changed, so an undetermined tilt keeps the last settled
            // face.
            faceState = currentOrientation;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    /**
     * Finds the board by a linear search on boardId. previousTab becomes the old current board
     * only on a match; otherwise both fall back so the first board shows with no previous colours.
     */
    private void selectTab(int id) {

        for (int j = 0; j < tabs.size(); j++) {
            Board tab = (Board)tabs.get(j);

            if (tab.boardId == id) {
                previousTab = currentTab;
                currentTab = tab;
                return;
            }
        }

        previousTab = null;
        currentTab = (Board)tabs.get(0);
    }

    /**
     * With true, as in onResume, pictures and colours are set at once; with false, as after a
     * flip, a built-in board is rotated and then animated tile by tile.
     */
    void refreshBoard(boolean instantConfiguration) {

        // Installed boards and instant refreshes skip the rotation, since installed boards have no
        // id arrays to rotate.
        if (!instantConfiguration && currentTab.soundPack == null) {

            // The swaps (0,1), (1,2) up to (4,5) rotate each array left by one: [a,b,c,d,e,f]
            // becomes [b,c,d,e,f,a]. The change is made in place, so every animated refresh of a
            // board shifts it again.
            int[] nextSlots = { 1, 2, 3, 4, 5 };
            for (int i = 0; i < nextSlots.length; i++) {

                int tmp = currentTab.pictureIds[nextSlots[i]];
                currentTab.pictureIds[nextSlots[i]] = currentTab.pictureIds[i];
                currentTab.pictureIds[i] = tmp;

                tmp = currentTab.soundIds[nextSlots[i]];
                currentTab.soundIds[nextSlots[i]] = currentTab.soundIds[i];
                currentTab.soundIds[i] = tmp;

                // Every board here sets enabled to true, so colours rotate together with pictures
                // and sounds.
                if (currentTab.enabled) {

                    tmp = currentTab.tileColors[nextSlots[i]];
                    currentTab.tileColors[nextSlots[i]] = currentTab.tileColors[i];
                    currentTab.tileColors[i] = tmp;
                }
            }
        }

        // metrics is filled only below Jelly Bean and read only in the pre-Jelly Bean branches; on
        // newer versions it stays null.
        DisplayMetrics metrics = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }

        // Colour animations start from the previous board's tile colours, or from this board's own
        // when there is none.
        Board previousColorTab = previousTab != null ? previousTab : currentTab;

        for (int i = 0; i < buttonViews.length; i++) {

            ImageView imageView = buttonViews[i];

            // Installed boards decode their picture files on every refresh; their background
            // colour is set only on the instant path.
            if (currentTab.soundPack != null) { // i.e. custom

                Bitmap bmp = BitmapFactory.decodeFile(currentTab.soundPack.paths[i]);
                imageView.setImageBitmap(bmp);
            }
            else if (instantConfiguration) {

                int id = currentTab.pictureIds[i];
                imageView.setImageResource(id);
            }
            else {

                int pictureId = currentTab.pictureIds[i];
                Drawable picture = getResources().getDrawable(pictureId);
                Drawable from = imageView.getDrawable();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    // mutate() stops the colour change from spreading to other views that share
                    // the same background resource.
                    GradientDrawable drawable = (GradientDrawable)imageView.getBackground();
                    drawable.mutate();
                    drawable.setColorFilter(null);
                }
                else {
                    // Below Jelly Bean, a new rounded background in the old board's colour
                    // replaces the current one, and no colour animation follows.
                    GradientDrawable gd = new GradientDrawable();
                    gd.setStroke((int) (2.0f * metrics.scaledDensity), Color.BLACK);
                    gd.setColor(previousColorTab.tileColors[i]);
                    gd.setCornerRadius(8.0f * metrics.scaledDensity);
                    imageView.setBackgroundDrawable(gd);
                }

                // Alpha moves only from 255 to 250 over 350 ms. The end listener receives the new
                // picture, the tile index and metrics.
                ValueAnimator animator = ObjectAnimator.ofInt(from, "alpha", 255, 250);
                animator.setDuration(350).setInterpolator(new AccelerateInterpolator());
                animator.addListener(new TileFlipEndListener(this, imageView, picture, i, metrics));

                ValueAnimator fadeIn = ObjectAnimator.ofInt(picture, "alpha", 250, 255);
                fadeIn.setDuration(350).setInterpolator(new DecelerateInterpolator());

                AnimatorSet animatorSet = new AnimatorSet();
                // The new picture's fade follows the first animator, and colour animators added
                // with with() run alongside the first. At 700 ms they span both 350 ms halves.
                AnimatorSet.Builder builder = animatorSet.play(animator).before(fadeIn);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Lollipop uses ofArgb; Jelly Bean to KitKat use ofInt with an ArgbEvaluator,
                    // which blends each channel separately rather than the packed integer.
                    animator = ObjectAnimator.ofArgb((GradientDrawable)imageView.getBackground(), "color", previousColorTab.tileColors[i], currentTab.tileColors[i]);
                    animator.setEvaluator(new ArgbEvaluator());
                    animator.setDuration(700);
                    builder.with(animator);
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    animator = ObjectAnimator.ofInt((GradientDrawable)imageView.getBackground(), "color", previousColorTab.tileColors[i], currentTab.tileColors[i]);
                    animator.setEvaluator(new ArgbEvaluator());
                    animator.setDuration(700);
                    builder.with(animator);
                }

                animatorSet.start();
            }

            if (instantConfiguration) {

                int color = currentTab.tileColors[i];

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    GradientDrawable drawable = (GradientDrawable)imageView.getBackground();
                    drawable.mutate();
                    drawable.setColor(color);
                    drawable.setColorFilter(null);
                }
                else {

                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(color);
                    gd.setStroke((int) (2.0f * metrics.scaledDensity), Color.BLACK);
                    gd.setCornerRadius(8.0f * metrics.scaledDensity);
                    imageView.setBackgroundDrawable(gd);
                }
            }

            // Clears the tile's busy flag, which other code sets.
            buttonBusy[i] = false;
        }

        // Clears keySequence, so partial unlock entries do not carry over a board change.
        pendingTouchesClear();
    }

    void pendingTouchesClear() {
        keySequence.clear();
    }

    /**
     * Converts the left edges into fractions of the bottom bar's width, since relative-to-parent
     * values are fractions: an icon at 300 px on a 1000 px bar gives 0.3.
     */
    final void animateTabIndicator(View from, View to) {

        View bar = findViewById(R.id.bottom_tab);
        ImageView indicator = (ImageView)findViewById(R.id.show_active_item);

        // Removes the highlight from the old tab icon; the moving indicator then marks the
        // selection.
        from.setBackgroundResource(0);
        indicator.setVisibility(View.VISIBLE);

        float xto = to.getLeft() / (float)bar.getWidth();
        float xfrom = from.getLeft() / (float)bar.getWidth();

        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, xfrom, Animation.RELATIVE_TO_PARENT, xto,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setZAdjustment(Animation.ZORDER_BOTTOM);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(700);
        // fillAfter keeps the indicator at the new icon after the animation ends.
        animation.setFillAfter(true);
        indicator.startAnimation(animation);
    }

    ImageView[] buttonViews = new ImageView[6];
    Spring[] tileScaleSprings = new Spring[6];
    RotatingTileAnimator[] tileScaleListeners = new RotatingTileAnimator[6];

    /**
     * Measured in degrees; the face-down limit is 3.5 times this value, which is 140°.
     */
    private final float flipAngleThreshold = 40;
    private boolean hasSensorReadings = false;
    private float[] accelerometerValues = null;
    private float[] magneticValues = null;

    @Override
    protected void onResume() {

        super.onResume();

        // Loads the current board's sounds and paints it at once, without rotating it.
        loadBoardAssets();
        refreshBoard(true);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Vibration defaults to on and the flip effect to off.
        boolean vibrate = prefs.getBoolean("checkbox_vibrate_on_touch", true);
        vibrationHelper.replaceEnabled(vibrate);

        boolean flipBoards = prefs.getBoolean("checkbox_flip_board_effect", false);
        if (flipBoards)
        {
            // Sensors are registered only when the flip effect is on; onPause unregisters without
            // checking, which is harmless.
            sensorManager.registerListener(this, sensorManager
                            .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);

            sensorManager.registerListener(this, sensorManager
                            .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        //Reset sensor states.
        hasSensorReadings = false;
        faceState = Face.FACE_UNDEFINED;

        //Then reset to default.
        keySequence.clear();
        // Hides any message left over from before the pause.
        toastBoard.setVisibility(View.INVISIBLE);
        for (int i = 0; i < buttonIds.length; i++) {

            // Paired with the removal in onPause, so each spring has its listener attached once
            // while the activity is resumed.
            tileScaleSprings[i].addListener(tileScaleListeners[i]);
        }
    }

    private SoundLoadTask loadTask;

    /**
     * Always starts a new SoundLoadTask for currentTab. A task still running is first asked to
     * cancel, interrupting its thread if needed, so a quick board change does not leave two loads
     * active.
     */
    final void loadBoardAssets() {

        if (loadTask == null) {

            loadTask = (SoundLoadTask)new SoundLoadTask(this, currentTab).execute(getApplicationContext());
        }
        else {

            if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {

                loadTask = (SoundLoadTask)new SoundLoadTask(this, currentTab).execute(getApplicationContext());
            }
            else {

                loadTask.cancel(true);
                loadTask = (SoundLoadTask)new SoundLoadTask(this, currentTab).execute(getApplicationContext());
            }
        }
    }

    /**
     * Does nothing while busy or before the pool and cache exist. Cached sounds play at full
     * volume with no loop; an uncached sound is only loaded here.
     */
    void playSound(int resId) {

        if (!busy && soundPool != null && soundIds != null) {

            if (soundIds.containsKey(resId)) {

                int soundId = (Integer) soundIds.get(resId);
                // Keeps the stream id so onPause can stop it.
                streamIds.add(soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f));
            }
            else {

                // Not cached yet: load now, it plays on a later touch
                int soundId = soundPool.load(getApplicationContext(), resId, 1);
                soundIds.put(resId, soundId);
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled by back or an outside touch; ToyDialogCallback
     * handles the OK and Cancel buttons.
     */
    final void showUnlockToast() {

        new MaterialDialog.Builder(this).title(R.string.exit_preview_dialog_title).cancelable(false)
                .canceledOnTouchOutside(false).positiveText(android.R.string.ok).negativeText(android.R.string.cancel)
                .callback(new ToyDialogCallback(this)).dismissListener(new ToyDismissListener(this)).show();
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Streams are stopped only once the sound cache exists, and the id list is emptied for the
        // next session.
        if (soundIds != null) {

            try {
                // If the list changes during iteration the loop stops early and the exception is
                // only logged, so later entries are skipped.
                for (Integer streamId : streamIds)
                    soundPool.stop(streamId);
                streamIds.clear();
            } catch (ConcurrentModificationException e) {

                Log.d("BabyToy", Log.getStackTraceString(e));
            }
        }

        // Stops vibration and sensor updates whenever the activity leaves the foreground.
        vibrationHelper.cancelVibration();
        sensorManager.unregisterListener(this);

        for (int i = 0; i < buttonIds.length; i++) {

            // Detaches the spring listeners added in onResume.
            tileScaleSprings[i].removeListener(tileScaleListeners[i]);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onStart() {

        super.onStart();

        // Enables the BabyToy launcher component while this screen is visible; onStop and the
        // unlock exit disable it again. DONT_KILL_APP keeps the process running through the
        // change.
        ComponentName componentName = new ComponentName(this, BabyToy.class);
        getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // Each start resets the volume-key warnings and restarts the 30-second grace window.
        volumeKeyWarnings = 0;
        lastStartTime = new Date();

        try {

            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // isKeyguardLocked exists from API 16; older devices throw NoSuchMethodError, which
            // the catch below handles.
            if (keyguardManager.isKeyguardLocked())
                showInfoToast(getString(R.string.lock_double_ok));
            else
                showInfoToast(getString(R.string.lock_double_info));

        } catch (Exception | NoSuchMethodError e) {

            // Alternates the two messages by launchCount: 1 shows lock_double_ok, 2 shows
            // lock_double_info, and so on.
            if (launchCount % 2 == 0) {

                showInfoToast(getString(R.string.lock_double_info));
            }
            else {

                showInfoToast(getString(R.string.lock_double_ok));
            }

            launchCount++;
        }
    }

    protected final void hideFromLauncher() {

        ComponentName componentName = new ComponentName(this, BabyToy.class);
        getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    protected void onStop() {

        super.onStop();

        // Disables the launcher component each time the activity stops.
        hideFromLauncher();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Releases the pool and clears both fields, so playSound does nothing afterwards.
        soundPool.release();
        soundPool = null;
        soundIds = null;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor prefsWriter = prefs.edit();
        // Saves the board under the same key that onCreate reads when there is no saved state.
        prefsWriter.putInt("com.norrivex.babytoy.board_choise", currentTab.boardId);
        prefsWriter.apply();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    final void enableImmersiveMode() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The sticky flag lets a swipe show the bars briefly, after which they hide again.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Called again each time focus returns, since dialogs or the bars can undo the hidden
        // state.
        if (hasFocus) {
            enableImmersiveMode();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the key, so back and the swallowed keys never reach the default
        // handling.
        boolean handled = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The unlock entries must be in place before back is pressed; back clears them in both
            // branches, so every attempt starts again.
            if (matchesUnlockSequence()) {

                keySequence.clear();

                hideFromLauncher();
                finish();
            } else {

                keySequence.clear();
                showToast(getString(R.string.howto_exit));
            }
        }
        else {

            // Any key other than back resets the unlock entries.
            keySequence.clear();

            if (keyCode == KeyEvent.KEYCODE_ENDCALL
                    || keyCode == KeyEvent.KEYCODE_CAMERA
                    || keyCode == KeyEvent.KEYCODE_POWER
                    || keyCode == KeyEvent.KEYCODE_CALL) {
                // swallowed
            }
            else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {

                Date now = new Date();
                long ms = now.getTime() - lastStartTime.getTime();
                // Volume keys work normally for 30 seconds after onStart: a press at 10 s adjusts
                // the volume, while one at 40 s is consumed.
                if (ms < 30000) {
                    handled = super.onKeyDown(keyCode, event);
                } else {

                    // Warnings 0, 1 and 2 show a message; later presses are silent until the next
                    // onStart.
                    if (volumeKeyWarnings < 3) {
                        showInfoToast(getString(R.string.volume_keys_are_disabled));
                    }

                    volumeKeyWarnings++;
                }
            }
            else if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_APP_SWITCH) {

                // These keys show the exit instructions instead of their usual action.
                showToast(getString(R.string.howto_exit));
            } else
                handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * True only for exactly four entries that follow the cycle 0, 1, 5, 4 from any starting point.
     * For example, [5, 4, 0, 1] matches, while [0, 1, 4, 5] and any list of five entries do not.
     */
    final boolean matchesUnlockSequence() {

        if (keySequence.size() != 4)
            return false;

        Integer[] sequence = {
                (Integer) keySequence.get(0),
                (Integer) keySequence.get(1),
                (Integer) keySequence.get(2),
                (Integer) keySequence.get(3)
        };

        boolean foundCombination =
                Arrays.equals(sequence, new Integer[] { 0, 1, 5, 4 })
                        || Arrays.equals(sequence, new Integer[] { 1, 5, 4, 0 })
                        || Arrays.equals(sequence, new Integer[] { 5, 4, 0, 1 })
                        || Arrays.equals(sequence, new Integer[] { 4, 0, 1, 5 });

        return foundCombination;
    }

    @Override
    public void onSaveInstanceState(Bundle stateBuffer) {

        super.onSaveInstanceState(stateBuffer);
        // Uses the same key that onCreate reads first, so a recreated activity shows the same
        // board.
        stateBuffer.putInt("com.norrivex.babytoy.board_choise", currentTab.boardId);
    }

    View toastBoard;

    /**
     * Replaces the text at once, but restarts the animation only if it has never run or has ended;
     * repeated calls during the animation only change the text.
     */
    void showToast(String text) {

        TextView tb = (TextView)toastBoard.findViewById(R.id.toastBoardText);
        toastBoard.setVisibility(View.VISIBLE);
        tb.setText(text);

        if (!toastShowAnimation.hasStarted() || toastShowAnimation.hasEnded())
            toastBoard.startAnimation(toastShowAnimation);
    }

    /**
     * Works like showToast but uses the info animation and its own listener.
     */
    private void showInfoToast(String text) {

        TextView tb = (TextView)toastBoard.findViewById(R.id.toastBoardText);
        toastBoard.setVisibility(View.VISIBLE);
        tb.setText(text);

        if (!toastInfoAnimation.hasStarted() || toastInfoAnimation.hasEnded())
            toastBoard.startAnimation(toastInfoAnimation);
    }

    Animation toastShowAnimation;
    Animation toastInfoAnimation;

    /**
     * This order defines tile indexes 0 to 5 for every per-tile array in this class.
     */
    private int[] buttonIds = new int[] {
            R.id.im11,
            R.id.im12,
            R.id.im21,
            R.id.im22,
            R.id.im31,
            R.id.im32 };

    /**
     * Created in onCreate and released and nulled in onDestroy.
     */
    SoundPool soundPool;
    /**
     * Maps a raw resource id to a SoundPool sample id; it stays null until code outside this class
     * fills it.
     */
    Map soundIds;
    /**
     * Ids of streams started by playSound; onPause stops them and empties the list.
     */
    ArrayList<Integer> streamIds = new ArrayList<Integer>();

    /**
     * While true, playSound does nothing; it is set to false in onCreate.
     */
    boolean busy = false;
}
