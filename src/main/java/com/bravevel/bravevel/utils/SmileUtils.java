/*
 * Converts chat emoji between their typed "[name]" form and the unicode characters that are sent,
 * and draws a picture over each known name inside a Spannable. The static block builds three
 * lookups in step from the name fields and CODES: NAMES and CODE_INDEX, both 0-based, and
 * EMOTIONS, which is 1-based. emojiNameToUnicode turns names into characters. unicodeToEmojiName
 * goes the other way and then calls addSmiles, which finds each picture as drawable "e" plus the
 * 1-based number. The highlight methods only colour text with foreground spans.
 */
package com.bravevel.bravevel.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The small emoji of chat. Each one has a name "[..]" that is typed and shown (as the picture
 * drawable "e1".."e100"), and a unicode character that is sent. The names are also read by
 * field name ("e1".."e100") through reflection, so this class keeps its name and fields.
 */
public class SmileUtils {

    /**
     * Field e(n) pairs with CODES[n - 1]. The static block reads the fields by name up to
     * CODES.length, so a field removed or renamed inside that range stops the class from loading.
     */
    public static final String e1 = "[嘻嘻]";
    public static final String e2 = "[呲牙]";
    public static final String e3 = "[笑哭]";
    public static final String e4 = "[大笑]";
    public static final String e5 = "[开心]";
    public static final String e6 = "[汗笑]";
    public static final String e7 = "[哈哈]";
    public static final String e8 = "[天使]";
    public static final String e9 = "[坏笑]";
    public static final String e10 = "[眨眼]";
    public static final String e11 = "[微笑]";
    public static final String e12 = "[馋嘴]";
    public static final String e13 = "[满足]";
    public static final String e14 = "[色]";
    public static final String e15 = "[酷]";
    public static final String e16 = "[得意]";
    public static final String e17 = "[无语]";
    public static final String e18 = "[面无表情]";
    public static final String e19 = "[不屑]";
    public static final String e20 = "[冷汗]";
    public static final String e21 = "[失落]";
    public static final String e22 = "[困惑]";
    public static final String e23 = "[抓狂]";
    public static final String e24 = "[亲亲]";
    public static final String e25 = "[飞吻]";
    public static final String e26 = "[亲一个]";
    public static final String e27 = "[害羞亲]";
    public static final String e28 = "[吐舌]";
    public static final String e29 = "[调皮]";
    public static final String e30 = "[鬼脸]";
    public static final String e31 = "[失望]";
    public static final String e32 = "[担心]";
    public static final String e33 = "[生气]";
    public static final String e34 = "[发怒]";
    public static final String e35 = "[流泪]";
    public static final String e36 = "[纠结]";
    public static final String e37 = "[哼]";
    public static final String e38 = "[难过]";
    public static final String e39 = "[惊讶]";
    public static final String e40 = "[痛苦]";
    public static final String e41 = "[害怕]";
    public static final String e42 = "[疲惫]";
    public static final String e43 = "[困]";
    public static final String e44 = "[累]";
    public static final String e45 = "[尴尬]";
    public static final String e46 = "[大哭]";
    public static final String e47 = "[吃惊]";
    public static final String e48 = "[发呆]";
    public static final String e49 = "[焦虑]";
    public static final String e50 = "[惊恐]";
    public static final String e51 = "[震惊]";
    public static final String e52 = "[脸红]";
    public static final String e53 = "[睡]";
    public static final String e54 = "[晕]";
    public static final String e55 = "[闭嘴]";
    public static final String e56 = "[口罩]";
    public static final String e57 = "[猫笑]";
    public static final String e58 = "[猫哭笑]";
    public static final String e59 = "[猫开心]";
    public static final String e60 = "[猫色]";
    public static final String e61 = "[猫坏笑]";
    public static final String e62 = "[猫亲亲]";
    public static final String e63 = "[猫生气]";
    public static final String e64 = "[猫哭]";
    public static final String e65 = "[猫惊恐]";
    public static final String e66 = "[不开心]";
    public static final String e67 = "[浅笑]";
    public static final String e68 = "[倒脸]";
    public static final String e69 = "[白眼]";
    public static final String e70 = "[不行]";
    public static final String e71 = "[可以]";
    public static final String e72 = "[鞠躬]";
    public static final String e73 = "[不看]";
    public static final String e74 = "[不听]";
    public static final String e75 = "[不说]";
    public static final String e76 = "[举手]";
    public static final String e77 = "[欢呼]";
    public static final String e78 = "[皱眉]";
    public static final String e79 = "[噘嘴]";
    public static final String e80 = "[拜托]";
    public static final String e81 = "[赞]";
    public static final String e82 = "[踩]";
    public static final String e83 = "[鼓掌]";
    public static final String e84 = "[好的]";
    public static final String e85 = "[拳头]";
    public static final String e86 = "[胜利]";
    public static final String e87 = "[加油]";
    public static final String e88 = "[握手]";
    public static final String e89 = "[爱心]";
    public static final String e90 = "[心碎]";
    public static final String e91 = "[玫瑰]";
    public static final String e92 = "[凋谢]";
    public static final String e93 = "[蛋糕]";
    public static final String e94 = "[礼物]";
    public static final String e95 = "[庆祝]";
    public static final String e96 = "[啤酒]";
    public static final String e97 = "[咖啡]";
    public static final String e98 = "[便便]";
    public static final String e99 = "[炸弹]";
    public static final String e100 = "[太阳]";

    /** Unicode code points of e1..e100, in the same order. */
    private static final int[] CODES = {
            0x1F600,
            0x1F601,
            0x1F602,
            0x1F603,
            0x1F604,
            0x1F605,
            0x1F606,
            0x1F607,
            0x1F608,
            0x1F609,
            0x1F60A,
            0x1F60B,
            0x1F60C,
            0x1F60D,
            0x1F60E,
            0x1F60F,
            0x1F610,
            0x1F611,
            0x1F612,
            0x1F613,
            0x1F614,
            0x1F615,
            0x1F616,
            0x1F617,
            0x1F618,
            0x1F619,
            0x1F61A,
            0x1F61B,
            0x1F61C,
            0x1F61D,
            0x1F61E,
            0x1F61F,
            0x1F620,
            0x1F621,
            0x1F622,
            0x1F623,
            0x1F624,
            0x1F625,
            0x1F626,
            0x1F627,
            0x1F628,
            0x1F629,
            0x1F62A,
            0x1F62B,
            0x1F62C,
            0x1F62D,
            0x1F62E,
            0x1F62F,
            0x1F630,
            0x1F631,
            0x1F632,
            0x1F633,
            0x1F634,
            0x1F635,
            0x1F636,
            0x1F637,
            0x1F638,
            0x1F639,
            0x1F63A,
            0x1F63B,
            0x1F63C,
            0x1F63D,
            0x1F63E,
            0x1F63F,
            0x1F640,
            0x1F641,
            0x1F642,
            0x1F643,
            0x1F644,
            0x1F645,
            0x1F646,
            0x1F647,
            0x1F648,
            0x1F649,
            0x1F64A,
            0x1F64B,
            0x1F64C,
            0x1F64D,
            0x1F64E,
            0x1F64F,
            0x1F44D,
            0x1F44E,
            0x1F44F,
            0x1F44C,
            0x1F44A,
            0x270C,
            0x1F4AA,
            0x1F91D,
            0x2764,
            0x1F494,
            0x1F339,
            0x1F940,
            0x1F382,
            0x1F381,
            0x1F389,
            0x1F37A,
            0x2615,
            0x1F4A9,
            0x1F4A3,
            0x1F31E
    };

    /**
     * NAMES[i] holds the value of field e(i + 1). It is indexed by the 0-based numbers in
     * CODE_INDEX.
     */
    private static final String[] NAMES = new String[CODES.length];

    /** name to its number, 1-based, in the order of the keyboard. */
    private static final Map<String, Integer> EMOTIONS = new LinkedHashMap<String, Integer>();

    /**
     * Maps a code point to its 0-based position, one less than its number in EMOTIONS.
     */
    private static final Map<Integer, Integer> CODE_INDEX = new LinkedHashMap<Integer, Integer>();

    /**
     * Matches "[", one or more characters that are neither bracket, then "]". In "[[微笑]]" only the
     * inner "[微笑]" matches, and "[]" never matches.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    /** Variation selector that may follow a symbol-style emoji. */
    private static final int VARIATION_SELECTOR = 0xFE0F;

    /**
     * Used by highlight(Spannable, String) for search hits; MENTION_COLOR is used only by
     * highlight(String).
     */
    private static final int HIGHLIGHT_COLOR = Color.rgb(0x1e, 0x90, 0xff);
    private static final int MENTION_COLOR = Color.rgb(0xf2, 0x3c, 0x3c);

    static {
        // The loop count comes from CODES, so adding a code also needs a field with the next
        // number.
        for (int i = 0; i < CODES.length; i++) {
            try {
                // getField sees only public fields, and get(null) works because the fields are
                // static.
                NAMES[i] = (String) SmileUtils.class.getField("e" + (i + 1)).get(null);
            } catch (NoSuchFieldException e) {
                // Either failure is rethrown unchecked from the static initializer, so the class
                // fails to initialise instead of running with gaps in NAMES.
                throw new IllegalStateException(e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            // The LinkedHashMap keeps the names in field order e1..e100, which getEmotionMap
            // exposes as keyboard order.
            EMOTIONS.put(NAMES[i], i + 1);
            CODE_INDEX.put(CODES[i], i);
        }
    }

    /**
     * A read-only view, so callers cannot alter the lookup that the other methods share.
     */
    public static Map<String, Integer> getEmotionMap() {
        return Collections.unmodifiableMap(EMOTIONS);
    }

    /**
     * Only an exact bracketed name matches: "[微笑]" is found, but "微笑" is not.
     */
    public static boolean containsKey(String key) {
        return EMOTIONS.containsKey(key);
    }

    /** Replaces every known "[name]" by its unicode character: "hi[微笑]" gives "hi" followed by U+1F60A. */
    public static String emojiNameToUnicode(String text) {
        // A null stays null here, while unicodeToEmojiName turns null into empty text.
        if (text == null) {
            return null;
        }
        Matcher m = NAME_PATTERN.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Text that fits the pattern but is no known name is written back unchanged, so
            // "[abc]" survives.
            Integer index = EMOTIONS.get(m.group());
            String replacement = index == null ? m.group()
                    : new String(Character.toChars(CODES[index - 1]));
            // quoteReplacement keeps a "$" or "\" in the replacement from being read as a group
            // reference by appendReplacement.
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        // Copies the text after the last match, or the whole text when nothing matched.
        m.appendTail(sb);
        return sb.toString();
    }

    /** Replaces every known unicode emoji by its "[name]", with its picture over it. */
    public static Spannable unicodeToEmojiName(Context context, String text) {
        if (text == null) {
            text = "";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // Steps by code point so that an emoji stored as a surrogate pair is read once. For
        // U+1F60A, charCount is 2 and next = i + 2.
        while (i < text.length()) {
            int code = text.codePointAt(i);
            int next = i + Character.charCount(code);
            Integer index = CODE_INDEX.get(code);
            if (index != null) {
                sb.append(NAMES[index]);
                // A U+FE0F right after a known emoji is dropped with it. "❤" U+2764 followed by
                // U+FE0F becomes the single name held by e89.
                if (next < text.length() && text.codePointAt(next) == VARIATION_SELECTOR) {
                    next += Character.charCount(VARIATION_SELECTOR);
                }
            } else {
                // Unknown code points are copied whole, including a U+FE0F that follows no known
                // emoji.
                sb.appendCodePoint(code);
            }
            i = next;
        }
        // Names are turned into pictures only after the whole string is rebuilt, because span
        // positions refer to the final text.
        Spannable span = new SpannableString(sb.toString());
        addSmiles(context, span);
        return span;
    }

    /**
     * Puts the picture of each known "[name]" over its text. Returns whether any was added.
     * A name whose drawable is missing stays as text.
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        boolean hasChanges = false;
        Matcher m = NAME_PATTERN.matcher(spannable);
        while (m.find()) {
            Integer index = EMOTIONS.get(m.group());
            if (index == null) {
                continue;
            }
            // ImageSpans lying wholly inside the match are removed so that a second call replaces
            // them instead of stacking them. A span that reaches past the match leaves the name
            // untouched.
            boolean set = true;
            for (ImageSpan span : spannable.getSpans(m.start(), m.end(), ImageSpan.class)) {
                if (spannable.getSpanStart(span) >= m.start() && spannable.getSpanEnd(span) <= m.end()) {
                    spannable.removeSpan(span);
                } else {
                    set = false;
                    break;
                }
            }
            if (!set) {
                continue;
            }
            // The number picks the drawable name: "[微笑]" is 11, so "e11". getIdentifier returns 0
            // when no such drawable exists.
            int resId = context.getResources().getIdentifier("e" + index, "drawable",
                    context.getPackageName());
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            // The picture is a square of 20 dp: at density 3 it is 60 by 60 pixels.
            int size = (int) (context.getResources().getDisplayMetrics().density * 20);
            drawable.setBounds(0, 0, size, size);
            // With exclusive bounds, text typed just before or after a name is not pulled into its
            // picture.
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            hasChanges = true;
        }
        return hasChanges;
    }

    /** Colours every occurrence of keyword (ignoring case) in span. */
    public static Spannable highlight(Spannable span, String keyword) {
        // An empty key would make indexOf return the same position forever, so it returns early.
        if (keyword == null || keyword.length() == 0) {
            return span;
        }
        // The lowered copy is used only for searching. Match positions are applied to the original
        // span.
        String text = span.toString().toLowerCase(Locale.getDefault());
        String key = keyword.toLowerCase(Locale.getDefault());
        int from = text.indexOf(key);
        while (from >= 0) {
            span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), from, from + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after each hit, so hits never overlap: key "aa" in "aaa" colours
            // only 0 to 2.
            from = text.indexOf(key, from + key.length());
        }
        return span;
    }

    /**
     * Builds a new spannable from the string and colours it through the Spannable overload.
     */
    public static Spannable highlight(String text, String keyword) {
        return highlight(new SpannableString(text), keyword);
    }

    /** The whole text in the colour of a mention, as in "[有人@我]". */
    public static Spannable highlight(String text) {
        // One span covers the whole text, so an empty string gets a span of length zero.
        Spannable span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(MENTION_COLOR), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
