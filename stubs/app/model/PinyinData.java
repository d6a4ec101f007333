/*
 * Stand-in for the outside Hanzi-to-pinyin converter's token type (not served by a registry):
 * one token per run of the input, as Initials reads it.
 */
package app.model;

public final class PinyinData {
    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        /** LATIN, PINYIN or UNKNOWN. */
        public int type;
        /** The original text of the token. */
        public String source;
        /** The pinyin of a PINYIN token, else the source. */
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }
}
