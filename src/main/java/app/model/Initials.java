/*
 * Returns a one-letter initial or a space-separated token string for a label. The resolver is
 * chosen from the default locale's language, captured when the singleton is created, so later
 * locale changes are not seen. Chinese, English and Japanese language codes get a cached
 * ChineseInitials, which converts text through PinyinConverter tokens. Any other language uses the
 * shared DefaultInitials. The object is obtained through getInstance.
 */
package app.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public final class Initials {
    private static final String chineseLanguage = Locale.CHINESE.getLanguage().toLowerCase();
    private static Initials instance;
    private final Initials.DefaultInitials defaultResolver = new Initials.DefaultInitials();
    private final HashMap<String, Initials.DefaultInitials> resolvers = new HashMap();
    private String language;

    private Initials() {
        this.language = Locale.getDefault().getLanguage().toLowerCase();
    }

    private synchronized Initials.DefaultInitials resolverFor(String language) {
        Initials.DefaultInitials resolver = resolvers.get(language);
        if (resolver == null) {
            // Locale.CHINESE, CHINA, TRADITIONAL_CHINESE and SIMPLIFIED_CHINESE all report "zh",
            // JAPAN and JAPANESE report "ja", and ENGLISH reports "en". Only these are cached;
            // other languages repeat the check and receive defaultResolver on every call.
            if (!chineseLanguage.equals(language) && !Locale.CHINA.getLanguage().equalsIgnoreCase(language) &&
                    !Locale.TRADITIONAL_CHINESE.getLanguage().equalsIgnoreCase(language) &&
                    !Locale.ENGLISH.getLanguage().equalsIgnoreCase(language) &&
                    !Locale.JAPAN.getLanguage().equalsIgnoreCase(language) &&
                    !Locale.JAPANESE.getLanguage().equalsIgnoreCase(language) &&
                    !Locale.SIMPLIFIED_CHINESE.getLanguage().equalsIgnoreCase(language)) {
                resolver = null;
            } else {
                resolver = new Initials.ChineseInitials();
                resolvers.put(language, resolver);
            }
        }

        return resolver == null ? defaultResolver : resolver;
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized Initials getInstance() {
        if (instance == null) {
            instance = new Initials();
        }

        return instance;
    }

    public final String getInitial(String str) {
        return resolverFor(language).initialOf(str);
    }

    public final String getPinyin(String str) {
        return resolverFor(language).initialOfWord(str);
    }

    public class DefaultInitials {
        /**
         * Null input yields an empty string instead of throwing.
         */
        public String initialOf(String input) {
            return input != null && input.length() > 1 ? input.substring(0, 1) : "";
        }

        public String initialOfWord(String input) {
            return input != null && input.length() > 1 ? input.substring(0, 1) : "";
        }
    }

    private final class ChineseInitials extends Initials.DefaultInitials {
        @Override
        public final String initialOf(String str) {
            // Covers both null and empty input.
            if (TextUtils.isEmpty(str)) {
                return "";
            } else {
                String chinese = str.substring(0, 1);
                // A leading digit is returned unchanged, so "3D" gives "3".
                if (chinese.length() > 0 && Character.isDigit(Character.codePointAt(chinese, 0))) {
                    return chinese;
                } else if (TextUtils.equals(chinese, "爱")) {
                    return "a";
                } else {
                    StringBuilder sb = new StringBuilder();
                    // Only the first character is converted here.
                    ArrayList resArr = PinyinConverter.getInstance().getTokens(str.substring(0, 1));
                    if (resArr.size() > 0) {
                        PinyinData.Token item;
                        // Each token first adds a space separator if text already exists. The
                        // loop's update clause then appends the token's target for type 2 and its
                        // source otherwise.
                        for (Iterator ite = resArr.iterator(); ite.hasNext(); sb.append((2 == item.type ? item.target : item.source))) {
                            item = (PinyinData.Token) ite.next();
                            if (2 == item.type) {
                                if (sb.length() > 0)
                                    sb.append(' ');
                            } else if (sb.length() > 0)
                                sb.append(' ');
                        }
                        String query = sb.toString();
                        // If the tokens produced no text, the default rule decides. Otherwise the
                        // first letter is lowercased, so a single type-2 token with target "Ai"
                        // gives "a".
                        if (query.length() <= 0) {
                            return super.initialOf(str);
                        } else {
                            query = sb.toString();
                            query = query.substring(0, 1);
                            return query.toLowerCase();
                        }
                    } else {
                        // No tokens at all also falls back to the default rule.
                        return super.initialOfWord(str);
                    }
                }
            }
        }

        @Override
        public final String initialOfWord(String str) {
            // Converts the whole string; two tokens with texts "zhong" and "guo" produce "zhong
            // guo".
            ArrayList resArr = PinyinConverter.getInstance().getTokens(str);
            if (resArr.size() > 0) {
                StringBuilder sb = new StringBuilder();

                PinyinData.Token item;
                for (Iterator ite = resArr.iterator(); ite.hasNext(); sb.append((2 == item.type ? item.target : item.source))) {
                    item = (PinyinData.Token) ite.next();
                    if (2 == item.type) {
                        if (sb.length() > 0)
                            sb.append(' ');
                    } else if (sb.length() > 0) {
                        sb.append(' ');
                    }
                }
                return sb.toString();
            } else {
                return super.initialOfWord(str);
            }
        }
    }
}
