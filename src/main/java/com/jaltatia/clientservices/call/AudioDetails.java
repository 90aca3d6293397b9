package com.jaltatia.clientservices.call;

/**
 * The fields are package-private and have no setters, so only code in this package fills them in.
 * Callers outside the package can only read them through the getters.
 */
public class AudioDetails {
	String				mCodec;
	int					mPacketizationMillis;
	int					mRFC2833PayloadType;

	String				mLocalIPAddress;
	String				mRemoteIPAddress;
	int					mLocalPort;
	int					mRemotePort;
	
	/**
	 * Starts at NONE, so getEncryptionType() does not return null unless code in this package
	 * assigns null.
	 */
	MediaEncryptionType	mEncryption				= MediaEncryptionType.NONE;
	/**
	 * Explicitly false, which is also the Java default for a boolean field. Every other flag
	 * relies on that default.
	 */
	boolean				mMediaTunneled			= false;
	boolean				mMediaProxied;
	boolean				mRTCPEncrypted;
	/**
	 * The counters and rates below are plain ints, and an unset one reads as 0. A value of 0 does
	 * not tell "nothing measured" apart from "measured zero".
	 */
	int					mRoundTripTimeMillis;
	
	int					mPacketsTransmitted;
	int					mPacketsReceived;
	int					mBytesTransmitted;
	int					mBytesReceived;
	int					mFractionLostLocal;
	int					mFractionLostRemote;
	int					mAverageJitterLocalMillis;
	int					mAverageJitterRemoteMillis;
	
	int					mCurrentBufferSize;
	int					mPreferredBufferSize;
	int					mCurrentPacketLossRate;
	int					mCurrentDiscardRate;
	int					mCurrentExpandRate;
	int					mCurrentPreemptiveRate;
	int					mCurrentAccelerateRate;

	/**
	 * Package-private, so instances come only from this package, which then fills the fields
	 * directly.
	 */
	AudioDetails() {
		return;
	}

	
	/**
	 * Returns a string identifying the codec.
	 * 
	 * @return the codec string (example: "pcmu")
	 */
	public String getCodec()                	{ return mCodec;						}
	/**
	 * Returns the packetization in milliseconds.
	 * 
	 * @return packetization in milliseconds. 
	 */
	public int getPacketizationMillis()    		{ return mPacketizationMillis;			}
	/**
	 * Returns the RFC2833 payload type used for DTMF. 
	 * 
	 * @return RFC2833 payload type
	 */
	public int getRFC2833PayloadType()      	{ return mRFC2833PayloadType;			}
	/**
	 * Returns the local IP address. 
	 * 
	 * @return String local IP address
	 */
	public String getLocalIPAddress()       	{ return mLocalIPAddress;				}
	/**
	 * Returns the remote IP address. 
	 * 
	 * @return String remote IP address
	 */
	public String getRemoteIPAddress()      	{ return mRemoteIPAddress;				}
	/**
	 * Returns the local port. 
	 * 
	 * @return local port
	 */
	public int getLocalPort()               	{ return mLocalPort;					}
	/**
	 * Returns the remote port. 
	 * 
	 * @return remote port
	 */
	public int getRemotePort()              	{ return mRemotePort;					}
	/**
	 * Operation to get the encryption type for the remote audio.
	 * 
	 * @return The encryption type, or MediaEncryptionType.NONE if the media is not encrypted.
	 */
	public MediaEncryptionType getEncryptionType()  { return mEncryption;					}
	/**
	 * Returns whether or not the media is tunneled.
	 * 
	 * @return Whether or not the media is tunneled.
	 */
	public boolean isMediaTunneled()        	{ return mMediaTunneled;				}
	/**
	 * Returns whether or not the media is proxied.
	 * 
	 * @return Whether or not the media is proxied.
	 */
	public boolean isMediaProxied()         	{ return mMediaProxied;					}
	/**
	 * Returns whether or not the RTCP is encrypted.
	 * 
	 * @return true if the RTCP is encrypted.
	 */
	public boolean isRTCPEncrypted()            { return mRTCPEncrypted;				}
	/**
	 * Returns the network round trip time in milliseconds. 
	 * 
	 * @return network round trip time
	 */
	public int getRoundTripTimeMillis()       	{ return mRoundTripTimeMillis;			}
	/**
	 * Returns the number of audio packets transmitted. 
	 * 
	 * @return number of audio packets transmitted
	 */
	public int getPacketsTransmitted()  	  	{ return mPacketsTransmitted;			}
	/**
	 * Returns the number of audio packets received. 
	 * 
	 * @return number of audio packets received
	 */
	public int getPacketsReceived()       		{ return mPacketsReceived;				}
	/**
	 * Returns the number of audio bytes transmitted. 
	 * 
	 * @return number of audio bytes transmitted
	 */
	public int getBytesTransmitted()  		  	{ return mBytesTransmitted;				}
	/**
	 * Returns the number of audio bytes received. 
	 * 
	 * @return number of audio bytes received
	 */
	public int getBytesReceived()          		{ return mBytesReceived;				}
	/**
	 * Returns the percentage of local audio packets that were lost. 
	 * 
	 * @return percent of local packet loss
	 */
	public int getFractionLostLocal()      		{ return mFractionLostLocal;			}
	/**
	 * Returns the percentage of remote audio packets that were lost. 
	 * 
	 * @return percent of remote packet loss
	 */
	public int getFractionLostRemote()     		{ return mFractionLostRemote;			}
	/**
	 * Returns the average jitter, in milliseconds, of audio packets received by the client. 
	 * 
	 * @return average jitter, in milliseconds, at the client
	 */
	public int getAverageJitterLocalMillis()    { return mAverageJitterLocalMillis;		}
	/**
	 * Returns the average jitter, in milliseconds, of audio packets received by the remote. 
	 * 
	 * @return average jitter, in milliseconds, at the remote
	 */
	public int getAverageJitterRemoteMillis()   { return mAverageJitterRemoteMillis;	}
	
	/**
	 * Returns the buffer size currently being used for the audio, in milliseconds.
	 * 
	 * @return current buffer size in milliseconds
	 */
	public int getCurrentBufferSize()  		  	{ return mCurrentBufferSize;			}
	/**
	 * Returns the preferred buffer size for the audio, in milliseconds.  The preferred buffer size is based on 
	 * the current audio path delay.
	 * 
	 * @return preferred buffer size in milliseconds
	 */
	public int getPreferredBufferSize()  		{ return mPreferredBufferSize;			}
	/**
	 * Returns the current loss rate (packets lost/second) during the last interval that audio data was received.
	 * 
	 * @return current loss rate
	 */
	public int getCurrentPacketLossRate()  		{ return mCurrentPacketLossRate;		}
	/**
	 * Returns the current discard rate (jitter discards/second) during the last interval that audio data was received.
	 * 
	 * @return current jitter discard rate
	 */
	public int getCurrentDiscardRate()  		{ return mCurrentDiscardRate;			}
	/**
	 * Returns the current rate (samples/second) to expand audio data during the last interval that audio data was 
	 * received. 
	 * 
	 * @return current audio expand rate
	 */
	public int getCurrentExpandRate()  			{ return mCurrentExpandRate;			}
	/**
	 * Returns the current rate (samples/second) to time compress audio data during the last interval that audio data
	 * was received. 
	 * 
	 * @return current audio time compression rate
	 */
	public int getCurrentPreemptiveRate()  		{ return mCurrentPreemptiveRate;		}
	/**
	 * Returns the amount of discarded audio data (samples/second) that has been concealed during the last interval that
	 * audio data was received. 
	 * 
	 * @return amount of discarded audio that was concealed
	 */
	public int getCurrentAccelerateRate()  		{ return mCurrentAccelerateRate;		}


	
	/**
	 * Logs only addresses, encryption, tunneling, proxying, codec, round-trip time, packet counts,
	 * loss and jitter. Byte counts, RTCP encryption, the DTMF payload type, buffer sizes and the
	 * rate fields are left out. A null address or codec appears as the text "null".
	 */
	@Override
	public String toString()
	{
		// 256 is only an initial capacity; the builder grows if the text is longer.
		StringBuilder sb = new StringBuilder(256);
		
		sb.append(getClass().getSimpleName());
		sb.append("[");
		sb.append("localAddress="); 
		sb.append(mLocalIPAddress); 
		sb.append(":"); 
		sb.append(mLocalPort); 
		sb.append(", remoteAddress="); 
		sb.append(mRemoteIPAddress);
		sb.append(":"); 
		sb.append(mRemotePort);
		sb.append(", encryption=");
		sb.append(mEncryption);
		sb.append(", mediaTunneled=");
		sb.append(mMediaTunneled);
		sb.append(", mediaProxied=");
		sb.append(mMediaProxied);
		sb.append(", codec=");
		sb.append(mCodec);
		// Codec and packetization print together, for example "pcmu/20ms".
		sb.append("/");
		sb.append(mPacketizationMillis);
		sb.append("ms");
		sb.append(", rtt="); 
		sb.append(mRoundTripTimeMillis);
		sb.append("ms"); 
		sb.append(", packetsReceived="); 
		sb.append(mPacketsReceived);
		sb.append(", packetsTransmitted="); 
		sb.append(mPacketsTransmitted);
		sb.append(", localFractionLost=");
		sb.append(mFractionLostLocal); 
		sb.append(", remoteFractionLost=");
		sb.append(mFractionLostRemote);
		sb.append(", avgLocalJitter="); 
		sb.append(mAverageJitterLocalMillis);
		sb.append("ms");
		sb.append(", avgRemoteJitter="); 
		sb.append(mAverageJitterRemoteMillis);
		sb.append("ms");
		
		sb.append("]");
		
		return sb.toString();
	}
}
