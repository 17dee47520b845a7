// stand-in for LitePal: LitePalDB, the name, version and model classes of one database.
package org.litepal;

import java.util.ArrayList;
import java.util.List;

public class LitePalDB {
    private final String name;
    private final int version;
    private final List<String> classNames = new ArrayList<>();

    public LitePalDB(String name, int version) {
        this.name = name;
        this.version = version;
    }

    /**
     * Registers a model class by its fully qualified name; each one gets its own table.
     */
    public void addClassName(String className) {
        if (!classNames.contains(className)) {
            classNames.add(className);
        }
    }

    String getName() {
        return name;
    }

    int getVersion() {
        return version;
    }

    List<String> getClassNames() {
        return new ArrayList<>(classNames);
    }
}
