// Stand-in for Sodium's client entry point: its options, and the config pages of every mod with a
// "sodium:config_api_user" entrypoint, registered at start-up.
package net.caffeinemc.mods.sodium.client;

import java.util.ArrayList;
import java.util.List;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.client.gui.SodiumGameOptions;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

/**
 * At client start-up, each sodium:config_api_user entrypoint fills its own fresh builder, and the
 * mod options it registers are appended to the one static list that getModOptions returns.
 */
public class SodiumClientMod implements ClientModInitializer {
    private static final SodiumGameOptions OPTIONS = new SodiumGameOptions();
    private static final List<ConfigBuilder.ModOptions> MOD_OPTIONS = new ArrayList<>();

    public static SodiumGameOptions options() {
        return OPTIONS;
    }

    public static List<ConfigBuilder.ModOptions> getModOptions() {
        return MOD_OPTIONS;
    }

    @Override
    public void onInitializeClient() {
        for (ConfigEntryPoint entryPoint : FabricLoader.getInstance().getEntrypoints("sodium:config_api_user", ConfigEntryPoint.class)) {
            ConfigBuilder builder = new ConfigBuilder();
            entryPoint.registerConfigLate(builder);
            MOD_OPTIONS.addAll(builder.modOptions);
        }
    }
}
