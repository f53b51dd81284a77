/*
 * Adds this mod's options page to Sodium's settings screen, holding one group with an on/off
 * switch, a cache-size slider in megabytes and a button that clears the cache after a confirmation
 * dialog. Each option's binding calls MeshCacheManager statics directly: the setter on change, the
 * getter to show the current value. The storage handlers do nothing, so this class saves no option
 * values itself. The size option converts between the megabytes shown and the bytes the manager
 * holds.
 */
package net.valnefen.sodiummeshcache.config;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.valnefen.sodiummeshcache.cache.MeshCacheManager;

public class SodiumMeshCacheConfig implements ConfigEntryPoint {
    /**
     * Declared as long so that mb * BYTES_PER_MB is computed in long arithmetic. At the top of the
     * range, 8192 MB * 1048576 = 8589934592, which is well past Integer.MAX_VALUE and would
     * overflow if computed as an int.
     */
    private static final long BYTES_PER_MB = 1024L * 1024L;

    /**
     * Builds an option id in the {@code surgeon} namespace.
     */
    private static Identifier id(String path) {
        // Every option id in this class goes through here, so id("max_cache_mb") becomes
        // surgeon:max_cache_mb, matching the namespace of the icon and the translation keys.
        return Identifier.parse("surgeon:" + path);
    }

    /**
     * Sodium calls this through ConfigEntryPoint with a builder. Every page, group and option is
     * created from that same builder and nested by chaining before being handed to
     * registerOwnModOptions.
     */
    @Override
    public void registerConfigLate(ConfigBuilder builder) {
        // The size slider runs from 128 to 8192 in steps of 128, and the default of 2048 is the
        // 16th step. Its getter divides bytes by BYTES_PER_MB and truncates to int, so 2147483648
        // bytes shows as 2048. A byte value that is not a whole number of megabytes is shown
        // rounded down.
        builder.registerOwnModOptions()
                .setNonTintedIcon(Identifier.parse("surgeon:textures/icon.png"))
                .addPage(
                        builder.createOptionPage()
                                .setName(Component.translatable("surgeon.option.page"))

                                .addOptionGroup(
                                        builder.createOptionGroup()

                                                .addOption(
                                                        builder.createBooleanOption(id("enabled"))
                                                                .setName(Component.translatable("surgeon.option.enabled"))
                                                                .setTooltip(Component.translatable("surgeon.option.enabled.tooltip"))
                                                                .setBinding(
                                                                        MeshCacheManager::setEnabled,
                                                                        MeshCacheManager::isEnabled
                                                                )
                                                                .setDefaultValue(true)
                                                                // No-op storage: the bindings above read/write
                                                                // MeshCacheManager statics directly.
                                                                .setStorageHandler(() -> {})
                                                )

                                                .addOption(
                                                        builder.createIntegerOption(id("max_cache_mb"))
                                                                .setName(Component.translatable("surgeon.option.max_cache_mb"))
                                                                .setTooltip(Component.translatable("surgeon.option.max_cache_mb.tooltip"))
                                                                .setRange(128, 8 * 1024, 128)
                                                                .setValueFormatter(mb -> Component.literal(mb + " MB"))
                                                                .setBinding(
                                                                        mb -> MeshCacheManager.setMaxCacheBytes(
                                                                                mb * BYTES_PER_MB
                                                                        ),
                                                                        () -> (int) (MeshCacheManager.getMaxCacheBytes() / BYTES_PER_MB)
                                                                )
                                                                .setDefaultValue(2 * 1024)
                                                                .setStorageHandler(() -> {})
                                                )

                                                .addOption(
                                                        builder.createExternalButtonOption(id("clear_cache"))
                                                                .setName(Component.translatable("surgeon.option.clear_cache"))
                                                                .setTooltip(Component.translatable("surgeon.option.clear_cache.tooltip"))
                                                                .setScreenConsumer(screen ->
                                                                        Minecraft.getInstance().setScreenAndShow(new ConfirmScreen(
                                                                                confirmed -> {
                                                                                    // The confirm screen passes true only when the user
                                                                                    // accepts. Declining skips the clear.
                                                                                    if (confirmed) {
                                                                                        // Only reached after explicit confirmation, because
                                                                                        // clearing discards every stored mesh.
                                                                                        MeshCacheManager.clearAll();
                                                                                    }
                                                                                    // Runs for both choices and reshows the options
                                                                                    // screen that opened the dialog. ConfirmScreen does
                                                                                    // not close itself, so without this call the dialog
                                                                                    // would stay on screen.
                                                                                    Minecraft.getInstance().setScreenAndShow(screen);
                                                                                },
                                                                                Component.translatable("surgeon.option.clear_cache.confirm.title"),
                                                                                Component.translatable("surgeon.option.clear_cache.confirm.message")
                                                                        ))
                                                                )
                                                )
                                )
                );
    }
}
