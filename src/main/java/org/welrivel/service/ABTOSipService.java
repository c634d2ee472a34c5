/*
 * Runs one native SIP stack wrapper (SipService, held statically in pjService) inside an Android
 * service and exposes it through two binder interfaces: ISipService for calls, accounts, media and
 * video, and ISipConfiguration for reading and writing preferences. Most binder calls that touch
 * the stack wrap their work in a SipRunnable and post it to one HandlerThread-backed executor, so
 * native calls run one at a time on a single thread. ReturnRunnable lets a binder thread block on
 * a semaphore until that thread hands back a value. onStartCommand and onBind load the stack and
 * register receivers; startSipStack starts it and registers the active accounts from the content
 * provider; stopSipStack and the destroy runnables tear it down and release the wake and Wi‑Fi
 * locks. Events go back to clients as Messages sent to every registered Messenger.
 */
package org.welrivel.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.welrivel.api.AbtoPhoneMediaQuality;
import org.welrivel.api.ISipConfiguration;
import org.welrivel.api.ISipService;
import org.welrivel.api.MediaState;
import org.welrivel.api.SipCallSession;
import org.welrivel.api.SipManager;
import org.welrivel.api.SipMessage;
import org.welrivel.api.SipProfile;
import org.welrivel.api.SipProfileState;
import org.welrivel.api.SipUri;
import org.welrivel.db.DBProvider;
import org.welrivel.jni.pjmedia_rect_size;
import org.welrivel.jni.pjmedia_type;
import org.welrivel.jni.pjsua;
import org.welrivel.jni.pjsuaConstants;
import org.welrivel.jni.pjsua_acc_info;
import org.welrivel.jni.pjsua_call_info;
import org.welrivel.jni.pjsua_call_vid_strm_op;
import org.welrivel.jni.pjsua_stream_stat;
import org.welrivel.sdk.AbtoApplicationInterface;
import org.welrivel.sdk.OnInitializeListener;
import org.welrivel.service.receiver.DynamicReceiver4;
import org.welrivel.service.receiver.DynamicReceiver5;
import org.welrivel.utils.Compatibility;
import org.welrivel.utils.Log;
import org.welrivel.utils.PreferencesProviderWrapper;
import org.welrivel.voip.SipCalls;
import org.welrivel.voip.SipService;
import org.welrivel.voip.UAStateReceiver;

public class ABTOSipService extends Service {

	private static final String THIS_FILE = "SIP SRV";

	private static final int TOAST_MESSAGE = 0;

	private static final String CHANNEL_ID = "ABTO VoIP SDK";

	/**
	 * Because this is false, makeCallWithOptions refuses to place a new call whenever another call
	 * is already in progress.
	 */
	private static final boolean supportMultipleCalls = false;

	/**
	 * Assigned in onCreate. The static video helpers below return without doing anything while it
	 * is null.
	 */
	private static ABTOSipService singleton;
	/**
	 * Created once by createLooper and shared by every SipServiceExecutor. A replacement executor
	 * built after mExecutor is cleared still posts to this same thread, so queued work keeps its
	 * order.
	 */
	private static HandlerThread executorThread;

	/**
	 * Static, so it outlives a single service instance. loadStack creates it on first use and
	 * rebinds it to the current instance with setService. Some binder methods null-check it first;
	 * others dereference it directly inside the executor task.
	 */
	private static SipService pjService;

	/**
	 * Non-null exactly while the receiver is registered. registerBroadcasts tests it to avoid
	 * registering twice, and unregisterBroadcasts nulls it after a successful unregister.
	 */
	private DynamicReceiver4 deviceStateReceiver;
	private BroadcastReceiver serviceReceiver;

	/**
	 * Created lazily by getExecutor. FinalizeDestroyRunnable sets it to null, so the next
	 * getExecutor call builds a fresh handler on the same static thread.
	 */
	private SipServiceExecutor mExecutor;

	/**
	 * Created in createService. Every executed runnable takes its own hold on it before posting
	 * and drops it after running, so the device stays awake while queued SIP work is pending.
	 */
	private SipWakeLock sipWakeLock;

	/**
	 * Registered only when the telephony_management preference is true (the default), and removed
	 * in unregisterBroadcasts by listening with an empty event mask.
	 */
	private ServicePhoneStateReceiver phoneConnectivityReceiver;

	/**
	 * Both locks are created lazily in acquireResources with reference counting turned off, so a
	 * single release drops them however many times acquire ran.
	 */
	private PowerManager.WakeLock wakeLock;
	private WifiManager.WifiLock wifiLock;

	private TelephonyManager telephonyManager;

	/**
	 * One-shot flag set by switchToAutoAnswer. shouldAutoAnswer consumes it on the next incoming
	 * call and clears it.
	 */
	private boolean autoAcceptCurrent = false;

	/**
	 * Components that asked to place outgoing calls. While this list is non-empty,
	 * isConnectivityValid also accepts networks that are valid only for outgoing use.
	 */
	private List<ComponentName> activitiesForOutgoing = new ArrayList<>();
	/**
	 * Components queued by deferUnregisterForOutgoing; treatDeferUnregistersForOutgoing removes
	 * them from activitiesForOutgoing in one batch.
	 */
	private List<ComponentName> deferedUnregisterForOutgoing = new ArrayList<>();

	/**
	 * Recorded by addAllAccounts after it registers accounts. updateRegistrationsState uses it
	 * alone to decide whether to hold or release the locks.
	 */
	private boolean hasSomeActiveAccount = false;

	/**
	 * Makes acquireResources idempotent. It becomes true after the first acquire and false again
	 * only in releaseResources.
	 */
	private boolean holdResources = false;

	public final static String ACTION_SET_MESSENGER = "org.welrivel.action.SET_MESSENGER";
	public final static String EXTRA_MESSENGER = "EXTRA_MESSENGER";
	/**
	 * A boolean extra that defaults to true. true makes onStartCommand return 1 (START_STICKY);
	 * false makes it return 2 (START_NOT_STICKY).
	 */
	public final static String SERVICE_START_STICKY = "SERVICE_START_STICKY";
	/**
	 * A Notification extra. When present, onStartCommand promotes the service to the foreground
	 * with notification id 1.
	 */
	public final static String SERVICE_START_FOREGROUND = "SERVICE_START_FOREGROUND";
	/**
	 * A concurrent set, so binder threads can add or remove messengers while sendMsgToPhone
	 * iterates. The weakly consistent iterator also supports the removal done in cleanMessengers.
	 */
	private Set<Messenger> mMessengers = Collections.newSetFromMap(new ConcurrentHashMap<Messenger, Boolean>());

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * service, so toasts are posted there and not on the executor thread.
	 */
	private Handler serviceHandler = new ServiceHandler(this);

	private SipManager.PresenceStatus presence = SipManager.PresenceStatus.ONLINE;

	/**
	 * Holds the service only weakly, so a queued toast message does not keep a destroyed service
	 * reachable. Once the service has been collected, the message is dropped.
	 */
	private static class ServiceHandler extends Handler {
		WeakReference<ABTOSipService> serviceRef;

		public ServiceHandler(ABTOSipService service) {
			serviceRef = new WeakReference<ABTOSipService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ABTOSipService service = serviceRef.get();
			if (service == null)
				return;
			// notifyUserOfMessage(int) puts a string resource id in arg1. The String overload
			// leaves arg1 at 0 and puts the text in obj, which selects the second branch.
			if (msg.what == TOAST_MESSAGE) {
				if (msg.arg1 != 0) {
					Toast.makeText(service, msg.arg1, Toast.LENGTH_LONG).show();
				} else {
					String txt = (String) msg.obj;
					Toast.makeText(service, txt, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

    public static ABTOSipService getSingleton() {
		return singleton;
	}

	private AccountStatusContentObserver statusObserver = null;

	/**
	 * Prunes dead messengers before adding, so the set does not keep growing with clients that
	 * have gone away.
	 */
	public void addMessenger(Messenger msg) {
		cleanMessengers();
		mMessengers.add(msg);
	}

	public void removeMessenger(Messenger msg) {
		mMessengers.remove(msg);
		cleanMessengers();
	}

	/**
	 * Probes each messenger with a message whose what is -1, so clients can receive these -1
	 * messages. A DeadObjectException means the remote process is gone and removes that entry.
	 * Other RemoteExceptions only log and keep it.
	 */
	private void cleanMessengers() {
		Iterator<Messenger> msgIt = mMessengers.iterator();
		try {
			while (msgIt.hasNext()) {
				try {
					Message msg = Message.obtain();
					msg.what = -1;
					Messenger messenger = msgIt.next();
					messenger.send(msg);
				} catch (DeadObjectException d) {
					msgIt.remove();
				} catch (RemoteException e) {
					Log.w(THIS_FILE, e.getMessage());
				}
			}
		} catch (Exception e) {
			Log.w(THIS_FILE, e.getMessage());
		}
	}

	/**
	 * Returns false only if building or sending the broadcast throws. Delivery to a receiver is
	 * not confirmed.
	 */
	public boolean startCallIntent(Bundle bundle){
		try {
			Intent intent = new Intent("welrivel.intent.VOIP.call");
			intent.setPackage(getApplicationContext().getPackageName());
			// acc_id is read as a long and narrowed to int, while call_id is read as an int.
			// Missing keys become -1 or an empty string.
			intent.putExtra("acc_id", (int)bundle.getLong("acc_id", -1));
			intent.putExtra("call_id", bundle.getInt("call_id", -1));
			intent.putExtra("remote_contact", bundle.getString("remote_contact", ""));
			intent.putExtra("sipPacket", bundle.getString("sipPacket", ""));
			intent.putExtra("hasVideo", bundle.getBoolean("hasVideo", false));
			intent.putExtra("isIncoming", true);
			intent.putExtra("STARTED_BY_SDK_SERVICE", true);
			// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in this package
			// even when the app is in the stopped state. setPackage keeps the broadcast inside the
			// app's own package.
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			sendBroadcast(intent);
			return true;
		}
		catch (Exception e){
			Log.w(THIS_FILE, e.getMessage());
		}
		return false;
	}

	/**
	 * Uses the same action as startCallIntent but has no isIncoming or STARTED_BY_SDK_SERVICE
	 * extras and adds code and status_text, so receivers can tell the two apart by their extras.
	 */
	public boolean endCallIntent(Bundle bundle){
		try {
			Intent intent = new Intent("welrivel.intent.VOIP.call");
			intent.setPackage(getApplicationContext().getPackageName());
			intent.putExtra("acc_id", (int)bundle.getLong("acc_id", -1));
			intent.putExtra("call_id", bundle.getInt("call_id", -1));
			intent.putExtra("remote_contact", bundle.getString("remote_contact", ""));
			intent.putExtra("code", (int)bundle.getLong("code", -1));
			intent.putExtra("status_text", bundle.getString("status_text", ""));
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			sendBroadcast(intent);
			return true;
		}
		catch (Exception e){
			Log.w(THIS_FILE, e.getMessage());
		}
		return false;
	}

	/**
	 * Returns false when no messenger is registered, and also when any send fails. It returns true
	 * only if every registered messenger accepted the message.
	 */
	public boolean sendMsgToPhone(int what, Bundle bundle) {
		Message msg = Message.obtain();
		msg.what = what;
		// The bundle's contents are copied into the template message. The template itself is never
		// sent; it only seeds the per-messenger copies.
		msg.getData().putAll(bundle);
		boolean sent = true;
		try {
		    if(mMessengers != null && mMessengers.size() != 0) {
				for(Messenger messenger : mMessengers) {
					Messenger tempMessenger = messenger;
					// A Message can be sent only once, so each messenger gets its own copy made
					// with Message.obtain(msg).
					Message tempMsg = Message.obtain(msg);
					try {
						tempMessenger.send(tempMsg);
						Log.d(THIS_FILE, "send event type = " + what);
					} catch (RemoteException e) {
						Log.w(getClass().getName(), "Exception sending message", e);
						sent = false;
					}
				}
			} else {
		    	return false;
			}
		} catch (RuntimeException e) {
			Log.w(getClass().getName(), "Exception Message.obtain", e);
			sent = false;
		}
		return sent;
	}

	/**
	 * Same delivery rules as the Bundle overload, but it copies an existing Message (data, arg1,
	 * arg2, obj) and then overrides what. It does not log each successful send.
	 */
	public boolean sendMsgToPhone(int what, Message message) {
		Message msg = Message.obtain();
		msg.copyFrom(message);
		msg.what = what;
		boolean sent = true;
		try {
			if(mMessengers != null && mMessengers.size() != 0) {
				for(Messenger messenger : mMessengers) {
					Messenger tempMessenger = messenger;
					Message tempMsg = Message.obtain(msg);
					try {
						tempMessenger.send(tempMsg);
					} catch (RemoteException e) {
						Log.w(getClass().getName(), "Exception sending message", e);
						sent = false;
					}
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			Log.w(getClass().getName(), "Exception Message.obtain", e);
			sent = false;
		}
		return sent;
	}

	/**
	 * Runs on binder threads. Work that touches the native stack is posted to the single executor,
	 * and methods that must return a value wait for it through ReturnRunnable.getResult.
	 */
	private final ISipService.Stub binder = new ISipService.Stub() {

		@Override
		public void updateCallOptions(final int callId, final Bundle options)
				throws RemoteException {
			// Fire-and-forget: the binder call returns as soon as the task is queued.
			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					pjService.updateCallOptions(callId, options);
				}
			});
		}

		public int getVersion() throws RemoteException {
			return 2000;
		}

		@Override
		public int addAccount(SipProfile profile) throws RemoteException {
			final SipProfile profile_ = profile;
			final ReturnRunnable runnable = new ReturnRunnable() {
				@Override
				protected Object runWithReturn() {
					return pjService.addAccount(profile_);
				}
			};
			// getResult blocks this binder thread until the executor has run addAccount. The cast
			// then unboxes the status that call returned.
			getExecutor().execute(runnable);
			return (Integer) runnable.getResult();
		}

		@Override
		public int getActiveCallIdInProgress() {
			// Read directly on the binder thread without the executor. It returns -1 when no call
			// is in progress.
			SipCallSession callInProgress = pjService.userAgentReceiver.getActiveCallInProgress();
			if(callInProgress!=null) {
				return callInProgress.getCallId();
			}
			return -1;
		}

		@Override
		public void sendEventMessage(int what, Bundle bundle)
				throws RemoteException {
			ABTOSipService.this.sendMsgToPhone(what, bundle);
		}

		@Override
		public SipCallSession[] getCalls() throws RemoteException {
			// enforceCallingOrSelfPermission throws SecurityException when neither the caller nor
			// this process holds USE_SIP. The guarded methods below follow the same pattern.
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			if (pjService != null) {
				return pjService.getCalls();
			}
			// Returns an empty array instead of null while the stack wrapper has not been created.
			return new SipCallSession[0];
		}

		@Override
		public void restartSipStack() {
			ABTOSipService.this.restartSipStack();
		}

		@Override
		public void sipStart() throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			Log.d(THIS_FILE, "Start required from third party app/serv");
			getExecutor().execute(new StartRunnable());
		}

		@Override
		public void sipStop() throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new StopRunnable());
		}

		@Override
		public void forceStopService() throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			Log.d(THIS_FILE, "Try to force service stop");
			// Runs cleanStop on the binder thread. The actual stop happens later, when the
			// executor reaches the queued destroy runnables.
			cleanStop();
		}

		@Override
		public void askThreadedRestart() throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			Log.d(THIS_FILE, "Restart required from third part app/serv");
			getExecutor().execute(new RestartRunnable());
		}

		@Override
		public boolean isCreated() throws RemoteException {
			return pjService != null && pjService.created;
		}

		@Override
		public void addAllAccounts() throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new SipRunnable() {
				@Override
				public void doRun() {
					ABTOSipService.this.addAllAccounts();
				}
			});
		}

		@Override
		public void removeAllAccounts() throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new SipRunnable() {
				@Override
				public void doRun() {
					unregisterAllAccounts(true);
				}
			});
		}

		@Override
		public void removeAccount(final long accountId) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new SipRunnable() {
				@Override
				public void doRun() {
					unregisterAccount(accountId);
				}
			});
		}

		@Override
		public void reAddAllAccounts() throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new SipRunnable() {
				@Override
				public void doRun() {
					ABTOSipService.this.reAddAllAccounts();
				}
			});
		}

		@Override
		public void setAccountRegistration(final long accountId,
				final int renew) throws RemoteException {
			// The network is checked before the permission. With no usable network, a toast is
			// shown and nothing is queued. An unknown accountId makes getAccount return null, and
			// the call does nothing.
			if( isValidNetworkConnection() ) {
				enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
				final SipProfile acc = getAccount(accountId);
				if(acc != null) {
					getExecutor().execute(new SipRunnable() {
						@Override
						public void doRun() {
							ABTOSipService.this.setAccountRegistration(acc, renew, false);
						}
					});
				}
			}else {
				notifyUserOfMessage("No active network");
			}
		}

		@Override
		public int getPresence(long accountId) throws RemoteException {
			return 0;
		}

		@Override
		public String getPresenceStatus(long accountId) throws RemoteException {
			return null;
		}

		@Override
		public SipProfileState getSipProfileState(long accountId)
				throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			return ABTOSipService.this.getSipProfileState(accountId);
		}

		@Override
		public void switchToAutoAnswer() throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			Log.d(THIS_FILE, "Switch to auto answer");
			// Only arms the flag. The next shouldAutoAnswer call answers with 200 and clears it.
			setAutoAnswerNext(true);
		}

		@Override
		public int makeCall(final String callee, final long accountId)
				throws RemoteException {
			return makeCallWithOptions(callee, accountId, null);
		}

		@Override
		public int makeCallWithOptions(final String callee,
				final long accountId, final Bundle options)
				throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			// Starting the service it is bound to keeps it running on its own, independent of
			// client bindings, while the call is placed.
			Intent it = new Intent(ABTOSipService.this, ABTOSipService.class);
			startService(it);
			// Without a stack wrapper, the failure is reported as event 2 with code 500, call_id
			// -1 and the callee as remote_contact, and the method returns -1 without queuing
			// anything.
			if (pjService == null) {
				Log.e(THIS_FILE, "Can't place call if service not started");
				Bundle b = new Bundle();
				pjsua.strerror("", 0);
				b.putString("message", " : " + callee);
				b.putInt("code", 500);
				b.putString("remote_contact", callee);
				b.putInt("call_id", -1);
				ABTOSipService.this.sendMsgToPhone(2, b);
				return -1;

			}else {
				// One call at a time: when a call is already active the method returns -1. The
				// support_multiple_calls preference only adds a log line in that case.
				if (pjService.getActiveCallInProgress() != null) {
					if (!supportMultipleCalls) {
						if (prefsWrapper.getPreferenceBooleanValue(
								"support_multiple_calls",
								false)) {
							Log.e(THIS_FILE,
									"Application not support multiply calls");
						}
						return -1;
					}
				}
				// Blocks until the executor returns the new call id from pjService.makeCall.
				ReturnRunnable runnable = new ReturnRunnable() {
					@Override
					protected Object runWithReturn() {
						return pjService.makeCall(callee, accountId, options);
					}
				};
				getExecutor().execute(runnable);
				return (Integer) runnable.getResult();
			}

		}

		@Override
		public void sendMessage(final String sms, final String callee,
				final long accountId) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			Intent it = new Intent(ABTOSipService.this, ABTOSipService.class);
			startService(it);
			getExecutor().execute(new SipRunnable() {

				@Override
				protected void doRun() {
					Log.d(THIS_FILE, "will sms " + callee);
					if(pjService != null) {
						// sanitizeSipUri returns null for a callee it cannot turn into a URI, and
						// then nothing is stored or sent.
						ToCall toCall = pjService.sanitizeSipUri(callee, accountId);
						if(toCall != null) {
							SipProfile acc = getAccount(accountId);
							SipMessage msg = new SipMessage(
									"SELF",
									SipUri.getCanonicalSipContact(callee),
									SipUri.getCanonicalSipContact(toCall.getCallee()), sms, "text/plain",
									System.currentTimeMillis(),
									6, acc.acc_id);
							msg.setRead(true);

							SipMessage.initializeSipManagerAuthority(getApplicationContext());
							// The message is stored as already read through the application's
							// content provider before it is sent. Event 17 then carries the new
							// row id, parsed from the returned Uri, and only after that does the
							// stack send it.
							Uri messageUri = ((AbtoApplicationInterface)getApplicationContext()).getContentProvider().insert(SipMessage.MESSAGE_URI,
                                    msg.getContentValues());
							long msgId = ContentUris.parseId(messageUri);
							Bundle b = new Bundle();
							b.putLong("message", msgId);
							ABTOSipService.this.sendMsgToPhone(17, b);
							pjService.sendMessage(callee, sms, accountId);
							Log.d(THIS_FILE, "Inserted " + msg.getTo());
						}else {
							Log.e(THIS_FILE, "Sip URI is invalid to call");
						}
					}else {
						Log.e(THIS_FILE, "Connection is not valid");
					}
				}
			});
		}

		@Override
		public int answer(final int callId, final int code,
				final boolean withVideo) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);

			// Unlike xfer or hold, this does not wait for the task: the method returns 0 as soon
			// as the answer is queued, whatever callAnswer later returns.
			ReturnRunnable runnable = new ReturnRunnable() {
				@Override
				protected Object runWithReturn() {
					return pjService.callAnswer(callId, code, withVideo);
				}
			};
			getExecutor().execute(runnable);
			return 0;
		}

		@Override
		public int hangup(final int callId, final int code)
				throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			// Like answer, it returns 0 once the hangup is queued, without reading callHangup's
			// result.
			final ReturnRunnable runnable = new ReturnRunnable() {
				@Override
				protected Object runWithReturn() {
					return pjService.callHangup(callId, code);
				}
			};
			getExecutor().execute(runnable);
			return 0;
		}

		@Override
		public int xfer(final int callId, final String callee)
				throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			Log.d(THIS_FILE, "XFER");
			// Waits for callXfer on the executor and returns its integer status.
			ReturnRunnable runnable = new ReturnRunnable() {
				@Override
				protected Object runWithReturn() {
					return pjService.callXfer(callId, callee);
				}
			};
			getExecutor().execute(runnable);
			return (Integer) runnable.getResult();
		}

		@Override
		public int xferReplace(final int callId, final int otherCallId,
				final int options) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			Log.d(THIS_FILE, "XFER-replace");
			ReturnRunnable runnable = new ReturnRunnable() {
				@Override
				protected Object runWithReturn() {
					return pjService
							.callXferReplace(callId, otherCallId, options);
				}
			};
			getExecutor().execute(runnable);
			return (Integer) runnable.getResult();
		}

		@Override
		public MediaState getCurrentMediaState() throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			MediaState mediaState = new MediaState();
			// Returns a default MediaState when the stack or its media manager is missing. This
			// read runs on the binder thread.
			if ((pjService != null) && (pjService.mediaManager != null)) {
				mediaState = pjService.mediaManager.getMediaState();
			}
			
			return mediaState;
		}

		@Override
		public AbtoPhoneMediaQuality readCallMediaQuality(final int callId, final boolean isVideo)
				throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			Log.d(THIS_FILE, "Call-stats");
			ReturnRunnable runnable = new ReturnRunnable() {
				@Override
				protected Object runWithReturn() {
					// Returns null when call info cannot be read or no media slot of the requested
					// type yields statistics. Otherwise it returns the first matching slot's
					// figures.
					pjsua_call_info call_info = new pjsua_call_info();
					if (pjsua.call_get_info(callId, call_info) == pjsua.PJ_SUCCESS) {
						pjmedia_type mediaType = pjmedia_type.PJMEDIA_TYPE_AUDIO;
						if(isVideo) {
							mediaType = pjmedia_type.PJMEDIA_TYPE_VIDEO;
						}
						// Media slots are scanned in index order. For example, with audio at index
						// 0, video at index 1 and isVideo true, index 0 fails the accessibility
						// check for video and index 1 supplies the stats.
						for (int i = 0; i < call_info.getMedia_cnt(); ++i) {
							if (pjsua.call_media_is_accessible(call_info, i, mediaType)) {
								pjsua_stream_stat stat = new pjsua_stream_stat();
								if (pjsua.call_get_stream_stat(callId, i, stat) == pjsua.PJ_SUCCESS) {
									AbtoPhoneMediaQuality abtoPhoneMediaQuality = new AbtoPhoneMediaQuality();
									// Round-trip time min, max and mean come from the RTCP
									// statistics. Jitter-buffer delays and burst values come from
									// the jbuf block, and packet counts from the RTCP rx and tx
									// sections.
									abtoPhoneMediaQuality.setMinRtt(pjsua.pj_math_stat_get_min(stat.getRtcp().getRtt()));
									abtoPhoneMediaQuality.setMaxRtt(pjsua.pj_math_stat_get_max(stat.getRtcp().getRtt()));
									abtoPhoneMediaQuality.setAvgRtt(pjsua.pj_math_stat_get_avg(stat.getRtcp().getRtt()));
									abtoPhoneMediaQuality.setMinBufferJitter(stat.getJbuf().getMin_delay());
									abtoPhoneMediaQuality.setMaxBufferJitter(stat.getJbuf().getMax_delay());
									abtoPhoneMediaQuality.setAvgBufferJitter(stat.getJbuf().getAvg_delay());
									abtoPhoneMediaQuality.setDevBufferJitter(stat.getJbuf().getDev_delay());
									abtoPhoneMediaQuality.setBurstJitter(stat.getJbuf().getBurst());
									abtoPhoneMediaQuality.setAvgBurstJitter(stat.getJbuf().getAvg_burst());
									abtoPhoneMediaQuality.setRxPackets(stat.getRtcp().getRx().getPkt());
									abtoPhoneMediaQuality.setTxPackets(stat.getRtcp().getTx().getPkt());
									return abtoPhoneMediaQuality;
								}
							}
						}
					}
					return null;
				}
			};
			getExecutor().execute(runnable);
			return (AbtoPhoneMediaQuality) runnable.getResult();
		}

		@Override
		public boolean switchCameraToFront(final int wndId, final boolean on) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			ReturnRunnable runnable = new ReturnRunnable() {
				@Override
				protected Boolean runWithReturn() {
					// Waits for the native result and unboxes it into the binder return value.
					return pjsua.switch_video_camera(wndId, on);
				}
			};
			getExecutor().execute(runnable);
			return (Boolean) runnable.getResult();
		}

		@Override
		public int sendDtmf(final int callId, final int keyCode)
				throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			ReturnRunnable runnable = new ReturnRunnable() {
				@Override
				protected Object runWithReturn() {
					return pjService.sendDtmf(callId, keyCode);
				}
			};
			getExecutor().execute(runnable);
			return (Integer) runnable.getResult();
		}

		@Override
		public int hold(final int callId) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);

			Log.d(THIS_FILE, "HOLDING");
			ReturnRunnable runnable = new ReturnRunnable() {
				@Override
				protected Object runWithReturn() {
					return pjService.callHold(callId);
				}
			};
			getExecutor().execute(runnable);
			return (Integer) runnable.getResult();
		}

		@Override
		public int reinvite(final int callId, final boolean unhold)
				throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);

			Log.d(THIS_FILE, "REINVITING");
			ReturnRunnable runnable = new ReturnRunnable() {
				@Override
				protected Object runWithReturn() {
					return pjService.callReinvite(callId, unhold);
				}
			};
			getExecutor().execute(runnable);
			return (Integer) runnable.getResult();
		}


		@Override
		public int callUpdate(final int callId, final boolean withVideo,
				final boolean withUpdate) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);

			Log.d(THIS_FILE, "REINVITING");
			ReturnRunnable runnable = new ReturnRunnable() {
				@Override
				protected Object runWithReturn() {
					return pjService.callUpdate(callId, withVideo, withUpdate);
				}
			};
			getExecutor().execute(runnable);
			return (Integer) runnable.getResult();
		}

		@Override
		public SipCallSession getCallInfo(int callId) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			return pjService != null ? pjService.getCallInfo(callId) : null;
		}

		@Override
		public void setBluetoothOn(final boolean on) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					pjService.setBluetoothOn(on);
				}
			});
		}

		@Override
		public void setMicrophoneMute(final boolean on) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					pjService.setMicrophoneMute(on);
				}
			});
		}

		@Override
		public void setSpeakerphoneOn(final boolean on) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					pjService.setSpeakerphoneOn(on);
				}
			});
		}

		@Override
		public void createTransports() throws RemoteException {
			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					if (pjService == null) {
						return;
					}
					pjService.createTransports();
				}
			});
		}


		@Override
		public void confAdjustTxLevel(final int port, final float value)
				throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					if (pjService == null) {
						return;
					}
					pjService.confAdjustTxLevel(port,value);
				}
			});

		}

		@Override
		public void confAdjustRxLevel(final int port, final float value)
				throws RemoteException
		{
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					if (pjService == null) {
						return;
					}
					pjService.confAdjustRxLevel(port,value);
				}
			});
		}

		@Override
		public void adjustVolume(SipCallSession call, int direction, int flags) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			if (pjService == null) {
				return;
			}

			// An incoming call that is not yet confirmed is treated as ringing, so the volume key
			// silences the ringer. Otherwise, the in-call stream volume changes unless the
			// use_soft_volume preference is set.
			boolean isIncoming = call.isIncoming() && call.isBeforeConfirmed();
			boolean shouldSilenceRinger = isIncoming;


			if(shouldSilenceRinger) {
				pjService.silenceRinger();
			}else {
				if (!prefsWrapper.getPreferenceBooleanValue("use_soft_volume")) {
					pjService.adjustStreamVolume(Compatibility.getInCallStream(), direction, flags);
				}

			}
		}

		@Override
		public void setEchoCancellation(final boolean on)
				throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					pjService.setEchoCancellation(on);
				}
			});
		}

		@Override
		public void startRecording(final int callId, final String path) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			// The null check happens on the binder thread before queuing. The queued task then
			// dereferences pjService without checking again.
			if (pjService == null) {
				return;
			}

			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					pjService.startRecording(callId, path);
				}
			});
		}

		@Override
		public void stopRecording(final int callId) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			if (pjService == null) {
				return;
			}

			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					pjService.stopRecording(callId);
				}
			});
		}

		@Override
		public boolean isRecording(final int callId) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			if (pjService == null) {
				return false;
			}
			SipCallSession call = pjService.getCallInfo(callId);
			if(call != null) {
				return call.isRecording();
			}
			return false;
		}

		@Override
		public boolean canRecord(final int callId) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			if (pjService == null) {
				return false;
			}

			return pjService.canRecord(callId);
		}

		@Override
		public void addBuddy(final String to) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			if (pjService == null) {
				return;
			}

			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					pjService.addBuddy(to);
				}
			});
		}

		@Override
		public void removeBuddy(final String to) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			if (pjService == null) {
				return;
			}

			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					pjService.removeBuddy(to);
				}
			});
		}


		public void sendNotify(final String to, final String body, final long accountId, final String contentType) {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					if (pjService == null) {
						return;
					}
					pjService.sendNotify(to, body, accountId, contentType);
				}
			});
		}

		@Override
		public void setPresence(final int locPresenceInt, final String statusText, final long accountId) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);

			if (pjService == null) {
				return;
			}

			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					// locPresenceInt is used as an ordinal into PresenceStatus.values(). An
					// out-of-range value throws on the executor thread, where executeInternal
					// catches and logs it, and presence stays unchanged.
					presence = SipManager.PresenceStatus.values()[locPresenceInt];
					pjService.setPresence(presence, statusText, accountId);
				}
			});
		}

		@Override
		public void setVideoMuteOn(final int callId, final boolean on) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					// on=true stops transmitting outgoing video; on=false restarts transmission.
					// Reception is not affected.
					pjsua_call_vid_strm_op op = on ? pjsua_call_vid_strm_op.PJSUA_CALL_VID_STRM_STOP_TRANSMIT : pjsua_call_vid_strm_op.PJSUA_CALL_VID_STRM_START_TRANSMIT;
					pjsua.call_set_vid_strm(callId, op, null);

				}
			});
		}

		@Override
		public void rotateVideo(final int callId, final boolean remote, final int angle) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					pjsua.vid_set_video_rotation(callId, remote?pjsua.PJ_TRUE:pjsua.PJ_FALSE, angle);

				}
			});
		}

		@Override
		public void rotateCapturer(final int callId, final int angle) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					pjsua.vid_set_capturer_rotation(callId, angle);

				}
			});
		}

		@Override
		public void refreshVideoDevices() throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					pjsua.refresh_video_devices();
				}
			});
		}


		@Override
		public void setSendingRtpVideo(final int callId, final boolean val) throws RemoteException {
			// Inverts the flag: sending video is the same as video mute being off.
			setVideoMuteOn(callId, !val);
		}
		@Override
		public void setSendingRtpAudio(final int callId, final boolean val) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					// Also inverted: val=true passes PJ_FALSE to stop_sending_audio, so audio
					// keeps flowing; val=false passes PJ_TRUE and stops it.
					pjsua.stop_sending_audio(callId, val?pjsua.PJ_FALSE:pjsua.PJ_TRUE);
				}
			});
		}

		@Override
		public int getLocalWndId(final int callId) throws RemoteException {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			ReturnRunnable runnable = new ReturnRunnable() {
				@Override
				protected Object runWithReturn() {
					return pjsua.call_get_vid_stream_local_wnd_id(callId);
				}
			};
			getExecutor().execute(runnable);
			return (Integer) runnable.getResult();
		}

		@Override
		public void zrtpSASVerified(final int callId) {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					// The ZRTP info is refreshed right after the SAS state changes, on the same
					// executor task, so the stored information matches the new state.
					pjService.zrtpSASVerified(callId);
					pjService.zrtpReceiver.updateZrtpInfos(callId);
				}
			});
		}

		@Override
		public void zrtpSASRevoke(final int callId) {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					pjService.zrtpSASRevoke(callId);
					pjService.zrtpReceiver.updateZrtpInfos(callId);
				}
			});
		}

		public void joinAllCallsToConf() {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					pjService.joinAllCallsToConf();
				}
			});
		}

		@Override
		public boolean setCurrentCall(final int callId) {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			ReturnRunnable runnable = new ReturnRunnable() {
				@Override
				protected Object runWithReturn() {
					return pjService.setCurrentCall(callId);
				}
			};
			getExecutor().execute(runnable);
			return (Boolean) runnable.getResult();
		}

		@Override
		public void playWaveFile(final String fileName, final int callId, final int oppositeTo) {
			enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
			if (pjService == null) {
				return;
			}
			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					pjService.playWaveFile(fileName, callId, oppositeTo);
				}
			});
		}

		@Override
		public void stopForeground() {
			// The int-flag overload of stopForeground exists from API 24. Both branches drop
			// foreground state and remove the notification.
			if(Compatibility.isCompatible(24)) {
				ABTOSipService.this.stopForeground(STOP_FOREGROUND_REMOVE);
			}else {
				ABTOSipService.this.stopForeground(true);
			}
		}


		@Override
		public void stopWaveFile(final int callId) {
			if (pjService == null) {
				return;
			}
			getExecutor().execute(new SipRunnable() {
				@Override
				protected void doRun() {
					pjService.stopPlaying(callId);
				}
			});

		}

		@Override
		public String showCallInfosDialog(final int callId) {
			// The dump runs on the executor, and the binder thread blocks until the text is ready.
			final ReturnRunnable runnable = new ReturnRunnable() {
				@Override
				protected Object runWithReturn() {
					String infos = SipCalls.dumpCallInfo(callId);
					Log.d(THIS_FILE,infos);
					return infos;
				}
			};
			getExecutor().execute(runnable);
			return (String) runnable.getResult();
		}

		@Override
		public int startLoopbackTest() throws RemoteException {
			// Returns 10 without queuing anything when the stack wrapper does not exist. Otherwise
			// it returns 0 as soon as the task is queued.
			if (pjService == null) {
				return 10;
			}
			SipRunnable sipRunnable = new SipRunnable() {
				@Override
				protected void doRun() {
					// Connects conference port 0 to itself. stopLoopbackTest disconnects exactly
					// this pair.
					pjsua.conf_connect(0, 0);
				}
			};
			getExecutor().execute(sipRunnable);
			return 0;
		}

		@Override
		public int stopLoopbackTest() throws RemoteException {
			if (pjService == null) {
				return 10;
			}
			SipRunnable sipRunnable = new SipRunnable() {
				@Override
				protected void doRun() {
					pjsua.conf_disconnect(0, 0);
				}
			};
			getExecutor().execute(sipRunnable);
			return 0;
		}

		@Override
		public long confGetRxTxLevel(final int port) {
			final ReturnRunnable runnable = new ReturnRunnable() {
				@Override
				protected Object runWithReturn() {
					return pjService.getRxTxLevel(port);
				}
			};
			getExecutor().execute(runnable);
			return (Long) runnable.getResult();
		}

		@Override
		public float confGetTxLevel(final int port) {
			final ReturnRunnable runnable = new ReturnRunnable() {
				@Override
				protected Object runWithReturn() {
					return pjService.getTxLevel(port);
				}
			};
			getExecutor().execute(runnable);
			return (Float) runnable.getResult();
		}

		@Override
		public float confGetRxLevel(final int port) {
			final ReturnRunnable runnable = new ReturnRunnable() {
				@Override
				protected Object runWithReturn() {
					return pjService.getRxLevel(port);
				}
			};
			getExecutor().execute(runnable);
			return (Float) runnable.getResult();
		}

		@Override
		public void ignoreNextOutgoingCallFor(String phone) throws RemoteException {
			// Stores the number in a static field of OutgoingCall, so it applies process-wide and
			// not per client.
			OutgoingCall.ignoreNext = phone;
		}

		@Override
		public void addMessenger(Intent intent)  throws RemoteException {
			if (intent != null) {
				String action = intent.getAction();
				// Only intents whose action equals ACTION_SET_MESSENGER, ignoring case, and that
				// carry an EXTRA_MESSENGER value add anything. removeMessenger below applies the
				// same filter.
				if (action.equalsIgnoreCase(ACTION_SET_MESSENGER)) {
					Bundle bundle = intent.getExtras();
					if (bundle != null && bundle.get(EXTRA_MESSENGER) != null) {
						Messenger messenger = (Messenger) bundle.get(EXTRA_MESSENGER);
						ABTOSipService.this.addMessenger(messenger);
					}
				}
			}
		}

		@Override
		public void removeMessenger(Intent intent)  throws RemoteException {
			if (intent != null) {
				String action = intent.getAction();
				if (action.equalsIgnoreCase(ACTION_SET_MESSENGER)) {
					Bundle bundle = intent.getExtras();
					if (bundle != null && bundle.get(EXTRA_MESSENGER) != null) {
						Messenger messenger = (Messenger) bundle.get(EXTRA_MESSENGER);
						ABTOSipService.this.removeMessenger(messenger);
					}
				}
			}
		}

		@Override
		public void destroy() throws RemoteException {
			// onDestroy queues FinalizeDestroyRunnable. The barrier posted next runs on the same
			// thread in FIFO order, even if a fresh executor was created, so waiting for it
			// guarantees the finalize step ran before the process is killed.
			ABTOSipService.this.onDestroy();
			ReturnRunnable barrier = new ReturnRunnable() {
				@Override
				protected Object runWithReturn() {
					return null;
				}
			};
			getExecutor().execute(barrier);
			barrier.getResult();
			// Kills this app process outright once the stack has been stopped.
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		@Override
		public void initialize() {
			Log.d(THIS_FILE, "Direct sip start");
			// Queues a synchronous start but does not wait for it, so the binder call returns
			// before the stack is up.
			getExecutor().execute(new SyncStartRunnable());
		}

		@Override
		public void startForeground() throws RemoteException {
		}
    };

	/**
	 * Each method falls back to its default value, or does nothing, while prefsWrapper is still
	 * null, which is the case until createService has run.
	 */
	private final ISipConfiguration.Stub binderConfiguration = new ISipConfiguration.Stub() {

		@Override
		public void resetAllDefaultValues() throws RemoteException {
			if(prefsWrapper != null) {
				prefsWrapper.resetAllDefaultValues();
			}
		}

		@Override
		public boolean getPreferenceBooleanValue2(String key, boolean defaultValue) throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getPreferenceBooleanValue(key, defaultValue);
			}
			return defaultValue;
		}

		@Override
		public boolean getPreferenceBooleanValue(String key) throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getPreferenceBooleanValue(key);
			}
			return false;
		}

		@Override
		public String getPreferenceStringValue(String key) throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getPreferenceStringValue(key);
			}
			return null;
		}

		@Override
		public String getPreferenceStringValue2(String key, String defaultValue) throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getPreferenceStringValue(key, defaultValue);
			}
			return defaultValue;
		}

		@Override
		public int getPreferenceIntegerValue(String key) throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getPreferenceIntegerValue(key);
			}
			return 0;
		}

		@Override
		public int getPreferenceIntegerValue2(String key, int defaultValue) throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getPreferenceIntegerValue(key, defaultValue);
			}
			return defaultValue;
		}

		@Override
		public float getPreferenceFloatValue(String key) throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getPreferenceFloatValue(key);
			}
			return 0;
		}

		@Override
		public float getPreferenceFloatValue2(String key, float defaultValue) throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getPreferenceFloatValue(key, defaultValue);
			}
			return defaultValue;
		}

		@Override
		public void setPreferenceStringValue(String key, String value) throws RemoteException {
			if(prefsWrapper != null) {
				prefsWrapper.setPreferenceStringValue(key, value);
			}
		}

		@Override
		public void setPreferenceBooleanValue(String key, boolean value) throws RemoteException {
			if(prefsWrapper != null) {
				prefsWrapper.setPreferenceBooleanValue(key, value);
			}
		}

		@Override
		public void setPreferenceFloatValue(String key, float value) throws RemoteException {
			if(prefsWrapper != null) {
				prefsWrapper.setPreferenceFloatValue(key, value);
			}

		}

		@Override
		public boolean isValidConnectionForOutgoing() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.isValidConnectionForOutgoing();
			}
			return false;
		}

		@Override
		public boolean isValidConnectionForIncoming() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.isValidConnectionForIncoming();
			}
			return false;
		}

		@Override
		public List<String> getAllIncomingNetworks() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getAllIncomingNetworks();
			}
			return null;
		}

		@Override
		public int getLogLevel() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getLogLevel();
			}
			return 4;
		}

		@Override
		public int getInCallMode() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getInCallMode();
			}
			return 0;
		}

		@Override
		public long getClockRate() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getClockRate();
			}
			return 0;
		}

		@Override
		public boolean useRoutingApi() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.useRoutingApi();
			}
			return false;
		}

		@Override
		public boolean useModeApi() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.useModeApi();
			}
			return false;
		}

		@Override
		public boolean generateForSetCall() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.generateForSetCall();
			}
			return false;
		}

		@Override
		public float getInitialVolumeLevel() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getInitialVolumeLevel();
			}
			return 0;
		}

		@Override
		public String getRingtone() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getRingtone();
			}
			return null;
		}

		@Override
		public boolean isTCPEnabled() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.isTCPEnabled();
			}
			return false;
		}

		@Override
		public boolean isUDPEnabled() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.isUDPEnabled();
			}
			return false;
		}

		@Override
		public boolean isTLSEnabled() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.isTLSEnabled();
			}
			return false;
		}

		@Override
		public boolean useIPv6() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.useIPv6();
			}
			return false;
		}

		@Override
		public int getUDPTransportPort() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getUDPTransportPort();
			}
			return 0;
		}

		@Override
		public int getTCPTransportPort() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getTCPTransportPort();
			}
			return 0;
		}

		@Override
		public int getTLSTransportPort() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getTLSTransportPort();
			}
			return 0;
		}

		@Override
		public int getUdpKeepAliveInterval() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getUdpKeepAliveInterval();
			}
			return 0;
		}

		@Override
		public int getTcpKeepAliveInterval() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getTcpKeepAliveInterval();
			}
			return 0;
		}

		@Override
		public int getTlsKeepAliveInterval() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getTlsKeepAliveInterval();
			}
			return 0;
		}

		@Override
		public int getRTPPort() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getRTPPort();
			}
			return 0;
		}

		@Override
		public boolean enableDNSSRV() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.enableDNSSRV();
			}
			return false;
		}

		@Override
		public int getDSCPVal() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getDSCPVal();
			}
			return 0;
		}

		@Override
		public int getTLSMethod() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getTLSMethod();
			}
			return 0;
		}

		@Override
		public String getUserAgent() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getUserAgent();
			}
			return null;
		}

		@Override
		public String getSystemProp(String key) throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getSystemProp(key);
			}
			return null;
		}

		@Override
		public int getHeadsetAction() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getHeadsetAction();
			}
			return 0;
		}

		@Override
		public int getAutoCloseTime() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getAutoCloseTime();
			}
			return 0;
		}

		@Override
		public boolean hasEchoCancellation() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.hasEchoCancellation();
			}
			return false;
		}

		@Override
		public long getEchoCancellationTail() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getEchoCancellationTail();
			}
			return 0;
		}

		@Override
		public long getMediaQuality() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getMediaQuality();
			}
			return 0;
		}

		@Override
		public int getIceEnabled() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getIceEnabled();
			}
			return 0;
		}

		@Override
		public int getTurnEnabled() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getTurnEnabled();
			}
			return 0;
		}

		@Override
		public int getStunEnabled() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getStunEnabled();
			}
			return 0;
		}

		@Override
		public String getTurnServer() throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getTurnServer();
			}
			return null;
		}

		@Override
		public void setLibCapability(String pjsipKey, boolean value) throws RemoteException {
			if(prefsWrapper != null) {
				prefsWrapper.setLibCapability(pjsipKey, value);
			}
		}

		@Override
		public boolean useSipInfoDtmf() throws RemoteException {
      if(prefsWrapper != null) {
        return prefsWrapper.useSipInfoDtmf();
      }
			return false;
		}

		@Override
		public boolean forceDtmfInBand() throws RemoteException {
      if(prefsWrapper != null) {
        return prefsWrapper.forceDtmfInBand();
      }
			return false;
		}

		@Override
		public boolean forceDtmfRTP() throws RemoteException {
      if(prefsWrapper != null) {
        return prefsWrapper.forceDtmfRTP();
      }
			return false;
		}

		@Override
		public void setCodecList(List<String> codecNames) throws RemoteException {
			if(prefsWrapper != null) {
				prefsWrapper.setCodecList(codecNames);
			}
		}

		@Override
		public void setVideoCodecList(List<String> codecNames) throws RemoteException {
			if(prefsWrapper != null) {
				prefsWrapper.setVideoCodecList(codecNames);
			}
		}

		@Override
		public int getCodecPriority(String codec, String media, String defaultValue) throws RemoteException {
			if(prefsWrapper != null) {
				return prefsWrapper.getCodecPriority(codec, media, defaultValue);
			}
			return 0;
		}

		@Override
		public void setCodecPriority(String pjsipKey, String codecName, String value) throws RemoteException {
			if(prefsWrapper != null) {
				prefsWrapper.setCodecPriority(pjsipKey, codecName, value);
			}
		}
	};

	/**
	 * Lazily builds the executor. After FinalizeDestroyRunnable clears the field, the next call
	 * creates a new handler on the same static thread.
	 */
	public SipServiceExecutor getExecutor() {
		if(mExecutor == null) {
			mExecutor = new SipServiceExecutor(this);
		}
		return mExecutor;
	}

	/**
	 * A Handler on the shared executor thread. execute takes a per-runnable wake lock and posts
	 * it; handleMessage runs it; executeInternal always releases that lock afterwards.
	 */
	public static class SipServiceExecutor extends Handler {
		
		WeakReference<ABTOSipService> handlerService;
		SipServiceExecutor(ABTOSipService abtoService) {
			super(createLooper());
			handlerService = new WeakReference<>(abtoService);
		}

		public void execute(Runnable runnable) {
			ABTOSipService ss = handlerService.get();
			if(ss != null) {
				ss.sipWakeLock.acquire(runnable);
			}
			// Posted with what 0 and the runnable as obj. Tasks run strictly in posting order, one
			// at a time.
			Message.obtain(this, 0 , runnable).sendToTarget();
		}

		@Override
		public void handleMessage(Message msg) {
			if(msg.obj instanceof Runnable) {
				executeInternal((Runnable) msg.obj);
			} else {
				Log.w(THIS_FILE, "can't handle msg: " + msg);
			}
		}

		/**
		 * Catching Throwable keeps one failing task from stopping the looper thread. If the
		 * service has already been collected, the finally block returns without releasing that
		 * runnable's lock.
		 */
		private void executeInternal(Runnable runnable) {
			try {
				runnable.run();
			} catch (Throwable t) {
				Log.e(THIS_FILE, "run task: " + runnable, t);
			} finally {
				ABTOSipService ss = handlerService.get();
				if(ss == null) {
					return;
				}
				ss.sipWakeLock.release(runnable);
			}
		}
	}
	
	/**
	 * The thread is started only on the first call. HandlerThread.getLooper waits until the new
	 * thread has prepared its looper.
	 */
	private static Looper createLooper() {
		if(executorThread == null) {
			Log.d(THIS_FILE, "Creating new handler thread");
			executorThread = new HandlerThread("SipService.Executor");
			executorThread.start();
		}
		return executorThread.getLooper();
	}

	public class  SameThreadException extends Exception
	{
		private static final long serialVersionUID = -905639124232613768L;

		public SameThreadException()
		{
			super("Should be launched from a single worker thread");
		}
	}

	public static abstract class SipRunnable implements Runnable {

		@Override
		public void run() {
			doRun();
		}

		protected abstract void doRun();
	}

	/**
	 * The semaphore starts with zero permits, so getResult blocks until doRun releases exactly
	 * one. Read each instance's result once, and never from the executor thread itself: the task
	 * could not run while that thread waits.
	 */
	public static abstract class ReturnRunnable extends SipRunnable {
		private Object resultObject;
		private Semaphore runSemaphore = new Semaphore(0);

		protected abstract Object runWithReturn();

		/**
		 * If interrupted while waiting, it logs and returns whatever resultObject holds at that
		 * moment, which may still be null.
		 */
		public Object getResult() {

			try {
				runSemaphore.acquire();
			} catch (InterruptedException e) {
				Log.e(THIS_FILE, "Can't acquire run semaphore... problem...");
			}
			return resultObject;
		}

		@Override
		public void doRun() {
			// The finally block releases the waiter even when runWithReturn throws. The caller
			// then gets null, and the exception propagates to executeInternal.
			Object result = null;
			try {
				result = runWithReturn();
			} finally {
				setResult(result);
			}
		}

		private void setResult(Object result) {
			resultObject = result;
			runSemaphore.release();
		}
	}

	class StartRunnable extends SipRunnable {

		@Override
		protected void doRun() {
			startSipStack();
		}
	}

	/**
	 * A ReturnRunnable variant, so a caller could wait for the start to finish. The SyncStart call
	 * sites in this class never call getResult.
	 */
	class SyncStartRunnable extends ReturnRunnable {
		@Override
		protected Object runWithReturn() {
			startSipStack();
			return null;
		}
	}

	class StopRunnable extends SipRunnable {

		@Override
		protected void doRun() {
			stopSipStack();
		}
	}



	class SyncStopRunnable extends ReturnRunnable {

		@Override
		protected Object runWithReturn() {
			stopSipStack();
			return null;
		}
	}

	class RestartRunnable extends SipRunnable {

		@Override
		protected void doRun() {
			// The stack is started again only if stopSipStack reported success; otherwise it is
			// left as it is.
			boolean restarted = stopSipStack();
			if(restarted) {
				startSipStack();
			} else {
				Log.e(THIS_FILE, "Can't stop ... so do not restart ! ");
			}
		}
	}

	class SyncRestartRunnable extends ReturnRunnable {
		@Override
		protected Object runWithReturn() {
			boolean restarted = stopSipStack();
			if(restarted) {
				startSipStack();
			} else {
				Log.e(THIS_FILE, "Can't stop ... so do not restart ! ");
			}
			return null;
		}
	}

	class DestroyRunnable extends SipRunnable {

		@Override
		protected void doRun() {
			// stopSelf runs only when the stack actually stopped, so a stack that refuses to stop
			// keeps the service alive.
			if(stopSipStack()) {
				Log.e(THIS_FILE, "Destroy ABTO stack");
				ABTOSipService.this.stopSelf();
			}
		}
	}

	class FinalizeDestroyRunnable extends SipRunnable {

		@Override
		protected void doRun() {
			// Clears the executor first, so later getExecutor calls build a new handler. reset
			// then drops any outstanding per-task wake-lock holds before the final stop attempt.
			mExecutor = null;
			Log.d(THIS_FILE, "Destroy sip stack");
			sipWakeLock.reset();
			if(!stopSipStack()) {
				Log.e(THIS_FILE, "Somebody has stopped the service while there is an ongoing call !!!");
			}
			Log.i(THIS_FILE, "--- SIP SERVICE DESTROYED ---");
		}
	}

	private class ServicePhoneStateReceiver extends PhoneStateListener {
		/**
		 * The first callback is skipped. Registering a PhoneStateListener delivers the current
		 * call state immediately, and that is not a change.
		 */
		private boolean ignoreFirstCallState = true;

		@Override
		public void onCallStateChanged(final int state, final String incomingNumber) {
			// With the hold_sip_when_gsm_call_started preference off, every change is ignored.
			// Otherwise the change is forwarded to the stack on the executor.
			if (ignoreFirstCallState || !prefsWrapper.getPreferenceBooleanValue("hold_sip_when_gsm_call_started", true)) {
				ignoreFirstCallState = false;
			} else {
				Log.d(THIS_FILE, "Call state has changed !"+state+" : "+incomingNumber);
				getExecutor().execute(new SipRunnable() {
					@Override
					protected void doRun() {
						if (pjService != null) {
							pjService.onGSMStateChanged(state, incomingNumber);
						}
					}
				});
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	/**
	 * Only logs changes to the account status URI it observes.
	 */
	class AccountStatusContentObserver extends ContentObserver {

		public AccountStatusContentObserver(Handler h) {
			super(h);
		}

		@Override
		public void onChange(boolean selfUpdate) {
			Log.d(THIS_FILE, "Accounts status.onChange( " + selfUpdate + ")");
		}

	}


	@Override
	public void onCreate() {
		super.onCreate();
		// singleton is published before createService runs, so static helpers can see the instance
		// before preferences exist.
		singleton = this;
		createService();
		Log.d(THIS_FILE, "onCreate finished");
	}

	/**
	 * Builds the preference wrapper, log level, telephony manager and task wake lock that later
	 * steps rely on. On a device where has_already_setup_service is false, it resets all
	 * preferences to their defaults.
	 */
	private synchronized void createService() {
		Log.i(THIS_FILE, "Create SIP Service");

		prefsWrapper = new PreferencesProviderWrapper(this);
		Log.setLogLevel(prefsWrapper.getLogLevel());

		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		sipWakeLock = new SipWakeLock((PowerManager) getSystemService(POWER_SERVICE));

		boolean hasAlreadyBeenSetup = prefsWrapper.getPreferenceBooleanValue(
				"has_already_setup_service", false);

		Log.d(THIS_FILE, "Service has been setup ? " + hasAlreadyBeenSetup);

		if (!hasAlreadyBeenSetup) {
			Log.d(THIS_FILE, "RESET SETTINGS !!!!");
			prefsWrapper.resetAllDefaultValues();
		}
	}

	@Override
	public void onDestroy() {
		Log.i(THIS_FILE, "Destroying SIP Service");
		// Messengers are cleared first, so no event reaches a client after destruction begins. The
		// stack stop is queued and may still be running after this method returns.
		mMessengers.clear();
		unregisterBroadcasts();
		unregisterServiceBroadcasts();
		getExecutor().execute(new FinalizeDestroyRunnable());
		super.onDestroy();
	}

	/**
	 * Removes the service's own component from the outgoing list, then queues DestroyRunnable
	 * (stop, then stopSelf) followed by FinalizeDestroyRunnable. Both run in that order on the
	 * executor.
	 */
	public void cleanStop() {
		Log.i(THIS_FILE, "cleanStop");
		ComponentName cn = new ComponentName(this, this.getClass());
		activitiesForOutgoing.remove(cn);
		getExecutor().execute(new DestroyRunnable());

		unregisterBroadcasts();
		unregisterServiceBroadcasts();
		getExecutor().execute(new FinalizeDestroyRunnable());
	}

	private void unregisterServiceBroadcasts() {
		if (serviceReceiver != null) {
			Log.w(THIS_FILE, "unregisterServiceBroadcasts");
			unregisterReceiver(serviceReceiver);
			serviceReceiver = null;
		}
	}

	/**
	 * Each registration is guarded by its field, so loadStack can run many times without
	 * registering twice.
	 */
	private void registerBroadcasts() {

		if (deviceStateReceiver == null) {
			IntentFilter intentfilter = new IntentFilter();
			intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			intentfilter.addAction("org.welrivel.service.ACCOUNT_CHANGED");
			intentfilter.addAction("org.welrivel.service.ACTION_SIP_CAN_BE_STOPPED");
			intentfilter.addAction("org.welrivel.service.ACTION_SIP_REQUEST_RESTART");
			intentfilter.addAction("vpn.connectivity");
			

			if(Compatibility.isCompatible(5) ) {
				deviceStateReceiver = new DynamicReceiver5(this);
			}else {
				deviceStateReceiver = new DynamicReceiver4(this);
			}

			Log.d(THIS_FILE, "Listen for Device State");
			registerReceiver(deviceStateReceiver, intentfilter);
			deviceStateReceiver.startMonitoring();
		}

		// telephony_management defaults to true, so the phone-state listener is installed unless
		// that preference is turned off.
		boolean manageTelephony = prefsWrapper.getPreferenceBooleanValue("telephony_management", true);
		if (phoneConnectivityReceiver == null && manageTelephony) {
			Log.d(THIS_FILE, "Listen for phone state ");
			phoneConnectivityReceiver = new ServicePhoneStateReceiver();
			telephonyManager.listen(phoneConnectivityReceiver,
					PhoneStateListener.LISTEN_CALL_STATE);
		}

		if (statusObserver == null) {
			SipProfile.initializeSipManagerAuthority(getApplicationContext());
			
			statusObserver = new AccountStatusContentObserver(serviceHandler);
			// Passing true also reports changes to URIs below ACCOUNT_STATUS_URI.
			this.getContentResolver().registerContentObserver(SipProfile.ACCOUNT_STATUS_URI, true,
					statusObserver);
		}

	}

	/**
	 * Undoes registerBroadcasts. Each field is set to null after its unregistration, so a repeated
	 * call skips it.
	 */
	private void unregisterBroadcasts() {

		if (deviceStateReceiver != null) {
			try {
				Log.d(THIS_FILE, "Stop and unregister device receiver");
				deviceStateReceiver.stopMonitoring();
				unregisterReceiver(deviceStateReceiver);
				deviceStateReceiver = null;
			} catch (IllegalArgumentException e) {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered. The field then stays non-null.
				Log.d(THIS_FILE, "Has not to unregister telephony receiver");
			}
		}

		if (phoneConnectivityReceiver != null) {
			Log.d(THIS_FILE, "Unregister telephony receiver");
			telephonyManager.listen(phoneConnectivityReceiver, 0);
			phoneConnectivityReceiver = null;
		}


		if (statusObserver != null) {
			this.getContentResolver().unregisterContentObserver(statusObserver);
			statusObserver = null;
		}

	}

	/**
	 * Returns START_STICKY (1) unless the intent sets SERVICE_START_STICKY to false, giving
	 * START_NOT_STICKY (2). A native-library load failure always returns 2. Only a null intent,
	 * which the system passes when it restarts a sticky service, queues a stack start here.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.w(THIS_FILE, "onStartCommand");
		int stickyState = 1;

		ComponentName cn = new ComponentName(this, this.getClass());

		if (intent != null) {
			Log.w(THIS_FILE, "onStartCommand intent != null");
			// An outgoing_activity extra moves the outgoing registration from this service's own
			// component to that activity. unregisterForOutgoing can run cleanStop at once if
			// connectivity is then invalid.
			Parcelable extra = intent.getParcelableExtra("outgoing_activity");
			if(extra != null) {
				ComponentName cnActivity = (ComponentName) extra;
				registerForOutgoing(cnActivity);
				unregisterForOutgoing(cn);
				Log.d(THIS_FILE, "registerForOutgoing=" + cnActivity);
				Log.d(THIS_FILE, "unregisterForOutgoing=" + cn);
			}
			// For example, an intent with SERVICE_START_STICKY=false, a successful load and valid
			// connectivity returns 2 and queues nothing, because the intent is not null.
			if (intent.getBooleanExtra(SERVICE_START_STICKY, true)) {
				stickyState = 1;
			} else {
				stickyState = 2;
			}
			// startForeground needs a notification, so this only happens when the caller supplied
			// one.
			Notification mNotification = intent.getParcelableExtra(SERVICE_START_FOREGROUND);
			if (mNotification != null) {
				startForeground(1, mNotification);
			}
		} else {
			registerForOutgoing(cn);
			Log.w(THIS_FILE, "Intent is null");
		}

		Log.w(THIS_FILE, "flags = " + flags + " , startId = " + startId + "stickyState = " + stickyState);

		if (loadStack()) {
			if (!isConnectivityValid()) {
				Log.d(THIS_FILE, "Harakiri... we are not needed since no way to use self");
				return stickyState;
			}
		} else {
			// Load failure is reported as event 8 with the FAIL initialize state, and
			// START_NOT_STICKY keeps the system from restarting the service.
			Bundle b = new Bundle();
			b.putInt("init_state", OnInitializeListener.InitializeState.FAIL.getValue());
			b.putString("message", "Problem with loading native libraries");
			sendMsgToPhone(8, b);
			return 2;
		}

		Log.d(THIS_FILE, "Direct sip start");

		// If connectivity is invalid, the early return above skips this, so a system restart
		// without a usable network does not start the stack.
		if(intent == null) {
			Log.d(THIS_FILE, "start SIP now as restarted by System");
			getExecutor().execute(new SyncStartRunnable());
		}
		return stickyState;

	}

	/**
	 * Adds each component at most once.
	 */
	public void registerForOutgoing(ComponentName compname) {
		if(!activitiesForOutgoing.contains(compname)) {
			activitiesForOutgoing.add(compname);
		}
	}

	/**
	 * Removing a component can leave no valid network mode, in which case the whole service is
	 * stopped through cleanStop.
	 */
	public void unregisterForOutgoing(ComponentName compname) {
		Log.e(THIS_FILE, "unregisterForOutgoing");

		activitiesForOutgoing.remove(compname);

		if( !isConnectivityValid() ) {
			cleanStop();
		}
	}

	public void deferUnregisterForOutgoing(ComponentName compname) {
		if(!deferedUnregisterForOutgoing.contains(compname)) {
			deferedUnregisterForOutgoing.add(compname);
		}
	}

	/**
	 * Applies all deferred removals, then checks connectivity once instead of once per component.
	 */
	public void treatDeferUnregistersForOutgoing() {
		for(ComponentName compname: deferedUnregisterForOutgoing) {
			activitiesForOutgoing.remove(compname);
		}
		
		deferedUnregisterForOutgoing.clear(); 
		if( !isConnectivityValid() ) {
			cleanStop();
		}
	}


	/**
	 * Incoming validity, OR-ed with outgoing validity only while some component is registered for
	 * outgoing calls. Example: incoming false, outgoing true and one registered activity gives
	 * true; with an empty list it gives false.
	 */
	public boolean isConnectivityValid() {
		boolean isIncoming = prefsWrapper.isValidConnectionForIncoming();

		if(activitiesForOutgoing.size() > 0) {
			isIncoming = isIncoming | prefsWrapper.isValidConnectionForOutgoing();
		}

		return isIncoming;
	}


	/**
	 * Creates the wrapper once per process and always rebinds it to this instance. Broadcast
	 * registration happens only when the native stack loaded.
	 */
	private boolean loadStack() {
		if (pjService == null) {
			pjService = new SipService();
		}
		// pjService is static and can outlive an earlier instance, so it is pointed at the current
		// one before loading.
		pjService.setService(this);

		boolean loaded = pjService.tryToLoadStack();
		if(loaded) {
			registerBroadcasts();
		}
		return loaded;
	}


	/**
	 * A null action or the service's own action returns the main binder. It also queues a start
	 * when the action is null or the startSip extra is true. The SipConfiguration action returns
	 * the configuration binder. Any other action returns the main binder without starting.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(THIS_FILE, "ABTOSipService start binding");

		String action = intent.getAction();
		Log.d(THIS_FILE, "Action is " + action);

		IBinder toReturn = binder;

		if ((action == null) || action.equalsIgnoreCase("org.welrivel.service.ABTOSipService")) {

			// && binds tighter than ||, so this reads as: action is null, or startSip is present
			// and true.
			if ((action == null) || intent.hasExtra("startSip")
					&& intent.getBooleanExtra("startSip", false)) {
				Log.d(THIS_FILE, "Start sip on bind");
				getExecutor().execute(new SyncStartRunnable());
			}

		} else if (action.equalsIgnoreCase("org.welrivel.service.SipConfiguration")) {

			Log.d(THIS_FILE, "Conf returned");
			return binderConfiguration;
		}else {
			Log.d(THIS_FILE, "Default service (SipService) returned");
			return toReturn;
		}

		Log.d(THIS_FILE, "Service returned");
		return toReturn;
	}

	/**
	 * Assigned in createService and replaced again on each startSipStack. Many binder methods read
	 * it without synchronization.
	 */
	private PreferencesProviderWrapper prefsWrapper;

	/**
	 * Runs on the executor. It rebuilds preferences so that changed settings apply, loads the
	 * stack if needed, starts it, and registers accounts only if sipStart succeeds.
	 */
	private void startSipStack(){

		try {
			prefsWrapper = new PreferencesProviderWrapper(this);
			Log.d(THIS_FILE, "Create Preferences");
			Log.d(THIS_FILE, "Cache some prefs");
		} catch (Exception e) {
			Log.e(THIS_FILE, e.getMessage());
		}

		Log.d(THIS_FILE, "Start was asked and we should actually start now");
		// A wrapper without a loaded native stack is treated like a missing one and triggers
		// loadStack; a failed load aborts the start.
		if (pjService == null || !pjService.hasSipStack) {
			Log.d(THIS_FILE, "Start was asked and pjService in not there");
			if (!loadStack()) {
				Log.e(THIS_FILE, "Unable to load SIP stack !! ");
				return;
			}
		}
		Log.d(THIS_FILE, "Ask pjservice to start itself");
		pjService.setService(this);

		boolean sipStarted = pjService.sipStart();
		if (sipStarted) {
			Log.d(THIS_FILE, "Add all accounts");
			addAllAccounts();
		}
	}

	/**
	 * Returns true when there is no wrapper at all. Locks are released only when the stop
	 * succeeded, so a refused stop keeps the device awake.
	 */
	public boolean stopSipStack() {
		Log.d(THIS_FILE, "Stop sip stack");
		boolean stopped = true;
		if (pjService != null) {
			stopped &= pjService.sipStop();
		}
		if (stopped) {
			releaseResources();
		}
		return stopped;
	}

	public void restartSipStack() {
		getExecutor().execute(new RestartRunnable());
	}

	/**
	 * The message goes through serviceHandler, so the toast shows on that handler's thread even
	 * when this is called from the executor.
	 */
	public void notifyUserOfMessage(String msg) {
		serviceHandler.sendMessage(serviceHandler
				.obtainMessage(TOAST_MESSAGE, msg));
	}

	public void notifyUserOfMessage(int rid) {
		serviceHandler.sendMessage(serviceHandler.obtainMessage(TOAST_MESSAGE,
				rid, 0));
	}

	/**
	 * Needs a connected network, otherwise event 6 with status 405 is sent. It first deletes every
	 * stack account listed in the status table and clears that table, then adds each active
	 * account. Locks are acquired if at least one add succeeded.
	 */
	public void addAllAccounts(){
		if (isValidNetworkConnection()) {
			Log.d(THIS_FILE, "We are adding all accounts right now....");
			SipProfile.initializeSipManagerAuthority(getApplicationContext());

			// The deleted=true query parameter is added to the status URI used for both the query
			// and the delete that follows.
			Uri accStatusUri = SipProfile.ACCOUNT_STATUS_URI.buildUpon()
					.appendQueryParameter("deleted", "true").build();
			Cursor c = ((AbtoApplicationInterface)getApplicationContext()).getContentProvider().query(accStatusUri, null, null, null, null);
			if (c != null) {
				try {
					if (c.getCount() > 0) {
						c.moveToFirst();
						do {
							SipProfileState currentProfileState = new SipProfileState(
									c);
							// Only rows marked as added to the stack are removed, and acc_is_valid
							// guards acc_del against ids the native layer no longer knows.
							if (currentProfileState.isAddedToStack()) {
								if (pjService != null
										&& pjService.isCreated()) {
									if (pjsua.acc_is_valid(currentProfileState.getAbsuaId()) == pjsua.PJ_TRUE) {
										pjsua.acc_del(currentProfileState.getAbsuaId());
									}
								}
							}
						} while (c.moveToNext());
					}
				} catch (Exception ex) {
					Log.e(THIS_FILE,
							"Error on looping over sip profiles", ex);
				} finally {
					c.close();
				}
				((AbtoApplicationInterface)getApplicationContext()).getContentProvider().delete(accStatusUri, null, null);
			}
			// Only rows with active=1 are registered.
			c = ((AbtoApplicationInterface)getApplicationContext()).getContentProvider().query(
					SipProfile.ACCOUNT_URI, DBProvider.ACCOUNT_FULL_PROJECTION,
					"active=?", new String[] {
						"1"
					}, null);
			boolean hasSomeActiveAccounts = false;

			if (c != null) {
				try {
					// If the stack is not created, event 6 with status 500 is sent, no account is
					// added, and hasSomeActiveAccount becomes false.
					if(pjService == null || !pjService.isCreated()) {
						Bundle b = new Bundle();
						b.putInt("status_code", 500);
						b.putString("status_text", "Can not find valid account or AbtoPhone not initialized");
						ABTOSipService.this.sendMsgToPhone(6, b);
					} else if (c.getCount() != 0) {
						c.moveToFirst();
						pjsua_acc_info refAccountInfo = new pjsua_acc_info();
						do {
							SipProfile account = new SipProfile(c);
							int status = pjService.addAccount(account);
							// For example, of three active accounts, if one add returns PJ_SUCCESS
							// and two fail, two event-6 messages are sent and the locks are still
							// acquired.
							if(status  == pjsuaConstants.PJ_SUCCESS){
								hasSomeActiveAccounts |= true;
							} else {
								pjsua.acc_get_info(pjService.accId[0], refAccountInfo);
								Bundle b = new Bundle();
								try {
									// The status code comes from pjsua's account info. swigValue
									// can throw IllegalArgumentException for a value it cannot
									// map, in which case 500 is sent instead.
									b.putInt("status_code", refAccountInfo.getStatus().swigValue());
								}catch (IllegalArgumentException e) {
									b.putInt("status_code", 500);
								}
								pjsua.strerror("", status);
								b.putString("status_text", "");
								ABTOSipService.this.sendMsgToPhone(6, b);
							}
						} while (c.moveToNext());
					}else {
						// Returning here skips the assignment below, so hasSomeActiveAccount keeps
						// its previous value. The finally block still closes the cursor.
						Log.e(THIS_FILE, "No account found, skip registration");
						return;
					}
				} catch (Exception ex) {
					Log.e(THIS_FILE, "Error on looping over sip profiles", ex);
				} finally {
					c.close();
				}
			}
			hasSomeActiveAccount = hasSomeActiveAccounts;
			if (hasSomeActiveAccounts) {
				acquireResources();
			}
			
		}else {
			Bundle b = new Bundle();
			b.putInt("status_code", 405);
			b.putString("status_text", "No valid connection");
			ABTOSipService.this.sendMsgToPhone(6, b);
		}
	}

	/**
	 * An active network that is connected or connecting is required, and the preference-based
	 * isConnectivityValid check must also pass.
	 */
	private boolean isValidNetworkConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return (( networkInfo != null ) && networkInfo.isConnectedOrConnecting() && isConnectivityValid());
	}

	public boolean setAccountRegistration(SipProfile acc, int renew, boolean sendReRegister) {
		boolean updateOk = false;
		if (pjService != null) {
			Log.d(THIS_FILE, String.format("setAccountRegistration %s %s", String.valueOf(renew), sendReRegister?"YES":"NO"));
			updateOk = pjService.setAccountRegistration(acc, renew, sendReRegister);
		}
		return updateOk;
	}

	/**
	 * Locks are released before anything else. Every account row is then processed, active or not.
	 */
	private void unregisterAllAccounts(boolean stopListenerAfter) {
		releaseResources();
		Log.d(THIS_FILE, "Remove all accounts");
		SipProfile.initializeSipManagerAuthority(getApplicationContext());
		Cursor c = ((AbtoApplicationInterface)getApplicationContext()).getContentProvider().query(SipProfile.ACCOUNT_URI, DBProvider.ACCOUNT_FULL_PROJECTION,
				null, null, null);
		unregisterProfilesFromDb(c);
	}

	private void unregisterAccount(long accountId) {
		Log.d(THIS_FILE, "Remove account");
		SipProfile.initializeSipManagerAuthority(getApplicationContext());
		Cursor c = ((AbtoApplicationInterface)getApplicationContext()).getContentProvider().query(SipProfile.ACCOUNT_URI, DBProvider.ACCOUNT_FULL_PROJECTION,
				"id=?", new String[] {
					String.valueOf(accountId)
				}, null);

		unregisterProfilesFromDb(c);
	}

	/**
	 * For each row it writes active=false back to the database, keyed by acc_id, then unregisters
	 * the account from the stack with renew 0. Errors while looping are logged, and the cursor is
	 * always closed.
	 */
	private void unregisterProfilesFromDb(Cursor c) {
		if (c != null) {
			try {
				c.moveToFirst();
				do {
					SipProfile account = new SipProfile(c);
					account.active = false;
					ContentValues cv = account.getDbContentValues();
					// acc_id is dropped from the update values because it is the key in the WHERE
					// clause, so the key column is not rewritten.
					cv.remove("acc_id");

					SipProfile.initializeSipManagerAuthority(getApplicationContext());
					((AbtoApplicationInterface)getApplicationContext()).getContentProvider().update(SipProfile.ACCOUNT_URI,
							cv, "acc_id=?",
							new String[] {
								account.acc_id
							});

					setAccountRegistration(account, 0, false);
				} while (c.moveToNext());
			} catch (Exception ex) {
				Log.e(THIS_FILE, "Error on looping over sip profiles", ex);
			} finally {
				c.close();
			}
		}
	}

	/**
	 * Both steps run one after the other on the executor, so the adds see the inactive flags the
	 * unregister step has just written.
	 */
	private void reAddAllAccounts() {
		Log.d(THIS_FILE, "RE REGISTER ALL ACCOUNTS");
		unregisterAllAccounts(false);
		addAllAccounts();

	}

	/**
	 * Returns null when the account is unknown or the stack wrapper is missing.
	 */
	public SipProfileState getSipProfileState(long accountId) {
		SipProfile acc = getAccount(accountId);
		if (pjService != null && acc != null) {
			return pjService.getProfileState(acc);
		}
		return null;
	}

	public void updateRegistrationsState() {
		Log.d(THIS_FILE, "Update registration state");
		ArrayList<SipProfileState> activeProfilesState = new ArrayList<SipProfileState>();

		SipProfile.initializeSipManagerAuthority(getApplicationContext());
		Cursor c = ((AbtoApplicationInterface)getApplicationContext()).getContentProvider().query(SipProfile.ACCOUNT_STATUS_URI, null, null,
				null, null);
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					c.moveToFirst();
					do {
						SipProfileState currentProfileState = new SipProfileState(
								c);
						if (currentProfileState.isValidForCall()) {
							activeProfilesState.add(currentProfileState);
						}
					} while (c.moveToNext());
				}
			} catch (Exception ex) {
				Log.e(THIS_FILE,
						"Error on looping over sip profiles", ex);
			} finally {
				c.close();
			}
		}

		Collections.sort(activeProfilesState, SipProfileState.getComparator());

		// The profile list is built and sorted, but the lock decision depends only on the flag
		// recorded by addAllAccounts.
		if (hasSomeActiveAccount) {
			acquireResources();
		} else {
			releaseResources();
		}
	}

	public PreferencesProviderWrapper getPrefs() {
		return prefsWrapper;
	}

	/**
	 * Both helpers act on conference port 0 and do nothing without a stack wrapper.
	 */
	public void confAdjustTxLevel(float level) {
		if (pjService != null) {
			pjService.confAdjustTxLevel(0, level);
		}
	}

	public void confAdjustRxLevel(float level) {
		if (pjService != null) {
			pjService.confAdjustRxLevel(0, level);
		}
	}

	public int addBuddy(String to) {
		int buddyId = -1;
		if (pjService != null) {
			Log.d(THIS_FILE, "Trying to add buddy " + to);
			buddyId = pjService.addBuddy(to);
		}
		return buddyId;
	}

	public void removeBuddy(String to) {
		if (pjService != null) {
			pjService.removeBuddy(to);
		}
	}

	/**
	 * Synchronized with releaseResources, so lock state and holdResources change together.
	 */
	private synchronized void acquireResources() {
		if (holdResources) {
			return;
		}
		// The partial CPU wake lock is taken only when the use_partial_wake_lock preference is
		// true.
		if (prefsWrapper.getPreferenceBooleanValue("use_partial_wake_lock")) {
			PowerManager pman = (PowerManager) getSystemService(POWER_SERVICE);
			if (wakeLock == null) {
				int lockType = PowerManager.PARTIAL_WAKE_LOCK;
				wakeLock = pman.newWakeLock(lockType, "org.welrivel.SipService");
				wakeLock.setReferenceCounted(false);
			}
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		}

		WifiManager wman = (WifiManager) getSystemService(WIFI_SERVICE);
		if (wifiLock == null) {
			int lockType;
			// The high-performance Wi-Fi mode is used only when the Compatibility check passes and
			// lock_wifi_perfs is set. The mode is fixed when the lock is first created.
			if (Compatibility.isCompatible(9)
					&& prefsWrapper.getPreferenceBooleanValue("lock_wifi_perfs")) {
				lockType = WifiManager.WIFI_MODE_FULL_HIGH_PERF;
			} else {
				lockType = WifiManager.WIFI_MODE_FULL;
			}

			wifiLock = wman.createWifiLock(lockType, "org.welrivel.SipService");
			wifiLock.setReferenceCounted(false);
		}
		// The Wi-Fi lock is taken only with the lock_wifi preference, and only while the
		// supplicant is obtaining an IP address or connected.
		if (prefsWrapper.getPreferenceBooleanValue("lock_wifi") && !wifiLock.isHeld()) {
			WifiInfo winfos = wman.getConnectionInfo();
			if (winfos != null) {
				NetworkInfo.DetailedState dstate = WifiInfo.getDetailedStateOf(winfos.getSupplicantState());
				if (dstate == NetworkInfo.DetailedState.OBTAINING_IPADDR
						|| dstate == NetworkInfo.DetailedState.CONNECTED) {
					if (!wifiLock.isHeld()) {
						wifiLock.acquire();
					}
				}
			}

		}
		// Set even when neither lock was actually taken, so later calls return early until
		// releaseResources runs.
		holdResources = true;

	}

	/**
	 * Releases whichever locks are held and clears holdResources, so the next acquireResources
	 * call applies the preferences again.
	 */
	private synchronized void releaseResources() {
		Log.d(THIS_FILE, "Released resources");

		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();

		}

		holdResources = false;
	}

	public UAStateReceiver getUAStateReceiver() {
		return pjService.userAgentReceiver;
	}

	public int getGSMCallState() {
		return telephonyManager.getCallState();
	}

	public SipProfile getAccount(long accountId) {
		return SipProfile.getProfileFromDbId(this, accountId,
				DBProvider.ACCOUNT_FULL_PROJECTION);
	}

	public void setAutoAnswerNext(boolean autoanswer) {
		autoAcceptCurrent = autoanswer;
	}

	public int shouldAutoAnswer(String remoteContact, SipProfile acc, Bundle options) {
		Log.d(THIS_FILE, "Search if should I auto answer for " + remoteContact);
		// The flag answers exactly one call with 200 and is cleared at once. Any other path
		// returns 0.
		if (autoAcceptCurrent) {
			Log.d(THIS_FILE, "I should auto answer this one !!! ");
			autoAcceptCurrent = false;
			return 200;
		} else {
			if (acc != null) {
				Pattern p = Pattern.compile(
						"^(?:\")?([^<\"]*)(?:\")?[ ]*(?:<)?sip(?:s)?:([^@]*@[^>]*)(?:>)?",
						Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(remoteContact);
				if (m.matches()) {
					String remoteContactUri = m.group(2);
				}
			} else {
				Log.d(THIS_FILE,
						"Oupps... that come from an unknown account...");
			}
		}
		return 0;
	}

	public void setNoSnd() {
		if (pjService !=null) {
			pjService.setNoSnd();
		}
	}

	public void setSnd() {
		if (pjService !=null) {
			pjService.setSnd();
		}
	}

	/**
	 * Static and synchronized on the class. It picks the capture surface for previews and
	 * otherwise the renderer surface for callId, and queues the change on the executor.
	 */
	public static synchronized void setVideoWindow(final int callId, final Object surface, boolean bPreview) {
		if(singleton == null) {
			return;
		}
		if (bPreview)
		{
			singleton.setCaptureVideoWindow(surface);
		}
		else
		{
			singleton.setRenderVideoWindow(callId, surface);
		}
	}

	private void setRenderVideoWindow(final int callId, final Object surface) {
		getExecutor().execute(new SipRunnable() {
			@Override
			protected void doRun() {
				pjsua.vid_set_android_renderer(callId, surface);
			}
		});
	}

	private void setCaptureVideoWindow(final Object surface) {
		getExecutor().execute(new SipRunnable() {
			@Override
			protected void doRun() {
				pjsua.vid_set_android_capturer(surface);
			}
		});
	}

	/**
	 * Binds a surface to a native window id on the executor, and does nothing before the service
	 * exists.
	 */
	public static synchronized void setVideoWindow(final int wndId, final Object surface) {
		if(singleton == null) {
			return;
		}
		singleton.getExecutor().execute(new SipRunnable() {
			@Override
			protected void doRun() {
				pjsua.set_video_window(wndId, surface);
			}
		});
	}

	/**
	 * Queues a preview start or stop for wndId with the given surface.
	 */
	public static synchronized void startVideoPreview(final int wndId, final boolean startStop, final Object surface) {
		if(singleton == null) {
			return;
		}
		singleton.getExecutor().execute(new SipRunnable() {
			@Override
			protected void doRun() {
				pjsua.start_video_preview(wndId, startStop, surface);
			}
		});
	}


	/**
	 * Blocks on the executor while holding the class lock. data and dataSize are passed to pjsua
	 * unchanged. An absent service yields an empty Rect.
	 */
	public static synchronized Rect getRawVideoFrame(final int callId, final boolean onCapture, final long data, final int dataSize) {
		final Rect rect = new Rect();
		if(singleton == null) {
			return rect;
		}
		ReturnRunnable runnable = new ReturnRunnable() {
			@Override
			protected Object runWithReturn() {
				return pjsua.get_raw_video_frame(callId, onCapture, data, dataSize);
			}
		};
		singleton.getExecutor().execute(runnable);
		Object result = runnable.getResult();
		pjmedia_rect_size size = (pjmedia_rect_size) result;
		// The native size becomes a Rect anchored at the origin. For example, a 640x480 frame
		// gives Rect(0, 0, 640, 480).
		rect.set(0, 0, (int)size.getW(), (int)size.getH());
		return rect;
	}

	/**
	 * Same blocking pattern as getRawVideoFrame, asking the native layer only for the frame
	 * dimensions.
	 */
	public static synchronized Rect getRawVideoFrameSize(final int callId, final boolean onCapture) {
		final Rect rect = new Rect();
		if(singleton == null) {
			return rect;
		}

		ReturnRunnable runnable = new ReturnRunnable() {
			@Override
			protected Object runWithReturn() {
				return pjsua.get_raw_video_frame_size(callId, onCapture);
			}
		};
		singleton.getExecutor().execute(runnable);
		Object result = runnable.getResult();
		pjmedia_rect_size size = (pjmedia_rect_size) result;
		rect.set(0, 0, (int)size.getW(), (int)size.getH());
		return rect;
	}

	/**
	 * An immutable result holder; sendMessage gets one from sanitizeSipUri. With the two-argument
	 * constructor, dtmf stays null.
	 */
	public static final class ToCall {
		private Integer pjsipAccountId;
		private String callee;
		private String dtmf;
		
		public ToCall(Integer pjsipAccountId, String callee) {
			this.pjsipAccountId = pjsipAccountId;
			this.callee = callee;
		}

		public ToCall(Integer pjsipAccountId, String callee, String dtmf) {
			this.pjsipAccountId = pjsipAccountId;
			this.callee = callee;
			this.dtmf = dtmf;
		}
	
		public Integer getPjsipAccountId() {
			return pjsipAccountId;
		}

		public String getCallee() {
			return callee;
		}

		public String getDtmf() {
			return dtmf;
		}
	}


	/**
	 * Returns the last value set through the binder's setPresence, or ONLINE if it was never set.
	 */
	public SipManager.PresenceStatus getPresence() {
		return presence;
	}
}
