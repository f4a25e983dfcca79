/*
 * Declares the logging calls a caller can make: a named event, with or without a map of extra
 * fields, and revenue by amount and quantity, optionally with sku, receipt and a data map.
 */
package com.obrinex.analytics;

import java.util.Map;

/**
 * What a caller logs through the analytics client; get it from {@link Analytic#getLogger()}.
 */
public interface LoggerApi {
    void logEvent(String name);

    void logEvent(String name, Map<String, Object> map);

    void logRevenue(String name, float value, int quantity);

    void logRevenueWithData(String name, float value, int quantity, String sku, String receipt, Map<String, Object> map);
}
