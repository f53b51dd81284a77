// Stand-in for Minecraft's resource pack repository: the ids of the selected packs.
package net.minecraft.server.packs.repository;

import java.util.Collection;
import java.util.List;

public class PackRepository {
    private List<String> selected = List.of("vanilla");

    public Collection<String> getSelectedIds() {
        return selected;
    }

    public void setSelected(Collection<String> ids) {
        selected = List.copyOf(ids);
    }
}
