/*
 * Sets up the app, but only in its main process. attachBaseContext fills four static strings from
 * the native library "jerry", and onCreate then sets up screen scaling, analytics and ad SDKs and
 * reads network settings. Static fields give other code process-wide access to the context, the
 * native values, the stored net type and the IPv6 flag. isCurrentProcess gates both lifecycle
 * steps, so other processes of the app skip this setup. decoder is a standalone helper that turns
 * an encoded string into AES/CBC plaintext.
 */
package com.dallelix.live.tv;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dallelix.live.tv.utils.AppUtils;
import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.DeviceChecker;
import com.dallelix.live.tv.utils.StreamDecoder;
import com.dallelix.live.tv.widget.ScaleLayoutUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class App extends Application {

	static {
		// A load failure is swallowed, so the class still loads without the library; calling a
		// native method then throws UnsatisfiedLinkError, which attachBaseContext catches.
		try {
			System.loadLibrary("jerry");
		} catch (UnsatisfiedLinkError e) {

		}
	}

	/**
	 * Set in attachBaseContext to the base context, which happens before onCreate runs.
	 */
	public static Context appContext;

	/**
	 * These stay empty in non-main processes, or if the library or a native call fails.
	 */
	public static String jniValue1 = "";
	public static String jniValue2 = "";
	public static String jniValue3 = "";
	public static String jniValue4 = "";
	/**
	 * Filled in onCreate from stored key sk_net_type; null is passed as the default, so it may be
	 * null afterwards.
	 */
	public static String netType = "";
	public static boolean deviceFlag = false;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		App.appContext = base;
		// The native lookups run at this earliest lifecycle point, so the values are ready before
		// onCreate and any activity.
		if (isCurrentProcess(getPackageName())) {
			try {
				decoder("", "", "");
				// If one native call throws, the calls after it are skipped and their fields keep
				// the empty string.
				jniValue1 = getJniString(App.this);
				jniValue2 = getJniString4(App.this);
				jniValue3 = getJniString5(App.this);
				jniValue4 = getJniString6(App.this);
			} catch (UnsatisfiedLinkError e) {

			}
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (isCurrentProcess(getPackageName())) {
			// Layout scaling is based on a 1920x1080 design size.
			ScaleLayoutUtils.init(App.this, 1920, 1080, 2);
			TCAgent.LOG_ON = false;

			// Ad and analytics SDKs are started only for this one package name; other package
			// names skip them but still get the log, encryption and session settings below.
			if ("com.dallelix.live.aishi".equals(getPackageName())) {
				DalsariaAdManager.init(App.this, "YOUR_DALSARIA_APP_KEY", "YOUR_DALSARIA_APP_SECRET", AppUtils.getMetaData(App.this, "UMENG_CHANNEL"));
				UMConfigure.init(App.this, "YOUR_UMENG_APP_KEY", AppUtils.getMetaData(App.this, "UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_BOX, null);
				TCAgent.init(App.this, "YOUR_TALKINGDATA_APP_ID", AppUtils.getMetaData(App.this, "UMENG_CHANNEL"));
				TCAgent.setReportUncaughtExceptions(true);
			}

			UMConfigure.setLogEnabled(false);
			UMConfigure.setEncryptEnabled(true);
			// Session continuation window of 1000 * 60 = 60000 ms, one minute.
			MobclickAgent.setSessionContinueMillis(1000 * 60);
			netType = ConfigUtils.getInstance().getString("sk_net_type", null);
			deviceFlag = DeviceChecker.hasGlobalIpv6();
		}
	}

	// Whether the current process is the one with the given name
	private boolean isCurrentProcess(String packageName) {
		// Finds the running-process entry whose pid matches this process and compares its name
		// with packageName; a null list or no match gives false.
		int pid = Process.myPid();
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> infoList = activityManager.getRunningAppProcesses();
		ActivityManager.RunningAppProcessInfo info = null;
		if (infoList != null) {
			for (ActivityManager.RunningAppProcessInfo info1 : infoList) {
				if (info1.pid == pid) {
					info = info1;
					break;
				}
			}
		}
		return info == null ? false : info.processName.equals(packageName);
	}

	/**
	 * The native methods are bound from library "jerry"; the instance ones are called with the
	 * Application itself as context.
	 */
	public native String getJniString(Context context);

	public static native String getJniString2(Context context);

	public static native String getJniString3(Context context);

	public native String getJniString4(Context context);

	public native String getJniString5(Context context);

	public native String getJniString6(Context context);

	/**
	 * Decodes the data stream, then decrypts it with AES/CBC.
	 */
	public static String decoder(String data, String key, String iv) {
		// Runs the input's bytes through StreamDecoder, then decrypts the result with
		// AES/CBC/PKCS5Padding. The key is the ASCII bytes of key and the IV is the
		// default-charset bytes of iv. Any caught exception prints a stack trace and yields null,
		// for example a key that is not 16, 24 or 32 bytes or an IV that is not 16 bytes.
		try {
			// Null or empty arguments return null before any cipher is built.
			if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)) {
				return null;
			}

			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("ASCII"), "AES");

			IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

			StreamDecoder streamDecoder = new StreamDecoder();
			byte[] plainBytes = data.getBytes();

			ByteArrayInputStream bin = new ByteArrayInputStream(plainBytes);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();

			// The decoded output must be a whole number of 16-byte blocks, or doFinal throws
			// IllegalBlockSizeException and null is returned.
			streamDecoder.decode(bin, bout);
			plainBytes = bout.toByteArray();

			bout.close();
			bin.close();

			// The decrypted bytes become a String using the platform default charset.
			return new String(cipher.doFinal(plainBytes));

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
