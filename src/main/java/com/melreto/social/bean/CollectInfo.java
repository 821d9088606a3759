/*
 * Empty model named for the collectInfo table; it adds no fields or methods to BaseModel.
 */
package com.melreto.social.bean;

import com.melreto.social.databases.BaseModel;
import com.melreto.social.databases.TableDescription;

@TableDescription(name = "collectInfo")
public class CollectInfo extends BaseModel implements AutoType {

    
}
