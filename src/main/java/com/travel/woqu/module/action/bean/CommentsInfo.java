package com.travel.woqu.module.action.bean;

/**
 * A comment as the comment views use it. It has the same six properties and keys as Comment, so
 * it is Comment itself (Serializable through it).
 */
public class CommentsInfo extends Comment {
}
