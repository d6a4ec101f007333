/*
 * Stand-in for the outside Hanzi-to-pinyin converter (not served by a registry); the pinyin
 * itself comes from the served pinyin4j library.
 */
package app.model;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public final class PinyinConverter {
    private static PinyinConverter instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinConverter() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized PinyinConverter getInstance() {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    /**
     * Splits the input into tokens: each Chinese character is a PINYIN token, each run of
     * Latin letters or digits a LATIN token, each other run an UNKNOWN token; spaces separate.
     */
    public ArrayList<PinyinData.Token> getTokens(String input) {
        ArrayList<PinyinData.Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        int runType = PinyinData.Token.LATIN;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            String pinyin = pinyinOf(c);
            int type = pinyin != null ? PinyinData.Token.PINYIN
                    : c < 128 ? PinyinData.Token.LATIN : PinyinData.Token.UNKNOWN;
            if (Character.isWhitespace(c) || type == PinyinData.Token.PINYIN || type != runType) {
                addRun(tokens, run, runType);
            }
            if (type == PinyinData.Token.PINYIN) {
                tokens.add(new PinyinData.Token(type, String.valueOf(c), pinyin));
            } else if (!Character.isWhitespace(c)) {
                run.append(c);
                runType = type;
            }
        }
        addRun(tokens, run, runType);
        return tokens;
    }

    private static void addRun(ArrayList<PinyinData.Token> tokens, StringBuilder run, int type) {
        if (run.length() > 0) {
            tokens.add(new PinyinData.Token(type, run.toString(), run.toString()));
            run.setLength(0);
        }
    }

    private String pinyinOf(char c) {
        try {
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, format);
            return all == null || all.length == 0 ? null : all[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
