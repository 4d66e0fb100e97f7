package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Stand-in for Play services app indexing's Thing (com.google.android.gms.appindexing), which no
 * registry serves here: the page an Action is about, built with a name and a URL.
 */
public class Thing {

	private final String name;
	private final Uri url;

	Thing(String name, Uri url) {
		this.name = name;
		this.url = url;
	}

	public static class Builder {
		private String name;
		private Uri url;

		public Builder() {
		}

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setUrl(Uri url) {
			this.url = url;
			return this;
		}

		public Thing build() {
			return new Thing(name, url);
		}
	}
}
