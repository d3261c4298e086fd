/*
 * Converts strings into uppercase, toneless Hanyu Pinyin with pinyin4j, one character at a time.
 * Characters that have no reading, such as Latin letters or digits, are copied through unchanged.
 */
package com.galdarix.android.view.readbook.fileExplore;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class PinyinConverter
{
    /**
     * Single output format shared by every lookup, built once in the constructor.
     */
    private HanyuPinyinOutputFormat outputFormat = null;

    public PinyinConverter()
    {
        this.outputFormat = new HanyuPinyinOutputFormat();
        this.outputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        this.outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    // Returns the first pinyin reading of the character, or null if it has none.
    private String charToPinyin(char paramChar)
    {
        // Format errors are printed and then treated like a character that has no reading.
        String str1 = null;
        String[] arrayOfString;
        try
        {
            arrayOfString = PinyinHelper.toHanyuPinyinStringArray(paramChar, this.outputFormat);
        }
        catch (BadHanyuPinyinOutputFormatCombination localBadHanyuPinyinOutputFormatCombination)
        {
            localBadHanyuPinyinOutputFormatCombination.printStackTrace();
            arrayOfString = null;
        }
        if (arrayOfString != null)
            str1 = arrayOfString[0];
        return str1;
    }

    public final String toPinyin(String paramString)
    {
        String str;
        // Null input returns null, and an empty string gives an empty string.
        if (paramString == null)
        {
            str = null;
        }
        else
        {
            StringBuilder localStringBuilder = new StringBuilder();
            for (int i = 0; i < paramString.length(); i++)
            {
                // Readings are appended with no separator, so 中文 gives ZHONGWEN and 中a gives
                // ZHONGa.
                String str2 = charToPinyin(paramString.charAt(i));
                if (str2 == null)
                    localStringBuilder.append(paramString.charAt(i));
                else
                    localStringBuilder.append(str2);
            }
            str = localStringBuilder.toString();
        }
        return str;
    }
}
