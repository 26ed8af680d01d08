package viper.jobs.jobs;

/**
 * One line of a job ranking: the player and their level, XP and points within
 * the job.
 */
public record LeaderboardEntry(String playerName, int level, double xp, double points) {
}
