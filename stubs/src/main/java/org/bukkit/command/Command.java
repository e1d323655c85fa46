/* Stand-in for the Minecraft server (Bukkit API): no part of the product. */
package org.bukkit.command;

public class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
