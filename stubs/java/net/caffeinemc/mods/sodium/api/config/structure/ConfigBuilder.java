// Stand-in for Sodium's config API builders: they keep what a mod gives them for the options screen.
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Each create method returns a fresh, empty builder, and only registerOwnModOptions keeps what it
 * returns, in modOptions, for the caller to read back. The setters store their arguments in public
 * fields or lists with no checks, so an option's range, binding or default is whatever was last
 * set, and anything never set stays null or zero.
 */
public class ConfigBuilder {
    public final List<ModOptions> modOptions = new ArrayList<>();

    public ModOptions registerOwnModOptions() {
        ModOptions options = new ModOptions();
        modOptions.add(options);
        return options;
    }

    public Page createOptionPage() {
        return new Page();
    }

    public Group createOptionGroup() {
        return new Group();
    }

    public Option<Boolean> createBooleanOption(Identifier id) {
        return new Option<>(id);
    }

    public Option<Integer> createIntegerOption(Identifier id) {
        return new Option<>(id);
    }

    public Option<Void> createExternalButtonOption(Identifier id) {
        return new Option<>(id);
    }

    public static class ModOptions {
        public Identifier icon;
        public final List<Page> pages = new ArrayList<>();

        public ModOptions setNonTintedIcon(Identifier icon) {
            this.icon = icon;
            return this;
        }

        public ModOptions addPage(Page page) {
            pages.add(page);
            return this;
        }
    }

    public static class Page {
        public Component name;
        public final List<Group> groups = new ArrayList<>();

        public Page setName(Component name) {
            this.name = name;
            return this;
        }

        public Page addOptionGroup(Group group) {
            groups.add(group);
            return this;
        }
    }

    public static class Group {
        public final List<Option<?>> options = new ArrayList<>();

        public Group addOption(Option<?> option) {
            options.add(option);
            return this;
        }
    }

    public static class Option<V> {
        public final Identifier id;
        public Component name;
        public Component tooltip;
        public int min;
        public int max;
        public int step;
        public Function<V, Component> valueFormatter;
        public Consumer<V> setter;
        public Supplier<V> getter;
        public V defaultValue;
        public Runnable storageHandler;
        public Consumer<Screen> screenConsumer;

        Option(Identifier id) {
            this.id = id;
        }

        public Option<V> setName(Component name) {
            this.name = name;
            return this;
        }

        public Option<V> setTooltip(Component tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Option<V> setRange(int min, int max, int step) {
            this.min = min;
            this.max = max;
            this.step = step;
            return this;
        }

        public Option<V> setValueFormatter(Function<V, Component> valueFormatter) {
            this.valueFormatter = valueFormatter;
            return this;
        }

        public Option<V> setBinding(Consumer<V> setter, Supplier<V> getter) {
            this.setter = setter;
            this.getter = getter;
            return this;
        }

        public Option<V> setDefaultValue(V defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public Option<V> setStorageHandler(Runnable storageHandler) {
            this.storageHandler = storageHandler;
            return this;
        }

        public Option<V> setScreenConsumer(Consumer<Screen> screenConsumer) {
            this.screenConsumer = screenConsumer;
            return this;
        }
    }
}
