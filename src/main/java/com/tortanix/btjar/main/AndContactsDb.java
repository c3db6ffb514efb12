/*
 * Writes contacts and their phone numbers into the Android contacts provider, and deletes raw
 * contacts, doing all of this on background threads. insertContacts first inserts one empty raw
 * contact row per entry and stores the returned id on that entry. It then builds name and phone
 * data rows keyed by that id and hands them to InsertContactsTask, which bulk-inserts them while
 * holding the lock of the shared instance. Deletion removes raw contact rows and then logs how
 * many contacts remain.
 */
package com.tortanix.btjar.main;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import java.util.ArrayList;

public class AndContactsDb {
	private static final String TAG = "AndContactsDb";
	
	/**
	 * The first context passed to getInstance is kept for all later calls; later contexts are
	 * ignored.
	 */
	private static AndContactsDb mSelf = null;
	private Context mContext = null;
	
	private AndContactsDb(Context context) {
		mContext = context;
	}
	
	public static AndContactsDb getInstance(Context context) {
		synchronized (AndContactsDb.class) {
			if (mSelf == null) {
				mSelf = new AndContactsDb(context);
			}
		}
		return mSelf;
	}
	
	public void insertContacts(final ArrayList<BTDef.BTContactInfo> contactList
							, final ArrayList<BTDef.BTContactCardInfo> contactCardList) {
		// The caller returns at once, so the lists must not be changed by the caller while this
		// thread reads them and writes raw ids into the contact entries.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "insertContacts run start, time: " + System.currentTimeMillis());
				if (contactList != null && contactList.size() > 0) {
					// 首先要往系统的raw_contact表中写入一行记录，用来唯一标识联系人
					for (int index = 0; contactList.size() > index; index++) {
						ContentValues values = new ContentValues();
						Uri rawContactUri = null;
						long rawContactId = -1;
						// If the insert or parseId fails, the entry keeps whatever raw id it had
						// before, and the data rows built below still use that value.
						try {
							rawContactUri = mContext.getContentResolver().insert(RawContacts.CONTENT_URI,
									values);
							rawContactId = ContentUris.parseId(rawContactUri);
							contactList.get(index).setRawContactsId(rawContactId);
						} catch (Exception e) {
							Log.w(TAG, "insertContacts, insert rawcontacts error 111");
							e.printStackTrace();
						}
					}
					Log.d(TAG, "insertContacts insert rawcontacts end, time: " + System.currentTimeMillis()
							+ ", contactList.size(): " + contactList.size());
					
					ArrayList<ContentValues> dataList = new ArrayList<ContentValues>();
					// Each contact yields one name row plus one phone row per card with the same
					// id, so a contact with two matching cards gives three rows; every card is
					// scanned for every contact.
					for (int i = 0; i < contactList.size(); i++) {
						// 往data表中写入name数据
						ContentValues nameValue = new ContentValues();
						// 这里内容的添加必须要依据rawContactsId这个id来联系上一步我们所insert的联系人那一行的信息
						nameValue.put(Data.RAW_CONTACT_ID, contactList.get(i).getRawContactsId());
						nameValue.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
						nameValue.put(StructuredName.GIVEN_NAME, contactList.get(i).getName());
						dataList.add(nameValue);
						for (int j = 0; j < contactCardList.size(); j++) {
							if (contactCardList.get(j).getId() == contactList.get(i).getId()) {
								// 往data表中写入电话数据
								ContentValues values = new ContentValues();
								values.put(Data.RAW_CONTACT_ID, contactList.get(i)
										.getRawContactsId());
								values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
								values.put(Phone.NUMBER, contactCardList.get(j).getNumber());
								values.put(Phone.TYPE, contactCardList.get(j).getType());
								dataList.add(values);
							}
						}
					}
					// The rows go out as one bulk insert on a further thread, so this thread ends
					// before they are written.
					new InsertContactsTask(ContactsContract.Data.CONTENT_URI, dataList.toArray()).start();
				}
				Log.d(TAG, "insertContacts run end,   time: " + System.currentTimeMillis());
			}
		}).start();
	}
	
	public void insertOneContacts() {
	}
	
	public void deleteAllContacts() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					delAllContacts();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void deleteOneContact(int rawContactsId) {
	}
	
	private void delAllContacts() {
		Long startTime = System.currentTimeMillis();
		Log.d(TAG, "deleteAllContact, start time: " + startTime);
		ContentResolver cr = mContext.getContentResolver();
		// The selection matches every raw contact whose id is not -1; the count of deleted rows is
		// logged.
		int result = cr.delete(RawContacts.CONTENT_URI, RawContacts._ID + "!=" + "-1", null);
		Log.d(TAG, "deleteAllContact, result: " + result
				+ ", take time: " + (System.currentTimeMillis() - startTime));
		queryContactsCount();
	}

	private void queryContactsCount() {
		Log.d(TAG, "queryContactsCount");
		ContentResolver cr = mContext.getContentResolver();
		Uri uri = android.provider.ContactsContract.Contacts.CONTENT_URI;
		Cursor cursor = cr.query(uri, null, null, null, null);
		// A null cursor and an empty result both log a count of zero.
		if (cursor != null && cursor.getCount() > 0) {
			Log.d(TAG, "queryContactsCount, cursor.getCount(): " + cursor.getCount());
		} else {
			Log.d(TAG, "queryContactsCount, cursor.getCount(): 0");
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * Holds a target URI and the rows for it; run locks on the singleton, so tasks that overlap
	 * write one after another.
	 */
	private class InsertContactsTask extends Thread {
		
		private Uri mUri = null;
		private ContentValues[] mValues = null;
		
		public InsertContactsTask(Uri uri, Object[] Objects) {
			mUri = uri;
			// The array from toArray is typed Object[], so each element is cast back to
			// ContentValues here.
			mValues = new ContentValues[Objects.length];
			for (int i = 0; i < Objects.length; i++) {
				mValues[i] = (ContentValues) Objects[i];
			}
		}

		@Override
		public void run() {
			synchronized (mSelf) {
				// An empty row list returns without touching the provider.
				if (mUri == null || mValues == null || mValues.length <= 0) {
					return;
				}
				Log.d(TAG, "InsertContactsTask run start, time: " + System.currentTimeMillis());
				mContext.getContentResolver().bulkInsert(mUri, mValues);
				Log.d(TAG, "InsertContactsTask run end,   time: " + System.currentTimeMillis());
			}
		}
	}
	
	
}
