/*
 * Static lists of login and logout listeners, shared across the whole process. Listeners register
 * with addAuthListener, and the on* methods call every registered listener in the order it was
 * added. The removeAll methods clear a list entirely; no method removes a single listener.
 */
package com.pelrero.facebook.android;

import java.util.LinkedList;

// Tells the registered listeners when a Facebook login or logout happens.
public class SessionEvents {

    private static final LinkedList<AuthListener> authListeners = new LinkedList<AuthListener>();
    private static final LinkedList<LogoutListener> logoutListeners = new LinkedList<LogoutListener>();

    public interface AuthListener {
        void onAuthSucceed();

        void onAuthFail(String error);
    }

    public interface LogoutListener {
        void onLogoutBegin();

        void onLogoutFinish();
    }

    public static void addAuthListener(AuthListener listener) {
        authListeners.add(listener);
    }

    public static void removeAllAuthListener() {
        authListeners.clear();
    }

    public static void removeAllLogoutListener() {
        logoutListeners.clear();
    }

    /**
     * Callbacks run on the caller's thread.
     */
    public static void onLoginSuccess() {
        for (AuthListener listener : authListeners) {
            listener.onAuthSucceed();
        }
    }

    public static void onLoginError(String error) {
        for (AuthListener listener : authListeners) {
            listener.onAuthFail(error);
        }
    }

    public static void onLogoutBegin() {
        for (LogoutListener listener : logoutListeners) {
            listener.onLogoutBegin();
        }
    }

    public static void onLogoutFinish() {
        for (LogoutListener listener : logoutListeners) {
            listener.onLogoutFinish();
        }
    }
}
