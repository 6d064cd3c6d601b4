package com.travel.woqu.module.service.bean;

/**
 * Reply of the sign-up request; only the status fields are read.
 */
public class RespSignUp extends RespBase {
}
