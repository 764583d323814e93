/*
 * Describes one table column: its name, an SQL storage type of TEXT, INTEGER or REAL fixed by
 * whichever factory made it, and an integer flags value. The constructor is private, so instances
 * come only from the factories, and the one-argument factories use flags 0.
 */
package com.mirotec.fitnessbuilder.db.core;

public class ColumnDef {
	
	private final String name;
	private final String type;
	private final int flags;

	private ColumnDef(String name, String type, int flags) {
		this.name = name;
		this.type = type;
		this.flags = flags;
	}

	public static ColumnDef text(String name) {
		return text(name, 0);
	}
	
	public static ColumnDef text(String name, int flags) {
		return new ColumnDef(name, "TEXT", flags);
	}
	
	public static ColumnDef integer(String name) {
		return integer(name, 0);
	}
	
	public static ColumnDef integer(String name, int flags) {
		return new ColumnDef(name, "INTEGER", flags);
	}
	
	public static ColumnDef real(String name) {
		return real(name, 0);
	}
	
	public static ColumnDef real(String name, int flags) {
		return new ColumnDef(name, "REAL", flags);
	}

	/**
	 * Returns only the bare name, which callers concatenate into SQL and use as ContentValues
	 * keys.
	 */
	@Override
	public String toString() {
		return name;
	}
	
	public int getFlags() {
		return flags;
	}
}
