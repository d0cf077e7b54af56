// Stand-in for the Bukkit API's gateway to the server: only what the plug-in calls.
package org.bukkit;

public final class Bukkit {

    static Server server;

    // The stand-in server runs the plug-in's tasks itself.
    public static Server getScheduler() {
        return server;
    }

    // With no players, a broadcast reaches the console alone.
    public static void broadcastMessage(String message) {
        server.sendMessage(message);
    }
}
