package com.calvolix;

import android.net.Uri;

import java.net.URI;
import java.net.URISyntaxException;

public final class MyURL {
    String text;

    // Loads the 'BaseUrl' native library when the class is first used.
    static {
        System.loadLibrary("BaseUrl");
    }
    public static String main_url = System.getProperty("main_url", "https://www.audio-host.example/calvolix/"), URL_audioManager, URL_gcmManager;

    static {
        // Runs after main_url has its value, so each endpoint is built once from it; reassigning
        // main_url later leaves these strings unchanged.
        URL_audioManager = main_url + "getjson.php";
        URL_gcmManager = main_url + "gcmmanager.asmx/InsertGcm";
    }

    private MyURL() {
    }

    public static Uri decodeUrlUri(String url) {
        URI uri = null;
        try {
            // This constructor quotes characters that are illegal in a URI, such as spaces, so
            // toASCIIString yields a percent-encoded form.
            uri = new URI(null, url, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // What can't be quoted is parsed as it is.
            return Uri.parse(url.trim());
        }
        return Uri.parse(uri.toASCIIString().trim());
    }


    public native String stringFromJNI();


}
