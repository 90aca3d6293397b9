package com.jaltatia.clientservices.media;

import java.util.Observable;

/**
 * Singleton which reports user interface visibility
 * to subscribers (such as Activities, Services, etc)
 */
public class AndroidBackgroundObserver extends Observable
{

    private boolean isInBackground = false;

    private AndroidBackgroundObserver() { }

    /**
     * The holder class makes the single instance lazy and safe across threads through class
     * initialization.
     */
    private static class BackgroundObserverHolder {
        private static final AndroidBackgroundObserver instance
                = new AndroidBackgroundObserver();
    }

    /**
     * Fetches the Singleton instance of this observer.
     */
    public static AndroidBackgroundObserver getInstance() {
        return BackgroundObserverHolder.instance;
    }

    /**
     * Informs all the observers that we have switched
     * to and from the background.
     *
     * @param backgroundStatus the status of the application
     */
    public void setBackgroundStatus(boolean backgroundStatus) {
        // Observers are notified only on a real change, so repeated calls with the same status
        // stay quiet.
        if (isInBackground == backgroundStatus) {
            return;
        }
        isInBackground = backgroundStatus;
        // notifyObservers() does nothing unless setChanged() is called first.
        setChanged();
        notifyObservers();
    }

    public boolean getBackgroundStatus() {
        return isInBackground;
    }
} // class
