/*
 * Caches a user's profile data in the local database through PersistentUtils: basic info, own
 * products, follows, collections, fans and cote info, plus local recording drafts. Every save and
 * read is queued on one single-thread executor, so the work runs off the caller's thread in
 * submission order, and a read queued after a save sees that save. Saves first delete the current
 * user's rows, with the id taken from PersonalSheetHelper.getUserId(true), then insert the new
 * ones. Reads hand their result or failure to a PersonalTask through PersonalSheetHelper.post, not
 * on the executor thread.
 */
package com.melreto.social.main.user.manager;

import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserPeronalProductionInfo;
import com.melreto.social.bean.UserPersonalBasicInfo;
import com.melreto.social.bean.UserPersonalCirclesInfo;
import com.melreto.social.bean.UserPersonalCollectionsInfo;
import com.melreto.social.bean.UserPersonalCoteInfo;
import com.melreto.social.bean.UserPersonalFollowsInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.main.recordingstudio.model.bean.RecordingStudioInformationBean;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PersonalDaoImpl {

    /**
     * The executor has only one thread, so queued tasks never overlap and run in the order they
     * were submitted.
     */
    private ExecutorService mService;

    private static PersonalDaoImpl instance;

    private PersonalDaoImpl() {
        mService = Executors.newSingleThreadExecutor();
    }

    /**
     * The first call creates the instance and its executor; later calls return that same object.
     */
    public static PersonalDaoImpl newIntance() {
        if (instance == null) {
            synchronized (PersonalDaoImpl.class) {
                if (instance == null) {
                    instance = new PersonalDaoImpl();
                }
            }
        }
        return instance;
    }

    public void savePersonalBaicInfo(final UserPersonalBasicInfo basicInfo) {
        mService.submit(new Runnable() {
            @Override
            public void run() {
                // The current user's row is removed before the new one is added, so repeated saves
                // leave one row per user id. There is no try block here, so an exception is held
                // only by the Future that submit returns, which is not kept.
                String userId = PersonalSheetHelper.newInstance().getUserId(true);
                PersistentUtils.execDeleteData(UserPersonalBasicInfo.class, " user_id = " + userId);
                PersistentUtils.addModel(basicInfo);
            }
        });
    }

    public void getPersonalBasicInfo(final String userId, final PersonalTask<UserPersonalBasicInfo> task) {
        mService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final CustomGroup<UserPersonalBasicInfo> result = PersistentUtils.getModelList(UserPersonalBasicInfo.class, " user_id = " + userId);
                    // When task is null the query still runs, but nothing is posted unless it
                    // throws.
                    if (task != null) {
                        // Only the first matching row is delivered; if none match, success
                        // receives null rather than fail being called.
                        if (result == null || result.isEmpty()) {
                            PersonalSheetHelper.newInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    task.success(null);
                                }
                            });
                        } else {
                            PersonalSheetHelper.newInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    task.success(result.get(0));
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // An exception from the query is printed and then reported to the task as
                    // fail.
                    e.printStackTrace();
                    PersonalSheetHelper.newInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (task != null) {
                                task.fail();
                            }
                        }
                    });
                }
            }
        });
    }

    public void savePersonalProducts(final UserPeronalProductionInfo productionInfo) {
        mService.submit(new Runnable() {
            @Override
            public void run() {
                String userId = PersonalSheetHelper.newInstance().getUserId(true);
                // Own products and collected media share the MediaInfoBean table, and saveType 0
                // marks own products, so this delete leaves the saveType 1 rows written by
                // savePersonalCollects in place.
                PersistentUtils.execDeleteData(UserPeronalProductionInfo.MediaInfoBean.class, " saveType = 0 and uid = " + userId);
                // A null or empty media list still clears the old rows, so saving an empty result
                // empties the cache.
                if ((productionInfo.getMediaInfo() != null) && (productionInfo.getMediaInfo().size() > 0)) {
                    for (UserPeronalProductionInfo.MediaInfoBean bean : productionInfo.getMediaInfo()) {
                        // The stamp sets the saveType that getPersonalProducts filters on.
                        bean.setSaveType(0);
                        PersistentUtils.addModel(bean);
                    }
                }
            }
        });
    }

    public void getPersonalProducts(final String userId, final PersonalTask<UserPeronalProductionInfo> task) {
        mService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final CustomGroup<UserPeronalProductionInfo.MediaInfoBean> result = PersistentUtils.getModelList(UserPeronalProductionInfo.MediaInfoBean.class
                            , " saveType = 0 and uid = " + userId);

                    // An empty cache is reported as success(null), not as an empty info object.
                    if ((result == null) || result.isEmpty()) {
                        PersonalSheetHelper.newInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (task != null) {
                                    task.success(null);
                                }
                            }
                        });
                    } else {
                        // Here task is checked outside the post, so nothing is posted for a null
                        // task.
                        if (task != null) {
                            PersonalSheetHelper.newInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the media rows are cached, so the wrapper is rebuilt
                                    // from them: with 3 rows, mediaInfo holds those rows and
                                    // mediaNums becomes 3.
                                    UserPeronalProductionInfo info = new UserPeronalProductionInfo();
                                    info.setMediaInfo(result);
                                    info.setMediaNums(result.size());
                                    task.success(info);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PersonalSheetHelper.newInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (task != null) {
                                task.fail();
                            }
                        }
                    });
                }
            }
        });
    }

    public void savePersonalFollows(final UserPersonalFollowsInfo followsInfo) {
        mService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The followed-user and followed-theme rows are both cleared for the current
                    // user before either is refilled, so a list that is now empty also loses its
                    // old rows.
                    String userId = PersonalSheetHelper.newInstance().getUserId(true);
                    PersistentUtils.execDeleteData(UserPersonalFollowsInfo.UsersBean.class, " userId = " + userId);
                    userId = PersonalSheetHelper.newInstance().getUserId(true);
                    PersistentUtils.execDeleteData(UserPersonalFollowsInfo.ThemeBean.class, " userId = " + userId);

                    List<UserPersonalFollowsInfo.UsersBean> users = followsInfo.getUsers();
                    List<UserPersonalFollowsInfo.ThemeBean> theme = followsInfo.getTheme();
                    if ((users != null) && !users.isEmpty()) {
                        for (UserPersonalFollowsInfo.UsersBean bean : users) {
                            // Each row is stamped with followsInfo's own user id, which the userId
                            // filter in getPersonalFollows compares against.
                            bean.setUserId(followsInfo.getUserId());
                            PersistentUtils.addModel(bean);
                        }
                    }
                    if ((theme != null) && !theme.isEmpty()) {
                        for (UserPersonalFollowsInfo.ThemeBean bean : theme) {
                            bean.setUserId(followsInfo.getUserId());
                            PersistentUtils.addModel(bean);
                        }
                    }
                } catch (Exception e) {
                    // Errors are only printed, because savers take no callback.
                    e.printStackTrace();
                }
            }
        });
    }

    public void getPersonalFollows(final String userId, final PersonalTask<UserPersonalFollowsInfo> task) {
        mService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // On success the wrapper is always delivered, holding whatever the two queries
                    // returned, even when neither has rows.
                    final UserPersonalFollowsInfo result = new UserPersonalFollowsInfo();
                    CustomGroup<UserPersonalFollowsInfo.UsersBean> users = PersistentUtils.getModelList(UserPersonalFollowsInfo.UsersBean.class, " userId = " + userId);
                    CustomGroup<UserPersonalFollowsInfo.ThemeBean> theme = PersistentUtils.getModelList(UserPersonalFollowsInfo.ThemeBean.class, " userId = " + userId);

                    result.setUsers(users);
                    result.setTheme(theme);

                    PersonalSheetHelper.newInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            task.success(result);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    PersonalSheetHelper.newInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            task.fail();
                        }
                    });
                }
            }
        });
    }

    public void savePersonalCollects(final UserPersonalCollectionsInfo collectionsInfo) {
        mService.submit(new Runnable() {
            @Override
            public void run() {
                String userId = PersonalSheetHelper.newInstance().getUserId(true);
                // Collected media reuse the MediaInfoBean table with saveType 1 and filter on the
                // userId column, while own products use saveType 0 and the uid column.
                PersistentUtils.execDeleteData(UserPeronalProductionInfo.MediaInfoBean.class, " saveType = 1 and userId = " + userId);
                userId = PersonalSheetHelper.newInstance().getUserId(true);
                PersistentUtils.execDeleteData(UserPersonalCollectionsInfo.TicketInfo.class, " userId = " + userId);
                userId = PersonalSheetHelper.newInstance().getUserId(true);
                PersistentUtils.execDeleteData(UserPersonalCollectionsInfo.CollectPostInfo.class, " userId = " + userId);

                List<UserPeronalProductionInfo.MediaInfoBean> media = collectionsInfo.getMedia();
                List<UserPersonalCollectionsInfo.TicketInfo> perform = collectionsInfo.getPerform();
                List<UserPersonalCollectionsInfo.CollectPostInfo> pbar = collectionsInfo.getPbar();
                if ((media != null) && !media.isEmpty()) {
                    for (UserPeronalProductionInfo.MediaInfoBean bean : media) {
                        // saveType 1 keeps these rows apart from the own-product rows in the same
                        // table.
                        bean.setSaveType(1);
                        bean.setUserId(collectionsInfo.getUserId());
                        PersistentUtils.addModel(bean);
                    }
                }
                if ((perform != null) && !perform.isEmpty()) {
                    for (UserPersonalCollectionsInfo.TicketInfo info : perform) {
                        info.setUserId(collectionsInfo.getUserId());
                        PersistentUtils.addModel(info);
                    }
                }
                if ((pbar != null) && !pbar.isEmpty()) {
                    for (UserPersonalCollectionsInfo.CollectPostInfo info : pbar) {
                        info.setUserId(collectionsInfo.getUserId());
                        PersistentUtils.addModel(info);
                    }
                }
            }
        });
    }

    public void getPersonalCollects(final String userId, final PersonalTask<UserPersonalCollectionsInfo> task) {
        mService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // All three collection lists are read and put into one info object before
                    // posting, so the callback receives them together.
                    final UserPersonalCollectionsInfo result = new UserPersonalCollectionsInfo();
                    CustomGroup<UserPeronalProductionInfo.MediaInfoBean> media = PersistentUtils.getModelList(UserPeronalProductionInfo.MediaInfoBean.class
                            , " saveType = 1 and userId = " + userId);
                    CustomGroup<UserPersonalCollectionsInfo.TicketInfo> perform = PersistentUtils.getModelList(UserPersonalCollectionsInfo.TicketInfo.class, " userId = " + userId);
                    CustomGroup<UserPersonalCollectionsInfo.CollectPostInfo> pbar = PersistentUtils.getModelList(UserPersonalCollectionsInfo.CollectPostInfo.class, " userId = " + userId);

                    result.setMedia(media);
                    result.setPerform(perform);
                    result.setPbar(pbar);
                    PersonalSheetHelper.newInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (task != null) {
                                task.success(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    PersonalSheetHelper.newInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (task != null) {
                                task.fail();
                            }
                        }
                    });
                }
            }
        });
    }

    public void savePersonalFans(final List<UserPersonalCirclesInfo> fanList) {
        mService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String userId = PersonalSheetHelper.newInstance().getUserId(true);
                    // Fans are kept in the same UserPersonalCirclesInfo rows that
                    // savePersonalCoteInfo clears and refills for the same user. Whichever of the
                    // two saves runs last decides what both getPersonalFans and
                    // getPersonalCoteInfo read back.
                    PersistentUtils.execDeleteData(UserPersonalCirclesInfo.class, " userId = " + userId);

                    if ((fanList != null) && !fanList.isEmpty()) {
                        for (UserPersonalCirclesInfo info : fanList) {
                            // Here the row id comes from PersonalSheetHelper again for every row,
                            // not from the saved object.
                            info.setUserId(PersonalSheetHelper.newInstance().getUserId(true));
                            PersistentUtils.addModel(info);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void savePersonalCoteInfo(final UserPersonalCoteInfo coteInfo) {
        mService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String userId = PersonalSheetHelper.newInstance().getUserId(true);
                    // The cote row and the circle rows are both cleared first; the members are
                    // then written as their own UserPersonalCirclesInfo rows.
                    PersistentUtils.execDeleteData(UserPersonalCoteInfo.class, " userId = " + userId);

                    userId = PersonalSheetHelper.newInstance().getUserId(true);
                    PersistentUtils.execDeleteData(UserPersonalCirclesInfo.class, " userId = " + userId);

                    PersistentUtils.addModel(coteInfo);

                    List<UserPersonalCirclesInfo> users = coteInfo.getUsers();
                    if ((users != null) && !users.isEmpty()) {
                        for (UserPersonalCirclesInfo info : users) {
                            info.setUserId(PersonalSheetHelper.newInstance().getUserId(true));
                            PersistentUtils.addModel(info);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getPersonalCoteInfo(final String userId, final PersonalTask<UserPersonalCoteInfo> task) {
        mService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the first matching cote row is used.
                    CustomGroup<UserPersonalCoteInfo> coteResult = PersistentUtils.getModelList(UserPersonalCoteInfo.class, " userId = " + userId);
                    UserPersonalCoteInfo result = null;
                    if ((coteResult != null) && !coteResult.isEmpty()) {
                        result = coteResult.get(0);
                    }

                    // Member rows are queried even when no cote row exists, but they are attached
                    // only if one does, so a missing cote row gives success(null) whatever members
                    // are stored.
                    CustomGroup<UserPersonalCirclesInfo> users = PersistentUtils.getModelList(UserPersonalCirclesInfo.class, " userId = " + userId);

                    if (result != null) {
                        result.setUsers(users);
                    }
                    final UserPersonalCoteInfo finalResult = result;
                    PersonalSheetHelper.newInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (task != null) {
                                task.success(finalResult);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    PersonalSheetHelper.newInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (task != null) {
                                task.fail();
                            }
                        }
                    });
                }
            }
        });
    }

    public void getPersonalFans(final String userId, final PersonalTask<List<UserPersonalCirclesInfo>> task) {
        mService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh ArrayList is used, so a user with no fans gets an empty list rather
                    // than null.
                    final List<UserPersonalCirclesInfo> result = new ArrayList<>();
                    CustomGroup<UserPersonalCirclesInfo> users = PersistentUtils.getModelList(UserPersonalCirclesInfo.class, " userId = " + userId);

                    if ((users != null) && !users.isEmpty()) {
                        result.addAll(users);
                    }

                    PersonalSheetHelper.newInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (task != null) {
                                task.success(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    PersonalSheetHelper.newInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (task != null) {
                                task.fail();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 读取本地录音发布的热潮数据
     *
     * @param userId 用户id
     */
    public void getLocalTidalRecords(final String userId, final PersonalTask<List<UserPeronalProductionInfo.MediaInfoBean>> task) {
        mService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<UserPeronalProductionInfo.MediaInfoBean> result = new ArrayList<>();
                    // Recording drafts take priority: studio entries are read only when the user
                    // has no recording draft. For example, with 2 drafts and 5 studio entries the
                    // result has 2 items. Both queries sort by modelId descending, highest first.
                    CustomGroup<TidalPatRecordDraftBean> mediaList = PersistentUtils.getModelList(TidalPatRecordDraftBean.class, " userId = " + userId + " order by modelId desc");
                    if (mediaList != null && mediaList.size() > 0) {
                        for (TidalPatRecordDraftBean bean : mediaList) {
                            // Each row is converted to the MediaInfoBean type used for products,
                            // so the caller gets one element type from either source.
                            result.add(UserPeronalProductionInfo.MediaInfoBean.build(bean));
                        }
                    } else {
                        CustomGroup<RecordingStudioInformationBean> studioList = PersistentUtils.getModelList(RecordingStudioInformationBean.class, " userId = " + userId + " order by modelId desc");
                        if (studioList != null && studioList.size() > 0) {
                            for (RecordingStudioInformationBean bean : studioList) {
                                result.add(UserPeronalProductionInfo.MediaInfoBean.build(bean));
                            }
                        }
                    }

                    PersonalSheetHelper.newInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (task != null) {
                                task.success(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    PersonalSheetHelper.newInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (task != null) {
                                task.fail();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 读取本地录音草稿
     *
     * @param userId 用户id
     */
    public void getLocalTidalDrafts(final String userId, final PersonalTask<List<TidalPatRecordDraftBean>> task) {
        mService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The CustomGroup is handed to the List callback as it is, in descending
                    // modelId order.
                    final CustomGroup<TidalPatRecordDraftBean> tidalList = PersistentUtils.getModelList(TidalPatRecordDraftBean.class, " userId = " + userId + " order by modelId desc");
                    PersonalSheetHelper.newInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (task != null) {
                                task.success(tidalList);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    PersonalSheetHelper.newInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (task != null) {
                                task.fail();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 读取本地录音棚热潮草稿
     *
     * @param userId 用户id
     */
    public void getLocalRecordStudioDrafts(final String userId, final PersonalTask<List<RecordingStudioInformationBean>> task) {
        mService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Works like getLocalTidalDrafts, but reads studio entries instead of
                    // recording drafts.
                    final CustomGroup<RecordingStudioInformationBean> tidalList = PersistentUtils.getModelList(RecordingStudioInformationBean.class, " userId = " + userId + " order by modelId desc");
                    PersonalSheetHelper.newInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (task != null) {
                                task.success(tidalList);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    PersonalSheetHelper.newInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (task != null) {
                                task.fail();
                            }
                        }
                    });
                }
            }
        });
    }

    public void queryTidal(final String localUrl, final PersonalTask<TidalPatRecordDraftBean> task) {
        mService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // escape quotes so the path can't break out of the SQL string literal
                    String safeUrl = localUrl == null ? null : localUrl.replace("'", "''");
                    // A null path is joined into the clause as the text null inside the quotes, so
                    // it is matched as that literal text.
                    CustomGroup<TidalPatRecordDraftBean> recordList = PersistentUtils.getModelList(TidalPatRecordDraftBean.class, " videoLocalUrl = '" + safeUrl + "'");
                    TidalPatRecordDraftBean finalResult = null;
                    if (recordList != null && recordList.size() > 0) {
                        // If several drafts share the path, only the first returned row is used;
                        // if none match, success receives null.
                        finalResult = recordList.get(0);
                    }
                    final TidalPatRecordDraftBean temp = finalResult;
                    PersonalSheetHelper.newInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (task != null) {
                                task.success(temp);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    PersonalSheetHelper.newInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (task != null) {
                                task.fail();
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Result callback for the reads: success may receive null where a method finds no rows, so
     * receivers must allow for it.
     */
    public interface PersonalTask<T> {
        void success(T result);

        void fail();
    }
}
