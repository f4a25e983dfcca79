/*
 * Remembers the latest app_json from the bus and builds three document URLs from it. The
 * subscription is made in the static block, which runs when Framework.init loads the class. The
 * getters therefore work only once app_json has been published after that load.
 */
package com.obrinex.gdpr;

import com.obrinex.rxbase.Rx;
import com.obrinex.rxbase.Wrapper;
import com.obrinex.utils.Logger;

import io.reactivex.subjects.BehaviorSubject;

import org.json.JSONObject;

/**
 * Integration class: keeps the last app_json and builds the privacy, terms of service and licence
 * URLs from its main_privacy_domain and company_id.
 */
public class GDPRManager implements Wrapper {
    private static final String TAG = "eco-gdpr";
    /**
     * The BehaviorSubject keeps the last JSON, which getValue reads synchronously. It returns null
     * until the first event.
     */
    private static final BehaviorSubject<JSONObject> appJson = BehaviorSubject.create();

    static {
        // ofType drops any app_json payload that is not a JSONObject.
        Rx.subscribe("app_json", JSONObject.class)
                .subscribe(appJson::onNext, e -> Logger.e(TAG, e));
    }

    public static String getPrivacyUrl() {
        return buildUrl("privacy");
    }

    public static String getTosUrl() {
        return buildUrl("tos");
    }

    public static String getEulaUrl() {
        return buildUrl("eula");
    }

    /**
     * For example https://privacy0.company.example/api/v2/privacy/tos?company_id=5. Throws while
     * no app_json with a privacy domain and company id has been published.
     */
    private static String buildUrl(String document) {
        JSONObject json = appJson.getValue();
        if (json == null) throw new IllegalStateException("GDPR has no app_json");
        String domain = json.optString("main_privacy_domain");
        // Both fields are needed. optString gives "" for a missing domain, so an absent or empty
        // domain fails the check.
        if (domain.isEmpty() || !json.has("company_id")) {
            throw new IllegalStateException("app_json has no main_privacy_domain or company_id");
        }
        // optInt yields 0 when company_id is present but not a number.
        return domain + "/" + document + "?company_id=" + json.optInt("company_id");
    }
}
