package com.melreto.social.main.tidalpat.record.manager;

import com.melreto.social.main.tidalpat.record.bean.SpecialEffectsProgressBean;
import com.melreto.social.main.tidalpat.record.bean.SpecialEffectsType;
import com.melreto.social.main.tidalpat.record.weight.SpecialEffectsPlayView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The special effects of the video being edited: the filter effects laid over time ranges, in the
 * order they were made, and the chosen time effect. A later filter covers an earlier one where
 * they overlap. startPlay / stopPlay hold the view the edited video plays in.
 */
public class SpecialEffectsPlayManager {

    private static volatile SpecialEffectsPlayManager mInstance;
    private static SpecialEffectsPlayView sPlayView;

    private ArrayList<SpecialEffectsProgressBean> mSpecialEffectsFilters = new ArrayList<>();
    private SpecialEffectsType mCurrentSpecialEffectsFilterType = SpecialEffectsType.Default;

    private SpecialEffectsPlayManager() {
    }

    public static SpecialEffectsPlayManager getInstance() {
        if (mInstance == null) {
            synchronized (SpecialEffectsPlayManager.class) {
                if (mInstance == null) {
                    mInstance = new SpecialEffectsPlayManager();
                }
            }
        }
        return mInstance;
    }

    // The view the edited video plays in
    public static void startPlay(SpecialEffectsPlayView playView) {
        sPlayView = playView;
    }

    // Stops the edited video and lets its view go
    public static void stopPlay() {
        if (sPlayView != null) {
            sPlayView.stop();
            sPlayView = null;
        }
    }

    public ArrayList<SpecialEffectsProgressBean> getSpecialEffectsFilters() {
        return mSpecialEffectsFilters;
    }

    public void setSpecialEffectsFilters(ArrayList<SpecialEffectsProgressBean> filters) {
        mSpecialEffectsFilters = filters == null ? new ArrayList<SpecialEffectsProgressBean>() : filters;
    }

    public void addSpecialEffectsFilter(SpecialEffectsProgressBean filter) {
        if (filter != null) {
            mSpecialEffectsFilters.add(filter);
        }
    }

    // Undoes the filter made last
    public void removeLastFilter() {
        if (!mSpecialEffectsFilters.isEmpty()) {
            mSpecialEffectsFilters.remove(mSpecialEffectsFilters.size() - 1);
        }
    }

    public void clearFilters() {
        mSpecialEffectsFilters.clear();
    }

    public SpecialEffectsType getCurrentSpecialEffectsFilterType() {
        return mCurrentSpecialEffectsFilterType;
    }

    public void setCurrentSpecialEffectsFilterType(SpecialEffectsType type) {
        mCurrentSpecialEffectsFilterType = type == null ? SpecialEffectsType.Default : type;
    }

    /**
     * The filters as they show on the video: each later filter cuts away the parts of the earlier
     * ones it covers, so no two ranges overlap. Sorted by start time.
     */
    public ArrayList<SpecialEffectsProgressBean> getFiltrationSpecialEffectsFilters() {
        ArrayList<SpecialEffectsProgressBean> result = new ArrayList<>();
        for (SpecialEffectsProgressBean filter : mSpecialEffectsFilters) {
            ArrayList<SpecialEffectsProgressBean> kept = new ArrayList<>();
            for (SpecialEffectsProgressBean range : result) {
                if (range.getTimeEnd() <= filter.getTimeStart() || range.getTimeStart() >= filter.getTimeEnd()) {
                    kept.add(range);
                    continue;
                }
                if (range.getTimeStart() < filter.getTimeStart()) {
                    kept.add(copy(range, range.getTimeStart(), filter.getTimeStart()));
                }
                if (range.getTimeEnd() > filter.getTimeEnd()) {
                    kept.add(copy(range, filter.getTimeEnd(), range.getTimeEnd()));
                }
            }
            if (filter.getTimeEnd() > filter.getTimeStart()) {
                kept.add(copy(filter, filter.getTimeStart(), filter.getTimeEnd()));
            }
            result = kept;
        }
        Collections.sort(result, new Comparator<SpecialEffectsProgressBean>() {
            @Override
            public int compare(SpecialEffectsProgressBean o1, SpecialEffectsProgressBean o2) {
                return Long.compare(o1.getTimeStart(), o2.getTimeStart());
            }
        });
        return result;
    }

    /**
     * The filter effect showing at a time (ms): the last filter covering it, Default where none
     * does, null when there are no filters at all.
     */
    public SpecialEffectsType getTypeFromTime(long time) {
        if (mSpecialEffectsFilters.isEmpty()) {
            return null;
        }
        for (int i = mSpecialEffectsFilters.size() - 1; i >= 0; i--) {
            SpecialEffectsProgressBean filter = mSpecialEffectsFilters.get(i);
            if (time >= filter.getTimeStart() && time < filter.getTimeEnd()) {
                return filter.getType() == null ? SpecialEffectsType.Default : filter.getType();
            }
        }
        return SpecialEffectsType.Default;
    }

    private static SpecialEffectsProgressBean copy(SpecialEffectsProgressBean source, long start, long end) {
        SpecialEffectsProgressBean bean = new SpecialEffectsProgressBean();
        bean.setType(source.getType());
        bean.setShowColor(source.getShowColor());
        bean.setTimeStart(start);
        bean.setTimeEnd(end);
        return bean;
    }
}
