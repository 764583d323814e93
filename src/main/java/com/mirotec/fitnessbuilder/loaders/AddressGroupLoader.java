/*
 * Queries the contacts provider for groups not marked deleted, sorted by title, and turns each row
 * into an AddressGroup. AddressGroup is Parcelable, so chosen groups can be put in a Bundle or
 * Intent.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the contact groups of the device's accounts (the groups e-mails can be sent to), by
 * name.
 */
public class AddressGroupLoader extends AsyncLoader<List<AddressGroupLoader.AddressGroup>> {

	public AddressGroupLoader(Context context) {
		super(context);
	}

	@Override
	public List<AddressGroup> loadInBackground() {
		List<AddressGroup> groups = new ArrayList<AddressGroup>();
		// The columns below are read by position, so this order (id, title, account) must stay as
		// it is.
		Cursor c = getContext().getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
				new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE,
						ContactsContract.Groups.ACCOUNT_NAME },
				ContactsContract.Groups.DELETED + " = 0", null, ContactsContract.Groups.TITLE + " ASC");
		// query can return null; the result is then an empty list.
		if (c != null) {
			try {
				while (c.moveToNext()) {
					// Groups of different accounts can share a title; the account name tells them
					// apart.
					groups.add(new AddressGroup(c.getLong(0), c.getString(1), c.getString(2)));
				}
			} finally {
				// The cursor is closed in finally, so an exception while reading does not leave it
				// open.
				c.close();
			}
		}
		return groups;
	}

	/** A contact group: its id, its name and the account it belongs to. */
	public static class AddressGroup implements Parcelable {
		public final long id;
		public final String name;
		private final String accountName;

		public AddressGroup(long id, String name, String accountName) {
			this.id = id;
			this.name = name;
			this.accountName = accountName;
		}

		public String getAccountName() {
			return accountName;
		}

		/**
		 * Fields are read in the order writeToParcel writes them; change one and you must change
		 * the other.
		 */
		protected AddressGroup(Parcel in) {
			id = in.readLong();
			name = in.readString();
			accountName = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(id);
			dest.writeString(name);
			dest.writeString(accountName);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Parcelable requires this to rebuild groups from a Parcel.
		 */
		public static final Creator<AddressGroup> CREATOR = new Creator<AddressGroup>() {
			@Override
			public AddressGroup createFromParcel(Parcel in) {
				return new AddressGroup(in);
			}

			@Override
			public AddressGroup[] newArray(int size) {
				return new AddressGroup[size];
			}
		};
	}
}
