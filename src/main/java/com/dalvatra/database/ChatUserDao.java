/*
 * Keeps chat partners in a single SQLite table. save writes a ChatUser, with its optional start
 * message, as one row. loadAll reads every row back through fromCursor, and getUserMap re-keys
 * that result by user id. The private SQLiteOpenHelper creates the table on first use, and close()
 * on the dao closes it for every caller sharing this instance.
 */
package com.dalvatra.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalvatra.model.ChatUser;
import com.dalvatra.model.Message2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 本地保存的私信聊天对象
 *
 * One row per chat partner, keyed by the qualified id (user id + domain), with the message the
 * chat started from. Rows come back in the order they were first saved.
 */
public class ChatUserDao {

	private static final String DB_NAME = "chat_users.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "chat_user";

	private static final String COLUMN_QUALIFIED_ID = "qualified_id";
	private static final String COLUMN_USERNAME = "username";
	private static final String COLUMN_DOMAIN = "domain";
	private static final String COLUMN_AVATAR_URL = "avatar_url";
	private static final String COLUMN_SIGNATURE = "signature";
	private static final String COLUMN_NICK = "nick";
	private static final String COLUMN_STATUS = "status";
	private static final String COLUMN_MSG_ID = "msg_id";
	private static final String COLUMN_MSG_BACKGROUND_INDEX = "msg_background_index";
	private static final String COLUMN_MSG_BACKGROUND_TYPE = "msg_background_type";
	private static final String COLUMN_MSG_BACKGROUND_URL = "msg_background_url";
	private static final String COLUMN_MSG_TEXT = "msg_text";

	private DbHelper helper;

	public ChatUserDao(Context context) {
		// The helper gets the application context, so the dao does not hold on to the activity
		// that created it.
		helper = new DbHelper(context.getApplicationContext());
	}

	/**
	 * All chat partners, keyed by qualified id
	 */
	public Map<String, ChatUser> loadAll() {
		Map<String, ChatUser> users = new LinkedHashMap<String, ChatUser>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Sorting by rowid gives insertion order. Because a replacing save deletes and reinserts
		// the row, a re-saved partner gets a new rowid and sorts after rows saved before it.
		Cursor cursor = db.query(TABLE, null, null, null, null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				ChatUser user = fromCursor(cursor);
				// getQualifiedId is the table's primary key, so no two rows collide in this map.
				users.put(user.getQualifiedId(), user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	/**
	 * All chat partners, keyed by user id
	 */
	public Map<String, ChatUser> getUserMap() {
		Map<String, ChatUser> users = new LinkedHashMap<String, ChatUser>();
		for (ChatUser user : loadAll().values()) {
			// Two partners with the same user id but different domains collapse to one entry.
			// LinkedHashMap keeps that key's first position but takes the later row's value.
			users.put(user.getUserId(), user);
		}
		return users;
	}

	public void addUser(ChatUser user) {
		// Same as save: a partner who is already stored is replaced, not duplicated.
		save(user);
	}

	/**
	 * Inserts the user, or replaces the row with the same qualified id.
	 */
	public void save(ChatUser user) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_QUALIFIED_ID, user.getQualifiedId());
		values.put(COLUMN_USERNAME, user.getUsername());
		values.put(COLUMN_DOMAIN, user.getDomain());
		values.put(COLUMN_AVATAR_URL, user.getAvatarUrl());
		values.put(COLUMN_SIGNATURE, user.getSignature());
		values.put(COLUMN_NICK, user.getNick());
		values.put(COLUMN_STATUS, user.getStatus());
		// Without a start message the five msg columns are absent from values and stored as NULL.
		// fromCursor reads a NULL msg_id as "no message".
		Message2 message = user.getExtraInfo();
		if (message != null) {
			values.put(COLUMN_MSG_ID, message.getMessageId());
			values.put(COLUMN_MSG_BACKGROUND_INDEX, message.getBackgroundIndex());
			values.put(COLUMN_MSG_BACKGROUND_TYPE, message.getBackgroundType());
			values.put(COLUMN_MSG_BACKGROUND_URL, message.getBackgroundUrl());
			values.put(COLUMN_MSG_TEXT, message.getText());
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		// CONFLICT_REPLACE on the qualified_id primary key deletes the old row and inserts this
		// one. Columns not in values end up NULL instead of keeping their old contents.
		db.insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteByCustomUserName(String qualifiedId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Matches the primary key exactly; an id with no row deletes nothing.
		db.delete(TABLE, COLUMN_QUALIFIED_ID + " = ?",
				new String[] { qualifiedId });
	}

	public void close() {
		// A later call that asks the helper for a database opens it again.
		helper.close();
	}

	private ChatUser fromCursor(Cursor cursor) {
		ChatUser user = new ChatUser();
		// Columns are looked up by name, so their order in onCreate does not matter here.
		user.setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME)));
		user.setDomain(cursor.getString(cursor.getColumnIndex(COLUMN_DOMAIN)));
		user.setAvatarUrl(cursor.getString(cursor.getColumnIndex(COLUMN_AVATAR_URL)));
		user.setSignature(cursor.getString(cursor.getColumnIndex(COLUMN_SIGNATURE)));
		user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NICK)));
		user.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS)));
		int msgIdIndex = cursor.getColumnIndex(COLUMN_MSG_ID);
		// Only msg_id is tested. save always writes all five msg columns together, so a non-NULL
		// id means the other four came with it.
		if (!cursor.isNull(msgIdIndex)) {
			user.initExtraInfo(cursor.getLong(msgIdIndex),
					cursor.getInt(cursor.getColumnIndex(COLUMN_MSG_BACKGROUND_INDEX)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_MSG_BACKGROUND_TYPE)),
					cursor.getString(cursor.getColumnIndex(COLUMN_MSG_BACKGROUND_URL)),
					cursor.getString(cursor.getColumnIndex(COLUMN_MSG_TEXT)));
		}
		return user;
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// qualified_id as TEXT PRIMARY KEY is the unique key that the CONFLICT_REPLACE insert
			// and deleteByCustomUserName rely on. The table also keeps SQLite's implicit rowid,
			// which loadAll sorts by.
			db.execSQL("CREATE TABLE " + TABLE + " ("
					+ COLUMN_QUALIFIED_ID + " TEXT PRIMARY KEY, "
					+ COLUMN_USERNAME + " TEXT, "
					+ COLUMN_DOMAIN + " TEXT, "
					+ COLUMN_AVATAR_URL + " TEXT, "
					+ COLUMN_SIGNATURE + " TEXT, "
					+ COLUMN_NICK + " TEXT, "
					+ COLUMN_STATUS + " INTEGER, "
					+ COLUMN_MSG_ID + " INTEGER, "
					+ COLUMN_MSG_BACKGROUND_INDEX + " INTEGER, "
					+ COLUMN_MSG_BACKGROUND_TYPE + " INTEGER, "
					+ COLUMN_MSG_BACKGROUND_URL + " TEXT, "
					+ COLUMN_MSG_TEXT + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
