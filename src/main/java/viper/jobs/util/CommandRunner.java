package viper.jobs.util;

/**
 * Runs a command and returns its integer result.
 */
@FunctionalInterface
public interface CommandRunner {

	/**
	 * What the returned int means is left to each implementation and its callers.
	 */
	int run(String command);
}
