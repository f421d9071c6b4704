// Stand-in for LitePal (org.litepal): reads assets/litepal.xml and creates its models' tables in Android's SQLite.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.annotation.Column;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePal {
    /**
     * Creates the database and every mapped table at once, whereas LitePal's own initialize only
     * keeps the context and builds tables on first database access.
     */
    public static void initialize(Context context) {
        String dbName = null;
        int version = 1;
        List<String> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "UTF-8");
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev != XmlPullParser.START_TAG) continue;
                String value = p.getAttributeValue(null, "value");
                if ("dbname".equals(p.getName())) dbName = value;
                else if ("version".equals(p.getName())) version = Integer.parseInt(value);
                else if ("mapping".equals(p.getName())) classes.add(p.getAttributeValue(null, "class"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("litepal.xml file is missing or invalid", e);
        }
        if (dbName == null) throw new IllegalStateException("dbname is empty in litepal.xml");
        if (!dbName.endsWith(".db")) dbName += ".db";
        SQLiteDatabase database = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // Empty, so a higher version never alters an existing table, whereas LitePal's upgrade
            // adds and drops columns to match the models.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        for (String name : classes) {
            try {
                database.execSQL(createTable(Class.forName(name)));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("mapping class not found: " + name, e);
            }
        }
    }

    static String createTable(Class<?> model) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(model.getSimpleName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : model.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
            String type = sqlType(f.getType());
            if (type == null || "id".equalsIgnoreCase(f.getName())) continue;
            sql.append(", ").append(f.getName()).append(' ').append(type);
            Column column = f.getAnnotation(Column.class);
            if (column != null && !column.nullable()) sql.append(" NOT NULL");
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class
                || t == java.util.Date.class) return "INTEGER";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        if (t == byte[].class) return "BLOB";
        return null;
    }
}
