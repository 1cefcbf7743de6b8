/*
 * Runs versioned schema changes on a set of per-account tables inside one transaction.
 * loadTableMappings reads a mapping table into id to derived-name pairs. Each key table then gets
 * the statements for every version threshold above oldVersion. After that, MessageTableMigration
 * and MessageTableRebuild receive the keys and the derived names. If the mapping is empty, the
 * per-table loop does nothing but the migrate and rebuild calls still run with empty collections.
 */
package cn.zensaro.biz.schema;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zensaro.biz.dao.TableNames;
import cn.zensaro.common.log.LogUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class TableMappingUpgrade {

    /**
     * Statement fragments, table and column names and log strings, indexed by position and fixed
     * after class load.
     */
    private static final String[] SQL;

    static {

        String[] sql = new String[16];

        sql[0] = decode("");
        sql[1] = decode("");
        sql[2] = decode("");
        sql[3] = decode("");
        sql[4] = decode("");
        sql[5] = decode("");
        sql[6] = decode("");
        sql[7] = decode("");
        sql[8] = decode("");
        sql[9] = decode("");
        sql[10] = decode("");
        sql[11] = decode("");
        sql[12] = decode("");
        sql[13] = decode("");
        sql[14] = decode("");
        sql[15] = decode("");
        SQL = sql;
    }

    // Decodes an obfuscated string constant by XOR-ing each char with a rotating key.
    private static String decode(String encoded) {
        // Same cycling XOR as the sibling class but with its own five keys: char 0 uses 98, char 5
        // wraps back to 98.
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Failure anywhere leaves the transaction unmarked, so endTransaction rolls back both the
     * per-table changes and the migration steps.
     */
    public static void upgrade(SQLiteDatabase db, int oldVersion) {
        try {
            db.beginTransaction();
            Map<String, String> tableMapping = loadTableMappings(db);
            // Both are live views of the HashMap, so iteration order is unspecified and tables are
            // processed in no fixed order.
            Set<String> tables = tableMapping.keySet();
            Collection<String> migratedTables = tableMapping.values();

            for (String table : tables) {
                if (5 > oldVersion) {
                    // Each statement is built as SQL[2], then the table name, then a suffix entry.
                    // The table name is concatenated directly into the SQL.
                    db.execSQL(SQL[2] + table + SQL[1]);
                    db.execSQL(SQL[2] + table + SQL[7]);
                    db.execSQL(SQL[2] + table + SQL[8]);
                }

                if (9 > oldVersion) {
                    db.execSQL(SQL[2] + table + SQL[6]);

                    db.execSQL(SQL[2] + table + SQL[5]);
                }

                if (12 > oldVersion) {
                    db.execSQL(SQL[2] + table + SQL[4]);

                    db.execSQL(SQL[2] + table + SQL[0]);

                    db.execSQL(SQL[2] + table + SQL[3]);
                }
            }

            // Runs after the per-table loop, so every table already carries the below-9 and
            // below-12 changes when migration starts.
            if (9 > oldVersion) {
                MessageTableMigration.migrate(db, tables, migratedTables);
            }

            if (11 > oldVersion) {
                MessageTableRebuild.rebuild(db, migratedTables);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Maps each row's id to SQL[11] plus the suffix derived from its uid and appkey. A repeated id
     * keeps the last row read.
     */
    private static Map<String, String> loadTableMappings(SQLiteDatabase db) {
        Map<String, String> tableMapping = new HashMap<String, String>();
        Cursor cursor = db.query(SQL[10],
                new String[]{
                        SQL[9],
                        SQL[15],
                        SQL[14],
                },
                null, null, null, null, null);
        if (null != cursor && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(SQL[9]));
                    String uid = cursor.getString(cursor.getColumnIndex(SQL[15]));
                    String appkey = cursor.getString(cursor.getColumnIndex(SQL[14]));
                    tableMapping.put(id, SQL[11] + TableNames.suffix(uid, appkey));
                }
            } finally {
                cursor.close();
            }
        } else {
            if (null != cursor) {
                cursor.close();
            }
        }
        // Logs the whole mapping at debug level, including when it is empty.
        LogUtils.debug(SQL[12], new StringBuilder(SQL[13]).append(tableMapping).toString());
        return tableMapping;
    }
}
