// Stand-in for Minecraft's dedicated server main class (net.minecraft.server.Main), which no registry reached here serves.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/** Starts the stand-in server on the game directory given (else the working one) and reads console lines. */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "."), System.out);
        server.start();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            if (!server.handle(line)) {
                return;
            }
        }
        server.stop();
    }
}
