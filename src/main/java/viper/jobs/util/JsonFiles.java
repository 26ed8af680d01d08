package viper.jobs.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import viper.jobs.ViperJobs;

/** JSON load-or-create / save helpers. */
public final class JsonFiles {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

	private JsonFiles() {
	}

	/**
	 * Loads the file into {@code type}; if it is missing or empty, writes and returns
	 * {@code defaults.get()}; if it is unreadable or unparsable, returns them and leaves the file.
	 */
	public static <T> T loadOrCreate(Path file, Class<T> type, Supplier<T> defaults) {
		if (Files.exists(file)) {
			try (Reader reader = Files.newBufferedReader(file)) {
				T loaded = GSON.fromJson(reader, type);
				// Gson yields null for an empty file, so that case falls through and rewrites the
				// defaults.
				if (loaded != null) {
					return loaded;
				}
			} catch (IOException | JsonSyntaxException error) {
				ViperJobs.LOGGER.error("[Viper Jobs] Failed to load {}: {}", file.getFileName(),
					error.getMessage());
				// The defaults are returned without saving, so a broken file is not overwritten.
				return defaults.get();
			}
		}
		T generated = defaults.get();
		save(file, generated);
		return generated;
	}

	public static void save(Path file, Object value) {
		try {
			// A bare file name has no parent directory to create.
			if (file.getParent() != null) {
				Files.createDirectories(file.getParent());
			}
			try (Writer writer = Files.newBufferedWriter(file)) {
				GSON.toJson(value, writer);
			}
		} catch (IOException error) {
			// Failures are only logged, so callers cannot tell the file was not written.
			ViperJobs.LOGGER.error("[Viper Jobs] Failed to save {}", file, error);
		}
	}

	/** Pretty-printed JSON of {@code value}. */
	public static String format(Object value) {
		return GSON.toJson(value);
	}
}
