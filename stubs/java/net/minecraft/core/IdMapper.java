// Stand-in for Minecraft's id map: each value added gets the next id.
package net.minecraft.core;

import it.unimi.dsi.fastutil.objects.Reference2IntOpenHashMap;

public class IdMapper<T> {
    private final Reference2IntOpenHashMap<T> ids = new Reference2IntOpenHashMap<>();

    public IdMapper() {
        ids.defaultReturnValue(-1);
    }

    public void add(T value) {
        ids.put(value, ids.size());
    }

    public int getId(T value) {
        return ids.getInt(value);
    }
}
