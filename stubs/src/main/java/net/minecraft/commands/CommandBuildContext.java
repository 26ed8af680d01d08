// Stand-in for Minecraft's CommandBuildContext (net.minecraft.commands), which no registry reached here serves.
package net.minecraft.commands;

/** The registries commands are built against; the stand-in's commands need none. */
public class CommandBuildContext {
}
