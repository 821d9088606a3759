package com.melreto.social.bean;

/**
 * Marks a type the network parsers and the list adapters can hold (CustomGroup, ResultCallBack,
 * TaskResult); it has no members of its own.
 */
public interface AutoType {
}
