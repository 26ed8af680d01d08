/*
 * Stores a player's uuid, the day string their quests were assigned on, and a list of
 * AssignedQuest entries, each with a quest id, a count and a completed flag. The quest command
 * reads the id, count and flag to build its progress lines. The class only holds values: it does
 * not compare the count with a quest's required number, and it does not check the day.
 */
package viper.jobs.quests;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** A player's quests of the day they were assigned on, with their progress. */
public class PlayerQuestData {

    private UUID uuid;
    /**
     * Stays null until setAssignedDay is called.
     */
    private String assignedDay;
    private List<AssignedQuest> assigned = new ArrayList<>();

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String getAssignedDay() {
        return assignedDay;
    }

    public void setAssignedDay(String assignedDay) {
        this.assignedDay = assignedDay;
    }

    /**
     * Returns the list itself, so adding to or removing from it changes this record.
     */
    public List<AssignedQuest> getAssigned() {
        return assigned;
    }

    public void setAssigned(List<AssignedQuest> assigned) {
        this.assigned = assigned;
    }

    /** One assigned quest: how often its action was done, and whether it is complete. */
    public static class AssignedQuest {
        private String questId;
        /**
         * Not capped at the quest's required number here, and completed is set separately, so the
         * two can disagree unless callers keep them in step.
         */
        private int count;
        private boolean completed;

        public String getQuestId() {
            return questId;
        }

        public void setQuestId(String questId) {
            this.questId = questId;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean isCompleted() {
            return completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }
    }
}
