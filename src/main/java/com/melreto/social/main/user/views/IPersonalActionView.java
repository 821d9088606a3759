package com.melreto.social.main.user.views;

import com.melreto.social.base.ex.IBaseDataView;

/**
 * Personal page actions (follow, collect, report, ...); results come back through each call's callback.
 */
public interface IPersonalActionView extends IBaseDataView {
}
