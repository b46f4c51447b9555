package cn.jpush.android.api;

/**
 * Stand-in for the JPush Android SDK, which no registry serves: only the broadcast actions and
 * extras that the app's push receiver reads. A push host (or a test) sends these broadcasts.
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "push.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "push.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "push.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "push.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "push.extra.MESSAGE";
	public static final String EXTRA_ALERT = "push.extra.ALERT";
}
