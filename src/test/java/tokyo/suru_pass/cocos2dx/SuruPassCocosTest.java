/*
 * Exercises the SuruPassCocos bridge in Robolectric against the AdContext class, whose views carry
 * text such as "Banner 101" so each test can tell which frame id reached the screen. Every test
 * launches AppActivity, whose onCreate initialises the bridge, then searches the window's decor
 * view for the views the bridge added. Bridge calls are followed by idle() because their effects
 * appear only after the main looper runs its queued work, and onEngineThread makes a call from a
 * thread other than the main one. Overloads with float margins are checked as percentages of the
 * root size and int overloads as pixels, both taking margins in top, bottom, left, right order.
 */
package tokyo.suru_pass.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import net.dravorio.projects.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SuruPassCocosTest {
    private AppActivity activity;
    private FrameLayout root;

    @Before
    public void startApp() {
        // setup() drives the activity through create, start and resume, so onCreate has already
        // called SuruPassCocos.initialize before any test body runs.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The bridge's views are looked up in this decor view, which is a FrameLayout.
        root = (FrameLayout) activity.getWindow().getDecorView();
    }

    private static void idle() {
        // Runs everything queued on the main looper; without it, work the bridge posts there has
        // not happened yet when the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void onEngineThread(Runnable call) throws InterruptedException {
        // join waits until the call returns, so anything it posted is queued before idle() runs;
        // an exception thrown there stays on that thread, which is why the initialize test catches
        // it itself.
        Thread engine = new Thread(call);
        engine.start();
        engine.join();
    }

    private View top() {
        // Children added later are drawn over earlier ones, so the last child is the frontmost
        // view.
        return root.getChildAt(root.getChildCount() - 1);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static FrameLayout.LayoutParams params(View view) {
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    private static void assertMargins(View view, int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = params(view);
        assertEquals(left + "," + top + "," + right + "," + bottom,
                params.leftMargin + "," + params.topMargin + "," + params.rightMargin + "," + params.bottomMargin);
    }

    @Test
    public void startInitializesBridgeAndEngineCallsRunOnMainThread() throws Exception {
        onEngineThread(() -> SuruPassCocos.showBanner(7, 101, new int[] {Gravity.TOP}, 0, 0, 0, 0));
        // Called from another thread, the banner is not attached until the main looper runs.
        assertNull(root.findViewWithTag(7));
        idle();
        assertEquals("Banner 101", text(root.findViewWithTag(7)));
    }

    @Test
    public void initializeWithDebugChecksMediaIdAndThread() throws Exception {
        assertThrows(AssertionError.class, () -> SuruPassCocos.initialize(activity, null, true));
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        onEngineThread(() -> {
            try {
                SuruPassCocos.initialize(activity, "media", true);
            } catch (Throwable e) {
                thrown.set(e);
            }
        });
        // With debug on, initialize from a non-main thread raises AssertionError even when the
        // media id is not null.
        assertTrue(thrown.get() instanceof AssertionError);
        // With debug off the same null media id is accepted, so both checks depend only on the
        // flag.
        SuruPassCocos.initialize(activity, null, false);
    }

    @Test
    public void defaultIconIsCreatedOnceThenToggledAndBroughtToFront() {
        SuruPassCocos.showIcon(true);
        idle();
        View icon = top();
        assertEquals("Icon 103", text(icon));
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Adding the banner puts it above the icon, so the later assert shows that hiding the icon
        // still moves it back to the front.
        SuruPassCocos.showBanner(true);
        SuruPassCocos.showIcon(false);
        idle();
        assertSame(icon, top());
        assertEquals(View.INVISIBLE, icon.getVisibility());
    }

    @Test
    public void iconWithPercentMarginsKeepsItsWrapperOnRepeat() {
        int width = root.getWidth();
        int height = root.getHeight();
        // A zero size would make every percentage margin zero, and the comparisons below would
        // prove nothing.
        assertTrue(width > 0 && height > 0);
        SuruPassCocos.showIcon(5, 201, new int[] {Gravity.BOTTOM, Gravity.RIGHT}, 10f, 20f, 30f, 40f);
        idle();
        FrameLayout wrapper = root.findViewWithTag(5);
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, params(wrapper).gravity);
        // Worked example: on a 1000 by 2000 root, (10f, 20f, 30f, 40f) gives left 300, top 200,
        // right 400 and bottom 400.
        assertMargins(wrapper, width * 30 / 100, height * 10 / 100, width * 40 / 100, height * 20 / 100);
        assertEquals("Icon 201", text(wrapper.getChildAt(0)));
        SuruPassCocos.showIcon(5, 202, new int[] {Gravity.TOP}, 0f, 0f, 50f, 0f);
        idle();
        // A repeat with the same tag reuses the wrapper, swapping its single child and updating
        // its gravity and margins.
        assertSame(wrapper, root.findViewWithTag(5));
        assertEquals(1, wrapper.getChildCount());
        assertEquals("Icon 202", text(wrapper.getChildAt(0)));
        assertEquals(Gravity.TOP, params(wrapper).gravity);
        assertMargins(wrapper, width / 2, 0, 0, 0);
    }

    @Test
    public void iconWithPixelMarginsKeepsItsWrapperOnRepeat() {
        SuruPassCocos.showIcon(6, 203, new int[] {Gravity.LEFT}, 1, 2, 3, 4);
        idle();
        FrameLayout wrapper = root.findViewWithTag(6);
        // Pixel arguments pass straight through: (1, 2, 3, 4) become top 1, bottom 2, left 3,
        // right 4.
        assertMargins(wrapper, 3, 1, 4, 2);
        SuruPassCocos.showIcon(6, 204, new int[] {Gravity.RIGHT, Gravity.TOP}, 5, 6, 7, 8);
        idle();
        assertSame(wrapper, root.findViewWithTag(6));
        assertEquals(1, wrapper.getChildCount());
        assertEquals("Icon 204", text(wrapper.getChildAt(0)));
        assertEquals(Gravity.RIGHT | Gravity.TOP, params(wrapper).gravity);
        assertMargins(wrapper, 7, 5, 8, 6);
    }

    @Test
    public void defaultBannerIsCreatedOnceThenToggled() {
        SuruPassCocos.showBanner(true);
        idle();
        View banner = top();
        assertEquals("Banner 102", text(banner));
        assertEquals(View.VISIBLE, banner.getVisibility());
        SuruPassCocos.showBanner(false);
        idle();
        assertSame(banner, top());
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void bannerWithPercentMarginsIsReplacedOnRepeat() {
        SuruPassCocos.showBanner(8, 301, new int[] {Gravity.BOTTOM, Gravity.CENTER_HORIZONTAL}, 0f, 10f, 0f, 0f);
        idle();
        View first = root.findViewWithTag(8);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params(first).gravity);
        // The second float is the bottom margin, taken as a percentage of the root height.
        assertMargins(first, 0, 0, 0, root.getHeight() * 10 / 100);
        SuruPassCocos.showBanner(8, 302, new int[] {Gravity.TOP}, 0f, 0f, 0f, 0f);
        idle();
        View second = root.findViewWithTag(8);
        // Unlike icons, a repeated banner tag detaches the old view and adds a new one.
        assertNotSame(first, second);
        assertNull(first.getParent());
        assertEquals("Banner 302", text(second));
    }

    @Test
    public void bannerWithPixelMarginsIsReplacedOnRepeat() {
        SuruPassCocos.showBanner(9, 303, new int[] {Gravity.TOP}, 1, 2, 3, 4);
        idle();
        View first = root.findViewWithTag(9);
        SuruPassCocos.showBanner(9, 304, new int[] {Gravity.BOTTOM, Gravity.LEFT}, 5, 6, 7, 8);
        idle();
        View second = root.findViewWithTag(9);
        assertNull(first.getParent());
        assertEquals("Banner 304", text(second));
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, params(second).gravity);
        assertMargins(second, 7, 5, 8, 6);
    }

    @Test
    public void showByTagTogglesAndBringsToFrontAndIgnoresUnknownTags() {
        SuruPassCocos.showBanner(10, 305, new int[] {Gravity.TOP}, 0, 0, 0, 0);
        SuruPassCocos.showIcon(true);
        SuruPassCocos.showByTagIfExist(10, false);
        idle();
        View banner = root.findViewWithTag(10);
        // The banner was added before the icon, yet showByTagIfExist moves it to the front even
        // while hiding it.
        assertSame(banner, top());
        assertEquals(View.INVISIBLE, banner.getVisibility());
        int count = root.getChildCount();
        SuruPassCocos.showByTagIfExist(99, true);
        idle();
        // An unknown tag adds no view and leaves existing views as they were.
        assertEquals(count, root.getChildCount());
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitialIsCreatedAndShownOnEveryCall() {
        SuruPassCocos.showInter(401);
        SuruPassCocos.showInter(402);
        idle();
        // No dialog is reused: each showInter call shows its own.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Interstitial 402", shadowOf(dialog).getMessage().toString());
    }
}
