/*
 * Holds one record of day, timestamp, deadline, times, reward and location. Because it extends
 * LitePalSupport, LitePal maps it to a table, and it is also Serializable.
 */
package com.fh.lib.pangle.http.model;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

import util.DateUtil;

public class AdvPolicyModel extends LitePalSupport implements Serializable{
    private String day;
    private long timestamp;
    private long deadline;
    private int times;
    private int reward;
    private String location;

    /**
     * A new instance is stamped with the current time in milliseconds and with
     * DateUtil.getToday(); callers use the setters to replace either value.
     */
    public AdvPolicyModel() {
        timestamp = System.currentTimeMillis();
        day = DateUtil.getToday();
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
