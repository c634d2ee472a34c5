// Stand-in for wax911's emojify EmojiParser: turns :alias: codes and HTML numeric entities of emoji into the
// characters, and emoji characters into HTML decimal entities.
package io.wax911.emojify.parser;

import io.wax911.emojify.EmojiManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmojiParser {

    public static final EmojiParser INSTANCE = new EmojiParser();

    private static final Pattern ALIAS = Pattern.compile(":([\\w+-]+):");
    private static final Pattern ENTITY = Pattern.compile("&#(x[0-9a-fA-F]+|[0-9]+);");

    private EmojiParser() {
    }

    public String parseToUnicode(String input) {
        if (input == null) {
            return null;
        }
        StringBuffer out = new StringBuffer();
        Matcher entity = ENTITY.matcher(input);
        while (entity.find()) {
            String number = entity.group(1);
            String replacement = entity.group();
            try {
                int codePoint = number.startsWith("x") ? Integer.parseInt(number.substring(1), 16) : Integer.parseInt(number);
                if (isEmojiPart(codePoint)) {
                    replacement = new String(Character.toChars(codePoint));
                }
            } catch (IllegalArgumentException e) {
                // too large for a code point: left as it is
            }
            entity.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        entity.appendTail(out);

        String text = out.toString();
        out = new StringBuffer();
        Matcher alias = ALIAS.matcher(text);
        while (alias.find()) {
            String emoji = EmojiManager.INSTANCE.getForAlias(alias.group(1));
            alias.appendReplacement(out, Matcher.quoteReplacement(emoji != null ? emoji : alias.group()));
        }
        alias.appendTail(out);
        return out.toString();
    }

    public String parseToHtmlDecimal(String input) {
        if (input == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < input.length(); ) {
            int codePoint = input.codePointAt(i);
            if (isEmojiPart(codePoint)) {
                out.append("&#").append(codePoint).append(';');
            } else {
                out.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return out.toString();
    }

    /**
     * Code points in the emoji blocks: the supplementary pictographs, the BMP symbol and dingbat blocks, and the
     * joiner and variation selector that bind emoji sequences.
     */
    private static boolean isEmojiPart(int codePoint) {
        return codePoint >= 0x1F000 && codePoint <= 0x1FAFF
                || codePoint >= 0x2600 && codePoint <= 0x27BF
                || codePoint >= 0x2B00 && codePoint <= 0x2BFF
                || codePoint >= 0x2300 && codePoint <= 0x23FF
                || codePoint == 0x200D || codePoint == 0xFE0F;
    }
}
