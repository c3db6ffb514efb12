/*
 * Converts strings made of Chinese characters, ASCII letters and digits into pinyin, using two
 * lookup tables keyed by upper-case hex code point and loaded lazily from classpath resources.
 * getStringPinyin splits the input with converToArray, then getCharPinyin maps each character:
 * letters become lower case, digits stay as they are, Chinese characters are looked up first in
 * the polyphone table and then in the large table, and anything else becomes "#". The tables and
 * the reading type live in one shared instance; releaseResource drops them and the next lookup
 * reloads them. getInstance creates that instance without locking.
 */
package com.quateria.pinyin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

public class HanziToPinyinResource {
	/**
	 * Large table: each key is an upper-case hex code point and each value is a bracketed,
	 * comma-separated list of readings. Null means not loaded yet.
	 */
	private Properties mUnicodeToPinyinTable = null;
	/**
	 * Polyphone table in the same format, consulted before the large table. Null means not loaded
	 * yet.
	 */
	private Properties mDuoYinZiTable = null;
	/**
	 * Chooses which reading of a multi-reading polyphone entry getCharPinyin returns: index 0 for
	 * TYPE_DEFAULT, index 1 for TYPE_NAME.
	 */
	private int mType = TYPE_DEFAULT;
	
	private static HanziToPinyinResource sHanziToPinyin = null;
	private static final String KONG_STRING = "";
	private static final String JING = "#";
	private static final char SPACE =' ';
	
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_NAME = 1;
	
	private HanziToPinyinResource(){
		System.out.print("xyz 2015-12-26 1035 \r\n");
	}
	
	/**
	 * Lazily creates the single shared instance, so every caller shares its tables and reading
	 * type.
	 */
	public static HanziToPinyinResource getInstance() {
		if (sHanziToPinyin == null) {
            sHanziToPinyin = new HanziToPinyinResource();
        }
        return sHanziToPinyin;
	}
	
	/**
     * 设置返回类型，目前支持TYPE_DEFAULT和TYPE_NAME两种类型
     * TYPE_DEFAULT: 多音字库表中有多个读音的汉字返回第一个读音
     * 
     * TYPE_NAME: 名字专用，多音字库表中有多个读音的汉字返回第二个读音
     * @param type TYPE_DEFAULT或TYPE_NAME，其他值抛出IllegalArgumentException
     */
    public void setPinyinType(int type) {
        // Any value other than 0 or 1 is rejected and leaves the current type unchanged.
        if (type != TYPE_DEFAULT && type != TYPE_NAME) {
            throw new IllegalArgumentException();
        }
        mType = type;
    }
	
    /**
     *获取多音字库表中汉字的拼音，该表只针对多音字的汉字
     *用户根据需求进行需要的转换
     *@param word 多音字汉字
     *@return 按逗号分隔的拼音数组，找不到时返回null
     */
	public String[] getPinyinInDuoyinTable(char word) {
		// Loading happens here so the table is never null when it is queried. The key is the code
		// point in upper-case hex, for example '中' (U+4E2D) gives "4E2D".
		loadResource();
		int unicode = word;
		String unicodeHexStr = Integer.toHexString(unicode).toUpperCase(
				Locale.US);

		String foundRecord = mDuoYinZiTable.getProperty(unicodeHexStr);
		// A missing key, "(none0)", or a value not enclosed in brackets all give null.
		if (foundRecord != null && isValidRecord(foundRecord)) {
			int indexOfLeftBracket = foundRecord.indexOf(Field.LEFT_BRACKET);
			int indexOfRightBracket = foundRecord
					.lastIndexOf(Field.RIGHT_BRACKET);
			// Keeps the text between the first "(" and the last ")". For example, "(ab1,cd2)" is
			// split into {"ab1", "cd2"}, with the trailing tone digits kept.
			String stripedString = foundRecord.substring(indexOfLeftBracket
					+ Field.LEFT_BRACKET.length(), indexOfRightBracket);
			return stripedString.split(Field.COMMA);
		}
		return null;
	}
	
	/**
     *获取简单文本库表中汉字的拼音
     *用户根据需求进行需要的转换
     *@param word 汉字
     *@return 按逗号分隔的拼音数组，找不到时返回null
     */
	public String[] getPinyinInBigTable(char word) {
		loadResource();
		int unicode = word;
		String unicodeHexStr = Integer.toHexString(unicode).toUpperCase(
				Locale.US);

		String foundRecord = mUnicodeToPinyinTable.getProperty(unicodeHexStr);
		if (foundRecord != null && isValidRecord(foundRecord)) {
			int indexOfLeftBracket = foundRecord.indexOf(Field.LEFT_BRACKET);
			int indexOfRightBracket = foundRecord
					.lastIndexOf(Field.RIGHT_BRACKET);
			String stripedString = foundRecord.substring(indexOfLeftBracket
					+ Field.LEFT_BRACKET.length(), indexOfRightBracket);
			return stripedString.split(Field.COMMA);
		}
		return null;
	}

	/**
	 * 获取字符串的拼音，英文字母转为小写
	 * @param str 中文，英文和数字组成的字符串，为null时抛出NullPointerException
	 * @return String[0]: 拼音拼接字符串, String[1]: 每个字的首字母,
	 *         String[2]: 第一个字的首字母
	 */
	public String[] getStringPinyin(String str) {

		// Fails early, before the result array is sized from str.length().
		if (str == null) {
			throw new NullPointerException();
		}

		StringBuffer sbPinyin = new StringBuffer();
		StringBuffer sbHeadcode = new StringBuffer();
		StringBuffer sbFistcode = new StringBuffer();

		// 中文，英文，字符串 转换到数组
		// Each element uses at least one input character, so str.length() is an upper bound on the
		// element count. Empty input gives three empty strings.
		String[] strArray = new String[str.length()];
		int length = converToArray(str, strArray);

		// 遍历字符串
		for (int i = 0; i < length; i++) {
			String pinyin = getSingleWordPinyin(strArray[i]);	
			sbPinyin.append(pinyin);
			// Every element gives a non-empty string, because letters, digits and "#" are single
			// characters, so charAt(0) picks its first letter. For example, "ab 12" gives {"ab12",
			// "a1", "a"}.
			sbHeadcode.append(pinyin.charAt(0)); // 取第一个字母
			if (i == 0) {
				 sbFistcode.append(pinyin.charAt(0));
			}
		}
		String[] pinyinArray = new String[3];
		pinyinArray[0] = sbPinyin.toString();
		pinyinArray[1] = sbHeadcode.toString();
		pinyinArray[2] = sbFistcode.toString();

		return pinyinArray;
	}

	/**
	 * Joins the per-character pinyin of one element. A letter-and-digit run such as "Ab3" becomes
	 * "ab3".
	 */
	private String getSingleWordPinyin(String single){

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < single.length(); i++) {
			char word = single.charAt(i);
			String pingyin = getCharPinyin(word);

			sb.append(pingyin);
		}
		return sb.toString();
	}

	/**
	 * Each table is loaded only while its field is null, so repeated calls cost nothing until
	 * releaseResource clears them.
	 */
	private void loadResource() {
		if (mUnicodeToPinyinTable == null) {
			mUnicodeToPinyinTable = new Properties();
			// The stream is closed automatically. A read error is printed and leaves an empty or
			// partial table in place, and the table is not retried because the field is already
			// non-null.
			try (InputStream in = HanziToPinyinResource.class
					.getResourceAsStream("/unicode_to_hanyu_pinyin.txt")) {
				mUnicodeToPinyinTable.load(in);
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (mDuoYinZiTable == null) {
			mDuoYinZiTable = new Properties();
			try (InputStream in = HanziToPinyinResource.class
					.getResourceAsStream("/duoyinzi_pinyin.txt")) {
				mDuoYinZiTable.load(in);
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only after releaseResource, or before the first lookup has loaded anything.
	 */
	public boolean isReleased() {
		return mUnicodeToPinyinTable == null && mDuoYinZiTable == null;
	}

	/**
	 * Clears both tables and resets the type to TYPE_DEFAULT. Any later lookup reloads the tables.
	 */
	public void releaseResource() {
		if (mUnicodeToPinyinTable != null) {
			mUnicodeToPinyinTable.clear();
			mUnicodeToPinyinTable = null;
		}
		if (mDuoYinZiTable != null) {
			mDuoYinZiTable.clear();
			mDuoYinZiTable = null;
		}
		mType = TYPE_DEFAULT;
	}

	/**
	 * Checks in a fixed order: letters, then digits, then the polyphone table, then the large
	 * table, and "#" as the fallback. Letters and digits therefore never touch the tables.
	 */
	private String getCharPinyin(char ch) {
		// 英文 (大写转小写)
		String foundRecord = getEnglishWord(ch);
		if (foundRecord != null) {
			return foundRecord;
		}
		// 数字
		foundRecord = getDigitWord(ch);
		if (foundRecord != null) {
			return foundRecord;
		}

		// 汉字
		loadResource();
		int unicode = ch;
		String unicodeHexStr = Integer.toHexString(unicode).toUpperCase(
				Locale.US);

		// 从多音字表读取一个中文汉字
		foundRecord = mDuoYinZiTable.getProperty(unicodeHexStr);
		// For example, "(ab1,cd2)" splits into two parts, so TYPE_DEFAULT returns "ab" and
		// TYPE_NAME returns "cd", each with its last character removed.
		if (foundRecord != null && isValidRecord(foundRecord)) {
			int indexOfLeftBracket = foundRecord.indexOf(Field.LEFT_BRACKET);
			int indexOfRightBracket = foundRecord
					.lastIndexOf(Field.RIGHT_BRACKET);
			String stripedString = foundRecord.substring(indexOfLeftBracket
					+ Field.LEFT_BRACKET.length(), indexOfRightBracket);
			String[] stripedStringArray = stripedString.split(Field.COMMA);
			// With one reading, the stripped text itself is shortened by its final character.
			if (stripedStringArray.length == 1) {
				// duyinzi table records,only one pinyin,return it directly
				return stripedString.substring(0, stripedString.length() - 1); // 去除最后的逗号
			} else if (stripedStringArray.length > 1) {
				// duyinzi table records,return one pinyin,according to the type
				if (mType == TYPE_NAME) {
					return stripedStringArray[1].substring(0,
                            stripedStringArray[1].length() - 1);
				} else{
					return stripedStringArray[0].substring(0,
                            stripedStringArray[0].length() - 1);
				}
			}
		}

		// 从简单文本库读取一个中文汉字
		foundRecord = mUnicodeToPinyinTable.getProperty(unicodeHexStr);
		// Reached when the character has no valid polyphone entry. Only the first reading is used
		// here, whatever mType is set to.
		if (foundRecord != null && isValidRecord(foundRecord)) {
			int indexOfLeftBracket = foundRecord.indexOf(Field.LEFT_BRACKET);
			int indexOfRightBracket = foundRecord
					.lastIndexOf(Field.RIGHT_BRACKET);
			String stripedString = foundRecord.substring(indexOfLeftBracket
					+ Field.LEFT_BRACKET.length(), indexOfRightBracket);
			String[] stripedStringArray = stripedString.split(Field.COMMA);

			// the first reading, without its tone digit
			return stripedStringArray[0].substring(0, stripedStringArray[0].length() - 1);
		}

		// 如果以上都未拿到拼音，则作为特殊字符处理，使用#
		return JING;
	}

	/**
	 * "(none0)" marks a character that has no reading.
	 */
	private boolean isValidRecord(String record) {
		String NONE_STRING = "(none0)";

		// 找不到拼音的记录为(none0)
		if (record == null || record.equals(NONE_STRING)) {
			return false;
		}
		// 记录必须由括号包围
		if (record.startsWith(Field.LEFT_BRACKET)
				&& record.endsWith(Field.RIGHT_BRACKET))
			return true;
		return false;
	}

	/**
	 * 字符串转换成数组，连续的英文和数字为一个元素，其他字符各为一个元素，空格作为分隔
	 * 
	 * @param str 源字符串
	 * @param strArray 存放结果的数组
	 * @return 数组中的元素个数
	 */
	private int converToArray(String str, String[] strArray) {
		// strTemp collects a run of letters and digits until a space or another character ends it.
		int index = 0;
		String strTemp = "";
		for (int i = 0; i < str.length(); i++) {
			char word = str.charAt(i);
			// Letters and digits keep accumulating, so "ab12" stays a single element.
			if (isEnglish(word) || isDigit(word))
				strTemp = strTemp + Character.toString(word); // 拼接到临时字符串
			else if (isSpace(word)) {
				// A space only flushes the pending run and is never stored itself, so consecutive
				// spaces create no empty elements.
				if (KONG_STRING.equals(strTemp) == false) {
					strArray[index++] = strTemp;
					strTemp = KONG_STRING;
				}
			} else {
				// Any other character first flushes the pending run, then becomes an element on
				// its own. For example, "ab 12中c" gives "ab", "12", "中", "c".
				if (KONG_STRING.equals(strTemp) == false) {
					strArray[index++] = strTemp;
					strTemp = KONG_STRING;
				}

				strTemp = strTemp + Character.toString(word); // 拼接到临时字符串
				if (KONG_STRING.equals(strTemp) == false) {
					// 不是空字符串
					strArray[index++] = strTemp;
					strTemp = KONG_STRING;
				}

			}
			// Flushes a run that reaches the end of the string, because no later character would
			// end it.
			if (i == (str.length() - 1) && KONG_STRING.equals(strTemp) == false) {
				strArray[index++] = strTemp;
				strTemp = KONG_STRING;
			}
		}
		return index;
	}

	
	// 英文
	private String getEnglishWord(char word) {
		// Upper-case letters are shifted into the lower-case range by their offset from 'A', so
		// 'C' becomes "c".
		if (('a' <= word && word <= 'z')) { // 小写
			return Character.toString(word);
		}
		if (('A' <= word && word <= 'Z')) { // 大写
			return Character
					.toString((char) (word - 'A' + 'a')); // 大写转小写
		}
		return null;
	}

	// 数字
	private String getDigitWord(char word) {
		if (('0' <= word && word <= '9')) {
			return Character.toString(word);
		}
		return null;
	}

	// 英文
	private boolean isEnglish(char word) {
		return (('a' <= word && word <= 'z') || ('A' <= word && word <= 'Z'));
	}

	// 数字
	private boolean isDigit(char word) {
		return ('0' <= word && word <= '9');
	}

	private boolean isSpace(char word) {
		return (SPACE == word);

	}

	// 找出简单文本库中读音不同的多音字并保存到文件
	private void showAll() {
		// Collects large-table keys whose comma-separated readings differ once the last character
		// is dropped, sorts them, and writes "key record" lines to a file.
		loadResource();

		String str = "";
		Enumeration<?> e = mUnicodeToPinyinTable.propertyNames();
		ArrayList<String> mDuoYin = new ArrayList<String>();
		String s = null;
		String foundRecord = null;

		while (e.hasMoreElements()) {
			s = (String) e.nextElement();

			foundRecord = mUnicodeToPinyinTable.getProperty(s);

			// Entries without a comma have only one reading and are skipped.
			if (foundRecord.indexOf(",") != -1) {
				int indexOfLeftBracket = foundRecord.indexOf("(");
				int indexOfRightBracket = foundRecord.lastIndexOf(")");
				String stripedString = foundRecord.substring(indexOfLeftBracket
						+ "(".length(), indexOfRightBracket);
				String[] stripedStringArray = stripedString.split(",");
				boolean same = true;
				String temp = stripedStringArray[0].substring(0,
						stripedStringArray[0].length() - 1);
				// Each reading is compared with the one before it, so a single differing neighbour
				// marks the entry.
				for (int i = 1; i < stripedStringArray.length; i++) {
					if (!stripedStringArray[i].substring(0,
							stripedStringArray[i].length() - 1).equals(temp)) {
						same = false;
						break;
					}
					temp = stripedStringArray[i].substring(0,
							stripedStringArray[i].length() - 1);
				}
				if (!same) {
					mDuoYin.add(s);
				}
			}
		}
		Collections.sort(mDuoYin, new SortByString());
		for (String string : mDuoYin) {
			foundRecord = mUnicodeToPinyinTable.getProperty(string);

			str = str + string +" " + foundRecord + "\r\n";
		}

		saveAsFile(str);
	}

	/**
	 * Opens the file in append mode, so repeated runs add lines instead of replacing the file.
	 * Failures are printed and not rethrown.
	 */
	private void saveAsFile(String str){
		try{
			String fileName = "duoyinzi_pinyin.txt";
			String path = "/mnt/udisk4/";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs(); // 创建文件夹
			}
			FileOutputStream fos = new FileOutputStream(path+fileName, true);  //追加保存
			fos.write(str.getBytes());
			fos.close();
		}
		catch (Exception e) {
			System.out.print("an error occured while writing file..." + e);
		}
	}
	class SortByString implements Comparator<String> {

		public int compare(String s1, String s2) {
			if (s1 == null || s2 == null) {
				return 0;
			}
			// Strings of different lengths compare as equal. Only strings of the same length are
			// ordered, character by character.
			if (s1.length() != s2.length())
				return 0;
			for (int i = 0; i < s1.length(); i++) {
				if (s1.charAt(i) > s2.charAt(i))
					return 1;
				if (s1.charAt(i) < s2.charAt(i))
					return -1;
			}

			return 0;
		}
	}
	
	/**
	 * Separators used to parse table records of the form "(reading,reading)".
	 */
	class Field {
		static final String LEFT_BRACKET = "(";
        static final String RIGHT_BRACKET = ")";
        static final String COMMA = ",";
	}
}
