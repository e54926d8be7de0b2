/*
 * Stand-in for TagAliasCallback of the JPush SDK (cn.jpush.android.api), which is not available to this
 * build: receives the result of JPushInterface.setAliasAndTags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	public void gotResult(int responseCode, String alias, Set<String> tags);
}
