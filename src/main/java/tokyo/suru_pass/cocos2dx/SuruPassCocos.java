/*
 * Places ad views from AdContext onto an activity's decor FrameLayout through static calls.
 * initialize must run first: it fills the static fields that every other method reads. Each show
 * method posts a Runnable to the stored Handler, so the view work runs on that Handler's thread.
 * Views are found again by tag, so repeated calls reuse or replace a view rather than stacking new
 * ones. The single default icon and banner use the fixed string tags, and positioned ones use the
 * caller's int tags.
 */
package tokyo.suru_pass.cocos2dx;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import tokyo.suru_pass.AdContext;

public class SuruPassCocos {
    /**
     * These tags mark the default icon and banner. findViewWithTag compares tags with equals, so
     * they only need to differ from every other tag in the container.
     */
    private static final String SURUPASS_TEST_ICON_HOLDER   = "prehaiuilera43qfuhqiflquef";
    private static final String SURUPASS_TEST_BANNER_HOLDER = "356o48p029iqnmvywdisdhowfu";

    /**
     * This state is shared by all methods and stays null until initialize runs, so any show call
     * made earlier fails with a NullPointerException at mHandler.post.
     */
    private static Activity   mActivity;
    private static AdContext  mAdContext;
    private static Handler    mHandler;
    private static FrameLayout mFrameLayout;

    /**
     * The null check and the main-thread check throw only when debug is true.
     */
    public static void initialize(Activity activity, String media_id, boolean debug) {
        if ((null == activity || null == media_id) & debug) {
            throw new AssertionError("You must give non null activity and media id.");
        }

        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread()) & debug) {
            throw new AssertionError("You must run this function on the main thread.");
        }

        // The decor view must be a FrameLayout because every ad view is added straight onto it
        // with FrameLayout.LayoutParams. This check runs whatever debug is set to.
        View view = activity.getWindow().getDecorView();

        if (!(view instanceof FrameLayout)) {
            throw new AssertionError("You must set FrameLayout as the activity's content view.");
        }

        mFrameLayout = (FrameLayout)view;
        // A no-argument Handler binds to the calling thread's Looper. That is why initialize is
        // expected on the main thread: every later post then runs there, where views may be
        // touched.
        mHandler = new Handler();
        mAdContext = new AdContext(activity, media_id, debug);
        mActivity = activity;
    }

    /**
     * ORs the gravity flags into one value. For example, Gravity.BOTTOM (0x50) and
     * Gravity.CENTER_HORIZONTAL (0x01) give 0x51. An empty array gives 0, which FrameLayout lays
     * out at the top left.
     */
    private static int calcGravity(int[] gravity) {
        int ret = 0;

        for (int grav : gravity) {
            ret |= grav;
        }

        return ret;
    }

    /**
     * The default icon is created once, hidden, and then only its visibility is toggled.
     * bringToFront lifts it above any views added since.
     */
    public static void showIcon(final boolean isShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = mFrameLayout.findViewWithTag(SURUPASS_TEST_ICON_HOLDER);

                if (null == view) {
                    view = mAdContext.createIcon(mActivity, 103);
                    view.setTag(SURUPASS_TEST_ICON_HOLDER);
                    view.setVisibility(View.INVISIBLE);
                    mFrameLayout.addView(view);
                }

                view.bringToFront();
                view.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * Margins are percentages of the container's current size. For example, left 10 on a 1080 px
     * wide layout gives 108 px. Before the first layout the size is 0, which makes every margin 0.
     */
    public static void showIcon(final int tag, final int frame_id, final int[] gravity, final float top, final float bottom, final float left, final float right) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, calcGravity(gravity));
                int width = mFrameLayout.getWidth();
                int height = mFrameLayout.getHeight();
                layout_params.setMargins((int)(left * width / 100.0f), (int)(top * height / 100.0f), (int)(right * width / 100.0f), (int)(bottom * height / 100.0f));

                View view = mAdContext.createIcon(mActivity, frame_id);

                // The holder FrameLayout for a tag is reused: its old icon is removed and its
                // params are replaced. Each tag therefore holds at most one icon, and it is placed
                // again on every call.
                FrameLayout fl = mFrameLayout.findViewWithTag(tag);

                if (null == fl) {
                    fl = new FrameLayout(mActivity);
                    fl.setTag(tag);
                    mFrameLayout.addView(fl, layout_params);
                }
                else {
                    fl.removeAllViews();
                    fl.setLayoutParams(layout_params);
                }

                fl.addView(view);
            }
        });
    }

    /**
     * Works like the float overload, except the margins are taken as raw pixels rather than
     * percentages.
     */
    public static void showIcon(final int tag, final int frame_id, final int[] gravity, final int top, final int bottom, final int left, final int right) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, calcGravity(gravity));
                layout_params.setMargins(left, top, right, bottom);

                View view = mAdContext.createIcon(mActivity, frame_id);

                FrameLayout fl = mFrameLayout.findViewWithTag(tag);

                if (null == fl) {
                    fl = new FrameLayout(mActivity);
                    fl.setTag(tag);
                    mFrameLayout.addView(fl, layout_params);
                }
                else {
                    fl.removeAllViews();
                    fl.setLayoutParams(layout_params);
                }

                fl.addView(view);
            }
        });
    }

    /**
     * The default banner is created once, hidden, and then only its visibility is toggled.
     * bringToFront keeps it above later views.
     */
    public static void showBanner(final boolean isShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = mFrameLayout.findViewWithTag(SURUPASS_TEST_BANNER_HOLDER);

                if (null == view) {
                    view = mAdContext.createBanner(mActivity, 102);
                    view.setTag(SURUPASS_TEST_BANNER_HOLDER);
                    view.setVisibility(View.INVISIBLE);
                    mFrameLayout.addView(view);
                }

                view.bringToFront();
                view.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * Banners have no holder. Any view with this tag is removed and a new banner is added, which
     * also puts it on top of the z-order. Margins are percentages, as for icons.
     */
    public static void showBanner(final int tag, final int frame_id, final int[] gravity, final float top, final float bottom, final float left, final float right) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = mFrameLayout.findViewWithTag(tag);

                if (null != view) {
                    mFrameLayout.removeView(view);
                }

                view = mAdContext.createBanner(mActivity, frame_id);
                view.setTag(tag);

                FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, calcGravity(gravity));
                int width = mFrameLayout.getWidth();
                int height = mFrameLayout.getHeight();
                layout_params.setMargins((int) (left * width / 100.0f), (int) (top * height / 100.0f), (int) (right * width / 100.0f), (int) (bottom * height / 100.0f));
                mFrameLayout.addView(view, layout_params);
            }
        });
    }

    /**
     * Same as the float overload, but the margins are raw pixels.
     */
    public static void showBanner(final int tag, final int frame_id, final int[] gravity, final int top, final int bottom, final int left, final int right) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = mFrameLayout.findViewWithTag(tag);

                if (null != view) {
                    mFrameLayout.removeView(view);
                }

                view = mAdContext.createBanner(mActivity, frame_id);
                view.setTag(tag);

                FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, calcGravity(gravity));
                layout_params.setMargins(left, top, right, bottom);
                mFrameLayout.addView(view, layout_params);
            }
        });
    }

    /**
     * Affects only a view already placed under this int tag. When no view has the tag, the call
     * does nothing.
     */
    public static void showByTagIfExist(final int tag, final boolean isShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = mFrameLayout.findViewWithTag(tag);

                if (null != view) {
                    view.bringToFront();
                    view.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }

    /**
     * A new interstitial is created and shown on each call. No reference to it is kept.
     */
    public static void showInter(final int frame_id) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdContext.createInterstitial(mActivity, frame_id).show();
            }
        });
    }
}
