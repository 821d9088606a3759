/*
 * Keeps local play-history and download-cache records for videos and songs through
 * PersistentUtils, and converts between the app's media beans and these stored models. The save
 * methods look up a row by video or media id and then either refresh its playTime or build and
 * insert a new row, so repeated saves of one id update a row instead of adding another. The list
 * queries return rows played before the call time, newest first. The remove methods delete one
 * row, all music rows, or a cached file with its row, and getFormatData turns a byte count into a
 * short size string with a unit letter.
 */
package com.melreto.social.utils;

import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.DownloadCacheVideoInfo;
import com.melreto.social.bean.DownloadVideoInfo;
import com.melreto.social.bean.LocalMusicPlayInfo;
import com.melreto.social.bean.LocalVideoPlayInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.main.home.concern.model.HomeMediaInfoBean;
import com.melreto.social.main.home.newplay.model.bean.VideoDetailsBean;
import com.melreto.social.main.home.newplay.model.bean.VideoDetailsMediaInfoBean;
import com.melreto.social.main.rapspecialist.bean.MusicPlayDetailBean;

import java.text.DecimalFormat;

public class VideoPlayRecordUtils {
	
	/**
	 * 保存关注播放界面，视频播放的记录
	 */
	public static void saveConcernVideoInfo(HomeMediaInfoBean bean){
		LocalVideoPlayInfo info = null;
		int videoId = bean.getMediaId();
		
		// The id is concatenated into the condition; on a match only the first row is touched, and
		// its other stored fields keep the values from when it was first saved.
		CustomGroup<LocalVideoPlayInfo> list = PersistentUtils.getModelList(LocalVideoPlayInfo.class, "videoId="+videoId);
		if(list != null && list.size()>0){
			info = list.get(0);
			info.setPlayTime(System.currentTimeMillis());//更新时间
			PersistentUtils.update(info);
		}else{
			info = new LocalVideoPlayInfo();
			info.setVideoId(bean.getMediaId());
			info.setUid(bean.getUid());
			info.setVideoName(bean.getName());
			info.setDescribe(bean.getDescribe());
			info.setCover(bean.getCover());
			// Only the first entry of the remote URL list is stored, so the bean must carry at
			// least one.
			info.setVideoUrl(bean.getRemoteUrl().get(0));
			info.setVideoHeight(bean.getVideoHeight());
			info.setVideoWidth(bean.getVideoWidth());
			info.setPlayTime(System.currentTimeMillis());
			info.setLikeNum(bean.getLikeNum());
			info.setCollectNum(bean.getCollectNum());
			info.setPlayNum(bean.getPlayNum());
			info.setAwardNum(bean.getAwardNum());
			info.setDownloadNum(bean.getDownloadNum());
			info.setShareNum(bean.getShareNum());
			PersistentUtils.addModel(info);
		}
	}


	/**
	 * Builds an unsaved download model from a feed bean; playTime is stamped with the current time
	 * rather than copied.
	 */
	public static DownloadVideoInfo getDownloadVideoInfo(HomeMediaInfoBean bean){
		DownloadVideoInfo downloadVideoInfo = new DownloadVideoInfo();
		downloadVideoInfo.setId(bean.getMediaId());
		downloadVideoInfo.setUid(bean.getUid());
		downloadVideoInfo.setVideoName(bean.getName());
		downloadVideoInfo.setDescribe(bean.getDescribe());
		downloadVideoInfo.setCover(bean.getCover());
		downloadVideoInfo.setVideoUrl(bean.getRemoteUrl().get(0));
		downloadVideoInfo.setVideoHeight(bean.getVideoHeight());
		downloadVideoInfo.setVideoWidth(bean.getVideoWidth());
		downloadVideoInfo.setPlayTime(System.currentTimeMillis());
		downloadVideoInfo.setLikeNum(bean.getLikeNum());
		downloadVideoInfo.setCollectNum(bean.getCollectNum());
		downloadVideoInfo.setPlayNum(bean.getPlayNum());
		downloadVideoInfo.setAwardNum(bean.getAwardNum());
		downloadVideoInfo.setDownloadNum(bean.getDownloadNum());
		downloadVideoInfo.setShareNum(bean.getShareNum());
		return  downloadVideoInfo;
	}

	public static DownloadVideoInfo getDownloadVideoInfo(VideoDetailsMediaInfoBean bean){
		DownloadVideoInfo downloadVideoInfo = new DownloadVideoInfo();
		downloadVideoInfo.setId(bean.getMediaId());
		// The owner id comes from the nested owner info and the fav count goes into collectNum;
		// height, width and award count are not set from this bean.
		downloadVideoInfo.setUid(bean.getOwnerInfo().getOwnerId());
		downloadVideoInfo.setVideoName(bean.getName());
		downloadVideoInfo.setDescribe(bean.getDescribe());
		downloadVideoInfo.setCover(bean.getCover());
		downloadVideoInfo.setVideoUrl(bean.getRemoteUrl());
		downloadVideoInfo.setPlayTime(System.currentTimeMillis());
		downloadVideoInfo.setLikeNum(bean.getLikeNums());
		downloadVideoInfo.setCollectNum(bean.getFavNums());
		downloadVideoInfo.setPlayNum(bean.getPlayNums());
		downloadVideoInfo.setDownloadNum(bean.getDownloadNums());
		downloadVideoInfo.setShareNum(bean.getShareNums());
		return  downloadVideoInfo;
	}

	/**
	 * Everything is read from the nested media info; play, download and award counts and the video
	 * size are left unset.
	 */
	public static DownloadVideoInfo getDownloadVideoInfo(VideoDetailsBean bean){
		DownloadVideoInfo downloadVideoInfo = new DownloadVideoInfo();
		downloadVideoInfo.setId(bean.getMediaInfo().getMediaId());
		downloadVideoInfo.setUid(bean.getMediaInfo().getUid());
		downloadVideoInfo.setVideoName(bean.getMediaInfo().getName());
		downloadVideoInfo.setDescribe(bean.getMediaInfo().getDescribe());
		downloadVideoInfo.setCover(bean.getMediaInfo().getCover());
		downloadVideoInfo.setVideoUrl(bean.getMediaInfo().getRemoteUrl());
		downloadVideoInfo.setPlayTime(System.currentTimeMillis());
		downloadVideoInfo.setLikeNum(bean.getMediaInfo().getLikeNum());
		downloadVideoInfo.setCollectNum(bean.getMediaInfo().getCollectNum());
		downloadVideoInfo.setShareNum(bean.getMediaInfo().getShareNum());
		return  downloadVideoInfo;
	}

	/**
	 * Same find-or-insert as the feed overload, reading the owner id and counters as the matching
	 * getDownloadVideoInfo does.
	 */
	public static void saveConcernVideoInfo(VideoDetailsMediaInfoBean bean){
		LocalVideoPlayInfo info = null;
		int videoId = bean.getMediaId();

		CustomGroup<LocalVideoPlayInfo> list = PersistentUtils.getModelList(LocalVideoPlayInfo.class, "videoId="+videoId);
		if(list != null && list.size()>0){
			info = list.get(0);
			info.setPlayTime(System.currentTimeMillis());//更新时间
			PersistentUtils.update(info);
		}else{
			info = new LocalVideoPlayInfo();
			info.setVideoId(bean.getMediaId());
			info.setUid(bean.getOwnerInfo().getOwnerId());
			info.setVideoName(bean.getName());
			info.setDescribe(bean.getDescribe());
			info.setCover(bean.getCover());
			info.setVideoUrl(bean.getRemoteUrl());
			info.setPlayTime(System.currentTimeMillis());
			info.setLikeNum(bean.getLikeNums());
			info.setCollectNum(bean.getFavNums());
			info.setPlayNum(bean.getPlayNums());
			info.setDownloadNum(bean.getDownloadNums());
			info.setShareNum(bean.getShareNums());
			PersistentUtils.addModel(info);
		}
	}

	/**
	 * 保存关注播放界面，视频播放的记录
	 *
	 */
	public static void saveConcernVideoInfo(VideoDetailsBean.MediaInfoBean bean){
		// Same find-or-insert; this bean supplies no play, download or award counts or size, so
		// new rows are saved without them.
		LocalVideoPlayInfo info = null;
		int videoId = bean.getMediaId();

		CustomGroup<LocalVideoPlayInfo> list = PersistentUtils.getModelList(LocalVideoPlayInfo.class, "videoId="+videoId);
		if(list != null && list.size()>0){
			info = list.get(0);
			info.setPlayTime(System.currentTimeMillis());//更新时间
			PersistentUtils.update(info);
		}else{
			info = new LocalVideoPlayInfo();
			info.setVideoId(bean.getMediaId());
			info.setUid(bean.getUid());
			info.setVideoName(bean.getName());
			info.setDescribe(bean.getDescribe());
			info.setCover(bean.getCover());
			info.setVideoUrl(bean.getRemoteUrl());
			info.setPlayTime(System.currentTimeMillis());
			info.setLikeNum(bean.getLikeNum());
			info.setCollectNum(bean.getCollectNum());
			info.setShareNum(bean.getShareNum());
			PersistentUtils.addModel(info);
		}
	}

	/**
	 * Rebuilds a details bean for a downloaded video by placing the local file path in the
	 * remoteUrl field; besides it, only id, name, description, cover and uid are copied.
	 */
	public static VideoDetailsBean getDownloadCahceVideoInfo(DownloadCacheVideoInfo video){
		VideoDetailsBean videoDetailsBean=new VideoDetailsBean();
		VideoDetailsBean.MediaInfoBean mediaInfoBean = new VideoDetailsBean.MediaInfoBean();
		videoDetailsBean.setMediaInfo(mediaInfoBean);
		mediaInfoBean.setMediaId(video.getId());
		mediaInfoBean.setName(video.getVideoName());
		mediaInfoBean.setDescribe(video.getDescribe());
		mediaInfoBean.setCover(video.getCover());
		mediaInfoBean.setRemoteUrl(video.getVideoLocalPath());
		mediaInfoBean.setUid(video.getUid());
		return videoDetailsBean;
	}

	public static DownloadCacheVideoInfo getDownloadCahceVideoInfo(DownloadVideoInfo video){
		// Copies every stored field including the local path, but stamps playTime with the current
		// time.
		DownloadCacheVideoInfo info = new DownloadCacheVideoInfo();
		info.setId(video.getId());
		info.setUid(video.getUid());
		info.setVideoName(video.getVideoName());
		info.setDescribe(video.getDescribe());
		info.setCover(video.getCover());
		info.setVideoUrl(video.getVideoUrl());
		info.setVideoHeight(video.getVideoHeight());
		info.setVideoWidth(video.getVideoWidth());
		info.setPlayTime(System.currentTimeMillis());
		info.setLikeNum(video.getLikeNum());
		info.setCollectNum(video.getCollectNum());
		info.setPlayNum(video.getPlayNum());
		info.setAwardNum(video.getAwardNum());
		info.setDownloadNum(video.getDownloadNum());
		info.setVideoLocalPath(video.getVideoLocalPath());
		info.setShareNum(video.getShareNum());
		return info;
	}
	
	/**
	 * 获取视频播放的记录的集合
	 */
	public static CustomGroup<LocalVideoPlayInfo> getVideoPlayRecordList(){
		long time = System.currentTimeMillis();
		
		// The condition string filters, sorts and caps in one piece: rows with playTime before
		// now, newest first, at most 100.
		CustomGroup<LocalVideoPlayInfo> list = PersistentUtils.getModelList(LocalVideoPlayInfo.class, "playTime<"+time+" ORDER BY playTime DESC limit 100");
		
		return list;
	}
	/**
	 * 获取下载缓存的视频集合
	 */
	public static CustomGroup<DownloadCacheVideoInfo> getVideoDownloadCacheList(){
		long time = System.currentTimeMillis();

		// Same filter and order as the play history, but with no row cap.
		CustomGroup<DownloadCacheVideoInfo> list = PersistentUtils.getModelList(DownloadCacheVideoInfo.class, "playTime<"+time+" ORDER BY playTime DESC");

		return list;
	}

	/**
	 * 移除某一条视频播放的记录
	 */
	public static void removeVideoPlayRecord(LocalVideoPlayInfo info){
		PersistentUtils.delete(info);
	}

	/**
	 * 移除下载缓存的某一条视频
	 */
	public static boolean removeVideoDownloadCacheInfo(DownloadCacheVideoInfo info){
		// The row is deleted only when file deletion returns true, so a failed file removal leaves
		// the record listed and the method returns false.
		boolean bool = FileUtils.deleteFile(info.getVideoLocalPath());
		if(bool){
			PersistentUtils.delete(info);
		}
		return bool;
	}
	
	/**
	 * 按视频id查找播放记录，没有时返回null
	 */
	public static LocalVideoPlayInfo findLocalVideoPlayInfoFromId(int videoId){
		CustomGroup<LocalVideoPlayInfo> list = PersistentUtils.getModelList(LocalVideoPlayInfo.class, "videoId="+videoId);
		if(list != null && list.size() > 0){
			return list.get(0);
		}
		return null;
	}

	/*****************************LocalMusic*****************************/
	public static void addMusicPlayRecordCache(MusicPlayDetailBean bean){
		LocalMusicPlayInfo info = null;
		int mediaId = bean.getMediaId();
		// Music records are keyed by mediaId; an existing row only gets its playTime refreshed.
		CustomGroup<LocalMusicPlayInfo> list = PersistentUtils.getModelList(LocalMusicPlayInfo.class, "mediaId="+mediaId);
		if(list != null && list.size()>0){
			info = list.get(0);
			info.setPlayTime(System.currentTimeMillis());
			PersistentUtils.update(info);
		}else{
			info = new LocalMusicPlayInfo();
			info.setMediaId(bean.getMediaId());
			info.setUid(bean.getUid());
			info.setName(bean.getName());
			info.setNickname(bean.getNickname());
			info.setAuthor(bean.getAuthor());
			info.setCover(bean.getCover());
			info.setFormatDuration(bean.getFormatDuration());
			info.setRemoteUrl(bean.getRemoteUrl());
			info.setRapLrc(bean.getRapLrc());
			info.setPlayTime(System.currentTimeMillis());
			PersistentUtils.addModel(info);
		}
	}

	public static boolean removeMusicPlayRecordCache(int mediaId){
		// Deletes at most the first matching row; the result is false whether or not a row was
		// deleted.
		CustomGroup<LocalMusicPlayInfo> list = PersistentUtils.getModelList(LocalMusicPlayInfo.class, "mediaId="+mediaId);
		if(list != null && list.size()>0){
			LocalMusicPlayInfo info  = list.get(0);
			PersistentUtils.delete(info);
		}
		return false;
	}

	/**
	 * 移除所有本地的音乐播放记录
	 */
	public static boolean removeAllMusicPlayRecordCache(){
		// A LIKE '%' test matches every row whose name is not NULL, so rows with a null name stay;
		// matches are deleted one call at a time.
		CustomGroup<LocalMusicPlayInfo> list = PersistentUtils.getModelList(LocalMusicPlayInfo.class, "name like '%'");
		if(list != null && list.size()>0){
			for(LocalMusicPlayInfo info:list){
				PersistentUtils.delete(info);
			}
		}
		return false;
	}

	public static CustomGroup<LocalMusicPlayInfo> getAllMusicPlayRecord(){
		long time = System.currentTimeMillis();
		// Same recency window and 100-row cap as the video play history.
		return PersistentUtils.getModelList(LocalMusicPlayInfo.class, "playTime<"+time+" ORDER BY playTime DESC limit 100");
	}

	//B<--->M--->K--->T  b为传入的字节大小
	public static String getFormatData(long b){
		return getFormatData(0, b);
	}
	private static String getFormatData(int index, long b){
		DebugTool.warn("VideoPlayRecordUtils", String.valueOf(b));
		long data =  b;
		int i = 0;
		// Counts how many times b can be divided by 1024 before reaching zero: 1536 gives 1 (i=1)
		// then 0, so i=1; 3145728 gives 3072, then 3, then 0, so i=2.
		while((data=(data/1024))>0){
			i++;
			DebugTool.warn("VideoPlayRecordUtils", String.valueOf(data)+",  index="+i);
		}

		double temp = b;
		String unit="";
		// Values below 1024 bytes (i=0) are still scaled into K, so 1536 becomes 1.5K; for i of 5
		// or more the number is scaled but no unit letter is added.
		if(i==1 || i==0){
			unit = "K";
			temp = b/Math.pow(1024, 1);
		}
		else if(i==2){
			unit = "M";
			temp = b/Math.pow(1024, 2);
		}
		else if(i==3){
			unit = "G";
			temp = b/Math.pow(1024, 3);
		}
		else if(i==4){
			unit = "T";
			temp = b/Math.pow(1024, 4);
		}
		else{
			temp = b/Math.pow(1024, i);
		}
		DebugTool.warn("VideoPlayRecordUtils", String.valueOf(temp)+",  index="+i);
		// "#.0" keeps one decimal place, so 3145728 bytes gives 3.0 and the result "3.0M".
		DecimalFormat df = new DecimalFormat("#.0");
		return df.format(temp) + unit;
	}
}
