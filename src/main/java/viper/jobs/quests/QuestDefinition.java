package viper.jobs.quests;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import viper.jobs.economy.Money;

/**
 * A daily quest: do an action of a job a number of times for its rewards. A quest
 * that names no action counts every action of its job.
 */
public class QuestDefinition {

    private String id;
    private String name;
    private String description = "";
    private String job;
    /** The action id counted, or none for any action of the job. */
    private String action;
    private int required = 1;
    private Rewards rewards = new Rewards();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public Rewards getRewards() {
        return rewards;
    }

    /** True for an action of this quest's job that it counts. */
    public boolean matches(String jobId, String actionId) {
        if (job == null || !job.equalsIgnoreCase(jobId)) {
            return false;
        }
        return action == null || action.isBlank() || action.equalsIgnoreCase(actionId);
    }

    /** What completing the quest grants. */
    public static class Rewards {
        /** Formatted amount paid on completion. */
        private String money = "0";
        private int xp;
        private double points;
        private List<String> commands = new ArrayList<>();

        public void setMoney(String money) {
            this.money = money;
        }

        public int getXp() {
            return xp;
        }

        public void setXp(int xp) {
            this.xp = xp;
        }

        public double getPoints() {
            return points;
        }

        public void setPoints(double points) {
            this.points = points;
        }

        public List<String> getCommands() {
            return commands;
        }

        public BigDecimal moneyValue() {
            return Money.parseOrZero(money);
        }
    }
}
