package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for JPush's alias callback (the push service is not served).
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
