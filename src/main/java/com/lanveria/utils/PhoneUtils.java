/*
 * A lazily created singleton that holds the contacts' phone numbers. getAllNumbers clears and
 * refills an ordered list of distinct numbers and a number-to-name map from the contacts provider.
 * The getters return these live collections, so their contents change on the next refill.
 * sendMessageToSMS opens the SMS app with a prefilled message rather than sending it.
 */
package com.lanveria.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录号码与短信邀请
 */
public class PhoneUtils {
	private static PhoneUtils instance;
	private final List<String> mNumbers = new ArrayList<String>();
	/** number -> name */
	private final HashMap<String, String> mNameNumberMap = new HashMap<String, String>();

	public static synchronized PhoneUtils getInstance() {
		if (instance == null) {
			instance = new PhoneUtils();
		}
		return instance;
	}

	public void getAllNumbers(Activity activity) {
		mNumbers.clear();
		mNameNumberMap.clear();
		// Without READ_CONTACTS the query throws SecurityException out of this method, after both
		// collections have already been cleared.
		Cursor cursor = activity.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		// A null cursor leaves both collections empty.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String number = cursor.getString(1);
				// The same number under two contacts is listed once, with the first name seen.
				if (!TextUtils.isEmpty(number) && !mNameNumberMap.containsKey(number)) {
					mNumbers.add(number);
					mNameNumberMap.put(number, cursor.getString(0));
				}
			}
		} finally {
			cursor.close();
		}
	}

	public List<String> getNameNumbers() {
		return mNumbers;
	}

	public HashMap<String, String> getNameNumberMap() {
		return mNameNumberMap;
	}

	/** Opens the SMS app with the message; returns a SimType.SMS_* code. */
	public int sendMessageToSMS(Activity activity, String message, String number) {
		if (TextUtils.isEmpty(number)) {
			return SimType.SMS_DEST_ADDRESS_IS_EMPTY;
		}
		if (TextUtils.isEmpty(message)) {
			return SimType.SMS_TEXT_IS_EMPTY;
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", message);
		activity.startActivity(intent);
		// SMS_SUCCESS only means the SMS app was opened; startActivity throws if no app handles
		// smsto.
		return SimType.SMS_SUCCESS;
	}
}
