// Stand-in for Fabric Loader's client entrypoint type (entrypoint key "client").
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
