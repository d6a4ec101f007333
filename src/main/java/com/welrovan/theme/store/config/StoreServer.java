package com.welrovan.theme.store.config;

/**
 * The one setting that points the store's server addresses elsewhere: when baseUrl is set (system
 * property "store.base_url", or by a run), the scheme and host of each address the store code
 * names are replaced by it, keeping the path and query.
 */
public final class StoreServer {
    public static String baseUrl = System.getProperty("store.base_url");

    private StoreServer() {
    }

    public static String url(String address) {
        if (baseUrl == null || baseUrl.isEmpty()) {
            return address;
        }
        int hostStart = address.indexOf("://") + 3;
        int pathStart = address.indexOf('/', hostStart);
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        return pathStart < 0 ? base : base + address.substring(pathStart);
    }
}
