/*
 * Holds the server API, image and social page addresses as shared static string constants.
 */
package com.cynorel.asadorgordo.helper;

public class Constants {
    /**
     * Ends with an empty function= query parameter.
     */
    public static  final String My_Local_Server_URL = "http://www.appvendor.example/PanelAdmin/ClientApp/api/api.php?function=";
    public static  final String My_Server_IMAGE_URL = "http://www.appvendor.example/PanelAdmin/ClientApp/";
    public static final String My_FACEBOOK_URL = "https://www.facebook.com/example.page";
}
