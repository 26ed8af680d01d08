/*
 * Holds command templates with defaults, optional fallback lists per command type and a fixed list
 * of placeholder descriptions, and performs placeholder substitution. createVariables builds the
 * full name-to-value map for one transaction. resolve then replaces each {name} in a template with
 * its value, and copyFrom takes the five templates from an EconomyConfiguration.CommandTemplates.
 */
package viper.jobs.economy;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Helper for command template resolution.
 */
public class EconomyCommandTemplates {

    private String deposit = "givemoney {player} {amount}";
    private String withdraw = "takemoney {player} {amount}";
    private String setBalance = "setmoney {player} {amount}";
    private String getBalance = "bal {player}";
    private String reloadEconomy = "ecolog";
    /**
     * Keyed by command type; starts empty, and copyFrom leaves it unchanged.
     */
    private Map<String, List<String>> fallbackCommands = new HashMap<>();

    /**
     * Descriptions for display only; resolve never reads them, and the LinkedHashMap keeps them in
     * insertion order.
     */
    private final Map<String, String> placeholders = new LinkedHashMap<>();

    public EconomyCommandTemplates() {
        placeholders.put("player", "Resolved player name from server player data");
        placeholders.put("uuid", "Player UUID");
        placeholders.put("amount", "Amount formatted with Locale.ROOT");
        placeholders.put("job", "Job display name");
        placeholders.put("job_id", "Job ID");
        placeholders.put("job_level", "Job level");
        placeholders.put("action", "Action ID");
        placeholders.put("target", "Target player name");
        placeholders.put("world", "World name");
        placeholders.put("dimension", "Dimension ID");
        placeholders.put("reason", "Transaction reason");
    }

    /**
     * Copies all five references as they are, nulls included; the fallback map is not copied.
     */
    public void copyFrom(EconomyConfiguration.CommandTemplates source) {
        this.deposit = source.getDeposit();
        this.withdraw = source.getWithdraw();
        this.setBalance = source.getSetBalance();
        this.getBalance = source.getGetBalance();
        this.reloadEconomy = source.getReloadEconomy();
    }

    /**
     * A null template yields an empty string. Each entry is replaced literally in the map's
     * iteration order, and a placeholder with no entry stays in the text. The map must be non-null
     * and hold no null values; maps from createVariables meet this.
     */
    public String resolve(String template, Map<String, String> variables) {
        String result = template;
        if (result == null) return "";

        for (Map.Entry<String, String> entry : variables.entrySet()) {
            String placeholder = "{" + entry.getKey() + "}";
            result = result.replace(placeholder, entry.getValue());
        }

        return result;
    }

    public Map<String, String> createVariables(
            UUID playerId,
            String playerName,
            BigDecimal amount,
            String jobId,
            String jobName,
            int jobLevel,
            String action,
            String targetName,
            String world,
            String dimension,
            String reason) {

        // All eleven keys are always present, so resolve clears every known placeholder. Null
        // inputs become empty text, a null amount becomes "0" and jobLevel becomes its decimal
        // text, for example 3 gives "3".
        Map<String, String> vars = new LinkedHashMap<>();
        vars.put("player", playerName != null ? playerName : "");
        vars.put("uuid", playerId != null ? playerId.toString() : "");
        // toPlainString avoids exponent form, so an amount of 1E+3 is written as 1000.
        vars.put("amount", amount != null ? amount.toPlainString() : "0");
        vars.put("job", jobName != null ? jobName : "");
        vars.put("job_id", jobId != null ? jobId : "");
        vars.put("job_level", String.valueOf(jobLevel));
        vars.put("action", action != null ? action : "");
        vars.put("target", targetName != null ? targetName : "");
        vars.put("world", world != null ? world : "");
        vars.put("dimension", dimension != null ? dimension : "");
        vars.put("reason", reason != null ? reason : "");
        return vars;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    public String getSetBalance() {
        return setBalance;
    }

    public void setSetBalance(String setBalance) {
        this.setBalance = setBalance;
    }

    public String getGetBalance() {
        return getBalance;
    }

    public void setGetBalance(String getBalance) {
        this.getBalance = getBalance;
    }

    public String getReloadEconomy() {
        return reloadEconomy;
    }

    public void setReloadEconomy(String reloadEconomy) {
        this.reloadEconomy = reloadEconomy;
    }

    public Map<String, List<String>> getFallbackCommands() {
        return fallbackCommands;
    }

    /**
     * Stores the given map itself; a null map would make getFallbacksFor throw.
     */
    public void setFallbackCommands(Map<String, List<String>> fallbackCommands) {
        this.fallbackCommands = fallbackCommands;
    }

    /**
     * Unknown types give an empty list, as does any type while the map is still empty.
     */
    public List<String> getFallbacksFor(String commandType) {
        return fallbackCommands.getOrDefault(commandType, Collections.emptyList());
    }

    /**
     * Read-only view over the live map.
     */
    public Map<String, String> getPlaceholders() {
        return Collections.unmodifiableMap(placeholders);
    }
}
