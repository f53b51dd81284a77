// Stand-in for Minecraft's registry key, here of a dimension.
package net.minecraft.resources;

public record ResourceKey(Identifier identifier) {
}
