/*
 * Static settings read when used: credentials and the base addresses that RestClient passes to
 * each service it builds.
 */
package org.telegram.messenger;

/**
 * Keys and server addresses. The addresses are settings, so a run can point them at another host.
 */
public class BuildVars {
    public static String API_KEY = "translate-api-key";
    // Placeholders: no QuickBlox account is reachable from this build.
    public static String QB_Application_ID = "0";
    public static String QB_Authorization_key = "qb-authorization-key";
    public static String QB_Authorization_secret = "qb-authorization-secret";

    /**
     * RestClient reads these each time it builds a service, so a change applies to services built
     * after it.
     */
    public static String ANIMATION_API_URL = "http://api.example/";
    public static String FILES_URL = "http://files.example/";
    public static String CDN_URL = "http://cdn.example/";
    public static String TRANSLATE_URL = "https://www.googleapis.com/language/translate/v2";
}
