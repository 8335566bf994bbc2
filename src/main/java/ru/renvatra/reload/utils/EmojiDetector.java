package ru.renvatra.reload.utils;

/**
 * Tells whether a chat message consists of emoji only (shown enlarged in the conversation).
 */
public final class EmojiDetector {

    private EmojiDetector() {
    }

    /**
     * True when the text holds at least one emoji and nothing else but whitespace and the
     * characters that join or modify emoji (zero-width joiner, variation selectors, skin tones,
     * keycap). Empty or blank text is not emoji-only.
     */
    public static boolean isEmojiOnly(String text) {
        if (text == null) {
            return false;
        }
        boolean hasEmoji = false;
        int i = 0;
        while (i < text.length()) {
            int codePoint = text.codePointAt(i);
            i += Character.charCount(codePoint);
            if (Character.isWhitespace(codePoint) || isEmojiComponent(codePoint)) {
                continue;
            }
            if (!isEmoji(codePoint)) {
                return false;
            }
            hasEmoji = true;
        }
        return hasEmoji;
    }

    private static boolean isEmojiComponent(int codePoint) {
        return codePoint == 0x200D                              // zero-width joiner
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)  // variation selectors
                || (codePoint >= 0x1F3FB && codePoint <= 0x1F3FF) // skin tones
                || codePoint == 0x20E3                          // combining keycap
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F); // tag characters (flags)
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)  // pictographs, emoticons, flags
                || (codePoint >= 0x2600 && codePoint <= 0x27BF) // misc symbols, dingbats
                || (codePoint >= 0x2190 && codePoint <= 0x21FF) // arrows
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // stars, squares, arrows
                || (codePoint >= 0x2300 && codePoint <= 0x23FF) // watch, hourglass, media keys
                || codePoint == 0x00A9 || codePoint == 0x00AE  // copyright, registered
                || codePoint == 0x203C || codePoint == 0x2049  // double exclamation, interrobang
                || codePoint == 0x2122 || codePoint == 0x2139  // trade mark, information
                || codePoint == 0x3030 || codePoint == 0x303D  // wavy dash, part alternation mark
                || codePoint == 0x3297 || codePoint == 0x3299; // circled ideographs
    }
}
