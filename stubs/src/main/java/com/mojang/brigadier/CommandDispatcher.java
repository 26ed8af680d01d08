// Stand-in for Brigadier's CommandDispatcher (com.mojang:brigadier), which no registry reached here serves.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.concurrent.CompletableFuture;

/** Holds the command tree, matches lines along it and runs the command reached. */
public class CommandDispatcher<S> {

    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContext<>(source, root));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader reader, CommandContext<S> context) {
        int start = reader.getCursor();
        ParseResults<S> best = new ParseResults<>(context, reader.getRemaining(), null);
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(context.getSource())) {
                continue;
            }
            reader.setCursor(start);
            CommandContext<S> childContext = context.copyFor(child);
            ParseResults<S> result;
            try {
                child.parse(reader, childContext);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                }
                if (reader.canRead()) {
                    reader.skip();
                    result = parseNodes(child, reader, childContext);
                } else {
                    result = new ParseResults<>(childContext, "", null);
                }
            } catch (CommandSyntaxException e) {
                result = new ParseResults<>(context, reader.getString().substring(start), e);
            }
            if (result.isBetterThan(best)) {
                best = result;
            }
        }
        return best;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /**
     * Runs only the single command at the parsed node. Brigadier's own execute also follows
     * redirects and forks, which this stub does not handle.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (!parse.getRemaining().isEmpty()) {
            if (parse.getException() != null) {
                throw parse.getException();
            }
            throw new CommandSyntaxException("Unknown or incorrect command: " + parse.getRemaining());
        }
        Command<S> command = parse.getContext().getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return command.run(parse.getContext());
    }

    /** The completions of the last, partly typed word of {@code input}. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int split = input.lastIndexOf(' ');
        SuggestionsBuilder builder = new SuggestionsBuilder(input.substring(split + 1));
        ParseResults<S> parse = split < 0
                ? new ParseResults<>(new CommandContext<>(source, root), "", null)
                : parse(input.substring(0, split), source);
        if (!parse.getRemaining().isEmpty()) {
            return builder.buildFuture();
        }
        try {
            for (CommandNode<S> child : parse.getContext().getNode().getChildren()) {
                if (child.canUse(source)) {
                    child.listSuggestions(parse.getContext(), builder);
                }
            }
        } catch (CommandSyntaxException ignored) {
            // A provider that fails offers nothing
        }
        return builder.buildFuture();
    }
}
