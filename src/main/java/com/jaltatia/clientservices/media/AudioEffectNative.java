/*
 * Manages three Android audio effects (automatic gain control, noise suppression and echo
 * cancellation) attached to one audio session id. A caller sets the session id first; each start
 * method checks device capability and the session, creates its effect for that session when none
 * exists, enables it, and tears it down if enabling fails. Changing the session id, calling stop
 * or calling shutdown disables and releases all three effects. The effect fields are shared state,
 * and every start and stop method is synchronized on the instance.
 */
package com.jaltatia.clientservices.media;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

class AudioEffectNative {
    private final static Logger mLog = Logger.getInstance(AudioEffectNative.class) ;

    /**
     * A value of -1 means no session, and every start method returns false without creating an
     * effect while it holds.
     */
    private int mSessionId = -1 ;
    private AcousticEchoCanceler mEchoCanceller = null ;
    private AutomaticGainControl mAutomaticGainControl = null ;
    private NoiseSuppressor mNoiseSuppressor = null ;

    AudioEffectNative( ) {
        mLog.logD( "AudioEffectNative", "startup" ) ;
    }

    public void shutdown( ) {
        mLog.logD( "shutdown", "");
        // The id is reset before the effects are stopped, so later start calls return false until
        // a new session id is set.
        mSessionId = -1 ;
        stop( ) ;
    }

    public void setAudioSessionId( int sessionId ) {
        mLog.logD( "setAudioSessionId", ": {0}", sessionId );
        // Setting the same id again keeps the running effects. A new id releases them because they
        // are bound to the old session, and nothing is restarted here, so the caller must call the
        // start methods again.
        if ( mSessionId != sessionId ) {
            mSessionId = sessionId ;
            stop( ) ;
        }
    }

    /**
     * Each stop method skips an effect that was never created, so this works even when nothing was
     * started.
     */
    public void stop( ) {
        mLog.logD( "stop", "");
        stopAutomaticGainControl( ) ;
        stopNoiseSuppression( ) ;
        stopEchoCancellation( ) ;
    }

    /**
     * All three capability checks depend on this platform-level check, since these effect classes
     * exist only from Jelly Bean onward.
     */
    public boolean deviceSupportsAudioEffects( ) {
        return JaltatiaAudioUtils.runningOnJellyBeanOrHigher() ;
    }

    public boolean hasAutomaticGainControl( ) {
        boolean value = deviceSupportsAudioEffects() && JaltatiaAudioEffects.canUseAutomaticGainControl();
        mLog.logI("hasAutomaticGainControl", "= {0}", value );
        return value ;
    }

    
    /**
     * Returns true only when the effect ends up enabled. For example, with session 5, no existing
     * object and capability reported, the effect is created for session 5; a null result or an
     * exception leads to false. A second call while running reuses the existing object and enables
     * it again.
     */
    public synchronized boolean startAutomaticGainControl( ) {
        boolean allowed = hasAutomaticGainControl();
        if ( allowed && mSessionId != -1 ) {
            if ( mAutomaticGainControl == null ) {
                try {
                    mLog.logD( "startAutomaticGainControl", "creating native object" );
                    // A thrown exception is caught below, and a null result falls through to the
                    // "hardware unavailable" branch, so both give false.
                    mAutomaticGainControl = AutomaticGainControl.create( mSessionId ) ;
                } catch ( Exception e ) {
                    mLog.logE( "startAutomaticGainControl", "creating native object exception {0}", e );
                    mAutomaticGainControl = null ;
                }
            }
            if ( mAutomaticGainControl != null ) {
                mLog.logI( "startAutomaticGainControl", "" ) ;
                int status = mAutomaticGainControl.setEnabled(true);
                if ( status == AudioEffect.SUCCESS ) {
                    allowed = true ;
                } else {
                    mLog.logE( "startAutomaticGainControl", "hardware failure code: {0}", status ) ;
                    allowed = false ;
                }
            } else {
                mLog.logE( "startAutomaticGainControl", "hardware unavailable" ) ;
                allowed = false ;
            }
            // Dropping the failed object means the next start call creates a new one instead of
            // retrying the same instance.
            if ( ! allowed ) {
                stopAutomaticGainControl( ) ;
            }
        } else {
            allowed = false ;
        }
        return allowed ;
    }

        /**
         * Returns true only if disabling succeeded and the effect was released. It returns false
         * when no effect exists or when disabling reports a failure code.
         */
        public synchronized boolean stopAutomaticGainControl( ) {
        boolean stopped = false ;
        if ( mAutomaticGainControl != null ) {
            mLog.logI( "stopAutomaticGainControl", "" ) ;
            int status = mAutomaticGainControl.setEnabled( false );
            if ( status == AudioEffect.SUCCESS ) {
                mAutomaticGainControl.release( );
                stopped = true ;
            } else {
                mLog.logE( "stopAutomaticGainControl", "hardware failure code: {0}", status ) ;
            }
            // The reference is cleared even when disabling failed, so a later start always creates
            // a new effect.
            mAutomaticGainControl = null ;
        }
        return stopped;
    }


    public boolean hasEchoCancellation( ) {
        boolean value =  deviceSupportsAudioEffects() && JaltatiaAudioEffects.canUseAcousticEchoCanceler();
        mLog.logI("hasEchoCancellation", "= {0}", value );
        return value ;
    }

    /**
     * Uses the same create, enable and roll-back sequence as the gain control start, applied to
     * the echo canceller.
     */
    public synchronized boolean startEchoCancellation( ) {
        boolean allowed = hasEchoCancellation();
        if ( allowed && mSessionId != -1 ) {
            if ( mEchoCanceller == null ) {
                try {
                    mLog.logD( "startEchoCancellation", "creating native object" );
                    mEchoCanceller = AcousticEchoCanceler.create( mSessionId ) ;
                } catch ( Exception e ) {
                    mLog.logE( "startEchoCancellation", "creating native object exception {0}", e );
                    mEchoCanceller = null ;
                }
            }
            if ( mEchoCanceller != null ) {
                mLog.logI( "startEchoCancellation", "" ) ;
                int status = mEchoCanceller.setEnabled(true);
                if ( status == AudioEffect.SUCCESS ) {
                    allowed = true ;
                } else {
                    mLog.logE( "startEchoCancellation", "hardware failure code: {0}", status ) ;
                    allowed = false ;
                }
            } else {
                mLog.logE( "startEchoCancellation", "hardware unavailable" ) ;
                allowed = false ;
            }
            if ( ! allowed ) {
                stopEchoCancellation( ) ;
            }
        } else {
            allowed = false ;
        }
        return allowed ;
    }

    /**
     * Mirrors the gain control stop: release happens only after a successful disable, and the
     * field is always cleared.
     */
    public synchronized boolean stopEchoCancellation( ) {
        boolean stopped = false ;
        if ( mEchoCanceller != null ) {
            mLog.logI( "stopEchoCancellation", "" ) ;
            int status = mEchoCanceller.setEnabled( false );
            if ( status == AudioEffect.SUCCESS ) {
                mEchoCanceller.release( );
                stopped = true ;
            } else {
                mLog.logE( "stopEchoCancellation", "hardware failure code: {0}", status ) ;
            }
            mEchoCanceller = null ;
        }
        return stopped;
    }

    public boolean hasNoiseSuppression( ) {
        boolean value = deviceSupportsAudioEffects() && JaltatiaAudioEffects.canUseNoiseSuppressor();
        mLog.logI("hasNoiseSuppression", "= {0}", value );
        return value ;
    }

    /**
     * Uses the same create, enable and roll-back sequence as the other start methods, applied to
     * the noise suppressor; it returns false when there is no session.
     */
    public synchronized boolean startNoiseSuppression( ) {
        boolean allowed = hasNoiseSuppression();
        if ( allowed && mSessionId != -1 ) {
            if ( mNoiseSuppressor == null ) {
                try {
                    mLog.logD( "startNoiseSuppression", "creating native object" );
                    mNoiseSuppressor = NoiseSuppressor.create( mSessionId ) ;
                } catch ( Exception e ) {
                    mLog.logE( "startNoiseSuppression", "creating native object exception {0}", e );
                    mNoiseSuppressor = null ;
                }
            }
            if ( mNoiseSuppressor != null ) {
                mLog.logI( "startNoiseSuppression", "" ) ;
                int status = mNoiseSuppressor.setEnabled(true);
                if ( status == AudioEffect.SUCCESS ) {
                    allowed = true ;
                } else {
                    mLog.logE( "startNoiseSuppression", "hardware failure code: {0}", status ) ;
                    allowed = false ;
                }
            } else {
                mLog.logE( "startNoiseSuppression", "hardware unavailable" ) ;
                allowed = false ;
            }
            if ( ! allowed ) {
                stopNoiseSuppression( ) ;
            }
        } else {
            allowed = false ;
        }
        return allowed ;
    }

    /**
     * Release follows only a successful disable, and the field is cleared either way, so a later
     * start builds a new suppressor.
     */
    public synchronized boolean stopNoiseSuppression( ) {
        boolean stopped = false ;
        if ( mNoiseSuppressor != null ) {
            mLog.logI( "stopNoiseSuppression", "" ) ;
            int status = mNoiseSuppressor.setEnabled( false );
            if ( status == AudioEffect.SUCCESS ) {
                mNoiseSuppressor.release( );
                stopped = true ;
            } else {
                mLog.logE( "stopNoiseSuppression", "hardware failure code: {0}", status ) ;
            }
            mNoiseSuppressor = null ;
        }
        return stopped;
    }
}
