/*
 * Broadcasts chat messages from the plugin config to the whole server in rotation, and lets admins
 * manage that list through the broadcaster command. The repeating task set up in onEnable and the
 * command handler share the messages list and the counter index. The add and remove subcommands
 * edit the list in memory and save it to the config. The reload subcommand re-reads it, and the
 * set subcommand only saves a new interval for the next enable.
 */
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin {

    /**
     * Zero-based index of the next message the task will broadcast. The time subcommand shows it
     * as counter + 1.
     */
    private Integer counter = 0;
    /**
     * Read when the plugin object is created and on reload; add and remove edit this list and write
     * it back to the config.
     */
    private List<String> messages = getConfig().getStringList("messages");

    @Override
    public void onEnable() {

        // Copying defaults and then saving ensures the prefix, seconds and messages keys exist in
        // the saved file.
        getConfig().options().copyDefaults(true);
        saveConfig();

        // The first broadcast runs with no delay, then repeats every seconds * 20 ticks. For
        // example, seconds 30 gives 600 ticks.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, () -> {

            // The list may have shrunk or been emptied by the remove command
            if (messages.isEmpty()) return;
            // Wrapping before the read keeps get in range after the list shrinks. For example,
            // with counter at 2, removing two of three messages leaves size 1, so counter resets
            // to 0.
            if (counter >= messages.size()) counter = 0;

            // This uses the config prefix with & colour codes, unlike the fixed prefix used for
            // command replies.
            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',
                    getConfig().getString("prefix") + messages.get(counter))
            );
            counter++;
            // Wrapping after the increment keeps counter pointing at a valid next message for the
            // time subcommand. For example, size 3 goes from counter 2 to 3, then to 0.
            if (counter >= messages.size()) counter = 0;

        }, 0L, getConfig().getInt("seconds") * 20);

    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (command.getName().equalsIgnoreCase("broadcaster")) {

            // This reply prefix is hard-coded and separate from the broadcast prefix in the
            // config.
            String prefix = "§3[§bBroadcaster§3] §7";

            if (args.length > 0) {

                // One permission check covers every subcommand.
                if (sender.hasPermission("broadcaster.admin")) {

                    // A reload updates the prefix and the message list, but the interval keeps
                    // its loaded value.
                    if (args[0].equalsIgnoreCase("reload")) {
                        reloadConfig();
                        // The field must be reassigned because it holds a list read from the old
                        // config.
                        messages = getConfig().getStringList("messages");
                        sender.sendMessage(prefix + "Reloaded config");
                        return true;
                    }

                    if (args[0].equalsIgnoreCase("add")) {

                        if (args.length > 1) {

                            String msg = "";

                            // Joins every word after add with a trailing space. For example, "add
                            // &aHi there" stores "&aHi there ".
                            for (int i = 1; i < args.length; i++) {
                                msg += args[i] + " ";
                            }

                            messages.add(msg);
                            // The whole list is written back and saved so the change survives a
                            // restart.
                            getConfig().set("messages", messages);
                            saveConfig();
                            sender.sendMessage(prefix + "Added: " + ChatColor.translateAlternateColorCodes('&', msg));

                            return true;

                        } else sender.sendMessage(prefix + "Try: §badd <message with §c&c§bolor>");

                        return true;
                    }

                    if (args[0].equalsIgnoreCase("remove")) {
                        // At most nine digits keeps Integer.valueOf within int range. Numbers are
                        // one-based, so "remove 2" with three messages removes index 1.
                        if (args.length > 1 &&
                                args[1].matches("\\d{1,9}") &&
                                Integer.valueOf(args[1]) - 1 < messages.size() &&
                                Integer.valueOf(args[1]) > 0
                        ) {

                            // The text is read before removal so the reply can show it.
                            sender.sendMessage(prefix + "Removed: " + ChatColor.translateAlternateColorCodes('&', messages.get(Integer.valueOf(args[1]) - 1)));
                            // Integer minus 1 unboxes to int, so this calls remove by index, not
                            // remove by object.
                            messages.remove(Integer.valueOf(args[1]) - 1);
                            getConfig().set("messages", messages);
                            saveConfig();

                            return true;
                        }

                        sender.sendMessage(prefix + "Try: §bremove 1-" + messages.size());
                        sender.sendMessage(prefix + "§7See messages with §b/broadcaster messages");

                        return true;
                    }

                    if (args[0].equalsIgnoreCase("messages")) {

                        sender.sendMessage("§bCurrent messages:");

                        // One-based numbering matches what remove and bcast accept.
                        Integer number = 1;

                        for (String s : messages) {
                            sender.sendMessage("§b" + number + ". §f" + ChatColor.translateAlternateColorCodes('&', s));
                            number++;
                        }

                        return true;
                    }

                    if (args[0].equalsIgnoreCase("set")) {

                        if (args.length > 1 && args[1].matches("\\d{1,9}")) {

                            // Only the config changes here. The running task keeps the period it
                            // was scheduled with.
                            getConfig().set("seconds", Integer.valueOf(args[1]));
                            saveConfig();

                            sender.sendMessage(prefix + "Set time to " + "§b" + Integer.valueOf(args[1]) + " seconds");
                            sender.sendMessage(prefix + "Reload plugin or server to apply new time!");

                            return true;
                        }

                        sender.sendMessage(prefix + "Try: §bset <seconds>");
                        return true;

                    }

                    if (args[0].equalsIgnoreCase("time")) {

                        sender.sendMessage(prefix + "Set at an interval of §b" + getConfig().getInt("seconds") + " seconds");
                        sender.sendMessage(prefix + "Timer is at message # §b" + (counter + 1));

                        return true;
                    }

                    if (args[0].equalsIgnoreCase("bcast")) {
                        // Validation matches remove. A manual broadcast does not move counter.
                        if (args.length > 1 &&
                                args[1].matches("\\d{1,9}") &&
                                Integer.valueOf(args[1]) - 1 < messages.size() &&
                                Integer.valueOf(args[1]) > 0
                        ) {

                            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',
                                    getConfig().getString("prefix") + messages.get(Integer.valueOf(args[1]) - 1))
                            );

                            return true;
                        }

                        sender.sendMessage(prefix + "Try: §bbcast 1-" + messages.size());
                        sender.sendMessage(prefix + "§7See messages with §b/broadcaster messages");

                        return true;
                    }

                    sender.sendMessage(prefix + "Command not found");

                } else sender.sendMessage(prefix + "Lacking permission §bbroadcaster.admin");

                return true;

            } else
                sender.sendMessage(prefix + "Sub-commands: §b/broadcaster reload§7, §badd§7, §bremove§7, §bmessages§7, §bset§7, §bbcast§7, §btime");

            return true;
        }

        // Commands other than broadcaster fall through to the JavaPlugin default.
        return super.onCommand(sender, command, label, args);
    }

}
