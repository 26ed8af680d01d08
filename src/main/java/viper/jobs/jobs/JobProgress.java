package viper.jobs.jobs;

import java.math.BigDecimal;

import viper.jobs.economy.Money;

/** A player's standing in one job: level, XP towards the next level, points and money earned. */
public class JobProgress {

    /** Players start at level 1. */
    private int level = 1;
    private double xp;
    private double points;
    private BigDecimal earnings = Money.zero();

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getXp() {
        return xp;
    }

    public void setXp(double xp) {
        this.xp = xp;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public void addEarnings(BigDecimal amount) {
        this.earnings = Money.add(this.earnings, amount);
    }
}
