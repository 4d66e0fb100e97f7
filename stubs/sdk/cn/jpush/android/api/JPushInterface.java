/*
 * Both setters call the callback at once, on the calling thread, with 0; JPush sets them through
 * its server and answers later.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api), which no registry serves.
 * There is no push service: setAlias and setAliasAndTags record the alias and tags this device
 * would be known by (in the static fields below) and call the callback at once with 0 (done).
 */
public final class JPushInterface {

	/** the alias last set, or null */
	public static volatile String alias;
	/** the tags last set (a copy), or null */
	public static volatile Set<String> tags;

	private JPushInterface() {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		callback.gotResult(0, alias, null);
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags == null ? null : new HashSet<String>(tags);
		callback.gotResult(0, alias, tags);
	}
}
