package com.melreto.social.base.ex;

import android.content.Context;

/**
 * A screen a presenter reports to.
 */
public interface IBaseDataView {

    Context getContext();
}
