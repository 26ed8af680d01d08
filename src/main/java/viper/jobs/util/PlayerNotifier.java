package viper.jobs.util;

import java.util.UUID;

/**
 * Sends a message to a player identified by UUID.
 */
public interface PlayerNotifier {

	void send(UUID playerUuid, String message);

	/**
	 * Delivers a message meant for a screen view; by default it is sent like
	 * any other message.
	 */
	default void sendScreen(UUID playerUuid, String message) {
		// Override this to deliver screen messages differently; otherwise they go through send.
		send(playerUuid, message);
	}
}
