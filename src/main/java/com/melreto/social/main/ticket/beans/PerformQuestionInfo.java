package com.melreto.social.main.ticket.beans;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A question about a performance and its answer.
 */
public class PerformQuestionInfo implements AutoType, Serializable {

    private String question;
    private String reply;

    public String getQuestion() {
        return question;
    }

    public String getReply() {
        return reply;
    }
}
