/*
 * Picks one camera capturer backend at construction and forwards the video calls to it. It also
 * turns a resolution preference and an orientation into one fixed Params profile. The backend is
 * chosen in this order: a forced choice from a system property, then a platform default, then
 * Camera1 as the last resort, so a capturer always exists from construction until destroy.
 * setVideoCapturePreference works out the Params for the current platform and passes them on
 * through setParams. After destroy, the forwarding methods do nothing or return null, false or 0,
 * and getParams returns the cached copy. Params lists the input and output sizes, the frame rate,
 * and the rotate and scale flags for each profile.
 */
package com.jaltatia.clientservices.media.capture;

import android.content.Context;
import android.os.Build;

import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.media.MediaServicesInstance;
import com.jaltatia.clientservices.media.Utils;
import com.jaltatia.clientservices.media.gui.Destroyable;
import com.jaltatia.clientservices.media.gui.VideoLayerLocal;
import com.jaltatia.clientservices.media.gui.VideoSource;

public class VideoCaptureController implements Destroyable
{
    private static final Logger mLog = Logger.getInstance(VideoCaptureController.class);

    protected static final String Tag = "VideoCaptureController";

    /**
     * Set once in the constructor. A flag is true only when its property reads exactly "1". The
     * 720p, 540p and 480p flags steer the Vantage platform 2 branch of the resolution choice.
     */
    private boolean 	 m_bAllow1080p = false;
    private boolean 	 m_bAllow720p = false;
    private boolean 	 m_bAllow540p = false;
    private boolean 	 m_bAllow480p = false;

    /**
     * Never null from the end of the constructor until destroy sets it back to null.
     */
    private ICameraCapturer m_capturer = null;

    public VideoCaptureController(Context appContext)
    {
        String allow1080p = Utils.getSystemProperty("jaltatia.video.allow1080p");
        String allow720p = Utils.getSystemProperty("jaltatia.video.allow720p");
        String allow540p = Utils.getSystemProperty("jaltatia.video.allow540p");
        String allow480p = Utils.getSystemProperty("jaltatia.video.allow480p");

        m_bAllow1080p = allow1080p.equals("1");
        m_bAllow720p = allow720p.equals("1");
        m_bAllow540p = allow540p.equals("1");
        m_bAllow480p = allow480p.equals("1");

        mLog.logI(Tag, "Creating m_capturer");

        String forceCameraProperty = Utils.getSystemProperty("jaltatia.video.camera");

        // The "jaltatia.video.camera" property can force a capturer: "1" Camera1, "2" Camera2 (API
        // 21+ with a context), "ndk" the NDK capturer (API 24+).
        boolean forceCamera1 = forceCameraProperty.equals("1");

        boolean hasAndroidSdk21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        boolean hasAndroidSdk24 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

        // Camera2 needs a context. The no-argument constructor passes null, which always rules out
        // a forced Camera2.
        boolean enableCamera2 = hasAndroidSdk21 && (appContext != null);
        boolean forceCamera2  = enableCamera2 && forceCameraProperty.equals("2");
        boolean forceCameraNdk = hasAndroidSdk24 && forceCameraProperty.equals("ndk");

        // The forced choices are checked in order, so "1" wins outright. A value that does not
        // apply, such as "2" below API 21, leaves the capturer null and falls through to the
        // platform defaults.
        if (forceCamera1)
        {
            mLog.logI(Tag, "Forcing camera1 capturer");
            m_capturer = new Camera1Capturer();
        }
        else if(forceCamera2)
        {
            mLog.logI(Tag, "Forcing camera2 capturer");
            m_capturer = new Camera2Capturer(appContext);
        }
        else if (forceCameraNdk)
        {
            try
            {
                mLog.logI(Tag, "Forcing cameraNdk capturer");
                m_capturer = new Camera2Ndk();
            }
            catch(Exception e)
            {
                // A failed NDK capturer is not fatal; the platform defaults and Camera1 still
                // apply.
                mLog.logW(Tag, "Failed to create cameraNdk, fallback to default capture");
                m_capturer = null;
            }
        }

        // Platform defaults apply only when no forced choice produced a capturer: VantageCapturer
        // on Vantage platform 2, and Camera2Ndk on Vantage platform 3 with API 24 or later.
        if (m_capturer == null)
        {
            if (MediaServicesInstance.IsVantagePlatform2())
            {
                try
                {
                    mLog.logI(Tag, "Using Vantage camera capturer");
                    m_capturer = new VantageCapturer();
                }
                catch(Exception e)
                {
                    mLog.logW(Tag, "Failed to create VantageCapturer, fallback to default capturer");
                    m_capturer = null;
                }
            }
            else if (MediaServicesInstance.IsVantagePlatform3() && hasAndroidSdk24)
            {
                try
                {
                    mLog.logI(Tag, "Using cameraNdk capturer");

                    m_capturer = new Camera2Ndk();
                }
                catch(Exception e)
                {
                    mLog.logW(Tag, "Failed to create cameraNdk, fallback to default capturer");
                    m_capturer = null;
                }
            }
        }

        // Camera1 is the final fallback, so a failure in any earlier path still leaves a usable
        // capturer.
        if (m_capturer == null)
        {
            mLog.logI(Tag, "Using camera1 capturer");
            m_capturer = new Camera1Capturer();
        }

        // The initial profile is the highest one for the platform, in landscape only. It is passed
        // to the chosen capturer right away.
        setVideoCapturePreference(Preference.Max, Orientation.LandscapeOnly);
    }

    public VideoCaptureController()
    {
        this(null);
    }

    public VideoSource getVideoSource()
    {
        if (m_capturer != null)
        {
            return m_capturer.getVideoSource();
        }

        return null;
    }

    public void setBlurBars(boolean bBlur)
    {
        if (m_capturer != null)
        {
            m_capturer.setBlurBars(bBlur);
        }
    }

    public void setLocalVideoLayer(VideoLayerLocal videoLayer)
    {
        if (m_capturer != null)
        {
            m_capturer.setLocalVideoLayer(videoLayer);
        }
    }
    /**
     * Cached copy so getParams still has an answer after destroy.
     */
    private Params m_Params;
    public void setParams(Params params)
    {
        mLog.logI("setParams", params.name());

        if (m_capturer != null)
        {
            m_capturer.setParams(params);
        }

        // Cached even when no capturer exists, so getParams reflects the last request.
        m_Params = params;
    }
    public Params getParams()
    {
        if (m_capturer != null)
        {
            return m_capturer.getParams();
        }
        // Once a capturer exists, its own params take precedence over the cached value.
        return m_Params;
    }
    public enum Preference
    {
        Max,
        p1080,
        p720,
        p540,
        p480,
        p360,
        p270,
        Min,
    }
    public enum Orientation
    {
        LandscapeOnly,
        LandscapeOrPortrait,
    }

    private Preference m_Preference;
    private Orientation m_Orientation;

    private Params bestParamsForPreferenceWithOrientation(Preference preference,
                                                          Orientation orientation)
    {
        // Only the default branch uses this, to pick the LandscapePortrait profiles; the other
        // platforms ignore orientation.
        boolean tall  = (orientation == Orientation.LandscapeOrPortrait);

        // ChromeOS devices without 270p capture support are limited to 180p.
        if (MediaServicesInstance.IsChromeOSPlatform() &&  !MediaServicesInstance.Supports270pCapture())
        {
            // This check comes before the platform checks, so ChromeOS without 270p support always
            // gets 320x240 input cropped to 320x180 output, whatever the preference.
            return Params.p180_30;
        }
        else if (MediaServicesInstance.IsVantagePlatform3())
        {
            // Vantage platform 3 ignores the allow flags: Max and p1080 give 1080p at 30 fps, and
            // every other preference gives 720p at 30 fps.
            switch (preference)
            {
                case Max:
                case p1080:
                    return Params.p1080_30;

                case p720:
                default:
                    return Params.p720_30;
            }
        }
        else if (MediaServicesInstance.IsVantagePlatform2())
        {
            // Higher preferences fall through to the next allowed resolution
            switch (preference)
            {
                // Each case without a return falls into the next. For example, Max with 720p
                // disallowed and 540p allowed gives p540_30_native. With none of the three allowed
                // it reaches p360_30, while p270 and Min give p360_15.
                case Max:
                case p1080:
                case p720:
                    if(m_bAllow720p)
                    {
                        return Params.p720_15;
                    }
                case p540:
                    if(m_bAllow540p)
                    {
                        return Params.p540_30_native;
                    }
                case p480:
                    if(m_bAllow480p)
                    {
                        return Params.p480_30;
                    }
                case p360:
                    return Params.p360_30;
                case p270:
                default:
                    return Params.p360_15;
            }
        }
        else
        {
            // Preferences from Max down to p540 give 540p if the platform supports it, otherwise
            // 272. For example, LandscapeOrPortrait with 540p support gives
            // LandscapePortrait_p540_30, which captures 1280x720 and outputs 960x540 with rotate
            // and scale set.
            switch (preference)
            {
                case Max:
                case p1080:
                case p720:
                case p540:
                {
                    if (MediaServicesInstance.Supports540pCapture())
                    {
                        return tall? Params.LandscapePortrait_p540_30 : Params.p540_30;
                    }
                    else
                    {
                        return tall? Params.LandscapePortrait_p272_30 : Params.p272_30;
                    }
                }
                case p480:
                case p360:
                case p270:
                default:
                {
                    return tall? Params.LandscapePortrait_p272_30 : Params.p272_30;
                }
            }
        }
    }
    public void setVideoCapturePreference(Preference preference, Orientation orientation)
    {
        mLog.logI("setVideoCapturePreference", preference.name() + " " + orientation.name());
        Params params = bestParamsForPreferenceWithOrientation(preference, orientation);
        setParams(params);

        // Stored only after setParams returns, so the getters report the last preference that was
        // applied.
        m_Preference = preference;
        m_Orientation = orientation;
    }

    public Preference getVideoCapturePreference()
    {
        return m_Preference;
    }
    public Orientation getVideoCaptureOrientation()
    {
        return m_Orientation;
    }

    /**
     * Returns 0 once the capturer has been destroyed; the three rate getters below do the same.
     */
    public int getRequestedCaptureFrameRate()
    {
        if (m_capturer != null)
        {
            return m_capturer.getRequestedCaptureFrameRate();
        }

        return 0;
    }
    public int getRequestedDeliverFrameRate()
    {
        if (m_capturer != null)
        {
            return m_capturer.getRequestedDeliverFrameRate();
        }

        return 0;
    }

    public int getMeasuredCaptureFrameRate()
    {
        if (m_capturer != null)
        {
            return m_capturer.getMeasuredCaptureFrameRate();
        }

        return 0;
    }
    public int getMeasuredDeliverFrameRate()
    {
        if (m_capturer != null)
        {
            return m_capturer.getMeasuredDeliverFrameRate();
        }

        return 0;
    }
    /**
     * A second call does nothing, because the first one nulls the capturer.
     */
    @Override
    public void destroy()
    {
        if (m_capturer != null)
        {
            mLog.logI(Tag, "Destroying m_capturer");

            m_capturer.destroy();
            m_capturer = null;
        }
    }

    public boolean hasVideoCamera(VideoCamera videoCamera) throws VideoCaptureException
    {
        if (m_capturer != null)
        {
            return m_capturer.hasVideoCamera(videoCamera);
        }

        return false;
    }
    /**
     * With no capturer the completion handler is never invoked, so callers must not wait on it
     * after destroy.
     */
    public void useVideoCamera(VideoCamera videoCamera, VideoCaptureCompletionHandler completionHandler)
    {
        if (m_capturer != null)
        {
            m_capturer.useVideoCamera(videoCamera, completionHandler);
        }
    }

    /**
     * Each profile holds the frame rate, the capture size, the delivered size, and whether the
     * output is rotated and scaled. VantageCapturer passes these fields to native code in this
     * order.
     */
    public enum Params
    {
        p1080_30(30, 1920, 1080),
        p1080_15(15, 1920, 1080),

        p720_30 (30, 1280, 720),
        p720_15 (15, 1280, 720),

        /**
         * Captures 1280x960 and delivers 960x540, unlike p540_30_native, which captures and
         * delivers 960x540.
         */
        p540_30(30, 1280, 960, 960, 540),
        p540_30_native(30, 960, 540),
        p540_15(15, 1280, 960, 960, 540),

        p480_30 (30, 848 , 480),
        p480_15 (15, 848 , 480),

        p360_30 (30, 640 , 360),
        p360_15 (15, 640 , 360),

        p352_30 (30, 640 , 360, 624 , 352),
        p352_15 (15, 640 , 360, 624 , 352),

        p272_30 (30, 640 , 480, 480 , 270),
        p272_15 (15, 640 , 480, 480 , 270),

        p240_30 (30, 320 , 240),
        p240_15 (15, 320 , 240),

        p180_30 (30, 320 , 240, 320 , 180),
        p180_15 (15, 320 , 240, 320 , 180),


        /**
         * The LandscapePortrait profiles set outputRotate. The 1080p and 720p ones keep the input
         * size, so they leave outputScale false.
         */
        LandscapePortrait_p1080_30(30, 1920 , 1080, 1920 , 1080, true, false),
        LandscapePortrait_p1080_15(15, 1920 , 1080, 1920 , 1080, true, false),

        LandscapePortrait_p720_30 (30, 1280, 720, 1280, 720, true, false),
        LandscapePortrait_p720_15 (15, 1280, 720, 1280, 720, true, false),

        LandscapePortrait_p540_30 (30, 1280 , 720, 960 , 540, true, true),
        LandscapePortrait_p540_15 (15, 1280, 720, 960 , 540, true, true),

        LandscapePortrait_p272_30 (30, 640 , 480, 480 , 270, true, true),
        LandscapePortrait_p272_15 (15, 640 , 480, 480 , 270, true, true);

        public final int framesPerSecond;
        public final int inputWidth;
        public final int inputHeight;
        public final int outputWidth;
        public final int outputHeight;
        public final boolean outputRotate;
        public final boolean outputScale;

        Params(int fps, int iw, int ih, int ow, int oh, boolean or, boolean os)
        {
            framesPerSecond = fps;

            inputWidth = iw;
            inputHeight = ih;

            outputWidth = ow;
            outputHeight = oh;

            outputRotate = or;
            outputScale = os;
        }

        /**
         * Output size equals input size, with no rotate or scale. For example, p720_30 captures
         * and delivers 1280x720.
         */
        Params(int fps, int iw, int ih)
        {
            this(fps, iw, ih, iw, ih);
        }

        /**
         * Sets a separate output size and leaves rotate and scale off.
         */
        Params(int fps, int iw, int ih, int ow, int oh)
        {
            this(fps, iw, ih, ow, oh, false, false);
        }
    }
}
