// Stand-in for afinal's FinalDb (net.tsz.afinal): a small ORM over Android's SQLite. One table per entity class
// (@Table's name, else the class name with '.' -> '_'), created on first use, with a column per field of a simple
// type that is not static, transient or @Transient. The key is the @Id field (its column may be renamed), else the
// field named id or _id; an int/long key is autoincrement and is set on the object by save. Booleans are stored as
// 0/1, java.util.Date as its time in ms. Null values are not written (update leaves those columns as they are).
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FinalDb {
	private static final String TAG = "FinalDb";
	private static final Set<Class<?>> TYPES = new HashSet<Class<?>>(Arrays.asList(String.class, int.class, Integer.class,
			long.class, Long.class, short.class, Short.class, boolean.class, Boolean.class, float.class, Float.class,
			double.class, Double.class, Date.class));
	private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase db;
	private final boolean debug;
	private final Set<Class<?>> created = new HashSet<Class<?>>();

	private FinalDb(Context context, String dbName, boolean debug) {
		this.debug = debug;
		db = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public static FinalDb create(Context context) {
		return create(context, "afinal.db");
	}

	public static FinalDb create(Context context, String dbName) {
		return create(context, dbName, false);
	}

	/**
	 * Each call here opens a new helper and database handle, unlike afinal, which keeps one
	 * FinalDb per database name.
	 */
	public static FinalDb create(Context context, String dbName, boolean isDebug) {
		return new FinalDb(context, dbName, isDebug);
	}

	public SQLiteDatabase getSqLiteDatabase() {
		return db;
	}

	/** 表不存在时按实体类建表 */
	public synchronized void checkTableExist(Class<?> clazz) {
		if (created.add(clazz)) {
			TableInfo t = table(clazz);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(t.name)).append(" (");
			for (Field f : t.fields) {
				Class<?> type = f.getType();
				sql.append(q(t.column(f))).append(type == String.class ? " TEXT" : type == float.class || type == Float.class
						|| type == double.class || type == Double.class ? " REAL" : " INTEGER");
				if (f == t.id) {
					sql.append(t.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
				sql.append(',');
			}
			sql.setCharAt(sql.length() - 1, ')');
			exec(sql.toString());
		}
	}

	public void save(Object entity) {
		TableInfo t = prepare(entity.getClass());
		List<String> cols = new ArrayList<String>();
		List<Object> vals = new ArrayList<Object>();
		values(t, entity, t.autoIncrement, cols, vals);
		String sql = cols.isEmpty() ? "INSERT INTO " + q(t.name) + " DEFAULT VALUES" : "INSERT INTO " + q(t.name) + " ("
				+ TextUtils.join(",", cols) + ") VALUES (" + TextUtils.join(",", Collections.nCopies(cols.size(), "?")) + ")";
		log(sql);
		SQLiteStatement st = db.compileStatement(sql);
		try {
			for (int i = 0; i < vals.size(); i++) {
				DatabaseUtils.bindObjectToProgram(st, i + 1, vals.get(i));
			}
			// This stub sets an int or long key back on the entity during save, unlike afinal,
			// where only saveBindId does that.
			long rowId = st.executeInsert();
			if (t.autoIncrement) {
				t.id.set(entity, t.id.getType() == int.class || t.id.getType() == Integer.class ? (Object) (int) rowId : (Object) rowId);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			st.close();
		}
	}

	/** 按主键更新 */
	public void update(Object entity) {
		TableInfo t = prepare(entity.getClass());
		update(t, entity, q(t.idColumn) + "=?", toSql(get(t.id, entity)));
	}

	public void update(Object entity, String strWhere) {
		update(prepare(entity.getClass()), entity, strWhere);
	}

	private void update(TableInfo t, Object entity, String where, Object... whereArgs) {
		List<String> cols = new ArrayList<String>();
		List<Object> vals = new ArrayList<Object>();
		values(t, entity, true, cols, vals);
		if (!cols.isEmpty()) {
			vals.addAll(Arrays.asList(whereArgs));
			exec("UPDATE " + q(t.name) + " SET " + TextUtils.join("=?,", cols) + "=?" + where(where), vals.toArray());
		}
	}

	public void delete(Object entity) {
		TableInfo t = table(entity.getClass());
		deleteById(entity.getClass(), get(t.id, entity));
	}

	public void deleteById(Class<?> clazz, Object id) {
		TableInfo t = prepare(clazz);
		exec("DELETE FROM " + q(t.name) + " WHERE " + q(t.idColumn) + "=?", toSql(id));
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		exec("DELETE FROM " + q(prepare(clazz).name) + where(strWhere));
	}

	public void deleteAll(Class<?> clazz) {
		exec("DELETE FROM " + q(prepare(clazz).name));
	}

	public <T> T findById(Object id, Class<T> clazz) {
		TableInfo t = prepare(clazz);
		List<T> list = query(clazz, "SELECT * FROM " + q(t.name) + " WHERE " + q(t.idColumn) + "=?", String.valueOf(toSql(id)));
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return findAllByWhere(clazz, strWhere, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		return query(clazz, "SELECT * FROM " + q(prepare(clazz).name) + where(strWhere)
				+ (TextUtils.isEmpty(orderBy) ? "" : " ORDER BY " + orderBy));
	}

	private <T> List<T> query(Class<T> clazz, String sql, String... args) {
		log(sql);
		TableInfo t = table(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field f : t.fields) {
					int i = cursor.getColumnIndex(t.column(f));
					if (i >= 0 && !cursor.isNull(i)) {
						f.set(entity, fromSql(cursor, i, f.getType()));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private TableInfo prepare(Class<?> clazz) {
		checkTableExist(clazz);
		return table(clazz);
	}

	private void values(TableInfo t, Object entity, boolean skipId, List<String> cols, List<Object> vals) {
		for (Field f : t.fields) {
			Object v = toSql(get(f, entity));
			if (v != null && !(skipId && f == t.id)) {
				cols.add(q(t.column(f)));
				vals.add(v);
			}
		}
	}

	private void exec(String sql, Object... args) {
		log(sql);
		db.execSQL(sql, args);
	}

	private void log(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static Object toSql(Object v) {
		return v instanceof Boolean ? ((Boolean) v ? 1L : 0L) : v instanceof Date ? ((Date) v).getTime() : v;
	}

	private static Object fromSql(Cursor c, int i, Class<?> type) {
		if (type == String.class) return c.getString(i);
		if (type == int.class || type == Integer.class) return c.getInt(i);
		if (type == long.class || type == Long.class) return c.getLong(i);
		if (type == short.class || type == Short.class) return c.getShort(i);
		if (type == boolean.class || type == Boolean.class) return c.getInt(i) != 0;
		if (type == float.class || type == Float.class) return c.getFloat(i);
		if (type == double.class || type == Double.class) return c.getDouble(i);
		return new Date(c.getLong(i));
	}

	private static String where(String strWhere) {
		return TextUtils.isEmpty(strWhere) ? "" : " WHERE " + strWhere;
	}

	private static String q(String name) {
		return "\"" + name + "\"";
	}

	private static TableInfo table(Class<?> clazz) {
		TableInfo t = TABLES.get(clazz);
		if (t == null) {
			t = new TableInfo(clazz);
			TABLES.put(clazz, t);
		}
		return t;
	}

	private static final class TableInfo {
		final String name;
		final List<Field> fields = new ArrayList<Field>();
		Field id;
		String idColumn;
		final boolean autoIncrement;

		TableInfo(Class<?> clazz) {
			Table table = clazz.getAnnotation(Table.class);
			name = table != null ? table.name() : clazz.getName().replace('.', '_');
			for (Class<?> c = clazz; c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java."); c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.isAnnotationPresent(Transient.class)
							|| !TYPES.contains(f.getType())) {
						continue;
					}
					f.setAccessible(true);
					fields.add(f);
					Id key = f.getAnnotation(Id.class);
					if (key != null && id == null) {
						id = f;
						idColumn = key.column().length() > 0 ? key.column() : f.getName();
					}
				}
			}
			for (String n : new String[]{"id", "_id"}) {
				for (Field f : fields) {
					if (id == null && f.getName().equals(n)) {
						id = f;
						idColumn = n;
					}
				}
			}
			if (id == null) {
				throw new IllegalStateException(clazz.getName() + " has no @Id, id or _id field");
			}
			Class<?> k = id.getType();
			autoIncrement = k == int.class || k == Integer.class || k == long.class || k == Long.class;
		}

		String column(Field f) {
			return f == id ? idColumn : f.getName();
		}
	}
}
