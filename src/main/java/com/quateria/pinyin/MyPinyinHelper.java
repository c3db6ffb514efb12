package com.quateria.pinyin;

/**
 * Static front end for the single shared HanziToPinyinResource instance.
 */
public class MyPinyinHelper {
	/**
	 * These values are passed through unchanged, so they must stay equal to the
	 * HanziToPinyinResource constants.
	 */
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_NAME = 1;

	private MyPinyinHelper() {
	}

	public static boolean isReleased() {
		return HanziToPinyinResource.getInstance().isReleased();
	}

	public static void releaseResource() {
		 // The next lookup reloads the tables, and the type goes back to TYPE_DEFAULT.
		 HanziToPinyinResource.getInstance().releaseResource();
	}

	/**
	 * 设置返回类型，目前支持TYPE_DEFAULT和TYPE_NAME两种类型
	 * TYPE_DEFAULT: 多音字库表中有多个读音的汉字返回第一个读音
	 * 
	 * TYPE_NAME: 名字专用，多音字库表中有多个读音的汉字返回第二个读音
	 * 
	 * @param type TYPE_DEFAULT或TYPE_NAME，其他值抛出IllegalArgumentException
	 */
	public static void setPinyinType(int type) {
		// Changes the reading choice for every caller, since the instance is shared.
		HanziToPinyinResource.getInstance().setPinyinType(type);
	}

	/**
	 * 获取简单文本库表中汉字的拼音 用户根据需求进行需要的转换
	 * 
	 * @param word
	 *            汉字
	 * @return 按逗号分隔的拼音数组，找不到时返回null
	 */
	public static String[] getPinyinInBigTable(char word) {
		return HanziToPinyinResource.getInstance().getPinyinInBigTable(word);
	}

	/**
	 * 获取多音字库表中汉字的拼音，该表只针对多音字的汉字 用户根据需求进行需要的转换
	 * 
	 * @param word
	 *            多音字汉字
	 * @return 按逗号分隔的拼音数组，找不到时返回null
	 */
	public static String[] getPinyinInDuoyinTable(char word) {
		return HanziToPinyinResource.getInstance().getPinyinInDuoyinTable(word);
	}

	/**
	 * 获取字符串拼音
	 * 
	 * @param str 
	 *            中文，英文和数字组成的字符串
	 * @return 返回拼音s[0]字符串全拼,s[1]每个字的首字母，s[2]：第一个字的首字母
	 */

	public static String[] getPinYin(String str) {
		return HanziToPinyinResource.getInstance().getStringPinyin(str);
	}
}
