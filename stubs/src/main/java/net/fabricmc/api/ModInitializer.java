// Stand-in for Fabric Loader's ModInitializer (net.fabricmc.api), which no registry reached here serves.
package net.fabricmc.api;

/** A mod's {@code main} entrypoint, named in its fabric.mod.json. */
@FunctionalInterface
public interface ModInitializer {

    void onInitialize();
}
