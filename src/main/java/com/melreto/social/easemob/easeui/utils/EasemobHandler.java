/*
 * Keeps a local database copy of the current user's friend relations and group do-not-disturb
 * settings in step with the server. Each public add or remove method sends a request through
 * CommonDataManager. On success, the matching FriendInfo or CircleInfo change is written on one
 * single-thread executor, and only after that is the caller's success callback posted to the main
 * looper. In FriendInfo rows, shieldUser and handleShield store relation 0, handleFriends stores 1
 * for a friend, and isDisturb treats 2 as do-not-disturb; rows are keyed by userId (the other
 * user) and friendId (the current uid). Methods named sync run on the caller's thread, while the
 * others queue onto the executor in submission order.
 */
package com.melreto.social.easemob.easeui.utils;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.text.TextUtils;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.main.friends.bean.CircleInfo;
import com.melreto.social.main.friends.bean.FriendAndCoteRelations;
import com.melreto.social.main.friends.bean.FriendInfo;
import com.melreto.social.main.friends.bean.FriendParamInfo;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.WeakHandler;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A single shared instance comes from newInstance. Queued tasks on mService never overlap each
 * other, but sync methods called from other threads can run alongside them.
 */
public class EasemobHandler {
	private final static String TAG = "easeHandler";
	/**
	 * One worker thread, so a task queued from inside another task runs only after the current one
	 * returns.
	 */
	private ExecutorService mService;
	/**
	 * Bound to the main looper, so every callBack.onSuccess below runs on the UI thread.
	 */
	private WeakHandler mHandler;
	public static EasemobHandler instance;

	private EasemobHandler() {
		if (mService == null)
			mService = Executors.newSingleThreadExecutor();
		if (mHandler == null)
			mHandler = new WeakHandler(Looper.getMainLooper());
	}

	/**
	 * Creates the instance lazily under the class lock, and later calls return the same object.
	 */
	public static EasemobHandler newInstance() {
		if (instance == null) {
			synchronized (EasemobHandler.class) {
				if (instance == null) {
					instance = new EasemobHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * 添加屏蔽某人
	 * @param context
	 * @param back
	 * @param userId
	 */
	public void addShield(Context context, NetCallBack<Result<String>> back, String userId) {
		FriendParamInfo paramInfo = FriendParamInfo.build( "/app2/friend/add_my_ignore").userId(userId);
		// On success, shieldUser stores a relation 0 row for the ignored user.
		shieldUser(context, back, paramInfo, true);
	}

	/**
	 * 移除屏蔽
	 * @param context
	 * @param back
	 * @param userId
	 */
	public void removeShield(Context context, NetCallBack<Result<String>> back, String userId) {
		FriendParamInfo paramInfo = FriendParamInfo.build( "/app2/friend/remove_my_ignore").userId(userId);
		// On success, the local row is deleted rather than given another relation.
		shieldUser(context, back, paramInfo, false);
	}

	/**
	 * 添加单人免打扰
	 * @param context
	 * @param callBack
	 * @param friendId
	 */
	public void addDisturb(Context context, NetCallBack<Result<String>> callBack, String friendId) {
		FriendParamInfo paramInfo = FriendParamInfo.build( "/app2/friend/add_friend_message_no_annoy").friendUid(friendId);
		// On success, the local row gets relation 2, which makes isDisturb return true.
		disturbFriend(context, callBack, paramInfo, true);
	}

	/**
	 * 移除单人免打扰
	 * @param context
	 * @param back
	 * @param friendId
	 */
	public void removeDisturb(Context context, NetCallBack<Result<String>> back, String friendId) {
		FriendParamInfo paramInfo = FriendParamInfo.build( "/app2/friend/remove_friend_message_no_annoy").friendUid(friendId);
		// Removing sets relation back to 1 and keeps the row.
		disturbFriend(context, back, paramInfo, false);
	}

	/**
	 * 添加群免打扰
	 * @param context
	 * @param back
	 * @param coterieId
	 */
	public void addGroupDisturb(Context context, NetCallBack<Result<String>> back, String coterieId) {
		FriendParamInfo paramInfo = FriendParamInfo.build( "/app2/coterie/coterie_message_set_no_annoy").coterieId(coterieId);
		// On success, coterieId is appended to the current user's comma-joined disturbGroups.
		disturbGroup(context, back, paramInfo, true);
	}

	/**
	 * 移除群免打扰
	 * @param context
	 * @param back
	 * @param coterieId
	 */
	public void removeGroupDisturb(Context context, NetCallBack<Result<String>> back, String coterieId) {
		FriendParamInfo paramInfo = FriendParamInfo.build( "/app2/coterie/coterie_message_set_normal").coterieId(coterieId);
		// On success, every copy of coterieId is dropped from that list.
		disturbGroup(context, back, paramInfo, false);
	}

	/**
	 * 设置群免打扰
	 *
	 * @param context
	 * @param callBack
	 * @param paramInfo
	 * @param isAdd
	 */
	public void disturbGroup(Context context, NetCallBack<Result<String>> callBack, FriendParamInfo paramInfo, boolean isAdd) {
		CommonDataManager.getAsync(new NetCallBack<Result<String>>(context) {

			@Override
			public void onSuccess(final Result<String> result) {
				// The database write and the callback post happen in one executor task, so the
				// caller's onSuccess sees the updated CircleInfo row.
				mService.submit(new Runnable() {
					@Override
					public void run() {
						if(isAdd) {
							// The uid is read when the task runs, not when the request was sent.
							syncSaveOrUpdateCircle(BaseMainApp.getInstance().uid, paramInfo.getCoterieId(), true);
						} else {
							syncSaveOrUpdateCircle(BaseMainApp.getInstance().uid, paramInfo.getCoterieId(), false);
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (callBack != null) {
									callBack.onSuccess(result);
								}
							}
						});
					}
				});

			}

			@Override
			public void onFail(int resultCode, String msg) {
				// On failure the error goes straight to the caller on NetCallBack's thread, and no
				// local row is touched.
				if (callBack != null) {
					callBack.onFail(resultCode, msg);
				}
			}

			@Override
			public String getLoadingMsg() {
				return "no_loading";
			}
		}, paramInfo);
	}

	/**
	 * 设置好友免打扰
	 * @param context
	 * @param callBack
	 * @param paramInfo
	 * @param isAdd
	 */
	public void disturbFriend(Context context, NetCallBack<Result<String>> callBack, FriendParamInfo paramInfo, boolean isAdd) {
		CommonDataManager.postAsync(new NetCallBack<Result<String>>(context) {
			@Override
			public void onSuccess(final Result<String> result) {
				// The row is built in the network callback but written on the executor: relation 2
				// for an add, 1 for a remove.
				final FriendInfo friendInfo = new FriendInfo();
				friendInfo.setUserId(paramInfo.getFriendUid());
				friendInfo.setFriendId(BaseMainApp.getInstance().uid);
				if(isAdd) {
					friendInfo.setRelation(2);
				} else {
					friendInfo.setRelation(1);
				}
				mService.submit(new Runnable() {
					@Override
					public void run() {
						// The lookup and the insert or update run in one task, so no other queued
						// write to this pair can come between them.
						syncSaveOrUpdate(friendInfo);

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (callBack != null) {
									callBack.onSuccess(result);
								}
							}
						});
					}
				});

			}

			@Override
			public void onFail(int resultCode, String msg) {
				if (callBack != null) {
					callBack.onFail(resultCode, msg);
				}
			}

			@Override
			public String getLoadingMsg() {
				return "no_loading";
			}
		}, paramInfo);
	}

	/**
	 * 屏蔽/取消屏蔽用户
	 * @param context
	 * @param callBack
	 * @param paramInfo
	 * @param isAdd
	 */
	public void shieldUser(Context context, NetCallBack<Result<String>> callBack, FriendParamInfo paramInfo, boolean isAdd) {
		CommonDataManager.postAsync(new NetCallBack<Result<String>>(context) {
			@Override
			public void onSuccess(final Result<String> result) {
				mService.submit(new Runnable() {
					@Override
					public void run() {
						FriendInfo friendInfo = new FriendInfo();
						// userId holds the ignored user and friendId holds the current uid.
						friendInfo.setUserId(paramInfo.getIgnoreUid());
						friendInfo.setFriendId(BaseMainApp.getInstance().uid);

						if(isAdd) {
							friendInfo.setRelation(0);
							syncSaveOrUpdate(friendInfo);
						} else {
							// This deletes the row for the pair whatever its relation, so a friend
							// row for the same user goes too.
							deleteSyncFriendInfo(friendInfo);
						}

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (callBack != null) {
									callBack.onSuccess(result);
								}
							}
						});
					}
				});

			}

			@Override
			public void onFail(int resultCode, String msg) {
				if (callBack != null) {
					callBack.onFail(resultCode, msg);
				}
			}

		}, paramInfo);
	}

	/**
	 * 更新好友屏蔽免打扰关系
	 */
	public void refreshRelations(Context context) {
		// Fetches the friend, annoyed-friend and ignored-user lists and rebuilds the local
		// FriendInfo rows from them.
		CommonDataManager.getAsync(new NetCallBack<Result<FriendAndCoteRelations>>(context) {
			@Override
			public void onSuccess(Result<FriendAndCoteRelations> result) {
				handleRelations(result.getData());
			}

			// On failure nothing is cleared, because the wipe happens only inside handleRelations.
			@Override
			public void onFail(int resultCode, String msg) {

			}

			@Override
			public String getLoadingMsg() {
				return "no_loading";
			}
		}, FriendParamInfo.build("/app2/friend/get_Init_friend_and_coterie"));
	}

	/**
	 * 清空本地关系后保存屏蔽和好友数据
	 * 异步
	 * @param relations
	 */
	private void handleRelations(final FriendAndCoteRelations relations) {
		// The wipe runs in the same executor task that queues the new rows, so no other queued
		// task runs between the delete and the queueing.
		clearAndUpdate(new Runnable() {
			@Override
			public void run() {
				// Each saveOrUpdate here queues more tasks, so the shield and friend rows are
				// written only after this task finishes.
				handleShield(relations.getAnnoyStrangerList());
				handleFriends(relations);
			}
		});
	}

	/**
	 * 保存好友(免打扰)数据
	 * 异步
	 * @param relations
	 */
	private void handleFriends(FriendAndCoteRelations relations) {
		// Example: friends [a, b] with annoyFriends [b] give a relation 1 and b relation 2. A null
		// or empty annoy list leaves every friend at 1.
		List<String> annoyFriends = relations.getAnnoyFriendList();
		List<String> friends = relations.getFriendList();
		FriendInfo friendInfo;
		for(String friend : friends) {
			friendInfo = new FriendInfo();
			friendInfo.setUserId(friend);
			friendInfo.setFriendId(BaseMainApp.getInstance().uid);
			friendInfo.setRelation(1);
			if(annoyFriends != null) {
				if(annoyFriends.size() > 0) {
					if(annoyFriends.contains(friend)) {
						friendInfo.setRelation(2);
					}
				}
			}
			// saveOrUpdate only queues a lookup, and the actual insert happens in a later task.
			saveOrUpdate(friendInfo);
		}
	}

	/**
	 * 保存服务器获取到的屏蔽数据
	 * 异步
	 * @param ignoreList
	 */
	private void handleShield(List<String> ignoreList) {
		// A null list stores nothing; otherwise each id becomes a relation 0 row.
		if(ignoreList != null) {
			FriendInfo friendInfo;
			for(String data : ignoreList) {
				friendInfo = new FriendInfo();
				friendInfo.setUserId(data);
				friendInfo.setFriendId(BaseMainApp.getInstance().uid);
				friendInfo.setRelation(0);
				saveOrUpdate(friendInfo);
			}
		}
	}

	/**
	 * Runs the lookup on the executor and passes task the first matching row, or null when none
	 * matches. task therefore runs on the executor thread, not the main thread.
	 */
	public void queryFriendInfo(final String userId, final String friendId, final DbTask task) {
		mService.submit(new Runnable() {
			@Override
			public void run() {
				// sqlValue quotes each id. A null id becomes NULL, which compares equal to nothing
				// in SQL, so the lookup then finds no row.
				List<FriendInfo> list = PersistentUtils.getModelList(FriendInfo.class, " userId = " + sqlValue(userId) + " and friendId = " + sqlValue(friendId));
				if(task != null && list != null && list.size() > 0) {
					task.queryInfo(list.get(0));
				} else if(task != null) {
					task.queryInfo(null);
				}
			}
		});
	}

	/**
	 * Reads the database on the calling thread. Returns true only for a stored relation 2 whose
	 * userId is friendId and whose friendId is the current uid.
	 */
	public boolean isDisturb(String friendId) {
		FriendInfo friendInfo = querySyncFriendInfo(friendId, BaseMainApp.getInstance().uid);
		if(friendInfo != null) {
			if(friendInfo.getRelation() == 2)
				return true;
		}
		return false;
	}

	/**
	 * Synchronous. When several rows share the pair, the first one returned is used.
	 */
	public FriendInfo querySyncFriendInfo(String userId, String friendId) {
		List<FriendInfo> list = PersistentUtils.getModelList(FriendInfo.class, " userId = " + sqlValue(userId) + " and friendId = " + sqlValue(friendId));
		if(list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Inserts without checking for an existing row; saveOrUpdate is the path that checks first.
	 */
	public void saveFriendInfo(final FriendInfo friendInfo) {
		mService.submit(new Runnable() {
			@Override
			public void run() {
				PersistentUtils.addModel(friendInfo);
			}
		});
	}

	public void saveSyncFriendInfo(FriendInfo friendInfo) {
		PersistentUtils.addModel(friendInfo);
	}

	/**
	 * Each item queues its own lookup, so nothing has been written when this method returns.
	 */
	public void saveOrUpdateFriendInfos(List<FriendInfo> friendInfos) {
		for(FriendInfo friendInfo : friendInfos) {
			saveOrUpdate(friendInfo);
		}
	}

	/**
	 * Deletes every row for the userId and friendId pair on the executor, whatever its relation.
	 */
	public void deleteFriendInfo(final FriendInfo friendInfo) {
		mService.submit(new Runnable() {
			@Override
			public void run() {
				final String userId = friendInfo.getUserId();
				final String friendId = friendInfo.getFriendId();
				PersistentUtils.execDeleteData(FriendInfo.class, " userId = " + sqlValue(userId) + " and friendId = " + sqlValue(friendId));
			}
		});
	}

	/**
	 * The same delete, run on the calling thread.
	 */
	public void deleteSyncFriendInfo(FriendInfo friendInfo) {
		final String userId = friendInfo.getUserId();
		final String friendId = friendInfo.getFriendId();
		PersistentUtils.execDeleteData(FriendInfo.class, " userId = " + sqlValue(userId) + " and friendId = " + sqlValue(friendId));
	}

	/**
	 * Builds an escaped literal for where clauses; for example, it's becomes 'it''s'. Null maps to
	 * the bare keyword NULL.
	 */
	private static String sqlValue(String value) {
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}

	/**
	 * Splits on commas and rejoins only the ids that differ from id, so every copy is dropped:
	 * a,b,a minus a gives b. String.split discards trailing empty parts, so a,b, minus c gives
	 * a,b. groups must not be null.
	 */
	private static String removeGroupId(String groups, String id) {
		StringBuilder sb = new StringBuilder();
		for(String group : groups.split(",")) {
			if(!group.equals(id)) {
				if(sb.length() > 0) sb.append(",");
				sb.append(group);
			}
		}
		return sb.toString();
	}

	/**
	 * Works in two steps. The lookup task queues either an update of the found row, copying only
	 * relation into it and keeping its other fields, or an insert of friendInfo itself.
	 */
	public void saveOrUpdate(final FriendInfo friendInfo) {
		queryFriendInfo(friendInfo.getUserId(), friendInfo.getFriendId(), new DbTask() {
			@Override
			public void queryInfo(FriendInfo queryInfo) {
				if(queryInfo != null) {
					queryInfo.setRelation(friendInfo.getRelation());
					updateFriendInfo(queryInfo);
				} else {
					saveFriendInfo(friendInfo);
				}
			}

			@Override
			public void queryInfos(List<FriendInfo> friendInfos) {
			}
		});
	}

	/**
	 * Makes the same update-or-insert decision inline; called from executor tasks so the read and
	 * the write stay together.
	 */
	public void syncSaveOrUpdate(FriendInfo friendInfo) {
		FriendInfo queryInfo = querySyncFriendInfo(friendInfo.getUserId(), friendInfo.getFriendId());
		if(queryInfo != null) {
			queryInfo.setRelation(friendInfo.getRelation());
			updateSyncFriendInfo(queryInfo);
		} else {
			saveSyncFriendInfo(friendInfo);
		}
	}

	/**
	 * Callback for queryFriendInfo; queryInfo receives the matched row or null.
	 */
	public interface DbTask {
		void queryInfo(FriendInfo friendInfo);
		void queryInfos(List<FriendInfo> friendInfos);
	}

	/**
	 * Queued update; it runs after any task already on the executor.
	 */
	public void updateFriendInfo(final FriendInfo friendInfo) {
		mService.submit(new Runnable() {
			@Override
			public void run() {
				PersistentUtils.update(friendInfo);
			}
		});
	}

	public void updateSyncFriendInfo(FriendInfo friendInfo) {
		PersistentUtils.update(friendInfo);
	}

	/**
	 * Keeps one CircleInfo row per userId, whose disturbGroups is a comma-joined list of coterie
	 * ids, e.g. adding c to "a,b" gives "a,b,c". Removing b from "a,b,c" drops that id to give
	 * "a,c", and removing a gives "b,c". Adding to an empty list stores the id alone
	 * with no leading comma. When no row exists, an add creates a new row holding only data. Only the
	 * first matching row is read.
	 */
	public void saveOrUpdateCircle(final String userId, final String data, final boolean isAdd) {
		mService.submit(new Runnable() {
			@Override
			public void run() {
				List<CircleInfo> list = PersistentUtils.getModelList(CircleInfo.class, " userId = " + sqlValue(userId));
				if(list != null && list.size() > 0) {
					CircleInfo queryCircle = list.get(0);
					if(TextUtils.isEmpty(queryCircle.getDisturbGroups())) {
						if(isAdd) {
							queryCircle.setDisturbGroups(data);
						}
					} else {
						if(isAdd) {
							queryCircle.setDisturbGroups(queryCircle.getDisturbGroups() + "," + data);
						} else {
							String endData = queryCircle.getDisturbGroups();
							endData = removeGroupId(endData, data);
							queryCircle.setDisturbGroups(endData);
						}
					}
					// The row is written back even when nothing changed, as with a remove on an
					// empty list.
					PersistentUtils.update(queryCircle);
				} else if(isAdd) {
					CircleInfo queryCircle = new CircleInfo();
					queryCircle.setUserId(userId);
					queryCircle.setDisturbGroups(data);
					PersistentUtils.addModel(queryCircle);
				}
			}
		});
	}

	/**
	 * Inline twin of saveOrUpdateCircle with the same list rules; disturbGroup calls it from
	 * inside its executor task.
	 */
	public void syncSaveOrUpdateCircle(String userId, String data, boolean isAdd) {
		List<CircleInfo> list = PersistentUtils.getModelList(CircleInfo.class, " userId = " + sqlValue(userId));
		if(list != null && list.size() > 0) {
			CircleInfo queryCircle = list.get(0);
			if(TextUtils.isEmpty(queryCircle.getDisturbGroups())) {
				if(isAdd) {
					queryCircle.setDisturbGroups(data);
				}
			} else {
				if(isAdd) {
					queryCircle.setDisturbGroups(queryCircle.getDisturbGroups() + "," + data);
				} else {
					String endData = queryCircle.getDisturbGroups();
					endData = removeGroupId(endData, data);
					queryCircle.setDisturbGroups(endData);
				}
			}
			PersistentUtils.update(queryCircle);
		} else if(isAdd) {
			CircleInfo queryCircle = new CircleInfo();
			queryCircle.setUserId(userId);
			queryCircle.setDisturbGroups(data);
			PersistentUtils.addModel(queryCircle);
		}
	}

	/**
	 * Deletes every friendInfo and circleInfo row, then runs mRunnable in the same task on the
	 * executor thread. Anything mRunnable queues runs after this task.
	 */
	public void clearAndUpdate(final Runnable mRunnable) {
		mService.submit(new Runnable() {
			@Override
			public void run() {
				PersistentUtils.execSQL("delete from friendInfo");
				PersistentUtils.execSQL("delete from circleInfo");
				mRunnable.run();
			}
		});
	}

	/**
	 * The same wipe and run, done on the calling thread.
	 */
	public void syncClearAndUpdate(final Runnable mRunnable) {
		PersistentUtils.execSQL("delete from friendInfo");
		PersistentUtils.execSQL("delete from circleInfo");
		mRunnable.run();
	}

}
