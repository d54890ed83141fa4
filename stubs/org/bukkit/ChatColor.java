// Stand-in for the Bukkit API (not served here): the chat colours that SVouch uses.
package org.bukkit;

public enum ChatColor {
    RED('c'), WHITE('f'), GREEN('a'), DARK_GREEN('2'), BLUE('9'), GOLD('6');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /** The colour code as a server writes it into a message: '§' and one character. */
    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
