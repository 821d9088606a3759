package com.melreto.social.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's local database (ORMLite over SQLite). Each bean class gets its own table, created the
 * first time the class is used. Where clauses are SQL fragments written by the callers, with or
 * without a leading "where", and may end in "order by" or "limit".
 */
public class PersistentUtils {

    private static final String TAG = PersistentUtils.class.getSimpleName();
    private static final String DATABASE_NAME = "melreto.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper sHelper;
    private static final Map<Class<?>, Dao<?, ?>> sDaos = new HashMap<>();

    /**
     * Opens the database of this application; called once at start by the Application.
     */
    public static synchronized void init(Context context) {
        if (sHelper != null) {
            sHelper.close();
        }
        sDaos.clear();
        DaoManager.clearCache();
        sHelper = new DatabaseHelper(context.getApplicationContext());
    }

    /**
     * Rows of the class's table matching the where clause, in table order unless the clause
     * orders them; an empty group when there are none or the query fails.
     */
    public static <T extends AutoType> CustomGroup<T> getModelList(Class<T> clazz, String whereClause) {
        CustomGroup<T> models = new CustomGroup<>();
        try {
            Dao<T, ?> dao = getDao(clazz);
            String sql = "select * from " + tableName(dao) + " " + whereSql(whereClause);
            GenericRawResults<T> results = dao.queryRaw(sql, dao.getRawRowMapper());
            for (T model : results) {
                models.add(model);
            }
            results.close();
        } catch (Exception e) {
            Log.e(TAG, "getModelList " + clazz.getSimpleName() + " where " + whereClause, e);
        }
        return models;
    }

    /**
     * Inserts the bean as a new row; its modelId is set from the database.
     */
    public static void addModel(BaseModel model) {
        try {
            dao(model).create(model);
        } catch (Exception e) {
            Log.e(TAG, "addModel " + model.getClass().getSimpleName(), e);
        }
    }

    /**
     * Writes the bean over its row (found by modelId).
     */
    public static void update(BaseModel model) {
        try {
            dao(model).update(model);
        } catch (Exception e) {
            Log.e(TAG, "update " + model.getClass().getSimpleName(), e);
        }
    }

    /**
     * Deletes the bean's row (found by modelId).
     */
    public static void delete(BaseModel model) {
        try {
            dao(model).delete(model);
        } catch (Exception e) {
            Log.e(TAG, "delete " + model.getClass().getSimpleName(), e);
        }
    }

    /**
     * Deletes the rows of the class's table matching the where clause.
     */
    public static void execDeleteData(Class<?> clazz, String whereClause) {
        try {
            Dao<?, ?> dao = getDao(clazz);
            dao.executeRawNoArgs("delete from " + tableName(dao) + " " + whereSql(whereClause));
        } catch (Exception e) {
            Log.e(TAG, "execDeleteData " + clazz.getSimpleName() + " where " + whereClause, e);
        }
    }

    /**
     * Runs one SQL statement as given.
     */
    public static void execSQL(String sql) {
        try {
            helper().getWritableDatabase().execSQL(sql);
        } catch (Exception e) {
            Log.e(TAG, "execSQL " + sql, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Dao<T, Object> dao(T model) throws SQLException {
        return (Dao<T, Object>) getDao((Class<T>) model.getClass());
    }

    /**
     * The class's DAO; its table is created on first use. A class marked only with
     * TableDescription is stored under that table name.
     */
    @SuppressWarnings("unchecked")
    private static synchronized <T> Dao<T, ?> getDao(Class<T> clazz) throws SQLException {
        Dao<T, ?> dao = (Dao<T, ?>) sDaos.get(clazz);
        if (dao == null) {
            ConnectionSource connectionSource = helper().getConnectionSource();
            TableDescription description = clazz.getAnnotation(TableDescription.class);
            if (description != null && !TextUtils.isEmpty(description.name())
                    && clazz.getAnnotation(DatabaseTable.class) == null) {
                DatabaseTableConfig<T> config = DatabaseTableConfig.fromClass(connectionSource, clazz);
                config.setTableName(description.name());
                TableUtils.createTableIfNotExists(connectionSource, config);
                dao = DaoManager.createDao(connectionSource, config);
            } else {
                TableUtils.createTableIfNotExists(connectionSource, clazz);
                dao = DaoManager.createDao(connectionSource, clazz);
            }
            sDaos.put(clazz, dao);
        }
        return dao;
    }

    private static String tableName(Dao<?, ?> dao) {
        return "`" + dao.getTableName() + "`";
    }

    private static String whereSql(String whereClause) {
        if (TextUtils.isEmpty(whereClause) || TextUtils.isEmpty(whereClause.trim())) {
            return "";
        }
        String clause = whereClause.trim();
        if (clause.toLowerCase().startsWith("where ")) {
            return clause;
        }
        return "where " + clause;
    }

    private static synchronized DatabaseHelper helper() {
        if (sHelper == null) {
            throw new IllegalStateException("PersistentUtils.init has not run");
        }
        return sHelper;
    }

    private static class DatabaseHelper extends OrmLiteSqliteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            // Tables are created per class on first use.
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}
