package com.pelrero.facebook.android;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

// A request listener that only logs the failures; subclasses handle the answer and the failures they care about.
public abstract class BaseRequestListener implements RequestListener {

    private static final String TAG = "Facebook";

    public void onFacebookError(FacebookError e, Object state) {
        Log.e(TAG, e.getMessage());
    }

    public void onFileNotFoundException(FileNotFoundException e, Object state) {
        Log.e(TAG, e.getMessage());
    }

    public void onIOException(IOException e, Object state) {
        Log.e(TAG, e.getMessage());
    }

    public void onMalformedURLException(MalformedURLException e, Object state) {
        Log.e(TAG, e.getMessage());
    }
}
