// Stand-in for TagAliasCallback of the JPush SDK (cn.jpush.android).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
