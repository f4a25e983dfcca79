/*
 * Shows one ad banner (a SubstrateLayout) at a time, either inside a ViewGroup or in a shared
 * PopupWindow, and removes it again when something ends its life. Both presentBanner overloads
 * push the banner into the substrateLayout subject; the constructor's chain then starts a stopper,
 * which waits for the first closing cause, and a resumer, which asks for a reload when the
 * banner's activity class comes back to the foreground. Layout options from the uiOptions map
 * position the banner, its cross area and its close button before the banner is shown. Show and
 * close are announced as item_shown, item_closed and reload_standard events through Rx.publish.
 */
package com.obrinex.standardbannerbase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obrinex.rxbase.ActivityCallback;
import com.obrinex.rxbase.Rx;
import com.obrinex.utils.Logger;
import com.obrinex.utils.Views;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@SuppressLint("CheckResult")
public class BannerPresenter {

    /**
     * Values for closeBanner's shouldReload flag: true also publishes reload_standard after
     * item_closed.
     */
    private static final boolean SHOULD_RELOAD = true;
    private static final boolean SHOULD_NOT_RELOAD = false;

    /**
     * Lazily created on the first getInstance call; the subject and the popup below are therefore
     * shared by every banner shown.
     */
    private static BannerPresenter instance;
    private static final String TAG = "eco-standard-base-presenter";

    // Layout rule indices compared by areViewsInSamePosition
    private static final List<Integer> COMPARED_RULES = new ArrayList<Integer>(){{add(RelativeLayout.ALIGN_PARENT_LEFT); add(RelativeLayout.ALIGN_PARENT_RIGHT);}};
    /**
     * Each value is the newly presented banner; stopper's takeUntil uses it to end the closing
     * sources of the banner it replaces.
     */
    private PublishSubject<SubstrateLayout> substrateLayout = PublishSubject.create();
    /**
     * A single popup is reused, so only one popup banner can be visible; closeBanner and
     * dismissPopup clear its content view.
     */
    private final PopupWindow popupWindow = new PopupWindow();

    public static BannerPresenter getInstance() {
        if (instance == null) {
            instance = new BannerPresenter();
        }
        return instance;
    }

    private BannerPresenter() {
        // Each banner gets its own onStop subject, which links its stopper to its resumer.
        // switchMap disposes the previous banner's resumer as soon as a new banner arrives, so at
        // most one resumer is active.
        substrateLayout
                .map(substrateLayout -> Pair.create(substrateLayout, PublishSubject.<Boolean>create()))
                .doOnNext(it -> {
                    stopper(it.first, it.second);
                })
                .switchMap(it -> {
                    return resumer(it.first, it.second);
                })
                .subscribe();
    }

    boolean presentBanner(Activity activity, SubstrateLayout substrate, ViewGroup container, Map<String, Object> uiOptions) {

        // The container must have been inflated with the activity itself; on mismatch it returns
        // false before anything is closed or published.
        if (!activity.equals(container.getContext())) {
            Logger.e(TAG, "View Controller context is not a context of the current activity");
            return false;
        }
        if (!(substrate instanceof SubstrateLayout)) {
            Logger.e(TAG, "Content View is not valid");
            return false;
        }
        // Any banner already in this container is closed without a reload, which publishes
        // item_closed for it before the new one is announced.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof SubstrateLayout) {
                closeBanner((SubstrateLayout) container.getChildAt(i), SHOULD_NOT_RELOAD);
            }
        }
        // Emitting before layout starts the new banner's stopper and resumer and ends the close
        // sources of the previous one.
        substrateLayout.onNext(substrate);
        applyParams(activity, substrate, uiOptions);

        // Detaching first lets a substrate that is still attached elsewhere be added here without
        // an error.
        Views.removeFromParent(substrate);
        container.addView(substrate);

        final String bannerId = substrate.getBannerId();

        // After the event name and tag, arguments alternate as key and value pairs.
        Rx.publish("item_shown", TAG, "banner_id", bannerId, "type", substrate.getType(),
                "ad_kind", substrate.getAdKind(), "analytic_data", substrate.getAnalyticData());
        return true;
    }

    boolean presentBanner(Activity activity, SubstrateLayout substrate, Context context, Map<String, Object> uiOptions) {
        // Unlike the container overload, a context mismatch returns false without logging.
        if (!activity.equals(context)) {
            return false;
        }
        if (!(substrate instanceof SubstrateLayout)) {
            Logger.e(TAG, "Content View is not valid");
            return false;
        }
        substrateLayout.onNext(substrate);
        // The popup takes its size from the cross button area's layout params, so those must
        // already hold concrete sizes when this runs.
        int width = substrate.getCrossButtonArea().getLayoutParams().width;
        int height = substrate.getCrossButtonArea().getLayoutParams().height;
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setContentView(substrate);
        applyParams(context, substrate, uiOptions);
        Views.removeFromParent(substrate);
        // The cast holds because the check above proved the context equals the activity. Without
        // view_options the popup is set up but not shown.
        applyPopupParams((Activity) context, uiOptions);
        Rx.publish("item_shown", TAG, "banner_id", substrate.getBannerId(), "type", substrate.getType(),
                "ad_kind", substrate.getAdKind(), "analytic_data", substrate.getAnalyticData());
        return true;
    }

    private void applyPopupParams(Activity activity, Map<String, Object> uiOptions) {
        if (!uiOptions.containsKey("view_options")) {
            return;
        }
        Map viewOptions = (Map) uiOptions.get("view_options");
        final String position = (String) viewOptions.get("position");
        // One position string gives both axes, and showAtLocation combines them into one gravity
        // with a zero offset.
        final int positionHorizontal = ViewUtils.parseHorizontalGravity(position);
        final int positionVertical = ViewUtils.parseVerticalGravity(position);
        popupWindow.getContentView().setSystemUiVisibility(activity.getWindow().getAttributes().flags);
        popupWindow.showAtLocation(activity.getWindow().getDecorView().getRootView(), positionHorizontal | positionVertical, 0, 0);
    }

    /**
     * View options are applied before cross options because applyCrossOptions reads the banner's
     * layout params that applyViewOptions has just set.
     */
    private void applyParams(Context context, SubstrateLayout substrate, Map<String, Object> uiOptions) {
        View banner = substrate.getBannerView();
        RelativeLayout cross = substrate.getCrossButtonArea();
        applyViewOptions(substrate, banner, cross, uiOptions);
        View crossButton = substrate.getCrossButton();
        applyCrossOptions(crossButton, cross, (RelativeLayout.LayoutParams) banner.getLayoutParams(), uiOptions);

        // getRules returns arrays indexed by RelativeLayout verb constants; areViewsInSamePosition
        // reads them at the COMPARED_RULES indices.
        int[] crossParamsRules = ((RelativeLayout.LayoutParams) crossButton.getLayoutParams()).getRules();
        int[] viewParamsRules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        boolean crossViewsInSame = areViewsInSamePosition(crossParamsRules, viewParamsRules);
        ViewUtils.setCrossInvisibleIfNotFits(context, crossButton, cross.getLayoutParams().width, crossViewsInSame);
    }

    // Closes the banner on the first of: activity stop, refresh timer, dismiss event or load failure
    private void stopper(SubstrateLayout substrate, PublishSubject<Boolean> onStop) {
        // Logs each Boolean sent on onStop; the timer, dismiss and failure sources send one before
        // closing, while activity stop does not.
        onStop
                .doOnNext(it -> {
                    Logger.d(TAG, "abortCondition");
                }).subscribe();

        // Only the first of these four sources closes the banner (take(1)). Its Boolean decides
        // whether closeBanner also publishes reload_standard. A banner presented after this one
        // ends them (takeUntil), as the new banner has its own.
        Observable.mergeArray(
                ActivityCallback.onStop.filter(activity -> activity.equals(substrate.getContext())).doOnNext(it -> {
                    Logger.d(TAG, "item closed by stop");
                }).map(context -> SHOULD_NOT_RELOAD),
                Observable.just(substrate.getBannerRefreshInterval()).filter(it -> substrate.getType().equals("standard")).filter(it -> !substrate.isAutoRefresh()).filter(it -> it > 0)
                        .switchMap(it -> Observable.timer(it, TimeUnit.SECONDS)).doOnNext(i -> {
                    Logger.d(TAG, "item closed by timer");
                }).doOnNext(message -> onStop.onNext(SHOULD_RELOAD)).map(it -> SHOULD_RELOAD),
                Rx.subscribe("dismiss_standard")
                        .doOnNext(message -> {
                            Logger.d(TAG, "item closed by event");
                        })
                        .doOnNext(message -> onStop.onNext(SHOULD_RELOAD))
                        .map(it -> SHOULD_NOT_RELOAD),
                Rx.subscribe("item_failed").filter(message -> substrate.getBannerId().equals(message.get("banner_id")))
                        .doOnNext(message -> {
                            Logger.d(TAG, "item closed by error");
                        })
                        .doOnNext(message -> onStop.onNext(SHOULD_RELOAD))
                        .map(it -> SHOULD_RELOAD)
        )
                .takeUntil(substrateLayout.filter(next -> next != substrate))
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(it -> {
                    dismissPopup();
                })
                .doOnNext(it -> closeBanner(substrate, it))
                .subscribe(any -> Logger.d(TAG, "stopper task has been completed"),
                        throwable -> {
                            // Errors from any source end the stopper and are reported instead of
                            // closing the banner.
                            StandardBannerManager.sendEcoError(TAG, throwable);
                        });
    }

    // Requests a reload when an activity of the banner's class resumes, until the banner is stopped
    private Observable<Activity> resumer(SubstrateLayout substrate, PublishSubject<Boolean> onStop) {
        // A fresh subject per banner, so a resume seen for one banner is never replayed to a later
        // one.
        BehaviorSubject<Activity> lastResumed = BehaviorSubject.create();

        // Disposed when this banner's resumer ends (stop or a newer banner), so none accumulate.
        Disposable resumed = ActivityCallback.onResumed.doOnNext(message -> {
            lastResumed.onNext(message);
        }).subscribe(any -> {
        }, throwable -> {
            StandardBannerManager.sendEcoError(TAG, throwable);
        });

        // Classes are compared by canonical name rather than by instance, so a recreated activity
        // of the same class, for example after rotation, still counts as the banner's own.
        return lastResumed.filter(activity -> {
            return activity.getClass().getCanonicalName().equals(substrate.getContext().getClass().getCanonicalName());
        })
                .doOnNext(message -> Logger.d(TAG, "lastResumed same"))
                .doOnNext(message -> Logger.d(TAG, "item resumed"))
                .filter(activity -> activity.getClass().getCanonicalName().equals(substrate.getContext().getClass().getCanonicalName()))
                .doOnNext(message -> {
                    Rx.publish("reload_standard", TAG, "banner_id", substrate.getBannerId());
                })
                .takeUntil(onStop)
                .doFinally(resumed::dispose);
    }

    /**
     * Handles both display modes: it detaches the substrate from any parent and also dismisses the
     * shared popup.
     */
    private void closeBanner(SubstrateLayout substrate, Boolean shouldReload) {
        Logger.d(TAG, "closeBanner");
        Views.removeFromParent(substrate);
        popupWindow.setContentView(null);
        popupWindow.dismiss();
        Logger.d(TAG, "close popupWindow");
        // item_closed is published on every close; reload_standard is added only when shouldReload
        // is true.
        Rx.publish("item_closed", TAG, "banner_id", substrate.getBannerId(), "type", substrate.getType(),
                "ad_kind", substrate.getAdKind(), "analytic_data", substrate.getAnalyticData());
        if (shouldReload) {
            Rx.publish("reload_standard", TAG, "banner_id", substrate.getBannerId());
        }
    }

    private void dismissPopup() {
        popupWindow.setContentView(null);
        popupWindow.dismiss();
    }

    // True when both views have one of the listed rules set
    private boolean areViewsInSamePosition(int[] crossParams, int[] viewParams) {
        // Rules that are unset are 0 in both arrays and equal, so they are skipped; only a shared
        // TRUE counts. Example: both views with ALIGN_PARENT_RIGHT set to TRUE give true.
        for (Integer id : COMPARED_RULES) {
            if (crossParams[id] == viewParams[id]) {
                if (crossParams[id] == RelativeLayout.TRUE) {
                    return true;
                }
            }
        }
        return false;
    }

    private void applyCrossOptions(View crossButton, RelativeLayout crossButtonArea, RelativeLayout.LayoutParams viewLayoutParams, Map<String, Object> uiOptions) {
        if (!uiOptions.containsKey("cross_options")) {
            return;
        }
        final Map crossOptions = (Map) uiOptions.get("cross_options");
        if (crossOptions.containsKey("position")) {
            final String position = (String) crossOptions.get("position");
            final int crossPositionHorizontal = ViewUtils.parseCrossHorizontalPosition(position);
            final int crossPositionVertical = ViewUtils.parseCrossVerticalPosition(position);
            crossButton.setLayoutParams(ViewUtils.applyCrossPosition((RelativeLayout.LayoutParams) crossButton.getLayoutParams(), crossPositionHorizontal, crossPositionVertical));
        }
        if (crossOptions.containsKey("is_active")) {
            // The value must be boxed as an Integer; 1 makes the button active and any other
            // number inactive.
            int isActiveInt = (int) crossOptions.get("is_active");
            boolean isActive = isActiveInt == 1;
            crossButton.setVisibility(ViewUtils.applyCrossIsActive(isActive));
        }

        if (crossOptions.containsKey("default_close_button_position")) {
            boolean isDefaultPosition = (boolean) crossOptions.get("default_close_button_position");
            // The result is built from the cross button's params and the banner's params, and is
            // then set on the cross button area.
            crossButtonArea.setLayoutParams(ViewUtils.applyCrossDefaultPosition((RelativeLayout.LayoutParams) crossButton.getLayoutParams(), viewLayoutParams, isDefaultPosition));
        }
    }

    private void applyViewOptions(RelativeLayout substrate, View bannerView, RelativeLayout crossButtonArea, Map<String, Object> uiOptions) {
        if (!uiOptions.containsKey("view_options")) {
            return;
        }

        Map rawViewOptions = (Map) uiOptions.get("view_options");
        final String position = (String) rawViewOptions.get("position");
        // Substrate and banner view get the same horizontal and vertical position.
        final int horizontalPosition = ViewUtils.parseViewHorizontalPosition(position);
        final int verticalPosition = ViewUtils.parseViewVerticalPosition(position);
        substrate.setLayoutParams(ViewUtils.applyViewPositionParams(horizontalPosition, verticalPosition, substrate.getLayoutParams()));
        bannerView.setLayoutParams(ViewUtils.applyViewPositionParams(horizontalPosition, verticalPosition, bannerView.getLayoutParams()));
        // The cross area is placed relative to the banner params set on the line above, so this
        // line must come after it.
        crossButtonArea.setLayoutParams(ViewUtils.applyViewCrossParams(horizontalPosition, verticalPosition, (RelativeLayout.LayoutParams) bannerView.getLayoutParams(), (RelativeLayout.LayoutParams) crossButtonArea.getLayoutParams()));
    }
}
