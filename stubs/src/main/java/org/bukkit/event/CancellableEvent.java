// Stand-in for the Bukkit API, not the real one.
// Not a Bukkit type: the cancelled state that every event of this stand-in shares.
package org.bukkit.event;

public abstract class CancellableEvent extends Event implements Cancellable {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
