// Stand-in for the JPush push SDK (cn.jpush.android.api), written for this project from its
// callers: told the outcome of JPushInterface.setAlias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
