// Stand-in for wax911's emojify EmojiManager: holds the emoji aliases (a common few, built in) that the parser
// turns into characters.
package io.wax911.emojify;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EmojiManager {

    public static final EmojiManager INSTANCE = new EmojiManager();

    private volatile Map<String, String> aliases = Collections.emptyMap();

    private EmojiManager() {
    }

    /** Loads the alias table; until then aliases are left as typed. */
    public void initEmojiData(Context context) {
        Map<String, String> table = new HashMap<>();
        table.put("smile", "\uD83D\uDE04");
        table.put("smiley", "\uD83D\uDE03");
        table.put("grinning", "\uD83D\uDE00");
        table.put("laughing", "\uD83D\uDE06");
        table.put("joy", "\uD83D\uDE02");
        table.put("wink", "\uD83D\uDE09");
        table.put("blush", "\uD83D\uDE0A");
        table.put("heart_eyes", "\uD83D\uDE0D");
        table.put("cry", "\uD83D\uDE22");
        table.put("sob", "\uD83D\uDE2D");
        table.put("angry", "\uD83D\uDE20");
        table.put("scream", "\uD83D\uDE31");
        table.put("worried", "\uD83D\uDE1F");
        table.put("thumbsup", "\uD83D\uDC4D");
        table.put("+1", "\uD83D\uDC4D");
        table.put("thumbsdown", "\uD83D\uDC4E");
        table.put("-1", "\uD83D\uDC4E");
        table.put("clap", "\uD83D\uDC4F");
        table.put("pray", "\uD83D\uDE4F");
        table.put("ok_hand", "\uD83D\uDC4C");
        table.put("heart", "\u2764\uFE0F");
        table.put("fire", "\uD83D\uDD25");
        table.put("warning", "\u26A0\uFE0F");
        table.put("rotating_light", "\uD83D\uDEA8");
        table.put("ambulance", "\uD83D\uDE91");
        table.put("police_car", "\uD83D\uDE93");
        table.put("white_check_mark", "\u2705");
        table.put("x", "\u274C");
        aliases = Collections.unmodifiableMap(table);
    }

    /** The emoji for an alias (without colons), or null. */
    public String getForAlias(String alias) {
        return aliases.get(alias);
    }
}
