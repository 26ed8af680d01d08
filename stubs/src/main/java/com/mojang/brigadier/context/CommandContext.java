// Stand-in for Brigadier's CommandContext (com.mojang:brigadier), which no registry reached here serves.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

/** The source of a command and the arguments parsed along the nodes matched so far. */
public class CommandContext<S> {

    private final S source;
    private final CommandNode<S> node;
    private final Map<String, Object> arguments;

    public CommandContext(S source, CommandNode<S> node) {
        this(source, node, new LinkedHashMap<>());
    }

    private CommandContext(S source, CommandNode<S> node, Map<String, Object> arguments) {
        this.source = source;
        this.node = node;
        this.arguments = arguments;
    }

    /** This context carried on to a child node. */
    public CommandContext<S> copyFor(CommandNode<S> child) {
        return new CommandContext<>(source, child, new LinkedHashMap<>(arguments));
    }

    public S getSource() {
        return source;
    }

    public CommandNode<S> getNode() {
        return node;
    }

    public Command<S> getCommand() {
        return node.getCommand();
    }

    public void withArgument(String name, Object value) {
        arguments.put(name, value);
    }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        return type.cast(value);
    }
}
