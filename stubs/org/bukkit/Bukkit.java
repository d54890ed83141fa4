// Stand-in for the Bukkit API (not served here): static access to the running server.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    /** Set by the host when it starts. */
    public static void setServer(Server server) {
        // The server is replaced on each run. Bukkit throws on a second call.
        Bukkit.server = server;
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }
}
