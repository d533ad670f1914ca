// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: what the server hands to listeners.
package org.bukkit.event;

public abstract class Event {
}
