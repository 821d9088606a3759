/*
 * Holds a task-center payload as plain data: an integral count, one sign-in task, and other tasks
 * grouped by category. The types only nest. TaskInfoCenter's outer class points to a SignTaskBean
 * and to a CustomGroup of OtherTaskBean, and each OtherTaskBean points to its own CustomGroup of
 * TaskInfo. Every method reads or writes a single field, so no call order is needed. References
 * not yet set stay null, and ints stay 0.
 */
package com.melreto.social.bean;

import com.melreto.social.databases.BaseModel;

/***
 * 任务中心bean
 */

public class TaskCenterInfo extends BaseModel implements AutoType {
    private int integral;
    private SignTaskBean signTask;
    /**
     * Two-level grouping: each OtherTaskBean pairs a category string with its own group of
     * TaskInfo entries.
     */
    private CustomGroup<OtherTaskBean> otherTask;//其他任务

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public SignTaskBean getSignTask() {
        return signTask;
    }

    public void setSignTask(SignTaskBean signTask) {
        this.signTask = signTask;
    }

    public CustomGroup<OtherTaskBean> getOtherTask() {
        return otherTask;
    }

    public void setOtherTask(CustomGroup<OtherTaskBean> otherTask) {
        this.otherTask = otherTask;
    }

    /**
     * 签到
     */
    public static class SignTaskBean implements AutoType {
        private int reward;
        private int requireTimes;
        private int accumulateTimes;

        /**
         * Because the accessors are named isSignToday/setSignToday, JavaBeans-style naming sees
         * this property as "signToday", not "isSignToday".
         */
        private boolean isSignToday;

        public boolean isSignToday() {
            return isSignToday;
        }

        public void setSignToday(boolean signToday) {
            isSignToday = signToday;
        }

        public int getReward() {
            return reward;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }

        /**
         * The accessor names drop the field's trailing "s" (getRequireTime for requireTimes),
         * unlike TaskInfo's getRequireTimes, so name-based property matching sees "requireTime"
         * here.
         */
        public int getRequireTime() {
            return requireTimes;
        }

        public void setRequireTime(int requireTimes) {
            this.requireTimes = requireTimes;
        }

        /**
         * Same naming mismatch as requireTimes: the property name is "accumulateTime" while the
         * field is accumulateTimes.
         */
        public int getAccumulateTime() {
            return accumulateTimes;
        }

        public void setAccumulateTime(int accumulateTimes) {
            this.accumulateTimes = accumulateTimes;
        }
    }

    /**
     * 其他任务，按分类分组
     */
    public static class OtherTaskBean implements AutoType {
        /**
         * The category is a String here, while TaskInfo.category is an int; nothing in these
         * classes links the two values.
         */
        private String category;
        private CustomGroup<TaskInfo> data;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public CustomGroup<TaskInfo> getData() {
            return data;
        }

        public void setData(CustomGroup<TaskInfo> data) {
            this.data = data;
        }
    }

    public static class TaskInfo implements AutoType {
        private int reward;
        private String title;//任务标题
        private String comment;//标题注解
        private String taskImg;//任务展示图标
        private int requireTimes;//需要完成的次数
        private int category;//分类
        /**
         * Plain int with no constants defined in this class, so the meaning of each status value
         * is set outside it.
         */
        private int status;//任务状态
        private int accumulateTimes;//累积完成次数
        private int taskDescId;//任务分类Id

        /**
         * Kept apart from taskDescId, which identifies the task kind, while this field has no
         * description of its own.
         */
        private int taskRecordId;

        public int getReward() {
            return reward;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }

        public int getTaskDescId() {
            return taskDescId;
        }

        public void setTaskDescId(int taskDescId) {
            this.taskDescId = taskDescId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getTaskImg() {
            return taskImg;
        }

        public void setTaskImg(String taskImg) {
            this.taskImg = taskImg;
        }

        public int getRequireTimes() {
            return requireTimes;
        }

        public void setRequireTimes(int requireTimes) {
            this.requireTimes = requireTimes;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getAccumulateTimes() {
            return accumulateTimes;
        }

        public void setAccumulateTimes(int accumulateTimes) {
            this.accumulateTimes = accumulateTimes;
        }

        public int getTaskRecordId() {
            return taskRecordId;
        }

        public void setTaskRecordId(int taskRecordId) {
            this.taskRecordId = taskRecordId;
        }
    }

}
