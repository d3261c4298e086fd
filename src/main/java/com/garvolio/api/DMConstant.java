/*
 * Groups the codes shared with the music app: play-mode values, view names passed to gotoView, and
 * player message IDs.
 */
package com.garvolio.api;

public class DMConstant {

	public static interface PlayMode {
		public int ListSingle = 0x1001;
		public int ListCircle = 0x1002;
		public int ListSingleCircle = 0x1003;
		public int ListRandom = 0x1004;
	}

	public static interface DMView {
		public String SEARCH_VIEW = "search_view";
		public String PLAYER_VIEW ="player_view";
		public String USER_VIEW = "user_view";
	}
	
	public static interface DMMsg {
		public int MSG_PLAYER_MODE_CHANGE = 3;
		public int MSG_PLAYER_STATUS_CHANGE = 2;
		public int MSG_PLAYER_SONG_CHANGE = 1;
	}
}
