/*
 * Round-trips one row through each local table: the logged-in user through UserDao, and a message
 * through MsgDao.
 */
package com.example.tjgym.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void loggedInUserIsStoredReadAndDeleted() {
		UserService users = new UserDao(context);
		// The first element is the local row ID that vewUser looks up below; addUser reports
		// success as true.
		assertTrue(users.addUser(new Object[] { 1, "15", "nick", "head.png", "im15", "impw", "13800000000", "" }));
		Map<String, Object> row = users.vewUser(new String[] { "1" });
		assertEquals("15", row.get("UserID"));
		assertEquals("13800000000", row.get("UserPhone"));
		assertEquals("", row.get("openid"));

		users.delUser_1();
		Map<String, Object> gone = users.vewUser(new String[] { "1" });
		// After deletion the lookup returns an empty map rather than null.
		assertTrue(gone.isEmpty());
	}

	@Test
	public void messagesAreStoredAndEmptied() {
		MsgService msgs = new MsgDao(context);
		ContentValues values = new ContentValues();
		values.put("Msg_Id", "7");
		values.put("Msg_Type", "1");
		values.put("Msg_Content", "hello");
		values.put("Msg_ItemId", "3");
		values.put("Msg_Time", "2026-12-14");
		assertTrue(msgs.addMsg(values));
		// Null selection arguments read the table without a filter, so the count of 1 below relies
		// on the message table being empty when the test starts.
		Map<String, String> row = msgs.vewMsg(null, null);
		assertEquals("hello", row.get("Msg_Content"));
		assertEquals(1, msgs.listMsgMaps(null, null).size());

		assertTrue(msgs.delMsg_1());
		// delMsg_1 empties the table, after which the unfiltered read returns an empty map.
		assertTrue(msgs.vewMsg(null, null).isEmpty());
	}
}
