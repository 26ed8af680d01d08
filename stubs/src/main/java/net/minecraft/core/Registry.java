// Stand-in for Minecraft's Registry (net.minecraft.core), which no registry reached here serves.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

/** Values by id. The stand-in knows no fixed list, so an id is registered the first time it is looked up. */
public class Registry<T> {

    private final Supplier<T> factory;
    private final Map<Identifier, T> byId = new HashMap<>();
    private final Map<T, Identifier> keys = new IdentityHashMap<>();

    public Registry(Supplier<T> factory) {
        this.factory = factory;
    }

    /** The id of a registered value, or null. */
    public Identifier getKey(T value) {
        return keys.get(value);
    }

    public T get(Identifier id) {
        return byId.computeIfAbsent(id, key -> {
            T value = factory.get();
            keys.put(value, key);
            return value;
        });
    }
}
