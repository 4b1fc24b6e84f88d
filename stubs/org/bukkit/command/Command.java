// Stand-in for the Bukkit API: a command that the server hands to onCommand.
package org.bukkit.command;

public abstract class Command {
}
