/*
 * Recording modes, each with an int code used for JSON storage.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.entity;

public enum RecordMode {
	TIME_LAPSE(0),
	STOP_MO(1),
	VIDEO(2),
	PHOTO(3);

	private int mValue;

	private RecordMode(int value) {
		mValue = value;
	}

	/**
	 * An unknown code, for example 7, returns null.
	 */
	public static RecordMode getByValue(int value) {
		for (RecordMode mode : RecordMode.values()) {
			if (mode.mValue == value) {
				return mode;
			}
		}
		return null;
	}

	public int getValue() {
		return mValue;
	}
}
