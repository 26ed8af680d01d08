package viper.jobs.economy;

import net.minecraft.server.MinecraftServer;

/**
 * Reference holder for the MinecraftServer instance.
 * Used by ViperEconomyProvider.
 */
public class ViperJobsServer {

    /**
     * Static holder with no synchronization. It stays null until setServer is called, so callers
     * must handle null.
     */
    private static MinecraftServer server;

    private ViperJobsServer() {
    }

    /**
     * Sets the MinecraftServer instance.
     * 
     * @param server The Minecraft server instance
     */
    public static void setServer(MinecraftServer server) {
        ViperJobsServer.server = server;
    }

    /**
     * Gets the MinecraftServer instance.
     * 
     * @return The server instance, or null if not set
     */
    public static MinecraftServer getServer() {
        return server;
    }
}
