/*
 * Produces a device identifier kept in three stores: a SharedPreferences entry and two files under
 * external storage. reportDeviceId builds a fresh candidate from an MD5 of the IMEI (or build
 * info) plus a random suffix and timestamp. It compares the candidate's prefix with what each
 * store holds, then either returns a stored copy or writes the chosen value into the stores that
 * are empty. The whole check-and-write runs under a lock on the class, so concurrent callers in
 * one process do not interleave it.
 */
package com.sybevio.app.sdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class Installation {
	
	private static final String INSTALLATION = ".sys_public_config/INSTALLATION";
	private static final String INSTALLATION2 = ".appsdk_public_sdk/INSTALLATION.ini";
	private static final String INSTALLATIONSp = "INSTALLATION";
	private static final String INSTALL_DIR = ".sys_public_config";
	private static final String INSTALL_DIR_2 = ".appsdk_public_sdk";
	/** Generate device identifier */
	private static String getCustomDeviceId(Context context) {
		String prefix = null;
		String imei = PoolUtils.getIMEI(context);
		// Build info is the fallback identity; if that is also empty, the MD5 of an empty string
		// becomes the prefix.
		if(imei == null || TextUtils.isEmpty(imei)){
			imei = PoolReport.getBuildInfo();
		}
		if (TextUtils.isEmpty(imei)) {
			prefix = PoolUtils.getMD5Hex("");
		} else {
			prefix = PoolUtils.getMD5Hex(imei);
		}
		long timeStemp = System.currentTimeMillis();
		String seed = "abcdefghijklmnopqrstuvwxyz";
		int randomLen = 5;
		StringBuilder randomStr = new StringBuilder();
		for (int i = 0; i < randomLen; i++) {
			int caret = (int) (Math.random() * seed.length());
			randomStr.append(seed.charAt(caret));
		}
		return prefix + "*" + randomStr.toString() + timeStemp;
	}

	private static String readInstallationFile(String installationFile) {
		FileUtils fileHandle = new FileUtils();
		return fileHandle.readSDFile(installationFile);
	}

	public static String reportDeviceId(Context context) {
		String outDeviceID = "";
		synchronized (Installation.class) {
			FileUtils fileHandle = new FileUtils();
			SharedPreferences sharedPref = context.getSharedPreferences(
					INSTALLATIONSp, Context.MODE_PRIVATE);

			String newCustomDeviceId = getCustomDeviceId(context);
			// Prefix is everything before the first '*', and it is used to tell whether a stored
			// id belongs to this device.
			String detectNewCustomDeviceId = newCustomDeviceId.substring(0,
					newCustomDeviceId.indexOf("*"));
			String savedCustomDeviceId = sharedPref.getString("install_info", "");
			String fileDeviceId = readInstallationFile(INSTALLATION);
			String fileDeviceId2 = readInstallationFile(INSTALLATION2);
            
			// When all three stores are non-empty, the preference value is returned without any
			// comparison and the fresh candidate is discarded.
			if (TextUtils.isEmpty(savedCustomDeviceId)
					|| TextUtils.isEmpty(fileDeviceId)
					|| TextUtils.isEmpty(fileDeviceId2)) {
				boolean isSameDeviceId = false;
				// Stores are checked in order: preference, first file, second file. A copy whose
				// prefix differs from the current one is returned at once, and missing stores are
				// not filled. A matching copy becomes the value written to the empty stores. A copy no
				// longer than the prefix, such as a cut-off write, is passed over.
				if (!TextUtils.isEmpty(savedCustomDeviceId)
						&& savedCustomDeviceId.length() > detectNewCustomDeviceId.length()) {
					// The length check above guarantees this substring is in range. For a
					// 32-character prefix, the stored value must be at least 33 characters long.
					String deviceId = savedCustomDeviceId.substring(0,
							newCustomDeviceId.indexOf("*"));
					isSameDeviceId = detectNewCustomDeviceId.equals(deviceId);
					if (isSameDeviceId) {
						newCustomDeviceId = savedCustomDeviceId;
					} else {
						return savedCustomDeviceId;
					}
				}
				if (!TextUtils.isEmpty(fileDeviceId)
						&& fileDeviceId.length() > detectNewCustomDeviceId.length()) {
					String deviceId = fileDeviceId.substring(0,
							newCustomDeviceId.indexOf("*"));
					isSameDeviceId = detectNewCustomDeviceId.equals(deviceId);	
					if (isSameDeviceId) {
						newCustomDeviceId = fileDeviceId;
					} else {
						return fileDeviceId;
					}
				}
				if (!TextUtils.isEmpty(fileDeviceId2)
						&& fileDeviceId2.length() > detectNewCustomDeviceId.length()) {
					String deviceId = fileDeviceId2.substring(0,
							newCustomDeviceId.indexOf("*"));
					isSameDeviceId = detectNewCustomDeviceId.equals(deviceId);	
					if (isSameDeviceId) {
						newCustomDeviceId = fileDeviceId2;
					} else {
						return fileDeviceId2;
					}
				}
				// save DeviceId to preferences and files where missing

				if (TextUtils.isEmpty(savedCustomDeviceId)) {
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putString("install_info", newCustomDeviceId);
					editor.commit();
				}
				if (TextUtils.isEmpty(fileDeviceId)) {
					// The directory is created first because write2SDFromString does not create
					// parent directories.
					if (!fileHandle.isFileExist(INSTALL_DIR)) {
						fileHandle.creatSDDir(INSTALL_DIR);

					}
					writeInstallationFile(context, INSTALLATION, newCustomDeviceId);
				}
				if (TextUtils.isEmpty(fileDeviceId2)) {
					if (!fileHandle.isFileExist(INSTALL_DIR_2)) {
						fileHandle.creatSDDir(INSTALL_DIR_2);

					}
					writeInstallationFile(context, INSTALLATION2, newCustomDeviceId);
				}
				// A new candidate is used only when no store held a longer matching copy.
				outDeviceID = newCustomDeviceId;
			} else {
				outDeviceID = savedCustomDeviceId;
			}

		}

		return outDeviceID;
	}

	private static void writeInstallationFile(
			Context context, String installationFile,String info)  {
		// Write errors are logged inside FileUtils, not thrown, so a failed write is not reported
		// to reportDeviceId.
		FileUtils fileHandle = new FileUtils();
		fileHandle.write2SDFromString(installationFile, info);

	}
}
