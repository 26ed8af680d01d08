package viper.jobs.jobs;

/**
 * How a job action responds to a world event: breaking a block or killing a
 * mob.
 */
public enum ActionType {
    BLOCK_BREAK("block_break"),
    KILL_ENTITY("kill_entity");

    private final String id;

    ActionType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Parses a type name or alias; unknown or null values fall back to BLOCK_BREAK. */
    public static ActionType fromString(String value) {
        if (value == null) {
            return BLOCK_BREAK;
        }
        // Input is trimmed and lowercased, so " Mining " maps to BLOCK_BREAK. Any unrecognised
        // text also becomes BLOCK_BREAK without an error.
        return switch (value.trim().toLowerCase()) {
            case "block_break", "block-break", "mine", "mining" -> BLOCK_BREAK;
            case "kill_entity", "kill-entity", "kill", "hunt" -> KILL_ENTITY;
            default -> BLOCK_BREAK;
        };
    }
}
