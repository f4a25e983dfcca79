/*
 * Application subclass that starts the framework once, in a static initializer, with a JSON
 * configuration and a list of integration classes. Because class loading comes first, this runs
 * before attachBaseContext and onCreate. attachBaseContext then installs MultiDex, and onCreate
 * registers activity lifecycle and component callbacks from the same library.
 */
package com.solderio.StocksInvestingSimulator;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.obrinex.bemetrics.BeMetrics;
import com.obrinex.framework.Framework;
import com.obrinex.gdpr.GDPRManager;
import com.obrinex.rxbase.ActivityCallback;
import com.obrinex.rxbase.ComponentCallback;
import com.obrinex.rxbase.Wrapper;

public class SsdApplication extends MainApplication {

    /**
     * Framework.init reads this configuration string; the privacy and analytics endpoints each
     * have a main and a reserve domain.
     */
    static String appJson = "{\"InnerID\":\"YOUR_INNER_ID\",\"orientation\":\"portrait\",\"inner_id\":\"YOUR_INNER_ID\",\"build_name\":\"1.0.0\",\"platform\":\"android\",\"gdpr_support\":\"default\",\"auth_gdpr\":false,\"company_id\":5,\"main_privacy_domain\":\"https://privacy0.company.example/api/v2/privacy\",\"reserve_privacy_domain\":\"https://privacy1.company.example/api/v2/privacy\",\"main_analytics_domain\":\"https://bh0.company.example/receiver/api/v2/events\",\"reserve_analytics_domain\":\"https://bh1.company.example/receiver/api/v2/events\",\"build_tech_version\":1,\"versions\":{\"bemetrics\":\"3.1.0\",\"framework-full\":\"2.8.0\",\"gdpr\":\"1.5.1\"},\"project_type\":\"react_native\"}";
    /**
     * Each entry must extend Wrapper, as the array type requires.
     */
    static Class<? extends Wrapper>[] integrationClass = new Class[]{BeMetrics.class, GDPRManager.class};

    static {
        // Runs once, when the class loads, before any lifecycle method of this application.
        Framework.init(appJson, integrationClass);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityCallback());
        registerComponentCallbacks(new ComponentCallback());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the base context, so it must come after super.attachBaseContext.
        MultiDex.install(this);
    }
}
