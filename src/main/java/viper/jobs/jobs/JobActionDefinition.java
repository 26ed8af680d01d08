package viper.jobs.jobs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import viper.jobs.economy.Money;

/**
 * One way a job earns: a block broken or an entity killed among the listed ids,
 * with the XP, points and money it gives.
 */
public class JobActionDefinition {

    private String id;
    /** The type's id, such as {@code block_break}. */
    private String type = ActionType.BLOCK_BREAK.getId();
    private List<String> blocks = new ArrayList<>();
    private List<String> entities = new ArrayList<>();
    private double xp;
    private double points;
    /** Formatted amount paid per action. */
    private String money = "0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ActionType getType() {
        return ActionType.fromString(type);
    }

    public void setType(ActionType type) {
        this.type = type.getId();
    }

    public List<String> getBlocks() {
        return blocks;
    }

    public List<String> getEntities() {
        return entities;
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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public BigDecimal moneyValue() {
        return Money.parseOrZero(money);
    }

    /** True when the block id is one of this action's blocks. */
    public boolean matchesBlock(String blockId) {
        return blocks != null && blocks.contains(blockId);
    }

    /** True when the entity id is one of this action's entities. */
    public boolean matchesEntity(String entityId) {
        return entities != null && entities.contains(entityId);
    }
}
