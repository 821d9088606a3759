package com.melreto.social.main.ticket.beans;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class NewOrderInfo implements AutoType, Serializable {
}
