/*
 * Gathers the e-mail addresses of contact groups from the contacts provider in two steps.
 * contactsOfGroup reads one group's contact ids from its group-membership data rows, then
 * loadInBackground queries each contact's e-mail rows and keeps the non-empty addresses. An
 * address takes the position where it is first met.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the e-mail addresses of the contacts in the given contact groups, each address once, in
 * the order the groups were given.
 */
public class GroupEmailLoader extends AsyncLoader<List<String>> {

	private final List<Long> groupIds;

	public GroupEmailLoader(Context context, List<Long> groupIds) {
		super(context);
		// Copying keeps later changes to the caller's list out of a running load; a null list
		// becomes empty, so the load returns an empty list.
		this.groupIds = groupIds != null ? new ArrayList<Long>(groupIds) : new ArrayList<Long>();
	}

	@Override
	public List<String> loadInBackground() {
		ContentResolver resolver = getContext().getContentResolver();
		// LinkedHashSet drops an address met again, such as a contact in two groups, and keeps
		// first-seen order; the match is exact, so addresses differing in case both stay.
		Set<String> emails = new LinkedHashSet<String>();
		for (Long groupId : groupIds) {
			// A null id is skipped here, before it would be unboxed to a long.
			if (groupId == null) {
				continue;
			}
			for (long contactId : contactsOfGroup(resolver, groupId)) {
				Cursor c = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
						new String[] { ContactsContract.CommonDataKinds.Email.ADDRESS },
						ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
						new String[] { String.valueOf(contactId) }, null);
				if (c == null) {
					continue;
				}
				try {
					while (c.moveToNext()) {
						String address = c.getString(0);
						if (!TextUtils.isEmpty(address)) {
							emails.add(address);
						}
					}
				} finally {
					c.close();
				}
			}
		}
		return new ArrayList<String>(emails);
	}

	/**
	 * Matches data rows of the group-membership MIME type whose group row id equals groupId; a
	 * null cursor gives an empty list, so that group adds nothing.
	 */
	private static List<Long> contactsOfGroup(ContentResolver resolver, long groupId) {
		List<Long> contactIds = new ArrayList<Long>();
		Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID },
				ContactsContract.Data.MIMETYPE + " = ? AND "
						+ ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + " = ?",
				new String[] { ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
						String.valueOf(groupId) }, null);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					contactIds.add(c.getLong(0));
				}
			} finally {
				c.close();
			}
		}
		return contactIds;
	}
}
