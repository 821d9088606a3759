/*
 * Binds each PerformQuestionInfo to a row built from the caller-supplied layout, writing its
 * question and its reply into the tv_question and tv_question_answer views through the base
 * holder's setText.
 */
package com.melreto.social.main.ticket.adapter;

import android.content.Context;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.main.ticket.beans.PerformQuestionInfo;

import java.util.List;

public class QuestionAdapter extends CommRecyclerViewAdapter<PerformQuestionInfo> {
    /**
     * The layout id given here must contain both tv_question and tv_question_answer, since convert
     * writes to both.
     */
    public QuestionAdapter(Context context, List<PerformQuestionInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, PerformQuestionInfo performQuestionInfo) {
        holder.setText(R.id.tv_question, performQuestionInfo.getQuestion());
        holder.setText(R.id.tv_question_answer, performQuestionInfo.getReply());
    }
}
