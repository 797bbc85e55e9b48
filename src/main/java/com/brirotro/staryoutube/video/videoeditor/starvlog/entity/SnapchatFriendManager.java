package com.brirotro.staryoutube.video.videoeditor.starvlog.entity;

import java.util.Comparator;
import java.util.List;

/**
 * Shares one friend list across the app through static accessors, and provides a case-insensitive
 * name comparator for sorting it.
 */
public class SnapchatFriendManager {

	public static class SnapchatFriendComparator implements Comparator<SnapchatFriend> {
		@Override
		public int compare(SnapchatFriend snapchatFriend1, SnapchatFriend snapchatFriend2) {
			return snapchatFriend1.getName().compareToIgnoreCase(snapchatFriend2.getName());
		}
	}

	/**
	 * Stays null until setFriends is called; the list is kept by reference and is not copied.
	 */
	private static List<SnapchatFriend> sFriends;

	public static List<SnapchatFriend> getFriends() {
		return sFriends;
	}

	public static void setFriends(List<SnapchatFriend> snapchatFriends) {
		sFriends = snapchatFriends;
	}
}
