/*
 * Defines the push cycle the subclasses share. refresh() caches one local entity in current,
 * getOperations() passes it to the subclass's buildOperations to fill a new list, and
 * getSyncTime() reports its endDate.
 */
package com.mirotec.fitnessbuilder.sync.push;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;

import androidx.annotation.NonNull;

import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.model.TimedEntry;

import java.io.IOException;
import java.util.ArrayList;

import org.joda.time.LocalDateTime;

public abstract class BaseSync<T extends TimedEntry> {
	protected final Api api;
	protected final ContentResolver resolver;
	/**
	 * Entity loaded by the last refresh(). It is null before the first call or when loadLocal
	 * returned null, and getSyncTime then returns null.
	 */
	protected T current;

	public BaseSync(@NonNull Api api, @NonNull ContentResolver resolver) {
		this.api = api;
		this.resolver = resolver;
	}

	public void refresh() {
		current = loadLocal();
	}

	@NonNull
	public ArrayList<ContentProviderOperation> getOperations() throws IOException {
		// Build sync operation
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		// The subclasses here read fields of the entity straight away, so refresh() must have
		// loaded a non-null current before this call.
		buildOperations(current, operations);
		return operations;
	}

	public LocalDateTime getSyncTime() {
		return current != null ? current.endDate : null;
	}

	protected abstract T loadLocal();

	protected abstract void buildOperations(T entity, ArrayList<ContentProviderOperation> operations) throws IOException;
}
