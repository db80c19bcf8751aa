package com.norrivex.babytoy;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.norrivex.babytoy.billing.BillingHelper;
import com.norrivex.babytoy.billing.OnPurchaseFinishedListener;

/**
 * The launcher screen: starts the toy, and offers settings, boards and the extra boards' purchase.
 */
public final class Introscreen extends Activity {

    /**
     * Broadcast that makes the launcher update its buttons.
     */
    static final String ACTION_REFRESH = "com.norrivex.babytoy.REFRESH";

    BillingHelper iabHelper;

    final OnPurchaseFinishedListener purchaseListener = new IntroPurchaseListener(this);

    /**
     * The store has answered the inventory query, so its price is in Prices.defaultPrice.
     */
    boolean priceLoaded = false;

    private boolean boardsPurchased;
    private boolean promptBuySuppressed;
    private View actionButton;
    private TextView buyPrompt;
    private View waitIndicator;
    private RefreshReceiver refreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);

        findViewById(R.id.intro_start).setOnClickListener(new InstallClickListener(this));
        findViewById(R.id.intro_settings).setOnClickListener(new SettingsClickListener(this));
        findViewById(R.id.intro_boards).setOnClickListener(new BoardsClickListener(this));

        ActionClickListener actionListener = new ActionClickListener(this);
        actionButton = findViewById(R.id.intro_action);
        actionButton.setOnClickListener(actionListener);

        // Tapping the buy prompt opens the same menu, swiping it away hides it for a day
        buyPrompt = (TextView) findViewById(R.id.buy_prompt);
        buyPrompt.setOnClickListener(actionListener);
        buyPrompt.setOnTouchListener(new SwipeDismissTouchListener(buyPrompt,
                new ExtraBoardsActionListener(this)));

        waitIndicator = findViewById(R.id.wait_indicator);

        refreshReceiver = new RefreshReceiver(this);
        IntentFilter filter = new IntentFilter(ACTION_REFRESH);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, filter);
        }

        iabHelper = new BillingHelper(this);
        iabHelper.startSetup(new SetupListener(this, new InventoryQueryListener(this)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateButtons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    /**
     * @return whether the store's price has replaced the built-in one
     */
    static boolean isPriceKnown() {
        return !"$0.00".equals(Prices.defaultPrice);
    }

    /**
     * Home can be locked to the toy when the package manager knows the toy as a home screen.
     */
    final boolean isHomeLocked() {
        return queryHomeState().enabled;
    }

    /**
     * Reads the home resolution: enabled when the toy is one of the home screens (disabled as it
     * is while it does not run), pending when Home already leads to the toy.
     */
    final ToggleState queryHomeState() {
        ToggleState state = new ToggleState();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        PackageManager pm = getPackageManager();
        for (ResolveInfo info : pm.queryIntentActivities(home,
                PackageManager.MATCH_DISABLED_COMPONENTS)) {
            if (getPackageName().equals(info.activityInfo.packageName)) {
                state.enabled = true;
            }
        }
        ResolveInfo current = pm.resolveActivity(home,
                PackageManager.MATCH_DEFAULT_ONLY | PackageManager.MATCH_DISABLED_COMPONENTS);
        state.pending = current != null
                && getPackageName().equals(current.activityInfo.packageName);
        return state;
    }

    /**
     * Makes the toy a home screen and goes Home, which then lands in the toy.
     */
    final void launchHome() {
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, BabyToy.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * Shows the menu of the extra boards: preview and buy.
     */
    final void showPromo() {
        PopupMenu menu = new PopupMenu(this, actionButton);
        menu.getMenuInflater().inflate(R.menu.intro_menu, menu.getMenu());
        menu.setOnMenuItemClickListener(new IntroMenuListener(this));
        menu.show();
    }

    final void setWaitVisible(boolean visible) {
        waitIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    final void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    final void loadFlags() {
        boardsPurchased = AppPrefs.isBoardsPurchased(this);
        promptBuySuppressed = AppPrefs.isPromptBuySuppressed(this);
    }

    /**
     * The buy prompt, with the store's price, shows until the boards are bought or it is swiped
     * away.
     */
    final void updateButtons() {
        loadFlags();
        boolean offer = priceLoaded && !boardsPurchased && !promptBuySuppressed;
        buyPrompt.setText(getString(R.string.buy_prompt, Prices.defaultPrice));
        buyPrompt.setVisibility(offer ? View.VISIBLE : View.INVISIBLE);
    }

    final void refreshPurchaseState() {
        priceLoaded = true;
    }

    final void setBoardsPurchased(boolean purchased) {
        AppPrefs.setBoardsPurchased(this, purchased);
    }

    final void recordPurchase() {
        Log.d("com.norrivex.babytoy", "Extra boards purchase recorded.");
    }
}
