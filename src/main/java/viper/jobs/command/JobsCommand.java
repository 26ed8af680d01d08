/*
 * Registers the player-facing /jobs command tree and runs each of its subcommands: list, join,
 * leave, stats, top and quests. Each executor first calls player(), which sends an error and gives
 * null when the job manager is not ready or the source is not a player, and the executor then
 * returns 0. Otherwise it reads the job manager or quest manager held statically by ViperJobs and
 * sends coloured lines back through the shared helpers of JobsAdminCommand. Join and leave hand
 * their JobOperationResult to report(), which picks the colour and the return value. Every
 * executor returns 1 on success and 0 on any refusal or error.
 */
package viper.jobs.command;

import static viper.jobs.command.JobsAdminCommand.C_DIM;
import static viper.jobs.command.JobsAdminCommand.C_ERROR;
import static viper.jobs.command.JobsAdminCommand.C_HEADER;
import static viper.jobs.command.JobsAdminCommand.C_JOB;
import static viper.jobs.command.JobsAdminCommand.C_LABEL;
import static viper.jobs.command.JobsAdminCommand.C_MONEY;
import static viper.jobs.command.JobsAdminCommand.C_VALUE;
import static viper.jobs.command.JobsAdminCommand.arg;
import static viper.jobs.command.JobsAdminCommand.jobSuggestions;
import static viper.jobs.command.JobsAdminCommand.line;
import static viper.jobs.command.JobsAdminCommand.send;
import static viper.jobs.command.JobsAdminCommand.txt;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

import viper.jobs.Mc;
import viper.jobs.ViperJobs;
import viper.jobs.economy.Money;
import viper.jobs.jobs.EarningsLedger;
import viper.jobs.jobs.JobDefinition;
import viper.jobs.jobs.JobManager;
import viper.jobs.jobs.JobOperationResult;
import viper.jobs.jobs.JobProgress;
import viper.jobs.jobs.LeaderboardEntry;
import viper.jobs.jobs.PlayerJobData;
import viper.jobs.quests.PlayerQuestData;
import viper.jobs.quests.QuestDefinition;
import viper.jobs.quests.QuestManager;

/**
 * /jobs — the players' side: list, join and leave jobs, see their stats, the rankings
 * and today's quests. The player who types it is the subject; no permission is needed.
 */
public class JobsCommand {

    /**
     * Everything here is static, so no instance is made.
     */
    private JobsCommand() {
    }

    /**
     * A bare "top" shows the overall ranking, page 1, and "top <job>" shows page 1 of that job.
     * IntegerArgumentType.integer(1) makes Brigadier reject a page below 1 before top() runs. The
     * job arguments accept a single unquoted word and take their suggestions from
     * jobSuggestions().
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("jobs")
                        .then(Commands.literal("list")
                                .executes(JobsCommand::list))
                        .then(Commands.literal("join")
                                .then(Commands.argument("job", StringArgumentType.word())
                                        .suggests(jobSuggestions())
                                        .executes(JobsCommand::join)))
                        .then(Commands.literal("leave")
                                .then(Commands.argument("job", StringArgumentType.word())
                                        .suggests(jobSuggestions())
                                        .executes(JobsCommand::leave)))
                        .then(Commands.literal("stats")
                                .executes(JobsCommand::stats))
                        .then(Commands.literal("top")
                                .executes(ctx -> top(ctx, null, 1))
                                .then(Commands.argument("job", StringArgumentType.word())
                                        .suggests(jobSuggestions())
                                        .executes(ctx -> top(ctx, arg(ctx, "job"), 1))
                                        .then(Commands.argument("page", IntegerArgumentType.integer(1))
                                                .executes(ctx -> top(ctx, arg(ctx, "job"),
                                                        IntegerArgumentType.getInteger(ctx, "page"))))))
                        .then(Commands.literal("quests")
                                .executes(JobsCommand::quests)));
    }

    /** The player who typed the command, or null after telling the source why it cannot go on. */
    private static ServerPlayer player(CommandContext<CommandSourceStack> ctx) {
        // The executors use getJobManager() without checking it again, so this check must come
        // before anything else.
        if (ViperJobs.getJobManager() == null) {
            send(ctx, txt("Viper Jobs is not initialized yet.", C_ERROR));
            return null;
        }
        ServerPlayer player = ctx.getSource().getPlayer();
        // getPlayer() gives null for a source that is not a player, such as the server console;
        // that null is returned to the caller, which then stops with 0.
        if (player == null) {
            send(ctx, txt("Only players can use /jobs.", C_ERROR));
        }
        return player;
    }

    private static int list(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = player(ctx);
        if (player == null) {
            return 0;
        }
        JobManager jm = ViperJobs.getJobManager();
        PlayerJobData data = jm.getDataStore().player(player.getUUID(), Mc.playerName(player));
        send(ctx, txt("========== ✦ VIPER JOBS ✦ ==========", C_HEADER));
        // One line is sent per configured job, including jobs the player has not joined; an empty
        // text part takes the place of " [joined]" so each line keeps the same parts.
        for (JobDefinition job : jm.getConfig().getJobs()) {
            send(ctx, line(txt(jm.jobDisplayName(job), C_JOB), txt(" (" + job.getId() + ")", C_DIM),
                    txt(" - " + job.getMeta().getDescription(), C_LABEL),
                    txt(data.hasJob(job.getId()) ? " [joined]" : "", C_VALUE)));
        }
        return 1;
    }

    private static int join(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = player(ctx);
        if (player == null) {
            return 0;
        }
        // The job manager decides whether the join succeeds and writes the message; this method
        // only relays it.
        return report(ctx, ViperJobs.getJobManager().join(player.getUUID(), Mc.playerName(player), arg(ctx, "job")));
    }

    private static int leave(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = player(ctx);
        if (player == null) {
            return 0;
        }
        return report(ctx, ViperJobs.getJobManager().leave(player.getUUID(), Mc.playerName(player), arg(ctx, "job")));
    }

    /**
     * The result's success flag sets both the colour and the count returned to Brigadier, for
     * example a failed join gives an error-coloured message and 0.
     */
    private static int report(CommandContext<CommandSourceStack> ctx, JobOperationResult result) {
        send(ctx, txt(result.getMessage(), result.isSuccess() ? C_VALUE : C_ERROR));
        return result.isSuccess() ? 1 : 0;
    }

    private static int stats(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = player(ctx);
        if (player == null) {
            return 0;
        }
        JobManager jm = ViperJobs.getJobManager();
        PlayerJobData data = jm.getDataStore().player(player.getUUID(), Mc.playerName(player));
        send(ctx, txt("========== ✦ YOUR JOBS ✦ ==========", C_HEADER));
        // Even with no jobs, the method goes on to print the money totals below.
        if (data.getJobs().isEmpty()) {
            send(ctx, txt("You have not joined a job yet. See /jobs list.", C_DIM));
        }
        for (String jobId : data.getJobs()) {
            JobDefinition job = jm.getConfig().getJob(jobId);
            // A job id stored in the player's data but no longer found in the config is skipped
            // silently.
            if (job == null) {
                continue;
            }
            JobProgress progress = data.progressFor(job.getId());
            // The level is shown against the job's max level, and the XP against xpForNextLevel of
            // the current level, both with one decimal through number(). For example, level 3 with
            // 12.5 XP prints "level 3/<max> | XP 12.5/<xpForNextLevel(3)>".
            send(ctx, line(txt(jm.jobDisplayName(job) + ": ", C_JOB),
                    txt("level ", C_LABEL), txt(progress.getLevel() + "/" + job.getMaxLevel(), C_VALUE),
                    txt(" | XP ", C_LABEL), txt(number(progress.getXp()) + "/"
                            + number(jm.xpForNextLevel(progress.getLevel())), C_VALUE),
                    txt(" | points ", C_LABEL), txt(number(progress.getPoints()), C_VALUE)));
        }
        EarningsLedger ledger = data.getLedger();
        send(ctx, line(txt("Total earned: ", C_LABEL), txt(Money.format(ledger.totalEarned()), C_MONEY),
                txt(" | paid: ", C_LABEL), txt(Money.format(ledger.getPaid()), C_MONEY)));
        // Two pending figures are shown: the ledger's own pending amount, and in dim text the
        // amount the economy service still reports through pendingFor for this player.
        send(ctx, line(txt("Pending: ", C_LABEL), txt(Money.format(ledger.getPending()), C_MONEY),
                txt(" (" + Money.format(jm.getEconomyService().pendingFor(player.getUUID()))
                        + " still being aggregated)", C_DIM)));
        send(ctx, line(txt("Rejected: ", C_LABEL), txt(Money.format(ledger.getRejected()), C_MONEY),
                txt(" | held back by income limits: ", C_LABEL), txt(Money.format(ledger.getLimited()), C_MONEY)));
        return 1;
    }

    private static int top(CommandContext<CommandSourceStack> ctx, String jobId, int page) {
        ServerPlayer player = player(ctx);
        if (player == null) {
            return 0;
        }
        JobManager jm = ViperJobs.getJobManager();
        // A null jobId means the overall ranking; a job id that the config does not know ends the
        // command with an error and 0.
        JobDefinition job = jobId != null ? jm.getConfig().getJob(jobId) : null;
        if (jobId != null && job == null) {
            send(ctx, line(txt("Unknown job: ", C_ERROR), txt(jobId, C_JOB)));
            return 0;
        }
        int pageSize = jm.getConfig().getSettings().getTopListMax();
        int pages = jm.leaderboardPages(jobId, pageSize);
        // A page past the end is clamped to the last page. For example, asking for page 5 when
        // leaderboardPages gives 3 shows page 3, and the header reads "page 3/3".
        int shown = Math.min(page, pages);
        List<LeaderboardEntry> entries = jm.leaderboardPage(jobId, shown, pageSize);
        send(ctx, txt("========== ✦ TOP " + (job != null ? jm.jobDisplayName(job) : "OVERALL")
                + " (page " + shown + "/" + pages + ") ✦ ==========", C_HEADER));
        if (entries.isEmpty()) {
            send(ctx, txt("Nobody is ranked yet.", C_DIM));
        }
        // The rank is counted from the entries before this page, and the pre-increment below makes
        // the first printed rank one higher. For example, page 2 with a page size of 10 starts at
        // 10 and prints #11 first. Math.max keeps the offset at least one entry per page when the
        // configured size is 0 or negative.
        int rank = (shown - 1) * Math.max(1, pageSize);
        for (LeaderboardEntry entry : entries) {
            send(ctx, line(txt("#" + ++rank + " ", C_HEADER), txt(entry.playerName(), C_JOB),
                    txt(" - level ", C_LABEL), txt(String.valueOf(entry.level()), C_VALUE),
                    txt(" | XP ", C_LABEL), txt(number(entry.xp()), C_VALUE),
                    txt(" | points ", C_LABEL), txt(number(entry.points()), C_VALUE)));
        }
        return 1;
    }

    private static int quests(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = player(ctx);
        if (player == null) {
            return 0;
        }
        QuestManager qm = ViperJobs.getQuestManager();
        // With quests disabled the command sends a notice and returns 0 without listing anything.
        if (!qm.getConfig().isEnabled()) {
            send(ctx, txt("Daily quests are disabled on this server.", C_DIM));
            return 0;
        }
        send(ctx, txt("========== ✦ DAILY QUESTS (" + qm.getCurrentDay() + ") ✦ ==========", C_HEADER));
        // Progress comes from the quest manager's assigned list for this player, while names,
        // descriptions and required counts come from the quest config.
        for (PlayerQuestData.AssignedQuest assigned : qm.assignedFor(player.getUUID(), Mc.playerName(player))) {
            QuestDefinition quest = qm.getConfig().getQuest(assigned.getQuestId());
            // An assigned quest whose id is no longer in the config is skipped.
            if (quest == null) {
                continue;
            }
            // The line shows the count against the required number, with " [done]" added only when
            // the quest is flagged completed.
            send(ctx, line(txt(quest.getName(), C_JOB), txt(" - " + quest.getDescription() + " ", C_LABEL),
                    txt(assigned.getCount() + "/" + quest.getRequired(), C_VALUE),
                    txt(assigned.isCompleted() ? " [done]" : "", C_VALUE)));
        }
        return 1;
    }

    private static String number(double value) {
        // Locale.ROOT keeps the decimal separator a dot whatever the server locale. The value is
        // rounded to one decimal, half up, so 7.25 prints "7.3".
        return String.format(Locale.ROOT, "%.1f", value);
    }
}
