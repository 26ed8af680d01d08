// Stand-in for Brigadier's Suggestions (com.mojang:brigadier), which no registry reached here serves.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The completions offered for a partly typed command. */
public record Suggestions(List<String> list) {
}
