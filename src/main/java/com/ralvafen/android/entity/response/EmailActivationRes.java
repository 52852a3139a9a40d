package com.ralvafen.android.entity.response;

/**
 * Answer to a new activation mail.
 */
public class EmailActivationRes {
}
