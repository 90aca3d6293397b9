/*
 * Implements User as a thin Java layer over native code. Start, stop, the per-service status
 * queries and the signaling server lookup are native methods, while the Java side keeps listener
 * sets and service references. Events arrive through the private event methods, and each one fans
 * out to one of three listener sets, passing this object as the source. The listener sets are
 * copy-on-write, so listeners can be added or removed from any thread while a notification loop
 * runs. The signaling server group is the only field guarded by the lock: it is fetched lazily
 * from native code or replaced when a new group is received.
 */
package com.jaltatia.clientservices.user;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.jaltatia.clientservices.agent.AgentService;
import com.jaltatia.clientservices.call.CallService;
import com.jaltatia.clientservices.call.feature.CallFeatureService;
import com.jaltatia.clientservices.calllog.CallLogService;
import com.jaltatia.clientservices.collaboration.CollaborationService;
import com.jaltatia.clientservices.common.MessageBodyPart;
import com.jaltatia.clientservices.common.SignalingServer;
import com.jaltatia.clientservices.common.SignalingServerGroup;
import com.jaltatia.clientservices.contact.ContactService;
import com.jaltatia.clientservices.messaging.MessagingService;
import com.jaltatia.clientservices.presence.PresenceService;
import com.jaltatia.clientservices.sharedcontrol.SharedControlService;
import com.jaltatia.clientservices.spaces.SpacesService;
import com.jaltatia.clientservices.unifiedportal.UnifiedPortalService;
import com.jaltatia.clientservices.voicemessaging.VoiceMessagingService;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Package-private, so instances are created only inside this package, through the constructor that
 * takes a Context.
 */
class UserImpl implements User
{
	@Override
	public native void start();
	@Override
	public native void stop();
	
	/**
	 * Private monitor used only around mSignalingServerGroup, so the lazy read in
	 * getSignalingServerGroup and the write in onSignalingServerGroupReceived never interleave.
	 */
	private final Object lock = new Object();
	private final TelephonyManager mTelephonyManager;
	/**
	 * Copy-on-write sets: each notification loop walks a snapshot, so a listener that removes
	 * itself or adds another during a callback does not disturb the loop. Adding the same listener
	 * twice keeps one entry, so that listener is called once per event.
	 */
	private final CopyOnWriteArraySet<UserRegistrationListener> mRegistrationListeners = 
		new CopyOnWriteArraySet<UserRegistrationListener>();
	private final CopyOnWriteArraySet<UserAdminEventListener> mUserAdminEventListeners = 
		new CopyOnWriteArraySet<UserAdminEventListener>();
	private final CopyOnWriteArraySet<ResourceDiscoveryListener> mResourceDiscoveryListeners =
		new CopyOnWriteArraySet<ResourceDiscoveryListener>();

	private String mUserId;
	private SignalingServerGroup mSignalingServerGroup;

	private CallService mCallService;
	private CallFeatureService mCallFeatureService;
	private VoiceMessagingService mVoiceMessagingService;
	private PresenceService mPresenceService;
	private SharedControlService mSharedControlService;
	private ContactService mContactService;
	private SpacesService mSpacesService;
	private CollaborationService mCollaborationService;
	private CallLogService mCallLogService;
	private MessagingService mMessagingService;
	private UnifiedPortalService mUnifiedPortalService;
	private AgentService mAgentService;
	
	private long mNativeStorage = 0;
	
	/**
	 * Looks up the system TelephonyManager once, at construction. The two private cellular helpers
	 * use this cached instance rather than looking it up again.
	 */
	UserImpl(Context context)
	{
		mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	@Override
	public void addRegistrationListener(UserRegistrationListener listener)
	{
		mRegistrationListeners.add(listener);
	}
	
	@Override
	public void removeRegistrationListener(UserRegistrationListener listener)
	{
		mRegistrationListeners.remove(listener);
	}

	@Override
	public void addAdminEventListener(UserAdminEventListener listener)
	{
		mUserAdminEventListeners.add(listener);
	}
	
	@Override
	public void removeAdminEventListener(UserAdminEventListener listener)
	{
		mUserAdminEventListeners.remove(listener);
	}
	
	@Override
	public void addResourceDiscoveryListener(ResourceDiscoveryListener listener)
	{
		mResourceDiscoveryListeners.add(listener);
	}
	
	@Override
	public void removeResourceDiscoveryListener(ResourceDiscoveryListener listener)
	{
		mResourceDiscoveryListeners.remove(listener);
	}
	
	/**
	 * Service getters return the stored references directly and do not create, start or query
	 * anything. Whether a service is enabled comes from the matching native status method.
	 */
	@Override
	public CallService getCallService()
	{
		return mCallService;
	}
	
	@Override
	public CallFeatureService getCallFeatureService()
	{
		return mCallFeatureService;
	}
	
	@Override
	public VoiceMessagingService getVoiceMessagingService()
	{
		return mVoiceMessagingService;
	}
	
	@Override
	public PresenceService getPresenceService()
	{
		return mPresenceService;
	}
	
	@Override
	public SharedControlService getSharedControlService()
	{
		return mSharedControlService;
	}
	
	@Override
	public ContactService getContactService()
	{
		return mContactService;
	}
	
	@Override
	public SpacesService getSpaceService()
	{
		return mSpacesService;
	}

	@Override
	public CollaborationService getCollaborationService()
	{
		return mCollaborationService;
	}
	
	@Override
	public CallLogService getCallLogService()
	{
		return mCallLogService;
	}
	
	@Override
	public MessagingService getMessagingService()
	{
		return mMessagingService;
	}

	@Override
	public UnifiedPortalService getUnifiedPortalService()
	{
		return mUnifiedPortalService;
	}

	@Override
	public AgentService getAgentService() {
		return mAgentService;
	}
	
	@Override
	public String getUserId()
	{
		return mUserId;
	}
	
	@Override
	public SignalingServerGroup getSignalingServerGroup()
	{
		synchronized (lock)
		{
			// The first call asks native code and caches the answer, and later calls reuse it. If
			// native code returns null, nothing is cached and the next call asks again.
			if (mSignalingServerGroup == null)
			{
				mSignalingServerGroup = nativeGetSignalingServerGroup();
			}
			
			return mSignalingServerGroup;
		}
	}
	
	/**
	 * True for every SIM state except SIM_STATE_ABSENT, so an unknown, locked or not-ready SIM
	 * still counts as cellular capable.
	 */
	private boolean isDeviceCellularCapable()
	{
		return mTelephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
	}
	
	private String getDeviceCellularNumber()
	{
		// Returned unchanged. Android can give null or an empty string when the number is not
		// stored on the SIM, so callers must handle both.
		return mTelephonyManager.getLine1Number();
	}
	
	private void onRebootRequested()
	{
		// Each listener in the snapshot is called in turn on the calling thread. An exception
		// thrown by one listener ends the loop, so later listeners miss the event; the same holds
		// for every notification loop below.
		for(UserAdminEventListener listener: mUserAdminEventListeners)
		{
			listener.onRebootRequested(this);
		}
	}
	
	private void onConfigurationReloadRequested(UserAdminChangeType changeType)
	{
		for (UserAdminEventListener listener : mUserAdminEventListeners)
		{
			listener.onConfigurationReloadRequested(this, changeType);
		}
	}
	
	private void onSignalingServerGroupReceived(SignalingServerGroup sigServerGroup)
	{
		synchronized (lock)
		{
			// The new group replaces any cached one before listeners run. A listener calling
			// getSignalingServerGroup therefore sees the new group without a native query.
			// Notification happens after the lock is released, so a slow listener does not block
			// other callers.
			mSignalingServerGroup = sigServerGroup;
		}
		
		for(UserAdminEventListener listener: mUserAdminEventListeners)
		{
			listener.onSignalingServerGroupReceived(this, sigServerGroup);
		}
	}
	
	private void onResourceDiscovered(ResourceDiscoveryItemType resourceType, String resourceUri)
	{
		for (ResourceDiscoveryListener listener: mResourceDiscoveryListeners)
		{
			listener.onResourceDiscovered(this, resourceType, resourceUri);
		}
	}
	
	private void onRegistrationInProgress(SignalingServer sigServer)
	{
		for(UserRegistrationListener listener: mRegistrationListeners)
		{
			listener.onUserRegistrationInProgress(this, sigServer);
		}
	}
	
	private void onRegistrationSuccessful(SignalingServer sigServer)
	{
		for(UserRegistrationListener listener: mRegistrationListeners)
		{
			listener.onUserRegistrationSuccessful(this, sigServer);
		}
	}
	
	private void onRegistrationFailed(SignalingServer sigServer, RegistrationError error, int sipStatusCode,
			String sipReasonPhrase, int sipReasonCode, String sipReasonText, int protocolStatusCode)
	{
		// One RegistrationException is built per failure, and the same instance goes to every
		// listener. Its message is "Registration failed: " followed by error.toString(), and the
		// SIP and protocol codes are passed through unchanged.
		RegistrationException userRegistrationException = new RegistrationException(
				"Registration failed: " + error.toString(), error, sipStatusCode, sipReasonPhrase,
						sipReasonCode, sipReasonText, protocolStatusCode);

		for(UserRegistrationListener listener: mRegistrationListeners)
		{
			listener.onUserRegistrationFailed(this, sigServer, userRegistrationException);
		}
	}
	
	/**
	 * Aggregate events carry no server, unlike the per-server callbacks above.
	 */
	private void onAllRegistrationsSuccessful()
	{				
		for(UserRegistrationListener listener: mRegistrationListeners)
		{
			listener.onUserAllRegistrationsSuccessful(this);
		}
	}
	
	private void onAllRegistrationsFailed(boolean retryScheduled)
	{
		for(UserRegistrationListener listener: mRegistrationListeners)
		{
			// retryScheduled is passed through unchanged; this class schedules no retry itself.
			listener.onUserAllRegistrationsFailed(this, retryScheduled);
		}
	}
	
	private void onUnregistrationInProgress(SignalingServer sigServer)
	{
		for(UserRegistrationListener listener: mRegistrationListeners)
		{
			listener.onUserUnregistrationInProgress(this, sigServer);
		}
	}
	
	private void onUnregistrationSuccessful(SignalingServer sigServer)
	{
		for(UserRegistrationListener listener: mRegistrationListeners)
		{
			listener.onUserUnregistrationSuccessful(this, sigServer);
		}
	}
	
	private void onUnregistrationFailed(SignalingServer sigServer, RegistrationError error, int sipStatusCode,
			String sipReasonPhrase, int sipReasonCode, String sipReasonText, int protocolStatusCode)
	{
		// Built the same way as the registration-failure exception and shared by all listeners;
		// only the message prefix differs.
		RegistrationException userUnregistrationException = new RegistrationException(
				"Unregistration failed: " + error.toString(), error, sipStatusCode, sipReasonPhrase,
						sipReasonCode, sipReasonText, protocolStatusCode);		
		
		for(UserRegistrationListener listener: mRegistrationListeners)
		{
			listener.onUserUnregistrationFailed(this, sigServer, userUnregistrationException);
		}
	}
	
	private void onUnregistrationComplete()
	{
		for(UserRegistrationListener listener: mRegistrationListeners)
		{
			listener.onUserUnregistrationComplete(this);
		}
	}

	private void onRegistrationResponsePayloadReceived(MessageBodyPart[] bodyParts, SignalingServer server)
	{
		for(UserRegistrationListener listener: mRegistrationListeners)
		{
			// The check gives the same result for every listener, so a null or zero-length array
			// means no listener is called. Otherwise each listener gets a new fixed-size list view
			// backed by the same array, so an element replaced through one list shows in the
			// others.
			if (bodyParts != null && bodyParts.length > 0)
			{
				listener.onRegistrationResponsePayloadReceived(this, Arrays.asList(bodyParts), server);
			}
		}
	}
	
	/**
	 * In this class it is called only from getSignalingServerGroup, while holding the lock.
	 */
	private native SignalingServerGroup nativeGetSignalingServerGroup();

	/**
	 * Each status query is answered by native code on every call, with nothing cached on the Java
	 * side. A returned ServiceStatus reports enabled only when its reason is NONE, and two
	 * statuses are equal when their reasons match.
	 */
	@Override
	public native ServiceStatus getCallFeatureServiceStatus();
	@Override
	public native ServiceStatus getCallLogServiceStatus();
	@Override
	public native ServiceStatus getCallServiceStatus();
	@Override
	public native ServiceStatus getCollaborationServiceStatus();
	@Override
	public native ServiceStatus getContactServiceStatus();
	@Override
	public native ServiceStatus getMessagingServiceStatus();
	@Override
	public native ServiceStatus getPresenceServiceStatus();
	@Override
	public native ServiceStatus getSharedControlServiceStatus();
	@Override
	public native ServiceStatus getSpaceServiceStatus();
	@Override
	public native ServiceStatus getVoiceMessagingServiceStatus();
	@Override
	public native ServiceStatus getUnifiedPortalServiceStatus();
	@Override
	public native ServiceStatus getAgentServiceStatus();
	
	private native void dispose();
}
