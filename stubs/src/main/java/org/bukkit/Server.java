// Stand-in for a Minecraft server hosting one plug-in: it loads it by its plugin.yml, runs its
// tasks on ticks, 20 a second, and hands it console commands; no world, players or network.
package org.bukkit;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Scanner;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {

    private final List<Runnable> tasks = new ArrayList<>();
    private long tick;
    private final JavaPlugin plugin;
    private final Map<?, ?> commands;

    public Server(ClassLoader loader, Path pluginsFolder) throws Exception {
        Map<?, ?> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        commands = (Map<?, ?>) description.get("commands");
        JavaPlugin.nextDataFolder = pluginsFolder.resolve((String) description.get("name"));
        Bukkit.server = this;
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    public void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        long[] next = {tick + delay};
        tasks.add(() -> {
            if (next[0] > tick) return;
            next[0] += period;
            task.run();
        });
    }

    public void tick() {
        tasks.forEach(Runnable::run);
        tick++;
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split(" +");
        if (commands.containsKey(words[0])) {
            plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
        } else sender.sendMessage("Unknown command: " + words[0]);
    }

    // The console, which holds every permission.
    public void sendMessage(String message) {
        System.out.println(message);
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    // Loads the plug-in jar args[0]; stops at the end of input.
    public static void main(String[] args) throws Exception {
        URL jar = Path.of(args[0]).toUri().toURL();
        Server server = new Server(new URLClassLoader(new URL[] {jar}, Server.class.getClassLoader()), Path.of("plugins"));
        Queue<String> lines = new ConcurrentLinkedQueue<>();
        Thread reader = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine()) lines.add(in.nextLine());
        });
        reader.start();
        // Commands and ticks share this thread, as on a server's main thread.
        while (reader.isAlive() || !lines.isEmpty()) {
            while (!lines.isEmpty()) server.dispatch(server, lines.poll());
            server.tick();
            Thread.sleep(50);
        }
    }
}
