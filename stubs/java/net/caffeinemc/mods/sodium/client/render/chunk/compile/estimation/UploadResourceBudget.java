// Stand-in for Sodium's per-frame upload budget; the stand-in uploads everything.
package net.caffeinemc.mods.sodium.client.render.chunk.compile.estimation;

public class UploadResourceBudget {
}
