import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class mainTest {

    /**
     * FIRST and SECOND are the default messages as broadcast: the prefix "&6[Info] &f" followed by
     * the message, with & codes turned into §.
     */
    static final String P = "§3[§bBroadcaster§3] §7", SEE = P + "§7See messages with §b/broadcaster messages",
            FIRST = "§6[Info] §f§aWelcome!", SECOND = "§6[Info] §fVote for us daily.";

    @TempDir
    Path plugins;
    Path config;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;

    @BeforeEach
    void enable() throws Exception {
        // Redirected before the server is built, so everything the plug-in prints goes into out.
        System.setOut(new PrintStream(out, true, UTF_8));
        // Building the server runs the plug-in's onEnable, which writes the default config and
        // schedules the broadcast task.
        server = new Server(getClass().getClassLoader(), plugins);
        config = plugins.resolve("Broadcaster/config.yml");
    }

    List<String> printed() {
        List<String> lines = out.toString(UTF_8).lines().toList();
        // Clearing the buffer keeps earlier output out of the next check.
        out.reset();
        return lines;
    }

    // A /broadcaster command and what the console then shows
    void says(String args, String... lines) {
        // The server is also the console sender, which holds every permission.
        server.dispatch(server, "broadcaster " + args);
        assertEquals(List.of(lines), printed());
    }

    List<String> tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
        return printed();
    }

    Map<String, Object> saved() throws Exception {
        return new Yaml().load(Files.readString(config));
    }

    @Test
    void enableSavesDefaultsAndBroadcastsInTurn() throws Exception {
        assertEquals(new Yaml().load(getClass().getResourceAsStream("/config.yml")), saved());
        // The task fires on tick 0 and then every 600 ticks (30 s at 20 ticks a second): 599 quiet
        // ticks, SECOND on tick 600, then FIRST again on tick 1200.
        assertEquals(List.of(FIRST), tick(1));
        assertEquals(List.of(), tick(599));
        assertEquals(List.of(SECOND), tick(1));
        assertEquals(List.of(FIRST), tick(600));
    }

    @Test
    void add() throws Exception {
        // The reply shows the colour translated, while the file keeps the raw & code and the
        // trailing space.
        says("add Hi &athere", P + "Added: Hi §athere ");
        assertEquals(List.of("&aWelcome!", "Vote for us daily.", "Hi &athere "), saved().get("messages"));
        says("add", P + "Try: §badd <message with §c&c§bolor>");
    }

    @Test
    void remove() throws Exception {
        says("remove 1", P + "Removed: §aWelcome!");
        // After the removal one message is left, so "2", "0" and a non-number are all refused, and
        // the hint gives the range 1-1.
        for (String bad : new String[] {"2", "0", "x"}) says("remove " + bad, P + "Try: §bremove 1-1", SEE);
        assertEquals(List.of("Vote for us daily."), saved().get("messages"));
    }

    @Test
    void messages() {
        says("messages", "§bCurrent messages:", "§b1. §f§aWelcome!", "§b2. §fVote for us daily.");
    }

    @Test
    void setAppliesAfterNextEnable() throws Exception {
        says("set 5", P + "Set time to §b5 seconds", P + "Reload plugin or server to apply new time!");
        says("set x", P + "Try: §bset <seconds>");
        assertEquals(5, saved().get("seconds"));
        // The running timer keeps 30 s: FIRST on tick 0, and nothing more within 100 ticks.
        assertEquals(List.of(FIRST), tick(101));
        enable();
        // A new server reads 5 s (100 ticks), so ticks 0 and 100 give both messages.
        assertEquals(List.of(FIRST, SECOND), tick(101));
    }

    @Test
    void time() {
        tick(1);
        // After one broadcast, the timer points at the second message.
        says("time", P + "Set at an interval of §b30 seconds", P + "Timer is at message # §b2");
    }

    @Test
    void bcast() {
        says("bcast 2", SECOND);
        says("bcast 3", P + "Try: §bbcast 1-2", SEE);
    }

    @Test
    void reloadUsesEditedPrefixAndMessages() throws Exception {
        // The file is edited on disk; the running plug-in sees the change only after reload.
        Files.writeString(config, Files.readString(config).replace("&6[Info] &f", "&c").replace("&aWelcome!", "Hi"));
        says("reload", P + "Reloaded config");
        assertEquals(List.of("§cHi"), tick(1));
    }

    @Test
    void listsSubCommandsAndRefusesUnknownOrUnpermitted() throws Exception {
        // With no arguments, the line splits into the command name alone.
        says("", P + "Sub-commands: §b/broadcaster reload§7, §badd§7, §bremove§7, §bmessages§7, §bset§7, §bbcast§7, §btime");
        says("nope", P + "Command not found");
        // A sender that is refused every permission, so remove must change nothing.
        server.dispatch(new CommandSender() {
            public void sendMessage(String message) {
                System.out.println(message);
            }

            public boolean hasPermission(String permission) {
                return false;
            }
        }, "broadcaster remove 1");
        assertEquals(List.of(P + "Lacking permission §bbroadcaster.admin"), printed());
        assertEquals(List.of("&aWelcome!", "Vote for us daily."), saved().get("messages"));
    }
}
