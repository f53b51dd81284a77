// Stand-in for Sodium's options screen: draws the registered pages as lines of text, and applies a
// player's changes and button presses.
package net.caffeinemc.mods.sodium.client.gui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.client.SodiumClientMod;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class SodiumOptionsGUI extends Screen {
    public SodiumOptionsGUI() {
        super(Component.literal("Sodium Options"));
    }

    /** Each mod's icon, then each page's name and each option's name, value and tooltip. */
    public List<String> render() {
        List<String> lines = new ArrayList<>();
        for (ConfigBuilder.ModOptions mod : SodiumClientMod.getModOptions()) {
            String path = "assets/" + mod.icon.namespace() + "/" + mod.icon.path();
            try (InputStream in = SodiumOptionsGUI.class.getClassLoader().getResourceAsStream(path)) {
                BufferedImage icon = in == null ? null : ImageIO.read(in);
                if (icon == null) {
                    throw new IllegalStateException("Missing texture " + mod.icon);
                }
                lines.add("icon " + mod.icon + " " + icon.getWidth() + "x" + icon.getHeight());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            for (ConfigBuilder.Page page : mod.pages) {
                lines.add(page.name.getString());
                for (ConfigBuilder.Group group : page.groups) {
                    for (ConfigBuilder.Option<?> option : group.options) {
                        lines.add(option.name.getString() + valueText(option) + " - " + option.tooltip.getString());
                    }
                }
            }
        }
        return lines;
    }

    private static <V> String valueText(ConfigBuilder.Option<V> option) {
        if (option.getter == null) {
            return "";
        }
        V value = option.getter.get();
        return ": " + (option.valueFormatter != null ? option.valueFormatter.apply(value).getString() : value);
    }

    @SuppressWarnings("unchecked")
    public <V> ConfigBuilder.Option<V> getOption(Identifier id) {
        return (ConfigBuilder.Option<V>) SodiumClientMod.getModOptions().stream()
                .flatMap(mod -> mod.pages.stream()).flatMap(page -> page.groups.stream())
                .flatMap(group -> group.options.stream()).filter(option -> option.id.equals(id))
                .findFirst().orElseThrow();
    }

    /** A player moving the control to the value and applying it. */
    public <V> void setValue(ConfigBuilder.Option<V> option, V value) {
        // Takes the value exactly as given, with no check against the option's range or step,
        // unlike Sodium's slider, which only offers values within the range.
        option.setter.accept(value);
        option.storageHandler.run();
    }

    public void press(ConfigBuilder.Option<?> option) {
        option.screenConsumer.accept(this);
    }
}
