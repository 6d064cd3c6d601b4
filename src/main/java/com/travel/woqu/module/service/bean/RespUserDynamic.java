package com.travel.woqu.module.service.bean;

/**
 * Reply of a user's feed; no field of it is read in the app yet.
 */
public class RespUserDynamic extends RespBase {
}
