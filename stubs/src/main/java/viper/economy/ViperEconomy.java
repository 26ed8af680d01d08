// Stand-in for the Viper Economy mod, which no registry reached here serves. Balances are kept in memory.
package viper.economy;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;

/** Registers {@code givemoney}, {@code takemoney}, {@code setmoney} and {@code bal}. */
public class ViperEconomy implements ModInitializer {

    private final Map<String, BigDecimal> balances = new HashMap<>();

    @Override
    public void onInitialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(moneyCommand("givemoney", (balance, amount) -> balance.add(amount)));
            dispatcher.register(moneyCommand("takemoney",
                    (balance, amount) -> balance.compareTo(amount) < 0 ? null : balance.subtract(amount)));
            dispatcher.register(moneyCommand("setmoney", (balance, amount) -> amount));
            dispatcher.register(Commands.literal("bal")
                    .then(Commands.argument("player", StringArgumentType.word()).executes(ctx -> {
                        String player = StringArgumentType.getString(ctx, "player");
                        ctx.getSource().sendSuccess(() -> Component.literal(player + " has " + balance(player)), false);
                        return 1;
                    })));
        });
    }

    /** {@code <name> <player> <amount>}: the new balance from the old, or null to refuse with result 0. */
    private LiteralArgumentBuilder<CommandSourceStack> moneyCommand(String name,
            BiFunction<BigDecimal, BigDecimal, BigDecimal> change) {
        return Commands.literal(name)
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(Commands.argument("player", StringArgumentType.word())
                        .then(Commands.argument("amount", DoubleArgumentType.doubleArg())
                                .executes(ctx -> apply(ctx, change))));
    }

    private int apply(CommandContext<CommandSourceStack> ctx, BiFunction<BigDecimal, BigDecimal, BigDecimal> change) {
        String player = StringArgumentType.getString(ctx, "player");
        BigDecimal amount = BigDecimal.valueOf(DoubleArgumentType.getDouble(ctx, "amount")).setScale(2, RoundingMode.HALF_UP);
        BigDecimal updated = amount.signum() < 0 ? null : change.apply(balance(player), amount);
        if (updated == null) {
            ctx.getSource().sendFailure(Component.literal("Refused: " + player + " has " + balance(player)));
            return 0;
        }
        balances.put(player.toLowerCase(Locale.ROOT), updated);
        ctx.getSource().sendSuccess(() -> Component.literal(player + " now has " + updated), false);
        return 1;
    }

    private BigDecimal balance(String player) {
        return balances.getOrDefault(player.toLowerCase(Locale.ROOT), BigDecimal.ZERO.setScale(2));
    }
}
