package com.renrelio.hybrid;

/**
 * Base URLs of the hybrid web pages. Both start empty: HomeScreen builds them at start-up, the
 * site's from the stored site URL and the NEMT site's from the setting nemt_base_url, each followed
 * by the version that the login saves.
 */
public class ServerUrl {

    public static String baseUrl = "";

    public static String nemtBaseUrl = "";
}
