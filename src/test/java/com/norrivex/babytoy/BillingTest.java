/*
 * Robolectric tests of the extra boards' purchase, driven from the launcher's action menu against
 * a static StoreService. Each test sets up the StoreService state it needs, and reset clears it
 * afterwards. launch, click and idle come from IntroscreenTest. idle runs the billing work posted
 * to the main looper, so checks made before it see the waiting state and checks made after it see
 * the result. The tests cover the shown price and prompt, an unpaid flow, a paid flow and the
 * query path, failed setup, a stored flag the store does not back, and a destroyed launcher.
 */
package com.norrivex.babytoy;

import static com.norrivex.babytoy.IntroscreenTest.click;
import static com.norrivex.babytoy.IntroscreenTest.idle;
import static com.norrivex.babytoy.IntroscreenTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrivex.store.StoreService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

/** Issue 5: the extra boards' purchase through the store stand-in, driven from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetStore() {
        // StoreService keeps static state, so without this reset a recorded purchase or disabled
        // billing would carry into the next test.
        StoreService.reset();
    }

    private static void buy(Introscreen intro) {
        click(intro, R.id.intro_action);
        // The latest popup is the one showPromo opened from the action button.
        // performIdentifierAction picks its buy item as a tap would.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.buy, 0);
    }

    private static int visibility(Introscreen intro, int id) {
        return intro.findViewById(id).getVisibility();
    }

    @Test
    public void launchFindsNoPurchaseAndOffersTheBoardsAtTheStorePrice() {
        Introscreen intro = launch();
        assertFalse(AppPrefs.isBoardsPurchased(app));
        assertEquals(StoreService.PRICE, Prices.defaultPrice);
        TextView prompt = (TextView) intro.findViewById(R.id.buy_prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertTrue(prompt.getText().toString().contains(StoreService.PRICE));
        assertEquals(View.GONE, visibility(intro, R.id.wait_indicator));
    }

    @Test
    public void buyFromTheMenuWaitsThenEndsUnpaid() {
        Introscreen intro = launch();
        buy(intro);
        // The store's answer is posted to the main looper, not delivered during the click. The
        // wait indicator therefore stays up until idle runs it.
        assertEquals(View.VISIBLE, visibility(intro, R.id.wait_indicator));
        idle();
        assertEquals(View.GONE, visibility(intro, R.id.wait_indicator));
        assertFalse(AppPrefs.isBoardsPurchased(app));
        assertEquals(View.VISIBLE, visibility(intro, R.id.buy_prompt));
    }

    @Test
    public void recordedPurchaseUnlocksAllSixBoardsThroughQueryOrPurchaseFlow() {
        Introscreen intro = launch();
        // Product "101" is recorded as owned before buying, so the flow ends paid.
        StoreService.recordPurchase("101");
        buy(intro);
        idle();
        assertTrue(AppPrefs.isBoardsPurchased(app));
        assertEquals(View.INVISIBLE, visibility(intro, R.id.buy_prompt));
        assertEquals(View.GONE, visibility(intro, R.id.wait_indicator));

        // Clearing the flag and launching again shows that the launch's inventory query restores
        // it, without any purchase flow.
        AppPrefs.setBoardsPurchased(app, false);
        intro = launch();
        assertTrue(AppPrefs.isBoardsPurchased(app));
        assertEquals(View.INVISIBLE, visibility(intro, R.id.buy_prompt));

        Intent start = new Intent(app, BabyToy.class);
        BabyToy toy = Robolectric.buildActivity(BabyToy.class, start).setup().get();
        // With the purchase stored, the toy starts outside preview mode with six tabs.
        assertFalse(toy.previewMode);
        assertEquals(6, toy.tabs.size());
    }

    @Test
    public void failedSetupLeavesTheLauncherUsableAndTheBoardsLocked() {
        StoreService.setBillingAvailable(false);
        Introscreen intro = launch();
        assertEquals(View.INVISIBLE, visibility(intro, R.id.buy_prompt));
        // Even with setup failed, the start button still responds.
        assertNotNull(click(intro, R.id.intro_start));
        buy(intro);
        // Buying with billing not set up ends at once, so the wait indicator never appears.
        assertEquals(View.GONE, visibility(intro, R.id.wait_indicator));
        assertFalse(AppPrefs.isBoardsPurchased(app));
    }

    @Test
    public void storedPurchaseFlagWithoutTheStoresPurchaseIsWithdrawn() {
        // A flag stored as purchased, with nothing on record at the store, is cleared once the
        // launch's inventory query completes.
        AppPrefs.setBoardsPurchased(app, true);
        Introscreen intro = launch();
        assertFalse(AppPrefs.isBoardsPurchased(app));
        assertEquals(View.VISIBLE, visibility(intro, R.id.buy_prompt));
    }

    @Test
    public void closedLauncherHearsNoLateStoreAnswer() {
        ActivityController<Introscreen> controller = Robolectric.buildActivity(Introscreen.class).setup();
        idle();
        StoreService.recordPurchase("101");
        buy(controller.get());
        // The launcher is destroyed before idle runs the posted answer. dispose removes the
        // pending callbacks, so no purchase is stored, and onDestroy unregisters the refresh
        // receiver.
        controller.pause().stop().destroy();
        idle();
        assertFalse(AppPrefs.isBoardsPurchased(app));
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }
}
