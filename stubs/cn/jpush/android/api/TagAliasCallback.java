// Stand-in for cn.jpush.android.api.TagAliasCallback of the JPush Android SDK, which no registry
// serves: receives the outcome of JPushInterface.setAliasAndTags (0 = done, anything else = failed).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
