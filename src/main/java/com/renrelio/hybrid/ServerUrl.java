package com.renrelio.hybrid;

/**
 * Base URLs of the hybrid web pages. Both start empty: HomeScreen builds them at start-up from
 * the stored site URL and versions that the server discovery and login save.
 */
public class ServerUrl {

    public static String baseUrl = "";

    public static String nemtBaseUrl = "";
}
