// Stand-in for Minecraft's connection to the world or server that the client has joined.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
