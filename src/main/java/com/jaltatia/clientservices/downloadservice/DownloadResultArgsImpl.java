/*
 * Holds the extra details a parameter-taking download handler receives: an ETag, a not-modified
 * flag, a moved-permanently flag and the URL where the content was actually found. The getters
 * return the stored fields, which default to an empty ETag, false flags and a null URL.
 */
package com.jaltatia.clientservices.downloadservice;

import com.jaltatia.clientservices.client.Log;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Implementation of {@link DownloadResultArgs}
 */
public class DownloadResultArgsImpl implements DownloadResultArgs
{
    private String mETag = "";
    private boolean mIsNotModified = false;
    private URL mActualLocationURL = null;
    private boolean mIsMovedPermanently = false;

    @Override
    public String getETag() {
        return mETag;
    }

    @Override
    public boolean isNotModified() {
    return mIsNotModified;
    }

    @Override
    public URL getActualLocationURL() {
    return mActualLocationURL;
    }

    @Override
    public boolean isMovedPermanently() {
        return mIsMovedPermanently;
    }

    /**
     * Turns a string into the actual-location URL. Null, empty or malformed input leaves the field
     * null, and malformed input is also logged.
     */
    private void setActualLocationURL(String url){
        if(url==null || url.isEmpty()){
            mActualLocationURL = null;
        } else {
            try {
                mActualLocationURL = new URL(url);
            }catch (MalformedURLException e){
                mActualLocationURL = null;
                Log.e("DownloadResultArgsImpl::setActualLocationURL() URL is malformed: " + url + " exception: " +e.toString());
            }
        }
    }
}
