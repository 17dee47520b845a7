/*
 * Holds one shared, process-wide list of distinct strings, created lazily through the holder class
 * when getInstance first runs; addIfAbsent skips duplicates, and accept approves every key.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

//单例字符过滤器
public class SingletonStringList {
    public static final String DEFAULT_KEY = "s";
    public final List<String> items = new ArrayList<>();

    public static class InstanceHolder{
        public static final SingletonStringList INSTANCE = new SingletonStringList();
    }

    public void addIfAbsent(final String item) {
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public static SingletonStringList getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean accept(final String key) {
        return true;
    }
}
