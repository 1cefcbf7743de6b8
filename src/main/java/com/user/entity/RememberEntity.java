package com.user.entity;

/**
 * Remembered sign-in data kept by SharePreferenceHelper (saveRememberEntiy / GetRememberEntity).
 */
public class RememberEntity {
}
