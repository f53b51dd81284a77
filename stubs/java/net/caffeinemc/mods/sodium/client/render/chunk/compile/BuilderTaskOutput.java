// Stand-in for Sodium's result of a section task.
package net.caffeinemc.mods.sodium.client.render.chunk.compile;

import net.caffeinemc.mods.sodium.client.render.chunk.RenderSection;

public abstract class BuilderTaskOutput {
    public final RenderSection section;

    protected BuilderTaskOutput(RenderSection section) {
        this.section = section;
    }
}
