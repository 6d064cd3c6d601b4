package com.travel.woqu.module.service.bean;

/**
 * An action's comment page has the same keys and getters as a topic's, so it reuses
 * RespTopicComment.
 */
public class RespCommentList extends RespTopicComment {
}
