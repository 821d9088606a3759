package com.melreto.social.main.user.messagebox.bean;

import com.melreto.social.bean.AutoType;

/**
 * A remind message of the message box.
 */
public class RemindMessageInfo implements AutoType {
}
