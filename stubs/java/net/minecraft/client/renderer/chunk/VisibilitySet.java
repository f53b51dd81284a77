// Stand-in for Minecraft's section visibility: whether one face of a section can be seen from
// another, faces numbered 0 to 5.
package net.minecraft.client.renderer.chunk;

import java.util.BitSet;

public class VisibilitySet {
    private final BitSet data = new BitSet(36);

    public void setAll(boolean visible) {
        data.set(0, 36, visible);
    }

    public boolean visibilityBetween(int from, int to) {
        return data.get(from * 6 + to);
    }
}
