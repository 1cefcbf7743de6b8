/*
 * Upgrades the app's SQLite schema from an older version number, running each step whose threshold
 * is above oldVersion, in ascending order, inside one transaction. SQL statements, table names and
 * column names come from the SQL array, which is filled once when the class loads. upgrade drives
 * the steps. Below 5 it rewrites each stored uid list through UserIdFetcher. Below 15 it calls
 * migrateGroupMembers, which splits each group's JSON member sets into a per-group member table.
 * hasColumn guards the below-7 step so it is skipped when the column already exists.
 */
package cn.zensaro.biz.schema;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jiguang.api.JCoreInterface;
import cn.zensaro.biz.dao.GroupMemberDao;
import cn.zensaro.biz.model.GroupMemberRecord;
import cn.zensaro.biz.utils.UserIdFetcher;
import cn.zensaro.common.log.LogUtils;
import cn.zensaro.common.util.JsonUtils;
import cn.zensaro.support.google.gson.reflect.TypeToken;
import cn.jpush.im.android.api.model.GroupMemberInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DatabaseUpgrade {

    /**
     * Lookup table of the statements, table names, column names and log strings used below,
     * indexed by position. Its contents are fixed after static initialization.
     */
    private final static String[] SQL;

    static {

        // Sized to 20 to match the highest index used, SQL[19].
        String[] sql = new String[20];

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
        sql[16] = decode("");
        sql[17] = decode("");
        sql[18] = decode("");
        sql[19] = decode("");
        SQL = sql;
    }

    // Decodes an obfuscated string constant by XOR-ing each char with a rotating key.
    private static String decode(String encoded) {
        // The XOR key cycles every five chars. Char 0 uses 71, char 4 uses 74 and char 5 wraps
        // back to 71. Interning makes equal decoded strings share one instance.
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Builds one member table per group row from the JSON id sets stored on that row. It runs
     * inside upgrade's transaction, so a failure here also rolls back every earlier step.
     */
    private final static void migrateGroupMembers(int oldVersion, SQLiteDatabase db) {
        // version <= 14
        if (15 > oldVersion) {
            Cursor cursor = db.query(SQL[1],
                    new String[]{SQL[5], SQL[18], SQL[0], SQL[17], SQL[19]},
                    null, null, null, null, null);
            // An empty result still closes the cursor, in the else branch.
            if (null != cursor && cursor.getCount() > 0) {

                try {
                    while (cursor.moveToNext()) {
                        long gid = cursor.getLong(cursor.getColumnIndex(SQL[5]));
                        long ownerId = cursor.getLong(cursor.getColumnIndex(SQL[18]));
                        String allUidsJson = cursor.getString(cursor.getColumnIndex(SQL[0]));
                        String keepersJson = cursor.getString(cursor.getColumnIndex(SQL[19]));
                        String adminsJson = cursor.getString(cursor.getColumnIndex(SQL[17]));

                        // Each of the three JSON columns is parsed independently. A null result
                        // skips that set's loop rather than failing the row.
                        Set<Long> allUids = JsonUtils.fromJson(allUidsJson, new TypeToken<Set<Long>>() {
                        });
                        Set<Long> keepers = JsonUtils.fromJson(keepersJson, new TypeToken<Set<Long>>() {
                        });
                        Set<Long> admins = JsonUtils.fromJson(adminsJson, new TypeToken<Set<Long>>() {
                        });

                        // A LinkedHashMap keeps the first-seen order of allUids for the later
                        // inserts, and repeated uids collapse into one record.
                        Map<Long, GroupMemberRecord> members = new LinkedHashMap<Long, GroupMemberRecord>();
                        if (null != allUids) {
                            for (long uid : allUids) {
                                GroupMemberRecord record = new GroupMemberRecord(uid, 0L);
                                members.put(record.getUid(), record);
                            }
                        }

                        // Ids named as owner, keeper or admin only affect members already in
                        // allUids. Ids absent from it are ignored, not added.
                        if (members.containsKey(ownerId)) {
                            members.get(ownerId).setMemberType(GroupMemberInfo.Type.group_owner.getValue());
                        }

                        // The keeper loop runs after the owner step. A uid listed as both owner
                        // and keeper therefore ends with the keeper type.
                        if (null != keepers) {
                            for (long uid : keepers) {
                                if (members.containsKey(uid)) {
                                    members.get(uid).setMemberType(GroupMemberInfo.Type.group_keeper.getValue());
                                }
                            }
                        }

                        // Admin membership sets only the silenced flag and leaves the member type
                        // as set above.
                        if (null != admins) {
                            for (long uid : admins) {
                                if (members.containsKey(uid)) {
                                    members.get(uid).setSilenced(true);
                                }
                            }
                        }
                        String groupMembersTableName = GroupMemberDao.tableName(gid);

                        // The member table is created per group before its rows are inserted,
                        // since the insert targets that table.
                        db.execSQL(GroupMembersTable.createTableSql(groupMembersTableName));

                        for (GroupMemberRecord member : members.values()) {
                            ContentValues values = GroupMemberDao.toContentValues(member);
                            // With CONFLICT_IGNORE, a row that clashes with an existing one keeps
                            // the stored row and drops the new values.
                            db.insertWithOnConflict(groupMembersTableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                        }
                    }
                } finally {
                    cursor.close();
                }
            } else {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Each block tests oldVersion on its own. Upgrading from version 10 runs only the below-12,
     * below-13, below-14 and below-15 steps, while version 3 runs every step. Any exception skips
     * setTransactionSuccessful, so endTransaction rolls everything back.
     */
    public static void upgrade(SQLiteDatabase db, int oldVersion) {
        try {
            db.beginTransaction();
            if (5 > oldVersion) {
                db.execSQL(SQL[3]);

                if (4 >= oldVersion) {
                    // Converts each row's JSON uid set into the list returned by UserIdFetcher for
                    // the current app key, then writes that list back as JSON.
                    Cursor cursor = db.query(SQL[1],
                            new String[]{SQL[5], SQL[0]},
                            null, null, null, null, null);
                    if (null != cursor && cursor.getCount() > 0) {

                        try {
                            // One ContentValues instance is reused across rows. Its only key is
                            // overwritten on every iteration, so no stale value leaks between
                            // updates.
                            ContentValues values = new ContentValues();
                            TypeToken<Set<Long>> typeToken = new TypeToken<Set<Long>>() {
                            };
                            while (cursor.moveToNext()) {
                                long id = cursor.getLong(cursor.getColumnIndex(SQL[5]));
                                String uidsString = cursor.getString(cursor.getColumnIndex(SQL[0]));
                                Set<Long> uidSet = JsonUtils.fromJson(uidsString, typeToken);
                                List<Long> uidList = UserIdFetcher.getUserIds(db, uidSet, JCoreInterface.getAppKey());

                                values.put(SQL[0], JsonUtils.toJson(uidList));
                                // The row is matched by the where clause in SQL[4], bound to that
                                // row's id.
                                db.update(SQL[1], values, SQL[4], new String[]{String.valueOf(id)});
                            }
                        } finally {
                            cursor.close();
                        }
                    } else {
                        if (null != cursor) {
                            cursor.close();
                        }
                    }
                }
            }
            if (6 > oldVersion) {
                db.execSQL(SQL[8]);
            }
            if (7 > oldVersion) {
                // Runs the statement only when hasColumn reports the column as absent, so a
                // database that already has it does not re-run the change.
                if (!hasColumn(db, SQL[1], SQL[2])) {
                    db.execSQL(SQL[10]);
                }
            }
            if (9 > oldVersion) {
                db.execSQL(SQL[6]);
            }
            if (12 > oldVersion) {
                db.execSQL(SQL[9]);
            }
            if (13 > oldVersion) {
                db.execSQL(SQL[7]);
            }
            if (14 > oldVersion) {
                db.execSQL(SQL[11]);
            }

            if (15 > oldVersion) {
                // Must run last, after every earlier schema step has been applied.
                migrateGroupMembers(oldVersion, db);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns true when the query in SQL[14], bound to the table and column, yields at least one
     * row. A query error is logged and counted as absent, so the caller then runs its statement.
     */
    private final static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        boolean hasColumn = false;
        try {
            cursor = db.rawQuery(SQL[14], new String[]{table, "" + column + ""});
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    hasColumn = true;
                }
            }
        } catch (Exception e) {
            LogUtils.warn(SQL[15], new StringBuilder(SQL[13]).append(e.getMessage()).toString());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // The result is logged at debug level whether the lookup succeeded or failed.
        LogUtils.debug(SQL[15], new StringBuilder(SQL[16]).append(column).append(SQL[12]).append(hasColumn).toString());
        return hasColumn;
    }
}
