package com.google.android.gms.appindexing;

/**
 * Stand-in for Play services app indexing's Action (com.google.android.gms.appindexing), which no
 * registry serves here: a user action (viewing a page) on a Thing, with its status, as passed to
 * AppIndex.AppIndexApi.start/end.
 */
public class Action {

	/**
	 * The Play services constants are full schema type URLs rather than these short words.
	 */
	public static final String TYPE_VIEW = "view";
	public static final String STATUS_TYPE_COMPLETED = "completed";

	private final String type;
	private final Thing object;
	private final String actionStatus;

	Action(String type, Thing object, String actionStatus) {
		this.type = type;
		this.object = object;
		this.actionStatus = actionStatus;
	}

	public static class Builder {
		private final String type;
		private Thing object;
		private String actionStatus;

		public Builder(String type) {
			this.type = type;
		}

		public Builder setObject(Thing object) {
			this.object = object;
			return this;
		}

		public Builder setActionStatus(String actionStatus) {
			this.actionStatus = actionStatus;
			return this;
		}

		public Action build() {
			return new Action(type, object, actionStatus);
		}
	}
}
