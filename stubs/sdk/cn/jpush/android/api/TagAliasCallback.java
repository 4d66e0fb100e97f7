package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush SDK's TagAliasCallback (cn.jpush.android.api), which no registry serves:
 * what JPushInterface calls with the result (0 = done) of setting an alias and tags.
 */
public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
