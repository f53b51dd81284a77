// Stand-in for Minecraft's client: the joined world or server, the selected resource packs,
// the ambient occlusion option and the current screen.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.packs.repository.PackRepository;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Screen screen;
    public ClientLevel level;
    public boolean ambientOcclusion = true;
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private ClientPacketListener connection;
    private final PackRepository resourcePackRepository = new PackRepository();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public static boolean useAmbientOcclusion() {
        return INSTANCE.ambientOcclusion;
    }

    /**
     * Joins the single-player world of that name, or else the server at that address; with neither
     * the level belongs to no named world.
     */
    public void join(String levelName, String serverAddress, ClientLevel level) {
        singleplayerServer = levelName != null ? new IntegratedServer(() -> levelName) : null;
        currentServer = levelName == null && serverAddress != null ? new ServerData(serverAddress) : null;
        connection = new ClientPacketListener();
        this.level = level;
    }

    public void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        level = null;
        singleplayerServer = null;
        currentServer = null;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
    }
}
