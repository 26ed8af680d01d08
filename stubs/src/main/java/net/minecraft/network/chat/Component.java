// Stand-in for Minecraft's Component (net.minecraft.network.chat), which no registry reached here serves.
package net.minecraft.network.chat;

/** A chat text. */
public interface Component {

    /** The plain text, with every appended part. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }
}
