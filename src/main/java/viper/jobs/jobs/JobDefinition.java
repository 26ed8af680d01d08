package viper.jobs.jobs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import viper.jobs.economy.Money;

/**
 * A job: display metadata, level cap, join and leave fees, an optional daily
 * income limit, level rewards and the actions that earn rewards.
 */
public class JobDefinition {

    private String id;
    private Meta meta = new Meta();
    /**
     * Default level cap when the configuration gives none.
     */
    private int maxLevel = 100;
    /** Formatted amount charged when joining. */
    private String joinFee = "0";
    /** Formatted amount charged when leaving. */
    private String leaveFee = "0";
    /** Maximum money earnable in this job per day; empty or zero means unlimited. */
    private String incomeLimitPerDay = "";
    private List<LevelRewardDefinition> levelRewards = new ArrayList<>();
    private List<JobActionDefinition> actions = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public String getJoinFee() {
        return joinFee;
    }

    public void setJoinFee(String joinFee) {
        this.joinFee = joinFee;
    }

    public String getLeaveFee() {
        return leaveFee;
    }

    public void setLeaveFee(String leaveFee) {
        this.leaveFee = leaveFee;
    }

    public String getIncomeLimitPerDay() {
        return incomeLimitPerDay;
    }

    public void setIncomeLimitPerDay(String incomeLimitPerDay) {
        this.incomeLimitPerDay = incomeLimitPerDay;
    }

    public List<LevelRewardDefinition> getLevelRewards() {
        return levelRewards;
    }

    public void setLevelRewards(List<LevelRewardDefinition> levelRewards) {
        this.levelRewards = levelRewards;
    }

    public List<JobActionDefinition> getActions() {
        return actions;
    }

    public void setActions(List<JobActionDefinition> actions) {
        this.actions = actions;
    }

    /**
     * Fees and the limit stay as the configured text and are parsed again on every call.
     */
    public BigDecimal joinFeeValue() {
        return Money.parseOrZero(joinFee);
    }

    public BigDecimal leaveFeeValue() {
        return Money.parseOrZero(leaveFee);
    }

    public BigDecimal incomeLimitPerDayValue() {
        return Money.parseOrZero(incomeLimitPerDay);
    }

    /** True when this job caps how much money can be earned per day. */
    public boolean hasIncomeLimit() {
        // Needs non-blank text and a positive parsed value. For example, "50" sets a limit, while
        // "0" or a negative value means unlimited.
        return incomeLimitPerDay != null && !incomeLimitPerDay.isBlank() && incomeLimitPerDayValue().signum() > 0;
    }

    /** Finds an action by its id, ignoring case, or {@code null}. */
    public JobActionDefinition findAction(String actionId) {
        // Actions with a null id are skipped. The first match in list order wins.
        for (JobActionDefinition action : actions) {
            if (action.getId() != null && action.getId().equalsIgnoreCase(actionId)) {
                return action;
            }
        }
        return null;
    }

    /** Finds the first action matching the given type and target, or {@code null}. */
    public JobActionDefinition matchAction(ActionType type, String targetId) {
        // Only actions of the requested type are tested, in list order. An earlier broad action
        // therefore shadows later, more specific ones of the same type.
        for (JobActionDefinition action : actions) {
            if (action.getType() != type) {
                continue;
            }
            if (type == ActionType.BLOCK_BREAK && action.matchesBlock(targetId)) {
                return action;
            }
            if (type == ActionType.KILL_ENTITY && action.matchesEntity(targetId)) {
                return action;
            }
        }
        return null;
    }

    /** Display metadata. */
    public static class Meta {
        /**
         * Unlike the other fields, name has no default and may be null.
         */
        private String name;
        private String description = "";
        /** An item id such as {@code minecraft:diamond_pickaxe}. */
        private String icon = "";
        private List<String> aliases = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public List<String> getAliases() {
            return aliases;
        }

        public void setAliases(List<String> aliases) {
            this.aliases = aliases;
        }
    }
}
