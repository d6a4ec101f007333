/*
 * Checks the Initials singleton. getInitial gives the lowercase first letter of a label's pinyin
 * or Latin form and keeps a leading digit. getPinyin joins uppercase pinyin syllables and Latin
 * runs with spaces.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitialsTest {
    @Test
    public void initialOfALabelIsItsPinyinOrLatinFirstLetter() {
        Initials initials = Initials.getInstance();
        assertEquals("z", initials.getInitial("中国"));
        assertEquals("a", initials.getInitial("Apple"));
        assertEquals("9", initials.getInitial("9 lives"));
        assertEquals("a", initials.getInitial("爱奇艺"));
        // An empty label yields an empty initial rather than failing.
        assertEquals("", initials.getInitial(""));
    }

    @Test
    public void pinyinOfALabelJoinsItsTokensWithSpaces() {
        assertEquals("WEI XIN", Initials.getInstance().getPinyin("微信"));
        // A Latin run stays one uppercase token ahead of the syllables that follow it.
        assertEquals("QQ LIU LAN QI", Initials.getInstance().getPinyin("QQ浏览器"));
    }
}
