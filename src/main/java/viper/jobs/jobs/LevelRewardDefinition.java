package viper.jobs.jobs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import viper.jobs.economy.Money;

/** What a player gets on reaching a level in a job: money, XP, points and commands. */
public class LevelRewardDefinition {

    private int level;
    /** Formatted amount paid on reaching the level. */
    private String money = "0";
    private int xp;
    private double points;
    private List<String> commands = new ArrayList<>();

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getMoney() {
        return money;
    }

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

    public void setCommands(List<String> commands) {
        this.commands = commands;
    }

    public BigDecimal moneyValue() {
        return Money.parseOrZero(money);
    }
}
