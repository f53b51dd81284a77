// Stand-in for Sodium's options: the two fluid options of its quality settings.
package net.caffeinemc.mods.sodium.client.gui;

public class SodiumGameOptions {
    public final QualitySettings quality = new QualitySettings();

    public static class QualitySettings {
        public boolean hiddenFluidCulling = true;
        public boolean improvedFluidShaping = false;
    }
}
