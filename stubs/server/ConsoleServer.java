// Stand-in for the game server (not served here): a console server that loads the plugin named in
// plugin.yml as a server does and runs the lines "<player> /<command> [args...]" as that player's
// commands; "stop" or the end of input disables the plugin and ends.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleServer implements Server {
    private final Map<String, Player> players = new HashMap<>();
    private final PrintStream out;

    private ConsoleServer(PrintStream out) {
        this.out = out;
    }

    @Override
    public Player getPlayer(String name) {
        return players.get(name);
    }

    /** A name seen for the first time joins as an online player; his messages go to out, uncoloured. */
    private Player join(final String name) {
        return players.computeIfAbsent(name, n -> new Player() {
            @Override
            public void sendMessage(String message) {
                out.println(name + ": " + message.replaceAll("\u00A7.", ""));
            }

            @Override
            public String getName() {
                return name;
            }
        });
    }

    public static void run(BufferedReader in, PrintStream out) throws Exception {
        new File("plugins").mkdirs();
        PluginDescriptionFile description;
        try (InputStream yml = ConsoleServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(yml);
        }
        ConsoleServer server = new ConsoleServer(out);
        Bukkit.setServer(server);
        JavaPlugin plugin = Class.forName(description.getMain()).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        plugin.onEnable();
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            Player player = server.join(words[0]);
            String label = words.length > 1 ? words[1].replaceFirst("^/", "") : "";
            String name = null;
            // Names match case-insensitively. Aliases in plugin.yml are ignored here, unlike in
            // Bukkit.
            for (String declared : description.getCommands().keySet()) {
                if (declared.equalsIgnoreCase(label)) {
                    name = declared;
                }
            }
            // An exception from onCommand ends run without onDisable. Bukkit would catch it and
            // tell the sender.
            if (name == null) {
                player.sendMessage("Unknown command");
            } else if (!plugin.onCommand(player, new Command(name) { }, label,
                    Arrays.copyOfRange(words, 2, words.length))) {
                player.sendMessage(String.valueOf(description.getCommands().get(name).get("usage"))
                        .replace("<command>", label));
            }
        }
        plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        run(new BufferedReader(new InputStreamReader(System.in)), System.out);
    }
}
