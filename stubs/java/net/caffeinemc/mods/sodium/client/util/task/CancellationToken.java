// Stand-in for Sodium's task cancellation signal.
package net.caffeinemc.mods.sodium.client.util.task;

public interface CancellationToken {
    boolean isCancelled();
}
