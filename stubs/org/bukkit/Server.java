// Stand-in for the Bukkit API (not served here): the server that Bukkit hands calls on to.
package org.bukkit;

import org.bukkit.entity.Player;

public interface Server {
    /** The online player of that name, or null. */
    Player getPlayer(String name);
}
