// stand-in for LitePal: the LitePal entry point, a small store on android.database.sqlite.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * One table per registered class, named after its simple name in lower case, with an
 * "id INTEGER PRIMARY KEY AUTOINCREMENT" column plus one column per stored field. Every call
 * works on the database that the last use() opened.
 */
public class LitePal {
    private static final String TAG = "LitePal";

    private static Context context;
    private static SQLiteOpenHelper helper;
    private static SQLiteDatabase database;

    public static void initialize(Context appContext) {
        Context app = appContext.getApplicationContext();
        context = app != null ? app : appContext;
    }

    /**
     * Opens (creating or upgrading) the database of litePalDB's name and version and makes it
     * the one all later calls use.
     */
    public static void use(LitePalDB litePalDB) {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) must be called before use()");
        }
        final List<Class<?>> classes = new ArrayList<>();
        for (String className : litePalDB.getClassNames()) {
            try {
                classes.add(Class.forName(className));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("Unknown model class " + className, e);
            }
        }
        if (helper != null) {
            helper.close();
            helper = null;
            database = null;
        }
        SQLiteOpenHelper openHelper = new SQLiteOpenHelper(context, litePalDB.getName(), null,
                litePalDB.getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> cls : classes) {
                    createTable(db, cls);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (Class<?> cls : classes) {
                    createTable(db, cls);
                    addMissingColumns(db, cls);
                }
            }
        };
        database = openHelper.getWritableDatabase();
        helper = openHelper;
    }

    /**
     * conditions[0] is the where-clause, the rest are its arguments, bound as strings.
     * No conditions means every row.
     */
    public static FluentQuery where(String... conditions) {
        database();
        if (conditions == null || conditions.length == 0) {
            return new FluentQuery(null, null);
        }
        String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
        return new FluentQuery(conditions[0], args.length == 0 ? null : args);
    }

    /**
     * Used by LitePalSupport.save(): updates row id when id is above 0 and that row exists,
     * otherwise inserts. Returns the row id, or -1 when the row could not be written.
     */
    public static long saveRow(LitePalSupport record, long id) {
        SQLiteDatabase db = database();
        String table = tableName(record.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(record.getClass())) {
                putValue(values, field.getName(), field.get(record));
            }
            if (id > 0 && db.update(table, values, "id = ?", new String[] {String.valueOf(id)}) > 0) {
                return id;
            }
            return db.insert(table, null, values);
        } catch (SQLException | IllegalAccessException e) {
            Log.e(TAG, "save failed for " + table, e);
            return -1;
        }
    }

    static SQLiteDatabase database() {
        // Without an earlier use() this throws, whereas LitePal falls back to the default database
        // configured in litepal.xml.
        if (database == null) {
            throw new IllegalStateException("No database in use: call LitePal.use(LitePalDB) first");
        }
        return database;
    }

    static String tableName(Class<?> cls) {
        return cls.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /**
     * The stored fields of cls and of its superclasses below LitePalSupport, made accessible.
     */
    static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != LitePalSupport.class && c != Object.class;
                c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || field.getName().equalsIgnoreCase("id")
                        || columnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static <T> T readRow(Cursor cursor, Class<T> cls) {
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            T row = constructor.newInstance();
            for (Field field : columns(cls)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index >= 0) {
                    readValue(cursor, index, field, row);
                }
            }
            if (row instanceof LitePalSupport) {
                Field idField = LitePalSupport.class.getDeclaredField("baseObjId");
                idField.setAccessible(true);
                idField.setLong(row, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            }
            return row;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read a row into " + cls.getName(), e);
        }
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class
                || type == Byte.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class
                || type == Double.class) {
            return "REAL";
        }
        // Any other field type, such as java.util.Date or byte[], gets no column here and is
        // skipped by columns(). LitePal itself stores Date and byte[] fields.
        return null;
    }

    private static void createTable(SQLiteDatabase db, Class<?> cls) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(tableName(cls))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(cls)) {
            sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
    }

    private static void addMissingColumns(SQLiteDatabase db, Class<?> cls) {
        String table = tableName(cls);
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        } finally {
            cursor.close();
        }
        for (Field field : columns(cls)) {
            if (!existing.contains(field.getName().toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + field.getName() + " "
                        + columnType(field.getType()));
            }
        }
    }

    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else {
            values.put(key, ((Number) value).longValue());
        }
    }

    private static void readValue(Cursor cursor, int index, Field field, Object row)
            throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(row, null);
            }
        } else if (type == String.class) {
            field.set(row, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(row, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(row, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(row, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(row, (byte) cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(row, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(row, cursor.getFloat(index));
        } else {
            field.set(row, cursor.getDouble(index));
        }
    }
}
