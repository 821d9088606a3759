package com.melreto.social.bean;

import java.util.ArrayList;

/**
 * The app's list type: an ArrayList that is itself an AutoType, so a whole list can be the data of
 * a TaskResult and the contents of an adapter. Gson fills it through the no-arg constructor.
 */
public class CustomGroup<T extends AutoType> extends ArrayList<T> implements AutoType {
}
