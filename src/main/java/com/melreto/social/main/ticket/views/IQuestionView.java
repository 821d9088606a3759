package com.melreto.social.main.ticket.views;

import com.melreto.social.base.ex.IBaseListView;

/**
 * 演出提问列表
 */
public interface IQuestionView extends IBaseListView{
}
