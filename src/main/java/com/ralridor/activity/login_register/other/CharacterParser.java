/*
 * Converts text to pinyin through one shared instance whose pinyin4j output format is fixed to
 * lower case without tones. getSelling walks the text one char at a time and joins the results
 * into a single string.
 */
package com.ralridor.activity.login_register.other;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音 (through pinyin4j).
 */
public class CharacterParser {

    /**
     * Created when the class loads; the private constructor leaves getInstance as the only way in.
     */
    private static CharacterParser characterParser = new CharacterParser();

    /**
     * Set once in the constructor; getSelling only reads it.
     */
    private final HanyuPinyinOutputFormat format;

    private CharacterParser() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * The pinyin of text, lower case and without tones: each Chinese character becomes its first
     * reading, every other character is kept as it is. null gives "".
     */
    public String getSelling(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            try {
                // pinyin4j returns null for chars that are not Chinese, and several readings for a
                // char with more than one.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // e.g. "李a1": 李 gives "li", and "a" and "1" stay, giving "lia1".
            if (readings != null && readings.length > 0) {
                buffer.append(readings[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
