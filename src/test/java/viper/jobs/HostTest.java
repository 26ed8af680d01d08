package viper.jobs;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Gives each test a host on a game dir of its own, stopped after the test. */
abstract class HostTest {

    /**
     * JUnit gives every case a fresh directory, so configs and saves never carry over between
     * cases.
     */
    @TempDir
    Path dir;
    Host host;

    @BeforeEach
    void newHost() {
        host = new Host(dir);
    }

    @AfterEach
    void stopHost() {
        host.close();
    }
}
