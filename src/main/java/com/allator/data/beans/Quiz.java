package com.allator.data.beans;

import java.util.Date;
import java.util.List;

/**
 * A quiz: its title, the points it gives, until when it runs and when the user passed it (null if
 * not yet). Its questions come in groups (opts), each holding its own list of questions.
 */
public class Quiz {

    private int id;
    private String title;
    private int bonus;
    private Date periodTill;
    private Date passedTime;
    private List<Group> opts;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getBonus() {
        return bonus;
    }

    public Date getPeriodTill() {
        return periodTill;
    }

    public Date getPassedTime() {
        return passedTime;
    }

    public List<Group> getOpts() {
        return opts;
    }

    public static class Group {

        private List<Question> opts;

        public List<Question> getOpts() {
            return opts;
        }
    }

    /**
     * A question; typeId 1 allows a single choice, other types several.
     */
    public static class Question {

        private int typeId;
        private String title;
        private List<Option> opts;

        public int getTypeId() {
            return typeId;
        }

        public String getTitle() {
            return title;
        }

        public List<Option> getOpts() {
            return opts;
        }
    }
}
