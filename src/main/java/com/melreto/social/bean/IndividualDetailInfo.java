package com.melreto.social.bean;

/**
 * The result of IndividualDataManager.getIndividualDetailInfo; no field of it is read.
 */
public class IndividualDetailInfo implements AutoType {

}
