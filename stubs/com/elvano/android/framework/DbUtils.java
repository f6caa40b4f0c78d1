/*
 * Stand-in for the maker's utility library (com.elvano.android.framework): a small SQLite ORM.
 * Each entity class gets one table whose columns are its instance fields; the field "id" is the
 * auto-increment key. Every value goes to SQLite as a parameter.
 */
package com.elvano.android.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final String dbDir;

        DaoConfig(String dbDir) {
            this.dbDir = dbDir;
        }

        public String getDbDir() {
            return dbDir;
        }
    }

    private final SQLiteDatabase database;
    private final DaoConfig daoConfig;
    private final Set<Class<?>> createdTables = new HashSet<>();

    private DbUtils(SQLiteDatabase database, DaoConfig daoConfig) {
        this.database = database;
        this.daoConfig = daoConfig;
    }

    public static DbUtils create(Context context, String dbName, int dbVersion,
            DbUpgradeListener listener) {
        File file = context.getDatabasePath(dbName);
        file.getParentFile().mkdirs();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
        DbUtils db = new DbUtils(database, new DaoConfig(file.getParent()));
        int oldVersion = database.getVersion();
        if (oldVersion != dbVersion) {
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            database.setVersion(dbVersion);
        }
        return db;
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    public synchronized long count(Class<?> entityType) throws DbException {
        try {
            createTableIfNotExist(entityType);
            Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + tableName(entityType), null);
            try {
                return cursor.moveToFirst() ? cursor.getLong(0) : 0;
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> entityType = (Class<T>) selector.getEntityType();
        try {
            createTableIfNotExist(entityType);
            List<Field> fields = columns(entityType);
            Set<String> names = new HashSet<>();
            for (Field field : fields) {
                names.add(field.getName());
            }
            List<T> result = new ArrayList<>();
            Cursor cursor = database.rawQuery("SELECT * FROM " + tableName(entityType)
                    + selector.toSqlTail(names), selector.getWhereArgs());
            try {
                while (cursor.moveToNext()) {
                    T entity = entityType.getDeclaredConstructor().newInstance();
                    for (Field field : fields) {
                        readColumn(cursor, cursor.getColumnIndex(field.getName()), field, entity);
                    }
                    result.add(entity);
                }
            } finally {
                cursor.close();
            }
            return result;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Inserts an entity whose id is unset (and stores the new id in it), else replaces its row. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            Field idField = idField(entity.getClass());
            ContentValues values = values(entity);
            if (((Number) idField.get(entity)).longValue() <= 0) {
                values.remove("id");
                long id = database.insertOrThrow(tableName(entity.getClass()), null, values);
                setId(idField, entity, id);
            } else {
                database.replaceOrThrow(tableName(entity.getClass()), null, values);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void update(Object entity) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            Object id = idField(entity.getClass()).get(entity);
            ContentValues values = values(entity);
            values.remove("id");
            database.update(tableName(entity.getClass()), values, "id = ?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            database.beginTransaction();
            try {
                for (Object entity : entities) {
                    createTableIfNotExist(entity.getClass());
                    database.delete(tableName(entity.getClass()), "id = ?",
                            new String[]{String.valueOf(idField(entity.getClass()).get(entity))});
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void createTableIfNotExist(Class<?> entityType) throws DbException {
        if (createdTables.contains(entityType)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(tableName(entityType)).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(entityType)) {
            if (!field.getName().equals("id")) {
                sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            }
        }
        database.execSQL(sql.append(')').toString());
        createdTables.add(entityType);
    }

    private static String tableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_').replace('$', '_');
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
                        && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> entityType) throws DbException {
        for (Field field : columns(entityType)) {
            if (field.getName().equals("id")) {
                return field;
            }
        }
        throw new DbException(new IllegalArgumentException(entityType + " has no id field"));
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == long.class || type == boolean.class
                || type == Integer.class || type == Long.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == float.class) {
            return "REAL";
        }
        return null;
    }

    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = field.get(entity);
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof Boolean) {
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                values.put(field.getName(), value instanceof Double || value instanceof Float
                        ? ((Number) value).doubleValue() : ((Number) value).longValue());
            } else {
                values.put(field.getName(), value.toString());
            }
        }
        return values;
    }

    private static void setId(Field idField, Object entity, long id) throws IllegalAccessException {
        if (idField.getType() == int.class || idField.getType() == Integer.class) {
            idField.set(entity, (int) id);
        } else {
            idField.set(entity, id);
        }
    }

    private static void readColumn(Cursor cursor, int index, Field field, Object entity)
            throws IllegalAccessException {
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else {
            field.set(entity, type == float.class ? (Object) cursor.getFloat(index) : cursor.getDouble(index));
        }
    }
}
