/*
 * Tests MyPinyinHelper's static conversion. getPinYin turns text into three strings: full pinyin
 * without tone digits, the initial of every word, and the first initial. A static type setting
 * picks which reading of a multi-reading character is used, and releaseResource drops the loaded
 * tables.
 */
package com.quateria.pinyin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

public class MyPinyinHelperTest {

	/**
	 * The type is static state shared by every test, so it is set back to the default after each
	 * one.
	 */
	@After
	public void restoreType() {
		MyPinyinHelper.setPinyinType(MyPinyinHelper.TYPE_DEFAULT);
	}

	@Test
	public void mixedNameGivesPinyinInitialsAndFirstInitial() {
		// each Chinese character, each run of letters or digits (lower-cased) is one word
		assertArrayEquals(new String[] { "lixiaomingtom88", "lxmt8", "l" },
				MyPinyinHelper.getPinYin("李小明 Tom 88"));
		assertArrayEquals(new String[] { "", "", "" }, MyPinyinHelper.getPinYin(""));
		// a character in no table is "#"
		assertArrayEquals(new String[] { "#", "#", "#" }, MyPinyinHelper.getPinYin("★"));
	}

	@Test
	public void typeChoosesAmongReadings() {
		assertArrayEquals(new String[] { "ceng2", "zeng1" }, MyPinyinHelper.getPinyinInDuoyinTable('曾'));
		assertEquals("ceng", MyPinyinHelper.getPinYin("曾")[0]);
		// Under TYPE_NAME the other listed reading is taken, so the same character starts the full
		// pinyin zengwei.
		MyPinyinHelper.setPinyinType(MyPinyinHelper.TYPE_NAME);
		assertEquals("zengwei", MyPinyinHelper.getPinYin("曾伟")[0]);
		// a character with one reading is the same under both types
		assertArrayEquals(new String[] { "wei3" }, MyPinyinHelper.getPinyinInBigTable('伟'));
		try {
			MyPinyinHelper.setPinyinType(2);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void releaseDropsTablesAndType() {
		MyPinyinHelper.setPinyinType(MyPinyinHelper.TYPE_NAME);
		MyPinyinHelper.releaseResource();
		assertTrue(MyPinyinHelper.isReleased());
		// Converting after release reloads the tables and uses the default type again, giving ceng
		// although TYPE_NAME was set before the release.
		assertEquals("ceng", MyPinyinHelper.getPinYin("曾")[0]);
		assertFalse(MyPinyinHelper.isReleased());
	}
}
