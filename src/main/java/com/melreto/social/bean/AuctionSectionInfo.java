/*
 * Carries one auction ticket listing as plain fields with get and set pairs and no logic between
 * them: no setter checks its value and no getter derives one. It carries a TableDescription naming
 * the auctionSectionInfo table and implements Serializable. Java serialization of an instance
 * therefore also needs performInfo and auctionOfferInfos to be serializable or null.
 */
package com.melreto.social.bean;

import com.melreto.social.databases.BaseModel;
import com.melreto.social.databases.TableDescription;

import java.io.Serializable;

/**
 * @ClassName: AuctionSectionInfo
 * @Description: 拍卖票选信息数据
 */
@TableDescription(name = "auctionSectionInfo")
public class AuctionSectionInfo extends BaseModel implements AutoType, Serializable {

    private String id; // id
    /**
     * Every money field here is a whole int with no fraction part, unlike the doubles in
     * WalletInfo.
     */
    private int price; // 平台价
    private int fixedPrice; // 即买价
    /**
     * Like every int field here, it reads 0 until its setter is called.
     */
    private int deliverFee;
    
    private String seller; // 卖家
    /**
     * Kept as a raw String; this class neither parses nor checks the time format.
     */
    private String btime; // 开拍时间

    private int stock; // 库存
    private String imgUrl; // 图片路径
    private int status;
    private int myPrice;
    private String name; // 演出名称

    /**
     * Null until setPerformInfo is called; the getter returns the stored reference itself.
     */
    private ShowDetailInfo performInfo;
    
    private int curPrice; // 当前价格
    private int offerPrice; // 出价
    private int offerPriceMax; // 最大限制


    /**
     * The setter and getter pass the same group reference through, so changes made through one
     * holder show in the other.
     */
    private CustomGroup<AuctionOfferInfo> auctionOfferInfos;
    /**
     * isCheckedOther, offeringIndex and isOffering start as false, 0 and false; only their setters
     * change them.
     */
    private boolean isCheckedOther;
    private int offeringIndex;
    private boolean isOffering;
    /**
     * This class fixes no unit; the int is stored as given.
     */
    private int duration;  // 时长
    private int bidNum;  //竞拍人数

    private boolean hasOpen;

    /**
     * Kept apart from offerPrice and offerPriceMax; nothing here checks that an offer follows this
     * step or stays under the max.
     */
    private int offerPriceStep;

    private String seatDesc;
    

    /**
     * Accepts any int, negatives included, since no setter in this class validates.
     */
    public void setDeliverFee(int deliverFee) {
		this.deliverFee = deliverFee;
	}
    
    
	public int getDeliverFee() {
		return deliverFee;
	}
	
	
	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public void setBtime(String btime) {
		this.btime = btime;
	}

	public String getBtime() {
		return btime;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public int getStock() {
		return stock;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}


    public int getMyPrice() {
        return myPrice;
    }

    public void setMyPrice(int myPrice) {
        this.myPrice = myPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public ShowDetailInfo getPerformInfo() {
        return performInfo;
    }

    public void setPerformInfo(ShowDetailInfo performInfo) {
        this.performInfo = performInfo;
    }


    public int getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(int offerPrice) {
        this.offerPrice = offerPrice;
    }

    public int getOfferPriceStep() {
        return offerPriceStep;
    }

    public void setOfferPriceStep(int offerPriceStep) {
        this.offerPriceStep = offerPriceStep;
    }

    public int getOfferPriceMax() {
        return offerPriceMax;
    }

    public void setOfferPriceMax(int offerPriceMax) {
        this.offerPriceMax = offerPriceMax;
    }

    public boolean isCheckedOther() {
        return isCheckedOther;
    }

    public void setIsCheckedOther(boolean isCheckedOther) {
        this.isCheckedOther = isCheckedOther;
    }

    public int getOfferingIndex() {
        return offeringIndex;
    }

    public void setOfferingIndex(int offeringIndex) {
        this.offeringIndex = offeringIndex;
    }

    public boolean isOffering() {
        return isOffering;
    }

    public void setIsOffering(boolean isOffering) {
        this.isOffering = isOffering;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


    /**
     * hasOpen starts false; setHasOpen and isHasOpen are its only accessors.
     */
    public void setHasOpen(boolean hasOpen) {
        this.hasOpen = hasOpen;
    }

    public boolean isHasOpen() {
        return hasOpen;
    }

    public CustomGroup<AuctionOfferInfo> getAuctionOfferInfos() {
        return auctionOfferInfos;
    }

    public void setAuctionOfferInfos(CustomGroup<AuctionOfferInfo> auctionOfferInfos) {
        this.auctionOfferInfos = auctionOfferInfos;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getFixedPrice() {
        return fixedPrice;
    }

    public void setFixedPrice(int fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public int getCurPrice() {
        return curPrice;
    }

    public void setCurPrice(int curPrice) {
        this.curPrice = curPrice;
    }


    public String getSeatDesc() {
        return seatDesc;
    }

    public void setSeatDesc(String seatDesc) {
        this.seatDesc = seatDesc;
    }

    public void setBidNum(int bidNum) {
        this.bidNum = bidNum;
    }

    public int getBidNum() {
        return bidNum;
    }
}
